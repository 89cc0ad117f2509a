/*
 * Lets the user pick one screenshot from the device's image library and returns it to the caller.
 * onCreate reads two paths to skip, sets up the grid with its adapter and a shared scroll and
 * click listener, shows a loading state, and starts PicFilterLoadThread. It may also show a
 * one-time upload rules dialog. loadScreenshots queries MediaStore and appends to imageItems only
 * images that pass a folder-name test, a screen-size test, an extension test and a timestamp test.
 * onTitleBackClick reads imageItems at selectedIndex and hands back its path and rotation as the
 * activity result.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.DebugLog;
import com.zenvinix.taojin91.util2.TimeUtil;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PicFilterActivity extends BaseActivity {
	private ViewTitle titleBar;
	GridView gridView;
	LinearLayout emptyLayout;
	Handler handler;
	private PicFilterListListener gridListener;
	List<TaskItem> imageItems;
	private String[] excludedPaths;
	private LinkedList<String> allowedExtensions;
	/**
	 * -1 means nothing is picked; onTitleBackClick then returns the text "null" as the path and 0
	 * as the rotation.
	 */
	int selectedIndex = -1;
	TaskHallAdapter2 adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter_pic);
		// These two paths are skipped during the scan; a missing key leaves null, which no real
		// path equals.
		excludedPaths = new String[2];
		excludedPaths[0] = this.getIntent().getExtras().getString("path0");
		excludedPaths[1] = this.getIntent().getExtras().getString("path1");
		gridListener = new PicFilterListListener(this);
		titleBar = (ViewTitle) findViewById(R.id.title);
		titleBar.setData(this, "选择截图");
		gridView = (GridView) findViewById(R.id.pic_grid_list);
		this.adapter = new TaskHallAdapter2(this);
		gridView.setAdapter(adapter);
		this.allowedExtensions = new LinkedList<String>();
		this.allowedExtensions.add("JPEG");
		this.allowedExtensions.add("JPG");
		this.allowedExtensions.add("PNG");
		imageItems = new ArrayList<TaskItem>();
		gridView.setOnScrollListener(gridListener);
		gridView.setOnItemClickListener(gridListener);
		emptyLayout = (LinearLayout) findViewById(R.id.nodata);
		emptyLayout.setVisibility(View.GONE);
		handler = new PicFilterHandler(this);
		this.startLoading();
		this.setConsumeTouch(true);
		// The constructor takes this activity and a byte flag of 0.
		new PicFilterLoadThread(this, (byte) 0).start();

		final SettingStore settings = SettingStore.getInstance();
		// The rules dialog appears while "upload_pic_tip_flag" is true, and an unset flag counts
		// as true.
		if (settings.getBoolean2("upload_pic_tip_flag", true)) {
			DialogController dialogController = new DialogController(this);
			dialogController.configure(8, 1, new UploadTipActionListener(this, dialogController));
			dialogController.setTitle("上传截图任务须知");
			dialogController.setMessage(
					"1.上传与任务无关图片，以及不满足任务要求的图片无法获得金豆奖励；\n" +
					"2.上传的图片必须为手机截图，通过第三方截图软件截取的图片无法上传。");
			dialogController.setButtonText("好的，我知道了！");
			dialogController.show();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onTitleBackClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Loads the images of the rows currently shown in the grid
	static void loadVisibleImages(PicFilterActivity activity) {
		if (activity.gridView != null) {
			ImageUtils.postLayout(activity.gridView);
		}
	}

	public final void loadScreenshots() {
		String[] projection = { 
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID,
				MediaStore.Images.Media.TITLE, 
				MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.DATE_ADDED,
				MediaStore.Images.Media.DATE_MODIFIED 
				};
		ContentResolver cr = getContentResolver();
		// Rows come newest-modified first, so imageItems keeps that order.
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Images.Media.DATE_MODIFIED
						+ " desc");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int fnameIndex = cursor
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
				int pathIndex = cursor
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				int addedIndex = cursor
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED);
				int modifiedIndex = cursor
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED);
				do {
					TaskItem item = new TaskItem();
					String fName = cursor.getString(fnameIndex);
					String path = cursor.getString(pathIndex);
					long addedTime = cursor.getLong(addedIndex);
					long modifiedTime = cursor.getLong(modifiedIndex);
					boolean ignore = false;
					if(!path.equals(this.excludedPaths[0]))
					{
						if(!path.equals(this.excludedPaths[1]))
						{
							// Any non-empty path segment that matches a screenshot folder name in
							// lower case qualifies; for example "/sdcard/DCIM/Screenshots/a.png"
							// matches on "screenshots". Only a match sets imageUrl.
							String[] rels = path.split("/");
							int nlen = rels.length;
							for (int i = 0; i < nlen; i++) {
								if(TextUtils.isEmpty(rels[i]))
									continue;
								String rel = rels[i].toLowerCase();
								if (rel.equals("screenshots")
										|| rel.equals("screencapture")
										|| rel.equals("截屏")
										|| rel.equals("截屏图片")) {
									ignore = true;
									item.imageUrl = path;
									break;
								}
							}
							// only images with the screen's size (either orientation) count as screenshots
							boolean sizeMatched = false;
							if (ignore) {
								// inJustDecodeBounds reads only the width and height without
								// allocating the bitmap; if decoding fails, the sizes do not match
								// any screen size.
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inJustDecodeBounds = true;
								BitmapFactory.decodeFile(path, options);  
								int outWidth = options.outWidth;
								int outHeight = options.outHeight;
								// For a 1080x1920 screen, an image that is 1920 wide and 1080 tall
								// matches the swapped size and gets 90, which onTitleBackClick
								// returns as "rotate". An exact 1080x1920 image gets 0.
								if (outHeight == AppConfig.screenWidth
										&& outWidth == AppConfig.screenHeight) {
									sizeMatched = true;
									item.cornerRadius = 90;
								}
								if (outHeight == AppConfig.screenHeight
										&& outWidth == AppConfig.screenWidth) {
									sizeMatched = true;
									item.cornerRadius = 0;
								}
							}
							if(sizeMatched){
								// The dot check uses the first dot but the extension is taken
								// after the last one, so "shot.1.png" gives "PNG".
								int dotPos = fName.indexOf(".");
								if (dotPos >= 0) {
									String ext = fName.substring(
											fName.lastIndexOf(".") + 1,
											fName.length()).toUpperCase();
									if (this.allowedExtensions.contains(ext)) {
										DebugLog.logLong("tag", "add====" + addedTime + "--------modfi====="+modifiedTime);
										logFileTime(1, fName, addedTime);
										logFileTime(2, fName, modifiedTime);
										
										// The added and modified values are compared directly; for
										// example, 1000 and 1004 differ by 4 and the image is
										// kept, while 1000 and 1010 differ by 10 and it is
										// dropped.
										long offAddAndModified = Math.abs(addedTime - modifiedTime);
										DebugLog.logLong("tag","sc time=="+(offAddAndModified));
										if (offAddAndModified <= 5)
											this.imageItems.add(item);
									}
								}
							}
						}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
	}
	
	/**
	 * Type 1 labels the time as the add time; any other value labels it as the modified time.
	 */
	private static void logFileTime(int type,String fName,long time){
		if(type==1)
			DebugLog.logLong("tag", "fName=="+fName+" addtime="+TimeUtil.formatTime(time, "yyyy-MM-dd HH:mm:ss"));
		else
			DebugLog.logLong("tag", "fName=="+fName+" modifiedTime="+TimeUtil.formatTime(time, "yyyy-MM-dd HH:mm:ss"));
	}
	

	@Override
	public final void onTitleBackClick() {
		// The literal text "null" marks the case where no image was picked, so the caller must
		// check for that text.
		String path = "null";
		int arg = 0;
		if (this.selectedIndex != -1){
			path = imageItems.get(selectedIndex).imageUrl;
			arg = imageItems.get(selectedIndex).cornerRadius;
		}
		Intent data = new Intent();
		data.putExtra("path", path);
		data.putExtra("rotate", arg);
		// RESULT_OK is set whether or not an image was picked.
		this.setResult(RESULT_OK, data);
		ActivityNavigator.finishWithAnim(this);
	}
}

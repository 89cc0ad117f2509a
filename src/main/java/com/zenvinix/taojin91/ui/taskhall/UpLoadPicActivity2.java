/*
 * Lets the user pick one or two screenshots through PicFilterActivity and upload them for a
 * picture task. openPicFilter records the target slot and launches the filter with both stored
 * paths. onActivityResult loads the returned image, preferring the bitmap cache, and rotates a
 * fresh decode if needed. It then shows the image in the slot and sends message 0 to the compress
 * handler. For uploads, only cropImages entries with status 1 count, and their number must match
 * Pic_num; back handling counts the same entries.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.image.BitmapCache;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagTaskAppInfoData.tagPicTaskAppInfoTasks;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.crop.CropResult;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.PicSelectHelper;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.ViewPicTaskExample;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class UpLoadPicActivity2 extends BaseActivity implements ResultCallback {
	private ViewTitle titleView;
	private TextView tipText;
	ImageView[] picViews;
	CropResult[] cropImages;
	List<String> picPaths;
	private LinearLayout tipLayout;
	private TextView tipTextView;
	private RelativeLayout uploadLayout;
	private TextView giftText;
	Resources resources;
	private UpLoadPic2ClickListener clickListener;
	long tokenTime;
	ViewPicTaskExample exampleView;
	String taskId;
	private Handler handler;
	/**
	 * The bitmap most recently loaded by onActivityResult.
	 */
	Bitmap picBitmap;
	String picPath;
	/**
	 * The slot chosen by openPicFilter; onActivityResult fills this slot because the returned data
	 * names none.
	 */
	int currentIndex;
	/**
	 * The literal string "null" marks an empty path, the same marker onActivityResult checks in
	 * the returned path.
	 */
	String[] picFilePaths;

	@Override
	public final void onResult(int status, int requestCode, Object vData) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pictask);
		taskId = this.getIntent().getExtras().getString("appId");

		resources = getResources();
		titleView = (ViewTitle) findViewById(R.id.viewtitle);
		titleView.setData(this, R.string.activity_upload_title);
		tipText = (TextView) findViewById(R.id.textview_pic_tip_1);
		picViews = new ImageView[2];
		picFilePaths = new String[] { "null", "null" };
		cropImages = new CropResult[2];
		picPaths = new ArrayList<String>();
		picViews[0] = (ImageView) findViewById(R.id.imageview_pic_1);
		picViews[1] = (ImageView) findViewById(R.id.imageview_pic_2);
		tipLayout = (LinearLayout) findViewById(R.id.layout_pic_tip_2);
		tipTextView = (TextView) findViewById(R.id.textview_pic_tip_2);
		uploadLayout = (RelativeLayout) findViewById(R.id.layout_pic_uplod);
		giftText = (TextView) findViewById(R.id.textview_pic_gift);
		RequestManager.getInstance().addCallback(this);

		tagPicTaskAppInfoTasks info = DM.PicTaskInfo;
		tipText.setText(info.Info1);
		clickListener = new UpLoadPic2ClickListener(this);

		// The second tip block reads Info3 and is shown only when it has text.
		if (TextUtils.isEmpty(info.Info3)) {
			tipLayout.setVisibility(View.GONE);
		} else {
			tipTextView.setText(info.Info3);
		}
		// Slot size is half the width left after 30dp of margin, with a height of five sixths of
		// that. For example, 720px at density 2 gives 660, so each slot is 330 by 550.
		int picWidth = AppConfig.screenWidth - Utils.dpToPx(this, 30.0F);

		if (info.Pic_num == 1) {
			ViewGroup.LayoutParams params = picViews[0].getLayoutParams();
			params.width = picWidth / 2;
			params.height = picWidth * 5 / 6;
			picViews[0].setLayoutParams(params);
			picViews[1].setVisibility(View.GONE);
			picViews[0].setOnClickListener(clickListener);
		} else {
			ViewGroup.LayoutParams params1 = picViews[0].getLayoutParams();
			params1.width = picWidth / 2;
			params1.height = picWidth * 5 / 6;
			picViews[0].setLayoutParams(params1);

			ViewGroup.LayoutParams params2 = picViews[1].getLayoutParams();
			params2.width = picWidth / 2;
			params2.height = picWidth * 5 / 6;
			picViews[1].setLayoutParams(params2);
			picViews[0].setOnClickListener(clickListener);
			picViews[1].setOnClickListener(clickListener);
		}

		// The upload area stays only when info.Pic is non-null and non-empty.
		if (info.Pic != null && info.Pic.size() > 0) {
			uploadLayout.setOnClickListener(clickListener);
		} else {
			uploadLayout.setVisibility(View.GONE);
		}
		String giftStr = getResources().getString(R.string.pic_gift);
		giftText.setText(String.format(giftStr, info.GiftBean));
		giftText.getPaint().setFakeBoldText(true);
		giftText.setOnClickListener(clickListener);
		// The handler is created last; onActivityResult sends it message 0 after showing a
		// picture.
		handler = new UpLoadPic2CompressHandler(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed in every case. While busy nothing happens; otherwise a showing
			// example view closes before the title back logic runs.
			if (isTaskBusy()) {

			} else if (exampleView != null && exampleView.isShowing()) {
				exampleView.setMiss();
			} else {
				onTitleBackClick();
			}
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends only when the status-1 pictures match Pic_num. The first attempt fixes tokenTime in
	 * seconds, and later attempts reuse it.
	 */
	void uploadPics() {
		collectPicPaths();
		if (picPaths.size() != DM.PicTaskInfo.Pic_num) {
			if (picPaths.size() == 1) {
				ToastHelper.getInstance().showTextWithDuration("请插入第二张截图后上传",
						Toast.LENGTH_SHORT);
			} else {
				ToastHelper.getInstance().showTextWithDuration("请插入截图后上传",
						Toast.LENGTH_SHORT);
			}
		} else {
			if (tokenTime == 0L) {
				tokenTime = System.currentTimeMillis() / 1000L;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("sid", AppConfig.nickName);
			params.put("Tid", taskId);
			params.put("Listorder", String.valueOf(DM.PicTaskInfo.Step));
			params.put("Token_time", String.valueOf(tokenTime));
			showSpinner(resources.getString(R.string.uploading_screenshot), 25,
					new UpLoadPic2TimeoutCallback(this));
			// picPaths goes with the form fields to JoinScreenShotMission, and
			// UpLoadPic2UploadCallback receives the outcome.
			ImageLoader.getInstance().uploadFiles(params, picPaths,
					AppConfig.getServerUrl() + "c=GoldWashingUI&m=JoinScreenShotMission",
					55, new UpLoadPic2UploadCallback(this));
		}
	}

	/**
	 * Fills the list in slot order 0 then 1, skipping null slots and results whose status is not
	 * 1, and returns that same list.
	 */
	final List<String> collectPicPaths() {
		picPaths.clear();
		for (int i = 0; i < 2; i++) {
			if (cropImages[i] != null
					&& cropImages[i].status == 1) {
				picPaths.add(cropImages[i].path);
			}
		}
		return picPaths;
	}

	public final void showCancelDialog() {
		hideSpinner();
		DialogController dialog = new DialogController(this);
		dialog.configure(5, 1, new UpLoadPic2RetryDialogCallback(this, dialog));
		dialog.show();
	}

	/**
	 * currentIndex must be stored before launching. Both stored paths go out as path0 and path1
	 * under request code 2, the code onActivityResult checks for.
	 */
	public final void openPicFilter(int index) {
		currentIndex = index;
		ActivityNavigator.startActivityForResult(this,
				2, PicFilterActivity.class,
				new BasicNameValuePair("path0", picFilePaths[0]),
				new BasicNameValuePair("path1", picFilePaths[1]));
	}

	public final void onUploadSuccess() {
		hideSpinner();
		ToastHelper.getInstance().showTextWithDuration("上传成功，请等待审核",
				Toast.LENGTH_SHORT);
		ActivityNavigator.finishWithAnim(this);
	}

	@Override
	public final void onTitleBackClick() {
		collectPicPaths();
		// If any picture is ready, a confirm dialog guards leaving; otherwise the activity
		// finishes at once.
		if (picPaths.size() > 0) {
			DialogController dialog = new DialogController(this);
			dialog.configure(1, 4, new UpLoadPic2BackDialogCallback(this, dialog));
			dialog.setTitleRes(R.string.pic_exit_tip_1);
			dialog.setMessageRes(R.string.pic_exit_tip_2);
			dialog.setSecondButtonRes(R.string.pic_exit_cancle);
			dialog.setSecondButtonTextColor(getResources().getColor(R.color.e_5_color));
			dialog.setSecondButtonHighlight();
			dialog.setMessageGravity(Gravity.CENTER);
			dialog.show();
		} else {
			ActivityNavigator.finishWithAnim(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK
				&& requestCode == 2) {
			// data and its extras must be present. A returned "null" string means no picture was
			// chosen and leaves the slot untouched.
			picPath = data.getExtras().getString("path");
			if (!picPath.equals("null")) {
				// The slot gets a new CropResult with nothing set here; collectPicPaths counts it
				// only once its status is 1.
				cropImages[currentIndex] = new CropResult();
				int roateDegree = data.getExtras().getInt("rotate");
				// The cache key is the path with 0. A cached bitmap is used as stored, while a
				// fresh decode is rotated by a positive "rotate" value and then cached, so later
				// lookups get the rotated image.
				picBitmap = BitmapCache.getInstance().getBitmap(picPath, 0);
				if (picBitmap == null) {
					picBitmap = BitmapLoader.getInstance().decodeFile(picPath);
					if (picBitmap != null) {
						if (roateDegree > 0) {
							picBitmap = PicSelectHelper.rotateBitmap(
									roateDegree, picBitmap);
						}
						BitmapCache.getInstance().putBitmap(picBitmap, picPath,
								0);
					}
				}
				if (picBitmap != null) {
					picViews[currentIndex].setScaleType(ImageView.ScaleType.CENTER_CROP);
					picViews[currentIndex].setImageBitmap(picBitmap);
					// Message 0 goes to the compress handler only after the bitmap is on screen.
					handler.sendEmptyMessage(0);
				} else {
					// When decoding fails, the slot returns to the add placeholder, its result is
					// released and cleared, and a tip is shown.
					picViews[currentIndex].setScaleType(ImageView.ScaleType.CENTER);
					picViews[currentIndex]
							.setImageResource(R.drawable.common_add_normal);
					cropImages[currentIndex].release();
					cropImages[currentIndex] = null;
					ToastHelper.getInstance().showResourceText(
							R.string.pic_select_tip_4);
				}
			}

		}
	}
}

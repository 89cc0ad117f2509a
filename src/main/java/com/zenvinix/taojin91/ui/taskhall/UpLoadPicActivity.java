/*
 * Lets the user attach one or two screenshots for a picture task and upload them to the server.
 * onCreate sizes the picture slots and fills the tips from the shared DM.PicTaskInfo, then builds
 * one click listener that receives this activity. cropImages holds one result per slot, and
 * collectPicPaths rebuilds picPaths from the slots whose status is 1. Both uploading and back
 * handling rely on that list. An upload shows a spinner with its own timeout callback.
 * onUploadSuccess and showCancelDialog each hide it, then either finish the screen or open a
 * dialog.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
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
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagTaskAppInfoData.tagPicTaskAppInfoTasks;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.crop.CropOptions;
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

public class UpLoadPicActivity extends BaseActivity implements ResultCallback {
	private ViewTitle titleView;
	private TextView tipText;
	/**
	 * Two slots, 0 and 1; slot 1 is hidden when the task asks for one picture.
	 */
	ImageView[] picViews;
	/**
	 * One entry per slot, null until a picture is set; showInsertFailed releases an entry and sets
	 * it back to null.
	 */
	CropResult[] cropImages;
	/**
	 * Cleared and refilled on every collectPicPaths call; between calls it can lag behind
	 * cropImages.
	 */
	List<String> picPaths;
	private LinearLayout tipLayout;
	private TextView tipTextView;
	private RelativeLayout uploadLayout;
	private TextView giftText;
	Resources resources;
	private UpLoadPicClickListener clickListener;
	PicSelectHelper cropHelper;
	/**
	 * Upload timestamp in seconds, set on the first upload attempt and then reused, so a repeated
	 * upload sends the same Token_time.
	 */
	long tokenTime;
	ViewPicTaskExample exampleView;
	String taskId;

	@Override
	public final void onResult(int status, int requestCode, Object vData) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pictask);
		// The launching intent must carry extras; the "appId" string becomes Tid in the upload.
		taskId = this.getIntent().getExtras().getString("appId");

		resources = getResources();
		titleView = (ViewTitle) findViewById(R.id.viewtitle);
		titleView.setData(this, R.string.activity_upload_title);
		tipText = (TextView) findViewById(R.id.textview_pic_tip_1);
		picViews = new ImageView[2];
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
		clickListener = new UpLoadPicClickListener(this);

		// The second tip block is shown only when Info2 has text.
		if (TextUtils.isEmpty(info.Info2)) {
			tipLayout.setVisibility(View.GONE);
		} else {
			tipTextView.setText(info.Info2);
		}
		// Each slot gets half of the width left after 30dp of margin and a height of five sixths
		// of that width. For example, a 1080px screen at density 3 gives 990, so each slot is 495
		// by 825.
		int picWidth = AppConfig.screenWidth - Utils.dpToPx(this, 30.0F);

		// With Pic_num 1 only slot 0 is sized and clickable; any other value sets up both slots.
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
		// GiftBean fills the format placeholder in the pic_gift string.
		giftText.setText(String.format(giftStr, info.GiftBean));
		giftText.getPaint().setFakeBoldText(true);
		giftText.setOnClickListener(clickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is always consumed. It is ignored while a task is busy; otherwise it first
			// closes a showing example view, and only then runs the title back logic.
			if (isTaskBusy()) {
				return true;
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
	 * The helper is created once and reused, and onActivityResult forwards results only when it
	 * exists. The slot index travels as requestId in the options handed over with the callback,
	 * and needCrop false skips cropping.
	 */
	void selectPic(int index) {
		if (cropHelper == null) {
			cropHelper = new PicSelectHelper(this);
		}
		CropOptions options = new CropOptions();
		options.requestId = index;
		options.mode = 2;
		options.saveFileName = PicSelectHelper.createTempFileName();
		options.needCrop = false;
		options.checkScreenSize = true;
		cropHelper.setCallbacks(options, new UpLoadPicCropCallback(this));
		cropHelper.openGallery();
	}

	void uploadPics() {
		collectPicPaths();
		// The count of ready pictures must equal Pic_num. For example, Pic_num 2 with one picture
		// asks for the second screenshot, while zero pictures gets the general screenshot prompt.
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
			// The spinner has its own timeout callback, and the upload sends picPaths with these
			// form fields to JoinScreenShotMission.
			showSpinner(resources.getString(R.string.uploading_screenshot), 25,
					new UpLoadPicTimeoutCallback(this));
			ImageLoader.getInstance().uploadFiles(params, picPaths,
					AppConfig.getServerUrl() + "c=GoldWashingUI&m=JoinScreenShotMission",
					55, new UpLoadPicUploadCallback(this));
		}
	}

	/**
	 * Fills the list in slot order 0 then 1, skipping null slots and results whose status is not
	 * 1. It returns the same list object it filled.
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
		dialog.configure(5, 1, new UpLoadPicRetryDialogCallback(this, dialog));
		dialog.show();
	}

	/**
	 * Puts the slot back to the add placeholder and frees its result before the failure dialog
	 * opens, so that slot no longer counts in collectPicPaths.
	 */
	public final void showInsertFailed(int index) {
		picViews[index].setScaleType(ImageView.ScaleType.CENTER);
		picViews[index].setImageResource(R.drawable.common_add_normal);
		if (cropImages[index] != null) {
			cropImages[index].release();
			cropImages[index] = null;
		}
		DialogController dialog = new DialogController(this);
		dialog.configure(2, 1, new UpLoadPicStopDialogCallback(this, dialog));
		dialog.setTitle("插入图片失败");
		dialog.setMessage("1.请确保您插入的图片为手机截图\n2.上传与任务无关的图片无法获取金豆奖励");
		dialog.setButtonText("重新插入");
		dialog.setButtonBackground(R.drawable.dialog_btn1_selector);
		dialog.setButtonTextColor(getResources().getColor(R.color.e_5_color));
		dialog.show();
	}

	public final void onUploadSuccess() {
		hideSpinner();
		ToastHelper.getInstance().showTextWithDuration("上传成功，请等待审核",
				Toast.LENGTH_SHORT);
		ActivityNavigator.finishWithAnim(this);
	}

	/**
	 * If any picture is ready, a confirm dialog guards leaving; otherwise the activity finishes at
	 * once.
	 */
	@Override
	public final void onTitleBackClick() {
		collectPicPaths();
		if (picPaths.size() > 0) {
			DialogController dialog = new DialogController(this);
			dialog.configure(1, 4, new UpLoadPicDialogCallback(this, dialog));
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
		// only results of requests started by the picture select helper
		if (resultCode == RESULT_OK
				&& (requestCode & 0xf0000) == 983040) {
			// 983040 is 0xF0000, so every bit of that mask must be set in requestCode; results
			// that fail this or are not RESULT_OK are dropped. Forwarding also needs cropHelper,
			// which exists only after selectPic has run.
			if (cropHelper != null) {
				cropHelper.onActivityResult(requestCode, data);
			}
		}
	}
}

/*
 * Runs a screenshot task for one app: it shows up to two example pictures and two shot steps
 * described by DM.PicTaskInfo, launches the target app so the user can take screenshots, and
 * uploads the chosen images to the server. startScreenshot records which of the two slots is
 * active, and onScreenshotTaken fills that slot's Activity4PicSlot. cropResults holds the
 * processed images, and collectSelectedPaths gathers those with status 1 for upload. Tasks posted
 * on handler do the delayed work after launch and on resume. Leaving is blocked while any slot is
 * pending and goes through a confirmation dialog while any usable crop exists.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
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

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagTaskAppInfoData;
import com.zenvinix.taojin91.image.BitmapCache;
import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.AppMonitor;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.cleanup.ScreenshotManager;
import com.zenvinix.taojin91.ui.crop.CropResult;
import com.zenvinix.taojin91.util.DeviceUtils;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.PicSelectHelper;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.ViewPicTaskExample;
import com.zenvinix.taojin91.view.ViewTitle;
import com.zalneren.file.TaojinLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpLoadPicActivity4 extends BaseActivity implements
		ResultCallback {
	/**
	 * One entry per step; only entries with status 1 are offered for upload.
	 */
	CropResult[] cropResults;
	private BroadcastReceiver batteryReceiver = new BatteryStateReceiver(this);
	/**
	 * Per-step raw screenshot data; a slot's pending flag, set by onScreenshotTaken, makes
	 * onTitleBackClick return without leaving.
	 */
	Activity4PicSlot[] picSlots; // 方便来回切换
	private ViewTitle titleBar;
	private TextView taskInfoText, giftBeanText, extraInfoText,examplePicHint,submitText;
	TextView stepOneText,stepTwoText;
	ImageView firstExampleIcon,secondExampleIcon;// 示例示例截图
	// 自定义控件
	private RelativeLayout firstPicContainer, secondPicContainer,
			bottomShotButton;
	private RelativeLayout firstPicBox, secondPicBox, firstShotButton,secondShotButton;
     private LinearLayout firstStepLayout,secondStepLayout;
	// 提示文字
	TextView firstHintText, secondHintText;
	// 截图
	ImageView[] picImages;
	List<String> selectedPaths;
	ViewPicTaskExample exampleView;
	private ImageView firstAnimIcon, secondAnimIcon;
	ImageView firstStatusIcon,secondStatusIcon;
	Handler handler;
	/**
	 * Slot index chosen by the last startScreenshot call; onScreenshotTaken writes into this slot.
	 */
	private int currentIndex;
	/**
	 * Path of the last screenshot, saved to SettingStore after a successful upload.
	 */
	private String successPath;	
	Resources resources;
	String appName, appPackage, shotScreenUrl,taskId;
	/**
	 * Upload token time in seconds, set on the first upload attempt and reused on later ones.
	 */
	long tokenTime;
	/**
	 * Copied into connectMode when a screenshot arrives.
	 */
	int pendingMode;
	// 截图时记录的连接方式，上传时 2 表示 USB 连接
	int connectMode;
	/**
	 * Receives both example picture loads started in onCreate.
	 */
	ImageLoadCallback uploadListener = new PicLoadImageListener(this);
	private UpLoadPicActivity4ClickListener clickListener;

	/**
	 * If DM.PicTaskInfo is null, onTitleBackClick runs and no views are wired. The handler is still
	 * created at the end, so onResume and startScreenshot can post to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taskhall_task_pic4);
		// The intent must carry extras with appId, appName, appPackage and shotScreenUrl.
		taskId = getIntent().getExtras().getString("appId");
		appName = getIntent().getExtras().getString("appName");
		appPackage = getIntent().getExtras().getString("appPackage");
		shotScreenUrl = getIntent().getExtras().getString("shotScreenUrl");
		resources = getResources();
		titleBar = (ViewTitle) findViewById(R.id.activity_taskhall_task_pic_title);
		titleBar.setData(UpLoadPicActivity4.this, R.string.sumbit_result);
		taskInfoText = (TextView) findViewById(R.id.task_hall_detail_text_info);

		picImages = new ImageView[2];
		picSlots = new Activity4PicSlot[2];
		picSlots[0] = new Activity4PicSlot(this);
		picSlots[1] = new Activity4PicSlot(this);
		cropResults = new CropResult[2];
		selectedPaths = new ArrayList<String>();
		picImages[0] = (ImageView) findViewById(R.id.activity_task_pic_iv4_image_first);
		picImages[1] = (ImageView) findViewById(R.id.activity_task_pic_iv4_image_second);
		firstStepLayout = (LinearLayout) findViewById(R.id.activity_task_pic4_layout_first);
		extraInfoText = (TextView) findViewById(R.id.activity_task_pic_iv4_text_extra_first);
		stepOneText = (TextView) findViewById(R.id.activity_task_pic4_tv_step1);
		stepTwoText = (TextView) findViewById(R.id.activity_task_pic4_tv_step2);
		firstExampleIcon = (ImageView) findViewById(R.id.activity_task_pic4_second_pic_box_example);
		secondExampleIcon = (ImageView) findViewById(R.id.activity_task_pic4_first_pic_box_example);
		secondStepLayout = (LinearLayout) findViewById(R.id.activity_task_pic4_layout_second);

		bottomShotButton = (RelativeLayout) findViewById(R.id.task_pic_upload_button);
		firstPicContainer = (RelativeLayout) findViewById(R.id.task_pic_activity4_first_pic_container);
		secondPicContainer = (RelativeLayout) findViewById(R.id.task_pic_activity4_second_pic_container);
		firstPicBox = (RelativeLayout) findViewById(R.id.activity_task_pic_iv4_bg_box_first);
		secondPicBox = (RelativeLayout) findViewById(R.id.activity_task_pic_iv4_bg_box_second);
		firstHintText = (TextView) findViewById(R.id.activity_task_pic4_first_text_hint);
		secondHintText = (TextView) findViewById(R.id.activity_task_pic4_second_text_hint);
		firstShotButton = (RelativeLayout) findViewById(R.id.activity_task_pic4_first_btn_shot);
		secondShotButton = (RelativeLayout) findViewById(R.id.activity_task_pic4_second_btn_shot);
		firstAnimIcon = (ImageView) findViewById(R.id.activity_task_pic4_first_iclog_anim);
		secondAnimIcon = (ImageView) findViewById(R.id.activity_task_pic4_second_iclog_anim);
		firstStatusIcon = (ImageView) findViewById(R.id.activity_task_pic4_iv_action_first);
		secondStatusIcon = (ImageView) findViewById(R.id.activity_task_pic4_iv_action_second);
		giftBeanText = (TextView) findViewById(R.id.task_details_text_giftbean);
		examplePicHint = (TextView) findViewById(R.id.activity_task_pic4_example_photo);
		RequestManager.getInstance().addCallback(this);
		// The battery receiver registered here is unregistered in onDestroy.
		registerReceiver(batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		submitText = (TextView) findViewById(R.id.task_hall_pic4_tv_submit);

		tagTaskAppInfoData.tagPicTaskAppInfoTasks pic = DM.PicTaskInfo;
		if (pic == null) {
			// Without task data the activity goes back at once; with no crop results this reaches
			// finishWithAnim unless a slot is marked pending.
			onTitleBackClick();
		} else {
			ScreenshotManager.getInstance().startScan(this);
			taskInfoText.setText(pic.Info1);
			clickListener = new UpLoadPicActivity4ClickListener(
					UpLoadPicActivity4.this);
			/*-----------------第一个文本条---------**/
			if (TextUtils.isEmpty(pic.Info3)) {
				firstStepLayout.setVisibility(View.GONE);
			} else {
				extraInfoText.setText(pic.Info3);
			}
			// Usable width is the screen width less 30dp; each box gets half of it as width and
			// five sixths of it as height. For example, 1080px with 30dp at 90px gives 990, so
			// boxes are 495 by 825.
			int width = AppConfig.screenWidth- Utils.dpToPx(this, 30.0F);
			// /*-----------------第一张图---------**/
			int picCount = pic.Pic != null ? pic.Pic.size() : 0;
			// With no example pictures the example hint is hidden.
			if(picCount == 0){
				examplePicHint.setVisibility(View.GONE);
			}
			if (picCount > 0) {
				ViewGroup.LayoutParams params = firstPicBox.getLayoutParams();
				params.width = width / 2;
				params.height = width * 5 / 6;
				firstPicBox.setLayoutParams(params);
				// 加载第一张示例图
				firstPicBox.setOnClickListener(clickListener);
				ImageLoader.getInstance().loadImage(0,
						pic.Pic.get(0).Url, 0, 0, uploadListener);
			} else
				firstPicBox.setVisibility(View.GONE);
			// 加载第一张按钮布局
			ViewGroup.LayoutParams params = firstPicContainer.getLayoutParams();
			params.width = width / 2;
			params.height = width * 5 / 6;
			firstPicContainer.setLayoutParams(params);
			// The first shot step is always shown and animated, unlike the second, which depends
			// on Pic_num.
			firstShotButton.setOnClickListener(clickListener);
			firstHintText.setText("打开“" + appName + "”\n" + "开始截图");
			// 第一步动画执行
			setStepAnimating(0, true);
			/*-----------------第二个文本条---------**/
			int picNum = pic.Pic_num;
			// A second step appears only when the task asks for more than one picture; its example
			// box appears only if a second example also exists.
			if (picNum > 1) {
				// 加载第二个示例图
				// 加载第二张截图布局
				if (picCount > 1) {
					ViewGroup.LayoutParams secondParms = secondPicBox.getLayoutParams();
					secondParms.width = width / 2;
					secondParms.height = width * 5 / 6;
					secondPicBox.setLayoutParams(secondParms);
					secondPicBox.setOnClickListener(clickListener);
					ImageLoader.getInstance().loadImage(
							0, pic.Pic.get(1).Url, 1, 0,
							uploadListener);
				} else {
					 secondPicBox.setVisibility(View.GONE);
				}
				ViewGroup.LayoutParams secondParms = secondPicContainer.getLayoutParams();
				secondParms.width = width / 2;
				secondParms.height = width * 5 / 6;
				secondPicContainer.setLayoutParams(secondParms);
				secondShotButton.setOnClickListener(clickListener);
				secondHintText.setText("打开\"" + appName + "\"\n" + "开始截图");
				// 第二步动画执行
				setStepAnimating(1, true);
			} else {
				secondStepLayout.setVisibility(View.GONE);
			}

			String infoGiftBean = resources.getString(R.string.task_hall_text_giftbean);
			// The giftbean string resource is a format string filled with pic.GiftBean.
			infoGiftBean = String.format(infoGiftBean, pic.GiftBean);
			giftBeanText.setText(infoGiftBean);
			giftBeanText.getPaint().setFakeBoldText(true); // 文本加粗
			bottomShotButton.setOnClickListener(clickListener);
			submitText.setOnClickListener(clickListener);
		}
		handler = new CompressHandler(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(batteryReceiver);
	}

	/**
	 * Back is always consumed. While a task is busy it does nothing; otherwise it closes the
	 * example view if shown, else goes through onTitleBackClick.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isTaskBusy()) {

			} else {
				if (exampleView != null && exampleView.isShowing()) {
					exampleView.setMiss();
				} else {
					onTitleBackClick();
				}
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * The result goes to the slot chosen by the last startScreenshot call. A pending slot makes
	 * onTitleBackClick return without leaving. The connection mode is captured here so the upload reports
	 * how this shot was taken.
	 */
	@Override
	public final void onScreenshotTaken(String path, String orgPath, int position) {
		// successPath gets the processed path, while the slot keeps orgPath and the orientation
		// passed as position.
		successPath = path;
		picSlots[currentIndex].path = orgPath;
		picSlots[currentIndex].orientation = position;
		picSlots[currentIndex].pending = true;
		connectMode = pendingMode;
	}

	public final void showUploadSuccess() {
		// Hides the upload spinner, stores the screenshot path only when one was taken, clears the
		// logger and leaves without the exit dialog.
		hideSpinner();
		ToastHelper.getInstance().showTextWithDuration("上传成功，请等待审核", 0);
		if (!TextUtils.isEmpty(successPath)) {
			SettingStore.getInstance().putString("successPath", successPath);
		}
		TaojinLogger.getInstance().clear();
		ActivityNavigator.finishWithAnim(UpLoadPicActivity4.this);
	}

	@Override
	public final void onScanFinished(int type) {
		// Type 0 shows the SD card toast and type 1 a dialog about the missing task folder; other
		// types do nothing.
		switch (type) {
		case 0:
			ToastHelper.getInstance().showTextWithDuration("请插入Sdcard再进行截图任务", 0);
			break;
		case 1:
			DialogController dialog = new DialogController(
					UpLoadPicActivity4.this);
			dialog.configure(2, 2, new PicDialogCallback(
							UpLoadPicActivity4.this, dialog));
			dialog.setTitle("截图提示");
			dialog.setMessage("未找到截图任务文件夹，加官方QQ群私聊客服“小助手”");
			dialog.setButtonText("我知道了");
			dialog.show();
			break;
		default:
			break;
		}
	}

	public final void startScreenshot(int index) {
		// The index is stored before the install check, so a refused attempt still moves the
		// target slot.
		currentIndex = index;
		if (!DeviceUtils.isPackageInstalled(appPackage)) {
			ToastHelper.getInstance().showTextWithDuration(
					"请先安装   “" + appName + "”" + " 再截图", 0);
			return;
		} else {
			// The package is registered with AppMonitor before launch, and appLaunchState is reset
			// to 0 after launching.
			AppMonitor.getInstance().addTask(appPackage, taskId + "");
			DeviceUtils.launchApp(appPackage);
			AppConfig.appLaunchState = 0;
		}
		// The screenshot step runs one second later on the handler; it is never posted when the
		// app is missing.
		handler.postDelayed(new StartScreenshotTask(UpLoadPicActivity4.this),
				1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TaojinLogger.getInstance().write("UpLoadPicActivity4 onResume", true);
		// Returning here stops the screenshot scanner started in onCreate, shows loading and
		// decodes the images 200 ms later through DecodeImagesTask.
		ScreenshotManager.getInstance().stop();
		startLoading();
		handler.postDelayed(new DecodeImagesTask(this), 200);
	}

	@Override
	public final void onTitleBackClick() {
		// Any pending slot blocks leaving silently, for example right after onScreenshotTaken.
		if (picSlots != null) {
			for (int i = 0; i < 2; i++) {
				if (picSlots[i] != null && picSlots[i].pending) {
					return;
				}
			}
		}
		if (selectedPaths == null) {
			selectedPaths = new ArrayList<String>();
		}
		// The count of status 1 crops decides between the confirmation dialog and finishing at
		// once.
		collectSelectedPaths();
		if (selectedPaths.size() > 0) {
			DialogController dialog = new DialogController(
					UpLoadPicActivity4.this);
			dialog.configure(1, 4,
					new ScreenshotExitDialogCallback(UpLoadPicActivity4.this,
							dialog));
			dialog.setFirstButtonRes(R.string.handling_wait_sometime);
			dialog.setSecondButtonRes(R.string.quit);
			dialog.setMessageRes(R.string.pic_on_checking_and_resubmit);
			dialog.setSecondButtonTextColor(getResources().getColor(
					R.color.orange_general_txt));
			dialog.setSecondButtonHighlight();
			dialog.setMessageGravity(Gravity.CENTER);
			dialog.show();
		} else {
			ActivityNavigator.finishWithAnim(UpLoadPicActivity4.this);
		}
	}

	public final void showExitConfirm() {
		hideSpinner();
		// Any spinner is hidden first; the dialog's buttons are handled by UploadDialogListener.
		DialogController dialog = new DialogController(this);
		dialog.configure(5, 1,
				new UploadDialogListener(this, dialog));
		dialog.show();
	}

	final List<String> collectSelectedPaths() {
		// The shared list is cleared and refilled in slot order, so slot 0's image always comes
		// before slot 1's; with only slot 1 at status 1, the list holds one path.
		selectedPaths.clear();
		for (int i = 0; i < 2; i++) {
			if (cropResults[i] != null
					&& cropResults[i].status == 1) {
				selectedPaths.add(cropResults[i].path);
			}
		}
		return selectedPaths;
	}

	void uploadScreenshots() {
		// The app must still be installed at upload time.
		if (!DeviceUtils.isPackageInstalled(appPackage)) {
			ToastHelper.getInstance().showTextWithDuration(
					"请先安装   “" + appName + "”" + " 再截图", 0);
		} else {
			collectSelectedPaths();
			// The image count must equal Pic_num exactly: one image gets the two-shots toast, and
			// any other wrong count gets the open-app toast.
			if (selectedPaths.size() != DM.PicTaskInfo.Pic_num) {
				if (selectedPaths.size() == 1) {
					ToastHelper.getInstance().showTextWithDuration("请按要求截图两张截图", 0);
				} else {
					ToastHelper.getInstance().showTextWithDuration(
							"请打开   “" + appName + "”" + " 开始截图", 0);
				}
			} else {
				if (tokenTime == 0L) {
					// Seconds, not milliseconds; kept across retries so every attempt sends the
					// same Token_time.
					tokenTime = System.currentTimeMillis() / 1000L;
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("sid", AppConfig.nickName);
				params.put("Tid", taskId);
				params.put("Listorder", DM.PicTaskInfo.Step + "");
				params.put("Token_time", tokenTime + "");
				// ConUsb is 1 only for connection mode 2, the mode stored with the last
				// screenshot.
				if (connectMode == 2) {
					params.put("ConUsb", "1");
				} else {
					params.put("ConUsb", "0");
				}
				// The spinner carries a timeout callback while uploadFiles posts the selected
				// paths and params to the JoinScreenShotMission method, reporting to
				// UploadResultCallback.
				showSpinner(resources.getString(R.string.uploading_screenshot), 25,
						new UploadTimeoutCallback(this));
				ImageLoader.getInstance().uploadFiles(params, selectedPaths,
						AppConfig.getServerUrl() + "c=GoldWashingUI&m=JoinScreenShotMission",
						55, new UploadResultCallback(this));
			}
		}
	}

	// 先取缓存，否则从文件解码；只接受与屏幕尺寸一致的截图，横向的截图旋转90度
	static Bitmap loadScreenshotBitmap(String path, int rotation) {
		// A cached bitmap is returned as is, with no size check or rotation.
		Bitmap bitmap = BitmapCache.getInstance().getBitmap(path, 0);
		if (bitmap == null) {
			BitmapLoader.getInstance();
			bitmap = BitmapLoader.decodeFile(path);
			if (bitmap != null) {
				boolean matched;
				// Rotation -1 asks for detection: on a 1080x1920 screen, a 1920-wide, 1080-high
				// bitmap gets rotation 90, a 1080x1920 bitmap gets rotation 0, and any other size
				// is rejected.
				if (rotation == -1) {
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					if (height == AppConfig.screenWidth && width == AppConfig.screenHeight) {
						rotation = 90;
						matched = true;
					} else {
						matched = false;
					}
					if (height == AppConfig.screenHeight && width == AppConfig.screenWidth) {
						rotation = 0;
						matched = true;
					}
				} else {
					// An explicit rotation is accepted without checking the size.
					matched = true;
				}
				if (matched) {
					// Only positive rotations are applied; the rotated bitmap is what gets cached,
					// so later calls receive it already turned.
					if (rotation > 0) {
						bitmap = PicSelectHelper.rotateBitmap(rotation, bitmap);
					}
					BitmapCache.getInstance().putBitmap(bitmap, path, 0);
				} else {
					// Rejected bitmaps are recycled and null is returned.
					bitmap.recycle();
					bitmap = null;
				}
			}
		}
		return bitmap;
	}

	// 启动或停止步骤动画
	public final void setStepAnimating(int index, boolean animating) {
		AnimationDrawable animationDrawable = null;
		// Both icons must hold an AnimationDrawable, or the cast fails.
		if (index == 0) {
			animationDrawable = (AnimationDrawable) firstAnimIcon.getDrawable();
		} else {
			animationDrawable = (AnimationDrawable) secondAnimIcon
					.getDrawable();
		}

		if (animating) {
			// A running animation is stopped before start so it restarts from its first frame.
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
			animationDrawable.start();
		} else {
			// The icon is hidden only if its animation was running; stopping an idle one leaves it
			// visible.
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
				if (index == 0) {
					firstAnimIcon.setVisibility(View.INVISIBLE);
				} else {
					secondAnimIcon.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * RequestManager results are ignored.
	 */
	@Override
	public final void onResult(int code, int requestCode, Object data) {
	}

}

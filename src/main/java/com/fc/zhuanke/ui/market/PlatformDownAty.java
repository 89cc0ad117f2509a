/*
 * Runs one app-download task screen for the appId passed in the intent. It fetches the task detail
 * and shows it, then walks the user through copying a search keyword, downloading and installing
 * the app, and opening the market page or the app for a screenshot check. Download progress
 * arrives as Handler messages from the shared DownloadTask once the start button attaches the
 * handler, and install and record notices arrive through EventBus. A TaskRecord in DoTaskManager
 * carries the task across leaving and returning to the screen. The back key opens a give-up dialog
 * whose cancel path posts a give-up request, and its callback tears everything down with
 * releaseTask.
 */
package com.fc.zhuanke.ui.market;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fc.zhuanke.R;
import com.fc.zhuanke.api.ApiConfig;
import com.fc.zhuanke.base.ZKBaseActivity;
import com.fc.zhuanke.config.AppConfig;
import com.fc.zhuanke.dotask.TaskRecord;
import com.fc.zhuanke.dotask.DoTaskManager;
import com.fc.zhuanke.download.DownloadManager;
import com.fc.zhuanke.download.DownloadTask;
import com.fc.zhuanke.model.tagHighTaskDetaileInfo;
import com.fc.zhuanke.ui.TaskListActivity;
import com.fc.zhuanke.utils.DeviceUtils;
import com.fc.zhuanke.utils.SpHelper;
import com.fc.zhuanke.utils.RootUtils;
import com.fc.zhuanke.view.DialogBuilder;
import com.fc.zhuanke.view.DialogListener;
import com.fc.zhuanke.view.ViewTitle;
import com.fclib.event.EventBus;
import com.fclib.event.EventListener;
import com.fclib.image.DownloadCallback;
import com.fclib.image.ImageLoader;
import com.fclib.image.DownloadRequest;
import com.fclib.http.HttpClient;
import com.fclib.http.RequestParams;
import com.fclib.util.LogUtil;
import com.fclib.util.PrefStore;
import com.fclib.util.FileUtils;
import com.fclib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用下载
 */
public class PlatformDownAty extends ZKBaseActivity implements Handler.Callback, EventListener
{
	private ViewTitle titleView;
	private ScrollView rootContainer;
	private ImageView iconView;
	private TextView nameView;
	private TextView goldView;     //money
	private TextView tipView;
	private TextView stepView;
	private ImageView lineView;
	private TextView keywordsView;     //keywords
	private TextView startView;     //start
	private ImageView arrow1;
	private ImageView arrow2;
	private ProgressBar downProgress;

	/**
	 * Created in initWidgets with this activity as its Callback, so messages land in
	 * handleMessage; it is handed to the download task only when the start button is pressed.
	 */
	Handler handler;
	
	private tagHighTaskDetaileInfo taskInfo;
	String appId;
	DownloadTask downloadTask;
	private TranslateAnimation translateAnimation;
	private boolean started;				//是否点击过开始任务
	/**
	 * Last per-mille value drawn; starting at -1 lets the first progress message of 0 or more
	 * update the bar and text.
	 */
	private int lastProgress = -1;
	/**
	 * Latches after the resume dialog has been shown once, so onRestart and later events cannot
	 * stack further dialogs.
	 */
	private boolean resumeDialogShown;

	DownloadCallback iconListener = new DownloadCallback() {
		@Override
		public void onSuccess(DownloadRequest request, Bitmap bitmap) {
			// Type 1 matches the DownloadRequest built for the task logo in showTaskInfo.
			if (request.type == 1) {
				iconView.setImageBitmap(bitmap);
			}
		}

		@Override
		public void onProgress(DownloadRequest request, int progress) {}

		@Override
		public void onError(DownloadRequest request, int code) {}
	};
	
	@Override
	protected void initWidgets()
	{
		if (getIntent() != null)
		{
			// appId stays null when the extra is missing; it is sent as IDTask, used as the
			// give-up id and used as the record key in showSaveSuccess.
			appId = getIntent().getStringExtra("appId");
		}

		// Handler(Callback) binds to the calling thread's looper, so the result posted by the
		// root-request thread is handled back on that thread.
		handler = new Handler(this);
	}
	
	@Override
	protected void initContent(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_platform_down);
		EventBus.getInstance().register(this);

		titleView = (ViewTitle) findViewById(R.id.title);
		titleView.init(this, "应用任务详情");
		titleView.setBackText("返回");
		if (TaskListActivity.titleBg > 0)
			titleView.setTitleBg(TaskListActivity.titleBg);
		else
			titleView.setBgColor(R.color.title_bg);

		rootContainer = (ScrollView) findViewById(R.id.rootContainer);
		// Kept invisible until showTaskInfo fills it, so the empty layout is not seen while the
		// info request runs.
		rootContainer.setVisibility(View.INVISIBLE);
		iconView = (ImageView) findViewById(R.id.icon);
		nameView = (TextView) findViewById(R.id.name);
		goldView = (TextView) findViewById(R.id.rmb);
		tipView = (TextView) findViewById(R.id.taskTip);
		lineView = (ImageView) findViewById(R.id.line);
		stepView = (TextView) findViewById(R.id.taskStep);
		keywordsView = (TextView) findViewById(R.id.copyKeywords);
		startView = (TextView) findViewById(R.id.taskStart);
		arrow1 = (ImageView) findViewById(R.id.arrow1);
		arrow2 = (ImageView) findViewById(R.id.arrow2);
		arrow2.setVisibility(View.INVISIBLE);
		downProgress = (ProgressBar) findViewById(R.id.downProgress);
		translateAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translateh);
	}
	
	@Override
	protected void initListeners()
	{
		// This key is the one PlatformDownInfoCallback passes to handleAuthError.
		showLoadingWithTitle("jietu/info", 1);

		Map<String, String> map = new HashMap<>();
		map.put("IDTask", appId);
		// The parameters are encrypted with the given key string; PlatformDownInfoCallback parses
		// the reply and calls showTaskInfo.
		HttpClient.getInstance().post(this, ApiConfig.baseUrl + "gaoe/info", RequestParams.encrypt(map, "leeencry"), new PlatformDownInfoCallback(this));
	}
	
	void showTaskInfo(tagHighTaskDetaileInfo info)
	{
		this.taskInfo = info;
		// These are global AppConfig fields, so other code reads the values of the task shown
		// last.
		AppConfig.screenshotsDir = this.taskInfo.ScreenshotsDir;
		AppConfig.limitMatched = isModelVersionMatched(this.taskInfo.limitList);

		rootContainer.setVisibility(View.VISIBLE);
		// The request type 1 here is what iconListener checks before setting the bitmap.
		ImageLoader.getInstance().load(new DownloadRequest(this.taskInfo.Logo, 1, 0, 0, 0), iconListener);
		nameView.setText(String.format(getResources().getString(R.string.pictask_taskname), this.taskInfo.Title));
		goldView.setText(this.taskInfo.Gold);

		if(!TextUtils.isEmpty(this.taskInfo.Tips)) {
			tipView.setText(this.taskInfo.Tips);
		} else {
			// Without tips, both the tip text and its divider line leave the layout.
			tipView.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
		stepView.setText(Html.fromHtml(info.Content));

		keywordsView.setText("复制关键字：" + this.taskInfo.SearchKey);
		startView.setText("开始任务");
		downProgress.setProgress(0);
		downProgress.setVisibility(View.INVISIBLE);

		downloadTask = DownloadManager.getInstance().obtainTask(this.taskInfo.IDTask, this.taskInfo.MarketInfo.PackageName, this.taskInfo.MarketInfo.DownloadUrl, 6);
		downloadTask.setContext(this);
		// With no handler, no progress messages reach this screen until the start click attaches
		// one.
		downloadTask.setHandler(null);
		downloadTask.setActivity(this);
		TaskClickListener listener = new TaskClickListener();
		keywordsView.setOnClickListener(listener);
		startView.setOnClickListener(listener);

		arrow1.startAnimation(translateAnimation);

		// Start stays disabled until the keyword is copied, which enables it and moves the hint
		// arrow to the start button.
		setStartEnabled(false);
	}

	/**
	 * Background and clickability change together, so the button's look matches whether taps are
	 * accepted.
	 */
	private void setStartEnabled(boolean isEnable)
	{
		if (isEnable) {
			startView.setBackgroundResource(R.drawable.selector_shape_red);
			startView.setClickable(true);
		} else {
			startView.setBackgroundResource(R.drawable.bg_shape_clickunable_gray);
			startView.setClickable(false);
		}
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// After returning from the market or the app, the button becomes tappable again; only
		// clickability changes, and the background keeps whatever was last set.
		if (started)
		{
			startView.setText("继续任务");
			startView.setClickable(true);
		}
		// Rechecks the task record each time the screen comes back to the front.
		showSaveSuccess();
	}
	
	class TaskClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if (v.getId() == R.id.copyKeywords)
			{
				arrow1.clearAnimation();
				arrow1.setVisibility(View.INVISIBLE);
				FileUtils.copyText(taskInfo.SearchKey, "复制关键字成功，点击【开始任务】");
				setStartEnabled(true);
				arrow2.setVisibility(View.VISIBLE);
				arrow2.startAnimation(translateAnimation);
			}
			else if (v.getId() == R.id.taskStart)
			{
				// Set before any branch, so onRestart and handleMessage cases 1 and 2 treat the
				// task as begun even when the uninstall prompt is shown.
				started = true;
				if (DeviceUtils.isAppInstalled(getApplicationContext(), taskInfo.CredentialID))
				{
					long time = PrefStore.getInstance().getLong("firstTime_" + taskInfo.CredentialID, 0L);
					// The stored time is written by shareImageToWechat when the credential app is
					// installed during this task. A match means the installed copy is the task's
					// own and the flow continues; otherwise, for example a stored 0 against a real
					// install time, the user is asked to uninstall first.
					if (time == FileUtils.getFirstInstallTime(getApplicationContext(), taskInfo.CredentialID))
						makeStatusBarTransparent();
					else
						getSaveDirectory();
				} else
					makeStatusBarTransparent();
			}
		}
	}

	private void makeStatusBarTransparent()
	{
		int state = downloadTask.getState();		LogUtil.debug("tag", "state===" + state);
		// From here on, progress and state messages from the download task reach handleMessage.
		downloadTask.setHandler(handler);

		// States 1 and 6 start the download, with the root prompt offered only for state 1; the
		// button loses its background and stays unclickable while the bar shows progress. Any
		// state other than 1, 3, 5 and 6 changes nothing.
		if (state == 1 || state == 6)
		{
			DownloadManager.getInstance().startDownload(taskInfo.IDTask, false);		//下载
			if (state == 1)
				requestRootIfNeeded();

			if (downProgress.getVisibility() == View.INVISIBLE)
				downProgress.setVisibility(View.VISIBLE);
			startView.setClickable(false);
			startView.setBackgroundResource(0);
		} else if (state == 3)
		{	// 安装
			// With a bitmap, install waits for the hold-install dialog, and onHoldInstallClosed
			// installs if the task is still in state 3.
			Bitmap bitmap = getHoldInstallBitmap();
			if (bitmap != null)
				showHoldInstallDialog(bitmap);
			else
				DownloadManager.getInstance().install(taskInfo.IDTask);
		} else if (state == 5)
		{
			showNetVerify();				//截图验证
		}
	}
	
	private void showNetVerify()
	{
		// The task record is saved before leaving for the market or the app, so returning finds it
		// in DoTaskManager.
		DownloadManager.getInstance().markOpened(taskInfo.IDTask);
		loadQQAppId();

		// Launches the app instead when JumpDetail is 0 or the market detail page cannot be
		// opened; with JumpDetail 0 the market is not tried at all.
		if (taskInfo.MarketInfo.JumpDetail == 0 || !DeviceUtils.openMarketDetail(this, taskInfo.MarketInfo.PackageName, taskInfo.CredentialID))
			DeviceUtils.launchApp(this, taskInfo.MarketInfo.PackageName);
		// After 1000 ms a screenshot reminder is shown, falling back to a toast if TipManager
		// throws.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					com.fc.zhuanke.view.TipManager.getInstance().show("请按任务要求截图", 1);
				} catch (Exception e) {
					ToastUtil.getInstance().show("请按任务要求截图", 1);
				}
			}
		}, 1000);
	}

	private void loadQQAppId()
	{
		int time = 0;
		TaskRecord task = DoTaskManager.getInstance().getRecord(taskInfo.IDTask);
		// usedTime is carried over only from a type 4 record of the same task; an existing record
		// with usedTime 120 makes the new one start at 120, otherwise it starts at 0.
		if (task != null && task.taskId.equals(taskInfo.IDTask) && task.type == 4)
			time = task.usedTime;

		// Clearing first leaves this task's record as the only one before it is saved.
		DoTaskManager.getInstance().clear();
		TaskRecord record = new TaskRecord();
		record.taskId = taskInfo.IDTask;
		record.usedTime = time;
		record.appName = taskInfo.AppName;
		record.gold = taskInfo.Gold;
		record.doneScore = taskInfo.DoneScore;
		record.type = 4;
		record.startTime = System.currentTimeMillis();
		record.openTime = taskInfo.OpenTime;
		record.credentialId = taskInfo.CredentialID;
		// Status 0 makes showSaveSuccess give the in-progress toast rather than the resume dialog.
		record.status = 0;
		record.packageName = taskInfo.MarketInfo.PackageName;
		DoTaskManager.getInstance().addRecord(record);
		DoTaskManager.getInstance().save();
	}
	
	private void getSaveDirectory()
	{
		// Uninstall prompt for the credential app, made non-cancelable so the user must pick a
		// button; cancel leaves the task as it was.
		final DialogBuilder dialog = new DialogBuilder(this);
		dialog.setup(1, new DialogListener() {
			@Override
			public void onCancel()
			{
				dialog.dismiss();
			}

			@Override
			public void onConfirm()
			{
				dialog.dismiss();
				FileUtils.uninstallApp(PlatformDownAty.this, taskInfo.CredentialID);
			}
		});
		dialog.setTitle("任务提示");
		dialog.setMessage("请先卸载已安装的旧版本应用，才能开始任务。");
		dialog.setCancelText(R.string.dialog_btn_cancel);
		dialog.setConfirmText("立即卸载");
		dialog.setConfirmTextColor(getResources().getColor(R.color.purple_6447b5));
		dialog.setCancelable(false);
		dialog.show();
	}
	
	private void showSaveFailed()
	{
		// The handler is detached and the task deactivated before the request, so no progress
		// messages redraw the screen during give-up.
		if (downloadTask != null) {
			downloadTask.setHandler(null);
			downloadTask.setActive(false);
		}
		showLoadingWithTitle("giveup", 1);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", appId);
		// PlatformDownGiveUpCallback handles the reply to this request.
		map.put("type", "3");
		HttpClient.getInstance().post(this, ApiConfig.baseUrl + "giveup", RequestParams.encrypt(map, "leeencry"), new PlatformDownGiveUpCallback(this));
	}
	
	@Override
	public void onRefresh()
	{
		// Back-key dialog: cancel leads to showSaveFailed and the give-up request, while confirm
		// only closes the dialog and stays on the task.
		final DialogBuilder dialog = new DialogBuilder(this);
		dialog.setup(1, new DialogListener() {
			@Override
			public void onCancel()
			{
				super.onCancel();
				dialog.dismiss();
				showSaveFailed();
			}

			@Override
			public void onConfirm()
			{
				super.onConfirm();
				dialog.dismiss();
			}
		});
		dialog.setGiveUpState(false, false);
		dialog.show();
	}

	private void shareImageToWechat(String url)
	{
		// The event carries a package name. The market package goes on to verification. The
		// credential package gets its first install time stored, which the later start click
		// compares against.
		if (url.equals(taskInfo.MarketInfo.PackageName)) {
			showNetVerify();
		} else if (url.equals(taskInfo.CredentialID)) {
			PrefStore.getInstance().putLong("firstTime_" + taskInfo.CredentialID, FileUtils.getFirstInstallTime(getApplicationContext(), url));
			DownloadManager.getInstance().onCredentialInstalled(taskInfo.IDTask);
		}
	}

	private synchronized void showSaveSuccess()
	{
		// With no appId or no record nothing happens. Status 1 shows the resume dialog once per
		// screen, and any other status shows the toast each time.
		if (resumeDialogShown) return;
		if (!TextUtils.isEmpty(appId))
		{
			TaskRecord task = DoTaskManager.getInstance().getRecord(appId);
			if (task != null)
			{
				if (task.status == 1)
				{
					showResumeDialog(task);
					resumeDialogShown = true;
				} else {
					LogUtil.debug("tag", "show toast");
					ToastUtil.getInstance().show("任务正在进行中，请点击【继续任务】", 1);
				}
			}
		}
	}
	
	private void showResumeDialog(final TaskRecord record)
	{
		final DialogBuilder dialog = new DialogBuilder(this);
		dialog.setup(10, new DialogListener() {
			@Override
			public void onConfirm()
			{
				dialog.dismiss();
				// Confirming drops the record and closes the screen through releaseTask.
				DoTaskManager.getInstance().removeRecord(appId, record.credentialId);
				releaseTask();
			}
		});		
		dialog.setTaskInfo("应用", record.appName, record.gold, record.doneScore);
		dialog.show();
	}

	void releaseTask()
	{
		// Unregistering first keeps events from arriving during teardown; the record is removed by
		// IDTask only when task info was loaded, and the screen is finished last.
		EventBus.getInstance().unregister(this);
		DownloadManager.getInstance().removeTask(appId);
		if (downloadTask != null) {
			downloadTask.setHandler(null);
			downloadTask.setActive(false);
		}

		if (taskInfo != null)
			DoTaskManager.getInstance().removeRecord(taskInfo.IDTask, taskInfo.CredentialID);
		DoTaskManager.getInstance().reset();
		com.fc.zhuanke.utils.ActivityNav.finish(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and never finishes the screen directly; leaving goes through the
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onRefresh();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onEvent(int event, int type, int code, Object obj)
	{
		// Event 12 brings an installed package name, and event 2 with type 4 triggers a recheck of
		// the task record.
		if (12 == event)
		{
			shareImageToWechat(obj.toString());
		}
		else if (event == 2 && type == 4)
		{
			showSaveSuccess();
		}
	}

	@Override
	public void onNetworkChanged(boolean connected) {

	}

	public String formatProgressText(int progress, int total)
	{
		String msg;
		// For example, progress 5242880 of total 10485760 gives "下载中 5.0MB/10.0MB"; a total of 0
		// or less shows the label without sizes.
		if (total > 0)
		{
			float curr = progress / 1024f / 1024f;
			float totalM = total / 1024f / 1024f;
			msg = "下载中 " + String.format("%.1f", curr) + "MB/" + String.format("%.1f", totalM) + "MB";
		} else
			msg = "下载中";
		return msg;
	}

	public int calcPercent(int progress, int total)
	{
		// Per-mille, not percent: 512 of 1024 gives 0.5 × 1000 = 500. With total 0 the double
		// division gives infinity, cast to Integer.MAX_VALUE, or NaN for 0/0, cast to 0.
		return (int) (progress * 1d / total * 1000);
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
			// Progress: the bar and text are redrawn only when the per-mille value changes, and
			// the text only after start was pressed; the tag keeps the message code.
			case 2:
				startView.setClickable(false);
				int progress = calcPercent(msg.arg1, msg.arg2);
				if (lastProgress != progress)
				{
					if (started) startView.setText(formatProgressText(msg.arg1, msg.arg2));
					lastProgress = progress;
					downProgress.setProgress(progress);
				}
				startView.setTag(msg.what);
				break;
			case 3:
				downProgress.setVisibility(View.INVISIBLE);
				setStartEnabled(true);
				DownloadManager.getInstance().releaseTask(taskInfo.IDTask);
				break;
			// The bar stays at the reached value and start is re-enabled so another press restarts
			// the download; an obj that is null or not a Boolean is swallowed by the catch.
			case 6:
				downProgress.setProgress(calcPercent(msg.arg1, msg.arg2));
				setStartEnabled(true);
				try {
					boolean isAutoInstall = (Boolean) msg.obj;
					if (isAutoInstall)
						RootUtils.showDownloadFailTip(this);
				} catch (Exception e) {}
				break;
			// Shows the red background but stays unclickable while installing.
			case 4:
				downProgress.setVisibility(View.INVISIBLE);
				startView.setText("安装中");
				startView.setBackgroundResource(R.drawable.selector_shape_red);
				startView.setClickable(false);
				DownloadManager.getInstance().releaseTask(taskInfo.IDTask);
				break;
			case 5:
				downProgress.setVisibility(View.INVISIBLE);
				setStartEnabled(true);
				DownloadManager.getInstance().releaseTask(taskInfo.IDTask);
				break;
			// Result from the root-request thread, where arg1 1 means granted.
			case 10000:
				saveRootGranted(msg.arg1 == 1);
				break;
			// Re-enables start only once the task has been started.
			case 1:
				if (started) {
					setStartEnabled(true);
				}
				break;
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}

	private void requestRootIfNeeded()
	{
		boolean isShowRootGet = RootUtils.isShowRootGet();
		LogUtil.debug("tag", "isShowRootGet==" + isShowRootGet);
		// When RootUtils asks for it, confirming runs requestRoot on a new thread and posts the
		// result as message 10000 through handler.
		if (isShowRootGet)
		{
			final DialogBuilder dialog = new DialogBuilder(this);
			dialog.setup(1, new DialogListener() {
				@Override
				public void onConfirm()
				{
					new Thread() {
						@Override
						public void run()
						{
							boolean hasRoot = DeviceUtils.requestRoot(getApplicationContext());
							Message msg = new Message();
							msg.what = 10000;
							if (hasRoot)
								msg.arg1 = 1;
							else
								msg.arg1 = 0;
							handler.sendMessage(msg);
						}
					}.start();
					dialog.dismiss();
				}

				@Override
				public void onCancel()
				{
					dialog.dismiss();
				}

				@Override
				public void onClose()
				{
					dialog.dismiss();
				}
			});
			dialog.setRootContent();
			dialog.show();
		}
	}

	public void saveRootGranted(boolean granted) {
		// Only a grant is stored; a refusal leaves any earlier value in place.
		if (granted) {
			SpHelper.getInstance().putBoolean("hasGetRoot", true);
		}
	}

	@Override
	public void onHoldInstallClosed() {
		super.onHoldInstallClosed();

		// Installs only when the task exists, is still in state 3 and the task info is loaded.
		if (downloadTask != null && downloadTask.getState() == 3 && taskInfo != null)
			DownloadManager.getInstance().install(taskInfo.IDTask);
	}
}

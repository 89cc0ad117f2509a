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
import com.fc.zhuanke.config.TaskConfig;
import com.fc.zhuanke.dotask.TaskRecord;
import com.fc.zhuanke.dotask.TaskRecordManager;
import com.fc.zhuanke.download.DownloadManager;
import com.fc.zhuanke.download.DownloadTask;
import com.fc.zhuanke.model.tagHighTaskDetaileInfo;
import com.fc.zhuanke.ui.TaskListActivity;
import com.fc.zhuanke.utils.AppUtils;
import com.fc.zhuanke.utils.SharedPrefs;
import com.fc.zhuanke.utils.TaskHelper;
import com.fc.zhuanke.view.CommonDialog;
import com.fc.zhuanke.view.DialogCallback;
import com.fc.zhuanke.view.ViewTitle;
import com.fclib.event.EventCenter;
import com.fclib.event.IEventListener;
import com.fclib.image.ImageLoadListener;
import com.fclib.image.ImageLoader;
import com.fclib.image.ImageRequest;
import com.fclib.net.Http;
import com.fclib.net.Params;
import com.fclib.util.Logger;
import com.fclib.util.PrefsStore;
import com.fclib.util.SystemUtils;
import com.fclib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用下载
 */
public class PlatformDownAty extends ZKBaseActivity implements Handler.Callback, IEventListener
{
	/**
	 * Starts INVISIBLE in initView and is shown only once showTaskInfo has data, so a failed or
	 * unparsable info request leaves the page blank.
	 */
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

	Handler handler;
	
	private tagHighTaskDetaileInfo taskInfo;
	String appId;
	DownloadTask downloadTask;
	private TranslateAnimation translateAnimation;
	private boolean started;				//是否点击过开始任务
	/**
	 * Last per-mille value drawn. Starting at -1 makes the first progress message always update
	 * the bar.
	 */
	private int lastProgress = -1;
	/**
	 * Once set, showSaveSuccess returns early, so the resume dialog appears at most once per
	 * activity instance.
	 */
	private boolean resumeDialogShown;

	ImageLoadListener iconListener = new ImageLoadListener() {
		@Override
		public void onLoaded(ImageRequest request, Bitmap bitmap) {
			// Type 1 matches the ImageRequest built for the task logo in showTaskInfo.
			if (request.type == 1) {
				iconView.setImageBitmap(bitmap);
			}
		}

		@Override
		public void onProgress(ImageRequest request, int progress) {}

		@Override
		public void onFailed(ImageRequest request, int code) {}
	};
	
	@Override
	protected void initData()
	{
		if (getIntent() != null)
		{
			// appId stays null when there is no intent.
			appId = getIntent().getStringExtra("appId");
		}

		handler = new Handler(this);
	}
	
	@Override
	protected void initView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_platform_down);
		EventCenter.getInstance().register(this);

		titleView = (ViewTitle) findViewById(R.id.title);
		titleView.init(this, "应用任务详情");
		titleView.setBackText("返回");
		if (TaskListActivity.titleColor > 0)
			titleView.setBgColorValue(TaskListActivity.titleColor);
		else
			titleView.setBgColor(R.color.title_bg);

		rootContainer = (ScrollView) findViewById(R.id.rootContainer);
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
	protected void loadData()
	{
		// This key is the one PlatformDownAty$1 passes to handleAuthError.
		showLoadingWithTitle("jietu/info", 1);

		Map<String, String> map = new HashMap<>();
		map.put("IDTask", appId);
		Http.getInstance().post(this, ApiConfig.baseUrl + "gaoe/info", Params.build(map, "leeencry"), new PlatformDownAty$1(this));
	}
	
	void showTaskInfo(tagHighTaskDetaileInfo info)
	{
		this.taskInfo = info;
		TaskConfig.screenshotsDir = this.taskInfo.ScreenshotsDir;
		TaskConfig.limitMatched = isModelVersionMatched(this.taskInfo.limitList);

		rootContainer.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().load(new ImageRequest(this.taskInfo.Logo, 1, 0, 0, 0), iconListener);
		nameView.setText(String.format(getResources().getString(R.string.pictask_taskname), this.taskInfo.Title));
		goldView.setText(this.taskInfo.Gold);

		if(!TextUtils.isEmpty(this.taskInfo.Tips)) {
			tipView.setText(this.taskInfo.Tips);
		} else {
			tipView.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
		stepView.setText(Html.fromHtml(info.Content));

		keywordsView.setText("复制关键字：" + this.taskInfo.SearchKey);
		startView.setText("开始任务");
		downProgress.setProgress(0);
		downProgress.setVisibility(View.INVISIBLE);

		// The download task gets no handler here, so no progress reaches the UI until the start
		// button is pressed.
		downloadTask = DownloadManager.getInstance().getTask(this.taskInfo.IDTask, this.taskInfo.MarketInfo.PackageName, this.taskInfo.MarketInfo.DownloadUrl, 6);
		downloadTask.setContext(this);
		downloadTask.setHandler(null);
		downloadTask.setListener(this);
		TaskClickListener listener = new TaskClickListener();
		keywordsView.setOnClickListener(listener);
		startView.setOnClickListener(listener);

		arrow1.startAnimation(translateAnimation);

		// Start stays disabled until the keywords are copied, which enables it.
		setStartEnabled(false);
	}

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
		// On return to this page after the task was started, start becomes clickable again under a
		// "continue" label.
		if (started)
		{
			startView.setText("继续任务");
			startView.setClickable(true);
		}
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
				SystemUtils.copyText(taskInfo.SearchKey, "复制关键字成功，点击【开始任务】");
				setStartEnabled(true);
				arrow2.setVisibility(View.VISIBLE);
				arrow2.startAnimation(translateAnimation);
			}
			else if (v.getId() == R.id.taskStart)
			{
				started = true;
				if (AppUtils.isInstalled(getApplicationContext(), taskInfo.CredentialID))
				{
					// The stored value is written by shareImageToWechat when the credential app's
					// install is reported. A mismatch means the installed copy is not the one
					// recorded, so the uninstall prompt is shown instead.
					long time = PrefsStore.getInstance().getLong("firstTime_" + taskInfo.CredentialID, 0L);
					if (time == SystemUtils.getFirstInstallTime(getApplicationContext(), taskInfo.CredentialID))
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
		// Dispatch runs on the download state. 1 and 6 download, 3 installs, 5 verifies, and any
		// other state does nothing.
		int state = downloadTask.getState();		Logger.debug("tag", "state===" + state);
		// Attached before acting, so progress and state messages from this point reach
		// handleMessage.
		downloadTask.setHandler(handler);

		if (state == 1 || state == 6)
		{
			DownloadManager.getInstance().download(taskInfo.IDTask, false);		//下载
			// Only state 1 offers the root prompt. State 6 only downloads.
			if (state == 1)
				requestRootIfNeeded();

			if (downProgress.getVisibility() == View.INVISIBLE)
				downProgress.setVisibility(View.VISIBLE);
			startView.setClickable(false);
			startView.setBackgroundResource(0);
		} else if (state == 3)
		{	// 安装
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
		// in TaskRecordManager.
		DownloadManager.getInstance().startTask(taskInfo.IDTask);
		loadQQAppId();

		// JumpDetail 0, or a failed jump to the market detail page, falls back to opening the app
		// by package name.
		if (taskInfo.MarketInfo.JumpDetail == 0 || !AppUtils.jumpToMarketDetail(this, taskInfo.MarketInfo.PackageName, taskInfo.CredentialID))
			AppUtils.openApp(this, taskInfo.MarketInfo.PackageName);
		// Delayed 1 s so the toast shows after the other app opens. ToastUtil is the fallback if
		// ToastView throws.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					com.fc.zhuanke.view.ToastView.getInstance().show("请按任务要求截图", 1);
				} catch (Exception e) {
					ToastUtil.getInstance().show("请按任务要求截图", 1);
				}
			}
		}, 1000);
	}

	private void loadQQAppId()
	{
		int time = 0;
		TaskRecord task = TaskRecordManager.getInstance().getTask(taskInfo.IDTask);
		// Accumulated usedTime carries over only from an existing type-4 record for this same
		// task. Otherwise it restarts at 0.
		if (task != null && task.taskId.equals(taskInfo.IDTask) && task.type == 4)
			time = task.usedTime;

		// Clearing first leaves this new record as the only one kept.
		TaskRecordManager.getInstance().clear();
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
		record.state = 0;
		record.packageName = taskInfo.MarketInfo.PackageName;
		TaskRecordManager.getInstance().add(record);
		TaskRecordManager.getInstance().save();
	}
	
	private void getSaveDirectory()
	{
		final CommonDialog dialog = new CommonDialog(this);
		dialog.setMode(1, new DialogCallback() {
			@Override
			public void onLeftClick()
			{
				dialog.dismissDialog();
			}

			@Override
			public void onRightClick()
			{
				dialog.dismissDialog();
				SystemUtils.uninstall(PlatformDownAty.this, taskInfo.CredentialID);
			}
		});
		dialog.setTitleText("任务提示");
		dialog.setContentText("请先卸载已安装的旧版本应用，才能开始任务。");
		dialog.setLeftButtonText(R.string.dialog_btn_cancel);
		dialog.setRightButtonText("立即卸载");
		dialog.setRightButtonColor(getResources().getColor(R.color.purple_6447b5));
		dialog.setCancelEnabled(false);
		dialog.showDialog();
	}
	
	private void showSaveFailed()
	{
		// The handler is detached and the download cancelled before the giveup request, so no
		// progress message updates the page while it is closing.
		if (downloadTask != null) {
			downloadTask.setHandler(null);
			downloadTask.cancel(false);
		}
		showLoadingWithTitle("giveup", 1);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", appId);
		map.put("type", "3");
		Http.getInstance().post(this, ApiConfig.baseUrl + "giveup", Params.build(map, "leeencry"), new PlatformDownAty$5(this));
	}
	
	@Override
	public void onRefresh()
	{
		final CommonDialog dialog = new CommonDialog(this);
		dialog.setMode(1, new DialogCallback() {
			@Override
			public void onLeftClick()
			{
				// Left button gives up the task. Right button only closes the dialog.
				super.onLeftClick();
				dialog.dismissDialog();
				showSaveFailed();
			}

			@Override
			public void onRightClick()
			{
				super.onRightClick();
				dialog.dismissDialog();
			}
		});
		dialog.setGiveUpMode(false, false);
		dialog.showDialog();
	}

	private void shareImageToWechat(String url)
	{
		// obj from event 12. The market package name leads to verification, and the credential ID
		// records the install time checked on the start click.
		if (url.equals(taskInfo.MarketInfo.PackageName)) {
			showNetVerify();
		} else if (url.equals(taskInfo.CredentialID)) {
			PrefsStore.getInstance().putLong("firstTime_" + taskInfo.CredentialID, SystemUtils.getFirstInstallTime(getApplicationContext(), url));
			DownloadManager.getInstance().onCredentialInstalled(taskInfo.IDTask);
		}
	}

	private synchronized void showSaveSuccess()
	{
		if (resumeDialogShown) return;
		if (!TextUtils.isEmpty(appId))
		{
			// Record state 1 shows the resume dialog. Any other state only shows a toast telling
			// the user to press continue.
			TaskRecord task = TaskRecordManager.getInstance().getTask(appId);
			if (task != null)
			{
				if (task.state == 1)
				{
					showResumeDialog(task);
					resumeDialogShown = true;
				} else {
					Logger.debug("tag", "show toast");
					ToastUtil.getInstance().show("任务正在进行中，请点击【继续任务】", 1);
				}
			}
		}
	}
	
	private void showResumeDialog(TaskRecord record)
	{
		final CommonDialog dialog = new CommonDialog(this);
		// The dialog's only action removes the record and closes this page.
		dialog.setMode(10, new DialogCallback() {
			@Override
			public void onClick()
			{
				dialog.dismissDialog();
				TaskRecordManager.getInstance().remove(appId, taskInfo.CredentialID);
				releaseTask();
			}
		});		
		dialog.setResumeInfo("应用", record.appName, record.gold, record.doneScore);
		dialog.showDialog();
	}

	void releaseTask()
	{
		// Events are unregistered first, so none reach the page while it is closing.
		EventCenter.getInstance().unregister(this);
		DownloadManager.getInstance().removeTask(appId);
		if (downloadTask != null) {
			downloadTask.setHandler(null);
			downloadTask.cancel(false);
		}

		if (taskInfo != null)
			TaskRecordManager.getInstance().remove(taskInfo.IDTask, taskInfo.CredentialID);
		TaskRecordManager.getInstance().reset();
		com.fc.zhuanke.utils.ActivityHelper.close(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed to the give-up dialog, so it never closes the page directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onRefresh();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onEvent(int event, int type, int code, Object obj)
	{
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

	/**
	 * Example: 5242880 of 10485760 bytes gives "下载中 5.0MB/10.0MB". A total of 0 or less gives just
	 * "下载中".
	 */
	public String formatProgressText(int progress, int total)
	{
		String msg;
		if (total > 0)
		{
			float curr = progress / 1024f / 1024f;
			float totalM = total / 1024f / 1024f;
			msg = "下载中 " + String.format("%.1f", curr) + "MB/" + String.format("%.1f", totalM) + "MB";
		} else
			msg = "下载中";
		return msg;
	}

	/**
	 * Per mille, not percent: 512 of 1024 gives 500. With total 0 the double division gives
	 * Infinity, cast to Integer.MAX_VALUE, or NaN for 0/0, cast to 0.
	 */
	public int calcPercent(int progress, int total)
	{
		return (int) (progress * 1d / total * 1000);
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 2:
				startView.setClickable(false);
				int progress = calcPercent(msg.arg1, msg.arg2);
				// Text and bar are redrawn only when the per-mille value changes.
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
				DownloadManager.getInstance().updateState(taskInfo.IDTask);
				break;
			case 6:
				downProgress.setProgress(calcPercent(msg.arg1, msg.arg2));
				setStartEnabled(true);
				// A null or non-Boolean obj throws here. The exception is swallowed and
				// auto-install is skipped.
				try {
					boolean isAutoInstall = (Boolean) msg.obj;
					if (isAutoInstall)
						TaskHelper.showAutoInstall(this);
				} catch (Exception e) {}
				break;
			case 4:
				downProgress.setVisibility(View.INVISIBLE);
				startView.setText("安装中");
				startView.setBackgroundResource(R.drawable.selector_shape_red);
				startView.setClickable(false);
				DownloadManager.getInstance().updateState(taskInfo.IDTask);
				break;
			case 5:
				downProgress.setVisibility(View.INVISIBLE);
				setStartEnabled(true);
				DownloadManager.getInstance().updateState(taskInfo.IDTask);
				break;
			// Root check result posted from the worker thread in requestRootIfNeeded, so it is
			// handled on the UI thread.
			case 10000:
				saveRootGranted(msg.arg1 == 1);
				break;
			case 1:
				// Re-enabled only if the user has already pressed start.
				if (started) {
					setStartEnabled(true);
				}
				break;
		}
		return false;
	}

	private void requestRootIfNeeded()
	{
		boolean isShowRootGet = TaskHelper.isShowRootGet();
		Logger.debug("tag", "isShowRootGet==" + isShowRootGet);
		if (isShowRootGet)
		{
			final CommonDialog dialog = new CommonDialog(this);
			dialog.setMode(1, new DialogCallback() {
				@Override
				public void onRightClick()
				{
					// The root check runs off the UI thread, and its result comes back as message
					// 10000.
					new Thread() {
						@Override
						public void run()
						{
							boolean hasRoot = AppUtils.hasRoot(getApplicationContext());
							Message msg = new Message();
							msg.what = 10000;
							if (hasRoot)
								msg.arg1 = 1;
							else
								msg.arg1 = 0;
							handler.sendMessage(msg);
						}
					}.start();
					dialog.dismissDialog();
				}

				@Override
				public void onLeftClick()
				{
					dialog.dismissDialog();
				}

				@Override
				public void onCloseClick()
				{
					dialog.dismissDialog();
				}
			});
			dialog.setRootMode();
			dialog.showDialog();
		}
	}

	public void saveRootGranted(boolean granted) {
		// A denied check stores nothing, so any earlier true value is kept.
		if (granted) {
			SharedPrefs.getInstance().putBoolean("hasGetRoot", true);
		}
	}

	@Override
	public void onHoldInstallClosed() {
		super.onHoldInstallClosed();

		// Installs only if the download is still in state 3 and task info has loaded.
		if (downloadTask != null && downloadTask.getState() == 3 && taskInfo != null)
			DownloadManager.getInstance().install(taskInfo.IDTask);
	}
}

/*
 * Shows one sign-in task's details and drives it from download through install to launching the
 * app. initWidgets reads the task id and auto-download flag, initContent builds the views and
 * registers for bus events, then initListeners posts "shendu/info" and bindDetail fills the page
 * and binds a DownloadTask whose state changes arrive as Handler messages. handleMessage turns
 * each state code into button text and a view tag, and DownStatusClickListener reads that tag back
 * to pick the next action. Back opens a give-up dialog that posts "giveup" and then ends the task
 * record, the download and the page together.
 */
package com.fc.zhuanke.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fc.zhuanke.R;
import com.fc.zhuanke.api.ApiConfig;
import com.fc.zhuanke.base.ZKApplication;
import com.fc.zhuanke.base.ZKBaseActivity;
import com.fc.zhuanke.config.AppConfig;
import com.fc.zhuanke.dotask.DoTaskManager;
import com.fc.zhuanke.dotask.TaskRecord;
import com.fc.zhuanke.download.DownloadManager;
import com.fc.zhuanke.download.DownloadTask;
import com.fc.zhuanke.model.tagSignTaskDetailInfo;
import com.fc.zhuanke.utils.ActivityNav;
import com.fc.zhuanke.utils.DeviceUtils;
import com.fc.zhuanke.utils.JsonUtils;
import com.fc.zhuanke.utils.RootUtils;
import com.fc.zhuanke.utils.SpHelper;
import com.fc.zhuanke.view.DialogBuilder;
import com.fc.zhuanke.view.DialogListener;
import com.fc.zhuanke.view.TipManager;
import com.fc.zhuanke.view.ViewSignItem;
import com.fc.zhuanke.view.ViewTitle;
import com.fclib.event.EventBus;
import com.fclib.event.EventListener;
import com.fclib.image.DownloadRequest;
import com.fclib.image.DownloadCallback;
import com.fclib.image.ImageLoader;
import com.fclib.http.HttpClient;
import com.fclib.http.RequestParams;
import com.fclib.util.FileUtils;
import com.fclib.util.LogUtil;
import com.fclib.util.ToastUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SignTaskInforActivity extends ZKBaseActivity implements Handler.Callback,
		EventListener {
	String appId;
	Handler handler;
	private tagSignTaskDetailInfo taskDetail;
	
	private ImageView iconView;
	private TextView nameView;
	private TextView rmbView;
	
	private TextView stepView;
	private TextView downStatusView;
	private ProgressBar downProgress;
	private LinearLayout signListLayout;
	
	/**
	 * When "1", one automatic click of the download button happens; autoClickDownload resets it to
	 * "0" so later state messages do not click again.
	 */
	private String autoDown;
	
	private LinearLayout containerLayout;//判断分辨率，宽度不超过480时更改布局边距
	
	private RelativeLayout expandLayout;
	/**
	 * Index of the last sign entry whose State is 1; it stays 0 when none match, which keeps the
	 * whole list expanded.
	 */
	private int currentSignIndex;
	
	private TextView openTipView;
	
	private ViewTitle titleBar;
	private ScrollView rootView;
	
	private SignStatusUpdater statusUpdater;
	
	@Override
	protected void initWidgets() {
		if (getIntent() != null) {
			appId = getIntent().getStringExtra("appId");
			autoDown = getIntent().getStringExtra("autoDown");
		}
		// Built with this activity as its Callback, so download states and the root result (10000)
		// reach handleMessage on the creating thread's looper.
		handler = new Handler(this);
	}
	
	@Override
	protected void initContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tasksigninfor);
		
		// Unregistered only in the load-failed dialog buttons and in showSaveFailed, both of which
		// close the page.
		EventBus.getInstance().register(this);
		
		titleBar = (ViewTitle)findViewById(R.id.title);
		titleBar.init(this, "签到任务详情");
		titleBar.setBackText("放弃");
		if (TaskListActivity.titleBg > 0) {
			titleBar.setTitleBg(TaskListActivity.titleBg);
		} else {
			titleBar.setBgColor(R.color.title_bg);
		}
		
		rootView = (ScrollView)findViewById(R.id.rootContainer);
		// Stays hidden until bindDetail has valid data, so the empty layout never shows while
		// loading.
		rootView.setVisibility(View.INVISIBLE);
		iconView = (ImageView)findViewById(R.id.icon);
		nameView = (TextView)findViewById(R.id.name);
		rmbView = (TextView)findViewById(R.id.rmb);
		stepView = (TextView)findViewById(R.id.taskStep);
		downStatusView = (TextView)findViewById(R.id.downStatus);
		downProgress = (ProgressBar)findViewById(R.id.downProgress);
		signListLayout = (LinearLayout)findViewById(R.id.signList);
		
		containerLayout = (LinearLayout)findViewById(R.id.containerLL);
		if (AppConfig.screenWidth <= 480) {
			int margin = FileUtils.dp2px(getApplicationContext(), 25.0F);
			containerLayout.setPadding(margin, 0, margin, 0);
		}
		
		expandLayout = (RelativeLayout)findViewById(R.id.expandRL);
		expandLayout.setVisibility(View.GONE);
		
		openTipView = (TextView)findViewById(R.id.openTip);
		openTipView.setVisibility(View.GONE);
		
		statusUpdater = new SignStatusUpdater(2, 
				getApplicationContext(), handler, downStatusView, openTipView);
	}
	
	@Override
	protected void initListeners() {
		showLoadingWithTitle("shendu/info", 1);
		
		Map<String, String> map = new HashMap<>();
		map.put("IDTask", appId);
		// The body is the task id encrypted with RequestParams.encrypt; failure code -1 opens the
		// load-failed dialog that closes the page, code 51 goes to RootUtils.handleRequestError
		// with the same path.
		HttpClient.getInstance().post(this, ApiConfig.baseUrl + "shendu/info", 
				RequestParams.encrypt(map, "YOUR_ENCRYPT_KEY"), 
				new NetCallback() {
					
					@Override
					public void onFailure(int ret, String desc, RequestParams request) {
						super.onFailure(ret, desc, request);
						
						hideLoadingDialog();
						if (ret == -1) {
							getSaveDirectory();
						} else if (ret == 51) {
							RootUtils.handleRequestError("shendu/info", 1, SignTaskInforActivity.this, 
									request);
						}
					}
					
					@Override
					public void onSuccess(Object object) {
						hideLoadingDialog();
						JSONObject json = (JSONObject)object;
						tagSignTaskDetailInfo info = JsonUtils.fromJson(json, tagSignTaskDetailInfo.class);
						// A detail counts as valid only with a download URL; otherwise the page
						// stays invisible and only a toast appears.
						if (info != null && !TextUtils.isEmpty(info.UrlDownload)) {
							bindDetail(info);
						} else {
							ToastUtil.getInstance().show(R.string.toast_error_data_analyze, 0);
						}
					}
				});
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil.debug("tag", "SignTaskInforActivity onRestart()");
		// Each return to this page re-checks the stored task record.
		checkTaskStatus(false);
	}
	
	/**
	 * Set once the finished-task dialog has been shown, so later checks from onRestart, message
	 * 10001 or bus events do nothing.
	 */
	private boolean finished;
	/**
	 * When isGetSaveDirFailed is true and no record exists, a fresh record is also written through
	 * showNetVerify.
	 */
	private synchronized void checkTaskStatus(boolean isGetSaveDirFailed) {
		if (finished) {
			return;
		}
		
		if (!TextUtils.isEmpty(appId)) {
			TaskRecord task = DoTaskManager.getInstance().getRecord(appId);
			if (task != null) {
				// Status 1 opens the task dialog once; any other status only repeats the
				// in-progress toast.
				if (task.status == 1) {
					showTaskDialog(task);
					finished = true;
				} else {//其他状态都提示任务正在进行中
					ToastUtil.getInstance().show("任务正在进行中，请点击“签到应用”继续完成！", 1);
				}
			} else if (isGetSaveDirFailed) {
				ToastUtil.getInstance().show("任务正在进行中，请点击“签到应用”继续完成！", 1);
				showNetVerify();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-queries the download state on each resume and hides again the open tip shown after
		// install completes.
		if (downloadTask != null) {
			downloadTask.getState();
			openTipView.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the stored records with one fresh type-2 record for this task, carrying usedTime
	 * over only from an old record with the same id, type 2 and status 0: such a record with
	 * usedTime 40 keeps 40, one with status 1 restarts at 0. usedTime must be read before clear()
	 * runs.
	 */
	private void showNetVerify() {
		TaskRecord task = DoTaskManager.getInstance().getRecord(taskDetail.IDTask);
		int progress = 0;
		if (task != null && task.type == 2 
				&& task.status == 0) {
			progress = task.usedTime;
		}
		
		DoTaskManager.getInstance().clear();
		
		task = new TaskRecord();
		task.taskId = taskDetail.IDTask;
		task.usedTime = progress;
		task.appName = taskDetail.AppName;
		task.gold = taskDetail.Gold;
		task.doneScore = taskDetail.DoneScore;
		task.type = 2;
		task.startTime = System.currentTimeMillis();
		task.requestTime = taskDetail.RequestTime;
		task.packageName = taskDetail.CredentialID;
		task.status = 0;
		DoTaskManager.getInstance().addRecord(task);
		DoTaskManager.getInstance().save();
	}
	
	/**
	 * Confirming removes the record by app id and package name, then showSaveFailed ends the
	 * download and closes the page; types other than 1 and 2 show an empty label.
	 */
	private void showTaskDialog(final TaskRecord task) {
		DialogBuilder builder = new DialogBuilder(this);
		builder.setup(10, new DialogListener() {
			
			@Override
			public void onConfirm() {
				builder.dismiss();
				DoTaskManager.getInstance().removeRecord(appId, task.packageName);
				showSaveFailed();
			}
		});
		String type = "";
		if (task.type == 1) {
			type = "试玩";
		} else if (task.type == 2) {
			type = "签到";
		}
		builder.setTaskInfo(type, task.appName, task.gold, task.doneScore);
		
		builder.show();
	}
	
	private void bindDetail(tagSignTaskDetailInfo detail) {
		taskDetail = detail;
		rootView.setVisibility(View.VISIBLE);
		
		// Type 1 marks the logo request; downloadListener applies a bitmap only for type 1.
		ImageLoader.getInstance().load(new DownloadRequest(taskDetail.Logo, 
				1, 0, 0, 0), downloadListener);
		nameView.setText(String.format(getResources().getString(R.string.signtask_appname), 
				taskDetail.AppName));
		rmbView.setText(taskDetail.Gold);
		if (TextUtils.isEmpty(taskDetail.finishStep)) {
			stepView.setText("数据错误");
		} else {
			stepView.setText(Html.fromHtml(taskDetail.finishStep));
		}
		
		DownloadManager.getInstance().saveAppInfo(taskDetail.IDTask, taskDetail.AppName, 
				taskDetail.CredentialID);
		downloadTask = DownloadManager.getInstance().obtainTask(taskDetail.IDTask, 
				taskDetail.CredentialID, taskDetail.UrlDownload, 2);
		// The handler is attached before getState, the same order showSaveSuccess uses when it
		// restores the handler after error 51.
		downloadTask.setContext(this);
		downloadTask.setHandler(handler);
		downloadTask.getState();
		
		downloadTask.setActivity(this);

		DownStatusClickListener l = new DownStatusClickListener();
		downStatusView.setOnClickListener(l);
		
		signListLayout.removeAllViews();
		if (taskDetail.SignDetail != null && taskDetail.SignDetail.size() > 0) {
			int size = taskDetail.SignDetail.size();
			// Keeps the last index whose State is 1, not the first.
			for (int i=0; i<size; i++) {
				if (taskDetail.SignDetail.get(i).State == 1) {
					currentSignIndex = i;
				}
			}
			
			/**当前签到位置不小于2时，默认隐藏之前的数据，点击view才显示*/
			if (currentSignIndex < 2) {
				for (int i=0; i<size; i++) {
					ViewSignItem item = new ViewSignItem(getApplicationContext());
					// Only the final entry is flagged true.
					if ((i + 1) == size) {
						item.setData(taskDetail.SignDetail.get(i), true);
					} else {
						item.setData(taskDetail.SignDetail.get(i), false);
					}
					signListLayout.addView(item);
				}
			} else {
				// Earlier entries stay hidden until the expand row is tapped.
				expandLayout.setVisibility(View.VISIBLE);
				expandLayout.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						loadQQAppId();
					}
				});
				
				// Starts one entry before the current one: with 6 entries and currentSignIndex 3,
				// indices 2 to 5 show, and loadQQAppId later inserts 0 and 1 above them.
				for (int i=(currentSignIndex - 1); i<size; i++) {
					ViewSignItem item = new ViewSignItem(getApplicationContext());
					if ((i + 1) == size) {
						item.setData(taskDetail.SignDetail.get(i), true);
					} else {
						item.setData(taskDetail.SignDetail.get(i), false);
					}
					signListLayout.addView(item);
				}
			}
		} else {
			// With no entries the list area is hidden entirely.
			signListLayout.setVisibility(View.GONE);
		}
		
		statusUpdater.refreshStatus(taskDetail.CredentialID);
	}
	
	/**
	 * Inserts entries 0 to currentSignIndex-2 each at its own position, restoring full order above
	 * the rows already shown; hiding the expand row first means this runs only once.
	 */
	private void loadQQAppId() {
		expandLayout.setVisibility(View.GONE);
		
		for (int i=0; i<(currentSignIndex - 1); i++) {
			ViewSignItem item = new ViewSignItem(getApplicationContext());
			item.setData(taskDetail.SignDetail.get(i), false);
			signListLayout.addView(item, i);
		}
	}
	
	/**
	 * The tag holds the last state code handleMessage wrote: 1 waiting, 3 complete or installing,
	 * 5 installed, 6 failed; 2 (downloading) and anything else do nothing.
	 */
	class DownStatusClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.downStatus) {
				int type = (Integer)v.getTag();
				switch(type) {
				case 2:
					break;
					
				case 1:
					// The button stays disabled until the next state message re-enables it through
					// updateDownButton.
					DownloadManager.getInstance().startDownload(taskDetail.IDTask, false);
					checkRootAndGet();
					if (downProgress.getVisibility() != View.VISIBLE) {
						downProgress.setVisibility(View.VISIBLE);
					}
					downStatusView.setClickable(false);
					downStatusView.setBackgroundResource(0);
					break;

				case 3:
					// With a hold-install image, install waits for onHoldInstallClosed; otherwise
					// install starts now and tag -1 sends later clicks to the default branch.
					Bitmap bitmap = getHoldInstallBitmap();
					if (bitmap != null) {
						showHoldInstallDialog(bitmap);
					} else {
						DownloadManager.getInstance().install(taskDetail.IDTask);
						downStatusView.setTag(-1);
					}
					
					break;
					
				case 5:
					// Tag 5 launches the installed app through makeStatusBarTransparent.
					makeStatusBarTransparent();
					break;
					
				case 6:
					// Retry after a failed download: same as case 1 but without the root dialog.
					DownloadManager.getInstance().startDownload(taskDetail.IDTask, false);
					if (downProgress.getVisibility() != View.VISIBLE) {
						downProgress.setVisibility(View.VISIBLE);
					}
					downStatusView.setClickable(false);
					downStatusView.setBackgroundResource(0);
					break;
					
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Converts bytes to MB with one decimal: 5242880 of 20971520 gives "下载中 5.0MB/20.0MB"; a max
	 * of 0 or less gives just "下载中".
	 */
	public String formatDownloadText(int current, int max) {
		if (max > 0) {
			return "下载中 " + String.format("%.1f", ((current*1.0f/1024) / 1024))
					+ "MB"
					+ "/" + String.format("%.1f", (max * 1.0f/1024) / 1024)
					+ "MB";
		} else {
			return "下载中";
		}
	}
	
	/**
	 * Returns per-mille, not percent: 512 of 2048 gives 250.
	 */
	public int calcPercent(int current, int max) {
		return (int) ((current * 1.0 / max) * 1000);
	}
	
	/**
	 * Starts at -1 so the first progress message always updates the text and bar.
	 */
	private int progressPercent = -1;//下载进度（千分比）
	
	DownloadTask downloadTask;
	
	/**任务详情获取失败时提示并关闭页面*/
	final void getSaveDirectory() {
		// Posts event 6 with type 2 and the task id before the dialog; both buttons then
		// unregister and close the page.
		EventBus.getInstance().post(6, 2, 0, appId);
		DialogBuilder builder = new DialogBuilder(this);
		builder.setup(2, new DialogListener() {
			
			@Override
			public void onCancel() {
				builder.dismiss();
				EventBus.getInstance().unregister(SignTaskInforActivity.this);
				ActivityNav.finish(SignTaskInforActivity.this);
			}
			
			@Override
			public void onConfirm() {
				builder.dismiss();
				EventBus.getInstance().unregister(SignTaskInforActivity.this);
				ActivityNav.finish(SignTaskInforActivity.this);
			}
		});

		builder.setLoadFailedContent();
		builder.show();
	}
	
	/**结束任务并关闭页面*/
	final void showSaveFailed() {
		// Unregistering and detaching the handler first stop further events and state messages
		// before records are removed and the page finishes; the detail's record is removed only
		// once a detail has loaded.
		EventBus.getInstance().unregister(this);
		DownloadManager.getInstance().removeTask(appId);
		if (downloadTask != null) {
			downloadTask.setHandler((Handler)null);
			downloadTask.setActive(false);
		}
		if (taskDetail != null) {
			DoTaskManager.getInstance().removeRecord(taskDetail.IDTask, taskDetail.CredentialID);
		}
		DoTaskManager.getInstance().reset();
		ActivityNav.finish(SignTaskInforActivity.this);
	}

	/**
	 * The handler is detached before the request; on error 51 it is reattached and the state
	 * re-queried so the page keeps updating, while -1 and success post event 9 or 7 and end
	 * through showSaveFailed.
	 */
	private void showSaveSuccess() {
		if (downloadTask != null) {
			downloadTask.setHandler((Handler)null);
			downloadTask.setActive(false);
		}
		
		showLoadingWithTitle("giveup", 1);
		Map<String, String> map = new HashMap<>();
		map.put("id", appId);
		map.put("type", "2");
		HttpClient.getInstance().post(this, 
				ApiConfig.baseUrl + "giveup", 
				RequestParams.encrypt(map, "YOUR_ENCRYPT_KEY"),
				new NetCallback() {
					
					@Override
					public void onFailure(int ret, String desc, RequestParams request) {
						super.onFailure(ret, desc, request);
						showMessageDialog("giveup");
						if (ret == -1) {
							EventBus.getInstance().post(9, 2, 0, appId);
							showSaveFailed();
						} else if (ret == 51) {
							if (downloadTask != null) {
								downloadTask.setHandler(handler);
								downloadTask.getState();
							}
							RootUtils.handleRequestError("giveup", 1, SignTaskInforActivity.this, 
									request);
						}
					}
					@Override
					public void onSuccess(Object object) {
						showMessageDialog("giveup");
						
						EventBus.getInstance().post(7, 2, 0, appId);
						showSaveFailed();
					}
				});
	}
		
	@Override
	public void onRefresh() {
		DialogBuilder builder = new DialogBuilder(this);
		builder.setup(1, new DialogListener() {

			@Override
			public void onCancel() {
				super.onCancel();
				builder.dismiss();
				showSaveSuccess();
			}

			@Override
			public void onConfirm() {
				super.onConfirm();
				builder.dismiss();
			}
		});
		if (downloadTask != null) {
			if (downloadTask.isDownloading()) {
				builder.setGiveUpState(true, false);
			} else {
				builder.setGiveUpState(false, false);
			}
		} else {
			builder.setGiveUpState(false, false);
		}

		builder.show();
	}

	@Override
	public void onHoldInstallClosed() {
		super.onHoldInstallClosed();
		// Install resumes after the hold-install dialog only when the download state is 3 and a
		// detail is loaded.
		if (downloadTask != null && downloadTask.getState() == 3
				&& taskDetail != null) {
			DownloadManager.getInstance().install(taskDetail.IDTask);
		}
	}

	@Override
	public void onNetworkChanged(boolean hasAction) {
	}

	/**autoDown为1时自动点击一次下载按钮*/
	private void autoClickDownload() {
		if (!TextUtils.isEmpty(autoDown) && autoDown.equals("1")) {
			// Reset before performClick, so a later state 1 or a failure with obj false cannot
			// trigger a second automatic click.
			autoDown = "0";
			downStatusView.performClick();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never closes the page directly; it opens the give-up dialog and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onRefresh();
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		/**
		 * 等待下载
		 */
		case 1:
			downProgress.setVisibility(View.VISIBLE);
			downStatusView.setText("下载");
			downStatusView.setTag(msg.what);
			
			updateDownButton(true);
			
			autoClickDownload();
			break;

		/**
		 * 下载中
		 */
		case 2:
			// Text and bar change only when the per-mille value changes, which limits redraws.
			int percent = calcPercent(msg.arg1, msg.arg2);
			if (progressPercent != percent) {
				downStatusView.setText(formatDownloadText(msg.arg1, msg.arg2));
				progressPercent = percent;
				downProgress.setProgress(percent);
			}
			downStatusView.setTag(msg.what);
			break;

		/**
		 * 下载完成
		 */
		case 3:
			downProgress.setVisibility(View.INVISIBLE);
			downStatusView.setText("安装");
			downStatusView.setTag(msg.what);

			updateDownButton(true);
			DownloadManager.getInstance().releaseTask(taskDetail.IDTask);
			break;

		/**
		 * 安装中
		 */
		case 4:
			downProgress.setVisibility(View.INVISIBLE);
			downStatusView.setText("安装中");
			downStatusView.setClickable(false);
			downStatusView.setBackgroundResource(R.drawable.selector_shape_red);
			// Tag 3 routes any later click to the install branch.
			downStatusView.setTag(3);
			DownloadManager.getInstance().releaseTask(taskDetail.IDTask);
			break;

		/**
		 * 安装完成
		 */
		case 5:
			if (RootUtils.isShowOpenTip(getApplicationContext())) {
				openTipView.setVisibility(View.VISIBLE);
			}
			downProgress.setVisibility(View.INVISIBLE);
			downStatusView.setText("签到应用");
			downStatusView.setTag(msg.what);

			updateDownButton(true);
			DownloadManager.getInstance().releaseTask(taskDetail.IDTask);
			break;

		/**
		 * 下载失败
		 */
		case 6:
			downStatusView.setText("下载");
			downProgress.setProgress(calcPercent(msg.arg1, msg.arg2));
			downStatusView.setTag(msg.what);
			
			updateDownButton(true);

			try {
				// obj must be a Boolean; otherwise the exception is swallowed and neither the fail
				// tip nor the automatic retry happens.
				if ((Boolean) msg.obj) {
					RootUtils.showDownloadFailTip(SignTaskInforActivity.this);
				} else {
					autoClickDownload();
				}
			} catch (Exception e) {
				
			}
			break;

		case 10001:
			checkTaskStatus(false);
			break;

		case 10000:
			// arg1 1 means root was granted.
			saveRootFlag(msg.arg1 == 1 ? true : false);
			break;
			
		default:
			break;
		}
		
		return false;
	}
	
	/**
	 * true gives the red clickable style, false the gray disabled one.
	 */
	private void updateDownButton(boolean canClick) {
		if (canClick) {
			downStatusView.setBackgroundResource(R.drawable.selector_shape_red);
			downStatusView.setClickable(true);
		} else {
			downStatusView.setBackgroundResource(R.drawable.bg_shape_clickunable_gray);
			downStatusView.setClickable(false);
		}
	}
	
	private void checkRootAndGet() {
		

		// The dialog appears only when RootUtils asks for it; the root request runs on a
		// background thread and reports through message 10000 so the flag is saved on the
		// handler's thread.
		boolean isShowRootGet = RootUtils.isShowRootGet();
		LogUtil.debug("tag", "isShowRootGet=="+isShowRootGet);
		if (isShowRootGet) {
			DialogBuilder builder = new DialogBuilder(this);
			builder.setup(1, new DialogListener() {
				
				@Override
				public void onCancel() {
					builder.dismiss();
				}
				
				@Override
				public void onConfirm() {
					new Thread() {
						
						@Override
						public void run() {
							boolean isGetRoot = DeviceUtils.requestRoot(getApplicationContext());
							Message msg = new Message();
							msg.what = 10000;
							if (isGetRoot) {
								msg.arg1 = 1;
							} else {
								msg.arg1 = 0;
							}
							handler.sendMessage(msg);
						};
					}.start();
					builder.dismiss();
				}
				
				@Override
				public void onClose() {
					builder.dismiss();
				}
			});
			builder.setRootContent();
			builder.show();
		}
		
	}
	
	/**
	 * Only a granted result is written; false leaves any stored value as it is.
	 */
	public void saveRootFlag(boolean isGet) {
		if (isGet) {
			SpHelper.getInstance().putBoolean("hasGetRoot", 
					isGet);
		}
	}

	public void makeStatusBarTransparent() {
		// Marks the app opened, writes a fresh task record, launches the package and starts task
		// monitoring for it.
		statusUpdater.refreshStatus(taskDetail.CredentialID);
		DownloadManager.getInstance().markOpened(taskDetail.IDTask);
		showNetVerify();
		
		DeviceUtils.launchApp(SignTaskInforActivity.this, taskDetail.CredentialID);
		
		AppConfig.runningPackage = taskDetail.CredentialID;
		ZKApplication.getInstance().startTaskMonitor();
		
		// After 1000 ms the required seconds are shown, falling back to a toast if TipManager
		// throws.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try {
					TipManager.getInstance().show(
							"请深度体验任务" + taskDetail.RequestTime + "秒！", 1);
				} catch (Exception e) {
					ToastUtil.getInstance().show(
							"请深度体验任务" + taskDetail.RequestTime + "秒！", 1);
				}
			}
		}, 1000);
	}

	@Override
	public void onEvent(int type, int arg1, int arg2, Object object) {
		if (type == 2) {
			if (arg1 == 2 && !isFinishing()) {
				checkTaskStatus(false);
			}
		} else if (12 == type) {
			shareImageToWechat(object.toString());
		} else if (13 == type) {
			statusUpdater.refreshStatus(object.toString());
		}
	}
	
	private void shareImageToWechat(String packageName) {
		// Nothing happens before a detail with a package id has loaded, or when the package
		// differs.
		if (taskDetail != null && !TextUtils.isEmpty(taskDetail.CredentialID)) {
			LogUtil.debug("tag", "packageName===" + packageName + ",data.CredentialID==" + taskDetail.CredentialID);
			if (packageName.equals(taskDetail.CredentialID)) {
				statusUpdater.showStatus(this, packageName);
			}
		}
	}
	
	/**
	 * Only the logo bitmap is applied; errors and progress are ignored.
	 */
	DownloadCallback downloadListener = new DownloadCallback() {
		
		@Override
		public void onError(DownloadRequest request, int total) {
			
		}
		
		@Override
		public void onSuccess(DownloadRequest request, Bitmap bitmap) {
			if (request.type == 1) {
				iconView.setImageBitmap(bitmap);
			}
		}
		
		@Override
		public void onProgress(DownloadRequest request, int progress) {
		}
	};
}

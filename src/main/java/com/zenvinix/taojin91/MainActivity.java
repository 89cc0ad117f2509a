/*
 * Hosts the app's main screen: four tab views share one content layout and are swapped by
 * switchTab, while every request reply and app event arrives through onResult, keyed by a numeric
 * request code. onCreate must bind the title bar, bottom bar and content layout before
 * initServices runs, because initServices posts its delayed startup tasks on those views and sends
 * the first server requests. The tab views 0 to 2 are cached and rebuilt from the flags in
 * isNeedRefluseArray and the times in timeArray, which markTabDirty sets. Push data waits in
 * AppConfig.pairBuffer until onResume feeds it to onResult as code 232. release undoes the
 * receiver, timer, callback and alarm that the setup installed.
 */
package com.zenvinix.taojin91;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import cn.dow.android.DOW;
import cn.sharesdk.framework.ShareSDK;

import com.zalneren.file.FileUtils;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagNoviceProc;
import com.zenvinix.taojin91.data.tagPersonalCenterData;
import com.zenvinix.taojin91.download.DownloadManager;
import com.zenvinix.taojin91.storage.AppMonitor;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.event.ActivityRequestStack;
import com.zenvinix.taojin91.util.DeviceUtils;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.DebugLog;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.ui.activitycenter.ActivityDetailActivity;
import com.zenvinix.taojin91.ui.activitycenter.ActivityRedpacket;
import com.zenvinix.taojin91.ui.activitycenter.EverdayShareActivity;
import com.zenvinix.taojin91.ui.activitycenter.LotteryActivity;
import com.zenvinix.taojin91.ui.activitycenter.LottoActivity;
import com.zenvinix.taojin91.ui.activitycenter.ShowOrderDetailActivity;
import com.zenvinix.taojin91.ui.activitycenter.TabActivityCenter;
import com.zenvinix.taojin91.ui.awardcenter.AwardDetailsActivity;
import com.zenvinix.taojin91.ui.awardcenter.TabAwardCenter;
import com.zenvinix.taojin91.ui.listeners.TopRightCallback;
import com.zenvinix.taojin91.ui.login.LoginActivity;
import com.zenvinix.taojin91.ui.login.LoginManager;
import com.zenvinix.taojin91.ui.personalcenter.PersonclCenterActivity;
import com.zenvinix.taojin91.ui.personalcenter.TabNewPersonalCenter;
import com.zenvinix.taojin91.ui.taskhall.NewTaskView;
import com.zenvinix.taojin91.ui.taskhall.TabTaskHallViewNew;
import com.zenvinix.taojin91.ui.taskhall.TaskHallActivity;
import com.zenvinix.taojin91.uls.ScreenMonitorReceiver;
import com.zenvinix.taojin91.view.BottomBar;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.TopTitle;
import com.taojinzhu.DevInit;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements ResultCallback {

	/**
	 * Set by the first code-210 reply and cleared only in relaunch, so repeated 210 replies while
	 * it is true start no second login.
	 */
	public static boolean reloginPending;

	/**
	 * Base time for the popup check in onResume; initServices sets it to the moment the update
	 * task fires, so the popup waits at least one more second.
	 */
	private long ago;
	
	/**
	 * Replaced on each onCreate; static so code outside the activity can post to the current
	 * instance's main-thread handler.
	 */
	public static Handler handler;
	
	LoginManager loginMan;

	// 顶部layout
	TopTitle topTitle;

	private BottomBar rg_bottombar;

	private RelativeLayout contentLayout;
	// 活动中心
	private TabActivityCenter view1;
	// 个人中心
	private TabNewPersonalCenter view2;
	// 奖品中心
	private TabAwardCenter view3;
	// 领金豆
	private TabTaskHallViewNew view4;

	/**
	 * Set true and then cleared in the same initServices call, so InitDelayTask is posted on every
	 * call, including a relaunch.
	 */
	private boolean isDelayDowningFirst;

	// 界面切换中用到的变量
	private int tabIndex = -1;
	/**
	 * Per-tab timestamps for indexes 0 to 2, written by markTabDirty and compared in switchTab
	 * against AppConfig.lastSyncTime in seconds.
	 */
	public long timeArray[] = new long[3];
	/**
	 * 1 means the tab view is rebuilt on its next switch; 0 keeps the cached view. The first
	 * switch builds the view anyway, because the view is still null.
	 */
	public  int isNeedRefluseArray[] = { 1, 1, 1 };
	private Timer timer;
	// 安装包监听器
	private PackageInstallReceiver pctReciver;
	/**
	 * Handed to PackageInstallReceiver in initServices, so install broadcasts reach this activity
	 * through MainIntentConsumer.
	 */
	private IntentConsumer _packInstallListener = new MainIntentConsumer(this);

	public static int[] dimens = new int[2];

	// 发送用户是否报名
	public static void sendSignup(String text) {
		// Sent without a callback under code 329; onResult has no case for 329, so this activity
		// ignores the reply.
		Map<String, String> params = new HashMap<String, String>();

		params.put("sid", "" + AppConfig.nickName);
		params.put("uid", "" + AppConfig.userAccount);
		params.put("baoming", "" + text);

		RequestManager.getInstance().sendRequest(
				329, "loginUI/postBaoming", params);
	}


	// 上报push相关信息的统计结果
	private static void reportPushStat(String act, String operate, String num) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("Act", act);
		param.put("Operate", operate);
		param.put("Number", num);
		// Sends the current AppConfig.readTimeout as "mid" and then zeroes it, so each value is
		// reported only once.
		param.put("mid", "" + AppConfig.readTimeout);
		AppConfig.readTimeout = 0;

		RequestManager.getInstance().sendRequest(
				207, "c=OtherUI&m=BaiduPush",
				param);
	}

	// 获取快速下载配置
	static void requestSpeedDownloadConfig(MainActivity activity) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", "" + AppConfig.nickName);
		// Uses a dedicated callback object, so the reply is handled by SpeedDownloadConfigCallback
		// and not by onResult.
		RequestManager.getInstance().sendRequestWithCallback(325,
				"activity/getSpeedDownloadConfig", params,
				new SpeedDownloadConfigCallback(activity));
	}

	/**
	 * Lets the old view of tab 0, 1 or 2 drop its listeners before switchTab removes it and builds
	 * a new one. Tab 3 needs no case, because switchTab removes that view on every switch away
	 * from it.
	 */
	private void refreshTab(int id) {
		switch (id) {
		case 0:// 领金豆
			if (view4 != null) {
				view4.release();
			}
			break;
		case 1:// 活动
			if (view1 != null) {
				view1.unregisterListener();
			}
			break;
		case 2:// 奖品中心
			if (view3 != null) {
				view3.unregisterCallbacks();
			}
			break;
		default:
			break;
		}
	}

	// 获取欢迎页logo
	static void requestWelcomeLogo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		// The code-205 reply clears WelLogoDataModel, refills it from the JSON and saves it, but
		// only if the model already exists.
		RequestManager.getInstance().sendRequest(205,
				"c=GoldWashingUI&m=GetWelcomeLogo", params);
	}

	/**
	 * Needs topTitle and contentLayout to be bound first, since it posts delayed tasks on both. It
	 * is called from onCreate and from relaunch.
	 */
	private void initServices() {
		AppConfig.isRunning = false;
		// 分享的初始化
		ShareSDK.initSDK(this);

		// The store must be initialised before loadUserInfo and before the lastUseInfor read
		// further down.
		SettingStore.getInstance().init(getApplicationContext());
		SettingStore.getInstance().loadUserInfo();
		// 初始化下载接口服务
		DownloadManager.getInstance().init(this);
		DeviceUtils.setCurrentActivity(this);

		// 初始化图片加载工具
		BitmapLoader.getInstance().init(this);

		// 注册安装包监听器
		pctReciver = new PackageInstallReceiver(_packInstallListener);
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_PACKAGE_ADDED);
		// Package-added broadcasts carry a package: data URI, and a filter without that scheme
		// would not match them.
		intentFilter.addDataScheme("package");
		registerReceiver(pctReciver, intentFilter);

		AppMonitor.getInstance().start2(AppConfig.appContext);

		// 启动重复的alarm
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(getApplicationContext(), ScreenMonitorReceiver.class);
		PendingIntent operation = PendingIntent.getBroadcast(
				getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC alarms do not wake the device. The first one fires 10 s from now and then every 10
		// s. release cancels it by building an identical PendingIntent (same receiver class,
		// request code 0).
		alarm.setRepeating(AlarmManager.RTC,
				System.currentTimeMillis() + 10000L,
				10000L, operation);

		Map<String, String> param = new HashMap<String, String>();
		param.put("sid", AppConfig.nickName);
		param.put("sys", "Android");
		// The code-208 reply overwrites AppConfig.serverHost with "Ip:Port", and only when both
		// fields are non-empty.
		RequestManager.getInstance().sendRequest(
				208, "c=OtherUI&m=ServerIp",
				param);
		// The user's gold: onResult 153 keeps it in AppConfig.pageIndex, which bets and rewards use.
		NewTaskView.refreshUserInfo();

		String lastUseAppInfor = SettingStore.getInstance().getString2(
				"lastUseInfor", "");
		// Cleared right after reading, so the previous session's record is reported at most once.
		SettingStore.getInstance().putString("lastUseInfor", "");
		DebugLog.logLong("tag", "lastUseAppInfor===" + lastUseAppInfor);

		if (!TextUtils.isEmpty(lastUseAppInfor)) {
			// Expected form is loginTime@%duration@%network. For example, "t0@%120@%wifi" is sent
			// as logintime=t0, timelong=120, network=wifi. A string that splits into any count
			// other than 3 is dropped silently.
			String[] temp = lastUseAppInfor.split("@%");
			if (temp.length > 0) {
				if (temp.length == 3) {
					String activeType = temp[2].trim();
					String useLongTime = temp[1].trim();
					String loginTime = temp[0].trim();
					Map<String, String> lastUseAppInforParams = new HashMap<String, String>();
					lastUseAppInforParams.put("sid", AppConfig.nickName);
					lastUseAppInforParams.put("timelong", useLongTime);
					lastUseAppInforParams.put("network", activeType);
					lastUseAppInforParams.put("logintime", loginTime);
					RequestManager.getInstance().sendRequest(
							202,
							"c=LoginUI&m=Logout", lastUseAppInforParams);
				}
			}
		}

		// The invite-code check runs only for a logged-in user whose nickname is still empty.
		if (DM.LoginData != null
				&& DM.LoginData.getNickName().length() == 0) {
			checkInviteCode();
		}

		// Runs after checkInviteCode, so one of the three marker paths is created whenever none
		// existed yet, even when no code was submitted.
		ensureMarkerFile();

		isDelayDowningFirst = true;
		if (isDelayDowningFirst)// 延时10秒执行初始化任务
		{
			contentLayout.postDelayed(new InitDelayTask(this), 10000L);
			isDelayDowningFirst = false;
		}

		// 延时5秒任务
		contentLayout.postDelayed(new LogoTask(this), 5000L);

		ago = System.currentTimeMillis();
		// A pending update with version text schedules UpdateDelayTask after Update.Delay seconds
		// and UpdateDoneTask at least 2.5 s later. For example, Delay 1 gives max = 1500, which is
		// raised to 2500, so ago moves 2.5 s ahead.
		if (DM.LoginData != null && DM.LoginData.Update != null && !TextUtils.isEmpty(DM.LoginData.Update.Ver)) {
			topTitle.postDelayed(new UpdateDelayTask(this), DM.LoginData.Update.Delay * 1000L);
			long max = DM.LoginData.Update.Delay * 1000L + 500L;
			if (max < 2500L)
				max = 2500L; // 保底2.5s
			ago += max;
			topTitle.postDelayed(new UpdateDoneTask(this), max);
		} else {
			ago += 2500L;
			topTitle.postDelayed(new DefaultUpdateTask(this), 2500L);
		}

		topTitle.postDelayed(new BannerTask(this), 1000L);
		// Banner and popup tasks both fire 1 s after setup.
		topTitle.postDelayed(new PopupTask(this), 1000L);
		// Code 231 reaches onResult, which starts or stops push work according to the S_NOTIFY
		// setting.
		RequestManager.getInstance().notifyCallbacks(231, 0, null);
		// 开始定时器
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new PeriodicTask(this), 0L, 2000L);
		}
	}

	// 检测邀请码
	private void checkInviteCode() {
		// Checks three hidden paths in turn. If any exists the loop stops; only when the last one
		// is also missing does it try to submit the bundled invite code.
		String[] fileArr = { ".passion123", ".bigsmile", ".eternitylove" };
		for (int i = 0; i < fileArr.length; i++) {
			String fielPath = Environment.getExternalStorageDirectory()
					.getPath() + File.separator + fileArr[i];
			boolean isFileExsist = Utils.fileExists(fielPath);
			if (isFileExsist) {
				break;
			} else if (!isFileExsist && i == (fileArr.length - 1)) {
				String code = readFriCode();
				// The code is skipped if it is empty or "0", or if cookieToken or cityName differ
				// from the expected values.
				if (code != null && code.length() > 0 && !code.equals("0")) {
					if (!AppConfig.cookieToken
							.equals("com.zenvinix.taojin91")) {
						break;
					}
					if (!AppConfig.cityName.equals("91淘金")) {
						break;
					}

					Map<String, String> params = new HashMap<String, String>();
					params.put("sid", AppConfig.nickName);
					params.put("code", code);
					RequestManager.getInstance().sendRequest(
							212,
							"c=MyCenterUI&m=SubmitFriendshipCode2", params);
					// Picks one of the three names at random (for example 0.7 × 3 = 2.1, so index
					// 2) and creates it as a directory, so later launches find a marker and do not
					// resubmit.
					Integer randomNum = (int) (fileArr.length * Math.random());
					String finalPath = Environment.getExternalStorageDirectory()
							.getPath() + File.separator + fileArr[randomNum];
					DeviceUtils.ensureDirectory(finalPath);
				}
			}
		}
	}

	/**
	 * Returns the first line of the "fricode" asset without "code=" and trimmed. Any failure,
	 * including a missing asset or an empty file (a null line), gives "".
	 */
	private String readFriCode() {
		String code = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(contentLayout
					.getResources().getAssets().open("fricode"));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = bufReader.readLine();
			code = line.replace("code=", "").trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Same existence check as checkInviteCode; when none of the three paths exists, one of them is
	 * created at random.
	 */
	private static void ensureMarkerFile() {
		String[] fileArr = { ".passion123", ".bigsmile", ".eternitylove" };
		for (int i = 0; i < fileArr.length; i++) {
			String fielPath = Environment.getExternalStorageDirectory()
					.getPath() + File.separator + fileArr[i];
			boolean isFileExsist = Utils.fileExists(fielPath);
			if (isFileExsist) {
				break;
			} else if (!isFileExsist && i == (fileArr.length - 1)) {
				Integer randomNum = (int) (fileArr.length * Math.random());
				String finalPath = Environment.getExternalStorageDirectory()
						.getPath() + File.separator + fileArr[randomNum];
				DeviceUtils.ensureDirectory(finalPath);
			}
		}
	}

	private void resetBottomBar() {
		// 每次初始化都是从0开始
		rg_bottombar.selectTab(0);
	}

	/**
	 * Runs the same setup as onCreate. reloginPending is cleared first so that a later 210 reply can
	 * start another login.
	 */
	public final void relaunch() {
		reloginPending = false;
		LoginManager.initAppInfo(this);
		
		initServices();
		// The bottom bar's index is reset before tab 0 is selected again on relaunch.
		rg_bottombar.currentIndex = -1;
		// 重启app,那就是要从首页开始(领金豆)显示
		resetBottomBar();
	}

	/**
	 * 设置页面右上角初始状态，及是否显示
	 */
	public final void setTitleRight(int id) {
		if (topTitle != null) {
			topTitle.setTitleRight(id);
		}
	}

	/**
	 * 切换主页面，4个tab(领金豆、活动中心、奖品中心、个人中心)
	 * 
	 * @param tab
	 *            要切换到的页面标识
	 * @param title
	 *            页面标题内容
	 */

	public final  void switchTab(int tab, int title) {
		// The time is taken once, so all three staleness checks below compare against the same
		// instant.
		long currentTime =  System.currentTimeMillis();
		// 切换前的tab
		int oldTab = tabIndex;
		// tabIndex is updated before the null-view check, so an early return still records the
		// requested tab.
		tabIndex = tab;
		// The personal-center listener is dropped on every switch, even when switching to tab 3,
		// which builds a new view below.
		if (view2 != null) {
			view2.unregisterListener();
		}
		if (contentLayout == null || topTitle == null) {
			return;
		}

		// Tabs 0 to 2 are only hidden and kept for reuse; tab 3's view is removed outright and
		// rebuilt on each visit.
		if (oldTab != -1) {// 隐藏原来存在的view
			switch (oldTab) {
			case 0:
				view4.setVisibility(RelativeLayout.GONE);
				break;
			case 1:
				view1.setVisibility(RelativeLayout.GONE);
				break;
			case 2:
				view3.setVisibility(RelativeLayout.GONE);
				break;
			case 3:
				contentLayout.removeView(view2);
				break;
			default:
				break;
			}
		}

		// The right-side animation shows only on tab 0; every other tab also hides the
		// quick-download icon.
		if (tab != 0) {
			topTitle.hideRightAnim();
			topTitle.hideQuick();
		} else {
			topTitle.showRightAnim();
		}

		topTitle.setTitle(title);
		ActivityRequestStack.getInstance().clear();
		switch (tab) {
		// 切换到【领金豆】
		case 0:
			if (view4 == null) {
				view4 = new TabTaskHallViewNew(this);
				contentLayout.addView(view4);
			} else {
				// A cached view goes stale after AppConfig.lastSyncTime seconds. With 60 s and
				// markTabDirty at T, a return at T+30 s shows the same view, while a return at
				// T+90 s sets the flag and rebuilds the view.
				if (currentTime - timeArray[0] > AppConfig.lastSyncTime * 1000L) {
					isNeedRefluseArray[0] = 1;
				}
				if (isNeedRefluseArray[0] == 1) {
					refreshTab(0);
					contentLayout.removeView(view4);
					view4 = new TabTaskHallViewNew(this);
					contentLayout.addView(view4);
				} else {
					view4.setVisibility(RelativeLayout.VISIBLE);
					view4.setQuickDownIcon();
				}
			}

			break;
		// 切换至【活动中心】
		case 1:
			if (view1 == null) {
				view1 = new TabActivityCenter(this);
				contentLayout.addView(view1);
			} else {

				if (currentTime - timeArray[1] > AppConfig.lastSyncTime * 1000L) {
					isNeedRefluseArray[1] = 1;
				}
				if (isNeedRefluseArray[1] == 1) {
					refreshTab(1);
					contentLayout.removeView(view1);
					view1 = new TabActivityCenter(this);
					contentLayout.addView(view1);
				} else {
					view1.setVisibility(RelativeLayout.VISIBLE);
				}
			}
			break;
		// 跳转至【奖品中心】
		case 2:
			if (view3 == null) {
				view3 = new TabAwardCenter(this);
				contentLayout.addView(view3);
			} else {
				if (currentTime - timeArray[2] > AppConfig.lastSyncTime * 1000L) {
					isNeedRefluseArray[2] = 1;
				}
				if (isNeedRefluseArray[2] == 1) {
					refreshTab(2);
					contentLayout.removeView(view3);
					view3 = new TabAwardCenter(this);
					contentLayout.addView(view3);
				} else {
					// Refreshes the bean count in the title from AppConfig.pageIndex before
					// showing the cached award view.
					setJinDou(AppConfig.pageIndex);
					view3.setVisibility(RelativeLayout.VISIBLE);
				}
			}
			break;
		// 切换至【个人中心】
		case 3:
			view2 = new TabNewPersonalCenter(this);
			contentLayout.addView(view2);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onResult(int what, int result, Object body) {
		switch (what) {
		case 14: {
			// Result 1 is ignored. Results 2 and 3 open tab 1 and pass the same result on as code
			// 71. Results 4 to 6 open tab 0.
			if (rg_bottombar != null && result != 1) {
				if (result == 2) {
					rg_bottombar.selectTab(1);
					RequestManager.getInstance().notifyCallbacks(
							71, result,
							null);
				} else if (result == 3) {
					rg_bottombar.selectTab(1);
					RequestManager.getInstance().notifyCallbacks(
							71, result,
							null);
				} else if (result == 4) {
					rg_bottombar.selectTab(0);
				} else if (result == 5) {
					rg_bottombar.selectTab(0);
				} else if (result == 6) {
					rg_bottombar.selectTab(0);
				}
			}
		}
			break;
		case 153:
			DM.PersonalCenterData = Utils
					.fromJson((JSONObject) body,
							tagPersonalCenterData.class);
			// A failed parse leaves the previous AppConfig.pageIndex in place.
			if (DM.PersonalCenterData != null) {
				AppConfig.pageIndex = DM.PersonalCenterData.Bean;
			}
			break;
		case 205:
			if (DM.WelLogoDataModel != null) {
				DM.WelLogoDataModel.Clear();
				DM.WelLogoDataModel
						.AddFromJSObj((JSONObject) body);
				DM.WelLogoDataModel
						.SaveToSetting(body);
			}
			break;
		case 207: // push统计上报完成，清零计数
			SettingStore.getInstance().putInt("S_PUSH_NUMBER", 0);
			break;
		case 208:
			if (body != null) {
				((JSONObject) body).optString("body");
				// org.json's optString returns "" for a missing key, so the empty-string tests are
				// what decide whether serverHost changes.
				if (((JSONObject) body).optString("Ip") != null
						&& !"".equals(((JSONObject) body).optString("Ip"))) {
					String ip = ((JSONObject) body).optString("Ip");
					if (((JSONObject) body).optString("Port") != null
							&& !"".equals(((JSONObject) body).optString("Port"))) {
						AppConfig.serverHost = ip + ":"
								+ ((JSONObject) body).optString("Port");
					}
				}
			}
			break;
		case 209:
			tagNoviceProc data = Utils.fromJson(
					(JSONObject) body, tagNoviceProc.class);
			if (data != null) {
				Utils.handleNoviceProc(data.Novice, this);
			}
			break;
		case 210: // 登陆信息失效, 重新登陆
			FileUtils.appendLog("main recive requestCode:" + result
					+ " sid is broken");
			// 注意只执行一次重新登陆，后面再收到重复210无需处理
			if (!reloginPending) {
				FileUtils.appendLog("relogin");
				DebugLog.logLong("tag", "重新登陆中。。。。。。。。。。。。");
				reloginPending = true;
				// Open activities are finished first; the single loginMan is created on first use
				// and reused for later relogins.
				finishAllActivities(); // 重新登陆前先退出所有Activity
				if (loginMan == null) {
					loginMan = new LoginManager(this, 2, null, 0L);
				}
				loginMan.login();
			} else {
				FileUtils.appendLog("relogin is already send");
				DebugLog.logLong("tag", "已再重新登陆，不发请求了。。。。。");
			}
			break;
		case 211:
			SettingStore.getInstance().putBoolean(
					"S_SEND_APPNAME", true);
			break;
		case 213:
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = prefs.edit();
			// Storing "ok" stops the code-234 branch from resending the push binding. commit
			// writes synchronously.
			editor.putString("new_bind_flag", "ok");
			editor.commit();
			break;
		case 230: // 注销成功
			// Tears the activity down first; only a non-zero result then opens the login screen.
			this.release();
			if (result != 0) {
				ActivityNavigator.startActivity(this, LoginActivity.class);
			}
			break;
		case 231:
			// Push defaults to enabled when S_NOTIFY was never stored. The device is tagged with
			// AppConfig.countryName as its single tag.
			boolean isNotify = SettingStore.getInstance().getBoolean2(
					"S_NOTIFY", true);
			DebugLog.logDebug("isNotify:" + isNotify);
			if (isNotify) {
				PushSettings.enableDebugMode(this, false);
				if(!PushManager.isPushEnabled(this)) {
					PushManager.resumeWork(this);
					DebugLog.logLong("Tag", "PushManager.resumeWork");
				} else {
					PushManager.startWork(getApplicationContext(), 0,
							"YOUR_BAIDU_PUSH_API_KEY");
					DebugLog.logLong("Tag", "PushManager.startWork");
				}
				List<String> tagLst = new ArrayList<String>();
				tagLst.add(AppConfig.countryName);

				DebugLog.logLong("Tag", "PushManager tag is " + AppConfig.countryName);
				PushManager.setTags(this, tagLst);
			} else {
				PushManager.stopWork(getApplicationContext());
			}
			break;
		// 解析push
		case 232:
			// Body is the two-element AppConfig.pairBuffer passed by onResume: info[0] is the push
			// type and info[1] its target id, where -1 means there is no target.
			if (body instanceof int[]) {
				DebugLog.logDebug("_handler Global.g_push[0]:"
						+ AppConfig.pairBuffer[0]);
				DebugLog.logDebug("_handler Global.g_push[1]:"
						+ AppConfig.pairBuffer[1]);
				int[] info = (int[]) body;
				DebugLog.logDebug("AppId" + info[1]);
				int number = SettingStore.getInstance().getInt2("S_PUSH_NUMBER");

				DebugLog.logDebug("recv push msg amount==" + number);

				// 根据push类型打开对应的页面
				String Id = null;
				// Most types report a click and open the matching screen. For example, type 2 with
				// id 57 reports "jp=57" and opens AwardDetailsActivity with AwardId "57". Types 8,
				// 13 and 14 only switch the bottom tab.
				switch (info[0]) {
				case 0:
					// Type 0 is the cleared state, so on a plain resume only a pending push count
					// is reported, and the code-207 reply resets that count to zero.
					if (number > 0) {
						reportPushStat("localstart", "success", number + "");
					}
					break;
				case 1:// 任务
					if (info[1] != -1) {
						// 点击
						reportPushStat("tj=" + info[1], "click", "" + number);
						Id = info[1] + "";
						ActivityNavigator.startActivity(this,
								TaskHallActivity.class,
								new BasicNameValuePair("TaskType", "1"),
								new BasicNameValuePair("AppId", Id));
					}
					break;
				case 2:// 奖品
					if (info[1] != -1) {
						// 点击
						reportPushStat("jp=" + info[1], "click", "" + number);
						Id = info[1] + "";
						ActivityNavigator.startActivity(this,
								AwardDetailsActivity.class,
								new BasicNameValuePair("AwardId", Id));
					}
					break;
				case 3:
					// 点击
					reportPushStat("ht=" + info[1], "click", "" + number);
					break;
				case 4:// 活动
					if (info[1] != -1) {
						// 点击
						reportPushStat("hd=" + info[1], "click", "" + number);
						Id = info[1] + "";
						ActivityNavigator.startActivity(this,
								ActivityDetailActivity.class,
								new BasicNameValuePair("id", Id));
					}
					break;
				case 5:
					if (info[1] != -1) {
						// 点击
						reportPushStat("sd=" + info[1], "click", "" + number);
						Id = info[1] + "";
						ActivityNavigator.startActivity(this,
								ShowOrderDetailActivity.class,
								new BasicNameValuePair("id", Id),
								new BasicNameValuePair("type", "0"),
								new BasicNameValuePair("status", "3"));
					}
					break;
				case 6:// 乐透
					if (info[1] != -1) {
						// 点击
						reportPushStat("lt=" + info[1], "click", "" + number);
						ActivityNavigator.startActivity(this,
								LottoActivity.class);
					}
					break;
				case 7:
					if (info[1] != -1) {
						// 点击
						reportPushStat("fh=" + info[1], "click", "" + number);
						ActivityNavigator.startActivity(this,
								PersonclCenterActivity.class,
								new BasicNameValuePair("Type", "2"));
					}
					break;
				case 8:
					if (rg_bottombar != null) {
						rg_bottombar.selectTab(0);
					}
					break;

				case 9:// 首页
					// 点击
					reportPushStat("home=" + info[1], "click", "" + number);
					break;
				case 10:
					if (info[1] != -1) {// 抽奖
						reportPushStat("cj=" + info[1], "click", "" + number);
						ActivityNavigator.startActivity(this,
								LotteryActivity.class);
					}
					break;
				case 11:
					if (rg_bottombar != null) {
						rg_bottombar.selectTab(0);
						if (view4 != null) {
							// Ids 0 and 1 both open the task hall's first inner tab; id 2 opens
							// the second, and any other id keeps the current one.
							if (info[1] == 0 || info[1] == 1) {
								view4.switchToTab(0);
							}
							else if (info[1] == 2) {
								view4.switchToTab(1);
							}
						}
					}

					break;
				case 12:
					if (rg_bottombar != null) {
						rg_bottombar.selectTab(1);
						if (view1 != null) {
							switch (info[1]) {
							case 2:
								ActivityNavigator.startActivity(this,
										EverdayShareActivity.class);
								break;
							case 3:
								ActivityNavigator.startActivity(this,
										LottoActivity.class);

								break;
							case 4:
								ActivityNavigator.startActivity(this,
										ActivityRedpacket.class,
										new BasicNameValuePair("from", "1"));
								break;
							case 5:
								// 活动页面页面切换
								view1.setCurrentPage(1);
								break;
							case 6:// 抽奖
								ActivityNavigator.startActivity(this,
										LotteryActivity.class);
								break;
							default:
								break;
							}
						}
					}
					break;
				case 13:
					if (rg_bottombar != null) {
						rg_bottombar.selectTab(2);
					}
					break;
				case 14:
					if (rg_bottombar != null) {
						rg_bottombar.selectTab(3);
					}
					break;
				case 30:
					if (info[1] != -1) {
						reportPushStat("hb=" + info[1], "click", "" + number);
						ActivityNavigator.startActivity(this,
								ActivityRedpacket.class, new BasicNameValuePair(
										"from", "1"));
					}
					break;
				case 31:
					if (info[1] != -1) {
						reportPushStat("gc=" + info[1], "click", "" + number);
					}
					break;
				case 100:
					reportPushStat("k=0", "click", "" + number);
					break;
				default:
					break;
				}
				// Zeroing the buffer turns it back into type 0, so the same push is not handled
				// again on the next resume.
				AppConfig.pairBuffer[0] = 0;
				AppConfig.pairBuffer[1] = 0;
			}
			break;
		case 233:
			if (rg_bottombar != null) {
				rg_bottombar.selectTab(0);
			}
			ActivityNavigator.startActivity(this, TaskHallActivity.class,
					new BasicNameValuePair("TaskType", "2"));
			break;
		case 234: // 收到百度push的user_id和channel_id，未绑定时上报
			DebugLog.logDebug("recv baidu uid");
			// Binding is reported until the code-213 reply stores "ok"; the body is {userId,
			// channelId}.
			if (!"ok".equalsIgnoreCase(PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext())
					.getString("new_bind_flag", ""))) {
				String[] ids = (String[]) body;
				String userId = ids[0];
				String channelId = ids[1];
				Map<String, String> bindParams = new HashMap<String, String>();
				bindParams.put("sid", AppConfig.nickName);
				bindParams.put("user_id", userId);
				bindParams.put("chanal_id", channelId);
				RequestManager.getInstance().sendRequest(213,
						"c=LoginUI&m=BaiduId", bindParams);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置页面标题
	 */
	public final void setTitleRes(int id) {
		if (topTitle != null) {
			topTitle.setTitle(id);
		}
	}

	/**
	 * 设置页面右上角的图片、字样及其点击事件
	 */
	public final void setTitleRight(int id, TopRightCallback callback) {
		if (topTitle != null) {
			topTitle.setTitleRight(id, callback);
		}
	}

	public final void setJinDou(long bean) {
		if (topTitle != null) {
			topTitle.setJinDou(bean);
		}
	}

	/**
	 * 显示顶部快捷下载图标
	 */
	public final void updateTitle() {
		if (topTitle != null) {
			topTitle.showQuick();
		}
	}

	/**
	 * Clears the rebuild flag and stamps the time, so the view at this index stays cached for
	 * AppConfig.lastSyncTime seconds. The index must be 0 to 2.
	 */
	public final void markTabDirty(int index) {
		isNeedRefluseArray[index] = 0;
		timeArray[index] = System.currentTimeMillis();
	}

	/**
	 * 隐藏顶部快捷下载图标
	 */
	public final void refreshTitleBar() {
		if (topTitle != null) {
			topTitle.hideQuick();
		}
	}

	@Override
	public final void release() {
		// Marks the app uninitialised before teardown; onCreate sets the flag back to true only
		// after setup has finished.
		AppConfig.isInitialized = false;

		// 注销安装包监听广播
		if (pctReciver != null)
			unregisterReceiver(pctReciver);
		// 停止定时器
		if (timer != null) {
			timer.cancel();
		}
		ShareSDK.stopSDK(this);

		RequestManager.getInstance().removeCallback(this);
		MobclickAgent.onKillProcess(this);

		// 取消重复的alarm
		Context context = AppConfig.appContext;
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context.getApplicationContext(), ScreenMonitorReceiver.class);
		// Matches the PendingIntent from initServices (same receiver, request code 0); the alarm
		// can only be cancelled through a matching intent.
		PendingIntent operation = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarm.cancel(operation);
		AppMonitor.getInstance().stop();

		ActivityNavigator.finishWithAnim(this);
	}

	/**
	 * 软件在后台运行
	 */
	public final void moveToBackground() {
		// Passing true moves the whole task back, whether or not this activity is the task's root.
		this.moveTaskToBack(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate; setContentView must run before the findViewById lookups.
		disableFinishOnCreate();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		DebugLog.logDebug("MainActivity onCreate");
		// A null application context means the process state was lost, so the saved app state is
		// reloaded first.
		if (AppConfig.appContext == null) {
			SettingStore.getInstance().loadAppState();
		}

		// 创建 主线程 handler用于显示ui
		handler = new MainHandler(this);

		FileUtils.appendLog("MainActivity initUI()");
		DebugLog.logDebug("MainActivity initUI()");
		// 回调监听添加
		RequestManager.getInstance().addCallback(this);

		topTitle = (TopTitle) findViewById(R.id.tv_curr_item_title);
		rg_bottombar = (BottomBar) findViewById(R.id.rg_bottombar);
		rg_bottombar.setActivity(this);
		contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);

		topTitle.setDownIconClickListener(new DownIconClickListener(this));

		topTitle.setQuickDownClickListener(new QuickDownClickListener(this));

		LoginManager.initAppInfo(this);
		
		// Runs after every view lookup, because initServices posts tasks on topTitle and
		// contentLayout.
		initServices();

		resetBottomBar();

		// Set only after initServices and the first tab selection have completed.
		AppConfig.isInitialized = true; //初始化完毕


		// DevInit初始化
		DevInit.initGoogleContext(this,
				"YOUR_DEVINIT_APP_KEY");
		DevInit.setCurrentUserID(this, AppConfig.userAccount);

		// DOW初始化
		DOW.getInstance(this).init(AppConfig.userAccount,
				new DowInitCallback(this));
	}

	/**
	 * 监听按钮事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is offered to the activity-center view first, then closes a busy spinner,
		// and only otherwise shows the exit dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (view1 != null) {
				// 活动页面处理返回键
				if (view1.handleBackPressed()) {
					return true;
				}
			}
			if (isTaskBusy()) {
				hideSpinner();
				return true;
			} else {
				final DialogController ad = new DialogController(this);
				ad.configure(1, 1, new ExitDialogCallback(this, ad));
				String loginMesg = "欢迎再来，淘金就是淘奖品！";
				if (AppConfig.logoutTexts != null
						&& AppConfig.logoutTexts.length > 0) {
					String[] loginout = AppConfig.logoutTexts;
					int nCount = loginout.length;
					int nIndex = SettingStore.getInstance().getInt2(
							"S_LOGOUT_TXT");

					// 循环使用下发的退出提示信息，避免数组越界
					nIndex = (nIndex < nCount) ? nIndex : 0;
					SettingStore.getInstance().putInt(
							"S_LOGOUT_TXT", nIndex + 1);
					loginMesg = loginout[nIndex];
				} else {
					String[] loginout = getResources().getStringArray(
							R.array.logout_array);
					if (loginout != null && loginout.length > 0) {
						int nCount = loginout.length;
						int nIndex = SettingStore.getInstance().getInt2(
								"S_LOGOUT_TXT");

						// 循环使用退出提示信息，避免数组越界
						nIndex = (nIndex < nCount) ? nIndex : 0;
						SettingStore.getInstance().putInt(
								"S_LOGOUT_TXT", nIndex + 1);
						loginMesg = loginout[nIndex];
					}
				}
				ad.setMessage(loginMesg);
				ad.show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Registers again on every resume, so this activity still receives replies after returning
		// from other screens.
		RequestManager.getInstance().addCallback(this);
		// Any push data saved while the activity was away is handled now through code 232.
		RequestManager.getInstance().notifyCallbacks(232, 0,
				AppConfig.pairBuffer);

		// Tab 0 asks for the novice-process data (code 209) and refreshes its page; tab 2 only
		// updates its bean count.
		if (tabIndex == 0) {// 领金豆
			Map<String, String> param = new HashMap<String, String>();

			param.put("sid", AppConfig.nickName);

			RequestManager.getInstance().sendRequest(
					209,
					"c=ActivityUI&m=GetNoviceProc", param);

			if (view4 != null) {
				view4.refreshCurrentPage();
			}
		} else if (tabIndex == 2)
			if (view3 != null) {
				view3.updateBeanCount();
			}

		// 弹窗显示的判断
		if (System.currentTimeMillis() - ago > 1000L) {
			AlertWindowManager.getInstance().show(this);
		}
	}
}

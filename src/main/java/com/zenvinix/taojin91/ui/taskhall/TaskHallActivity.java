/*
 * Task hall screen that puts one content view into its container, picked by the "TaskType" string:
 * "2" builds the newbie task view and "1" builds the reward task view for an app id. When the
 * intent carries a type, the type and the app id are saved in SettingStore; when it does not, both
 * are read back from there. onResume either closes the screen when AppConfig.isLoggedIn is set,
 * clearing the flag, or refreshes whichever view is hosted. Back and release remove this
 * activity's entries from ActivityRequestStack and finish with an animation.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.event.ActivityRequestStack;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.DebugLog;
import com.zenvinix.taojin91.view.LoadingOverlay;
import com.zenvinix.taojin91.view.ViewTitle;

/**
 * @brief 任务大厅
 */
public class TaskHallActivity extends BaseActivity {

	/**
	 * Set only for type 1, from the intent extras or the cached value.
	 */
	private int appId;
	/**
	 * Stays -1 until onCreate parses the type; onResume reads it to choose what to refresh.
	 */
	private int taskType = -1;

	public LoadingOverlay loadingDialog;

	private ViewTitle titleBar;
	private TaskInfoView taskInfoView;
	private NewTaskView newTaskView;
	private RelativeLayout container;

	/**
	 * Called only for types other than 1; it sets the exit text on the right and passes
	 * AppConfig.pageIndex to setJinDou.
	 */
	public final void updateTitleBar() {
		titleBar.setTitleRightText(R.string.title_right_exit);
		titleBar.setJinDou(AppConfig.pageIndex);
	}

	@Override
	public final void release() {
		super.release();
		ActivityRequestStack.getInstance().removeForActivity(this);
		ActivityNavigator.finishWithAnim(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != taskInfoView)
			taskInfoView.onShow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The flag is cleared before super.onCreate, so the check below passes.
		if (AppConfig.isRunning) {
			AppConfig.isRunning = false;
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taskhall);
		if (!AppConfig.isRunning) {
			titleBar = (ViewTitle) findViewById(R.id.titletaskhall);
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();

			String tempType = intent.getStringExtra("TaskType");

			// A type from the intent wins and is saved, so a later launch without extras can
			// rebuild the same screen.
			if (!TextUtils.isEmpty(tempType)) {
				SettingStore.getInstance().putString("cache_taskhall_aty_type", tempType);

				if (Integer.parseInt(tempType) == 1) {
					// The app id arrives as a string extra and is parsed before it is saved.
					String tempId = bundle.getString("AppId");
					appId = Integer.parseInt(tempId);
					SettingStore.getInstance().putString("Cache_taskhall_aty_appid", "" + appId);
				} else {
					updateTitleBar();
				}
			} else {
				DebugLog.logLong("tag", "TaskHallActivity gettype form preferences");
				// Without a type in the intent, the last saved type and app id are used.
				tempType = SettingStore.getInstance().getString2("cache_taskhall_aty_type", "");

				if (Integer.parseInt(tempType) == 1) {
					String curAppId = SettingStore.getInstance().getString2("Cache_taskhall_aty_appid", "");
					appId = Integer.parseInt(curAppId);
				} else {
					updateTitleBar();
				}
			}

			loadingDialog = new LoadingOverlay(this);

			container = (RelativeLayout) findViewById(R.id.container);

			DebugLog.logDebug("TaskType:" + tempType);
			int type = Integer.parseInt(tempType);
			// The container is cleared first so only the newly chosen view is inside it.
			container.removeAllViews();
			taskType = type;
			switch (type) {
			case 2: {
				newTaskView = new NewTaskView(this);
				titleBar.setData(this, R.string.title_newbie_task);
				container.addView(newTaskView);
				setBaseLayout(newTaskView);
				break;
			}
			case 1: {
				taskInfoView = new TaskInfoView(this);
				// The app info load is started with the app id before the view is added.
				taskInfoView.loadAppInfo(appId);
				titleBar.setData(this, R.string.title_reward_task);
				// Reward tasks show no text on the right side of the title bar.
				titleBar.setTitleRightText("");
				container.addView(taskInfoView);
				setBaseLayout(taskInfoView);
				break;
			}
			// Any other type leaves the container empty.
			default:
				break;
			}
		}
		DebugLog.logLong("tag", "TaskHallActivity onCreate");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			release();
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
	protected void onResume() {
		super.onResume();

		// 如果要退出当前界面
		if (AppConfig.isLoggedIn) {
			AppConfig.isLoggedIn = false;
			release();
		} else {
			// 请求数据
			if (taskType == 1) {
				if (null != taskInfoView)
					taskInfoView.requestAppInfo();
			} else if (newTaskView != null) {
				NewTaskView.refreshUserInfo();
			}
		}
	}

}

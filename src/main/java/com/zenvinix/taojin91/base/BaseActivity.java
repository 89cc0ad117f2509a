/*
 * Base class for the app's screens: it keeps a shared stack of open screens so topContext follows
 * the most recent live one, creates the loading and spinner overlays, and holds a shared SoundPool
 * for click feedback. onCreate must run before any overlay method, because the overlays are
 * created there. onDestroy detaches the screen from RequestManager and from the stack. onResume
 * can send a last-record request, whose reply goes to LastRecordCallback, which may show an
 * animated hint on this screen.
 */
package com.zenvinix.taojin91.base;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.event.ActivityRequestStack;
import com.zenvinix.taojin91.notification.NotificationHelper;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.AnimatedHintOverlay;
import com.zenvinix.taojin91.view.LoadingOverlay;
import com.zenvinix.taojin91.view.SpinnerOverlay;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public abstract class BaseActivity extends Activity {
	private LoadingOverlay loadingOverlay;
	private SpinnerOverlay spinnerOverlay;
	protected BaseLayout baseLayout;
	private boolean finishOnCreate = true;
	/**
	 * Set only when the screen whose simple class name is "MainActivity" is created; onDestroy
	 * falls back to it once the stack is empty.
	 */
	public static Context mainContext;
	/**
	 * The most recently created screen, or after a destroy the new top of activityStack (or
	 * mainContext when the stack is empty).
	 */
	public static Context topContext;
	/**
	 * Every created screen except MainActivity, in creation order; onDestroy removes entries, so
	 * the last element is the newest screen still alive.
	 */
	private static Stack<BaseActivity> activityStack = new Stack<BaseActivity>();
	/**
	 * Created once, by the first onCreate, and shared by all screens for playFeedback.
	 */
	private static SoundPool soundPool;
	/**
	 * onResume clears this after acting on it once; it stays false until set elsewhere.
	 */
	public static boolean pendingTopCheck;
	/**
	 * Package-visible so LastRecordCallback can create and show the hint on this screen.
	 */
	AnimatedHintOverlay hintOverlay;

	/**
	 * Sends request 324 with sid and type; the + "" turns a null nickName or type into the text
	 * "null" rather than failing.
	 */
	public static void reportNovice(String uploadType) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", AppConfig.nickName + "");
		map.put("type", uploadType + "");
		RequestManager.getInstance().sendRequest(324, "activity/noviceCount", map);
	}

	/**
	 * Records the top screen's simple class name under "topAtyName", which onResume later compares
	 * with the resuming screen; with no topContext, nothing is stored.
	 */
	public static void updateTopActivityName() {
		if (null != topContext) {
			String toagl = topContext.getClass().getSimpleName();
			SettingStore.getInstance().putString("topAtyName", toagl);
		}
	}

	// 推出所有的页面
	public static void finishAllActivities() {
		// Finishes the newest screen and removes it, until the stack is empty; the later onDestroy
		// of each finished screen finds it already gone, so the contains check there skips a
		// second removal.
		while (activityStack != null && !activityStack.isEmpty()) {

			BaseActivity lastuserVisioActivity = activityStack.lastElement();
			if (null != lastuserVisioActivity) {
				lastuserVisioActivity.finish();
				activityStack.remove(lastuserVisioActivity);
			}

		}
	}

	public void onRefresh() {

	}

	public final void setBaseLayout(BaseLayout baseLayout) {
		this.baseLayout = baseLayout;
	}

	/**
	 * Like the other overlay methods, this needs onCreate to have run first, since spinnerOverlay
	 * is null until then.
	 */
	public final void showSpinner(String message, int duration, PageClickListener cancelListener) {
		spinnerOverlay.showSpinner(message, duration, cancelListener);
	}

	public void onReport(String url, String params, int whatweb) {
	}

	public final void setConsumeTouch(boolean b) {
		loadingOverlay.setConsumeTouch(b);
	}

	public void onTabSelected(int id) {
	}

	public void onShow() {
		if (null != baseLayout) {
			baseLayout.onShow();
		}
	}

	public void onHide() {
		if (null != baseLayout) {
			baseLayout.onHide();
		}
	}

	/**
	 * Has effect only if called before this class's onCreate runs, for example in a subclass's
	 * onCreate before super.onCreate.
	 */
	public final void disableFinishOnCreate() {
		this.finishOnCreate = false;
	}

	public final void startLoading() {
		loadingOverlay.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadingOverlay = new LoadingOverlay(this);
		spinnerOverlay = new SpinnerOverlay(this);

		// With the flag still true and AppConfig.isRunning set, the screen calls onShow and asks
		// to finish at once; finish does not return early, so the registration below still runs.
		if (this.finishOnCreate && AppConfig.isRunning) {
			onShow();
			finish();
		}

		// The screen is matched by simple class name, so MainActivity never enters the stack and
		// instead becomes mainContext.
		if (!this.getClass().getSimpleName()
				.equals("MainActivity")) {
			if (null != activityStack) {
				if (!activityStack.contains(this)) {
					activityStack.add(this);
				}
			}
		} else {
			mainContext = this;
		}
		topContext = this;
		// Volume keys adjust the ring stream, the same stream the sound pool plays on.
		setVolumeControlStream(AudioManager.STREAM_RING);
		if (soundPool == null) {
			soundPool = new SoundPool(10, AudioManager.STREAM_RING, 0);
			soundPool.load(this, R.raw.login, 1);
		}
	}

	public final void stopLoading() {
		loadingOverlay.stop();
	}

	public final void hideSpinner() {
		spinnerOverlay.hideSpinner();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying the screen stops its loading overlay, and a screen that implements
		// ResultCallback is removed from RequestManager so no more responses reach it.
		loadingOverlay.stop();
		if (this instanceof ResultCallback) {
			RequestManager.getInstance().removeCallback((ResultCallback) this);
		}
		if (!this.getClass().getSimpleName()
				.equals("MainActivity")) {
			if (null != activityStack) {
				if (activityStack.contains(this)) {
					activityStack.remove(this);
				}
			}
			// Example: with stack [A, B], destroying B makes A the top; destroying A then makes
			// MainActivity's context the top. Destroying MainActivity leaves topContext unchanged.
			if (activityStack.size() == 0) {
				topContext = mainContext;
			} else {
				topContext = activityStack.lastElement();
			}
		}
	}

	public final void playFeedback() {
		// Sound plays only when versionCode is 1; vibration runs only when screenDensity is 1, and
		// the two checks are independent.
		if (AppConfig.versionCode == 1) {
			soundPool.play(1, // int soundID
					1, // float leftVolume
					1, // float rightVolume
					1, // int priority
					0, // int loop
					1); // float rate
		}
		if (AppConfig.screenDensity == 1) {
			// The pattern waits 80 ms and then vibrates 100 ms; the -1 repeat index means it plays
			// once.
			long[] ps = { 80, 100 };
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(ps, -1);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		NotificationHelper.getInstance().cancelNotification();

		// When retryLimit is 1 and a check is pending, a screen whose name matches the stored top
		// name clears the flag and requests the last record for the stored id. LastRecordCallback
		// handles the reply and stores the new id for the next request.
		if (AppConfig.retryLimit == 1) {
			String currentName = this.getClass().getSimpleName();
			String toap = SettingStore.getInstance().getString2("topAtyName", "");
			if (pendingTopCheck && currentName.equals(toap)) {
				SettingStore.getInstance().putString("topAtyName", currentName);
				pendingTopCheck = false;

				int taskorSignRecordId = SettingStore.getInstance().getInt2("s_TaskorSignRecordId");
				Map<String, String> map = new HashMap<String, String>();
				map.put("lid", taskorSignRecordId + "");
				RequestManager.getInstance().sendRequestWithCallback(170, "c=MyCenterUI&m=LastRecord", map, new LastRecordCallback(this, taskorSignRecordId));
			}
		}
	}

	public final boolean isTaskBusy() {
		return spinnerOverlay.isShowing();
	}

	/** A request of this screen went out: the loading overlay shows until it ends. */
	public void onRequestStart() {
		startLoading();
	}

	/**
	 * Pairs with onRequestStart to hide the loading overlay again.
	 */
	public void onRequestEnd() {
		stopLoading();
	}

	/** Drops the requests that this screen still waits for. */
	public void release() {
		ActivityRequestStack.getInstance().removeForActivity(this);
	}

	/** The title bar's back: the screen releases what it holds, as on the back key, and closes. */
	public void onTitleBackClick() {
		release();
		finish();
	}

	public void onTitleHelpClick() {
	}

	public void onHintShown() {
	}

	public void onScanFinished(int result) {
	}

	public void onScreenshotTaken(String picPath, String path, int rotation) {
	}

	/**
	 * Without a focused view there is no window token, so nothing is hidden.
	 */
	public final void hideKeyboard() {
		View focus = getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

}

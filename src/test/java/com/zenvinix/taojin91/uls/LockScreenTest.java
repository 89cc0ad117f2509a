package com.zenvinix.taojin91.uls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagLockOperationListData;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.ui.activitycenter.ActivityLS;
import com.zenvinix.taojin91.ui.taskhall.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.host.Host;

/** Lock-screen tasks: the monitor shows the lock screen, its ads, and a left unlock opens the ad's page. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	@Test
	public void screenOffShowsTheAdsAndALeftUnlockOpensTheAdPage() throws Exception {
		UlsRun.device();
		Backend.login();
		Application app = RuntimeEnvironment.getApplication();
		SettingStore.getInstance().putBoolean("S_locktask", true);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent monitor = shadowOf(app).getNextStartedService();
		assertEquals(ScreenMonitorService.class.getName(), monitor.getComponent().getClassName());
		Robolectric.buildService(ScreenMonitorService.class, monitor).create().startCommand(0, 1);

		// The first lock screen has no ads yet: it fetches them and their pictures.
		ActivityLS first = screenOff(app);
		Backend.waitFor(() -> !SettingStore.getInstance().getString2("lockAdListData_new", "").isEmpty());
		Backend.waitFor(() -> ImageCache.getBitmap("http://server.example/img/lock_601.png") != null);
		first.finish();

		ActivityLS lock = screenOff(app);
		assertTrue(Host.visibleTexts(lock.getWindow().getDecorView()).contains("左滑领金豆，了解天天记账"));
		assertEquals("+10", text(lock, R.id.left_text_of_course_lock));
		int gold = AppConfig.pageIndex;
		swipe(lock, -1);
		assertTrue(lock.isFinishing());
		Backend.waitFor(() -> AppConfig.pageIndex == gold + 10);

		Intent page = UlsRun.started(LockTaskWeb.class);
		assertNotNull(page);
		LockTaskWeb web = (LockTaskWeb) Host.start(page);
		MyWebView view = (MyWebView) web.findViewById(R.id.lottery_mask_7);
		assertEquals("http://server.example/ad/601.html", shadowOf(view).getLastLoadedUrl());
		((LockTaskWeb.JsObject) shadowOf(view).getJavascriptInterface("taojin")).clickOnAndroidNew("review", "", "");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("截图审核中", text(web, R.id.lottery_mask_10));
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(web.isFinishing());
		tagLockOperationListData.LockOperationItem record = new Gson().fromJson(
				SettingStore.getInstance().getString2("LockRecordPreOneData", ""), tagLockOperationListData.LockOperationItem.class);
		assertEquals(100, record.unlock_adType);
		assertEquals(2, record.ad_close_type);

		// The next unlock reports the records (lockscreen_action_record), which are then let go.
		swipe(screenOff(app), 1);
		Backend.waitFor(() -> SettingStore.getInstance().getString2("LockRecordListData", "").isEmpty());
		assertEquals(1, UlsRun.sent("lockscreen_action_record"));
	}

	private static ActivityLS screenOff(Application app) throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		Intent lock = UlsRun.started(ActivityLS.class);
		assertNotNull(lock);
		ActivityLS activity = (ActivityLS) Host.start(lock);
		shadowOf(Looper.getMainLooper()).idle();
		Host.visibleTexts(activity.getWindow().getDecorView());
		return activity;
	}

	/** Drags the unlock ring from the middle past the left (-1) or the right (1) icon. */
	private static void swipe(ActivityLS lock, int direction) {
		View ring = lock.findViewById(R.id.slide_layout_of_course_lock);
		float x = ring.getWidth() / 2f;
		float y = ring.getHeight() / 2f;
		float end = direction < 0 ? 0 : ring.getWidth();
		touch(ring, MotionEvent.ACTION_DOWN, x, y);
		touch(ring, MotionEvent.ACTION_MOVE, x, y);
		touch(ring, MotionEvent.ACTION_MOVE, end, y);
		touch(ring, MotionEvent.ACTION_UP, end, y);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

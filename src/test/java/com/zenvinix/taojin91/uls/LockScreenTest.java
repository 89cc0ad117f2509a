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
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagLockOperationListData;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.ui.activitycenter.ActivityLS;
import com.zenvinix.taojin91.ui.taskhall.Backend;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.host.Host;

/** Lock-screen tasks: the monitor shows the lock screen, its ads; a left unlock pays and opens the ad's page, a right one pays. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	/** Started from the launcher, the lock tasks on, the monitor running; the first lock screen fetched the ads and their pictures. */
	private static Application started() throws Exception {
		UlsRun.device();
		UlsRun.openMain();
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
		return app;
	}

	@Test
	public void screenOffShowsTheAdsAndALeftUnlockOpensTheAdPage() throws Exception {
		Application app = started();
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
		// The banner under the page leaves the top bar and more room than its own to the page.
		ImageView banner = (ImageView) web.findViewById(R.id.lottery_mask_8);
		Backend.waitFor(() -> banner.getDrawable() != null);
		assertTrue(Host.visibleTexts(web.getWindow().getDecorView()).contains("天天记账"));
		assertTrue(banner.getTop() - web.findViewById(R.id.lock_web_top).getBottom() > banner.getHeight());
		((LockTaskWeb.JsObject) shadowOf(view).getJavascriptInterface("taojin")).clickOnAndroidNew("review", "", "");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("截图审核中", text(web, R.id.lottery_mask_10));
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(web.isFinishing());
		tagLockOperationListData.LockOperationItem record = new Gson().fromJson(
				SettingStore.getInstance().getString2("LockRecordPreOneData", ""), tagLockOperationListData.LockOperationItem.class);
		assertEquals(100, record.unlock_adType);
		assertEquals(2, record.ad_close_type);

		// The next unlock, a right one, reports the records (lockscreen_action_record), which are
		// then let go, and the stand-in pays it.
		ActivityLS right = screenOff(app);
		assertEquals("+1", text(right, R.id.right_text_of_course_lock));
		int beans = beans();
		swipe(right, 1);
		Backend.waitFor(() -> SettingStore.getInstance().getString2("LockRecordListData", "").isEmpty());
		assertEquals(1, UlsRun.sent("lockscreen_action_record"));
		assertEquals(beans + 1, beans());
	}

	/** The ad, of two pictures, keeps the time of its last pay apart from the picture it shows. */
	@Test
	public void anAdIsPaidEachOfItsTimesADay() throws Exception {
		Application app = started();
		int gold = AppConfig.pageIndex;
		for (int times = 1; times <= 3; times++) {
			ActivityLS lock = screenOff(app);
			assertEquals("+10", text(lock, R.id.left_text_of_course_lock));
			swipe(lock, -1);
			int paid = gold + 10 * times;
			Backend.waitFor(() -> AppConfig.pageIndex == paid);
		}
	}

	/** The user's gold as the stand-in reports it (c=MyCenterUI&m=GetUserInfo). */
	private static int beans() throws Exception {
		JSONObject[] info = new JSONObject[1];
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		RequestManager.getInstance().sendRequestWithCallback(153, "c=MyCenterUI&m=GetUserInfo", params, new ResponseListener() {
			@Override
			public void onSuccess(Object result) {
				info[0] = (JSONObject) result;
			}

			@Override
			public void onError(int type) {
			}
		});
		Backend.waitFor(() -> info[0] != null);
		return info[0].getInt("Bean");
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

package com.zenvinix.taojin91.uls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.baidu.android.pushservice.PushManager;
import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.ui.activitycenter.ActivityDetailActivity;
import com.zenvinix.taojin91.ui.activitycenter.LotteryActivity;
import com.zenvinix.taojin91.ui.awardcenter.AwardDetailsActivity;
import com.zenvinix.taojin91.ui.login.LoginActivity;
import com.zenvinix.taojin91.ui.taskhall.TaskHallActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.host.Host;

/** Push: the channel is reported once, arrivals are counted, a tapped message opens its screen and is reported. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		UlsRun.device();
		app = RuntimeEnvironment.getApplication();
	}

	private void broadcast(String action, String... extras) {
		Intent intent = new Intent(action);
		intent.setPackage(app.getPackageName());
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bindsOnceCountsArrivalsOpensATappedMessageAndSwitches() throws Exception {
		UlsRun.openMain();
		assertTrue(Host.waitFor(() -> "ok".equals(PreferenceManager.getDefaultSharedPreferences(app)
				.getString("new_bind_flag", "")), 20000));
		RequestManager.getInstance().notifyCallbacks(231, 0, null);
		shadowOf(Looper.getMainLooper()).idle();
		// this login's own bind: a send that an earlier test queued may still go out now
		assertEquals(1, UlsRun.sent("c=LoginUI&m=BaiduId", "sid=" + AppConfig.nickName, "chanal_id="));

		broadcast("com.baidu.android.pushservice.action.notification.SHOW", "message_string", "新任务上线");
		assertEquals(1, SettingStore.getInstance().getInt2("S_PUSH_NUMBER"));

		UlsRun.forgetStarted();
		broadcast("com.baidu.android.pushservice.action.notification.CLICK", "notification_title", "新任务上线",
				"extra_extra_custom_content", "{\"tj\":\"101\",\"mid\":\"7\"}");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent start = UlsRun.started(LoginActivity.class);
		assertNotNull(start);
		Host.start(start);
		Intent[] main = new Intent[1];
		assertTrue(Host.waitFor(() -> (main[0] = UlsRun.started(MainActivity.class)) != null, 30000));
		Host.start(main[0]);
		Intent task = UlsRun.started(TaskHallActivity.class);
		assertEquals("101", task.getStringExtra("AppId"));
		assertTrue(Host.waitFor(() -> SettingStore.getInstance().getInt2("S_PUSH_NUMBER") == 0, 20000));
		assertEquals(1, UlsRun.sent("c=OtherUI&m=BaiduPush", "Act=tj=101", "Operate=click", "mid=7"));

		SettingStore.getInstance().putBoolean("S_NOTIFY", false);
		RequestManager.getInstance().notifyCallbacks(231, 0, null);
		assertFalse(PushManager.isPushEnabled(app));
		SettingStore.getInstance().putBoolean("S_NOTIFY", true);
		RequestManager.getInstance().notifyCallbacks(231, 0, null);
		assertTrue(PushManager.isPushEnabled(app));
	}

	@Test
	public void eachKeyOfAPushOpensItsScreen() throws Exception {
		LoginActivity login = (LoginActivity) Host.launch();
		assertTrue(Host.waitFor(() -> Host.nextStarted(login) != null, 30000));
		MainActivity main = (MainActivity) Host.start(UlsRun.started(MainActivity.class));
		Object[][] pushes = { { "{\"jp\":\"5\"}", AwardDetailsActivity.class, "AwardId", "5" },
				{ "{\"hd\":\"8\"}", ActivityDetailActivity.class, "id", "8" },
				{ "{\"cj\":\"3\"}", LotteryActivity.class, null, null } };
		for (Object[] push : pushes) {
			UlsRun.forgetStarted();
			SettingStore.getInstance().putString("S_MessagePushContent", (String) push[0]);
			login.handlePushMessage();
			main.onResult(232, 0, AppConfig.pairBuffer);
			Intent screen = UlsRun.started((Class<?>) push[1]);
			assertNotNull((String) push[0], screen);
			if (push[2] != null) {
				assertEquals(push[3], screen.getStringExtra((String) push[2]));
			}
			assertEquals(0, AppConfig.pairBuffer[0]);
		}
	}
}

package com.zenvinix.taojin91.uls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.notification.NotificationHelper;
import com.zenvinix.taojin91.storage.AppMonitor;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.ui.taskhall.Backend;
import com.zenvinix.taojin91.ui.taskhall.TaskHallActivity;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.host.Host;

/** A task's trial app: its time in front is counted and signed, its notification reported, the reward shown on return. */
@RunWith(RobolectricTestRunner.class)
public class TrialUsageTest {
	private static final String TRIAL = "com.example.jizhang";
	private Application app;
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		UlsRun.device();
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The singletons outlive the application of an earlier test.
		Field helper = NotificationHelper.class.getDeclaredField("instance");
		helper.setAccessible(true);
		helper.set(null, null);
		AppMonitor.getInstance().stop();
		PackageInfo trial = new PackageInfo();
		trial.packageName = TRIAL;
		trial.applicationInfo = new ApplicationInfo();
		trial.applicationInfo.packageName = TRIAL;
		trial.applicationInfo.nonLocalizedLabel = "天天记账";
		shadowOf(app.getPackageManager()).installPackage(trial);
	}

	@After
	public void tearDown() {
		AppConfig.pageSize = 100;
		AppConfig.retryLimit = 0;
		inFront(app.getPackageName());
	}

	private void inFront(String packageName) {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(packageName, 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
	}

	@Test
	public void aTrialAppInFrontIsNotifiedCountedAndSignedOnce() throws Exception {
		UlsRun.openMain();
		AppConfig.pageSize = 3;
		AppMonitor.getInstance().addTask(TRIAL, "101");
		inFront(TRIAL);
		assertTrue(Host.waitFor(() -> shadowOf(notifications).size() == 1, 10000));
		assertEquals("正在试玩【天天记账】赚金豆", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
		assertTrue(Host.waitFor(() -> SettingStore.getInstance().getBoolean2("taskIspost", false), 15000));
		inFront(app.getPackageName());
		assertTrue(Host.waitFor(() -> shadowOf(notifications).size() == 0, 10000));
		assertTrue(Host.waitFor(() -> UlsRun.sent("c=GoldWashingUI&m=StatusBarCount", "Tid=101", "Status=1") == 1, 5000));
		assertEquals(1, UlsRun.sent("c=GoldWashingUI&m=StatusBarCount", "Tid=101", "Status=0"));
		assertEquals(1, UlsRun.sent("c=GoldWashingUI&m=SetSign_1", "AppId=101"));
	}

	@Test
	public void returningFromATaskAppOpenedInTheHallShowsItsReward() throws Exception {
		UlsRun.openMain();
		ActivityController<TaskHallActivity> task = Robolectric.buildActivity(TaskHallActivity.class,
				new Intent(app, TaskHallActivity.class).putExtra("TaskType", "1").putExtra("AppId", "101")).setup();
		TextView action = (TextView) task.get().findViewById(R.id.task_info_action_text);
		assertTrue(Host.waitFor(() -> action.getText().toString().endsWith("打开任务赚金豆"), 10000));
		task.get().findViewById(R.id.task_info_action).performClick();
		AppMonitor.getInstance().onAppSwitch(TRIAL);
		AppMonitor.getInstance().addUsage(TRIAL, AppConfig.pageSize);
		assertTrue(Host.waitFor(() -> SettingStore.getInstance().getBoolean2("taskIspost", false), 15000));
		task.pause().resume();
		assertTrue(Host.waitFor(() -> task.get().findViewById(R.id.overlay_message) != null, 10000));
		String hint = ((TextView) task.get().findViewById(R.id.overlay_message)).getText().toString();
		assertTrue(hint, hint.startsWith("任务完成，获得"));
		assertEquals(1, UlsRun.sent("c=MyCenterUI&m=LastRecord", "lid=0"));
	}

	@Test
	public void useSignsOnlyOnceItReachesTheTasksTime() throws Exception {
		Backend.login();
		AppMonitor monitor = AppMonitor.getInstance();
		monitor.start2(app);
		monitor.addTask(TRIAL, "101");
		monitor.addUsage(TRIAL, AppConfig.pageSize - 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(99, monitor.getRawProgress("101"));
		monitor.addUsage(TRIAL, 1);
		Backend.waitFor(() -> SettingStore.getInstance().getBoolean2("taskIspost", false));
		assertEquals(0, monitor.getRawProgress("101"));
		monitor.getProgress("101"); // the joined list shows the signed task's progress
		monitor.addUsage(TRIAL, AppConfig.pageSize);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, UlsRun.sent("c=GoldWashingUI&m=SetSign_1", "AppId=101"));
	}

	@Test
	public void theNotificationReportsShownTappedAndCancelledOnceEach() throws Exception {
		Backend.login();
		BaseActivity.topContext = Robolectric.buildActivity(NotificationGuide.class).setup().get();
		NotificationHelper helper = NotificationHelper.getInstance();
		helper.showNotification("101", "天天记账");
		assertEquals(0, shadowOf(notifications).size());
		helper.setEnabled(true);
		helper.showNotification("101", "天天记账极速版");
		helper.showNotification("101", "天天记账极速版二");
		assertEquals(1, shadowOf(notifications).size());
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("正在试玩【天天记账极...】赚金豆", shadowOf(shown).getContentText().toString());
		shown.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		helper.cancelNotification();
		helper.cancelNotification();
		assertEquals(0, shadowOf(notifications).size());
		Backend.waitFor(() -> UlsRun.sent("c=GoldWashingUI&m=StatusBarCount", "Status=2") == 1
				&& UlsRun.sent("c=GoldWashingUI&m=StatusBarCount", "Status=1") == 1);
		assertEquals(1, UlsRun.sent("c=GoldWashingUI&m=StatusBarCount", "Status=0"));
	}
}

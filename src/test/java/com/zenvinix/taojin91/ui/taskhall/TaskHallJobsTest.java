package com.zenvinix.taojin91.ui.taskhall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.SettingStore;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The task hall's jobs, each reached the way the program reaches it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TaskHallJobsTest {

	@Before
	public void setUp() throws Exception {
		Backend.login();
	}

	private static boolean listed(int appId) {
		for (Object app : TaskHallAdapter.apps) {
			if (((com.zenvinix.taojin91.data.tagTaskAppData.tagTaskAppDataApps) app).AppId == appId) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void hallTabListsJoinsAndRefreshesTasks() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final TabTaskHallViewNew hall = Backend.find(main.getWindow().getDecorView(), TabTaskHallViewNew.class);
		Backend.waitFor(() -> listed(101));
		// the extra-award banner heads the list once request 335 answers
		Backend.waitFor(() -> hall.noJoinView.adapter.extraPic != null);

		// joining app 101 (the Appdown report of an install), then the app-id event and a resume
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("Tid", "101");
		params.put("Status", "1");
		RequestManager.getInstance().sendRequest(206, "c=GoldWashingUI&m=Appdown", params);
		Thread.sleep(300);
		RequestManager.getInstance().notifyCallbacks(13, 0, "101");
		hall.refreshCurrentPage();
		Backend.waitFor(() -> !listed(101));

		hall.switchToTab(1);
		Backend.waitFor(() -> JoinListAdapter.containsApp(101));
		ListView joined = (ListView) hall.joinView.findViewById(R.id.listview_join_content);
		assertTrue(joined.getAdapter().getCount() > 0);
	}

	/**
	 * On mobile data, with the settings untouched (Wi-Fi only, as SetActivity shows), 立即下载 asks
	 * first; the confirmed download runs, the installer opens from the main thread and the task is
	 * joined.
	 */
	@Test
	public void downloadOnMobileDataAsksThenInstallsAndJoinsTheTask() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Backend.network(ConnectivityManager.TYPE_MOBILE);
		final Boolean[] installerOnMain = new Boolean[1];
		ActivityThread.currentActivityThread().getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
			@Override
			public Instrumentation.ActivityResult onStartActivity(Intent intent) {
				if ("application/vnd.android.package-archive".equals(intent.getType())) {
					installerOnMain[0] = Looper.myLooper() == Looper.getMainLooper();
				}
				return null;
			}
		});
		final int[] reports = new int[1];
		RequestManager.getInstance().addCallback((code, key, data) -> reports[0] += code == 206 ? 1 : 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final TabTaskHallViewNew hall = Backend.find(main.getWindow().getDecorView(), TabTaskHallViewNew.class);

		Intent intent = new Intent().putExtra("TaskType", "1").putExtra("AppId", "102");
		TaskHallActivity activity = Robolectric.buildActivity(TaskHallActivity.class, intent).setup().get();
		final TaskInfoView view = Backend.find(activity.getWindow().getDecorView(), TaskInfoView.class);
		Backend.waitFor(() -> "立即下载".equals(view.viewHolder.actionText.getText().toString()));
		view.viewHolder.actionLayout.performClick();
		android.app.Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) ask.findViewById(R.id.message)).getText().toString().contains("移动网络"));
		assertEquals("确定下载", ((TextView) ask.findViewById(R.id.btn_rightBtn)).getText().toString());
		ask.findViewById(R.id.btn_rightBtn).performClick();
		Backend.waitFor(() -> installerOnMain[0] != null && reports[0] > 0);
		assertTrue(installerOnMain[0]);
		assertEquals("安装中", view.viewHolder.actionText.getText().toString());
		assertEquals("com.example.kuaidu", app.getPackageManager()
				.getPackageArchiveInfo(view.viewHolder.downloadController.getApkFilePath(), 0).packageName);

		hall.switchToTab(1);
		Backend.waitFor(() -> JoinListAdapter.containsApp(102));
	}

	@Test
	public void rewardTaskShowsTheAppItsStepsAndTheDownloadButton() throws Exception {
		Intent intent = new Intent().putExtra("TaskType", "1").putExtra("AppId", "101");
		TaskHallActivity activity = Robolectric.buildActivity(TaskHallActivity.class, intent).setup().get();
		final TaskInfoView view = Backend.find(activity.getWindow().getDecorView(), TaskInfoView.class);
		Backend.waitFor(() -> view.viewHolder.taskInfo != null);
		assertEquals("天天记账", view.viewHolder.titleView.getText().toString());
		assertEquals(2, view.viewHolder.taskDetails.getChildCount());
		Backend.waitFor(() -> "立即下载".equals(view.viewHolder.actionText.getText().toString()));
		// a screenshot step before the first task is done only shows a toast
		view.viewHolder.taskDetails.getChildAt(0).performClick();
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void noviceTasksListAndMarkTheGuideStep() throws Exception {
		Intent intent = new Intent().putExtra("TaskType", "2").putExtra("AppId", "0");
		TaskHallActivity activity = Robolectric.buildActivity(TaskHallActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listView);
		Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		SettingStore.getInstance().putString("S_NEWTASK_D", "");
		list.getAdapter().getView(0, null, list).findViewById(R.id.task_row_layout).performClick();
		Backend.waitFor(() -> "1".equals(SettingStore.getInstance().getString2("S_NEWTASK_D", "")));
		Intent guide = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://server.example/help/novice.html", guide.getStringExtra("url"));
	}

	@Test
	public void extraAwardScreenShowsTheDaysAndTheOfferwallIntroClosesAfterItsClick() throws Exception {
		TaskExtraAwardActivity award = Robolectric.buildActivity(TaskExtraAwardActivity.class).setup().get();
		Backend.waitFor(() -> award.findViewById(R.id.scrollView).getVisibility() == android.view.View.VISIBLE);
		assertFalse(((TextView) award.findViewById(R.id.text_status)).getText().toString().isEmpty());
		assertEquals(android.view.View.VISIBLE, award.findViewById(R.id.award_1).getVisibility());

		Intent intent = new Intent().putExtra("title", "任务墙").putExtra("channel", "domob").putExtra("id", "7")
				.putExtra("url", "http://server.example/offerwall/intro.html");
		Activity intro = Robolectric.buildActivity(OfferwallIntroWeb.class, intent).setup().get();
		intro.findViewById(R.id.offerwall_action_button).performClick();
		Backend.waitFor(intro::isFinishing);
	}
}

package com.zenvinix.taojin91.ui.taskhall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagTaskAppInfoData;
import com.zenvinix.taojin91.download.DownloadManager;
import com.zenvinix.taojin91.storage.RequestManager;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Screenshot tasks: picking through PicFilterActivity's checks, the watched screenshot, and the multipart upload. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotUploadTest {
	private File shots;
	private long now;

	@Before
	public void setUp() throws Exception {
		Backend.login();
		AppConfig.screenWidth = 720;
		AppConfig.screenHeight = 1280;
		FakeMedia.rows.clear();
		Robolectric.setupContentProvider(FakeMedia.class, "media");
		shots = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
		now = System.currentTimeMillis() / 1000;
		// the Appdown report of an install joins the task, which the upload needs; the app's use
		// does its first step, which opens the screenshot steps
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("Tid", "101");
		params.put("Status", "1");
		RequestManager.getInstance().sendRequest(206, "c=GoldWashingUI&m=Appdown", params);
		params.put("AppId", "101");
		RequestManager.getInstance().sendRequest(204, "c=GoldWashingUI&m=SetSign_1", params);
		Thread.sleep(300);
	}

	/** Taps a screenshot step (its row) on the task's screen, as the user does before an upload screen opens. */
	private static void tapStep(int row) throws Exception {
		DownloadManager.getInstance().init(AppConfig.appContext); // as the main screen does
		Intent intent = new Intent().putExtra("TaskType", "1").putExtra("AppId", "101");
		TaskHallActivity task = Robolectric.buildActivity(TaskHallActivity.class, intent).setup().get();
		final TaskInfoView view = Backend.find(task.getWindow().getDecorView(), TaskInfoView.class);
		Backend.waitFor(() -> view.hasCompletedTask);
		view.viewHolder.taskDetails.getChildAt(row).performClick();
	}

	/** The task's app, installed, and the screenshot folder that the stand-in names. */
	private void installTheApp() {
		DM.ScreenshotsDir = Arrays.asList("Pictures/Screenshots");
		shots.mkdirs();
		PackageInfo app = new PackageInfo();
		app.packageName = "com.example.jizhang";
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = app.packageName;
		shadowOf(AppConfig.appContext.getPackageManager()).installPackage(app);
	}

	/**
	 * Taps a shot button: the app opens, a screenshot appears (pending says the screen saw it), the
	 * user comes back, and the screen takes it (taken).
	 */
	private void shoot(ActivityController<?> controller, int button, String name, Callable<Boolean> pending,
			Callable<Boolean> taken) throws Exception {
		controller.get().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the task starts a second after the app opens
		Thread.sleep(1500);
		FakeMedia.image(shots, name, 720, 1280, now, now);
		Backend.waitFor(pending);
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Backend.waitFor(taken);
	}

	private static void step(int pics) {
		DM.PicTaskInfo = new Gson().fromJson("{\"Step\":" + (pics + 1) + ",\"Pic_num\":" + pics
				+ ",\"Info1\":\"截图\",\"GiftBean\":800,\"ScreenOpen\":1,\"Pic\":[]}", tagTaskAppInfoData.tagPicTaskAppInfoTasks.class);
	}

	/** Only a screen-sized image in a screenshot folder, added and modified within 5 s and not excluded, is offered. */
	@Test
	public void picFilterOffersOnlyScreenshots() throws Exception {
		File kept = FakeMedia.image(shots, "a.png", 720, 1280, now, now + 3);
		File landscape = FakeMedia.image(shots, "b.png", 1280, 720, now, now);
		FakeMedia.image(shots, "c.png", 480, 800, now, now);
		FakeMedia.image(shots, "d.png", 720, 1280, now, now + 6);
		FakeMedia.image(new File(shots.getParentFile(), "Camera"), "e.png", 720, 1280, now, now);
		File excluded = FakeMedia.image(shots, "f.png", 720, 1280, now, now);
		Intent intent = new Intent().putExtra("path0", excluded.getPath()).putExtra("path1", "null");
		final PicFilterActivity filter = Robolectric.buildActivity(PicFilterActivity.class, intent).setup().get();
		Backend.waitFor(() -> filter.adapter.getCount() > 0);
		assertEquals(2, filter.imageItems.size());
		assertEquals(kept.getPath(), filter.imageItems.get(0).imageUrl);
		assertEquals(landscape.getPath(), filter.imageItems.get(1).imageUrl);

		GridView grid = (GridView) filter.findViewById(R.id.pic_grid_list);
		grid.performItemClick(null, 1, 1);
		Intent result = shadowOf(filter).getResultIntent();
		assertEquals(landscape.getPath(), result.getStringExtra("path"));
		assertEquals(90, result.getIntExtra("rotate", 0));
	}

	@Test
	public void uploadPicActivity2UploadsThePickedScreenshot() throws Exception {
		step(1);
		File shot = FakeMedia.image(shots, "shot.png", 720, 1280, now, now);
		final UpLoadPicActivity2 upload = Robolectric.buildActivity(UpLoadPicActivity2.class,
				new Intent().putExtra("appId", "101")).setup().get();
		upload.findViewById(R.id.imageview_pic_1).performClick();
		Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(PicFilterActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", shot.getPath()).putExtra("rotate", 0));
		Backend.waitFor(() -> upload.collectPicPaths().size() == 1);
		// leaving with a picked screenshot asks: the left button stays, the right one leaves
		upload.onTitleBackClick();
		Dialog leave = ShadowDialog.getLatestDialog();
		assertEquals("取消", ((TextView) leave.findViewById(R.id.btn_left)).getText().toString());
		assertEquals("退出", ((TextView) leave.findViewById(R.id.btn_rightBtn)).getText().toString());
		leave.findViewById(R.id.btn_left).performClick();
		assertFalse(upload.isFinishing());
		upload.uploadPics();
		Backend.waitFor(upload::isFinishing);
	}

	@Test
	public void uploadPicActivity4TakesTheWatchedScreenshotAndUploadsIt() throws Exception {
		step(1);
		installTheApp();
		Intent intent = new Intent().putExtra("appId", "101").putExtra("appName", "天天记账")
				.putExtra("appPackage", "com.example.jizhang").putExtra("shotScreenUrl", "");
		ActivityController<UpLoadPicActivity4> controller = Robolectric.buildActivity(UpLoadPicActivity4.class, intent).setup();
		final UpLoadPicActivity4 upload = controller.get();
		Thread.sleep(500); // the folder scan
		shoot(controller, R.id.activity_task_pic4_first_btn_shot, "Screenshot_1.png", () -> upload.picSlots[0].pending,
				() -> upload.collectSelectedPaths().size() == 1);
		upload.findViewById(R.id.task_hall_pic4_tv_submit).performClick();
		Backend.waitFor(upload::isFinishing);
	}

	/** UpLoadPicActivity, opened after its step is tapped, shows the step's example at 查看示例图. */
	@Test
	public void uploadPicActivityShowsItsExample() throws Exception {
		tapStep(0);
		UpLoadPicActivity upload = Robolectric.buildActivity(UpLoadPicActivity.class, new Intent().putExtra("appId", "101")).setup().get();
		upload.findViewById(R.id.layout_pic_uplod).performClick();
		assertTrue(upload.exampleView.isShowing());
	}

	/** UpLoadPicActivity3, opened after its two-picture step is tapped: its example, its two shots, and their upload at the gift line. */
	@Test
	public void uploadPicActivity3TakesTwoShotsShowsItsExampleAndUploads() throws Exception {
		tapStep(1);
		installTheApp();
		Intent intent = new Intent().putExtra("appId", "101").putExtra("appName", "天天记账").putExtra("appPackage", "com.example.jizhang");
		ActivityController<UpLoadPicActivity3> controller = Robolectric.buildActivity(UpLoadPicActivity3.class, intent).setup();
		final UpLoadPicActivity3 upload = controller.get();
		upload.findViewById(R.id.imageExample).performClick();
		assertTrue(upload.viewExample.isShowing());
		upload.findViewById(R.id.wd4).performClick(); // the second example opens at its own page
		assertEquals("2/2", ((TextView) upload.viewExample.findViewById(R.id.ui_view_pic_example_point)).getText().toString());
		Thread.sleep(500); // the folder scan
		shoot(controller, R.id.layoutclick, "Screenshot_1.png", () -> upload.slots[0].pending, () -> upload.collectSelectedPaths().size() == 1);
		shoot(controller, R.id.layoutclick2, "Screenshot_2.png", () -> upload.slots[1].pending, () -> upload.collectSelectedPaths().size() == 2);
		upload.findViewById(R.id.textunderphoto).performClick();
		Backend.waitFor(upload::isFinishing);
	}
}

package com.zenvinix.taojin91.ui.taskhall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.google.gson.Gson;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagTaskAppInfoData;
import com.zenvinix.taojin91.storage.RequestManager;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
		// the Appdown report of an install joins the task, which the upload needs
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("Tid", "101");
		params.put("Status", "1");
		RequestManager.getInstance().sendRequest(206, "c=GoldWashingUI&m=Appdown", params);
		Thread.sleep(300);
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
		upload.uploadPics();
		Backend.waitFor(upload::isFinishing);
	}

	@Test
	public void uploadPicActivity4TakesTheWatchedScreenshotAndUploadsIt() throws Exception {
		step(1);
		DM.ScreenshotsDir = Arrays.asList("Pictures/Screenshots");
		shots.mkdirs();
		PackageInfo app = new PackageInfo();
		app.packageName = "com.example.jizhang";
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = app.packageName;
		shadowOf(AppConfig.appContext.getPackageManager()).installPackage(app);
		Intent intent = new Intent().putExtra("appId", "101").putExtra("appName", "天天记账")
				.putExtra("appPackage", "com.example.jizhang").putExtra("shotScreenUrl", "");
		ActivityController<UpLoadPicActivity4> controller = Robolectric.buildActivity(UpLoadPicActivity4.class, intent).setup();
		final UpLoadPicActivity4 upload = controller.get();
		Thread.sleep(500); // the folder scan
		upload.findViewById(R.id.activity_task_pic4_first_btn_shot).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the task starts a second after the app opens
		Thread.sleep(1500);
		FakeMedia.image(shots, "Screenshot_1.png", 720, 1280, now, now);
		Backend.waitFor(() -> upload.picSlots[0].pending);

		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Backend.waitFor(() -> upload.collectSelectedPaths().size() == 1);
		upload.findViewById(R.id.task_hall_pic4_tv_submit).performClick();
		Backend.waitFor(upload::isFinishing);
	}
}

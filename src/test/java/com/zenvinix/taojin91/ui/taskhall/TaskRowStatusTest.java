package com.zenvinix.taojin91.ui.taskhall;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.tagTaskAppData;
import com.zenvinix.taojin91.download.DownloadInfo;
import com.zenvinix.taojin91.download.DownloadManager;
import com.zenvinix.taojin91.download.DownloadTask;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A task's download state, as its DownloadTask finds it, turned into the text of its row. */
@RunWith(RobolectricTestRunner.class)
public class TaskRowStatusTest {

	@Test
	public void rowShowsPausedInstallOrNothing() throws Exception {
		Backend.reset();
		Application app = RuntimeEnvironment.getApplication();
		DownloadManager.getInstance().init(app);
		String partUrl = "http://server.example/apk/part.apk";
		DownloadManager.getInstance().database.insertTasks(Arrays.asList(
				new DownloadInfo(1, 0, 499, 120, partUrl, "/x/part.apk_1"), new DownloadInfo(2, 500, 1000, 0, partUrl, "/x/part.apk_2")));
		List<tagTaskAppData.tagTaskAppDataApps> apps = new Gson().fromJson("["
				+ "{\"AppId\":1,\"AppName\":\"a\",\"AppBao\":\"p.a\",\"AppUrl\":\"" + partUrl + "\",\"TaskType\":1,\"AppInfo\":\"\"},"
				+ "{\"AppId\":2,\"AppName\":\"b\",\"AppBao\":\"p.b\",\"AppUrl\":\"http://server.example/apk/done.apk\",\"TaskType\":1,\"AppInfo\":\"\"},"
				+ "{\"AppId\":3,\"AppName\":\"c\",\"AppBao\":\"p.c\",\"AppUrl\":\"http://server.example/apk/new.apk\",\"TaskType\":1,\"AppInfo\":\"\"}]",
				new TypeToken<List<tagTaskAppData.tagTaskAppDataApps>>() {
				}.getType());
		DownloadTask done = DownloadManager.getInstance().getOrCreateTask(2, "p.b", "http://server.example/apk/done.apk");
		new File(done.getApkFilePath()).createNewFile();

		TaskHallAdapter adapter = new TaskHallAdapter(app);
		adapter.reset();
		adapter.setData(0, apps, 1);
		String[] expected = { "暂停", "请安装", "" };
		for (int i = 0; i < 3; i++) {
			View row = adapter.getView(i, null, null);
			assertEquals(expected[i], ((TextView) row.findViewById(R.id.task_item_download)).getText().toString());
		}
	}
}

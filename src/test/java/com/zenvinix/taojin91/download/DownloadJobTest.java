package com.zenvinix.taojin91.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.tagAppItem;
import com.zenvinix.taojin91.data.tagTaskAppData;
import com.zenvinix.taojin91.ui.taskhall.Backend;
import com.zenvinix.taojin91.ui.taskhall.DownloadListAdapter;
import com.zenvinix.taojin91.ui.taskhall.DownloaderActivity;
import com.zenvinix.taojin91.ui.taskhall.QuickdownActivity;
import com.zenvinix.taojin91.util.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** Downloading a task's app: ranged chunks, their merge, the resume from the database and the reports. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		Backend.login();
		app = RuntimeEnvironment.getApplication();
		// on Wi-Fi the chunks need no confirmation
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		// room on the storage for the downloads
		ShadowStatFs.registerStats("/", 100000, 100000, 100000);
		DownloadManager.getInstance().init(app);
	}

	/** The package manager reads a package out of the task's merged file, as a device would for a real package. */
	private void readable(DownloadTask task, String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(task.getApkFilePath(), info);
	}

	private static byte[] served(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void downloadsMergesInstallsAndListsTheApp() throws Exception {
		String url = "http://server.example/apk/qingli.apk";
		final DownloadTask task = DownloadManager.getInstance().getOrCreateTask(103, "com.example.qingli", url);
		readable(task, "com.example.qingli");
		DownloadManager.getInstance().startTask(103, false);
		Backend.waitFor(() -> task.isInstalled);
		assertArrayEquals(served(url), Files.readAllBytes(new File(task.getApkFilePath()).toPath()));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(task.getApkFilePath(), install.getData().getPath());

		final DownloaderActivity downloader = Robolectric.buildActivity(DownloaderActivity.class).setup().get();
		final DownloadListAdapter list = (DownloadListAdapter) ((ListView) downloader.findViewById(R.id.downloaderList)).getAdapter();
		Backend.waitFor(() -> {
			for (tagAppItem item : list.appList) {
				if (item.AppId == 103) {
					return item.appStatus == 3;
				}
			}
			return false;
		});
	}

	/** Quick download lists the tasks not yet downloaded; the checked ones start and the downloader opens. */
	@Test
	public void quickDownloadStartsTheCheckedTasks() throws Exception {
		final QuickdownActivity quick = Robolectric.buildActivity(QuickdownActivity.class).setup().get();
		final ListView list = (ListView) quick.findViewById(R.id.list);
		Backend.waitFor(() -> list.getAdapter().getCount() >= 4); // three tasks and the loading footer
		list.getAdapter().getView(2, null, list).performClick();
		quick.findViewById(R.id.quickdown_download).performClick();
		assertEquals(DownloaderActivity.class.getName(), shadowOf(quick).getNextStartedActivity().getComponent().getClassName());
		assertTrue(quick.isFinishing());
		DownloadTask started = DownloadManager.getInstance().taskMap.get(((tagTaskAppData.tagTaskAppDataApps) list.getAdapter().getItem(2)).AppId);
		assertTrue(started.getState() == 2 || started.getState() == 4);
	}

	/** A chunk file already on disk is continued from its length, with a Range request. */
	@Test
	public void rangedChunkResumesWhereItsFileEnds() throws Exception {
		String url = "http://server.example/apk/jizhang.apk";
		DownloadTask task = DownloadManager.getInstance().getOrCreateTask(101, "com.example.jizhang", url);
		task.isConfirmedDownload = true;
		File chunk = new File(task.downloadDir + task.fileName + "_1");
		byte[] head = new byte[1000];
		Arrays.fill(head, (byte) 0x55);
		try (FileOutputStream out = new FileOutputStream(chunk)) {
			out.write(head);
		}
		new RangeDownloader(task, 1, 0, 32767, 0, url, chunk.getPath()).run();
		byte[] got = Files.readAllBytes(chunk.toPath());
		assertEquals(32768, got.length);
		assertArrayEquals(head, Arrays.copyOfRange(got, 0, 1000));
		assertArrayEquals(Arrays.copyOfRange(served(url), 1000, 32768), Arrays.copyOfRange(got, 1000, 32768));
	}

	/** A task built again finds its chunks in the database and takes up their progress. */
	@Test
	public void taskResumesFromTheDatabase() throws Exception {
		String url = "http://server.example/apk/kuaidu.apk";
		DownloadManager.getInstance().database.insertTasks(Arrays.asList(
				new DownloadInfo(1, 0, 499, 250, url, DeviceUtils.getCacheDirectory() + "/kuaidu.apk_1"),
				new DownloadInfo(2, 500, 1000, 0, url, DeviceUtils.getCacheDirectory() + "/kuaidu.apk_2")));
		DownloadTask task = new DownloadTask(102, "com.example.kuaidu", url, app);
		assertEquals(1000, task.getTotalSize());
		assertEquals(250, task.getProgress());
		assertEquals(6, task.checkStatus());
	}

	/** Two finished chunks are joined in order into the package, which then goes to the installer. */
	@Test
	public void finishedChunksMergeIntoThePackageAndInstall() throws Exception {
		byte[] archive = new byte[5001];
		new java.util.Random(7).nextBytes(archive);
		String url = "http://server.example/apk/merged.apk";
		final DownloadTask task = DownloadManager.getInstance().getOrCreateTask(198, "com.example.merged", url);
		readable(task, "com.example.merged");
		int half = archive.length / 2;
		for (int i = 1; i <= 2; i++) {
			File chunk = new File(task.downloadDir + task.fileName + "_" + i);
			byte[] part = i == 1 ? Arrays.copyOfRange(archive, 0, half) : Arrays.copyOfRange(archive, half, archive.length);
			Files.write(chunk.toPath(), part);
			task.threadInfos.add(new DownloadInfo(i, i == 1 ? 0 : half, i == 1 ? half - 1 : archive.length, part.length, url, chunk.getPath()));
		}
		new FileMerger(task).run();
		assertArrayEquals(archive, Files.readAllBytes(new File(task.getApkFilePath()).toPath()));
		assertTrue(task.isInstalled);
		assertEquals(task.getApkFilePath(), shadowOf(app).getNextStartedActivity().getData().getPath());
	}

	/** Merged chunks that make no valid package are deleted and the download starts over. */
	@Test
	public void corruptMergeIsDeletedAndDownloadedAgain() throws Exception {
		String url = "http://server.example/apk/broken.apk";
		DownloadTask task = DownloadManager.getInstance().getOrCreateTask(199, "com.example.broken", url);
		for (int i = 1; i <= 2; i++) {
			File chunk = new File(task.downloadDir + task.fileName + "_" + i);
			Files.write(chunk.toPath(), new byte[i == 1 ? 100 : 99]);
			task.threadInfos.add(new DownloadInfo(i, i == 1 ? 0 : 100, i == 1 ? 99 : 199, i == 1 ? 100 : 99, url, chunk.getPath()));
		}
		new FileMerger(task).run();
		assertFalse(new File(task.getApkFilePath()).exists());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, task.getState());
		assertTrue(task.progress == 0);
	}
}

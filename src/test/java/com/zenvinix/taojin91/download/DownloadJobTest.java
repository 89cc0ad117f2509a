package com.zenvinix.taojin91.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.DM;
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
import org.robolectric.shadows.ShadowDialog;

/** Downloading a task's app: ranged chunks, their merge, the resume from the database and the reports. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		Backend.login();
		app = RuntimeEnvironment.getApplication();
		// on Wi-Fi the chunks need no confirmation
		Backend.network(ConnectivityManager.TYPE_WIFI);
		DownloadManager.getInstance().init(app);
	}

	/** The package manager reads a package out of the task's merged file, as a device would for a real package. */
	private void readable(DownloadTask task, String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(task.getApkFilePath(), info);
	}

	/** The group the downloads list shows the app under: 1 正在下载, 2 下载完成, 3 已安装; -1 unlisted. */
	private static int group(DownloadListAdapter list, int appId) {
		for (tagAppItem item : list.appList) {
			if (item.AppId == appId) {
				return item.appStatus;
			}
		}
		return -1;
	}

	private static boolean listedForTheDownloader(int appId) {
		for (tagAppItem item : DM.tempData) {
			if (item.AppId == appId) {
				return true;
			}
		}
		return false;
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
		DownloadManager.getInstance().startTask(103, false);
		Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertArrayEquals(served(url), Files.readAllBytes(new File(task.getApkFilePath()).toPath()));
		// the host's storage had room, and the file reads as the task's package
		assertEquals("com.example.qingli", app.getPackageManager().getPackageArchiveInfo(task.getApkFilePath(), 0).packageName);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(task.getApkFilePath(), install.getData().getPath());

		final DownloaderActivity downloader = Robolectric.buildActivity(DownloaderActivity.class).setup().get();
		final DownloadListAdapter list = (DownloadListAdapter) ((ListView) downloader.findViewById(R.id.downloaderList)).getAdapter();
		Backend.waitFor(() -> group(list, 103) == 2); // installing, not yet installed
	}

	/** The downloads list puts a paused task under 正在下载 and an installed app under 已安装. */
	@Test
	public void downloadListGroupsEachTaskByItsStatus() throws Exception {
		DownloadTask paused = DownloadManager.getInstance().getOrCreateTask(102, "com.example.kuaidu", "http://server.example/apk/kuaidu.apk");
		paused.progress = 500;
		paused.stopDownload();
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.jizhang";
		shadowOf(app.getPackageManager()).installPackage(installed);
		final DownloaderActivity downloader = Robolectric.buildActivity(DownloaderActivity.class).setup().get();
		final DownloadListAdapter list = (DownloadListAdapter) ((ListView) downloader.findViewById(R.id.downloaderList)).getAdapter();
		Backend.waitFor(() -> group(list, 101) != -1);
		assertEquals(1, group(list, 102));
		assertEquals(3, group(list, 101));
	}

	/**
	 * Quick download lists the tasks not yet downloaded; the checked ones start and the downloader
	 * opens. On mobile data they download without asking, the second when the first is merged.
	 */
	@Test
	public void quickDownloadStartsTheCheckedTasks() throws Exception {
		Backend.network(ConnectivityManager.TYPE_MOBILE);
		final QuickdownActivity quick = Robolectric.buildActivity(QuickdownActivity.class).setup().get();
		final ListView list = (ListView) quick.findViewById(R.id.list);
		Backend.waitFor(() -> list.getAdapter().getCount() >= 4); // three tasks and the loading footer
		DM.tempData.add(new tagAppItem()); // the downloads list is built, with an app of its own
		list.getAdapter().getView(1, null, list).performClick();
		list.getAdapter().getView(2, null, list).performClick();
		quick.findViewById(R.id.quickdown_download).performClick();
		assertEquals(DownloaderActivity.class.getName(), shadowOf(quick).getNextStartedActivity().getComponent().getClassName());
		assertTrue(quick.isFinishing());
		final DownloadTask first = DownloadManager.getInstance().taskMap.get(((tagTaskAppData.tagTaskAppDataApps) list.getAdapter().getItem(1)).AppId);
		final DownloadTask second = DownloadManager.getInstance().taskMap.get(((tagTaskAppData.tagTaskAppDataApps) list.getAdapter().getItem(2)).AppId);
		assertTrue(listedForTheDownloader(first.getTaskId()) && listedForTheDownloader(second.getTaskId()));
		assertEquals(2, first.getState());
		assertEquals(4, second.getState());
		Backend.waitFor(() -> first.getProgress() > 0 && second.getProgress() > 0);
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

	/**
	 * Two finished chunks are joined in order into the package (on the merge's own thread), which
	 * then goes to the installer; a task waiting on mobile data then asks first, on the main thread.
	 */
	@Test
	public void finishedChunksMergeIntoThePackageAndInstall() throws Exception {
		Backend.network(ConnectivityManager.TYPE_MOBILE);
		DownloadManager.getInstance().getOrCreateTask(102, "com.example.kuaidu", "http://server.example/apk/kuaidu.apk")
				.setContext(Robolectric.buildActivity(DownloaderActivity.class).setup().get());
		DownloadManager.getInstance().activeIds.add(102);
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
		Thread merge = new Thread(new FileMerger(task));
		merge.start();
		merge.join();
		assertArrayEquals(archive, Files.readAllBytes(new File(task.getApkFilePath()).toPath()));
		assertTrue(task.isInstalled);
		Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(task.getApkFilePath(), shadowOf(app).getNextStartedActivity().getData().getPath());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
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

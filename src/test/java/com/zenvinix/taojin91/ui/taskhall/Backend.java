package com.zenvinix.taojin91.ui.taskhall;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.cleanup.ScreenshotManager;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.download.DownloadManager;
import com.zenvinix.taojin91.download.DownloadTask;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util.DeviceUtils;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DownloadSelectDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.StubServer;
import stub.host.Host;

/** Test helper: the backend stand-in, a login through the program's request path, and waiting. */
public final class Backend {
	private Backend() {
	}

	/**
	 * Starts the stand-in and gives the program what a new process has, whatever an earlier test
	 * left in its statics: the stand-in's host, no relogin under way, no listener, handler, click,
	 * current screen or quick-download pop-up of an earlier test, no download of an earlier test
	 * still running (a corrupt package downloads again, without end), the download and screenshot
	 * folders of this test's device (a phone's, storage mounted).
	 */
	public static void reset() throws Exception {
		Host.loadGraphics(); // for a test on native graphics
		StubServer.start();
		AppConfig.serverHost = "server.example";
		MainActivity.reloginPending = false;
		RequestManager.getInstance().release();
		MainActivity.handler = null;
		DeviceUtils.setCurrentActivity(null);
		if (DownloadManager.getInstance().taskMap != null) {
			DownloadManager.getInstance().resumeAll(); // stops every running task
		}
		set(DownloadTask.class, "cacheRootDir", "");
		set(ScreenshotManager.class, "instance", null);
		set(Utils.class, "lastClickTime", 0L);
		set(DownloadSelectDialog.class, "instance", null);
		Host.device();
	}

	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/**
	 * Resets the program (reset) and logs a new device in as the program does, keeping the login
	 * the way SettingStore restores it; the hall's shared lists start empty.
	 */
	public static void login() throws Exception {
		login(UUID.randomUUID().toString());
	}

	/** Logs the given device in (a seeded one keeps the store's gold), as login does a new one. */
	public static void login(String imei) throws Exception {
		reset();
		TaskHallAdapter.apps.clear();
		TaskHallAdapter.curPage = 0;
		JoinListAdapter.joinList.clear();
		JoinListAdapter.currentPage = 0;
		DM.tempData.clear();
		HashMap<String, String> device = new HashMap<String, String>();
		device.put("imei", imei);
		final Object[] body = new Object[1];
		RequestManager.getInstance().sendRequestWithCallback(1, "c=LoginUI&m=Login", device,
				new ResponseListener() {
					@Override
					public void onSuccess(Object result) {
						body[0] = result;
					}

					@Override
					public void onError(int type) {
						body[0] = "error " + type;
					}
				});
		waitFor(() -> body[0] != null);
		SettingStore.getInstance().putString("login_data", body[0].toString());
		SettingStore.getInstance().loadAppState();
		AppConfig.isRunning = false; // as LoginCallback after a login: screens no longer finish at their start
	}

	/** Connects the device to a network of the given type (ConnectivityManager.TYPE_WIFI or TYPE_MOBILE). */
	public static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper, its clock moving on, until the condition holds, for at most 15 seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met in time");
	}

	/** Where a view stands in its window, once the window is laid out at the host's screen size. */
	public static Rect onScreen(View view) {
		Host.layout(view.getRootView());
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	/** The first view of the given class under root. */
	public static <T> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

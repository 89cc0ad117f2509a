package com.zenvinix.taojin91.uls;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.ui.taskhall.Backend;
import com.zenvinix.taojin91.util2.DebugLog;

import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stub.host.Host;

/** Test helper: the device and the backend stand-in, the start up to the main screen, what the app sent. */
final class UlsRun {
	private UlsRun() {
	}

	/**
	 * A new device with the backend stand-in (the stand-in keeps its users for the run, so each test
	 * logs in as a new one); the app logs its requests (DebugLog) so that tests can read them.
	 */
	static void device() throws Exception {
		Backend.reset(); // also drops the callbacks that earlier tests' screens left registered
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				UUID.randomUUID().toString());
		DebugLog.debugEnabled = true;
	}

	/** From the launcher through the login to the main screen, which is kept under its controller. */
	static ActivityController<MainActivity> openMain() throws Exception {
		Activity splash = Host.launch();
		assertTrue(Host.waitFor(() -> Host.nextStarted(splash) != null, 30000));
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, main).setup();
	}

	/** How many requests went out to the path whose parameters hold every one of the given texts. */
	static int sent(String path, String... params) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tag")) {
			if (item.msg.startsWith("reqCode==") && item.msg.contains(path + "--postData-->")) {
				boolean all = true;
				for (String param : params) {
					all &= item.msg.contains(param);
				}
				count += all ? 1 : 0;
			}
		}
		return count;
	}

	/** Forgets the activities started so far. */
	static void forgetStarted() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** The next activity that the app started of the given class, passing over others; null if none. */
	static Intent started(Class<?> type) {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
				return intent;
			}
		}
		return null;
	}
}

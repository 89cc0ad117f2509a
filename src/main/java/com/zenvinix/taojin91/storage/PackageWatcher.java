package com.zenvinix.taojin91.storage;

import android.os.Build;

import com.zenvinix.taojin91.util2.DebugLog;

/**
 * AppMonitor's watch: once a second it reads the package in front (the top task before API 21,
 * the first running process after), tells the monitor when it changed and counts the second as
 * use of that package.
 */
final class PackageWatcher extends Thread {
	final AppMonitor monitor;

	PackageWatcher(AppMonitor monitor) {
		this.monitor = monitor;
		setDaemon(true);
	}

	@Override
	public final void run() {
		String last = "";
		while (true) {
			try {
				String top = Build.VERSION.SDK_INT < 21 ? monitor.getTopPackageName() : monitor.getRunningProcessName();
				if (top != null) {
					if (!top.equals(last)) {
						last = top;
						monitor.onAppSwitch(top);
					}
					monitor.addUsage(top, 1);
				}
			} catch (RuntimeException e) {
				DebugLog.logLong("tag", "PackageWatcher " + e);
			}
			try {
				sleep(1000L);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}

package com.zenvinix.taojin91.cleanup;

import com.zalneren.file.TaojinLogger;

/**
 * Runs while a screenshot task is on: once the task's app is in front, the screenshot folders are
 * watched. When the front app cannot be read, watching starts at once.
 */
final class ForegroundWatcher extends Thread {
	final ScreenshotManager manager;
	private final String packageName;

	ForegroundWatcher(ScreenshotManager manager, String packageName) {
		this.manager = manager;
		this.packageName = packageName;
	}

	@Override
	public final void run() {
		while (manager.picTaskRunning) {
			if (!manager.watching) {
				String top = topPackage();
				if (top == null || top.equals(packageName)) {
					manager.watching = true;
					TaojinLogger.getInstance().write(packageName + " in front, watching screenshot dirs", true);
					manager.startWatch();
				}
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private String topPackage() {
		try {
			String top = manager.getTopPackageName();
			return top.length() > 0 ? top : manager.getTopProcessName();
		} catch (Exception e) {
			// no task list readable: treat the front app as unknown
			return null;
		}
	}
}

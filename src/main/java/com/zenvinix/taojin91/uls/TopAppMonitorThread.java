package com.zenvinix.taojin91.uls;

/**
 * From API 22 on the system names no other app's task, so once a second this keeps in the
 * service's foregroundPackage whether this app is the one in front.
 */
final class TopAppMonitorThread extends Thread {
	final ScreenMonitorService service;
	private volatile boolean running;

	TopAppMonitorThread(ScreenMonitorService service) {
		this.service = service;
		setDaemon(true);
	}

	final void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public final void run() {
		while (running) {
			service.foregroundPackage = service.getForegroundPackage();
			try {
				sleep(1000L);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}

package com.zenvinix.taojin91;

/**
 * Five seconds after the start: asks for the welcome logos of the next starts.
 */
final class LogoTask implements Runnable {
	final MainActivity activity;

	LogoTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		MainActivity.requestWelcomeLogo();
	}
}

/*
 * Runnable that calls handlePushMessage on the owner's activity, which it casts to LoginActivity.
 */
package com.zenvinix.taojin91.ui.login;

final class LoginStartTask implements Runnable {
	final LoginManager owner;

	LoginStartTask(LoginManager paramLoginManager) {
		this.owner = paramLoginManager;
	}

	@Override
	public final void run() {
		((LoginActivity) this.owner.activity).handlePushMessage();
	}
}

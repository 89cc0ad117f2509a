package com.zenvinix.taojin91;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * MainActivity registers it for ACTION_PACKAGE_ADDED while it runs.
 */
final class PackageInstallReceiver extends BroadcastReceiver {
	private final IntentConsumer consumer;

	PackageInstallReceiver(IntentConsumer consumer) {
		this.consumer = consumer;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		consumer.consume(intent);
	}
}

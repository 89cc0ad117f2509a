package com.zenvinix.taojin91;

import android.content.Intent;

/**
 * Takes the broadcasts that PackageInstallReceiver hands on.
 */
interface IntentConsumer {
	void consume(Intent intent);
}

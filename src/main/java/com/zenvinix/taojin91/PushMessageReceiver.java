/*
 * Handles the app's own push rebroadcasts and the click action. A click stores its extras, resets
 * the counters and schedules a delayed handler message. A uid broadcast forwards userId and
 * channelId to RequestManager callbacks under type 234. A show broadcast increments the stored
 * S_PUSH_NUMBER count.
 */
package com.zenvinix.taojin91;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.SettingStore;
public class PushMessageReceiver extends BroadcastReceiver {

	public static final String TAG = PushMessageReceiver.class.getSimpleName();
	int[] clickCounts = new int[2];
	Bundle clickExtras = null;
	private int clickCount = 0;

	private Handler delayHandler = new ReceiverHandler(this);

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.notification.CLICK")) {
			clickCount = 0;
			clickExtras = intent.getExtras();
			clickCounts[0] = 0;
			clickCounts[1] = 0;
			// Message 0 reaches ReceiverHandler, built with this receiver, after 1000 ms. The
			// fields set just above are reset on every click before it is queued.
			delayHandler.sendEmptyMessageDelayed(0, 1000);
		} else if (intent.getAction().equals(
				"com.zenvinix.taojin91.baidu.push.uid")) {
			String[] idStrings = new String[2];
			idStrings[0] = intent.getExtras().getString("userId");
			idStrings[1] = intent.getExtras().getString("channelId");
			// Index 0 holds userId and index 1 holds channelId; the array goes to RequestManager's
			// registered callbacks under type 234.
			RequestManager.getInstance().notifyCallbacks(234, 0, idStrings);

		} else if (intent.getAction().equals(
				"com.zenvinix.taojin91.baidu.push.SHOW")) {
			// 通知到达，数目＋1
			int num = SettingStore.getInstance().getInt2("S_PUSH_NUMBER");
			// Each shown-notification broadcast raises the stored count by one, e.g. 3 becomes 4.
			num++;
			SettingStore.getInstance().putInt("S_PUSH_NUMBER", num);
		}
	}

}

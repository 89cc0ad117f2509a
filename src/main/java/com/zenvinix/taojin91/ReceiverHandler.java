package com.zenvinix.taojin91;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.ui.login.LoginActivity;

/**
 * A second after a push notification was tapped: its custom content is kept as
 * S_MessagePushContent and the app starts over from LoginActivity, which turns the content's key
 * into AppConfig.pairBuffer; the main screen then opens that screen and reports the tap.
 */
final class ReceiverHandler extends Handler {
	final PushMessageReceiver receiver;

	ReceiverHandler(PushMessageReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void handleMessage(Message msg) {
		Bundle extras = receiver.clickExtras;
		String content = extras == null ? null : extras.getString("extra_extra_custom_content");
		if (!TextUtils.isEmpty(content)) {
			SettingStore.getInstance().putString("S_MessagePushContent", content);
		}
		Context context = MyApplication.getInstance();
		Intent start = new Intent(context, LoginActivity.class);
		start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(start);
	}
}

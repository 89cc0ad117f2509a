/*
 * Concrete push callback receiver that writes one debug log line under TAG2 for each callback the
 * base class dispatches. A successful bind also rebroadcasts the user and channel ids inside the
 * app's own package, so another receiver can hand them on. A notification click also tries to
 * parse its custom content as JSON, and a parse failure is only printed.
 */
package com.zenvinix.taojin91;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver，各回调只记录日志；绑定成功时把userId和channelId广播出去。
 */
public class MyPushMessageReceiver extends MyPushReceiver {
	/**
	 * Log tag for every callback here. It is taken from this class's name, so it differs from the
	 * base class's TAG.
	 */
	public static final String TAG2 = MyPushMessageReceiver.class
			.getSimpleName();

	/**
	 * 解绑定的结果回调
	 * 
	 * @param errorCode  错误码
	 * @param requestId  请求的id
	 */
	@Override
	public final void onUnbind(int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG2, responseString);

	}

	/*
	 * 列举tag的结果回调 errorCode 错误码 tags 列举出的tag
	 */
	@Override
	public final void onListTags(int errorCode, List<String> tags) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Log.d(TAG2, responseString);

	}

	/**
	 * 设置tag的结果回调
	 * errorCode 错误码 sucessTags 设置成功的tag failTags 设置失败的tag requestId
	 * 请求的id
	 */
	@Override
	public final void onSetTags(int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG2, responseString);

	}

	/**
	 * Called by the base class after it parses a bind response; appid, userId and channelId come
	 * from the response_params object.
	 */
	@Override
	public final void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.d(TAG2, responseString);
		// Error code 0 means success. The base class also uses 0 when the error_msg extra is
		// absent, so only then are the ids forwarded. setPackage keeps the broadcast inside this
		// app, and PushMessageReceiver handles this action.
		if (errorCode == 0) {
			// 绑定成功，把userId和channelId广播出去
			Intent intent = new Intent("com.zenvinix.taojin91.baidu.push.uid");
			intent.setPackage(context.getPackageName());
			intent.putExtra("userId", userId);
			intent.putExtra("channelId", channelId);
			context.sendBroadcast(intent);
		}
	}

	/*
	 * 接收消息的函数 @param message 推送的消息 @param customContentString 自定义内容
	 */
	@Override
	public final void onMessage(String message,
			String customContentString) {
		// Called by the base class when a notification-shown intent carries extras; message and
		// customContentString are each null if their extra is missing.
		String messageString = "透传消息 message=\"" + message + "\" customContentString="
				+ customContentString;
		Log.d(TAG2, messageString);
	}

	@Override
	public final void onNotificationClick(String title, String description,
			String customContent) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContent;
		Log.d(TAG2, notifyString);
		// Only non-empty content is parsed. A JSONException is caught and printed, so malformed
		// custom content never propagates out of the callback.
		if (customContent != null && !TextUtils.isEmpty(customContent)) {
			try {
				new JSONObject(customContent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 删除tag的结果回调 errorCode
	 * 错误码 sucessTags 成功删除的tag failTags 删除失败的tag requestId
	 * 请求的id
	 */
	@Override
	public final void onDelTags(int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG2, responseString);

	}
}

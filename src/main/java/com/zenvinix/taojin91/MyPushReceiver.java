/*
 * Abstract broadcast receiver that turns push-service intents into typed callbacks for a subclass.
 * onReceive switches on the intent action. A notification-shown action is rebroadcast within the
 * app and, when extras exist, passed to onMessage. A receive action carries a method name, an
 * error code and a JSON byte payload, parsed per method into onBind, onUnbind, onSetTags,
 * onDelTags or onListTags. A click action passes title, description and custom content to
 * onNotificationClick. onReceive is final, so subclasses supply only the seven callbacks, which
 * are invoked synchronously from it.
 */
package com.zenvinix.taojin91;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvinix.taojin91.util2.DebugLog;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MyPushReceiver extends BroadcastReceiver {

	public static final String TAG = MyPushReceiver.class.getSimpleName();

	/**
	 * An intent whose action matches none of the three strings falls through every branch and is
	 * ignored.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.notification.SHOW")) {
			// This rebroadcast, restricted to this package, is what PushMessageReceiver counts as
			// an arrived notification. It is sent before the extras check, so an intent without
			// extras is still counted.
			Intent notificationIntent = new Intent("com.zenvinix.taojin91.baidu.push.SHOW");
			notificationIntent.setPackage(context.getPackageName());
			context.sendBroadcast(notificationIntent);
			
			if (intent.getExtras() != null) {
				// 通知到达
				DebugLog.logDebug("come new notification");

				// 获取消息内容
				String message = intent.getExtras().getString("message_string");

				// 获取自定义内容
				String customContentString = intent
						.getStringExtra("extra_extra_custom_content");
				onMessage(message, customContentString);
			}

		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.RECEIVE")) {// 处理绑定等方法的返回数据
			// error_msg is read as an int and defaults to 0 when absent; callbacks treat 0 as
			// success.
			String method = intent
					.getStringExtra("method");
			// 返回码
			int errorCode = intent
					.getIntExtra(
							"error_msg",
							0);
			// 返回内容
			String content = "";
			// content stays the empty string when no byte payload is attached; the bytes are
			// decoded with the platform default charset.
			if (intent
					.getByteArrayExtra("content") != null) {
				content = new String(
						intent.getByteArrayExtra("content"));
			}
			JSONObject contentJson;
			try {
				// Bind is the only branch that checks for empty content, and an empty payload
				// skips onBind. The other branches parse immediately, and any JSONException is
				// caught below, so that callback is simply not called.
				if (method.equals("method_bind")) {
					if (!TextUtils.isEmpty(content)) {
						contentJson = new JSONObject(content);

						// Expected shape: {request_id, response_params:{appid, channel_id,
						// user_id}}. Any missing key throws JSONException, which aborts the bind
						// callback.
						String requestId = contentJson.getString("request_id");
						JSONObject response_params = contentJson
								.getJSONObject("response_params");
						String appid = response_params.getString("appid");
						String channelId = response_params
								.getString("channel_id");
						String userId = response_params.getString("user_id");
						onBind(context, errorCode, appid, userId, channelId,
								requestId);
					}
				} else if (method.equals("method_unbind")) {
					contentJson = new JSONObject(content);
					String requestId = contentJson.getString("request_id");
					onUnbind(errorCode, requestId);

				} else if (method.equals("method_set_tags")) {
					contentJson = new JSONObject(content);
					String requestId = contentJson.getString("request_id");
					JSONObject response_params = contentJson
							.getJSONObject("response_params");
					JSONArray details = response_params.getJSONArray("details");

					ArrayList<String> sucessTags = new ArrayList<String>();
					ArrayList<String> failTags = new ArrayList<String>();
					// Each details entry is {tag, result}. Result 0 files the tag as set, and any
					// other value files it as failed. E.g. [{tag:a,result:0},{tag:b,result:1}]
					// gives sucessTags [a] and failTags [b].
					for (int i = 0; i < details.length(); i++) {
						JSONObject object = details.getJSONObject(i);
						String tag = object.getString("tag");
						int resultinner = object.getInt("result");
						if (resultinner == 0) {
							sucessTags.add(tag);
						} else {
							failTags.add(tag);
						}

					}
					onSetTags(errorCode, sucessTags, failTags, requestId);

				} else if (method.equals("method_del_tags")) {
					contentJson = new JSONObject(content);
					String requestId = contentJson.getString("request_id");
					JSONObject response_params = contentJson
							.getJSONObject("response_params");
					JSONArray details = response_params.getJSONArray("details");

					ArrayList<String> sucessTags = new ArrayList<String>();
					ArrayList<String> failTags = new ArrayList<String>();
					// Same split as for set tags: result 0 counts as deleted, anything else as
					// failed.
					for (int i = 0; i < details.length(); i++) {
						JSONObject object = details.getJSONObject(i);
						String tag = object.getString("tag");
						int resultinner = object.getInt("result");
						if (resultinner == 0) {
							sucessTags.add(tag);
						} else {
							failTags.add(tag);
						}

					}
					onDelTags(errorCode, sucessTags, failTags, requestId);

				} else if (method.equals("method_listtags")) {
					contentJson = new JSONObject(content);
					// request_id is fetched but not passed on, so a payload lacking it throws and
					// skips onListTags. The tag list comes from the tags_list extra, not from the
					// JSON, and may be null.
					contentJson.getString("request_id");
					List<String> tags = intent.getStringArrayListExtra("tags_list");
					onListTags(errorCode, tags);
				}
			} catch (JSONException e) {
				// A parse error anywhere in the receive branch is only printed, and no callback
				// fires for that intent.
				e.printStackTrace();
			}

		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.notification.CLICK")) {
			// 通知点击
			// 获取通知标题
			String title = intent.getStringExtra("notification_title");

			// 获取通知内容
			String description = intent.getStringExtra("notification_content");

			// 获取自定义内容
			String customContentString = intent
					.getStringExtra("extra_extra_custom_content");

			// Title, description and custom content are each null when their extra is missing.
			onNotificationClick(title, description, customContentString);
		}
	}

	/**
	 * These callbacks are invoked only from onReceive. The set and del tag lists are always
	 * freshly built and non-null, while onListTags may receive null.
	 */
	public abstract void onUnbind(int errorCode, String requestId);

	public abstract void onListTags(int errorCode, List<String> tags);

	public abstract void onSetTags(int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId);

	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);

	public abstract void onMessage(String message, String customContentString);

	public abstract void onNotificationClick(String title, String description,
			String customContent);

	public abstract void onDelTags(int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId);
}

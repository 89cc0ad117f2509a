// Stand-in for Baidu push (com.baidu.android.pushservice.PushManager): no push service runs here.
// Binding and tags are answered at once with the broadcast that the push service sends to the
// app; the on/off state and the install's ids are kept in this app's preferences.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Random;

public class PushManager {

	private static SharedPreferences state(Context context) {
		return context.getSharedPreferences("pushservice_standin", Context.MODE_PRIVATE);
	}

	/** Binds this install (its user and channel ids are made once) and answers "method_bind". */
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences state = state(context);
		if (!state.contains("channel_id")) {
			Random random = new Random();
			state.edit().putString("channel_id", Long.toString(random.nextLong() & Long.MAX_VALUE))
					.putString("user_id", Long.toString(random.nextLong() & Long.MAX_VALUE)).commit();
		}
		state.edit().putBoolean("enabled", true).commit();
		try {
			answer(context, "method_bind", new JSONObject().put("appid", apiKey)
					.put("channel_id", state.getString("channel_id", null))
					.put("user_id", state.getString("user_id", null)));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void resumeWork(Context context) {
		state(context).edit().putBoolean("enabled", true).commit();
	}

	public static void stopWork(Context context) {
		state(context).edit().putBoolean("enabled", false).commit();
	}

	/** On until stopWork is called. */
	public static boolean isPushEnabled(Context context) {
		return state(context).getBoolean("enabled", true);
	}

	/** Every tag is set: each answers result 0 in "method_set_tags". */
	public static void setTags(Context context, List<String> tags) {
		try {
			JSONArray details = new JSONArray();
			for (String tag : tags) {
				details.put(new JSONObject().put("tag", tag).put("result", 0));
			}
			answer(context, "method_set_tags", new JSONObject().put("details", details));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void disableLbs(Context context) {
	}

	private static void answer(Context context, String method, JSONObject responseParams)
			throws JSONException {
		JSONObject content = new JSONObject().put("request_id", Long.toString(System.currentTimeMillis()))
				.put("response_params", responseParams);
		Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
		intent.setPackage(context.getPackageName());
		intent.putExtra("method", method);
		intent.putExtra("error_msg", 0);
		intent.putExtra("content", content.toString().getBytes());
		context.sendBroadcast(intent);
	}
}

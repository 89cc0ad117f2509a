// Stand-in for ShareSDK (cn.sharesdk.framework): a share platform without its app or web service.
// The signed-in account is kept in this app's preferences; a share and a user query are answered
// on the main thread as the platform answers once the user has confirmed.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	static final int ACTION_USER_INFO = 1;
	static final int ACTION_SHARE = 2;

	private final String name;
	private final SharedPreferences accounts;
	private PlatformActionListener listener;

	Platform(Context context, String name) {
		this.name = name;
		accounts = context.getSharedPreferences("sharesdk_standin", Context.MODE_PRIVATE);
	}

	public String getName() {
		return name;
	}

	public boolean isAuthValid() {
		return getDb().getUserName() != null;
	}

	public boolean isValid() {
		return isAuthValid();
	}

	public Db getDb() {
		return new Db();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Answers the user's profile; with no account given, the user signs in first, under the
	 * platform's name. The profile names the user as "name" (Sina Weibo) and "nick" (Tencent
	 * Weibo).
	 */
	public void showUser(String account) {
		if (account == null) {
			account = getDb().getUserName();
			if (account == null) {
				account = name;
				accounts.edit().putString(name, account).commit();
			}
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("name", account);
		res.put("nick", account);
		answer(ACTION_USER_INFO, res);
	}

	public void removeAccount() {
		accounts.edit().remove(name).commit();
	}

	public void share(ShareParams params) {
		answer(ACTION_SHARE, new HashMap<String, Object>(params.values));
	}

	private void answer(final int action, final HashMap<String, Object> res) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, action, res);
				}
			}
		});
	}

	public class Db {
		public String getUserName() {
			return accounts.getString(name, null);
		}
	}

	public static class ShareParams {
		final HashMap<String, Object> values;

		public ShareParams(HashMap<String, Object> values) {
			this.values = values;
		}
	}
}

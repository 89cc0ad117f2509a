package com.zenvinix.taojin91.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zenvinix.taojin91.MyApplication;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagLoginData;
import com.zenvinix.taojin91.data.tagUserInfor;

/**
 * 本地设置存储（SharedPreferences）。登录数据和用户信息以 JSON 保存，进程重启后由
 * loadAppState 和 loadUserInfo 取回。
 */
public final class SettingStore
{
	private static final String PREFS_NAME = "taojin91";
	
	private static SettingStore instance;
	
	private SharedPreferences prefs;
	
	private SettingStore()
	{
	}
	
	public static SettingStore getInstance()
	{
		if (instance == null)
		{
			instance = new SettingStore();
		}
		return instance;
	}
	
	public final void init(Context context)
	{
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}
	
	/** Before init, the store opens on the application that the manifest starts. */
	private SharedPreferences prefs()
	{
		if (prefs == null)
		{
			init(AppConfig.appContext != null ? AppConfig.appContext
					: MyApplication.getInstance());
		}
		return prefs;
	}
	
	public final String getString2(String key, String defValue)
	{
		return prefs().getString(key, defValue);
	}
	
	public final void putString(String key, String value)
	{
		prefs().edit().putString(key, value).commit();
	}
	
	/** Lock-screen values share this one store. */
	public final void putLsString(String key, String value)
	{
		putString(key, value);
	}
	
	public final int getInt2(String key)
	{
		return prefs().getInt(key, 0);
	}
	
	public final void putInt(String key, int value)
	{
		prefs().edit().putInt(key, value).commit();
	}
	
	public final boolean getBoolean2(String key, boolean defValue)
	{
		return prefs().getBoolean(key, defValue);
	}
	
	public final void putBoolean(String key, boolean value)
	{
		prefs().edit().putBoolean(key, value).commit();
	}
	
	/**
	 * Keeps the login reply and hands its session on: the token is the DES key and the cookie
	 * partner of HttpRequestTask ("cache_token") and the sid that requests send.
	 */
	public final void saveLoginData()
	{
		if (DM.LoginData == null)
		{
			return;
		}
		putString("login_data", new Gson().toJson(DM.LoginData));
		putString("cache_token", DM.LoginData.token);
		applyLoginData();
	}
	
	/** Restores what a restarted process lost: the application context and the last login. */
	public final void loadAppState()
	{
		if (AppConfig.appContext == null)
		{
			AppConfig.appContext = MyApplication.getInstance().getApplicationContext();
		}
		String json = getString2("login_data", "");
		if (json.length() > 0)
		{
			DM.LoginData = new Gson().fromJson(json, tagLoginData.class);
			applyLoginData();
		}
		loadUserInfo();
	}
	
	private void applyLoginData()
	{
		AppConfig.sessionToken = DM.LoginData.token;
		AppConfig.nickName = DM.LoginData.token;
		AppConfig.userPassword = DM.LoginData.InvCode + "";
		AppConfig.userAccount = AppConfig.userPassword; // the user id that rankings, records and offerwalls name
		AppConfig.deviceId = DM.LoginData.Upic;
		AppConfig.channelName = DM.LoginData.getNickName();
	}
	
	public final void saveUserInfo()
	{
		if (DM.userInfor != null)
		{
			putString("user_infor", new Gson().toJson(DM.userInfor));
		}
	}
	
	/** The saved user info, or an empty one when none was saved. */
	public final void loadUserInfo()
	{
		String json = getString2("user_infor", "");
		DM.userInfor = json.length() > 0 ? new Gson().fromJson(json,
				tagUserInfor.class) : new tagUserInfor();
	}
}

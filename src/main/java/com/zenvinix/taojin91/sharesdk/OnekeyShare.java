package com.zenvinix.taojin91.sharesdk;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;
import java.util.List;

/**
 * One-key share: gathers the share fields for one platform and shares them through ShareSDK at
 * once, with no edit page. The platform's answer goes to the listener of setCallback (also named
 * setShareCallBack).
 */
public class OnekeyShare implements PlatformActionListener {

	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private Context context;
	private String platform;
	private PlatformActionListener callback;
	private int notificationIcon;
	private String notificationTitle;
	private boolean backFromWechat;

	public OnekeyShare() {
	}

	public OnekeyShare(Context context) {
		this.context = context;
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/** Every share here is silent: there is no edit page to show. */
	public void setSilent(boolean silent) {
	}

	/** Platforms are authorized by ShareSDK here, never by a client app's single sign-on. */
	public void disableSSOWhenAuthorize() {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareCallBack(PlatformActionListener callback) {
		setCallback(callback);
	}

	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
	}

	/** Shows text under the notification's icon and title, and removes it after the given time. */
	public void showNotification(long cancelTime, String text) {
		final NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(notificationIcon).setContentTitle(notificationTitle)
				.setContentText(text).setAutoCancel(true);
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel("share",
					notificationTitle, NotificationManager.IMPORTANCE_LOW));
			builder.setChannelId("share");
		}
		final int id = text.hashCode();
		manager.notify(id, builder.build());
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				manager.cancel(id);
			}
		}, cancelTime);
	}

	/** Brings this app back to the front when the share has been answered. */
	public void wechatBack() {
		backFromWechat = true;
	}

	public void show(Context context) {
		this.context = context;
		ShareSDK.initSDK(context);
		Platform plat = ShareSDK.getPlatform(context, platform);
		plat.setPlatformActionListener(this);
		plat.share(new Platform.ShareParams(params));
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		if (callback != null) {
			callback.onComplete(plat, action, res);
		}
		backToApp();
	}

	@Override
	public void onError(Platform plat, int action, Throwable throwable) {
		if (callback != null) {
			callback.onError(plat, action, throwable);
		}
		backToApp();
	}

	@Override
	public void onCancel(Platform plat, int action) {
		if (callback != null) {
			callback.onCancel(plat, action);
		}
		backToApp();
	}

	private void backToApp() {
		if (backFromWechat && Build.VERSION.SDK_INT >= 21) {
			List<ActivityManager.AppTask> tasks = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE)).getAppTasks();
			if (!tasks.isEmpty()) {
				tasks.get(0).moveToFront();
			}
		}
	}
}

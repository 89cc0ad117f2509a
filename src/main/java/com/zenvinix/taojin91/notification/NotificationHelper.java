/*
 * Shows and cancels one status-bar notification for the task being tried, and reports each change
 * to the server. A shared instance, created on first use, holds the notification manager and the
 * state flags. setEnabled(true) must be called before showNotification posts anything, and
 * setOngoing only affects notifications built after it. showNotification posts under a fixed id
 * and reports status 0. cancelNotification removes the notification and, if one was marked shown
 * while enabled, reports status 1. NotificationReceiver reports status 2 when the notification is
 * tapped.
 */
package com.zenvinix.taojin91.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.zenvinix.taojin91.MyApplication;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.storage.RequestManager;

import java.util.HashMap;
import java.util.Map;

public final class NotificationHelper {

	private static NotificationHelper instance;
	
	/**
	 * Fixed id, so each notify call replaces the previous notification and cancel removes it.
	 */
	private final int notificationId = 123213;

	private NotificationManager notificationManager;
	
	private boolean enabled;
	
	/**
	 * Set after a successful post and cleared by cancelNotification while enabled; it is used to
	 * skip reposting the same task and to report a cancel only once.
	 */
	private boolean notificationShown;
	
	private boolean ongoing;
	
	/**
	 * Truncated name of the last posted task, compared against later requests.
	 */
	private String taskName = "";
	
	private String appId = "";
	
	public NotificationHelper() {
		notificationManager = (NotificationManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public static NotificationHelper getInstance() {
		// Created on the first call; later calls return the same object.
		if(instance == null ) {
			instance = new NotificationHelper();
		}
		
		return instance;
	}
	
	public final void reportStatusCount(String appId, int status) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Tid", appId);
		param.put("Status", status + "");
		// Status goes out as a string, and the reply reaches a listener that ignores it.
		RequestManager.getInstance().sendRequestWithCallback(168, "c=GoldWashingUI&m=StatusBarCount", param, new EmptyStatusCallback(this));
	}

	@SuppressLint("NewApi")
	public final void showNotification(String appId, String taskName) {

		if(enabled) {
			// Both a name and a current activity context are needed to build the intents;
			// otherwise the call does nothing.
			if (!TextUtils.isEmpty(taskName) && BaseActivity.topContext != null) {
				
				if (taskName.length() > 5) {
					// Names longer than five characters are cut to five plus "...", so a
					// seven-character name keeps its first five characters followed by three dots.
					taskName = taskName.substring(0, 5) + "...";
				}
				
				// Skip if the same task is already being shown
				if (notificationShown) {
					// This compares the truncated names, so two tasks whose names share their
					// first five characters count as the same.
					if(taskName.equals(this.taskName)) {
						return;
					}
				}
				
				this.taskName = taskName;
				this.appId = appId;
				
				String content = "正在试玩【" + this.taskName + "】赚金豆";
				
				Resources res = MyApplication.getInstance().getApplicationContext().getResources();
				Bitmap largeIcon = BitmapFactory.decodeResource(res, R.drawable.ic_launcher);
				
				// Reopens the current top activity's class and carries the appId. It is wrapped in
				// a broadcast so that NotificationReceiver handles the tap.
				Intent realIntent = new Intent(Intent.ACTION_MAIN);
				realIntent.putExtra("appId", appId);
				realIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				realIntent.setClass(BaseActivity.topContext, BaseActivity.topContext.getClass());
				realIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);						
				Intent intent = new Intent(BaseActivity.topContext, NotificationReceiver.class);
				intent.putExtra("realIntent", realIntent);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces
				// its extras with the latest appId.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(BaseActivity.topContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT); 

				Notification n = null;
				// The notification is built three ways by API level: the old constructor below 11,
				// getNotification below 16, and build() from 16 on.
				if (Build.VERSION.SDK_INT < 11) {
					n = new Notification(2130837712, null, 0);
					n.setLatestEventInfo(BaseActivity.topContext,"91淘金运行中", content, pendingIntent);
				} else if (Build.VERSION.SDK_INT < 16) {
					n = new Notification.Builder(MyApplication.getInstance().getApplicationContext())
					.setContentTitle("91淘金运行中")
					.setContentText(content)
					.setContentIntent(pendingIntent)
					.setLargeIcon(largeIcon)
					.setSmallIcon(2130837712)
					.getNotification();
				} else {
					n = new Notification.Builder(MyApplication.getInstance().getApplicationContext())
					.setContentTitle("91淘金运行中")
					.setContentText(content)
					.setSmallIcon(2130837712)
					.setLargeIcon(largeIcon)
					.setContentIntent(pendingIntent)
					.build();
				}

				// The ongoing flag is added only after setOngoing(true). FLAG_NO_CLEAR is always
				// added, so clearing all notifications leaves this one in place.
				if(ongoing) {
					n.flags |= Notification.FLAG_ONGOING_EVENT;
				}
				n.flags |= Notification.FLAG_NO_CLEAR;

				notificationManager.notify(notificationId, n);
				notificationShown = true;
				reportStatusCount(this.appId, 0);
			}
		} 
	}

	public final void setOngoing(boolean ongoing){
		this.ongoing = ongoing;
	}
	
	public final void cancelNotification() {
		// When disabled, this only cancels and leaves notificationShown and the report untouched.
		if(enabled) {
			if (notificationManager != null) {
				notificationManager.cancel(notificationId);
			}
			if (notificationShown) {
				notificationShown = false;
				reportStatusCount(appId, 1);
			}
		} else  if (notificationManager != null) {
			notificationManager.cancel(notificationId);
		}
	}

	/**
	 * Disabling does not remove a notification that is already posted.
	 */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}

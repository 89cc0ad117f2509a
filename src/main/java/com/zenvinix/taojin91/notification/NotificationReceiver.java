/*
 * Handles taps on the notification posted by NotificationHelper: it starts the wrapped launcher
 * intent, then reports status 2 with that intent's appId.
 */
package com.zenvinix.taojin91.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvinix.taojin91.util2.DebugLog;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	DebugLog.logLong("tag", "NotificationReceiver onReceive");
    	
    	Intent i = intent.getParcelableExtra("realIntent");
    	context.startActivity(i);
    	
    	if(i != null) {
    		String appId = i.getStringExtra("appId");
    		// An empty or missing appId skips the report.
    		if(!TextUtils.isEmpty(appId)) {
    			NotificationHelper.getInstance().reportStatusCount(appId, 2);
    		}
    	}
    }

}

/*
 * Starts ScreenMonitorService for every broadcast it receives, whatever the action, after logging
 * that action.
 */
package com.zenvinix.taojin91.uls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvinix.taojin91.util2.DebugLog;
public class ScreenMonitorReceiver extends BroadcastReceiver {
    public ScreenMonitorReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.logLong("tag", "MonitorReceiver onReceive -->" + intent.getAction());
        Intent serviceIntent = new Intent(context, ScreenMonitorService.class);
        // Starting a service that is already running only runs its onStartCommand again.
        context.startService(serviceIntent);
    }
}

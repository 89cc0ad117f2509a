package com.zenvinix.taojin91.uls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvinix.taojin91.util.LogUtil;

public class ScreenMonitorReceiver extends BroadcastReceiver {
    public ScreenMonitorReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.debug("tag", "MonitorReceiver onReceive -->" + intent.getAction());
        Intent serviceIntent = new Intent(context, ScreenMonitorService.class);
        context.startService(serviceIntent);
    }
}

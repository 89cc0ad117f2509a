/*
 * Copies battery voltage and temperature from battery-change broadcasts into LoginActivity, where
 * SplashHandler reads the resulting batteryAbsent flag.
 */
package com.zenvinix.taojin91.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryReceiver extends BroadcastReceiver {
    final LoginActivity activity;

    BatteryReceiver(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
            activity.batteryVoltage = intent.getIntExtra("voltage", 0);
            activity.batteryTemperature = intent.getIntExtra("temperature", 0);
            // Both extras default to 0 when missing, so a broadcast that lacks both, or reports 0
            // for both, marks the battery absent. This code never sets the flag back to false.
            if (activity.batteryVoltage == 0 && activity.batteryTemperature == 0) {
                activity.batteryAbsent = true;
            }
        }
    }
}

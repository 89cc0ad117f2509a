package com.fc.zhuanke.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 系统设置页
 */
public class SettingsUtils {
    /** 本应用的详情页(权限在其中开启); newTask 为 true 时另起任务栈, 用于非页面的 Context */
    public static void openAppSettings(Context context, boolean newTask) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

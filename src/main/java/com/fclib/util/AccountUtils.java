package com.fclib.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 用户在服务器上的身份, 即设备号
 */
public class AccountUtils {
    /** 29 起无法读取 IMEI, 用 ANDROID_ID; 之前未授予电话权限时为空 */
    @SuppressWarnings("deprecation")
    public static String getUserId(Context context) {
        if (Build.VERSION.SDK_INT >= 29) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }
}

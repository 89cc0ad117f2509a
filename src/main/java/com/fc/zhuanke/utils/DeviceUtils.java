package com.fc.zhuanke.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fclib.util.FileUtils;

import java.io.DataOutputStream;
import java.io.File;

/**
 * 应用与设备相关的操作
 */
public class DeviceUtils {
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 分享图片的缓存目录 */
    public static String getShareDir() {
        File dir = new File(FileUtils.getAppContext().getExternalFilesDir(null), "share");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static void launchApp(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /** 在应用市场 marketPackage 中打开 appPackage 的详情页, 成功时返回 true */
    public static boolean openMarketDetail(Activity activity, String marketPackage, String appPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
        intent.setPackage(marketPackage);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** 请求 root 权限, 授予时返回 true */
    public static boolean requestRoot(Context context) {
        try {
            java.lang.Process su = Runtime.getRuntime().exec("su");
            DataOutputStream out = new DataOutputStream(su.getOutputStream());
            out.writeBytes("exit\n");
            out.flush();
            return su.waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }
}

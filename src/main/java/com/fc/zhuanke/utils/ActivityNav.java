package com.fc.zhuanke.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class ActivityNav {
    public static void open(Activity from, Class<?> to, Bundle extras) {
        from.startActivity(intent(from, to, extras));
    }

    public static void startForResult(Activity from, Class<?> to, int requestCode, Bundle extras) {
        from.startActivityForResult(intent(from, to, extras), requestCode);
    }

    public static void finish(Activity activity) {
        activity.finish();
    }

    /** 清空页面栈, 从启动页重新开始 */
    public static void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    private static Intent intent(Activity from, Class<?> to, Bundle extras) {
        Intent intent = new Intent(from, to);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }
}

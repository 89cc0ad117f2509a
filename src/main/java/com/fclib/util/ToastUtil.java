package com.fclib.util;

import android.widget.Toast;

/**
 * 以应用的 Context 显示 Toast
 */
public class ToastUtil {
    private static ToastUtil instance;

    public static synchronized ToastUtil getInstance() {
        if (instance == null) {
            instance = new ToastUtil();
        }
        return instance;
    }

    public void show(String msg, int duration) {
        Toast.makeText(FileUtils.context, msg, duration).show();
    }

    public void show(int resId, int duration) {
        show(FileUtils.context.getString(resId), duration);
    }
}

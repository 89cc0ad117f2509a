package com.fc.zhuanke.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fclib.util.FileUtils;

/**
 * 浮在其他应用之上的提示(需悬浮窗权限, 没有时 show 抛出异常)
 */
public class TipManager {
    private static TipManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized TipManager getInstance() {
        if (instance == null) {
            instance = new TipManager();
        }
        return instance;
    }

    /** duration 为 Toast.LENGTH_SHORT 或 LENGTH_LONG */
    public void show(String text, int duration) {
        Context context = FileUtils.getAppContext();
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.argb(0xcc, 0x46, 0x46, 0x64));
        view.setPadding(32, 20, 32, 20);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.CENTER;
        wm.addView(view, lp);
        handler.postDelayed(new Runnable() {
            public void run() {
                wm.removeView(view);
            }
        }, duration == Toast.LENGTH_LONG ? 3500 : 2000);
    }
}

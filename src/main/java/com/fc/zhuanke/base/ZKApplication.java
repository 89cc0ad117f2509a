package com.fc.zhuanke.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.fc.zhuanke.config.AppConfig;
import com.fc.zhuanke.trial.TrialTimerManager;
import com.fc.zhuanke.utils.StatsHelper;
import com.fclib.event.EventBus;
import com.fclib.util.FileUtils;

/**
 * 应用: 安装(事件 12)和卸载(事件 13)应用时发出事件, 任务应用运行时和巨额任务试玩时为其计时
 */
public class ZKApplication extends Application {
    private static ZKApplication instance;
    private final Handler handler = new Handler();
    private final Runnable monitor = new Runnable() {
        public void run() {
            StatsHelper.getInstance().refresh();
            TrialTimerManager.getInstance().refresh();
            if (AppConfig.runningPackage != null || AppConfig.trialPackage != null) {
                handler.postDelayed(this, 5000);
            }
        }
    };

    public static ZKApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FileUtils.init(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int event = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) ? 12 : 13;
                EventBus.getInstance().post(event, 0, 0, intent.getData().getSchemeSpecificPart());
            }
        }, filter);
    }

    /** 开始为 AppConfig.runningPackage 计时, 每 5 秒统计一次 */
    public void startTaskMonitor() {
        handler.removeCallbacks(monitor);
        monitor.run();
    }

    /** 巨额任务的试玩开始(AppConfig.trialPackage): 计时同样由监视推进 */
    public void onTrialStart() {
        startTaskMonitor();
    }
}

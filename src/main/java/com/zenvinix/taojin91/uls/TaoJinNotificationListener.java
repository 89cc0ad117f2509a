package com.zenvinix.taojin91.uls;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.zenvinix.taojin91.storage.PrefsHelper;
import com.zenvinix.taojin91.util.LogUtil;

public class TaoJinNotificationListener extends NotificationListenerService {
    @Override
    public void onCreate() {
        super.onCreate();
        boolean status = PrefsHelper.getInstance().getBoolean("S_locktask", false);
        LogUtil.debug("tag", "TaoJinNotificationListener onCreate lockFlag=" + status);
        if (status){
            Intent startIntent = new Intent(this, ScreenMonitorService.class);
            startService(startIntent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.debug("tag", "TaoJinNotificationListener onStartCommand");
        boolean status = PrefsHelper.getInstance().getBoolean("S_locktask", false);
        if (status) {
            Intent startIntent = new Intent(this, ScreenMonitorService.class);
            startService(startIntent);
        }
        // 锁屏监听服务使用粘性
        return START_STICKY;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        boolean status = PrefsHelper.getInstance().getBoolean("S_locktask", false);
        LogUtil.debug("tag", "TaoJinNotificationListener onNotificationPosted lockFlag=" + status);
        if (status){
            Intent startIntent = new Intent(this, ScreenMonitorService.class);
            startService(startIntent);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        boolean status = PrefsHelper.getInstance().getBoolean("S_locktask", false);
        LogUtil.debug("tag", "TaoJinNotificationListener onNotificationRemoved lockFlag=" + status);
        if (status){
            Intent startIntent = new Intent(this, ScreenMonitorService.class);
            startService(startIntent);
        }
    }
}

/*
 * Notification listener that serves as an extra trigger for the screen monitor. On creation, on
 * each start command and on every posted or removed notification, it reads S_locktask (default
 * false) and starts ScreenMonitorService when it is on. The monitor guards its own setup, so these
 * repeated starts only re-run its onStartCommand.
 */
package com.zenvinix.taojin91.uls;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util2.DebugLog;
public class TaoJinNotificationListener extends NotificationListenerService {
    @Override
    public void onCreate() {
        super.onCreate();
        // Here an unset S_locktask counts as off, while ScreenMonitorService.onDestroy reads the
        // same key with a default of true.
        boolean status = SettingStore.getInstance().getBoolean2("S_locktask", false);
        DebugLog.logLong("tag", "TaoJinNotificationListener onCreate lockFlag=" + status);
        if (status){
            Intent startIntent = new Intent(this, ScreenMonitorService.class);
            startService(startIntent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.logLong("tag", "TaoJinNotificationListener onStartCommand");
        boolean status = SettingStore.getInstance().getBoolean2("S_locktask", false);
        if (status) {
            Intent startIntent = new Intent(this, ScreenMonitorService.class);
            startService(startIntent);
        }
        // 锁屏监听服务使用粘性
        return START_STICKY;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        boolean status = SettingStore.getInstance().getBoolean2("S_locktask", false);
        DebugLog.logLong("tag", "TaoJinNotificationListener onNotificationPosted lockFlag=" + status);
        if (status){
            Intent startIntent = new Intent(this, ScreenMonitorService.class);
            startService(startIntent);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        boolean status = SettingStore.getInstance().getBoolean2("S_locktask", false);
        DebugLog.logLong("tag", "TaoJinNotificationListener onNotificationRemoved lockFlag=" + status);
        if (status){
            Intent startIntent = new Intent(this, ScreenMonitorService.class);
            startService(startIntent);
        }
    }
}

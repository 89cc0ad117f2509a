/*
 * Runs as a started, unbound service that, when the start intent carries a non-empty "appName"
 * extra and BaseActivity.topContext is set, posts an ongoing notification naming that app and
 * promotes itself to the foreground. Tapping the notification opens the class of whichever
 * activity topContext holds at that moment. Destroying the service removes the notification again.
 */
package com.zenvinix.taojin91.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;

public class NotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDestroy() {
        // Passing true removes the notification posted by startForeground, so it does not outlive
        // the service.
        stopForeground(true); 
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("tag", "NotificationService onStartCommand");
        // A system restart can deliver a null intent, so both the intent and its extras are
        // checked before reading.
        if(intent != null && intent.getExtras() != null){
            String appNmae = intent.getExtras().getString("appName", "");
            Log.e("tag", "NotificationService appNmae==" + appNmae);
            if(!TextUtils.isEmpty(appNmae) && BaseActivity.topContext != null){
                Log.e("tag", "NotificationService set data");
                // 通知栏图标
                Notification notification = new Notification(R.drawable.ic_launcher, null, 0L);
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                Intent intent1 = new Intent(BaseActivity.topContext, BaseActivity.topContext.getClass());
                PendingIntent pendingIntent = PendingIntent.getActivity(BaseActivity.topContext, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.setLatestEventInfo(BaseActivity.topContext, "91淘金运行中", "正在试玩“" + appNmae + "”为您赚取金豆", pendingIntent);
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                startForeground(123213, notification); 
            }
        }
        
        return super.onStartCommand(intent, flags, startId);
    }
}

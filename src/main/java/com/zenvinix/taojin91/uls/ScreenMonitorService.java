/*
 * Sticky background service that watches call state and screen on, off and unlock broadcasts, and
 * also runs TopAppMonitorThread on API 22 and above. onStartCommand creates each watcher only
 * while its field is null, so repeated starts from the receiver or the notification listener never
 * register twice. onDestroy stops the thread, removes the call listener and unregisters the screen
 * receiver. It then restarts the service with the last start intent when S_locktask (default true)
 * is on. Static helpers read the first running process and the top task from ActivityManager.
 */
package com.zenvinix.taojin91.uls;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util2.DebugLog;
import java.util.List;

public class ScreenMonitorService extends Service {

    String foregroundPackage = "";
    boolean screenOn;
    boolean inCall;
    private BroadcastReceiver screenReceiver;
    private PhoneStateListener callStateListener;

    private TopAppMonitorThread monitorThread;
    private Intent serviceIntent;

    // 获取第一个运行进程的名称
    static String getTopProcessName(ScreenMonitorService service) {
        // Returns the name of the first entry in the process list, so that list must be non-empty.
        return ((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningAppProcesses().get(0).processName;
    }

    // 获取栈顶Activity所在包名
    static String getTopPackageName(ScreenMonitorService service) {
        return ((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(1).get(0).topActivity.getPackageName();
    }

    /**
     * Returns this app's package name only when a process with exactly that name has importance
     * 100, which is RunningAppProcessInfo.IMPORTANCE_FOREGROUND. Otherwise, including with a null
     * or empty list, it returns "".
     */
    protected final String getForegroundPackage() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String runningPackageName = "";
        // 获取运行中的进程列表
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        if (processInfoList != null && processInfoList.size() > 0){
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList){
                if (processInfo.processName.equals("com.zenvinix.taojin91") && processInfo.importance == 100){
                    runningPackageName = "com.zenvinix.taojin91";
                }
            }
        }
        return runningPackageName;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.logLong("tag", "onStartCommand");
        // Kept so onDestroy can restart the service. A sticky restart can deliver a null intent,
        // which is why that restart is guarded.
        serviceIntent = intent;
        // 电话状态监听
        TelephonyManager callHandler = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (callStateListener == null){
            callStateListener = new CallStateListener(this);
            callHandler.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // 锁屏监听
        if (screenReceiver == null){
            screenReceiver = new ScreenStateReceiver(this);
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenFilter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(screenReceiver, screenFilter);
        }
        // API 22 及以上启动监控线程
        if (Build.VERSION.SDK_INT >= 22){
            if (monitorThread == null){
                monitorThread = new TopAppMonitorThread(this);
                monitorThread.setRunning(true);
                monitorThread.start();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (monitorThread != null){
            monitorThread.setRunning(false);
            // The running flag stops the loop, and interrupt wakes the thread if it is blocked or
            // sleeping.
            monitorThread.interrupt();
            monitorThread = null;
        }
        if (callStateListener != null){
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
                    .listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            callStateListener = null;
        }
        // 锁屏任务开启时注销监听后重新启动服务
        if (SettingStore.getInstance().getBoolean2("S_locktask", true)){
            if (screenReceiver != null){
                unregisterReceiver(screenReceiver);
            }
            if (serviceIntent != null){
                startService(serviceIntent);
            }
        } else {
            if (screenReceiver != null){
                unregisterReceiver(screenReceiver);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding gets no interface.
        return null;
    }
}

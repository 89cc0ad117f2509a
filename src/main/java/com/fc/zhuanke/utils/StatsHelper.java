package com.fc.zhuanke.utils;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.text.TextUtils;

import com.fc.zhuanke.config.AppConfig;
import com.fc.zhuanke.dotask.DoTaskManager;
import com.fc.zhuanke.dotask.TaskRecord;
import com.fclib.event.EventBus;
import com.fclib.util.FileUtils;

/**
 * 由使用记录统计任务应用在前台的时长: 计入各进行中任务的 usedTime, 达到要求时置为已达成并发出
 * 事件 2 (arg1 为任务类型); 截图任务的时长记在 "picmonitor_" + 包名
 */
public class StatsHelper {
    private static StatsHelper instance;
    private String checkedPackage;
    private long pkgCheckedTime;

    public static synchronized StatsHelper getInstance() {
        if (instance == null) {
            instance = new StatsHelper();
        }
        return instance;
    }

    public synchronized void refresh() {
        Context context = FileUtils.getAppContext();
        if (!FileUtils.hasUsageAccess(context)) {
            return;
        }
        long now = System.currentTimeMillis();
        DoTaskManager tasks = DoTaskManager.getInstance();
        for (TaskRecord r : tasks.getRunning()) {
            long from = Math.max(r.startTime, r.checkedTime);
            r.usedTime += foregroundSeconds(context, r.packageName, from, now);
            r.checkedTime = now;
            int need = r.type == 1 || r.type == 2 ? r.requestTime : r.openTime;
            if (r.usedTime >= need) {
                r.status = 1;
                EventBus.getInstance().post(2, r.type, 0, r.taskId);
            }
        }
        tasks.save();
        String pkg = AppConfig.runningPackage;
        if (!TextUtils.isEmpty(pkg) && pkg.equals(checkedPackage)) {
            String key = "picmonitor_" + pkg;
            SpHelper.getInstance().putInt(key, SpHelper.getInstance().getInt(key, 0)
                    + foregroundSeconds(context, pkg, pkgCheckedTime, now));
        }
        checkedPackage = pkg;
        pkgCheckedTime = now;
    }

    /** packageName 在 [from, to) 内位于前台的秒数 */
    static int foregroundSeconds(Context context, String packageName, long from, long to) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        UsageEvents events = usm.queryEvents(from, to);
        UsageEvents.Event e = new UsageEvents.Event();
        long total = 0;
        long since = -1;
        boolean first = true;
        while (events.hasNextEvent()) {
            events.getNextEvent(e);
            if (!packageName.equals(e.getPackageName())) {
                continue;
            }
            if (e.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                since = e.getTimeStamp();
            } else if (e.getEventType() == UsageEvents.Event.ACTIVITY_PAUSED) {
                // A pause with no resume before it: the app was already in front at from.
                if (since >= 0 || first) {
                    total += e.getTimeStamp() - (since >= 0 ? since : from);
                }
                since = -1;
            }
            first = false;
        }
        if (since >= 0) {
            total += to - since;
        }
        return (int) (total / 1000);
    }
}

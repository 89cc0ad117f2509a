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
    /** checkedPackage 开始运行的时刻 */
    private long pkgSince;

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
            // A trial record names its app only as the credential; the others time packageName.
            String timed = r.packageName != null ? r.packageName : r.credentialId;
            long from = Math.max(r.startTime, r.checkedTime);
            r.usedTime += foregroundSeconds(context, timed, r.startTime, from, now);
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
                    + foregroundSeconds(context, pkg, pkgSince, pkgCheckedTime, now));
        } else {
            pkgSince = now;
        }
        checkedPackage = pkg;
        pkgCheckedTime = now;
    }

    /**
     * packageName 在 [from, to) 内位于前台的秒数; 自 since(不晚于 from)起的使用记录定出它在 from 时
     * 是否已在前台
     */
    public static int foregroundSeconds(Context context, String packageName, long since, long from, long to) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        UsageEvents events = usm.queryEvents(since, to);
        UsageEvents.Event e = new UsageEvents.Event();
        long total = 0;
        long front = -1;
        boolean first = true;
        while (events.hasNextEvent()) {
            events.getNextEvent(e);
            if (!packageName.equals(e.getPackageName())) {
                continue;
            }
            if (e.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                if (front < 0) {
                    front = e.getTimeStamp();
                }
            } else if (e.getEventType() == UsageEvents.Event.ACTIVITY_PAUSED) {
                // A pause with no resume before it: the app was already in front at since.
                if (front >= 0 || first) {
                    total += overlap(front >= 0 ? front : since, e.getTimeStamp(), from, to);
                }
                front = -1;
            }
            first = false;
        }
        if (front >= 0) {
            total += overlap(front, to, from, to);
        }
        return (int) (total / 1000);
    }

    private static long overlap(long start, long end, long from, long to) {
        return Math.max(0, Math.min(end, to) - Math.max(start, from));
    }
}

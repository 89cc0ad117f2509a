package com.fc.zhuanke.trial;

import android.content.Context;
import android.widget.Toast;

import com.fc.zhuanke.config.AppConfig;
import com.fc.zhuanke.utils.StatsHelper;
import com.fc.zhuanke.view.TipManager;
import com.fclib.util.FileUtils;
import com.fclib.util.ToastUtil;

/**
 * 巨额任务的试玩计时: start 后由应用的监视(ZKApplication.onTrialStart)每次 refresh 累计试玩的秒数,
 * 满设定的秒数时结束并提示回来领取奖励。foreground 时只计试玩应用在前台的时间(使用记录, 未授权时
 * 按经过的时间)
 */
public class TrialTimerManager {
    private static TrialTimerManager instance;
    private boolean foreground;
    private int seconds;
    private Context context;
    private String packageName;
    private long startTime;
    private long checkedTime;
    private int usedSeconds;

    public static synchronized TrialTimerManager getInstance() {
        if (instance == null) {
            instance = new TrialTimerManager();
        }
        return instance;
    }

    public synchronized void configure(boolean foreground, int seconds) {
        this.foreground = foreground;
        this.seconds = seconds;
    }

    public synchronized void start(Context context, String packageName) {
        this.context = context.getApplicationContext();
        this.packageName = packageName;
        startTime = System.currentTimeMillis();
        checkedTime = startTime;
        usedSeconds = 0;
    }

    public synchronized void stop() {
        packageName = null;
        AppConfig.trialPackage = null;
    }

    public synchronized void refresh() {
        if (packageName == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (foreground && FileUtils.hasUsageAccess(context)) {
            usedSeconds += StatsHelper.foregroundSeconds(context, packageName, startTime, checkedTime, now);
        } else {
            usedSeconds += (int) ((now - checkedTime) / 1000);
            now = checkedTime + (now - checkedTime) / 1000 * 1000;
        }
        checkedTime = now;
        if (usedSeconds >= seconds) {
            stop();
            String tip = "试玩已满" + seconds + "秒，请回到赚客领取奖励";
            try {
                TipManager.getInstance().show(tip, Toast.LENGTH_LONG);
            } catch (Exception e) {
                ToastUtil.getInstance().show(tip, Toast.LENGTH_LONG);
            }
        }
    }
}

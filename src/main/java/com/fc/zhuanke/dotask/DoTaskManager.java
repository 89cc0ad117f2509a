package com.fc.zhuanke.dotask;

import com.fc.zhuanke.config.AppConfig;
import com.fc.zhuanke.utils.SpHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 正在做的任务的记录, save 后在重启后仍在
 */
public class DoTaskManager {
    private static final String KEY = "doTasks";
    private static DoTaskManager instance;
    private List<TaskRecord> records;

    public static synchronized DoTaskManager getInstance() {
        if (instance == null) {
            instance = new DoTaskManager();
        }
        return instance;
    }

    private List<TaskRecord> records() {
        if (records == null) {
            List<TaskRecord> saved = new Gson().fromJson(SpHelper.getInstance().getString(KEY, "[]"),
                    new TypeToken<List<TaskRecord>>() {}.getType());
            records = saved != null ? saved : new ArrayList<TaskRecord>();
        }
        return records;
    }

    public synchronized TaskRecord getRecord(String taskId) {
        for (TaskRecord r : records()) {
            if (r.taskId != null && r.taskId.equals(taskId)) {
                return r;
            }
        }
        return null;
    }

    /** 进行中且在计时的任务 */
    public synchronized List<TaskRecord> getRunning() {
        List<TaskRecord> running = new ArrayList<TaskRecord>();
        for (TaskRecord r : records()) {
            if (r.status == 0) {
                running.add(r);
            }
        }
        return running;
    }

    public synchronized void addRecord(TaskRecord record) {
        records().add(record);
    }

    /** 删去该任务或该包名的记录并保存 */
    public synchronized void removeRecord(String taskId, String packageName) {
        for (Iterator<TaskRecord> it = records().iterator(); it.hasNext(); ) {
            TaskRecord r = it.next();
            if ((r.taskId != null && r.taskId.equals(taskId))
                    || (r.packageName != null && r.packageName.equals(packageName))) {
                it.remove();
            }
        }
        save();
    }

    public synchronized void clear() {
        records().clear();
    }

    public synchronized void save() {
        SpHelper.getInstance().putString(KEY, new Gson().toJson(records()));
    }

    /** 任务结束: 不再计时 */
    public void reset() {
        AppConfig.runningPackage = null;
    }
}

package com.fc.zhuanke.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fc.zhuanke.utils.DeviceUtils;
import com.fc.zhuanke.utils.ZKFileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一个任务应用的安装包下载。状态(即发给 handler 的 what): 1 未下载, 2 下载中(arg1 已下载,
 * arg2 总长), 3 已下载, 4 安装中, 5 已安装, 6 暂停或失败(obj 为是否失败)
 */
public class DownloadTask {
    final String taskId;
    final String packageName;
    private final String url;
    final int type;
    private final File file;
    private Context context;
    private Activity activity;
    private Handler handler;
    private volatile boolean running;
    /** 正在下载的线程; 被 restart 取代的线程就此停下 */
    private volatile Thread worker;
    private volatile boolean failed;
    private boolean installing;
    private volatile int received;
    private volatile int total;
    boolean finished;
    boolean opened;
    boolean credentialInstalled;

    DownloadTask(Context appContext, String taskId, String packageName, String url, int type) {
        this.context = appContext;
        this.taskId = taskId;
        this.packageName = packageName;
        this.url = url;
        this.type = type;
        File dir = new File(appContext.getExternalFilesDir(null), "apk");
        dir.mkdirs();
        file = new File(dir, taskId + ".apk");
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** 安装界面由此页面打开 */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** false 时停止下载 */
    public void setActive(boolean active) {
        if (!active) {
            running = false;
        }
    }

    public boolean isDownloading() {
        return running;
    }

    public boolean isDownloaded() {
        return file.exists();
    }

    File partFile() {
        return new File(file.getPath() + ".part");
    }

    /** 当前状态, 同时发给 handler */
    public char getState() {
        char state;
        if (DeviceUtils.isAppInstalled(context, packageName)) {
            installing = false;
            state = 5;
        } else if (installing) {
            state = 4;
        } else if (running) {
            state = 2;
        } else if (file.exists()) {
            state = 3;
        } else if (partFile().exists()) {
            state = 6;
        } else {
            state = 1;
        }
        send(state);
        return state;
    }

    private void send(int state) {
        Handler h = handler;
        if (h != null) {
            Message msg = h.obtainMessage(state, received, total);
            if (state == 6) {
                msg.obj = failed;
            }
            h.sendMessage(msg);
        }
    }

    void start() {
        if (running) {
            return;
        }
        running = true;
        failed = false;
        worker = new Thread() {
            @Override
            public void run() {
                download();
            }
        };
        worker.start();
    }

    private void download() {
        File part = partFile();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            long have = part.length();
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            boolean resumed = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            received = resumed ? (int) have : 0;
            total = received + conn.getContentLength();
            InputStream in = conn.getInputStream();
            try {
                FileOutputStream out = new FileOutputStream(part, resumed);
                try {
                    byte[] b = new byte[16384];
                    for (int n; running && worker == Thread.currentThread() && (n = in.read(b)) > 0; ) {
                        out.write(b, 0, n);
                        received += n;
                        send(2);
                    }
                } finally {
                    out.close();
                }
            } finally {
                conn.disconnect();
                in.close();
            }
            if (worker != Thread.currentThread()) {
                return;
            }
            if (running && part.renameTo(file)) {
                running = false;
                send(3);
                return;
            }
        } catch (Exception e) {
            failed = true;
        }
        if (worker == Thread.currentThread()) {
            running = false;
            send(6);
        }
    }

    void install() {
        installing = true;
        send(4);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(ZKFileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

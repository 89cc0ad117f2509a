/*
 * Finds the folders where screenshots land, watches them for new images and decides whether a new
 * image is a screenshot. startScan builds the folder list from saved settings or a background scan
 * and reports a result code in a what=0 message to ScreenshotHandler, which saves the lists and
 * calls the activity back. startWatch then watches each folder, by polling on API 23 and up or by
 * FileObserver below, and new files come back as "folder@%name" messages. Image files reach
 * checkScreenshot after a short delay, and a match is reported through onScreenshotTaken.
 */
package com.zenvinix.taojin91.cleanup;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvinix.taojin91.MyApplication;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util2.DebugLog;
import com.zenvinix.taojin91.util2.TimeUtil;
import com.zenvinix.taojin91.view.ToastManager;
import com.zalneren.file.FileUtils;
import com.zalneren.file.TaojinLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fields are package-private because the handler, the watchers and the tasks in this package read
 * and write them directly.
 */
public final class ScreenshotManager {
    /**
     * 截图任务是否已开始
     */
    boolean picTaskRunning;
    /**
     * 截屏目录是否已扫描完成
     */
    boolean scanDone;
    /**
     * Receives onScanFinished and onScreenshotTaken; set by startScan and startPicTask, so one of
     * them must run before a scan result or a file check arrives.
     */
    BaseActivity activity;
    /**
     * Taken from the application object when the instance is built, so it does not depend on any
     * activity; used for the MediaStore query and the activity service lookups.
     */
    Context context = MyApplication.getInstance().getApplicationContext();
    /**
     * 存放文件夹监听的容器
     */
    ArrayList<DirWatcher> watchers;
    /**
     * 存放文件夹内文件监听的容器
     */
    ArrayList<DirFileObserver> observers;
    /**
     * handler句柄
     */
    Handler handler;
    /**
     * 图片文件扩展名
     */
    ArrayList<String> imageExtensions = new ArrayList<String>();
    /**
     * 是否正在扫描截屏目录
     */
    boolean scanning;
    /**
     * 本地手机截屏路径
     */
    ArrayList<String> localDirs;
    /**
     * 公共截屏路径
     */
    ArrayList<String> shotDirs;
    /**
     * 排除的文件夹
     */
    ArrayList<String> excludedPackages;
    boolean watching;
    /**
     * The extensions are lowercase because the handler lowercases each file's extension before
     * looking it up. The handler is created with the default constructor, so it processes messages
     * on the looper of the thread that first calls getInstance.
     */
    private ScreenshotManager() {
        imageExtensions.add("jpeg");
        imageExtensions.add("jpg");
        imageExtensions.add("png");

        localDirs = new ArrayList<String>();

        excludedPackages = new ArrayList<String>();
        excludedPackages.add("tencent");
        excludedPackages.add("91taojindownload");
        excludedPackages.add("tencent");
        excludedPackages.add("tencentmapsdk");
        excludedPackages.add("qqbrowser");
        excludedPackages.add("qqmusic");
        excludedPackages.add("qqsecure");
        excludedPackages.add("qqlive");
        excludedPackages.add("com.tengcent.qqlive");
        excludedPackages.add("360");
        excludedPackages.add("360download");
        excludedPackages.add("360log");
        excludedPackages.add("360contacts");
        excludedPackages.add("taobao");
        excludedPackages.add("taoupdate");
        excludedPackages.add("alipay");
        excludedPackages.add("aliunion_apk");
        excludedPackages.add("center.com.eg.android.alipaygphone");
        excludedPackages.add("com.eg.android.alipaygphone");
        excludedPackages.add("baidumap");
        excludedPackages.add("baidumapsdk");
        excludedPackages.add("baidu");
        excludedPackages.add("wifimasterKey");
        excludedPackages.add("kugou");
        excludedPackages.add("kgmusic");
        excludedPackages.add("sogou");
        excludedPackages.add("ucdownloads");
        excludedPackages.add("youku");
        excludedPackages.add("zapya");
        excludedPackages.add("qiyivideo");
        excludedPackages.add("qiyiyideo_local");
        excludedPackages.add("iqiyi");
        excludedPackages.add("com.mt.mtxx.mtxx");
        excludedPackages.add("sina");
        excludedPackages.add("tieba");
        excludedPackages.add("ttpod");
        excludedPackages.add("ttpod_log");
        excludedPackages.add("baofeng");
        excludedPackages.add("android");

        // externalStoragePath stays null without a mounted card, and startScan then reports result
        // code 0 at once.
        if (FileUtils.isSdCardMounted()) {
            externalStoragePath = Environment.getExternalStorageDirectory().getPath();
        }

        shotDirs = new ArrayList<String>();

        handler = new ScreenshotHandler(this);
    }

    private static ScreenshotManager instance;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static ScreenshotManager getInstance() {
        if (instance == null) {
            instance = new ScreenshotManager();
        }
        return instance;
    }


    /** SD卡根路径 **/
    String externalStoragePath;

    /**
     * Type 1 labels the value as the added time; any other type labels it as the modified time.
     */
    private static void logFileTime(int type, String fName, long addTime) {
        if (type == 1) {
            DebugLog.logLong("tag", "fName==" + fName + " addtime=" + TimeUtil.formatTime(addTime, "yyyy-MM-dd HH:mm:ss"));
        } else {
            DebugLog.logLong("tag", "fName==" + fName + " modifiedTime=" + TimeUtil.formatTime(addTime, "yyyy-MM-dd HH:mm:ss"));
        }
    }

    /**
     * 获取前台第一个运行进程的进程名
     */
    final String getTopProcessName() {
        // Returns the process name of the first entry in the running app process list, or an empty
        // string when no context is set.
        return context != null
                ? ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningAppProcesses().get(0).processName : "";
    }

    /**
     * 获取栈顶Activity所属包名
     */
    final String getTopPackageName() {
        // Asks the activity manager for one running task and returns the package of its top
        // activity, or an empty string when no context is set.
        return context != null
                ? ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(1).get(0).topActivity.getPackageName() : "";
    }


    /**
     *     停止文件夹监听
     */
    final void stopWatch2() {


        // Only clears each watcher's flag; a polling thread leaves its loop after its current
        // one-second sleep and one more check, so a change in that window can still be reported.
        if (watchers != null && watchers.size() > 0) {
            TaojinLogger.getInstance().write("stopWatch()", true);
            DebugLog.logLong("tag", "stopWatch()");
            for (DirWatcher dw : watchers) {
                dw.stop();
            }
        }
    }


    /**
     *     获取存储卡路径
     */
    private String[] loadVolumePaths() {
        int sdkVer = Build.VERSION.SDK_INT;
        String[] mVolumePaths_arr = null;
        // On API 11 and below nothing is loaded and null is returned.
        if (sdkVer > 11) {
            try {
                // Reads the service from the activity, so startScan sets activity before calling
                // this.
                StorageManager mStorageManager = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
                Method getVolumePathMethod = mStorageManager.getClass().getMethod("getVolumePaths");
                mVolumePaths_arr = (String[]) getVolumePathMethod.invoke(mStorageManager);
                if (mVolumePaths_arr != null) {
                    int mLength = mVolumePaths_arr.length;
                    // externalDirs receives each volume path except the primary storage root, e.g.
                    // volumes [/storage/emulated/0, /storage/sdcard1] with that root first give
                    // [/storage/sdcard1].
                    externalDirs = new ArrayList<String>();
                    for (int i = 0; i < mLength; i++) {
                        String path = mVolumePaths_arr[i];
                        if (!path.equals(externalStoragePath)) {
                            externalDirs.add(path);
                        }
                    }
                }
            } catch (Exception e) {

                // Any reflection failure is printed and swallowed, and the scan goes on without
                // it.
                e.printStackTrace();
            }
        }

        return mVolumePaths_arr;
    }

    /**
     * 开始监听截屏目录，API 23及以上轮询文件夹，以下使用FileObserver
     */
    final void startWatch() {
        // Builds new lists from the current shotDirs, so a scan must have filled shotDirs first.
        // Both branches give the watchers the same handler, and both kinds of watcher post what=1
        // messages in the form "folder@%name".
        if (Build.VERSION.SDK_INT >= 23) {
            watchers = new ArrayList<DirWatcher>();
            if (shotDirs != null && shotDirs.size() > 0) {
                for (String dir : shotDirs) {
                    DirWatcher dw = new DirWatcher(dir, handler);
                    watchers.add(dw);
                }
            }
            if (watchers != null && watchers.size() > 0) {
                TaojinLogger.getInstance().write("startWatch()", true);
                for (DirWatcher dw : watchers) {
                    dw.start();
                }
                // Returns after starting the polling threads; the log lines below mean shotDirs
                // was empty.
                return;
            }
            TaojinLogger.getInstance().write("mObserverList==null or size==0", true);
            DebugLog.logLong("tag", "mObserverList==null or size==0");
        } else {
            observers = new ArrayList<DirFileObserver>();
            if (shotDirs != null && shotDirs.size() > 0) {
                for (String dir : shotDirs) {
                    DirFileObserver observer = new DirFileObserver(dir, handler);
                    observers.add(observer);
                }
            }
            if (observers != null && observers.size() > 0) {
                TaojinLogger.getInstance().write("startWatch()", true);
                for (DirFileObserver observer : observers) {
                    // Each observer listens for CREATE events only, as set in the DirFileObserver
                    // constructor.
                    observer.startWatching();
                }
            } else {
                TaojinLogger.getInstance().write("mObserverList22==null or size==0", true);
                DebugLog.logLong("tag", "mObserverList22==null or size==0");
            }
        }
    }

    /**
     * SD卡拓展路径
     */
    ArrayList<String> externalDirs;
    /**
     * Folder passed in by startPicTask and handed to ForegroundWatcher; checkScreenshot parses its
     * own folder from the message instead.
     */
    private String picPath;

    /**
     * 开始检测截屏目录
     */
    public final void startScan(BaseActivity activity) {
        TaojinLogger.getInstance().write("start scan screenshots dirs", true);
        // scanning blocks a second scan until the handler clears it while processing a what=0
        // message; a call made meanwhile does nothing, not even update activity.
        if (!scanning) {
            scanning = true;
            this.activity = activity;
            Message msg = new Message();
            msg.what = 0;
            // A finished earlier scan is reused: result code 1 when it found no folders, 2 when it
            // did.
            if (scanDone) {
                if (shotDirs.size() == 0) {
                    msg.arg1 = 1;
                } else {
                    msg.arg1 = 2;
                }
                msg.arg2 = 0;
                handler.sendMessage(msg);
            } else {
                //没有sd卡
                if (externalStoragePath == null) {
                    msg.arg1 = 0;
                    msg.arg2 = 0;
                    handler.sendMessage(msg);
                } else {
                    // Refreshes externalDirs before shotDirs is rebuilt from scratch.
                    loadVolumePaths();
                    shotDirs.clear();
                    // 获取本地存储的截屏目录路径
                    String str = SettingStore.getInstance().getString2("successPath", "");
                    // A folder that already produced an uploaded screenshot is used on its own,
                    // reported as code 3, and no scan runs.
                    if (!TextUtils.isEmpty(str)) {
                        DebugLog.logLong("tag", "本地已经上传过截图 路径为：" + str);
                        shotDirs.add(str);
                        msg.arg1 = 3;
                        msg.arg2 = 0;
                        handler.sendMessage(msg);
                    } else {
                        DebugLog.logLong("tag", "本地不存在已上传的截屏目录路径");
                        //1.因为不存在已上传的截屏路径，所以看本地是否存有截屏路径数据
                        str = SettingStore.getInstance().getString2("localDirs", "");
                        localDirs.clear();
                        if (!TextUtils.isEmpty(str)) {
                            DebugLog.logLong("tag", "本地存在截屏目录数据");
                            // The saved string ends with the separator and split drops the
                            // trailing empty piece, so "a@%b@%" becomes [a, b].
                            String[] dirs = str.split("@%");
                            int len = dirs.length;
                            for (int i = 0; i < len; i++) {
                                localDirs.add(dirs[i]);
                            }
                            // result turns true when DM.ScreenshotsDir holds a folder missing from
                            // the saved list; e.g. saved [a, b] against [a, b, c] adds c and
                            // forces a new scan, while [a] leaves it false.
                            boolean result = false;
                            if (DM.ScreenshotsDir != null && DM.ScreenshotsDir.size() > 0) {
                                for (String temp : DM.ScreenshotsDir) {
                                    if (!localDirs.contains(temp)) {
                                        result = true;
                                        localDirs.add(temp);
                                    }
                                }
                            }
                            //2.判断本地的目录和服务器是不是一致的
                            if (!result) {
                                DebugLog.logLong("tag", "本地保存的目录和服务器一致，读取上一次扫描结果的截屏路径");
                                // The saved scan result is used only when no new folder was added
                                // above; it is reported as code 4.
                                str = SettingStore.getInstance().getString2("shotsDirsPath", "");
                                if (!TextUtils.isEmpty(str)) {
                                    DebugLog.logLong("tag", "读取本地截屏路径 str=" + str);
                                    String[] str1 = str.split("@%");
                                    int shotLen = str1.length;
                                    for (int i = 0; i < shotLen; i++) {
                                        shotDirs.add(str1[i]);
                                    }
                                    DebugLog.logLong("tag", "读取本地截屏路径 str1=" + shotDirs.toString());
                                    msg.arg1 = 4;
                                    msg.arg2 = 0;
                                    handler.sendMessage(msg);
                                    return;
                                }
                                // With no saved result the code falls through to the full scan
                                // below.
                                DebugLog.logLong("tag", "本地不存在截屏路径");
                            } else {
                                DebugLog.logLong("tag", "本地保存的目录和服务器不一致，重新扫描截屏路径");
                            }
                        } else {
                            DebugLog.logLong("tag", "本地不存在截屏目录数据");
                            if (DM.ScreenshotsDir != null && DM.ScreenshotsDir.size() > 0) {
                                // With nothing saved, the folders in DM.ScreenshotsDir become the
                                // local list as they are.
                                localDirs.addAll(DM.ScreenshotsDir);
                            }
                        }
                        DebugLog.logLong("tag", "扫描sdcard中存在的截屏路径");
                        // Started with this manager; scanning stays true until a what=0 message
                        // reaches the handler.
                        new TmpDirScanner(this).start();
                    }
                }
            }
        }
    }


    /**
     * 检测指定文件夹的文件是否是截屏
     */
    public final void checkScreenshot(String path) {
         // The part before the first separator is the folder and the part after it is the name,
         // e.g. "/sdcard/Pictures/Screenshots@%a.png" gives the name a.png.
         String fileName = path.split("@%")[1];
        String picPath = path.split("@%")[0];
        String whereCause = MediaStore.Images.Media.DISPLAY_NAME + "= ? ";
        String[] whereValue = {fileName};
        String[] params = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED};
        // Looks up images whose display name equals the file name, newest modification first; only
        // the name is compared, so a file of the same name in another folder also matches.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, params, whereCause, whereValue,
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        int apiLevel = Build.VERSION.SDK_INT;
        // resultInfo is emptied at the start of each call, so it holds only the details of the
        // latest check, which are logged at the end.
        if (resultInfo != null) {
            resultInfo.clear();
        } else {
            resultInfo = new HashMap<String, String>();
        }
        resultInfo.put("apiVersion", apiLevel + "");
        // The screen size recorded here is also the size each image is matched against below.
        String screenWH = AppConfig.screenWidth + "*" + AppConfig.screenHeight;
        resultInfo.put("screenWH", screenWH);
        resultInfo.put("file_name", fileName + "");
        resultInfo.put("file_path", picPath + "");
        // cursorNum
        int totalNum = 0;
        if (cursor != null) {
            totalNum = cursor.getCount();
            resultInfo.put("cursor_picNum", totalNum + "");
            DebugLog.logLong("tag", "totalNum1==" + totalNum);
            if (cursor.moveToFirst()) {
                int displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int addTimeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
                int modifyTimeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
                do {
                    String fName = cursor.getString(displayNameColumn);
                    String pPath = cursor.getString(pathColumn);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Only the bounds are decoded, so no pixels are loaded; outWidth and outHeight
                    // become -1 when the file cannot be decoded.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(pPath, options);
                    int picW = options.outWidth;
                    int picH = options.outHeight;
                    String picWH = picW + "*" + picH;
                    resultInfo.put("picInfor", pPath + "@" + picWH);
                    boolean flag = false;
                    int rotation = 0;// 图片旋转角度
                    // An undecodable image still counts as a candidate, with rotation -1 passed to
                    // the activity.
                    if (picW == -1) {
                        flag = true;
                        rotation = -1;
                    } else {
                        // A size equal to the screen size swapped counts with rotation 90, and an
                        // exact match with rotation 0; on a square screen both tests pass and the
                        // second sets 0. For a 1080*1920 screen, a 1920*1080 image gives 90.
                        if (picH == AppConfig.screenWidth && picW == AppConfig.screenHeight) {
                            flag = true;
                            // 图片应该旋转角度
                            rotation = 90;
                        }
                        if (picH == AppConfig.screenHeight && picW == AppConfig.screenWidth) {
                            flag = true;
                            rotation = 0;
                        }
                    }
                    if (flag) {
                        logFileTime(1, fName, cursor.getLong(addTimeColumn));
                        logFileTime(2, fName, cursor.getLong(modifyTimeColumn));
                        // DATE_ADDED and DATE_MODIFIED are in seconds, so sc is their gap in
                        // seconds: added 1000 and modified 1003 give 3, which passes the 5 second
                        // limit, while a file modified well after it was added fails.
                        long sc = Math.abs(cursor.getLong(addTimeColumn) - cursor.getLong(modifyTimeColumn));
                        DebugLog.logLong("tag", "sc time==" + sc);
                        resultInfo.put("picInfor", pPath + "@" + picWH + "@" + sc);
                        if (sc <= 5) {
                            resultInfo.put("shotResult", "success");
                            ToastManager.getInstance().showIconText("任务截图成功，请返回91淘金上传截图");
                            // Each matching row calls the activity again, so several rows with the
                            // same name can report several screenshots.
                            activity.onScreenshotTaken(picPath, pPath, rotation);
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            resultInfo.put("cursor_picNum", "cursor is null");
        }
        // With no MediaStore rows the file is read directly from folder/name and judged by its
        // size alone, with no time check.
        if (totalNum == 0) {
            String pPath = picPath + "/" + fileName;
            int[] imageWH = new int[2];
            // The two-element array is read back as width at index 0 and height at index 1.
            BitmapLoader.readImageSize(pPath, imageWH);
            int picW = imageWH[0];
            int picH = imageWH[1];
            String picWH = picW + "*" + picH;
            resultInfo.put("picInfor1", pPath + "@" + picWH);
            boolean flag = false;
            int rotation = 0;
            if (picW == -1) {
                flag = true;
                rotation = -1;
            } else {
                if (picH == AppConfig.screenWidth && picW == AppConfig.screenHeight) {
                    flag = true;
                    rotation = 90;
                }
                if (picH == AppConfig.screenHeight && picW == AppConfig.screenWidth) {
                    flag = true;
                    rotation = 0;
                }
            }
            if (flag) {
                resultInfo.put("shotResult", "success");
                ToastHelper.getInstance().showTextWithIcon("任务截图成功，请返回91淘金上传截图", Toast.LENGTH_LONG, R.drawable.dialog_3);
                activity.onScreenshotTaken(picPath, pPath, rotation);
            }
        }
        TaojinLogger.getInstance().write("screenshot result-->" + resultInfo.toString(), true);
    }

    /** 存放强制截屏结果信息 **/
    private HashMap<String, String> resultInfo;

    /**
     * 开始截图任务，启动后台线程
     */
    public final void startPicTask(String picPath, BaseActivity activity) {
        // Replaces the callback activity and hands the target folder to a new ForegroundWatcher
        // started with this manager; picTaskRunning is cleared by stop.
        this.activity = activity;
        this.picPath = picPath;
        picTaskRunning = true;

        DebugLog.logLong("tag", "startPicTask  1");
        new ForegroundWatcher(this, this.picPath).start();

    }

    /**
     * Clears both flags, stops the polling watchers and the FileObservers and drops them.
     */
    public final void stop() {
        picTaskRunning = false;
        watching = false;
        // stopWatch2 only lowers the polling flags; the watcher list is then emptied, and each
        // FileObserver is unregistered before its list is cleared.
        stopWatch2();
        if (watchers != null)
            watchers.clear();
        if (observers != null) {
            for (DirFileObserver observer : observers) {
                observer.stopWatching();
            }
            observers.clear();
        }

    }
}

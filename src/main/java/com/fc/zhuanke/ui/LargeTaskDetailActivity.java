/*
 * Shows a large task's web page with one status button that takes the user through downloading,
 * installing, checking and opening a partner app. The intent's "data" JSON supplies the page URL
 * and the task info. initListeners checks the task fields, prefixes the app id and wires up the
 * button. onTaskEnd reveals the layout and binds a DownloadTask to this activity's Handler.
 * Download progress, root results and MD5 checks arrive as Handler messages whose what codes match
 * the button's tag values, so handleMessage sets the tag and the click listener reads it to choose
 * the next action; a trip to the settings screen sets permissionGranted, and the following resume
 * then tears the page down.
 */
package com.fc.zhuanke.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fc.zhuanke.R;
import com.fc.zhuanke.download.DownloadManager;
import com.fc.zhuanke.download.DownloadTask;
import com.fc.zhuanke.base.ZKApplication;
import com.fc.zhuanke.base.ZKBaseActivity;
import com.fc.zhuanke.config.AppConfig;
import com.fc.zhuanke.trial.TrialTimerManager;
import com.fc.zhuanke.model.tagJsJump;
import com.fc.zhuanke.model.tagLargeTaskDetaileInfo;
import com.fc.zhuanke.utils.ActivityNav;
import com.fc.zhuanke.utils.DeviceUtils;
import com.fc.zhuanke.utils.JsonUtils;
import com.fc.zhuanke.utils.RootUtils;
import com.fc.zhuanke.utils.SettingsUtils;
import com.fc.zhuanke.utils.SpHelper;
import com.fc.zhuanke.view.DialogBuilder;
import com.fc.zhuanke.view.DialogListener;
import com.fc.zhuanke.view.ViewWebNew;
import com.fclib.event.EventBus;
import com.fclib.util.AccountUtils;
import com.fclib.util.FileUtils;
import com.fclib.util.LogUtil;
import com.fclib.util.ToastUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * Acts as its own Handler.Callback, so every message sent to the handler by download tasks and
 * worker threads is processed on the main thread in handleMessage.
 */
public class LargeTaskDetailActivity extends ZKBaseActivity implements Handler.Callback {
    private tagLargeTaskDetaileInfo taskInfo;
    private ProgressBar               progressBar;
    private TextView                  statusText;
    private RelativeLayout            rootLayout;
    private ViewWebNew                webView2;
    private String                    jumpUrl;
    private String                    autoClickFlag;
    /**
     * Set only when the user confirms the permission dialog and goes to the settings screen;
     * onRestart and onResume read it to tell that return apart from an ordinary one.
     */
    private boolean                   permissionGranted;
    private DownloadTask              downloadTask;
    private Handler                   handler;
    /**
     * Starts at -1, outside the 0..1000 range calcProgressPercent normally returns, so the first
     * progress message always redraws the text and bar.
     */
    private int                       progressPercent = -1;
    /**
     * Identity sentinel sent as msg.obj with what 5 after the MD5 thread finishes, so the second
     * pass through case 5 skips verification instead of looping.
     */
    private static final Object       MD5_UNAVAILABLE = new Object();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initWidgets() {
        if (this.getIntent() != null) {
            String data = this.getIntent().getStringExtra("data");
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Any parse failure is swallowed and leaves jumpUrl and taskInfo null;
                    // initListeners then shows an error toast and finishes.
                    tagJsJump jump = JsonUtils.fromJson(jsonObject, tagJsJump.class);
                    jumpUrl = jump.data.url;
                    taskInfo = jump.data.largeTask;
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_largetask_detail_info);
        progressBar = (ProgressBar) this.findViewById(R.id.downProgress);
        statusText = (TextView) this.findViewById(R.id.downStatus);
        webView2 = (ViewWebNew) this.findViewById(R.id.viewWeb);
        rootLayout = (RelativeLayout) this.findViewById(R.id.rl);
        // Kept hidden until onTaskEnd makes it visible and binds the download state.
        rootLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from the settings screen is left to onResume, which closes the page; any
        // other restart re-reads the download or install state so the button matches what changed
        // while away.
        if (permissionGranted) {
            return;
        }
        if (taskInfo != null && taskInfo.Disabled != 1) {
            showSaveFailed();
            pauseWebView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!permissionGranted) {
            return;
        }
        permissionGranted = false;
        // Runs 300 ms later and only when a user id is stored: it closes this page via onRefresh
        // and posts event 15 on the EventBus.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(AccountUtils.getUserId(getApplicationContext()))) {
                    onRefresh();
                    EventBus.getInstance().post(15, 0, 0, null);
                }
            }
        }, 300);
    }

    /**
     * Callers check taskInfo for null first. For downType 1 the shared DownloadTask is bound to
     * this activity and its handler, and it then pushes state messages to handleMessage. It
     * returns true when the task is already in state 5 or, for other types, when the package is
     * installed.
     */
    private boolean showSaveFailed() {
        if (taskInfo.downType == 1) {
            DownloadManager.getInstance().saveAppInfo(taskInfo.appId, taskInfo.appName, taskInfo.appPackage);
            // 获取该下载事件
            downloadTask = DownloadManager.getInstance().obtainTask(taskInfo.appId, taskInfo.appPackage, taskInfo.apkUrl, 5);
            //给下载对象设置上下文对象
            downloadTask.setContext(this);
            //设置下载Handler
            downloadTask.setHandler(handler);
            return downloadTask.getState() == 5;
        } else {
            // Without a download task the button state comes straight from the install check: tag
            // 5 opens the app, tag 1 starts the download.
            if (DeviceUtils.isAppInstalled(getApplicationContext(), taskInfo.appPackage)) {
                statusText.setText("打开试玩");
                statusText.setTag(5);
                setButtonEnabled(true);
                return true;
            } else {
                statusText.setText("下载");
                statusText.setTag(1);
                setButtonEnabled(true);
            }
        }
        return false;
    }

    @Override
    protected void initListeners() {
        handler = new Handler(this);
        // All four fields are needed later (download URL, task id, stored app info, package
        // checks); if any is empty the page cannot work and is closed.
        if (taskInfo != null && !TextUtils.isEmpty(taskInfo.apkUrl) && !TextUtils.isEmpty(taskInfo.appId) && !TextUtils.isEmpty
                (taskInfo.appName) && !TextUtils.isEmpty(taskInfo.appPackage)) {
            makeStatusBarTransparent();
        } else {
            ToastUtil.getInstance().show(R.string.toast_error_data_analyze, Toast.LENGTH_SHORT);
            finish();
        }
    }

    @Override
    public void onNetworkChanged(boolean connected) {

    }

    @Override
    public void onLoginResult(boolean success, String res) {

    }

    @Override
    public void onTaskEnd() {
        if (rootLayout.getVisibility() != View.VISIBLE) {
            rootLayout.setVisibility(View.VISIBLE);
            if (taskInfo != null && taskInfo.Disabled != 1) {
                showSaveFailed();
            }
        }
    }


    private boolean showSaveSuccess() {
        // On API 29 and above the download is always allowed; below that it needs a non-empty
        // AppConfig.deviceId, and otherwise the permission dialog is shown instead.
        if (Build.VERSION.SDK_INT >= 29) {
            return true;
        } else {
            return !TextUtils.isEmpty(AppConfig.deviceId);
        }
    }

    private void showPermissionDialog() {
        final DialogBuilder dialog = new DialogBuilder(this);
        dialog.setup(2, new DialogListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                // Marks the trip to settings so that the return is handled by onResume rather than
                // onRestart.
                permissionGranted = true;
                SettingsUtils.openAppSettings(getApplicationContext(), true);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.setMessage("《获取手机信息》权限未开启，无法完成巨额任务，请先开启后，重新启动赚客APP，即可参与任务！（如不知道如何开启，请联系在线客服寻求协助）");
        dialog.setTitle("");
        dialog.setSingleButton(true);
        dialog.setConfirmText("好的，前去开启");

        dialog.setConfirmTextColor(Color.parseColor("#6447b5"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    protected void makeStatusBarTransparent() {
        // A network type of 1 arms a one-shot auto click, fired by autoClickIfPending once the
        // download state reports tag 1 or a retryable tag 6.
        int res = FileUtils.getNetworkType(LargeTaskDetailActivity.this);
        if (res == 1) {
            autoClickFlag = "1";
        }

        // From here on every DownloadManager call in this class uses the prefixed id, including
        // removeTask in onRefresh.
        taskInfo.appId = "zkapk" + taskInfo.appId;
        webView2.loadPage(LargeTaskDetailActivity.this, jumpUrl, 3);
        if (taskInfo.Disabled == 1) {
            statusText.setBackgroundResource(R.drawable.bg_shape_clickunable_gray);
            statusText.setClickable(false);
            statusText.setText("暂时无法体验");
        } else {
            statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.downStatus:
                            // The tag holds the last state code set by showSaveFailed or
                            // handleMessage, and it picks the action for this click.
                            int tag = (int) view.getTag();
                            switch (tag) {
                                case 1://下载
                                    if (showSaveSuccess()) {
                                        if (taskInfo.downType == 1) {
                                            DownloadManager.getInstance().startDownload(taskInfo.appId, false);
                                            showRootRequestDialog();
                                            if (progressBar.getVisibility() == View.INVISIBLE) {
                                                progressBar.setVisibility(View.VISIBLE);
                                            }
                                            // The button stays unclickable while downloading;
                                            // handleMessage re-enables it when the task reports
                                            // tag 1, 3, 5, 6 or 20000.
                                            statusText.setClickable(false);
                                            statusText.setBackgroundResource(0);
                                        } else if (taskInfo.downType == 2) {
                                            try {
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(taskInfo.apkUrl));
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                // ignore
                                            }
                                        }
                                    } else {
                                        //获取手机信息权限未开启
                                        showPermissionDialog();
                                    }
                                    break;
                                case 3://安装
                                    DownloadManager.getInstance().install(taskInfo.appId);
                                    // Tag -1 falls into the default branch and does nothing, so
                                    // repeated taps cannot start a second install before the task
                                    // reports a new state.
                                    statusText.setTag(-1);
                                    break;
                                case 2://下载中
                                    break;
                                case 5://打开试玩
                                    DownloadManager.getInstance().markOpened(taskInfo.appId);
                                    DeviceUtils.launchApp(LargeTaskDetailActivity.this, taskInfo.appPackage);
                                    // The trial timer is started only when a positive JeTime is
                                    // configured; otherwise the app is just launched and marked as
                                    // opened.
                                    if (AppConfig.taskConfig != null && AppConfig.taskConfig.JeTime > 0) {
                                        AppConfig.trialPackage = taskInfo.appPackage;
                                        ZKApplication.getInstance().onTrialStart();
                                        TrialTimerManager.getInstance().configure(true, AppConfig.taskConfig.JeTime);
                                        TrialTimerManager.getInstance().start(getApplicationContext(), taskInfo.appPackage);
                                    }
                                    break;
                                case 7:
                                    break;
                                case 6: // 重新下载
                                    if (showSaveSuccess()) {
                                        DownloadManager.getInstance().startDownload(taskInfo.appId, false);
                                        if (progressBar.getVisibility() == View.INVISIBLE) {
                                            progressBar.setVisibility(View.VISIBLE);
                                        }
                                        statusText.setClickable(false);
                                        statusText.setBackgroundResource(0);
                                    } else {
                                        //获取手机信息权限未开启
                                        showPermissionDialog();
                                    }
                                    break;
                                // [20000] 点击卸载旧版本
                                default:
                                    // Tag 20000 is set when the installed APK's MD5 is not in
                                    // fileUniqueVal, and tapping it starts the uninstall.
                                    if (tag == 20000) {
                                        showNetVerify();
                                    }
                                    break;
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * 显示获取Root弹窗
     */
    private void showRootRequestDialog() {
        boolean isShowRootGet = RootUtils.isShowRootGet();
        LogUtil.debug("tag", "isShowRootGet==" + isShowRootGet);
        // Returns without a dialog unless RootUtils says the root prompt should be shown.
        if (!isShowRootGet) {
            return;
        }
        final DialogBuilder dialog = new DialogBuilder(this);
        dialog.setup(1, new DialogListener() {
            @Override
            public void onClose() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // The root request runs off the main thread, and its result comes back as message
                // 10000 with arg1 set to 1 on success or 0 on failure.
                new Thread() {
                    @Override
                    public void run() {
                        boolean isGet = DeviceUtils.requestRoot(getApplicationContext());
                        Message msg = new Message();
                        msg.what = 10000;
                        if (isGet) {
                            msg.arg1 = 1;
                        } else {
                            msg.arg1 = 0;
                        }
                        handler.sendMessage(msg);
                    }
                }.start();
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.setRootContent();
        dialog.show();

    }

    public void setRootGranted(boolean isRootGet) {
        // Only success is stored; a failed request never clears an earlier "hasGetRoot" flag.
        if (isRootGet) {
            SpHelper.getInstance().putBoolean("hasGetRoot", true);
        }
    }

    @Override
    public void onRefresh() {
        if (webView2 != null) {
            webView2.release();
        }
        if (taskInfo != null) {
            DownloadManager.getInstance().removeTask(taskInfo.appId);
        }
        if (downloadTask != null) {
            // State 2 is the downloading state, so the toast tells the user the download stops
            // when the page closes.
            if (downloadTask.getState() == 2) {
                ToastUtil.getInstance().show("已暂停任务下载", Toast.LENGTH_SHORT);
            }
            // Detaching the handler and deactivating the task stops further messages from reaching
            // this activity after it finishes.
            downloadTask.setHandler((Handler) null);
            downloadTask.setActive(false);
        }
        TrialTimerManager.getInstance().stop();
        ActivityNav.finish(this);
    }

    @Override
    public void onBackPressed() {
        // Back is passed to the web view instead of super, so the activity is not finished
        // directly by the back key.
        if (webView2 != null) {
            webView2.onBack();
        }
    }

    /**
     * 设置按钮的启用状态
     */
    private void setButtonEnabled(boolean enabled) {
        if (enabled) {
            statusText.setBackgroundResource(R.drawable.selector_shape_red);
            statusText.setClickable(true);
        } else {
            statusText.setBackgroundResource(R.drawable.bg_shape_clickunable_gray);
            statusText.setClickable(false);
        }
    }


    // '下载中 222.1MB/346.9MB'
    public String formatProgressText(int progressDownloaded, int totalSize) {
        // For example, 1572864 of 3145728 bytes gives 1.5 and 3.0 after dividing twice by 1024, so
        // the text reads "下载中 1.5MB/3.0MB"; a total of zero or less gives just "下载中".
        if (totalSize > 0) {
            String progress = "下载中 ";
            //设置保留一位小数，四舍五入
            //形成最终的文件大小文本'222.1MB'
            progress += (String.format("%.1f", ((progressDownloaded / 1024f) / 1024f))) + "MB" + "/";
            //形成最终的文件总大小文本'346.9MB'
            progress += (String.format("%.1f", ((totalSize / 1024f) / 1024f))) + "MB";
            return progress;
        } else {
            return "下载中";
        }
    }

    public int calcProgressPercent(int progressDownloaded, int totalSize) {
        // Gives per mille, not percent: 50 of 200 bytes gives 0.25 * 1000 = 250. A total of zero
        // makes the double division infinite, which casts to Integer.MAX_VALUE, or NaN for 0/0,
        // which casts to 0.
        double percent = progressDownloaded * 1.0 / totalSize * 1000;
        return (int) percent;
    }

    private void autoClickIfPending() {
        // Resets the flag before clicking, so the automatic start happens at most once for each
        // arming.
        if (!TextUtils.isEmpty(autoClickFlag) && autoClickFlag.equals("1")) {
            autoClickFlag = "0";
            statusText.performClick();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // [2] 下载中 {arg1=当前下载长度，arg2=文件总长度}
            case 10000:
                setRootGranted(msg.arg1 == 1);
                break;
            case 2:
                int perce = calcProgressPercent(msg.arg1, msg.arg2);
                // The text and bar are redrawn only when the per-mille value changes, so most
                // byte-level updates are skipped.
                if (progressPercent != perce) {
                    statusText.setText(formatProgressText(msg.arg1, msg.arg2));
                    progressPercent = perce;
                    progressBar.setProgress(perce);
                }
                // Tag 2 makes clicks do nothing while the download runs.
                statusText.setTag(msg.what);
                break;
            case 1: //下载
                statusText.setText("下载");
                statusText.setTag(msg.what);
                setButtonEnabled(true);
                autoClickIfPending();
                break;
            case 3: //安装
                progressBar.setVisibility(View.INVISIBLE);
                statusText.setText("安装");
                statusText.setTag(msg.what);
                setButtonEnabled(true);
                DownloadManager.getInstance().releaseTask(taskInfo.appId);
                break;
            case 4://安装中
                progressBar.setVisibility(View.INVISIBLE);
                statusText.setText("安装中");
                statusText.setClickable(false);
                statusText.setBackgroundResource(R.drawable.selector_shape_red);
                // Tag 3 keeps the button mapped to install, but it stays unclickable until a new
                // state arrives.
                statusText.setTag(3);
                DownloadManager.getInstance().releaseTask(taskInfo.appId);
                break;
            case 5: //已安装
                progressBar.setVisibility(View.INVISIBLE);
                //需要校验已安装包的MD5
                if (getSaveDirectory() && msg.obj != MD5_UNAVAILABLE) {
                    String currentMd5 = AppConfig.apkMd5Cache.get(taskInfo.appPackage);
                    //没有缓存的MD5时：显示加载中...
                    if (TextUtils.isEmpty(currentMd5)) {
                        statusText.setText("加载中...");
                        setButtonEnabled(false);
                        loadQQAppId();
                        // Returns early without releasing the task; loadQQAppId later sends either
                        // 20000 or a sentinel message 5, which finishes this case.
                        return false;
                    }
                    //MD5不在允许列表中时，提示卸载旧版本
                    if (!taskInfo.fileUniqueVal.contains(currentMd5)) {
                        statusText.setText("点击卸载旧版本");
                        statusText.setTag(20000);
                        setButtonEnabled(true);
                        break;
                    }
                }
                statusText.setText("打开试玩");
                statusText.setTag(msg.what);
                setButtonEnabled(true);
                DownloadManager.getInstance().releaseTask(taskInfo.appId);
                break;
            case 6: //重新下载
                statusText.setText("下载");
                progressBar.setProgress(calcProgressPercent(msg.arg1, msg.arg2));
                statusText.setTag(msg.what);
                setButtonEnabled(true);
                try {
                    // A null obj throws on unboxing and is caught, so neither the fail tip nor the
                    // auto click happens in that case.
                    if ((Boolean) msg.obj) {
                        RootUtils.showDownloadFailTip(this);
                    } else {
                        autoClickIfPending();
                    }
                } catch (Exception e) {
                    // ignore
                }
                break;
            case 20000: //点击卸载旧版本
                statusText.setText("点击卸载旧版本");
                statusText.setTag(msg.what);
                setButtonEnabled(true);
                break;
        }
        return false;
    }

    /**
     * 卸载旧版本
     */
    public void showNetVerify() {
        try {
            Uri packageURI = Uri.parse("package:" + taskInfo.appPackage);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            // Tries the system uninstall screen first; if starting it throws, the app details
            // settings page for the same package is opened instead.
            topActivity.startActivity(uninstallIntent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //根据包名跳转到应用详情界面
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            //传入包名
            intent.setData(Uri.parse("package:" + taskInfo.appPackage));
            startActivity(intent);
        }
    }

    /**
     * 计算已安装包的MD5
     */
    public void loadQQAppId() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String sourceDir = "";
                try {
                    // A missing package leaves sourceDir empty, and the thread falls through to
                    // the sentinel message.
                    PackageInfo pi = getPackageManager().getPackageInfo(taskInfo.appPackage, 0);
                    sourceDir = pi.applicationInfo.sourceDir;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                //按包名缓存已安装包的MD5
                if (!TextUtils.isEmpty(sourceDir)) {
                    String md5 = FileUtils.md5(new File(sourceDir));
                    LogUtil.info("tag", "package：" + taskInfo.appPackage + " ,MD5：" + md5);
                    if (!TextUtils.isEmpty(md5)) {
                        AppConfig.apkMd5Cache.put(taskInfo.appPackage, md5);
                        // The MD5 is cached by package whether or not it matches, so a later case
                        // 5 can decide without hashing again.
                        if (!taskInfo.fileUniqueVal.contains(md5)) {
                            handler.sendEmptyMessage(20000);
                            return;
                        }
                    }
                }
                // Reached when the package is missing, the hash is empty or the hash is allowed;
                // the sentinel makes case 5 show "打开试玩" without checking again.
                handler.sendMessage(handler.obtainMessage(5, MD5_UNAVAILABLE));
            }
        }.start();
    }

    /**
     * 是否需要校验已安装包的MD5
     */
    public boolean getSaveDirectory() {
        // Verification needs the flag set to 1 and at least one allowed MD5; a null or empty list
        // turns it off.
        if (taskInfo.fileUniqueOpen == 1 && taskInfo.fileUniqueVal != null && taskInfo.fileUniqueVal.size() >= 1) {
            return true;
        }
        return false;
    }
}

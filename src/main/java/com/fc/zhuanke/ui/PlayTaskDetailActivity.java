package com.fc.zhuanke.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fc.zhuanke.R;
import com.fc.zhuanke.api.ApiConfig;
import com.fc.zhuanke.base.ZKApplication;
import com.fc.zhuanke.base.ZKBaseActivity;
import com.fc.zhuanke.config.AppConfig;
import com.fc.zhuanke.dotask.DoTaskManager;
import com.fc.zhuanke.dotask.TaskRecord;
import com.fc.zhuanke.download.DownloadManager;
import com.fc.zhuanke.download.DownloadTask;
import com.fc.zhuanke.model.tagDownTaskDetailInfo;
import com.fc.zhuanke.utils.ActivityNav;
import com.fc.zhuanke.utils.DeviceUtils;
import com.fc.zhuanke.utils.JsonUtils;
import com.fc.zhuanke.utils.RootUtils;
import com.fc.zhuanke.utils.SpHelper;
import com.fc.zhuanke.view.DialogBuilder;
import com.fc.zhuanke.view.DialogListener;
import com.fc.zhuanke.view.TipManager;
import com.fc.zhuanke.view.ViewTitle;
import com.fclib.event.EventBus;
import com.fclib.event.EventListener;
import com.fclib.http.HttpClient;
import com.fclib.http.RequestParams;
import com.fclib.image.DownloadCallback;
import com.fclib.image.DownloadRequest;
import com.fclib.image.ImageLoader;
import com.fclib.util.FileUtils;
import com.fclib.util.LogUtil;
import com.fclib.util.ToastUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用任务详情
 */
public class PlayTaskDetailActivity extends ZKBaseActivity implements Handler.Callback, EventListener {
    String appId;
    private tagDownTaskDetailInfo taskDetail;
    
    //UI 
    private ViewTitle titleView;
    private ScrollView scrollView;
    private RelativeLayout paRelativeLayout;
    private TextView picAwardView;
    private ImageView iconView;
    private TextView nameView;
    private TextView rmbView;
    private TextView taskStepView;
    private TextView downStatusView;
    private ProgressBar downProgressBar;
    private LinearLayout containerLayout;
    private TextView openTipView;

    private String autoDown;// 0- 不需要自动下载； 1 - 需要自动下载
    Handler handler;
    DownloadTask downloader;
    private boolean taskDialogShown; // 已弹出继续任务对话框
    private SignStatusUpdater downloadButtonController;

    @Override
    protected void initWidgets() {
        if (getIntent() != null) {
            appId = getIntent().getStringExtra("appId");
            autoDown = getIntent().getStringExtra("autoDown");
        }
        handler = new Handler(this);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_taskdowninfor);
        EventBus.getInstance().register(this);
        titleView = (ViewTitle) findViewById(R.id.title);
        titleView.init(this, "应用任务详情");
        titleView.setBackText("放弃");
        if (TaskListActivity.titleBg > 0) {
            titleView.setTitleBg(TaskListActivity.titleBg);
        } else {
            titleView.setBgColor(R.color.title_bg);
        }
        scrollView = (ScrollView) findViewById(R.id.sc);
        scrollView.setVisibility(View.INVISIBLE);
        paRelativeLayout = (RelativeLayout) findViewById(R.id.paRL);
        picAwardView = (TextView) findViewById(R.id.picAward);
        iconView = (ImageView) findViewById(R.id.icon);
        nameView = (TextView) findViewById(R.id.name);
        rmbView = (TextView) findViewById(R.id.rmb);
        taskStepView = (TextView) findViewById(R.id.taskStep);
        downStatusView = (TextView) findViewById(R.id.downStatus);
        openTipView = (TextView) findViewById(R.id.openTip);
        openTipView.setVisibility(View.GONE);
        downProgressBar = (ProgressBar) findViewById(R.id.downProgress);
        containerLayout = (LinearLayout) findViewById(R.id.containerLL);
        // 小屏幕缩小边距
        if (AppConfig.screenWidth <= 480) {
            int padding = FileUtils.dp2px(getApplicationContext(), 25);
            int bottompadding = FileUtils.dp2px(getApplicationContext(), 10);
            containerLayout.setPadding(padding, 0, padding, bottompadding);
        }

        downloadButtonController = new SignStatusUpdater(1, getApplicationContext(), handler, downStatusView, openTipView);
    }

    @Override
    protected void initListeners() {
        showLoadingWithTitle("xianshi/info", 1);

        Map<String, String> m = new HashMap<String, String>();
        m.put("IDTask", appId);
        HttpClient.getInstance().post(this, ApiConfig.baseUrl + "xianshi/info", RequestParams
                .encrypt(m, "REQUEST_KEY_PLACEHOLDER"), new NetCallback() {
            @Override
            public void onSuccess(Object obj) {
                hideLoadingDialog();
                tagDownTaskDetailInfo task = JsonUtils.fromJson((JSONObject) obj, tagDownTaskDetailInfo.class);
                if (task != null) {
                    bindTaskDetail(task);
                } else {
                    ToastUtil.getInstance().show(R.string.toast_error_data_analyze, 0);
                }
            }

            @Override
            public void onFailure(int statusCode, String rawJsonData, RequestParams params) {
                super.onFailure(statusCode, rawJsonData, params);
                hideLoadingDialog();
                if (statusCode == 51) {
                    RootUtils.handleRequestError("xianshi/info", 1, PlayTaskDetailActivity.this, params);
                } else if (statusCode == -1) {
                    loadQQAppId();
                }
            }

        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.debug("tag", "PlayTaskDetailActivity onRestart()");
        tryShowTaskDialog(false);
    }

    private synchronized void tryShowTaskDialog(boolean needCheckNet) {
        if (taskDialogShown) {
            return;
        }

        if (!TextUtils.isEmpty(appId)) {
            TaskRecord task = DoTaskManager.getInstance().getRecord(appId);
            if (task != null) {
                if (task.status == 1) {
                    showResumeDialog(task);
                    taskDialogShown = true;
                } else {
                    LogUtil.debug("tag", "show toast");
                    ToastUtil.getInstance().show("任务正在进行中，请点击“试玩应用”继续完成！",
                            1);
                }
            } else if (needCheckNet) {
                ToastUtil.getInstance().show("任务正在进行中，请点击“试玩应用”继续完成！",
                        1);
                showNetVerify();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.debug("tag", "PlayTaskDetailActivity onResume()");
        if (downloader != null) {
            downloader.getState();
            openTipView.setVisibility(View.GONE);
        }
    }

    private void shareImageToWechat(String packageName) {
        if (taskDetail == null || TextUtils.isEmpty(taskDetail.CredentialID)) {
            return;
        }
        LogUtil.debug("tag", "packageName===" + packageName
                + ",data.CredentialID==" + taskDetail.CredentialID);
        if (packageName.equals(taskDetail.CredentialID)) {
            // 滚动到底部
            int sch = ((LinearLayout) findViewById(R.id.ll)).getHeight();
            int sci = scrollView.getHeight();
            if (sch > sci) {
                scrollView.scrollTo(0, sch - sci);
            }
            downloadButtonController.showStatus(this, packageName);
        }
    }

    private void showResumeDialog(final TaskRecord task) {
        final DialogBuilder dlg = new DialogBuilder(this);
        dlg.setup(10, new DialogListener() {
            @Override
            public void onConfirm() {
                dlg.dismiss();
                DoTaskManager.getInstance().removeRecord(appId, task.credentialId);
                getSaveDirectory();
            };
        });
        String strOpName = "";
        if (task.type == 1) {
            strOpName = "应用";
        } else if (task.type == 2) {
            strOpName = "签到";
        }
        dlg.setTaskInfo(strOpName, task.appName, task.gold, task.doneScore);
        dlg.show();
    }

    private void bindTaskDetail(tagDownTaskDetailInfo data) {
        this.taskDetail = data;
        
        scrollView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(taskDetail.extraTaskTip)) {
            picAwardView.setText(Html.fromHtml(taskDetail.extraTaskTip));
        } else {
            paRelativeLayout.setVisibility(View.GONE);
        }
        
        ImageLoader.getInstance().load(new DownloadRequest(taskDetail.Logo, 1, 0, 0, 0), downloadListener);

        
        nameView.setText(String.format(getResources().getString(R.string.downtask_appname), taskDetail.AppName));
        rmbView.setText(taskDetail.Gold);
        taskStepView.setText(Html.fromHtml(taskDetail.stepTips));
        DownloadManager.getInstance().saveAppInfo(taskDetail.IDTask, taskDetail.AppName, taskDetail.CredentialID);
        downloader = DownloadManager.getInstance().obtainTask(taskDetail.IDTask,
                taskDetail.CredentialID, taskDetail.UrlDownload,
                1);
        downloader.setContext((Context)this);
        downloader.setHandler(handler);
        downloader.getState();
        downloader.setActivity(this);
        
        DownloadButtonClickListener clickListener = new DownloadButtonClickListener();
        downStatusView.setOnClickListener(clickListener);
        
        downloadButtonController.refreshStatus(taskDetail.CredentialID);
    }

    private DownloadCallback downloadListener = new DownloadCallback() {

        @Override
        public void onProgress(DownloadRequest request, int progress) {
        }

        @Override
        public void onError(DownloadRequest request, int progress) {
        }

        @Override
        public void onSuccess(DownloadRequest request, Bitmap bitmap) {
            if(request.type == 1){
                iconView.setImageBitmap(bitmap);
            }
        }
        
    };

    private void showNetVerify() {
        TaskRecord localTask = DoTaskManager.getInstance().getRecord(taskDetail.IDTask);
        
        // 同一应用任务且未运行时，沿用上次保存的状态
        int saveStatus = 0;
        if (localTask != null && 
                localTask.taskId.equals(taskDetail.IDTask) &&
                localTask.type == 1 &&
                localTask.status == 0) {
            saveStatus = localTask.usedTime;
        }
        DoTaskManager.getInstance().clear();

        TaskRecord task = new TaskRecord();
        task.taskId = taskDetail.IDTask;
        task.usedTime = saveStatus;
        task.appName = taskDetail.AppName;
        task.gold = taskDetail.Gold;
        task.doneScore = taskDetail.DoneScore;
        task.type = 1;
        task.startTime = System.currentTimeMillis();
        task.requestTime = taskDetail.RequestTime;
        task.credentialId = taskDetail.CredentialID;
        task.status = 0;
        DoTaskManager.getInstance().addRecord(task);

        DoTaskManager.getInstance().save();
    }

    final void loadQQAppId() {
        EventBus.getInstance().post(6, 1, 0, appId);
        final DialogBuilder dlg = new DialogBuilder(this);
        dlg.setup(2, new DialogListener() {
            @Override
            public void onCancel() {
                dlg.dismiss();
                ActivityNav.finish(PlayTaskDetailActivity.this);
            }

            @Override
            public void onConfirm() {
                dlg.dismiss();
                ActivityNav.finish(PlayTaskDetailActivity.this);
            }
        });
        dlg.setLoadFailedContent();
        dlg.show();
    }

    final void getSaveDirectory() {
        EventBus.getInstance().unregister(this);
        DownloadManager.getInstance().removeTask(appId);
        if (downloader != null) {
            downloader.setHandler((Handler)null);
            downloader.setActive(false);
        }
        if (taskDetail != null) {
            DoTaskManager.getInstance().removeRecord(taskDetail
                    .IDTask, taskDetail.CredentialID);
        }
        DoTaskManager.getInstance().reset();
        setResult(-1);
        ActivityNav.finish(this);
    }

    private void showSaveFailed() {
        if (downloader != null) {
            downloader.setHandler((Handler)null);
            downloader.setActive(false);
        }

        showLoadingWithTitle("giveup", 1);
        
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("id", appId);
        m.put("type", "1");
        HttpClient.getInstance().post(this, ApiConfig.baseUrl + "giveup", RequestParams
                .encrypt(m, "REQUEST_KEY_PLACEHOLDER"), new NetCallback() {
            @Override
            public void onSuccess(Object obj) {
                showMessageDialog("giveup");
                EventBus.getInstance().post(7, 1, 0, appId);
                getSaveDirectory();
            }

            @Override
            public void onFailure(int statusCode, String rawJsonData, RequestParams params) {
                super.onFailure(statusCode, rawJsonData, params);
                showMessageDialog("giveup");
                if (statusCode == 51) {
                    // 重新绑定下载状态
                    if (downloader != null) {
                        downloader.setHandler(handler);
                        downloader.getState();
                    }
                    RootUtils.handleRequestError("giveup", 
                            1, PlayTaskDetailActivity.this, params);
                } else if (statusCode == -1) {
                    EventBus.getInstance().post(9,
                            1, 0, appId);
                    getSaveDirectory();
                } else if (downloader != null) {
                    downloader.setHandler(handler);
                    downloader.setActive(true);
                    downloader.getState();
                }
            }

        });
    }

    /**
     * 放弃任务确认
     */
    @Override
    public void onRefresh() {
        final DialogBuilder dlg = new DialogBuilder(this);
        dlg.setup(1, new DialogListener() {
            @Override
            public void onCancel() {
                super.onCancel();
                dlg.dismiss();
                showSaveFailed();
            }

            @Override
            public void onConfirm() {
                super.onConfirm();
                dlg.dismiss();
            }

        });
        if (downloader != null) {
            if (downloader.isDownloading()) {
                // 下载中
                dlg.setGiveUpState(true, false);
            } else if (downloader.isDownloaded()) {
                dlg.setGiveUpState(false, true);
            } else {
                dlg.setGiveUpState(false, false);
            }
        } else {
            dlg.setGiveUpState(false, false);
        }
        dlg.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onRefresh();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setDownButtonEnabled(boolean isEnabled) {
        if (isEnabled) {
            downStatusView.setBackgroundResource(R.drawable.selector_shape_red);
            downStatusView.setClickable(true);
        } else {
            downStatusView.setBackgroundResource(R.drawable.bg_shape_clickunable_gray);
            downStatusView.setClickable(false);
        }
    }

    class DownloadButtonClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.downStatus) {
                int downloadStatus = (Integer)v.getTag();

                switch (downloadStatus) {
                    // 显示下载，点击开始下载
                case 1:
                    DownloadManager.getInstance().startDownload(taskDetail.IDTask, false);
                    checkRootAndGet();
                    if (downProgressBar.getVisibility() != View.VISIBLE) {
                        downProgressBar.setVisibility(View.VISIBLE);
                    }
                    downStatusView.setClickable(false);
                    downStatusView.setBackgroundResource(0);
                    break;
                    // 显示安装，点击安装
                case 3:
                    Bitmap bm = getHoldInstallBitmap();
                    if (bm != null) {
                        showHoldInstallDialog(bm);
                    } else {
                        DownloadManager.getInstance().install(taskDetail.IDTask);
                        downStatusView.setTag(-1);
                    }
                    break;
                    // 显示"试玩应用"
                case 5:
                    makeStatusBarTransparent();
                    break;
                    // 下载暂停，点击继续下载
                case 6:
                    DownloadManager.getInstance().startDownload(taskDetail.IDTask, false);
                    if (downProgressBar.getVisibility() != View.VISIBLE) {
                        downProgressBar.setVisibility(View.VISIBLE);
                    }
                    downStatusView.setClickable(false);
                    downStatusView.setBackgroundResource(0);
                    break;
                }
            }
        }

    }

    public String formatProgressText(int recv, int total) {
        //            (bytes) / 1048576 (bytes) = (megaBytes)
        if (total > 0) {
            return "下载中 " + String.format("%.1f", recv / 1048576f) +
                    "MB/" + String.format("%.1f", total / 1048576f) + "MB";
        } else {
            return "下载中";
        }
    }

    private int lastProgress = -1;// 进度未变化时不刷新

    public int calcProgressPercent(int recv, int total) {
        return (int) (((double) recv * 1.0 / total) * 1000);
    }

    public void makeStatusBarTransparent() {
        downloadButtonController.refreshStatus(taskDetail.CredentialID);
        DownloadManager.getInstance().markOpened(taskDetail.IDTask);
        showNetVerify();
        DeviceUtils.launchApp(this, taskDetail.CredentialID);
        AppConfig.runningPackage = taskDetail.CredentialID;
        ZKApplication.getInstance().startTaskMonitor();

        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    TipManager.getInstance().show(taskDetail.Content, 1);
                } catch (Exception e) {
                    ToastUtil.getInstance().show(taskDetail.Content, 1);
                }
            }
        }, 1000);
    }

    private void showSaveSuccess() {
        // 需要自动下载时，自动点击一次
        if (!TextUtils.isEmpty(PlayTaskDetailActivity.this.autoDown)
                && PlayTaskDetailActivity.this.autoDown.equals("1")) {
            PlayTaskDetailActivity.this.autoDown = "0";
            downStatusView.performClick();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                downStatusView.setText("下载");
                downStatusView.setTag(msg.what);
                setDownButtonEnabled(true);
                showSaveSuccess();
                break;
            case 2:
                    int percent = calcProgressPercent(
                            msg.arg1, msg.arg2);
                    if (lastProgress != percent) {
                        downStatusView.setText(formatProgressText(msg.arg1, msg.arg2));
                        lastProgress = percent;
                        downProgressBar.setProgress(percent);
                    }
                downStatusView.setTag(msg.what);
                break;
            case 3:
                downProgressBar.setVisibility(View.INVISIBLE);
                downStatusView.setText("安装");
                downStatusView.setTag(msg.what);
                setDownButtonEnabled(true);
                DownloadManager.getInstance().releaseTask(taskDetail.IDTask);
                break;
            case 4:
                downProgressBar.setVisibility(View.INVISIBLE);
                downStatusView.setText("安装中");
                downStatusView.setClickable(false);
                downStatusView
                        .setBackgroundResource(R.drawable.selector_shape_red);
                downStatusView.setTag(3);
                DownloadManager.getInstance().releaseTask(taskDetail.IDTask);
                break;
            case 5:
                if (RootUtils.isShowOpenTip(getApplicationContext())) {
                    openTipView.setVisibility(View.VISIBLE);
                }
                downProgressBar.setVisibility(View.INVISIBLE);
                downStatusView.setText("试玩应用");
                downStatusView.setTag(msg.what);
                setDownButtonEnabled(true);
                DownloadManager.getInstance().releaseTask(taskDetail.IDTask);
                break;
            case 6:
                downStatusView.setText("下载");
                downProgressBar.setProgress(
                        calcProgressPercent(msg.arg1, msg.arg2));
                downStatusView.setTag(msg.what);
                setDownButtonEnabled(true);
                try {
                    if ((boolean)msg.obj) {
                        RootUtils.showDownloadFailTip(this);
                    } else {
                        showSaveSuccess();
                    }
                } catch (Exception e) {
                }
                break;
            case 10000:
                saveRootFlag(msg.arg1 == 1);
                break;
            default:
                break;
        }
        return false;
    }

    private void checkRootAndGet() {
        boolean isShowRootGet = RootUtils.isShowRootGet();
        LogUtil.debug("tag", "isShowRootGet==" + isShowRootGet);
        if (isShowRootGet) {
            final DialogBuilder dlg = new DialogBuilder(this);
            dlg.setup(1, new DialogListener() {
                @Override
                public void onCancel() {
                    dlg.dismiss();
                }

                @Override
                public void onConfirm() {
                    new Thread() {
                        @Override
                        public void run() {
                            boolean isSuccess = DeviceUtils
                                    .requestRoot(getApplicationContext());
                            Message msg = new Message();
                            msg.what = 10000; // 获取root权限结果
                            if (isSuccess) {
                                msg.arg1 = 1;
                            } else {
                                msg.arg1 = 0;
                            }
                            handler.sendMessage(msg);
                        }
                    }.start();
                    dlg.dismiss();
                }

                @Override
                public void onClose() {
                    dlg.dismiss();
                }
            });
            dlg.setRootContent();
            dlg.show();
        }
    }

    public void saveRootFlag(boolean hasGetRoot) {
        if(hasGetRoot){
            SpHelper.getInstance().putBoolean("hasGetRoot", true);
        }
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Object obj) {
        if (eventType == 2) {
            if (arg1 == 1) {
                tryShowTaskDialog(false);
            }
        } else if (12 == eventType) {
            shareImageToWechat(obj.toString());
        } else if (13 == eventType) {
            downloadButtonController.refreshStatus(obj.toString());
        }
    }

    @Override
    public void onHoldInstallClosed() {
        super.onHoldInstallClosed();
        if (downloader != null && downloader.getState() == '\u0003') {
            if (taskDetail != null) {
                DownloadManager.getInstance().install(taskDetail.IDTask);
            }
        }
    }

    @Override
    public void onNetworkChanged(boolean isConn) {
    }


}

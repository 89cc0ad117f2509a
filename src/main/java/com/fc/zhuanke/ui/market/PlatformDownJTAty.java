package com.fc.zhuanke.ui.market;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fc.zhuanke.R;
import com.fc.zhuanke.base.ZKBaseActivity;
import com.fc.zhuanke.config.AppConfig;
import com.fc.zhuanke.dotask.DoTaskManager;
import com.fc.zhuanke.dotask.TaskRecord;
import com.fc.zhuanke.download.DownloadManager;
import com.fc.zhuanke.download.DownloadTask;
import com.fc.zhuanke.model.tagHighTaskDetaileInfo;
import com.fc.zhuanke.model.tagPic;
import com.fc.zhuanke.api.ApiConfig;
import com.fc.zhuanke.ui.TaskListActivity;
import com.fc.zhuanke.ui.high.ChoicePicActivity;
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
import com.fclib.picViewer.PicItem;
import com.fclib.picViewer.PicViewer;
import com.fclib.util.FileUtils;
import com.fclib.util.LogUtil;
import com.fclib.util.PrefStore;
import com.fclib.util.ToastUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用市场任务明细界面(截图版)
 */
public class PlatformDownJTAty extends ZKBaseActivity implements Handler.Callback, EventListener {
    private ViewTitle titleBar;
    private ScrollView rootScroll;
    private PicViewer picViewer;
    private ImageView iconView;
    private TextView nameView;
    private TextView rmbView;
    private TextView tipView;
    private TextView stepView;
    private ImageView lineView;
    private TextView exampleView;
    private TextView copyKeywordsView;
    private TextView startButton;
    private TextView choicePicView;
    private List<PicItem> demoPics;

    private tagHighTaskDetaileInfo taskInfo;
    String taskJson;
    DownloadTask downloader;
    private boolean startClicked;
    private boolean stepTwoReady;
    String appId;
    private ImageView arrowView1;
    private ImageView arrowView2;
    private ImageView arrowView3;
    private TranslateAnimation arrowAnim;
    private ProgressBar downProgress;
    private int lastProgress = -1;

    Handler handler;

    @Override
    protected void initWidgets() {
        if (getIntent() != null) {
            appId = getIntent().getStringExtra("appId");
        }

        handler = new Handler(this);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_platform_down_jt);
        EventBus.getInstance().register(this);

        titleBar = (ViewTitle) findViewById(R.id.title);
        titleBar.init(this, "应用任务详情");
        titleBar.setBackText("返回");

        if (TaskListActivity.titleBg > 0) {
            titleBar.setTitleBg(TaskListActivity.titleBg);
        } else {
            titleBar.setBgColor(R.color.title_bg);
        }

        rootScroll = (ScrollView) findViewById(R.id.rootContainer);
        rootScroll.setVisibility(View.INVISIBLE);

        iconView = (ImageView) findViewById(R.id.icon);
        nameView = (TextView) findViewById(R.id.name);
        rmbView = (TextView) findViewById(R.id.rmb);
        tipView = (TextView) findViewById(R.id.taskTip);
        lineView = (ImageView) findViewById(R.id.line);
        stepView = (TextView) findViewById(R.id.taskStep);
        exampleView = (TextView) findViewById(R.id.example);
        copyKeywordsView = (TextView) findViewById(R.id.copyKeywords);
        startButton = (TextView) findViewById(R.id.taskStart);
        choicePicView = (TextView) findViewById(R.id.choicePic);
        arrowView1 = (ImageView) findViewById(R.id.arrow1);
        arrowView2 = (ImageView) findViewById(R.id.arrow2);
        arrowView3 = (ImageView) findViewById(R.id.arrow3);
        downProgress = (ProgressBar) findViewById(R.id.downProgress);

        arrowAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translateh);
    }

    @Override
    protected void initListeners() {
        showLoadingWithTitle("jietu/info", 1);

        Map<String, String> map = new HashMap<>();
        map.put("IDTask", appId);

        HttpClient.getInstance().post(this, ApiConfig.baseUrl + "gaoe/info", RequestParams.encrypt(map, "YOUR_ENCRYPT_KEY"), new NetCallback() {
            @Override
            public void onFailure(int code, String desc, RequestParams params) {
                super.onFailure(code, desc, params);
                hideLoadingDialog();
                if (code == 51) {
                    RootUtils.handleRequestError("jietu/info", 1, PlatformDownJTAty.this, params);
                }
            }

            @Override
            public void onSuccess(Object data) {
                PlatformDownJTAty.this.hideLoadingDialog();
                JSONObject obj = (JSONObject) data;
                tagHighTaskDetaileInfo info = JsonUtils.fromJson(obj, tagHighTaskDetaileInfo.class);
                if (info != null) {
                    taskJson = obj.toString();
                    showTaskDetail(info);
                } else {
                    ToastUtil.getInstance().show(R.string.toast_error_data_analyze, 0);
                }
            }
        });
    }

    private void showTaskDetail(tagHighTaskDetaileInfo taskInfo) {
        this.taskInfo = taskInfo;

        rootScroll.setVisibility(View.VISIBLE);

        DownloadRequest req = new DownloadRequest(taskInfo.Logo, 1, 0, 0, 0);
        ImageLoader.getInstance().load(req, downloadListener);

        nameView.setText(String.format(getResources().getString(R.string.pictask_taskname), taskInfo.Title));
        rmbView.setText(taskInfo.Gold);

        if (!TextUtils.isEmpty(taskInfo.Tips)) {
            tipView.setText(taskInfo.Tips);
        } else {
            tipView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }

        stepView.setText(Html.fromHtml(taskInfo.Content));

        demoPics = new ArrayList<>();
        boolean hasPic = false;
        if (taskInfo.DemoPicList != null && taskInfo.DemoPicList.size() > 0) {
            int size = taskInfo.DemoPicList.size();
            LogUtil.debug("tag", "data.DemoPicList size==" + size);
            tagPic pic;
            for (int i = 0; i < size; i++) {
                pic = taskInfo.DemoPicList.get(i);
                if (pic == null || TextUtils.isEmpty(pic.Src) || pic.High <= 0 || pic.Width <= 0 || !pic.Src.startsWith("http")) {
                    continue;
                }

                PicItem item = new PicItem();
                item.url = pic.Src;
                item.height = pic.High;
                item.width = pic.Width;
                demoPics.add(item);

                hasPic = true;
            }
        }
        LogUtil.debug("tag", "hasPic==" + hasPic);
        if (hasPic) exampleView.setVisibility(View.VISIBLE);
        else exampleView.setVisibility(View.GONE);

        copyKeywordsView.setText("复制关键字：" + taskInfo.SearchKey);
        startButton.setText("开始任务");
        downProgress.setProgress(0);
        downProgress.setVisibility(View.INVISIBLE);

        downloader = DownloadManager.getInstance().obtainTask(taskInfo.IDTask, taskInfo.MarketInfo.PackageName,
                taskInfo.MarketInfo.DownloadUrl, 6);
        downloader.setContext(this);
        downloader.setHandler((Handler) null);
        downloader.setActivity(this);

        TaskClickListener clickListener = new TaskClickListener();
        exampleView.setOnClickListener(clickListener);
        copyKeywordsView.setOnClickListener(clickListener);
        startButton.setOnClickListener(clickListener);
        choicePicView.setOnClickListener(clickListener);

        //任务时限
        AppConfig.timeLimit = taskInfo.TimeLimit;
        if (!TextUtils.isEmpty(taskInfo.NoticeMsg)) shareImageToWechat(taskInfo.NoticeMsg);

        AppConfig.screenshotsDir = taskInfo.ScreenshotsDir;
        AppConfig.limitMatched = isModelVersionMatched(taskInfo.limitList);

        arrowView2.setVisibility(View.INVISIBLE);
        arrowView3.setVisibility(View.INVISIBLE);

        if (loadQQAppId()) {
            stepTwoReady = true;
            startButton.setBackgroundResource(R.drawable.selector_shape_red);
            startButton.setClickable(true);
            showStepTwo();
        } else {
            arrowView1.startAnimation(arrowAnim);
            setStartButtonEnabled(false);

            choicePicView.setBackgroundResource(R.drawable.bg_shape_clickunable_gray);
            choicePicView.setClickable(false);
        }
    }

    private void shareImageToWechat(String noticeMsg) {
        final DialogBuilder dialog = new DialogBuilder(this);
        dialog.setup(2, new DialogListener() {
            @Override
            public void onCancel() {
                super.onCancel();
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                super.onConfirm();
                dialog.dismiss();
            }
        });
        dialog.setContent("应用任务提示", noticeMsg);
        dialog.show();
    }

    private void setStartButtonEnabled(boolean enable) {
        if (enable) {
            startButton.setBackgroundResource(R.drawable.selector_shape_red);
            startButton.setClickable(true);
        } else {
            startButton.setBackgroundResource(R.drawable.bg_shape_clickunable_gray);
            startButton.setClickable(false);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (startClicked) {
            startButton.setText("继续任务");
            startButton.setClickable(true);
        }
    }

    private void makeStatusBarTransparent() {
        char state = downloader.getState();
        LogUtil.debug("tag", "state===" + (int) state);

        downloader.setHandler(handler);

        if (state == '\u0001' || state == '\u0006') {
            DownloadManager.getInstance().startDownload(taskInfo.IDTask, false);
            if (state == '\u0001') checkRootPermission();
            if (downProgress.getVisibility() == View.INVISIBLE)
                downProgress.setVisibility(View.VISIBLE);
            startButton.setClickable(false);
            startButton.setBackgroundResource(0);
        } else if (state == '\u0003') {  //显示保持安装框
            Bitmap bp = getHoldInstallBitmap();
            if (bp != null) showHoldInstallDialog(bp);
            else DownloadManager.getInstance().install(taskInfo.IDTask);
        } else if (state == '\u0005') {
            showNetVerify();
        }
    }

    private void showNetVerify() {
        DownloadManager.getInstance().markOpened(taskInfo.IDTask);
        getSaveDirectory();

        if (taskInfo.MarketInfo.JumpDetail == 0 || !DeviceUtils.openMarketDetail(this, taskInfo.MarketInfo.PackageName, taskInfo.CredentialID)) {
            DeviceUtils.launchApp(this, taskInfo.MarketInfo.PackageName);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    TipManager.getInstance().show("请按任务要求截图", 1);
                } catch (Exception e) {
                    ToastUtil.getInstance().show("请按任务要求截图", 1);
                }
            }
        }, 1000);
    }

    //判断能否进入第二步
    private boolean loadQQAppId() {
        TaskRecord record = DoTaskManager.getInstance().getRecord(taskInfo.IDTask);
        boolean canShow = (record != null && record.usedTime >= taskInfo.OpenTime && record.status == 1);
        return canShow;
    }

    private void getSaveDirectory() {
        TaskRecord record = DoTaskManager.getInstance().getRecord(taskInfo.IDTask);
        int lastProgress = 0;
        if (record != null && record.taskId.equals(taskInfo.IDTask) && record.type == 5) {
            lastProgress = record.usedTime;
        }

        DoTaskManager.getInstance().clear();

        TaskRecord newRecord = new TaskRecord();
        newRecord.taskId = taskInfo.IDTask;
        newRecord.usedTime = lastProgress;
        newRecord.appName = taskInfo.AppName;
        newRecord.gold = taskInfo.Gold;
        newRecord.type = 5;
        newRecord.startTime = System.currentTimeMillis();
        newRecord.openTime = taskInfo.OpenTime;
        newRecord.credentialId = taskInfo.CredentialID;
        newRecord.status = 0;
        newRecord.packageName = taskInfo.MarketInfo.PackageName;
        DoTaskManager.getInstance().addRecord(newRecord);

        DoTaskManager.getInstance().save();
    }

    //提示先卸载已安装的旧版本应用
    private void showSaveFailed() {
        final DialogBuilder dialog = new DialogBuilder(this);
        dialog.setup(1, new DialogListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
                FileUtils.uninstallApp(PlatformDownJTAty.this, taskInfo.CredentialID);
            }
        });
        dialog.setTitle("任务提示");
        dialog.setMessage("请先卸载已安装的旧版本应用，才能开始任务。");
        dialog.setCancelText(R.string.dialog_btn_cancel);
        dialog.setConfirmText("立即卸载");
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showSaveSuccess() {
        if (downloader != null) {
            downloader.setHandler((Handler) null);
            downloader.setActive(false);
        }

        showLoadingWithTitle("giveup", 1);

        HashMap<String, String> map = new HashMap<>();
        map.put("id", appId);
        map.put("type", "3");
        HttpClient.getInstance().post(this, ApiConfig.baseUrl + "giveup", RequestParams.encrypt(map, "YOUR_ENCRYPT_KEY"), new NetCallback() {
            @Override
            public void onSuccess(Object result) {
                showMessageDialog("giveup");
                EventBus.getInstance().post(7, 3, 0, appId);
                finishTask();
            }

            @Override
            public void onFailure(int code, String desc, RequestParams params) {
                super.onFailure(code, desc, params);

                showMessageDialog("giveup");
                if (code == 51) {
                    if (downloader != null) {
                        downloader.setHandler(handler);
                        downloader.getState();
                    }
                    RootUtils.handleRequestError("giveup", 1, PlatformDownJTAty.this, params);
                } else if (code == -1) {
                    EventBus.getInstance().post(9, 3, 0, appId);
                    finishTask();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        final DialogBuilder dialog = new DialogBuilder(this);
        dialog.setup(1, new DialogListener() {
            @Override
            public void onCancel() {
                super.onCancel();
                dialog.dismiss();
                showSaveSuccess();
            }

            @Override
            public void onConfirm() {
                super.onConfirm();
                dialog.dismiss();
            }
        });

        dialog.setGiveUpState(false, false);
        dialog.show();
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {

    }

    DownloadCallback downloadListener = new DownloadCallback() {
        @Override
        public void onSuccess(DownloadRequest request, Bitmap bmp) {
            if (request.type == 1) iconView.setImageBitmap(bmp);
        }

        @Override
        public void onProgress(DownloadRequest request, int code) {

        }

        @Override
        public void onError(DownloadRequest request, int code) {

        }
    };

    private void giveUpTask(String what) {
        if (what.equals(taskInfo.MarketInfo.PackageName)) showNetVerify();
        else if (what.equals(taskInfo.CredentialID)) {
            PrefStore.getInstance().putLong("firstTime_" + taskInfo.CredentialID + "_" + taskInfo.IDTask,
                    FileUtils.getFirstInstallTime(getApplicationContext(), what));
            DownloadManager.getInstance().onCredentialInstalled(taskInfo.IDTask);
        }
    }

    /**
     * 第一步完成后展示第二步提示
     */
    private synchronized void showStepTwo() {
        stepTwoReady = true;
        arrowView1.clearAnimation();
        arrowView1.setVisibility(View.INVISIBLE);
        arrowView2.clearAnimation();
        arrowView2.setVisibility(View.INVISIBLE);
        arrowView3.setVisibility(View.VISIBLE);
        arrowView3.startAnimation(arrowAnim);

        choicePicView.setBackgroundResource(R.drawable.selector_shape_red);
        choicePicView.setClickable(true);
    }

    final void finishTask() {
        EventBus.getInstance().unregister(this);
        DownloadManager.getInstance().removeTask(appId);

        if (downloader != null) {
            downloader.setHandler((Handler) null);
            downloader.setActive(false);
        }

        if (taskInfo != null) {
            DoTaskManager.getInstance().removeRecord(taskInfo.IDTask, taskInfo.CredentialID);
        }
        DoTaskManager.getInstance().reset();

        ActivityNav.finish(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (picViewer != null && picViewer.handleBack()) return true;
            onRefresh();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onEvent(int code, int arg1, int arg2, Object obj) {
        if (12 == code) {
            giveUpTask(obj.toString());
        } else if (code == 2 && arg1 == 5) {
            showStepTwo();
        }
    }

    class TaskClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.copyKeywords) {
                arrowView1.clearAnimation();
                arrowView1.setVisibility(View.INVISIBLE);
                FileUtils.copyText(taskInfo.SearchKey, "复制关键字成功，点击【开始任务】");
                setStartButtonEnabled(true);
                if (!stepTwoReady) {
                    arrowView2.setVisibility(View.VISIBLE);
                    arrowView2.startAnimation(arrowAnim);
                }
            } else if (v.getId() == R.id.taskStart) {
                startClicked = true;

                if (DeviceUtils.isAppInstalled(getApplicationContext(), taskInfo.CredentialID)) {
                    long saveSize = PrefStore.getInstance().getLong("firstTime_" + taskInfo.CredentialID + "_" + taskInfo.IDTask, 0L);
                    long writeSize = FileUtils.getFirstInstallTime(getApplicationContext(), taskInfo.CredentialID);
                    if (saveSize == writeSize) makeStatusBarTransparent();
                    else showSaveFailed();
                } else {
                    makeStatusBarTransparent();
                }
            } else if (v.getId() == R.id.choicePic) {
                if (!RootUtils.isFastClick()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", taskJson);
                    ActivityNav.startForResult(PlatformDownJTAty.this, ChoicePicActivity.class, 1, bundle);
                }
            } else if (v.getId() == R.id.example) {
                if (picViewer == null) {
                    picViewer = new PicViewer(PlatformDownJTAty.this, demoPics, 0, AppConfig.screenWidth, AppConfig.screenHeight);
                } else {
                    picViewer.show(0);
                }
            }
        }
    }

    public String formatProgress(int pro, int max) {
        return max > 0 ? "下载中 " + String.format("%.1f", pro / 1048576f) + "MB/"
                + String.format("%.1f", max / 1048576f) + "MB" : "下载中";
    }

    /**
     * 计算进度(千分比)
     */
    public int toPercent(int cur, int max) {
        double percent = cur * 1.0 / max * 1000.0;
        return (int) percent;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 5) {
            downProgress.setVisibility(View.INVISIBLE);
            setStartButtonEnabled(true);
            DownloadManager.getInstance().releaseTask(taskInfo.IDTask);
        } else if (msg.what == 1) {
            if (startClicked) setStartButtonEnabled(true);
        } else if (msg.what == 3) {
            downProgress.setVisibility(View.INVISIBLE);
            setStartButtonEnabled(true);

            DownloadManager.getInstance().releaseTask(taskInfo.IDTask);

        } else if (2 == msg.what) {
            startButton.setClickable(false);
            int percent = toPercent(msg.arg1, msg.arg2);
            if (lastProgress != percent) {
                if (startClicked) startButton.setText(formatProgress(msg.arg1, msg.arg2));
                lastProgress = percent;
                downProgress.setProgress(percent);
            }

            startButton.setTag(msg.what);
        } else if (4 == msg.what) {
            downProgress.setVisibility(View.INVISIBLE);
            startButton.setText("安装中");
            startButton.setBackgroundResource(R.drawable.selector_shape_red);
            startButton.setClickable(false);

            DownloadManager.getInstance().releaseTask(taskInfo.IDTask);
        } else if (6 == msg.what) {
            downProgress.setProgress(toPercent(msg.arg1, msg.arg2));
            setStartButtonEnabled(true);

            try {
                boolean reboot = (Boolean) msg.obj;
                if (reboot) RootUtils.showDownloadFailTip(this);
            } catch (Exception e) {
            }
        } else if (10000 == msg.what) {
            saveRootGranted(msg.arg1 == 1);
        }

        return false;
    }

    private void checkRootPermission() {
        boolean showRoot = RootUtils.isShowRootGet();
        LogUtil.debug("tag", "isShowRootGet==" + showRoot);
        if (showRoot) {
            final DialogBuilder dialog = new DialogBuilder(this);
            dialog.setup(1, new DialogListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    new Thread() {
                        @Override
                        public void run() {
                            boolean result = DeviceUtils.requestRoot(getApplicationContext());
                            Message msg = new Message();
                            msg.what = 10000;

                            if (result) msg.arg1 = 1;
                            else msg.arg1 = 0;

                            handler.sendMessage(msg);
                        }
                    }.start();
                    dialog.dismiss();
                }

                @Override
                public void onClose() {
                    dialog.dismiss();
                }
            });
            dialog.setRootContent();
            dialog.show();
        }
    }

    public void saveRootGranted(boolean result) {
        if (result) SpHelper.getInstance().putBoolean("hasGetRoot", true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            EventBus.getInstance().post(11, 4, 0, "" + appId);
            finishTask();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHoldInstallClosed() {
        super.onHoldInstallClosed();
        if (downloader != null && downloader.getState() == '\u0003' && taskInfo != null) {
            DownloadManager.getInstance().install(taskInfo.IDTask);
        }
    }
}

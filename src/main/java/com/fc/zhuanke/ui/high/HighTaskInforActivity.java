/*
 * Shows the detail page of a high-reward app task: it loads the task by id from the "gaoe/info"
 * endpoint, fills the page, and then steers the user through download, install, launch and
 * screenshot submission. A DownloadTask and the SignStatusUpdater report progress and state as
 * Handler messages, and handleMessage turns each state code into button text, colours and a tag
 * that ButtonClickListener later switches on. The loaded taskInfo is shared by almost every
 * method, so most actions only work after showTaskInfo has run. Leaving the page, by back key or
 * after a successful submission, goes through getSaveDirectory, which stops monitoring, drops the
 * download task and finishes the activity.
 */
package com.fc.zhuanke.ui.high;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fc.zhuanke.R;
import com.fc.zhuanke.api.ApiConfig;
import com.fc.zhuanke.base.ZKApplication;
import com.fc.zhuanke.base.ZKBaseActivity;
import com.fc.zhuanke.config.AppConfig;
import com.fc.zhuanke.download.DownloadManager;
import com.fc.zhuanke.download.DownloadTask;
import com.fc.zhuanke.model.tagHighTaskDetaileInfo;
import com.fc.zhuanke.monitor.ScreenshotMonitor;
import com.fc.zhuanke.ui.SignStatusUpdater;
import com.fc.zhuanke.ui.TaskListActivity;
import com.fc.zhuanke.ui.WebActivity;
import com.fc.zhuanke.utils.ActivityNav;
import com.fc.zhuanke.utils.DeviceUtils;
import com.fc.zhuanke.utils.JsonUtils;
import com.fc.zhuanke.utils.RootUtils;
import com.fc.zhuanke.utils.SpHelper;
import com.fc.zhuanke.view.DialogBuilder;
import com.fc.zhuanke.view.DialogListener;
import com.fc.zhuanke.view.TipManager;
import com.fc.zhuanke.view.ViewPicExample;
import com.fc.zhuanke.view.ViewTitle;
import com.fclib.event.EventBus;
import com.fclib.event.EventListener;
import com.fclib.image.DownloadCallback;
import com.fclib.image.DownloadRequest;
import com.fclib.image.ImageLoader;
import com.fclib.http.HttpClient;
import com.fclib.http.RequestParams;
import com.fclib.util.FileUtils;
import com.fclib.util.LogUtil;
import com.fclib.util.ToastUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @tags 高额任务详情页
 */
public class HighTaskInforActivity extends ZKBaseActivity implements Handler.Callback, EventListener {

    private ViewTitle titleBar;
    private ScrollView rootScrollView;
    private RelativeLayout paRelativeLayout;
    private TextView signAwardText;
    private ImageView iconView;
    private TextView nameView;
    private TextView goldView;
    private TextView stepView;
    private TextView downStatusButton;
    private TextView openButton;
    private TextView exampleView;
    private TextView openTipView;
    private ProgressBar downloadProgress;
    /**
     * Last drawn progress on the 0–1000 scale from calcPercent; starting at -1 means the first
     * progress message always redraws, since no real value is negative.
     */
    private int downloadPercent = -1;
    /**
     * Null until the info request succeeds; showTaskInfo assigns it and the button, event and
     * back-key paths read it.
     */
    private  tagHighTaskDetaileInfo taskInfo;
    private ViewPicExample examplePicView;
    private LinearLayout containerLayout;
    /**
     * JSON snapshot of taskInfo, taken after the demo picture fields are adjusted, and passed to
     * ChoicePicActivity2.
     */
    private String taskJson;
    Handler handler;
    String appId;
    /**
     * "1" asks for one automatic download click; showSaveSuccess sets it to "0" once used.
     */
    private String autoDown;
    SignStatusUpdater taskStatusController;
    DownloadTask downloadTask;

    @Override
    protected void initWidgets() {
        if (getIntent() != null) {
            // Without an appId, initListeners finishes the page before any request is made.
            appId = getIntent().getStringExtra("appId");
            autoDown = getIntent().getStringExtra("autoDown");  //是否需要自动下载
        }
        // initContent passes this handler to SignStatusUpdater and showTaskInfo gives it to the
        // download task, so it has to be created here first.
        handler = new Handler(this);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hightask_openapp);
        // Registration here is undone only in getSaveDirectory.
        EventBus.getInstance().register(this);

        titleBar = (ViewTitle) findViewById(R.id.title);
        titleBar.init(this, "应用任务详情");
        titleBar.setBackText("返回");
        // A positive titleBg set by TaskListActivity wins; otherwise the default title colour is
        // used.
        if (TaskListActivity.titleBg > 0) {
            titleBar.setTitleBg(TaskListActivity.titleBg);
        } else {
            titleBar.setBgColor(R.color.title_bg);
        }

        rootScrollView = (ScrollView) findViewById(R.id.rootContainer);
        // Stays hidden until showTaskInfo has data, so the user never sees empty fields.
        rootScrollView.setVisibility(View.INVISIBLE);
        paRelativeLayout = (RelativeLayout) findViewById(R.id.paRL);
        signAwardText = (TextView) findViewById(R.id.signAward);
        iconView = (ImageView) findViewById(R.id.icon);
        nameView = (TextView) findViewById(R.id.name);
        goldView = (TextView) findViewById(R.id.rmb);
        stepView = (TextView) findViewById(R.id.taskStep);

        downStatusButton = (TextView) findViewById(R.id.downStatus);
        openButton = (TextView) findViewById(R.id.open);
        openTipView = (TextView) findViewById(R.id.openTip);
        openTipView.setVisibility(View.GONE);
        downloadProgress = (ProgressBar) findViewById(R.id.downProgress);

        exampleView = (TextView) findViewById(R.id.example);

        containerLayout = (LinearLayout) findViewById(R.id.containerLL);
        // Small screens, 480 px wide or less, get 25 dp side padding and 10 dp bottom padding on
        // the content container.
        if (AppConfig.screenWidth <= 480) {
            int padding = FileUtils.dp2px(getApplicationContext(), 25.0f);
            int paddingBottom = FileUtils.dp2px(getApplicationContext(), 10.0f);
            containerLayout.setPadding(padding, 0, padding, paddingBottom);
        }

        // The controller writes status into downStatusButton and openTipView and reports through
        // the shared handler.
        taskStatusController = new SignStatusUpdater(3, getApplicationContext(), handler, downStatusButton, openTipView);
    }

    /**
     * Runs for event 12; it acts only when the event's id equals this task's CredentialID. It
     * scrolls the page to its end, e.g. inner layout 1800 px tall in a 1200 px viewport scrolls to
     * y = 600, then shows the status via the controller.
     */
    private void shareImageToWechat(String IDTask) {
        if (IDTask.equals(taskInfo.CredentialID)) {
            int scrollBottom = ((LinearLayout) findViewById(R.id.ll)).getHeight();
            int h = rootScrollView.getHeight();
            if (scrollBottom > h) {
                rootScrollView.scrollTo(0, scrollBottom - h);
            }
            taskStatusController.showStatus(this, IDTask);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initListeners() {
        if (TextUtils.isEmpty(appId)) {
            ActivityNav.finish(this);
            return;
        }
        // The loading dialog is hidden in both callbacks, so it never outlives the request.
        showLoadingWithTitle("jietu/info", 1);
        Map<String, String> tempMap = new HashMap<>();
        tempMap.put("IDTask", appId);
        // The task id is sent encrypted under the "IDTask" key; the response is parsed into
        // tagHighTaskDetaileInfo in onSuccess.
        HttpClient.getInstance().post(this, ApiConfig.baseUrl + "gaoe/info", RequestParams.encrypt(tempMap, "ENCRYPT_KEY_PLACEHOLDER"), new NetCallback() {
            @Override
            public void onFailure(int code, String des, RequestParams obj) {
                super.onFailure(code, des, obj);
                hideLoadingDialog();
                // Code 51 is handed to RootUtils with the same action tag and the activity; other
                // failure codes only get the base class handling.
                if (code == 51) {
                    RootUtils.handleRequestError("jietu/info", 1, HighTaskInforActivity.this, obj);
                }
            }

            @Override
            public void onSuccess(Object jsonObject) {
                hideLoadingDialog();
                tagHighTaskDetaileInfo response = JsonUtils.fromJson((JSONObject) jsonObject, tagHighTaskDetaileInfo.class);
                if (response != null) {
                    // A null parse result means the JSON could not be mapped, and a data error
                    // toast is shown instead.
                    showTaskInfo(response);
                } else {
                    ToastUtil.getInstance().show(R.string.toast_error_data_analyze, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Called once per successful info request. It publishes task limits to AppConfig, fills the
     * views, binds a DownloadTask to this activity, wires the buttons, settles the demo picture,
     * serializes the task and finally asks the controller to refresh the status for the package.
     */
    private void showTaskInfo(tagHighTaskDetaileInfo response) {
        taskInfo = response;

        // These AppConfig fields are static and outlive this page, so other components read the
        // values of the last task opened.
        AppConfig.timeLimit = taskInfo.TimeLimit;
        AppConfig.screenshotsDir = taskInfo.ScreenshotsDir;
        AppConfig.limitMatched = isModelVersionMatched(taskInfo.limitList);

        rootScrollView.setVisibility(View.VISIBLE);
        if (! TextUtils.isEmpty(taskInfo.extraTaskTip)) {
            signAwardText.setText(Html.fromHtml(taskInfo.extraTaskTip));
        } else {
            // With no extra tip the whole award row is hidden, not just its text.
            paRelativeLayout.setVisibility(View.GONE);
        }

        // Links the task id with app name and package in DownloadManager before the download task
        // is obtained.
        DownloadManager.getInstance().saveAppInfo(taskInfo.IDTask, taskInfo.AppName, taskInfo.CredentialID);
        // Type 1 marks this as the logo request; downloadListener only applies bitmaps whose
        // request type is 1.
        DownloadRequest request = new DownloadRequest(taskInfo.Logo, 1, 0, 0, 0);
        ImageLoader.getInstance().load(request, downloadListener);

        nameView.setText(String.format(getResources().getString(R.string.pictask_taskname), taskInfo.Title));
        goldView.setText(taskInfo.Gold);
        stepView.setText(Html.fromHtml(taskInfo.Content));

        // The task is obtained by task id, package and download URL; from here on its state
        // arrives as messages on the shared handler.
        downloadTask = DownloadManager.getInstance().obtainTask(taskInfo.IDTask, taskInfo.CredentialID, taskInfo.UrlDownload, 4);
        downloadTask.setContext((Context) this);
        downloadTask.setHandler(handler);
        // Called for its effect; the returned state is discarded here, and the buttons are set
        // from handler messages.
        downloadTask.getState();
        downloadTask.setActivity(this);

        ButtonClickListener buttonClickListener = new ButtonClickListener();
        openButton.setOnClickListener(buttonClickListener);
        downStatusButton.setOnClickListener(buttonClickListener);
        exampleView.setOnClickListener(buttonClickListener);

        // A demo picture counts only when it exists, has a non-empty source and positive height
        // and width, and the source starts with "http". Then JTNum becomes 1 and DemoPicList holds
        // just that picture; in any other case JTNum is 0 and the example link is hidden.
        if (taskInfo.DemoPic != null && !TextUtils.isEmpty(taskInfo.DemoPic.Src) && taskInfo.DemoPic.High > 0 && taskInfo.DemoPic.Width > 0) {
            if (taskInfo.DemoPic.Src.startsWith("http")) {
                taskInfo.JTNum = 1;
                taskInfo.DemoPicList = new ArrayList<>();
                taskInfo.DemoPicList.add(taskInfo.DemoPic);
            } else {
                taskInfo.JTNum = 0;
                exampleView.setVisibility(View.GONE);
            }
        } else {
            taskInfo.JTNum = 0;
            exampleView.setVisibility(View.GONE);
        }

        // Serialization comes after the JTNum and DemoPicList changes so the snapshot includes
        // them.
        Gson gson = new Gson();
        taskJson = gson.toJson(taskInfo);

        // A non-empty notice from the server is shown in a dialog whose both buttons just close
        // it.
        if (! TextUtils.isEmpty(taskInfo.NoticeMsg)) {
            giveUpTask(taskInfo.NoticeMsg);
        }
        taskStatusController.refreshStatus(taskInfo.CredentialID);
    }

    private void giveUpTask(String message) {
        DialogBuilder dialog = new DialogBuilder(this);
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
        dialog.setContent("应用任务提示", message);
        dialog.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Sends the give-up request for this task (type "3") and closes the page on success. The
     * download task is detached and set inactive first so its messages stop touching the views
     * while the request runs.
     */
    private void loadQQAppId() {
        if (downloadTask != null) {
            downloadTask.setHandler((Handler) null);
            downloadTask.setActive(false);
        }

        String action = "giveup";
        showLoadingWithTitle(action, 1);
        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("id", appId);
        tempMap.put("type", "3");
        HttpClient.getInstance().post(this, ApiConfig.baseUrl + "giveup", RequestParams.encrypt(tempMap, "ENCRYPT_KEY_PLACEHOLDER"), new NetCallback() {
            @Override
            public void onFailure(int code, String des, RequestParams obj) {
                super.onFailure(code, des, obj);
                showMessageDialog("giveup");
                // On code 51 the page stays, so the handler is reattached and the state re-queried
                // to restore the buttons before RootUtils handles the error.
                if (code == 51) {
                    if (downloadTask != null) {
                        downloadTask.setHandler(handler);
                        downloadTask.getState();
                    }
                    RootUtils.handleRequestError("giveup", 1, HighTaskInforActivity.this, obj);
                } else if (code == -1) {
                    // Code -1 is treated like a finished give-up but posts event 9 instead of 7;
                    // both then close the page.
                    EventBus.getInstance().post(9, 3, 0, appId);
                    getSaveDirectory();
                }
            }

            @Override
            public void onSuccess(Object data) {
                showMessageDialog("giveup");
                EventBus.getInstance().post(7, 3, 0, appId);
                getSaveDirectory();
            }
        });
    }

    /**
     * Shared exit path: it zeroes the stored open-time counter for this package, stops the
     * screenshot monitor, unregisters from EventBus, removes and detaches the download task and
     * finishes the activity. Without taskInfo only the counter reset is skipped.
     */
    final void getSaveDirectory() {
        String screenshotPathAutoSave = "";
        if (taskInfo != null) {
            // Same key isOpenTimeReached reads, so resetting it makes a restarted task count the
            // open time again from zero.
            screenshotPathAutoSave = "picmonitor_" + taskInfo.CredentialID;  //存在sharePreference中的key
            SpHelper.getInstance().putInt(screenshotPathAutoSave, 0);
        }
        ScreenshotMonitor.getInstance().stop();
        EventBus.getInstance().unregister(this);
        DownloadManager.getInstance().removeTask(appId);
        if (downloadTask != null) {
            downloadTask.setHandler((Handler) null);
            downloadTask.setActive(false);
        }
        ActivityNav.finish(this);
    }

    /**
     * Used as the exit after a successful submission; it only delegates to getSaveDirectory.
     */
    public void makeStatusBarTransparent() {
        getSaveDirectory();
    }

    /**
     * Shows the give-up confirmation. In this dialog the cancel callback is the one that sends the
     * give-up request, while confirm only closes the dialog.
     */
    @Override
    public void onRefresh() {
        final DialogBuilder dialog = new DialogBuilder(HighTaskInforActivity.this);
        dialog.setup(1, new DialogListener() {
            @Override
            public void onCancel() {
                super.onCancel();
                dialog.dismiss();
                loadQQAppId();
            }

            @Override
            public void onConfirm() {
                super.onConfirm();
                dialog.dismiss();
            }
        });

        // The dialog is told whether a download is running or finished so it can word the give-up
        // warning; a missing task is treated as neither.
        if (downloadTask != null) {
            if (downloadTask.isDownloading()) {
                dialog.setGiveUpState(true, false);
            } else if (downloadTask.isDownloaded()) {
                dialog.setGiveUpState(false, true);
            } else {
                dialog.setGiveUpState(false, false);
            }
        } else {
            dialog.setGiveUpState(false, false);
        }
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the example picture is open, back is consumed and nothing else happens here.
            if (examplePicView != null && examplePicView.isShowing()) { //在查看示例图
                return true;
            }
            // Back never closes the page directly; leaving goes through the give-up dialog.
            onRefresh();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Disabling only greys the background and does not clear clickability; the open click handler
     * checks state and the launch flag itself.
     */
    private void setOpenEnabled(boolean able) {
        if (able) {
            openButton.setBackgroundResource(R.drawable.selector_shape_red);
            openButton.setClickable(true);
        } else {
            openButton.setBackgroundResource(R.drawable.bg_shape_clickunable_gray);
        }
    }

    private void setDownEnabled(boolean able) {
        if (able) {
            downStatusButton.setBackgroundResource(R.drawable.selector_shape_red);
            downStatusButton.setClickable(true);
        } else {
            downStatusButton.setBackgroundResource(R.drawable.bg_shape_clickunable_gray);
            downStatusButton.setClickable(false);
        }
    }

    /**
     * Builds the button text from byte counts. Example: 5242880 of 20971520 gives "下载中
     * 5.0MB/20.0MB"; with a total of zero or less only "下载中" is shown. Decimals follow the default
     * locale of String.format.
     */
    public String formatProgressText(int currDownloadSize, int totalDownloadSize) {
        StringBuilder sb = new StringBuilder();
        if (totalDownloadSize > 0) {
            sb.append("下载中");
            sb.append(" ");
            sb.append(String.format("%.1f", (float) currDownloadSize / (1024 * 1024)));
            sb.append("MB");
            sb.append("/");
            sb.append(String.format("%.1f", (float) totalDownloadSize / (1024 * 1024)));
            sb.append("MB");
            return sb.toString();
        } else {
            sb.append("下载中");
            return sb.toString();
        }

    }

    /**
     * Returns per-mille, not percent: 5 MB of 20 MB gives 250, a finished download 1000. With a
     * zero total the double division yields Infinity, cast to Integer.MAX_VALUE, or NaN when both
     * are zero, cast to 0.
     */
    public int calcPercent(int currDownloadSize, int totalDownloadSize) {
        return (int) (1.0 * currDownloadSize / totalDownloadSize * 1000);
    }

    /**
     * Run from the "打开应用" state; besides launching, it stores the IDTask+CredentialID flag that
     * state 5 and the open button require before screenshots can be submitted.
     */
    public void showNetVerify() {
        showSaveFailed();
        SpHelper.getInstance().putBoolean(taskInfo.IDTask + taskInfo.CredentialID, true);
    }

    /**
     * Launches the installed app by its package, marks it opened, records it as the running
     * package and starts the task monitor. One second later, on the main thread, it shows the
     * screenshot hint, falling back to a plain toast if TipManager throws, and starts the
     * screenshot monitor for this task.
     */
    private void showSaveFailed() {
        taskStatusController.refreshStatus(taskInfo.CredentialID);
        DownloadManager.getInstance().markOpened(taskInfo.IDTask);
        DeviceUtils.launchApp(HighTaskInforActivity.this, taskInfo.CredentialID);
        AppConfig.runningPackage = taskInfo.CredentialID;
        ZKApplication.getInstance().startTaskMonitor();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    TipManager.getInstance().show("请按任务要求截图", Toast.LENGTH_LONG);
                } catch (Exception e) {
                    ToastUtil.getInstance().show("请按任务要求截图", Toast.LENGTH_LONG);
                }
                ScreenshotMonitor.getInstance().start(taskInfo.IDTask, taskInfo.AppName, taskInfo.CredentialID, getApplicationContext());
            }
        }, 1000);
    }

    /**
     * Performs the automatic download at most once: autoDown is flipped to "0" before the click,
     * so later state-1 or state-6 messages do not start it again.
     */
    private void showSaveSuccess() {
        if (! TextUtils.isEmpty(autoDown) && autoDown.equals("1")) { //如果是自动点击下载
            autoDown = "0";
            downStatusButton.performClick();
        }
    }

    /**
     * Maps download and install state codes to the UI; the tag set on downStatusButton is what
     * ButtonClickListener switches on. Returning false lets the Handler's own handleMessage run as
     * well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Ready to download: download button active, open greyed, and a pending auto-download
            // is triggered.
            case 1:
                downStatusButton.setText("下载");
                downStatusButton.setTag(msg.what);
                setDownEnabled(true);
                setOpenEnabled(false);
                showSaveSuccess();
                break;

            case 2:
                // Redraws only when the per-mille value changes, which limits text updates to at
                // most about 1000 per download.
                int percent = calcPercent(msg.arg1, msg.arg2);
                if (downloadPercent != percent) {
                    downStatusButton.setText(formatProgressText(msg.arg1, msg.arg2));
                    downloadPercent = percent;
                    downloadProgress.setProgress(percent);
                }
                downStatusButton.setTag(msg.what);
                break;

            // Downloaded: the button offers install, and DownloadManager releases the task for
            // this id.
            case 3:
                downloadProgress.setVisibility(View.INVISIBLE);
                downStatusButton.setText("安装");
                downStatusButton.setTag(msg.what);
                setDownEnabled(true);
                setOpenEnabled(false);
                DownloadManager.getInstance().releaseTask(taskInfo.IDTask);
                break;

            // Installing: tag 3 is kept so a later click still takes the install branch, but the
            // button is made unclickable in the meantime.
            case 4:
                downloadProgress.setVisibility(View.INVISIBLE);
                downStatusButton.setText("安装中");
                downStatusButton.setClickable(false);
                //下载按钮不可点击
                downStatusButton.setBackgroundResource(R.drawable.selector_shape_red);
                setOpenEnabled(false);
                downStatusButton.setTag(3);
                DownloadManager.getInstance().releaseTask(taskInfo.IDTask);
                break;

            // Installed: the open tip shows only if RootUtils allows it, and the open button is
            // red only once the launch flag from showNetVerify is stored.
            case 5:
                downloadProgress.setVisibility(View.INVISIBLE);
                if (RootUtils.isShowOpenTip(getApplicationContext())) {
                    openTipView.setVisibility(View.VISIBLE);
                }
                downStatusButton.setText("打开应用");
                downStatusButton.setTag(msg.what);
                setDownEnabled(true);
                if (SpHelper.getInstance().getBoolean(taskInfo.IDTask + taskInfo.CredentialID, false)) {
                    setOpenEnabled(true);
                } else {
                    setOpenEnabled(false);
                }
                DownloadManager.getInstance().releaseTask(taskInfo.IDTask);
                break;

            // Download stopped: progress keeps its last value and the button offers download
            // again. msg.obj is expected to be a Boolean; true shows the root install failure tip,
            // false allows auto-download, and a null or non-Boolean value is caught, doing
            // neither.
            case 6:
                downStatusButton.setText("下载");
                downloadProgress.setProgress(calcPercent(msg.arg1, msg.arg2));
                downStatusButton.setTag(msg.what);
                setDownEnabled(true);
                setOpenEnabled(false);
                try {
                    boolean isRootFailHoldInstall = (boolean) msg.obj;
                    if (isRootFailHoldInstall) {
                        RootUtils.showDownloadFailTip(this);
                    } else {
                        showSaveSuccess();
                    }
                } catch (Exception e) {
                }
                break;

            // Result of the root request thread in checkRootAndGet; arg1 of 1 means root was
            // obtained.
            case 10000:
                if (msg.arg1 == 1) { //检测有root
                    saveRootResult(true);
                } else {
                    saveRootResult(false);
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * 弹窗询问是否获取root，检测结果通过handler回传
     */
    private void checkRootAndGet() {
        // Nothing is shown when RootUtils says the prompt is not wanted; the download started
        // before this call goes on either way.
        boolean showRootGet = RootUtils.isShowRootGet();
        LogUtil.debug("tag", "isShowRootGet==" + showRootGet);
        if (showRootGet) {
            final DialogBuilder dialog = new DialogBuilder(HighTaskInforActivity.this);
            dialog.setup(1, new DialogListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    // requestRoot runs on its own thread so the UI thread is not blocked; the
                    // result goes back through the handler as message 10000.
                    new Thread() {
                        @Override
                        public void run() {
                            boolean isHasRoot = DeviceUtils.requestRoot(getApplicationContext());
                            Message message = new Message();
                            message.what = 10000;
                            if (isHasRoot) {
                                message.arg1 = 1;
                            } else {
                                message.arg1 = 0;
                            }
                            handler.sendMessage(message);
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

    /**
     * 保存root操作结果
     */
    public void saveRootResult(boolean getRootSuccess) {
        // Only success is stored; a failed attempt leaves any earlier "hasGetRoot" value in place.
        if (getRootSuccess) {
            SpHelper.getInstance().putBoolean("hasGetRoot", true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Receives the logo bitmap from ImageLoader; progress and errors are ignored, so a failed load
     * leaves the icon as the layout set it.
     */
    DownloadCallback downloadListener = new DownloadCallback() {
        @Override
        public void onProgress(DownloadRequest request, int progress) {
        }

        @Override
        public void onSuccess(DownloadRequest request, Bitmap bitmap) {
            if (request.type == 1) {
                iconView.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onError(DownloadRequest request, int errorCode) {
        }
    };

    /**
     * True when the seconds stored under "picmonitor_" + package reach OpenTime. Example: OpenTime
     * 180 with 120 stored gives false and the task's Toast text is shown; 180 stored gives true.
     * Without taskInfo it is always false.
     */
    private boolean isOpenTimeReached() {
        if (taskInfo == null) {
            return false;
        }
        int needSeconds = taskInfo.OpenTime;
        String appRunTime = "picmonitor_" + taskInfo.CredentialID;
        int time = SpHelper.getInstance().getInt(appRunTime, 0);
        return time < needSeconds ? false : true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.debug("tag", "aty onResume");
        // Re-queries the state on return, e.g. after the system installer or the launched app, so
        // the buttons catch up; the open tip is hidden until state 5 shows it again.
        if (downloadTask != null) {
            downloadTask.getState();
            openTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEvent(int eventId, int taskType, int arg1, Object obj) {
        // Event 13 refreshes the status for the package id carried in obj; event 12 goes to the
        // scroll-and-show path. Both call obj.toString(), so obj must be non-null.
        if (13 == eventId) {
            taskStatusController.refreshStatus(obj.toString());
        } else if (12 == eventId) {
            shareImageToWechat(obj.toString());
        }
    }

    /**
     * Dispatches clicks for the download-state button, the open button, help and the example link;
     * the download-state branch relies on the tag set by handleMessage.
     */
    class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.downStatus) {
                int status = (int) v.getTag();
                switch (status) {
                    // Starts the download, may offer root access, shows the progress bar and
                    // blocks further clicks until the next state message re-enables the button.
                    case 1:
                        DownloadManager.getInstance().startDownload(taskInfo.IDTask, false);
                        checkRootAndGet();
                        if (downloadProgress.getVisibility() != View.VISIBLE) {
                            downloadProgress.setVisibility(View.VISIBLE);
                        }
                        downStatusButton.setClickable(false);
                        downStatusButton.setBackgroundResource(0);
                        break;

                    case 3:
                        // If a hold-install picture is available the install waits for that
                        // dialog, and onHoldInstallClosed then installs; otherwise it installs now
                        // and sets tag -1 so repeated clicks fall through to default.
                        final Bitmap picBitmap = getHoldInstallBitmap();
                        if (picBitmap != null) {
                            showHoldInstallDialog(picBitmap);
                        } else {
                            DownloadManager.getInstance().install(taskInfo.IDTask);
                            downStatusButton.setTag(-1);
                        }
                        break;

                    // Resumes a stopped download the same way as case 1 but without the root
                    // prompt.
                    case 6:
                        DownloadManager.getInstance().startDownload(taskInfo.IDTask, false);
                        if (downloadProgress.getVisibility() != View.VISIBLE) {
                            downloadProgress.setVisibility(View.VISIBLE);
                        }
                        //下载按钮不可点击
                        downStatusButton.setClickable(false);
                        downStatusButton.setBackgroundResource(0);
                        break;

                    case 5:
                        showNetVerify();
                        break;

                    default:
                        break;

                }
            } else if (v.getId() == R.id.open) {
                // Fast repeated taps and clicks before the download task exists are ignored.
                if (RootUtils.isFastClick() || downloadTask == null) {
                    return;
                }
                int tag = downloadTask.getState();
                // Screenshot selection needs both the installed state 5 and the launch flag stored
                // by showNetVerify; then the open time must also be reached.
                if (tag == 5 && SpHelper.getInstance().getBoolean(taskInfo.IDTask + taskInfo.CredentialID, false)) {
                    if (!isOpenTimeReached()) { //OpenTime 允许打开时间
                        ToastUtil.getInstance().show(taskInfo.Toast, Toast.LENGTH_SHORT);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 4);
                        bundle.putString("data", taskJson);
                        // Request code 1 is the one onActivityResult checks; "from" 4 and the task
                        // JSON go to the picture chooser.
                        ActivityNav.startForResult(HighTaskInforActivity.this, ChoicePicActivity2.class, 1, bundle);
                    }
                } else {
                    ToastUtil.getInstance().show("请先下载安装，且按要求完成任务！", Toast.LENGTH_SHORT);
                }
            } else if (v.getId() == R.id.help) {
                // Opens the task's help URL in WebActivity under a fixed title.
                Bundle bundle = new Bundle();
                bundle.putString("url", taskInfo.HelpUrl);
                bundle.putString("title", "如何完成高额任务");
                ActivityNav.open(HighTaskInforActivity.this, WebActivity.class, bundle);

            } else if (v.getId() == R.id.example) {
                // The example viewer is built once from DemoPic and reused, with a zoom-in
                // animation on each show.
                if (examplePicView == null) {
                    examplePicView = new ViewPicExample(HighTaskInforActivity.this, taskInfo.DemoPic);
                }
                examplePicView.show();
                Animation animationShow = AnimationUtils.loadAnimation(HighTaskInforActivity.this, R.anim.activity_zoom_in);
                examplePicView.startAnimation(animationShow);
            }
        }

    }

    @Override
    public void onHoldInstallClosed() {
        super.onHoldInstallClosed();
        // Completes the install that was deferred when the hold-install dialog was shown, but only
        // if the task is still in the downloaded state 3.
        if (downloadTask != null && downloadTask.getState() == 3) {
            if (taskInfo != null) {
                DownloadManager.getInstance().install(taskInfo.IDTask);
            }
        }
    }

    @Override
    public void onNetworkChanged(boolean state) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful submission from the chooser posts event 11 for this task and then closes
        // the page through the shared exit path.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            EventBus.getInstance().post(11, 3, 0, appId);
            makeStatusBarTransparent();
        }
    }

}

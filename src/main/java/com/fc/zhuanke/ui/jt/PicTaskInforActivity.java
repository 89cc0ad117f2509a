/*
 * Shows the detail screen for a screenshot task and walks the user through downloading, installing
 * and opening the target app, then hands off to picture selection. initListeners posts the task id
 * to the jietu/info endpoint, and showTaskInfo fills the views, publishes several AppConfig
 * globals and attaches a DownloadTask that reports its state through this activity's Handler.
 * handleMessage turns each state code into button text and a tag on downStatusText, and the click
 * listener switches on that tag to start downloading, install or launch the app. Launching starts
 * screenshot monitoring and sets a SharedPreferences flag, which the open button requires before
 * it opens ChoicePicActivity2. A successful result or the back key ends in onRefresh, which tears
 * the screen down.
 */
package com.fc.zhuanke.ui.jt;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.fc.zhuanke.model.tagPicTaskDetaileInfo;
import com.fc.zhuanke.monitor.ScreenshotMonitor;
import com.fc.zhuanke.ui.SignStatusUpdater;
import com.fc.zhuanke.ui.TaskListActivity;
import com.fc.zhuanke.ui.WebActivity;
import com.fc.zhuanke.ui.high.ChoicePicActivity2;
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
import com.fclib.http.HttpClient;
import com.fclib.http.RequestParams;
import com.fclib.image.DownloadCallback;
import com.fclib.image.DownloadRequest;
import com.fclib.image.ImageLoader;
import com.fclib.util.FileUtils;
import com.fclib.util.ToastUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: PicTaskInforActivity
 * @Description: 简单截图任务
 */
public class PicTaskInforActivity extends ZKBaseActivity implements Handler.Callback, EventListener {
    private ScrollView scrollView;
    private TextView nameText, rmbText;
    private TextView stepText;
    private TextView openButton, downStatusText;
    private TextView exampleText;
    private TextView openTipText;
    private ViewTitle titleBar;
    private ProgressBar downProgress;
    private LinearLayout containerLayout;
    private ImageView iconView;
    private Handler handler;
    private String appId, taskId, taskInfoJson; // 应用ID、任务ID、任务详情JSON
    private DownloadTask downloadTask;
    private tagPicTaskDetaileInfo taskInfo; // 任务详情
    private ViewPicExample picExample;
    /**
     * Starts at -1 so the first progress message always differs from it and always updates the
     * text and bar.
     */
    private int lastProgress = -1;
    private SignStatusUpdater tipHelper;

    @Override
    protected void initWidgets() {
        // Both ids come from the launching intent; appId is only used again in onRefresh, while
        // taskId is sent as IDJT in the info request.
        if (getIntent() != null) {
            appId = getIntent().getStringExtra("appId");
            taskId = getIntent().getStringExtra("taskId");
        }
        // This activity is the Handler callback, so every message the download task or tipHelper
        // posts lands in handleMessage on the main thread.
        handler = new Handler(this);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_taskpic_openapp);
        // The registration is released in onRefresh, or at the latest when the screen is destroyed.
        EventBus.getInstance().register(this);
        
        titleBar = (ViewTitle) findViewById(R.id.title);
        titleBar.init(this, "深度任务详情");
        titleBar.setBackText("返回");
        if (TaskListActivity.titleBg > 0) {
            titleBar.setTitleBg(TaskListActivity.titleBg);
        } else
            titleBar.setBgColor(R.color.title_bg);
        scrollView = (ScrollView) findViewById(R.id.rootContainer);
        // The content stays hidden until showTaskInfo accepts a server response, so a failed or
        // rejected request leaves only the title bar visible.
        scrollView.setVisibility(View.INVISIBLE);
        iconView = (ImageView) findViewById(R.id.icon);
        nameText = (TextView) findViewById(R.id.name);
        rmbText = (TextView) findViewById(R.id.rmb);
        stepText = (TextView) findViewById(R.id.taskStep);
        downStatusText = (TextView) findViewById(R.id.downStatus);
        openButton = (TextView) findViewById(R.id.open);
        openTipText = (TextView) findViewById(R.id.openTip);
        openTipText.setVisibility(View.GONE);
        downProgress = (ProgressBar) findViewById(R.id.downProgress);
        exampleText = (TextView) findViewById(R.id.example);
        containerLayout = (LinearLayout) findViewById(R.id.containerLL);
        // On screens 480 pixels wide or narrower the container padding becomes 25dp on each side
        // and 10dp at the bottom, with none at the top.
        if (AppConfig.screenWidth <= 480) {
            int padding = FileUtils.dp2px(getApplicationContext(), 25);
            int paddingBottom = FileUtils.dp2px(getApplicationContext(), 10);
            containerLayout.setPadding(padding, 0, padding, paddingBottom);
        }
        // tipHelper shares this handler and the two status views, so its updates to downStatusText
        // and openTipText go through the same message path as download states.
        tipHelper = new SignStatusUpdater(4, getApplicationContext(), handler, downStatusText, openTipText);
    }

    @Override
    protected void onDestroy() {
        ScreenshotMonitor.getInstance().stop();
        super.onDestroy();
    }

    @Override
    protected void initListeners() {
        // The detail request starts here, after the views exist, because both callbacks touch
        // widgets created in initContent.
        showLoadingWithTitle("jietu/info", 1);
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", appId);
        params.put("IDJT", taskId);
        HttpClient.getInstance().post(this, ApiConfig.baseUrl + "jietu/info", RequestParams.encrypt(params, "YOUR_ENCRYPT_KEY"),
                new NetCallback() {
                    @Override
                    public void onFailure(int status, String message, RequestParams params) {
                        super.onFailure(status, message, params);
                        hideLoadingDialog();
                        // Only status 51 is passed on to RootUtils.handleRequestError, with the
                        // endpoint name and the original params; other failures get the base
                        // callback's handling and nothing else.
                        if (status == 51)
                            RootUtils.handleRequestError("jietu/info", 1, PicTaskInforActivity.this, params);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        hideLoadingDialog();
                        tagPicTaskDetaileInfo info = (tagPicTaskDetaileInfo) JsonUtils.fromJson((JSONObject) o, tagPicTaskDetaileInfo.class);
                        // A response without a download URL or a CredentialID is rejected with a
                        // toast, because both are needed to create the download task and to key
                        // the saved state.
                        if (info != null && !TextUtils.isEmpty(info.UrlDownload) && !TextUtils.isEmpty(info.CredentialID))
                            showTaskInfo(info);
                        else
                            ToastUtil.getInstance().show(R.string.toast_error_data_analyze, Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * 显示任务详情
     */
    @SuppressWarnings("deprecation")
    private void showTaskInfo(tagPicTaskDetaileInfo info) {
        taskInfo = info;
        // Builds the JSON payload for ChoicePicActivity2 from the fields it shares with the
        // picture task, so the same picker can serve this simpler task type.
        tagHighTaskDetaileInfo highDetaileInfo = new tagHighTaskDetaileInfo();
        highDetaileInfo.IDTask = taskInfo.IDTask;
        highDetaileInfo.IDJT = taskInfo.IDJT;
        highDetaileInfo.SubmitTip = taskInfo.SubmitTip;
        // A demo picture counts only with a non-empty http source and positive height and width;
        // it then becomes the single example and JTNum is 1, otherwise JTNum is 0 and the list
        // stays unset.
        if (taskInfo.DemoPic != null && !TextUtils.isEmpty(taskInfo.DemoPic.Src) && taskInfo.DemoPic.High > 0
                && taskInfo.DemoPic.Width > 0 && taskInfo.DemoPic.Src.startsWith("http")) {
            highDetaileInfo.JTNum = 1;
            highDetaileInfo.DemoPicList = new ArrayList<>();
            highDetaileInfo.DemoPicList.add(taskInfo.DemoPic);
        } else {
            highDetaileInfo.JTNum = 0;
        }
        taskInfoJson = new Gson().toJson(highDetaileInfo);

        // These AppConfig fields are static globals, so they hold this task's limits until another
        // screen overwrites them.
        AppConfig.timeLimit = taskInfo.TimeLimit; // 任务超时时限
        AppConfig.screenshotsDir = taskInfo.ScreenshotsDir; // 截图目录
        AppConfig.limitMatched = isModelVersionMatched(taskInfo.limitList); // 版本适配列表
        scrollView.setVisibility(View.VISIBLE);
        DownloadManager.getInstance().saveAppInfo(taskInfo.IDTask, taskInfo.AppName, taskInfo.CredentialID);
        // The logo request uses type 1, and downloadListener only sets the icon for type 1
        // bitmaps.
        ImageLoader.getInstance().load(new DownloadRequest(taskInfo.Logo, 1, 0, 0, 0), downloadListener);
        nameText.setText(String.format(getResources().getString(R.string.pictask_taskname), taskInfo.Title));
        rmbText.setText(taskInfo.Gold);

        stepText.setText(Html.fromHtml(taskInfo.Content));
        // The task is obtained before the context and handler are attached, so the getState call
        // after them is made for its effect and its return value is thrown away, as in onResume.
        downloadTask = DownloadManager.getInstance().obtainTask(taskInfo.IDTask, taskInfo.CredentialID, taskInfo.UrlDownload, 3);
        downloadTask.setContext(this);
        downloadTask.setHandler(handler);
        downloadTask.getState();
        ActionClickListener listener = new ActionClickListener();
        openButton.setOnClickListener(listener);
        downStatusText.setOnClickListener(listener);
        exampleText.setOnClickListener(listener);
        // The same demo-picture test as above, inverted: when no usable example exists the example
        // link is hidden, so its click can't build a ViewPicExample without a picture.
        if (taskInfo.DemoPic == null || TextUtils.isEmpty(taskInfo.DemoPic.Src) || taskInfo.DemoPic.High <= 0
                || taskInfo.DemoPic.Width <= 0 || !taskInfo.DemoPic.Src.startsWith("http")) {
            exampleText.setVisibility(View.GONE);
        }
        // A non-empty NoticeMsg is shown once in a dialog each time task info loads.
        if (!TextUtils.isEmpty(taskInfo.NoticeMsg))
            shareImageToWechat(taskInfo.NoticeMsg);
        // 更新任务状态
        tipHelper.refreshStatus(taskInfo.CredentialID);
    }

    /**
     * Shows info in a type-2 dialog titled 深度任务提示; confirm and cancel both just dismiss it.
     */
    private void shareImageToWechat(String info) {
        final DialogBuilder dialog = new DialogBuilder(PicTaskInforActivity.this);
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
        dialog.setContent("深度任务提示", info);
        dialog.show();
    }

    /**
     * Only success matters for the logo; progress and errors are ignored, so a failed load leaves
     * the icon from the layout.
     */
    DownloadCallback downloadListener = new DownloadCallback() {

        @Override
        public void onSuccess(DownloadRequest request, Bitmap bitmap) {
            if (request.type == 1)
                iconView.setImageBitmap(bitmap);
        }

        @Override
        public void onProgress(DownloadRequest arg0, int arg1) {

        }

        @Override
        public void onError(DownloadRequest arg0, int arg1) {

        }

    };

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Clears the picmonitor_ key by writing 0 instead of removing it, and detaches the handler
     * before deactivating the task so later download states no longer reach this screen.
     */
    @Override
    public void onRefresh() {
        // This is the teardown path used by back and by a successful result; onDestroy also
        // releases events and monitoring. It unregisters events, stops screenshot monitoring,
        // and clears the picmonitor_ flag.
        EventBus.getInstance().unregister(this);
        // 反注册屏幕截图监听
        ScreenshotMonitor.getInstance().stop();
        // 更新任务状态
        if (taskInfo != null)
            SpHelper.getInstance().putInt("picmonitor_" + taskInfo.CredentialID, 0);
        DownloadManager.getInstance().removeTask(appId); // 停止其他任务
        if (downloadTask != null) {
            downloadTask.setHandler((Handler) null);
            downloadTask.setActive(false);
        }
        ActivityNav.finish(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a showing example picture; only a second back, or one with no example
        // showing, goes through onRefresh.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 示例图显示时先关闭示例图
            if (picExample != null && picExample.dismiss()) {
                return true;
            }
            onRefresh();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 禁用/启动打开按钮
     */
    private void setOpenButtonEnabled(boolean enable) {
        // Enabling restores the red background and clickability, while disabling only swaps to the
        // grey background.
        if (enable) {
            openButton.setBackgroundResource(R.drawable.selector_shape_red);
            openButton.setClickable(true);
        } else {
            openButton.setBackgroundResource(R.drawable.bg_shape_clickunable_gray);
        }
    }

    /**
     * 禁用/启动未下载,下载失败按钮
     */
    private void setDownButtonEnabled(boolean enable) {
        if (enable) {
            downStatusText.setBackgroundResource(R.drawable.selector_shape_red);
            downStatusText.setClickable(true);
        } else {
            downStatusText.setBackgroundResource(R.drawable.bg_shape_clickunable_gray);
            downStatusText.setClickable(false);
        }
    }

    /**
     * The downStatus branch switches on the tag that handleMessage last set, so a click depends on
     * a status message having arrived first.
     */
    class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.downStatus) { // 未下载,下载中,下载失败，分发完毕
                // Tag 1 (not downloaded) and tag 6 (failed or paused) both start the download
                // without restarting it, show the bar and make the button unclickable until a new
                // state arrives.
                switch ((Integer) view.getTag()) {
                    case 1:
                        DownloadManager.getInstance().startDownload(taskInfo.IDTask, false);
                        if (downProgress.getVisibility() != View.VISIBLE)
                            downProgress.setVisibility(View.VISIBLE);
                        downStatusText.setClickable(false);
                        downStatusText.setBackgroundResource(0);
                        break;
                    case 2:
                        break;
                    case 3:
                        DownloadManager.getInstance().install(taskInfo.IDTask);
                        // Setting the tag to -1 after starting the install makes further clicks
                        // match no case until the next status message resets the tag.
                        downStatusText.setTag(-1);
                        break;
                    // Tag 5 means installed: this launches the app and starts screenshot
                    // monitoring.
                    case 5:
                        makeStatusBarTransparent();
                        break;
                    case 6:
                        DownloadManager.getInstance().startDownload(taskInfo.IDTask, false);
                        if (downProgress.getVisibility() != View.VISIBLE)
                            downProgress.setVisibility(View.VISIBLE);
                        downStatusText.setClickable(false);
                        downStatusText.setBackgroundResource(0);
                        break;
                }
            } else if (view.getId() == R.id.open) {
                // Fast repeated taps are dropped by the empty branch.
                if (RootUtils.isFastClick()) {
                } else if (downloadTask != null) {
                    int status = downloadTask.getState();
                    boolean isInstall = SpHelper.getInstance().getBoolean(taskInfo.IDTask + taskInfo.CredentialID, false);
                    // Requires both the installed state and the flag written by
                    // makeStatusBarTransparent, so the user must have launched the app from this
                    // screen before choosing pictures; request code 1 is matched in
                    // onActivityResult.
                    if (status == 5 && isInstall) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 1);
                        bundle.putString("data", taskInfoJson);
                        ActivityNav.startForResult(PicTaskInforActivity.this,
                                ChoicePicActivity2.class, 1, bundle);
                    } else
                        ToastUtil.getInstance().show("请先下载安装，且按要求完成任务！", Toast.LENGTH_SHORT);
                }
            } else if (view.getId() == R.id.help) {
                Bundle bundle = new Bundle();
                bundle.putString("url", taskInfo.HelpUrl);
                bundle.putString("title", "如何完成深度任务");
                ActivityNav.open(PicTaskInforActivity.this, WebActivity.class, bundle);
            } else if (view.getId() == R.id.example) {
                // The example view is built once and reused, so later taps show the same instance
                // with the zoom-in animation.
                if (picExample == null)
                    picExample = new ViewPicExample(PicTaskInforActivity.this, taskInfo.DemoPic);
                picExample.show();
                picExample.startAnimation(AnimationUtils.loadAnimation(PicTaskInforActivity.this,
                        R.anim.activity_zoom_in));
            }
        }
    }

    /**
     * Converts byte counts to megabytes with one decimal, e.g. 5242880 of 20971520 bytes gives
     * "下载中 5.0MB/20.0MB"; a total of zero or less gives just "下载中".
     */
    public String formatProgressText(int progress, int total) {
        if (total > 0) {
            float p = progress / (1024f * 1024);
            float t = total / (1024f * 1024);
            return "下载中 " + String.format("%.1f", p) + "MB/" + String.format("%.1f", t) + "MB";
        }
        return "下载中";
    }

    public int calcProgress(int progress, int total) {
        // Returns progress in tenths of a percent: 5242880 of 20971520 gives 0.25 × 1000 = 250.
        // With a total of 0 the double division gives NaN or Infinity, which the cast turns into 0
        // or Integer.MAX_VALUE.
        return (int) (progress * (1.0) / total * 1000);
    }

    /**
     * Event 12 with this task's CredentialID gives the task up and event 13 refreshes its status;
     * both read the id from arg3's string form.
     */
    @Override
    public void onEvent(int event, int arg1, int arg2, Object arg3) {
        if (12 == event)
            giveUpTask(arg3.toString());
        else if (13 == event)
            tipHelper.refreshStatus(arg3.toString());
    }

    /**
     * 放弃任务
     */
    private void giveUpTask(String tag) {
        // Events for other CredentialIDs are ignored, so several screens can share the bus.
        if (tag.equals(taskInfo.CredentialID)) {
            int bottom = ((LinearLayout) findViewById(R.id.LL)).getHeight();
            int win = scrollView.getHeight();
            // Scrolls so the bottom of the content lines up with the bottom of the scroll view,
            // e.g. 1800 px of content in a 1200 px window scrolls to 600; shorter content doesn't
            // move.
            if (bottom > win) {
                scrollView.scrollTo(0, bottom - win);
            }
            // 重置
            tipHelper.showStatus(this, tag);
        }
    }

    /**
     * CredentialID is used as the package to launch and is stored as AppConfig.runningPackage,
     * after which the application-wide task monitor starts.
     */
    public void makeStatusBarTransparent() {
        tipHelper.refreshStatus(taskInfo.CredentialID);
        DeviceUtils.launchApp(this, taskInfo.CredentialID);
        AppConfig.runningPackage = taskInfo.CredentialID;
        // 注册屏幕截图监听
        ZKApplication.getInstance().startTaskMonitor();
        // The tip and the screenshot monitor start one second later, after the target app has had
        // time to come forward; if TipManager throws, the same text falls back to a plain toast.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    TipManager.getInstance().show("请按任务要求截图", Toast.LENGTH_LONG);
                } catch (Exception e) {
                    ToastUtil.getInstance().show("请按任务要求截图", Toast.LENGTH_LONG);
                }
                ScreenshotMonitor.getInstance().start(taskInfo.IDTask, taskInfo.AppName, taskInfo.CredentialID,
                        getApplicationContext());
            }
        }, 1000);
        // This flag is what handleMessage case 5 and the open button check, so it is written even
        // before the delayed monitor starts.
        SpHelper.getInstance().putBoolean(taskInfo.IDTask + taskInfo.CredentialID, true);
    }

    /**
     * Maps each download state code to the button text, a tag for the click switch and the enabled
     * state of both buttons; returning false lets the Handler run its own handleMessage as well.
     */
    @Override
    public boolean handleMessage(Message arg0) {
        switch (arg0.what) {
            case 1: // 未下载
                downStatusText.setText("下载");
                downStatusText.setTag(arg0.what);
                setDownButtonEnabled(true);
                setOpenButtonEnabled(false);
                break;
            case 2: // 下载中
                int progress = calcProgress(arg0.arg1, arg0.arg2);
                // The text and bar are redrawn only when the value in tenths of a percent changes,
                // so a burst of small progress messages costs one update per 0.1 %.
                if (lastProgress != progress) {
                    downStatusText.setText(formatProgressText(arg0.arg1, arg0.arg2));
                    lastProgress = progress;
                    downProgress.setProgress(progress);
                }
                downStatusText.setTag(arg0.what);
                break;
            // Once the file is downloaded, installing or installed, the manager's task is
            // released; the three cases all call releaseTask.
            case 3: // 已下载
                downProgress.setVisibility(View.INVISIBLE);
                downStatusText.setText("安装");
                downStatusText.setTag(arg0.what);
                setDownButtonEnabled(true);
                setOpenButtonEnabled(false);
                DownloadManager.getInstance().releaseTask(taskInfo.IDTask);
                break;
            case 4: // 安装中
                downProgress.setVisibility(View.INVISIBLE);
                downStatusText.setText("安装中");
                downStatusText.setClickable(false);
                downStatusText.setBackgroundResource(R.drawable.selector_shape_red);
                setOpenButtonEnabled(false);
                // The tag is set to 3 rather than 4, so if the button is clicked again it sends
                // the install request again.
                downStatusText.setTag(3);
                DownloadManager.getInstance().releaseTask(taskInfo.IDTask);
                break;
            case 5: // 已安装
                // The open tip appears only when RootUtils.isShowOpenTip allows it, and onResume
                // hides it again.
                if (RootUtils.isShowOpenTip(getApplicationContext()))
                    openTipText.setVisibility(View.VISIBLE);
                downProgress.setVisibility(View.INVISIBLE);
                downStatusText.setText("打开应用");
                downStatusText.setTag(arg0.what);
                setDownButtonEnabled(true);
                // The open button is enabled only after makeStatusBarTransparent has saved the
                // launch flag for this task and package.
                if (SpHelper.getInstance().getBoolean(taskInfo.IDTask + taskInfo.CredentialID, false))
                    setOpenButtonEnabled(true);
                else
                    setOpenButtonEnabled(false);
                DownloadManager.getInstance().releaseTask(taskInfo.IDTask);
                break;
            // Failed or paused keeps the bar at the last reported value and offers the download
            // button again.
            case 6: // 下载失败 | 暂停
                downStatusText.setText("下载");
                downProgress.setProgress(calcProgress(arg0.arg1, arg0.arg2));
                downStatusText.setTag(arg0.what);
                setDownButtonEnabled(true);
                setOpenButtonEnabled(false);
                // obj is expected to be a Boolean; a null or other type throws and is swallowed,
                // and the failure tip is simply not shown.
                try {
                    if ((Boolean) arg0.obj)
                        RootUtils.showDownloadFailTip(this);
                } catch (Exception e) {
                }
                break;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the download state when the screen returns, for example after the system
        // installer closes, so the buttons match the app's current state.
        if (downloadTask != null) {
            downloadTask.getState();
            openTipText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful picture submission from ChoicePicActivity2 ends this screen through the
        // same teardown as back.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public void onNetworkChanged(boolean arg0) {

    }

}

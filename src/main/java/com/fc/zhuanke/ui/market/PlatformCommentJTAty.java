/*
 * Shows the detail screen of one app task and walks the user through it. The screen copies the
 * supplied comment text if there is one, starts or resumes the app download, installs it, opens
 * the app or its market page, and finally opens the screenshot picker. The task is fetched by id
 * on start, and the response drives the layout and the enabled steps. Progress reaches the screen
 * in two ways: download progress comes as Handler messages from the DownloadTask, and app-launch
 * and unlock signals come through EventBus. A give-up request or a returned picker result ends the
 * task, and both go through finishTask.
 */
package com.fc.zhuanke.ui.market;

import android.app.Activity;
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
import com.fc.zhuanke.api.ApiConfig;
import com.fc.zhuanke.base.ZKBaseActivity;
import com.fc.zhuanke.config.AppConfig;
import com.fc.zhuanke.dotask.DoTaskManager;
import com.fc.zhuanke.dotask.TaskRecord;
import com.fc.zhuanke.download.DownloadManager;
import com.fc.zhuanke.download.DownloadTask;
import com.fc.zhuanke.model.tagHighTaskDetaileInfo;
import com.fc.zhuanke.model.tagPic;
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
import com.fclib.util.ToastUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own Handler.Callback for download and root messages, and as an EventBus listener.
 * The listener is registered in initContent and removed only in finishTask.
 */
public class PlatformCommentJTAty extends ZKBaseActivity implements Handler.Callback, EventListener {
    private ScrollView rootContainer;
    private TextView nameView;
    private TextView rmbView;
    private TextView tipView;
    private TextView stepView;
    private TextView copyView;//复制评论
    private ImageView arrow1View;
    private ImageView arrow2View;
    private ImageView arrow3View;
    private ImageView lineView;
    private ImageView iconView;
    private TextView startView;
    private ViewTitle titleBar;
    private TextView choicePicView;
    private TextView exampleView;
    private ProgressBar downProgressBar;

    /**
     * Task id read from the "appId" intent extra. It is sent as "IDTask" to the info request and
     * as "id" to the give-up request, and it is the key used to remove the download task.
     */
    String appId;
    /**
     * Raw JSON of the info response, kept so it can be handed unchanged to the picker screen under
     * the "data" key.
     */
    String taskJson;
    /**
     * True once the task record shows enough use time, either from the stored record or after the
     * where 2 / keyCode 6 event. It controls whether the picture-choice button is clickable.
     */
    private boolean readyToStart;
    /**
     * Set on the first tap of the start button. Until then, download messages do not rewrite the
     * button text, and onRestart does not switch it to "继续任务".
     */
    private boolean taskStarted;
    DownloadTask downloadTask;
    Handler handler;
    private TranslateAnimation translateAnim;

    private List<PicItem> picList;
    private PicViewer picViewer;
    /**
     * Starts at -1 so the first progress message always differs and is drawn.
     */
    private int lastProgress = -1;

    @Override
    protected void initWidgets() {
        // appId stays null if the activity was started without an intent.
        if (getIntent() != null) {
            appId = getIntent().getStringExtra("appId");
        }
        // The Handler is bound to this class's handleMessage. It is only passed to the download
        // task once the start button is tapped.
        handler = new Handler(this);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Registering here means any event can arrive before the task info has loaded, so the
        // handlers that use taskInfo depend on showTask having run.
        setContentView(R.layout.activity_platform_commentjt);
        EventBus.getInstance().register(this);
        titleBar = (ViewTitle) findViewById(R.id.title);
        titleBar.init(this, "应用任务详情");
        titleBar.setBackText("返回");
        // A positive static background from the list screen takes priority; otherwise the default
        // title colour is used.
        if (TaskListActivity.titleBg > 0) {
            titleBar.setTitleBg(TaskListActivity.titleBg);
        } else {
            titleBar.setBgColor(R.color.title_bg);
        }
        rootContainer = (ScrollView) findViewById(R.id.rootContainer);
        // Hidden until showTask fills in the fields, so a failed or unparseable response leaves an
        // empty screen with only the title bar.
        rootContainer.setVisibility(View.INVISIBLE);
        iconView = (ImageView) findViewById(R.id.icon);
        nameView = (TextView) findViewById(R.id.name);
        rmbView = (TextView) findViewById(R.id.rmb);
        tipView = (TextView) findViewById(R.id.taskTip);
        lineView = (ImageView) findViewById(R.id.line);
        stepView = (TextView) findViewById(R.id.taskStep);
        exampleView = (TextView) findViewById(R.id.example);
        copyView = (TextView) findViewById(R.id.copyComments);
        startView = (TextView) findViewById(R.id.taskStart);
        choicePicView = (TextView) findViewById(R.id.choicePic);
        arrow1View = (ImageView) findViewById(R.id.arrow1);
        arrow2View = (ImageView) findViewById(R.id.arrow2);
        arrow3View = (ImageView) findViewById(R.id.arrow3);
        downProgressBar = (ProgressBar) findViewById(R.id.downProgress);
        // One shared translate animation is reused by whichever arrow is currently pointing at the
        // next step.
        translateAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translateh);
    }

    @Override
    protected void initListeners() {
        // Starts the info request. The "jietu/info" tag and 1 passed here are the same pair given
        // to handleRequestError on code 51.
        showLoadingWithTitle("jietu/info", 1);
        Map<String, String> params = new HashMap<>();
        params.put("IDTask", appId);
        HttpClient.getInstance().post(PlatformCommentJTAty.this, ApiConfig.baseUrl + "gaoe/info",
                RequestParams.encrypt(params, "ENCRYPT_KEY_PLACEHOLDER"), new NetCallback() {
                    @Override
                    public void onFailure(int code, String message, RequestParams requestParams) {
                        super.onFailure(code, message, requestParams);
                        hideLoadingDialog();
                        // Error code 51 is handed to RootUtils together with the original params.
                        // Other codes only close the loading dialog after the base NetCallback
                        // handling.
                        if (code == 51) {
                            RootUtils.handleRequestError("jietu/info", 1, PlatformCommentJTAty.this, requestParams);
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        hideLoadingDialog();
                        JSONObject data = (JSONObject) o;
                        // The JSON is parsed into the task model. A null result means the data
                        // could not be mapped, so a parse-error toast is shown and nothing else
                        // happens.
                        tagHighTaskDetaileInfo info = JsonUtils.fromJson(data, tagHighTaskDetaileInfo.class);
                        if (info != null) {
                            taskJson = data.toString();
                            showTask(info);
                        } else {
                            ToastUtil.getInstance().show(R.string.toast_error_data_analyze, 0);
                        }
                    }
                });
    }

    private tagHighTaskDetaileInfo taskInfo;

    /**
     * Fills the screen from the parsed task, then decides the step state. This needs
     * taskInfo.MarketInfo to be non-null, because the download task is built from its package name
     * and URL.
     */
    private void showTask(tagHighTaskDetaileInfo taskInfo) {
        this.taskInfo = taskInfo;
        rootContainer.setVisibility(View.VISIBLE);
        // Loads the logo as a request of type 1. downloadListener only sets the icon for type 1
        // results.
        ImageLoader.getInstance().load(new DownloadRequest(this.taskInfo.Logo, 1, 0, 0, 0), downloadListener);
        nameView.setText(String.format(getResources().getString(R.string.pictask_taskname), this.taskInfo.Title));
        rmbView.setText(this.taskInfo.Gold);
        // An empty tip hides both the tip text and its divider line.
        if (!TextUtils.isEmpty(this.taskInfo.Tips)) {
            tipView.setText(this.taskInfo.Tips);
        } else {
            tipView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
        stepView.setText(Html.fromHtml(this.taskInfo.Content));
        picList = new ArrayList<>();
        boolean flag = false;
        if (this.taskInfo.DemoPicList != null && this.taskInfo.DemoPicList.size() > 0) {
            PicItem demoRes;
            // A demo picture is kept only if it has a non-empty source starting with "http" and a
            // positive height and width. For example, an entry with High 0 is dropped, and if
            // every entry is dropped the example button stays hidden.
            for (tagPic pic : this.taskInfo.DemoPicList) {
                if (pic != null && !TextUtils.isEmpty(pic.Src)
                        && pic.High > 0 && pic.Width > 0 && pic.Src.startsWith("http")) {
                    demoRes = new PicItem();
                    demoRes.url = pic.Src;
                    demoRes.height = pic.High;
                    demoRes.width = pic.Width;
                    picList.add(demoRes);
                    flag = true;
                }
            }
        }
        if (flag) {//有示例图
            exampleView.setVisibility(View.VISIBLE);
        } else {
            exampleView.setVisibility(View.GONE);
        }
        copyView.setText("复制评论");
        startView.setText("开始任务");
        downProgressBar.setProgress(0);
        downProgressBar.setVisibility(View.INVISIBLE);
        // Gets the download task for this id, package and URL, with 6 as its last argument. The
        // handler is set to null so no progress messages arrive until the user taps start.
        this.downloadTask = DownloadManager.getInstance().obtainTask(this.taskInfo.IDTask,
                this.taskInfo.MarketInfo.PackageName, this.taskInfo.MarketInfo.DownloadUrl, 6);
        downloadTask.setContext(this);
        downloadTask.setHandler(null);
        downloadTask.setActivity(this);
        ButtonClickListener clickListener = new ButtonClickListener();//自定义的单击事件监听器
        exampleView.setOnClickListener(clickListener);
        copyView.setOnClickListener(clickListener);
        startView.setOnClickListener(clickListener);
        choicePicView.setOnClickListener(clickListener);

        // Writes the time limit, screenshot folder and model-limit match into the static
        // AppConfig, where other screens of the task flow can read them.
        AppConfig.timeLimit = this.taskInfo.TimeLimit;
        // A non-empty notice message is shown at once in a one-button info dialog.
        if (!TextUtils.isEmpty(this.taskInfo.NoticeMsg)) {
            shareImageToWechat(this.taskInfo.NoticeMsg);
        }
        AppConfig.screenshotsDir = this.taskInfo.ScreenshotsDir;
        AppConfig.limitMatched = isModelVersionMatched(this.taskInfo.limitList);
        // If the stored record already meets the open-time rule, the picture step is unlocked
        // immediately.
        if (loadQQAppId()) {
            readyToStart = true;
        }
        // Four layouts are possible. With comment text and readyToStart, start is enabled and
        // arrow 3 points at the picker. With comment text but not ready, start stays disabled and
        // arrow 1 points at the copy button until a comment is copied. Without comment text, the
        // copy step is removed and start is always enabled. In that case arrow 3 shows if ready,
        // and arrow 2 shows otherwise.
        if (!TextUtils.isEmpty(this.taskInfo.GoodContent)) {
            if (this.readyToStart) {//可以选择图片
                this.arrow1View.setVisibility(View.INVISIBLE);
                this.arrow2View.setVisibility(View.INVISIBLE);
                setStartButtonEnabled(true);
                arrow3View.setVisibility(View.VISIBLE);
                arrow3View.startAnimation(translateAnim);
                choicePicView.setBackgroundResource(R.drawable.selector_shape_red);
                choicePicView.setClickable(true);
            } else {
                this.arrow1View.startAnimation(translateAnim);
                setStartButtonEnabled(false);//开始任务不可用
                arrow2View.setVisibility(View.INVISIBLE);
                arrow3View.setVisibility(View.INVISIBLE);
                choicePicView.setBackgroundResource(R.drawable.bg_shape_clickunable_gray);
                choicePicView.setClickable(false);
            }
        } else {
            copyView.setVisibility(View.GONE);
            arrow1View.setVisibility(View.GONE);
            setStartButtonEnabled(true);//开始任务可用
            if (this.readyToStart) {
                arrow2View.setVisibility(View.INVISIBLE);
                arrow3View.setVisibility(View.VISIBLE);
                arrow3View.startAnimation(translateAnim);
                choicePicView.setBackgroundResource(R.drawable.selector_shape_red);
                choicePicView.setClickable(true);
            } else {
                arrow2View.setVisibility(View.VISIBLE);
                arrow2View.startAnimation(translateAnim);
                arrow3View.setVisibility(View.INVISIBLE);
                choicePicView.setBackgroundResource(R.drawable.bg_shape_clickunable_gray);
                choicePicView.setClickable(false);
            }
        }
    }

    /*显示通知消息*/
    private void shareImageToWechat(String tip_show) {
        // Both buttons only dismiss the dialog, so this is purely informational.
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
        dialog.setContent("应用任务提示", tip_show);
        dialog.show();
    }


    /**
     * Clickable state and background always change together, so a disabled button also looks grey.
     */
    private void setStartButtonEnabled(boolean enabled) {
        if (enabled) {
            startView.setBackgroundResource(R.drawable.selector_shape_red);
            startView.setClickable(true);
        } else {
            startView.setBackgroundResource(R.drawable.bg_shape_clickunable_gray);
            startView.setClickable(false);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the user comes back from another app after starting, the button is relabelled and
        // made clickable again, even if a download message had locked it.
        if (this.taskStarted) {
            startView.setText("继续任务");
            startView.setClickable(true);
        }
    }

    /*点击开始任务时按下载状态处理*/
    private void makeStatusBarTransparent() {
        // Reacts to a tap on start according to the download task's current state. From here on
        // the task reports progress to this activity's handler.
        char state = this.downloadTask.getState();
        LogUtil.debug("tag", "state===" + (int) state);
        this.downloadTask.setHandler(handler);
        switch (state) {
            // States 1 and 6 start or resume the download. State 1 also offers the root dialog.
            // The progress bar is shown, and the button is locked with no background until
            // messages 3, 5 or 6 re-enable it.
            case 1:
            case 6:
                DownloadManager.getInstance().startDownload(this.taskInfo.IDTask, false);
                if (state == 1) {
                    showRootDialog();
                }
                if (this.downProgressBar.getVisibility() == View.INVISIBLE) {
                    this.downProgressBar.setVisibility(View.VISIBLE);
                }
                startView.setClickable(false);
                startView.setBackgroundResource(0);
                break;
            // In state 3, a hold-install dialog is shown when an icon bitmap is available.
            // Otherwise install is called directly, and onHoldInstallClosed repeats it if the
            // state is still 3.
            case 3:
                Bitmap iconRes = getHoldInstallBitmap();
                if (iconRes != null) {//有图标
                    showHoldInstallDialog(iconRes);
                } else {
                    DownloadManager.getInstance().install(this.taskInfo.IDTask);
                }
                break;
            // In state 5, the app is opened and the task is marked as started. Any other state
            // ignores the tap.
            case 5:
                showNetVerify();
                break;
            default:
                break;
        }
    }

    private void showNetVerify() {
        // Marks the task as opened, then rewrites the local task record before leaving for the
        // other app.
        DownloadManager.getInstance().markOpened(this.taskInfo.IDTask);//标记此任务已开始
        getSaveDirectory();
        // The market detail page is tried only when JumpDetail is non-zero. If JumpDetail is 0, or
        // openMarketDetail returns false, the app itself is launched.
        if (taskInfo.MarketInfo.JumpDetail == 0
                || !DeviceUtils.openMarketDetail(this, taskInfo.MarketInfo.PackageName, taskInfo.CredentialID)) {
            DeviceUtils.launchApp(this, taskInfo.MarketInfo.PackageName);
        }
        // After one second, shows the screenshot reminder through TipManager, or as a toast if
        // TipManager throws.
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


    /**
     * Returns true only when a stored record exists for this task, its usedTime is at least
     * OpenTime, and its status is 1. For example, usedTime 30 with OpenTime 60 gives false.
     */
    private boolean loadQQAppId() {
        TaskRecord record = DoTaskManager.getInstance().getRecord(this.taskInfo.IDTask);
        return (record != null && record.usedTime >= this.taskInfo.OpenTime && record.status == 1);
    }

    /**
     * Replaces all stored records with a fresh type-6 record for this task with status 0. usedTime
     * is carried over only from an existing record with the same id and type 6. For example, a
     * prior type-6 record with usedTime 40 gives 40, and anything else resets it to 0.
     */
    private void getSaveDirectory() {
        TaskRecord record = DoTaskManager.getInstance().getRecord(this.taskInfo.IDTask);
        int progress = 0;
        if (record != null && record.taskId.equals(this.taskInfo.IDTask)) {
            if (record.type == 6) {
                progress = record.usedTime;
            }
        }
        // The manager is cleared before the new record is added and saved, so only this task's
        // record remains.
        DoTaskManager.getInstance().clear();
        record = new TaskRecord();
        record.taskId = this.taskInfo.IDTask;
        record.usedTime = progress;
        record.appName = taskInfo.AppName;
        record.gold = taskInfo.Gold;
        record.type = 6;
        record.startTime = System.currentTimeMillis();
        record.openTime = this.taskInfo.OpenTime;
        record.packageName = taskInfo.MarketInfo.PackageName;
        record.status = 0;
        DoTaskManager.getInstance().addRecord(record);
        DoTaskManager.getInstance().save();
    }

    /*放弃任务的接口*/
    private void showSaveFailed() {
        // Detaches the handler and deactivates the download first, so no progress messages change
        // the screen while the give-up request is in flight.
        if (this.downloadTask != null) {
            this.downloadTask.setHandler(null);
            this.downloadTask.setActive(false);
        }
        showLoadingWithTitle("giveup", 1);
        Map<String, String> params = new HashMap<>();
        params.put("id", this.appId);
        // Sends the task id with type "3" to the giveup endpoint.
        params.put("type", "3");
        HttpClient.getInstance().post(PlatformCommentJTAty.this, ApiConfig.baseUrl + "giveup",
                RequestParams.encrypt(params, "ENCRYPT_KEY_PLACEHOLDER"), new NetCallback() {
                    @Override
                    public void onFailure(int code, String message, RequestParams requestParams) {
                        super.onFailure(code, message, requestParams);
                        showMessageDialog("giveup");
                        // On code 51 the request did not go through, so the handler is reattached
                        // and the state is read again before the error is passed to RootUtils. The
                        // task then stays open.
                        if (code == 51) {
                            if (downloadTask != null) {
                                downloadTask.setHandler(handler);
                                downloadTask.getState();
                            }
                            RootUtils.handleRequestError("giveup", 1, PlatformCommentJTAty.this, requestParams);
                        } else if (code == -1) {
                            EventBus.getInstance().post(9, 3, 0, appId);
                            finishTask();
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        showMessageDialog("giveup");
                        // Tells listeners about the give-up with event 7, then tears the task
                        // down.
                        EventBus.getInstance().post(7, 3, 0, appId);
                        finishTask();
                    }
                });
    }

    /*放弃任务确认对话框*/
    @Override
    public void onRefresh() {
        // Dialog type 1 with give-up state flags. Its cancel callback sends the give-up request,
        // and confirm only closes the dialog and keeps the task.
        DialogBuilder dialog = new DialogBuilder(this);
        dialog.setup(1, new DialogListener() {
            @Override
            public void onCancel() {
                super.onCancel();
                dialog.dismiss();
                showSaveFailed();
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

    /*重写的按键事件 监听手机的返回键 放弃任务*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open picture viewer. Otherwise it always asks whether to give up
        // and never finishes the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (picViewer != null && picViewer.handleBack()) {
                return true;
            }
            onRefresh();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reacts only when the reported package is this task's app, by running the same
     * open-and-record step as download state 5. It needs taskInfo, so it depends on showTask
     * having run.
     */
    private void giveUpTask(String pkgName) {
        if (pkgName.equals(this.taskInfo.MarketInfo.PackageName)) {
            showNetVerify();
        }
    }

    /**
     * Unlocks the picture step once the required use is reported. All arrow animations stop except
     * arrow 3, which then points at the picker button.
     */
    private synchronized void showSaveSuccess() {
        readyToStart = true;
        arrow1View.clearAnimation();
        arrow1View.setVisibility(View.GONE);
        arrow2View.clearAnimation();
        arrow2View.setVisibility(View.INVISIBLE);
        arrow3View.setVisibility(View.VISIBLE);
        arrow3View.startAnimation(translateAnim);
        choicePicView.setBackgroundResource(R.drawable.selector_shape_red);
        choicePicView.setClickable(true);
    }

    @Override
    public void onEvent(int where, int keyCode, int delta, Object inObj) {
        // Where 12 carries a package name in inObj. Where 2 with keyCode 6 unlocks the picker.
        // Other events are ignored.
        if (12 == where) {
            giveUpTask(inObj.toString());
        } else if (where == 2 && keyCode == 6) {
            showSaveSuccess();
        }
    }

    /**
     * Tears down in a set order: stop receiving events, remove the download task, detach its
     * handler, delete the task record, reset the manager, then close the screen. Running this once
     * taskInfo is loaded cleans up both the download and the record.
     */
    final void finishTask() {
        EventBus.getInstance().unregister(this);
        DownloadManager.getInstance().removeTask(this.appId);
        if (downloadTask != null) {
            this.downloadTask.setHandler(null);
            this.downloadTask.setActive(false);
        }
        if (taskInfo != null) {
            DoTaskManager.getInstance().removeRecord(taskInfo.IDTask, this.taskInfo.MarketInfo.PackageName);
        }
        DoTaskManager.getInstance().reset();
        ActivityNav.finish(this);
    }

    /**
     * One listener is shared by the four buttons and tells them apart by view id.
     */
    class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.copyComments) {
                // Copying the comment clears arrow 1 and enables start. Arrow 2 then points at
                // start only if the picture step is not yet unlocked.
                arrow1View.clearAnimation();
                arrow1View.setVisibility(View.GONE);
                FileUtils.copyText(taskInfo.GoodContent, "复制评论成功，点击【开始任务】");
                setStartButtonEnabled(true);
                if (!readyToStart) {
                    arrow2View.setVisibility(View.VISIBLE);
                    arrow2View.startAnimation(translateAnim);
                }
            } else if (v.getId() == R.id.taskStart) {
                taskStarted = true;
                makeStatusBarTransparent();
            } else if (v.getId() == R.id.choicePic) {
                // isFastClick guards against launching the picker twice. The result comes back in
                // onActivityResult under request code 1.
                if (!RootUtils.isFastClick()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", taskJson);
                    ActivityNav.startForResult(PlatformCommentJTAty.this, ChoicePicActivity.class, 1, bundle);
                }
            } else if (v.getId() == R.id.example) {//显示示例图
                // The viewer is built on the first tap from picList starting at index 0, and later
                // taps call show(0) on the same instance. handleBack in onKeyDown also uses it.
                if (null == picViewer) {
                    picViewer = new PicViewer(PlatformCommentJTAty.this, picList, 0, AppConfig.screenWidth, AppConfig.screenHeight);
                } else {
                    picViewer.show(0);
                }
            }
        }
    }


    /**
     * Converts byte counts to megabytes with one decimal. For example, 5242880 of 10485760 gives
     * "下载中 5.0MB/10.0MB". A non-positive total gives the bare label.
     */
    public String formatProgressText(int currentByte, int totalSize) {
        if (totalSize > 0) {
            float current = (float) currentByte / (1024 * 1024);
            float total = (float) totalSize / (1024 * 1024);
            String text = "下载中 " + String.format("%.1f", current) + "MB/" + String.format("%.1f", total) + "MB";
            return text;
        } else {
            return "下载中";
        }
    }

    /**
     * Scales progress to thousandths, not percent. For example, 512000 of 1024000 gives 500.
     */
    public int calcPercent(int currentByte, int totalSize) {
        return (int) (currentByte * 1.0 / totalSize * 1000);
    }

    /**
     * Runs on the main thread for download-task messages and the root result. It returns false, so
     * the Handler's own handleMessage is still called.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Message 1 re-enables start only after the user has tapped it.
                if (this.taskStarted) {
                    setStartButtonEnabled(true);
                }
                break;
            case 2://下载中 显示进度条
                // While downloading, the button stays locked. The text and bar are redrawn only
                // when the thousandths value changes, which avoids repeated updates for tiny byte
                // increments.
                this.startView.setClickable(false);
                int percent = calcPercent(msg.arg1, msg.arg2);
                if (this.lastProgress != percent) {
                    if (taskStarted) {
                        startView.setText(formatProgressText(msg.arg1, msg.arg2));
                    }
                    this.lastProgress = percent;
                    downProgressBar.setProgress(percent);
                }
                this.startView.setTag(msg.what);
                break;
            // Messages 3 and 5 hide the bar, enable start and release the task in DownloadManager.
            // The next tap then acts on the new state.
            case 3:
                downProgressBar.setVisibility(View.INVISIBLE);//下载进度条隐藏
                setStartButtonEnabled(true);//开始任务可用
                DownloadManager.getInstance().releaseTask(this.taskInfo.IDTask);
                break;
            // During installation, the button shows the red background again but stays
            // unclickable.
            case 4://安装中 进度条隐藏
                this.downProgressBar.setVisibility(View.INVISIBLE);
                this.startView.setText("安装中");
                this.startView.setBackgroundResource(R.drawable.selector_shape_red);
                this.startView.setClickable(false);
                DownloadManager.getInstance().releaseTask(this.taskInfo.IDTask);
                break;
            case 5:
                downProgressBar.setVisibility(View.INVISIBLE);//下载进度条隐藏
                setStartButtonEnabled(true);//开始任务可用
                DownloadManager.getInstance().releaseTask(this.taskInfo.IDTask);
                break;
            case 6:
                // Message 6 draws the final progress and re-enables start. A Boolean true in obj
                // also shows the download-fail tip, and an obj that is null or not a Boolean is
                // skipped by the catch.
                this.downProgressBar.setProgress(calcPercent(msg.arg1, msg.arg2));
                setStartButtonEnabled(true);//开始任务可用
                try {
                    boolean isRooted = (Boolean) msg.obj;
                    if (isRooted) {
                        RootUtils.showDownloadFailTip(this);
                    }
                } catch (Exception e) {
                    // obj 为空或不是 Boolean 时忽略
                }
                break;
            // 10000 is the code the root-request thread sends. It is handled here so that writing
            // the preference happens on the main thread.
            case 10000://保存root状态
                saveRootGranted(msg.arg1 == 1);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Only the success callback acts, and only for type 1 requests. Errors leave the icon unset.
     */
    private DownloadCallback downloadListener = new DownloadCallback() {

        @Override
        public void onError(DownloadRequest request, int errCode) {
        }

        @Override
        public void onSuccess(DownloadRequest request, Bitmap result) {
            if (request.type == 1) {
                iconView.setImageBitmap(result);
            }
        }

        @Override
        public void onProgress(DownloadRequest request, int currentByte) {
        }
    };


    /*显示请获取root的对话框*/
    private void showRootDialog() {
        // The dialog is shown only when RootUtils allows it. Cancel and close both just dismiss
        // it.
        boolean isShowRootGet = RootUtils.isShowRootGet();
        LogUtil.debug("tag", "isShowRootGet==" + isShowRootGet);
        if (isShowRootGet) {
            DialogBuilder dialog = new DialogBuilder(this);
            dialog.setup(1, new DialogListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    // The root request can block, so it runs on a new thread. The result returns
                    // to the handler as message 10000 with arg1 set to 1 or 0.
                    new Thread() {
                        public void run() {
                            boolean rootGranted = DeviceUtils.requestRoot(getApplicationContext());
                            Message msg = new Message();
                            msg.what = 10000;
                            if (rootGranted) {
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
                public void onClose() {
                    dialog.dismiss();
                }
            });
            dialog.setRootContent();
            dialog.show();
        }
    }

    /**
     * Only a granted root is stored. A refusal leaves any earlier true value in place.
     */
    public void saveRootGranted(boolean hasGetRoot) {
        if (hasGetRoot) {
            SpHelper.getInstance().putBoolean("hasGetRoot", true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the picker launch. An OK result posts event 11 and finishes the task,
        // while any other result keeps the screen open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {//选择图片 回调
            EventBus.getInstance().post(11, 4, 0, "" + appId);
            finishTask();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onNetworkChanged(boolean connected) {
    }

    @Override
    public void onHoldInstallClosed() {
        super.onHoldInstallClosed();
        // When the hold-install dialog closes while the download is still in state 3, installation
        // is started directly.
        if (this.downloadTask != null && this.downloadTask.getState() == 3
                && this.taskInfo != null) {//刷新
            DownloadManager.getInstance().install(this.taskInfo.IDTask);
        }
    }
}

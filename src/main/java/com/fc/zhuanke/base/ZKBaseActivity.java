/*
 * Provides a common base for the app's pages. onCreate keeps a static stack of live pages and the
 * mainActivity and topActivity references, creates the loading dialog and progress view, and calls
 * the subclass hooks in a fixed order. The inner NetCallback is the shared HTTP callback: its
 * failure path ends the session on code -999, and its start path may show a network-verify dialog.
 * Share requests arrive as JSON with a callback of type f. They are sent to the Tencent SDK or to
 * intents aimed at the com.tencent.mm package, and the outcome returns through notifyShareResult.
 * For the intent paths, onResume decides the outcome from how long the user was away. The static
 * session flag and the page stack are shared by every instance.
 */
package com.fc.zhuanke.base;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fc.zhuanke.R;
import com.fc.zhuanke.api.ApiConfig;
import com.fc.zhuanke.config.AppConfig;
import com.fc.zhuanke.model.tagPicTaskDetaileInfo;
import com.fc.zhuanke.model.tagShareData;
import com.fc.zhuanke.poster.SharePoster;
import com.fc.zhuanke.utils.ActivityNav;
import com.fc.zhuanke.utils.DeviceUtils;
import com.fc.zhuanke.utils.JsonUtils;
import com.fc.zhuanke.utils.RootUtils;
import com.fc.zhuanke.utils.SpHelper;
import com.fc.zhuanke.utils.StatsHelper;
import com.fc.zhuanke.utils.UpdateChecker;
import com.fc.zhuanke.utils.ZKFileProvider;
import com.fc.zhuanke.view.DialogBuilder;
import com.fc.zhuanke.view.DialogListener;
import com.fc.zhuanke.view.LoadingDialog;
import com.fc.zhuanke.view.LoadingView;
import com.fc.zhuanke.view.ViewWebNew;
import com.fclib.base.BaseActivity;
import com.fclib.event.EventBus;
import com.fclib.event.EventListener;
import com.fclib.http.HttpCallback;
import com.fclib.http.HttpClient;
import com.fclib.http.RequestParams;
import com.fclib.image.DownloadCallback;
import com.fclib.image.DownloadRequest;
import com.fclib.image.ImageLoader;
import com.fclib.util.FileUtils;
import com.fclib.util.LogUtil;
import com.fclib.util.ToastUtil;
import com.tbs.jsbridge.f;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must implement the four abstract hooks. The empty methods are optional callbacks that
 * subclasses can override and that other code can call on the current page.
 */
public abstract class ZKBaseActivity extends BaseActivity {
    /**
     * When true, onCreate finishes any page other than MainActivityNew while AppConfig.dataLoaded
     * is false. setNeedsRestore(false) lets a page start without the loaded data.
     */
    private boolean needsRestore = true;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The simple class name decides the special handling. MainActivityNew is never pushed on
        // the stack and becomes mainActivity instead.
        String className = getClass().getSimpleName();
        LogUtil.debug("ZKBaseActivity", "oncreate:" + className);
        if (needsRestore && !AppConfig.dataLoaded
                && !className.equals("MainActivityNew")) {
            LogUtil.debug("ZKBaseActivity", "memory data has cleared,"
                    + className + " finish()");
            // None of the init steps or subclass hooks run for a page finished here, so
            // loadingDialog and progressView stay null for this instance.
            finish();
        } else {
            if (!className.equals("MainActivityNew")) {
                // The contains check keeps each page on the stack at most once.
                if (activityStack != null && !activityStack.contains(this)) {
                    activityStack.add(this);
                }
            } else {
                mainActivity = this;
            }
            // topActivity always points at the most recently created page and is not cleared in
            // onDestroy.
            topActivity = this;
            loadingDialog = new LoadingDialog(this);
            progressView = new LoadingView(this);
            // The hooks run in a fixed order: initWidgets, then initContent with the saved state,
            // then initListeners after the status bar colour is set. Listeners can therefore rely
            // on both the views and the content being ready.
            initWidgets();
            makeStatusBarTransparent();
            initContent(savedInstanceState);
            if (className.equals("MainActivityNew")) {
                setStatusBarColor2(Color.parseColor("#fafafa"));
            } else {
                // A configured colour below 1 is treated as unset and falls back to #464664.
                if (AppConfig.statusBarColor < 1) {
                    setStatusBarColor2(Color.parseColor("#464664"));
                } else {
                    setStatusBarColor2(AppConfig.statusBarColor);
                }
            }
            initListeners();
        }
    }

    public void setNeedsRestore(boolean needs) {
        needsRestore = needs;
    }
    
    /**
     * 在SDK版本6.0及以上时, 取消半透明
     */
    private void makeStatusBarTransparent() {
        // Below API 23 (6.0) the window flags are left unchanged. Above it, the window draws its
        // own bar background and drops the translucent status flag, so setStatusBarColor2 takes
        // effect.
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Does nothing below API 23 because the light-status-bar flag needs that level.
     * setSystemUiVisibility replaces the whole flag value on the decor view, so any other system
     * UI flags set earlier are cleared.
     */
    public void setStatusBarColor2(int color) {
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().setStatusBarColor(color);
            //浅色背景时使用深色状态栏图标
            if (isLightColor(color)) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    /**
     * 页面栈是否为空
     */
    public boolean isActivityStackEmpty(){
        // MainActivityNew is never on the stack, so this returns true while only the main page is
        // alive.
        if (activityStack != null && activityStack.size() > 0) {
            return false;

        }
        return true;
    }
    
    /**
     * Called from onCreate between initWidgets and initListeners. savedInstanceState is the bundle
     * passed to onCreate and is null on a fresh start.
     */
    protected abstract void initContent(Bundle savedInstanceState);

    protected abstract void initWidgets();
    
    protected abstract void initListeners();
    
    public void onTitleChanged(String title) {

    }

    public abstract void onNetworkChanged(boolean isAvailable);

    public void onLoadFailed() {

    }

    public abstract void onRefresh();
    
    public void onLoginResult(boolean success, String phone) {
        
    }

    public void onStatusChanged(int status) {
        
    }

    public void onAppBackground() {

    }

    public void onBitmapLoaded(Bitmap bitmap) {}

    public void onDataReady() {}

    /**
     * mask and show are passed straight to LoadingView. The null checks in the progress helpers
     * cover pages that finished in onCreate before progressView was created.
     */
    public void setProgressShown(boolean mask, boolean show) {
        if (progressView != null) {
            progressView.show(mask, show);
        }
    }
    
    public boolean isProgressShowing() {
        if (progressView != null) {
            return progressView.isShowing();
        }
        return false;
    }
    
    public void dismissProgress() {
        if (progressView != null) {
            progressView.dismiss();
        }
    }

    /**
     * Posts an encrypted empty parameter set to je/daily_redpack. A non-zero Flag in the JSON
     * result is passed to SharePoster as the share type, together with the supplied bitmap. A Flag
     * of 0 or a missing Flag shares nothing.
     */
    public void requestDailyRedpack(final Bitmap bitmap) {
        HttpClient.getInstance().post(this, ApiConfig.baseUrl + "je/daily_redpack",
                RequestParams.encrypt(null,
                "leeencry"),
        new NetCallback() {
            @Override
            public void onFailure(int code, String msg, RequestParams params) {
                super.onFailure(code, msg, params);
                // super.onFailure handles session expiry and shows server messages but skips code
                // 51, so the network error toast for that code is shown here.
                if (code == 51) {
                    ToastUtil.getInstance().show("网络异常，请稍后重试", 0);
                }
            }

            @Override
            public void onSuccess(Object result) {
                // The cast assumes HttpClient delivers a JSONObject to onSuccess.
                JSONObject data = (JSONObject) result;
                int type = data.optInt("Flag", 0);
                if (type != 0) {
                    SharePoster poster = new SharePoster(ZKBaseActivity.this);
                    poster.setImage(bitmap);
                    poster.share(type);
                }
            }
        });
    }

    /**
     * Runs only when a popup config exists and its JeTime is above 0. The downloaded Pic bitmap
     * goes to onBitmapLoaded for subclasses to use, and download errors are ignored.
     */
    public void loadPopupPic()
    {
        if (AppConfig.popupConfig != null
                && AppConfig.popupConfig.JeTime > 0){
            ImageLoader.getInstance().load(new DownloadRequest(AppConfig.popupConfig.Pic,
                    0, 0, 0, 0), new DownloadCallback() {
                @Override
                public void onProgress(DownloadRequest request, int percent) {}

                @Override
                public void onSuccess(DownloadRequest request, Bitmap bitmap) {
                    ZKBaseActivity.this.onBitmapLoaded(bitmap);
                }

                @Override
                public void onError(DownloadRequest imageRequest, int errorCode) {}
            });
        }
    }

    /**
     * Uses the same gate as loadPopupPic but downloads BgImg. When isLoad is true the bitmap
     * becomes the poster image for requestDailyRedpack; otherwise the success callback does
     * nothing.
     */
    public void loadBgImage(final boolean isLoad) {
        if (AppConfig.popupConfig != null
                && AppConfig.popupConfig.JeTime > 0){
            ImageLoader.getInstance().load(new DownloadRequest(AppConfig.popupConfig.BgImg,
                    0, 0, 0, 0), new DownloadCallback() {
                @Override
                public void onProgress(DownloadRequest request, int percent) {

                }

                @Override
                public void onSuccess(DownloadRequest request, Bitmap bitmap) {
                    if (isLoad)
                        requestDailyRedpack(bitmap);
                }

                @Override
                public void onError(DownloadRequest imageRequest, int errorCode) {}
            });
        }
    }
    
    /**
     * 判断指定型号和版本是否满足
     */
    public boolean isModelVersionMatched(List<
            tagPicTaskDetaileInfo.TagModelVersion> mvs) { 
        // Returns true as soon as one entry matches. An entry matches when its model is a
        // case-insensitive prefix of Build.MODEL and its version is a prefix of
        // Build.VERSION.RELEASE. For example, model "MI" with version "8" matches "mi 6" on
        // release "8.0.0" and also "8.1.0". A null or empty list gives false.
        if (mvs != null && mvs.size() > 0) {
            String model;
            String version;
            for (tagPicTaskDetaileInfo.TagModelVersion mv : mvs) {
                model = Build.MODEL.toLowerCase(Locale.getDefault());
                version = Build.VERSION.RELEASE;
                if (model.startsWith(mv.model.toLowerCase(Locale.getDefault())) &&
                        version.startsWith(mv.version)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 预加载防坑弹出框的图片
     */
    public void preloadHoldInstallPic() {
        // Starts a download only when HoldInstall.Pic is set and not yet cached. The callback is
        // null, so the result is picked up later through getHoldInstallBitmap.
        if (AppConfig.configInfo != null && AppConfig.configInfo.HoldInstall != null
                && !TextUtils.isEmpty(AppConfig.configInfo.HoldInstall.Pic)
                && !ImageLoader.getInstance().isCached(AppConfig.configInfo.HoldInstall.Pic)) {
            ImageLoader.getInstance().load(new DownloadRequest(AppConfig.configInfo.HoldInstall.Pic, 0,
                    0, 0, 1), null);
        }
    }

    /**
     * 获取防坑弹出窗的图片
     */
    public Bitmap getHoldInstallBitmap() {
        // Returns the cached image or null. On a cache miss it starts a preload, so a later call
        // can return the image.
        if (AppConfig.configInfo != null && AppConfig.configInfo.HoldInstall != null
                && !TextUtils.isEmpty(AppConfig.configInfo.HoldInstall.Pic)) {
            Bitmap image = ImageLoader.getInstance().getCachedBitmap(AppConfig.configInfo.HoldInstall.Pic);
            if (image != null) {
                return image;
            } else {
                //预加载图片
                preloadHoldInstallPic();
                return null;
            }
        }
        return null;
    }

    /**
     * 显示防越坑弹出框
     */
    public void showHoldInstallDialog(Bitmap bitmap) {
        // Dialog type 11 cannot be dismissed by back or an outside touch, so confirm is its only
        // exit, and confirm always ends in onHoldInstallClosed. HoldInstall.Content is read
        // without checks, so configInfo and HoldInstall must be non-null before calling, as
        // getHoldInstallBitmap ensures.
        final DialogBuilder dialog = new DialogBuilder(this);
        dialog.setup(11, new DialogListener() {
            @Override
            public void onConfirm() {
                super.onConfirm();
                dialog.dismiss();
                onHoldInstallClosed();
            }
        });
        dialog.setImage(bitmap);
        dialog.setMessage(AppConfig.configInfo.HoldInstall.Content);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 当防坑弹窗关闭
     */
    public void onHoldInstallClosed() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page statistics need each onResume paired with the onPause call below.
        MobclickAgent.onResume(this);
        StatsHelper.getInstance().refresh();
        // shareReturnPending is set when the net-verify dialog opened the browser. On return,
        // resetSession finishes every stacked page if the app data was lost while the user was
        // away.
        if (shareReturnPending) {
            resetSession();
            shareReturnPending = false;
        }

        //从微信分享页返回超过3秒视为分享成功
        if (lastShareTime > 0) {
            if (System.currentTimeMillis() - lastShareTime > 3000) {
                reportShareCount();
                notifyShareResult(1);
            } else {
                notifyShareResult(0);
            }
            lastShareTime = 0;
        }
    }

    /**
     * Acts only when AppConfig.dataLoaded is false. It then finishes every stacked page and lets
     * the subclass react through onSessionReset.
     */
    public void resetSession() {
        if (!AppConfig.dataLoaded) {
            finishAllActivities();
            onSessionReset();
        }
    }

    public void onSessionReset() {

    }

    /**
     * Static, so only the first -999 failure on any page tears down the stack. The flag stays set
     * until clearSessionExpired is called.
     */
    private static boolean sessionExpired = false;
    public void clearSessionExpired() {
        sessionExpired = false;
    }

    /**
     * activity离开前台时，调用此方法
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    /**
     * Created in onCreate's init branch. The loading-dialog helpers further down use it without a
     * null check.
     */
    private LoadingDialog loadingDialog;
    private LoadingView progressView;
     
    //页面栈
    private static Stack<ZKBaseActivity> activityStack = new Stack<ZKBaseActivity>();
    /**
     * Set only when MainActivityNew is created and never cleared here. getCurrentActivity falls
     * back to it.
     */
    public static ZKBaseActivity mainActivity;
    public static ZKBaseActivity topActivity;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pages that implement EventListener are unregistered so the bus keeps no reference after
        // destroy.
        if (this instanceof EventListener) {
            EventBus.getInstance().unregister((EventListener) this);
        }
        // The name test compares against "MainActivity", not "MainActivityNew". Either way the
        // contains check makes removal harmless for pages that finishActivity already removed or
        // that were never stacked.
        if (!getClass().getSimpleName().equals("MainActivity") 
                && activityStack != null 
                && activityStack.contains(this)) {
            activityStack.remove(this);
        }
        //dismiss loading if showing;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
    
    /**
     * 获取当前页面
     */
    public static ZKBaseActivity getCurrentActivity(){
        // lastElement is the most recently created page still on the stack. When the stack is
        // empty this returns mainActivity, which is null if MainActivityNew was never created.
        if (activityStack != null && activityStack.size() > 0) {
            return activityStack.lastElement();
        }
        //当页面栈为空而程序依然存在的情况下, 返回mainactivity
        return mainActivity;
    }
    
    /**
     * 结束所有页面
     */
    public void finishAllActivities() {
        // Each pass removes the top page before finishing it, so the stack shrinks by one per pass
        // and the loop ends. Removing first matters because finish() only triggers onDestroy
        // later. The calling page is finished too if it is on the stack; MainActivityNew is never
        // affected.
        while (true) {
            if (activityStack == null || activityStack.isEmpty()) {
                break;
            }else {
                finishActivity(ZKBaseActivity.activityStack.lastElement());
            }
        }
    }
    
    /**
     * 结束指定页面
     */
    private void finishActivity(BaseActivity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 上传解析错误数据
     */
    public void reportError(String api, String errorResult, final int type) {
        // Sends the api name, the time in Unix seconds, the raw error text and the type to
        // log/error_data with a null context. Both overrides are empty, so a failed report is
        // dropped and never triggers another report through the code 53 path.
        Map<String, String> params = new HashMap<>();
        params.put("api", api);
        // Milliseconds are divided down to whole seconds, for example 12345678 becomes "12345".
        params.put("time", "" + (System.currentTimeMillis() / 1000));
        params.put("errorResult", errorResult);
        params.put("type", type + "");

        HttpClient.getInstance().post(null,
                ApiConfig.baseUrl + "log/error_data",
                RequestParams.encrypt(params, "leeencry"), new NetCallback() {
                    @Override
                    public void onFailure(int code, String msg, RequestParams params) {
                    }

                    @Override
                    public void onSuccess(Object result) {

                    }
                });
    }

    /**
     * Stores the simple name of the last created page under the key topAtyName. topActivity is not
     * reset on destroy, so the stored name can belong to a page that has already finished.
     */
    public static void logTopActivityName() {
        if (topActivity != null) {
            String name = topActivity.getClass().getSimpleName();
            SpHelper.getInstance().putString("topAtyName", name);
        }
    }

    public void onTaskStart(){

    }

    public void onTaskEnd() {

    }

    /**
     * shareReturnPending is set by the net-verify confirm, and onResume reads and clears it.
     * netVerifyShowing keeps showNetVerify to one dialog at a time per page.
     */
    private boolean shareReturnPending;
    private boolean netVerifyShowing;
    /**
     * A non-static inner class, so each callback holds its page. Subclasses supply onSuccess and
     * call super.onFailure to keep the session and toast handling.
     */
    public abstract class NetCallback implements HttpCallback {

        /**
         * session expired
         */
        public void onSessionExpired() {
            // Only the first expiry acts. Later -999 responses on any page are ignored until
            // clearSessionExpired runs.
            if (!sessionExpired) {
                sessionExpired = true;
                finishAllActivities();
                onSessionReset();
            }
        }

        @Override
        public void onFailure(int code, String msg, RequestParams params) {
            //-999: 登录失效, 53: 数据解析错误, 51: 网络异常
            if (code == -999) {
                onSessionExpired();
            } else {
                if (code == 53) {
                    // Code 53 uploads the failing api and its raw result through reportError with
                    // type 1, then falls through to the toast check.
                    reportError(params.api, params.errorResult, 1);
                }
                // Code 51 never shows a toast here. Callers that want a network message show their
                // own, as requestDailyRedpack does.
                if (code != 51 && !TextUtils.isEmpty(msg)) {
                    ToastUtil.getInstance().show(msg, 0);
                }
            }
        }

        @Override
        public void onStart() {
            // netVerify holds the Unix seconds of the last confirmed check, defaulting to "0". For
            // example, a stored 1000 and a current 2900 give 1900 > 1800, so the dialog shows
            // again. Until the first confirm it is offered on every request start. A non-numeric
            // stored value makes Long.valueOf throw.
            String window = SpHelper.getInstance().getString("netVerify", "0");
            long netVerifyTime = Long.valueOf(window);
            if (netVerifyTime == 0 || (System.currentTimeMillis() / 1000) - netVerifyTime > 1800) {
                showNetVerify();
            }
        }
    }

    /**
     * Dialog type 2. Confirm stores the current seconds under netVerify, opens a page in an
     * external browser and sets shareReturnPending so onResume checks the session on return.
     * Cancel only closes, leaving the stored time unchanged, so the next request start asks again.
     */
    private void showNetVerify() {
        if (netVerifyShowing) {
            return;
        }
        netVerifyShowing = true;
        final DialogBuilder dialog = new DialogBuilder(this);
        dialog.setup(2, new DialogListener() {
               @Override
               public void onConfirm() {
                   dialog.dismiss();
                   //record verify time
                   SpHelper.getInstance().putString("netVerify", (System.currentTimeMillis() / 1000) + "");
                   //open browser
                   Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.netcheck.example/"));
                   startActivity(intent);
                   shareReturnPending = true;
                   netVerifyShowing = false;
               }

               @Override
               public void onCancel() {
                   dialog.dismiss();
                   netVerifyShowing = false;
               }
           }
        );

        dialog.setDimmed();
        dialog.show();
    }

    /**
     * Set by a subclass. resumeWebView, pauseWebView and evaluateWebJs do nothing until it is set.
     */
    private ViewWebNew webView;
    public void setWebView(ViewWebNew view) {
        this.webView = view;
    }

    public void resumeWebView() {
        if (webView != null) {
            webView.resume();
        }
    }

    public void pauseWebView() {
        if (webView != null) {
            webView.pause();
        }
    }
    
    /**
     * These helpers call loadingDialog directly, so they require onCreate to have run its init
     * branch for this page.
     */
    public void showMessageDialog(String msg) {
        loadingDialog.setMessage(msg);
    }

    public void hideLoadingDialog() {
        loadingDialog.dismiss();
    }

    public void showLoadingDialog() {
        loadingDialog.show();
    }

    public void setLoadingProgress(int progerss) {
        loadingDialog.setProgress(progerss);
    }

    public void showLoadingWithTitle(String title, int cancelable) {
        loadingDialog.showWithTitle(title, cancelable);
    }

    /**
     * With no updateInfo in the loaded config, it only shows a toast saying the app is already up
     * to date.
     */
    public void checkForUpdate() {
        if (AppConfig.configInfo != null
                && AppConfig.configInfo.updateInfo != null) {
            UpdateChecker checker = new UpdateChecker(this);
            checker.check(AppConfig.configInfo.updateInfo, 3);
        } else {
            ToastUtil.getInstance().show("已是最新版本", 0);
        }
    }

    /**
     * Static cache shared by all pages, so the manifest is read at most once per process once a
     * non-empty value is found.
     */
    private static String qqAppId;
    /**
     * 从AndroidManifest中获取tencent id
     */
    private void loadQQAppId() {
        if (TextUtils.isEmpty(qqAppId)) {
            String value = FileUtils.getMetaData(getApplicationContext(), "QQ_SHARE_APPID");
            if (!TextUtils.isEmpty(value)) {
                // Drops the first seven characters of the meta-data value. A value shorter than
                // seven characters makes substring throw.
                qqAppId = value.substring(7);
            }
        }
    }

    private ShareListener shareListener;
    private Tencent tencent;

    /**
     * Parses the JSON into tagShareData and stores share_id, type and the callback for
     * notifyShareResult. It then dispatches: 1 to shareToQQ, 2 to shareToQzone, 10 to an image
     * send to com.tencent.mm, 11 to the timeline share. Other types do nothing and report nothing.
     * Malformed JSON is only printed, so the callback never hears back.
     */
    public void startShare(String data, f jsBridgeCallback) {
        try {
            tagShareData shareData = JsonUtils.fromJson(new JSONObject(data),
                    tagShareData.class);
            shareId = shareData.share_id;
            shareType = shareData.type;
            // Overwrites any earlier callback, so a result still pending from a previous share
            // goes to the new one.
            this.jsCallback = jsBridgeCallback;

            if (shareData.type == 1) {
                shareToQQ(shareData);
            } else if (shareData.type == 2) {
                shareToQzone(shareData);
            } else if (shareType == 10) {//微信分享
                shareImageToWechat(shareData.shareImg);
            } else if (shareType == 11) {//朋友圈分享
                shareToWechatTimeline(shareData.shareImg, shareData.content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void shareToQQ(tagShareData shareData) {
        // A fresh listener per share carries its type, and onActivityResult forwards SDK results
        // to whichever listener is current. The Tencent instance is created lazily, once per page,
        // after the app id is loaded.
        shareListener = new ShareListener(1);
        if (tencent == null) {
            loadQQAppId();
            tencent = Tencent.createInstance(qqAppId, getApplicationContext());
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);  //设置分享的类型，图文分享(普通分享)
        params.putString("title", shareData.title);
        params.putString("summary",  shareData.content);  //分享的消息摘要
        params.putString("targetUrl", shareData.shareUri); //这条分享消息被好友点击后的跳转URL
        params.putString("imageUrl", shareData.shareImg); //图片链接
        params.putString("appName", "赚客");  //应用名
        tencent.shareToQQ(this, params, shareListener);
    }

    private void shareToQzone(tagShareData shareData) {
        shareListener = new ShareListener(2);
        if (tencent == null) {
            loadQQAppId();
            tencent = Tencent.createInstance(qqAppId, getApplicationContext());
        }
        Bundle params = new Bundle();
        params.putString("title", shareData.title);  //分享的标题
        params.putString("summary", shareData.content);  //分享的消息摘要
        params.putString("targetUrl", shareData.shareUri);  //这条分享消息被好友点击后的跳转URL
        ArrayList<String> images = new ArrayList<String>();
        images.add(shareData.shareImg);
        // The Qzone call takes a list of image URLs; here it holds one.
        params.putStringArrayList("imageUrl", images); //图片列表
        tencent.shareToQzone(this, params, shareListener);
    }

    private int shareType;//分享类型
    private String shareId;//分享Id
    /**
     * Holds the launch time of a com.tencent.mm share. 0 means none is pending.
     */
    private long lastShareTime;
    /**
     * Result codes as used in this class: 0 failure, 1 success, 2 cancel. Builds a JSON string
     * with shareId, shareType and result and passes it to jsCallback.a. Does nothing until
     * startShare has stored a callback.
     */
    public void notifyShareResult(int result) {
        if (jsCallback != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("shareId", shareId);
                json.put("shareType", shareType);
                json.put("result", result);
                jsCallback.a(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the current shareId and shareType to share/count. A null shareId is sent as the text
     * "null" because of the string concatenation.
     */
    public void reportShareCount() {
        Map<String, String> params = new HashMap<>();
        params.put("shareId", "" + shareId);
        params.put("shareType", "" + shareType);

        HttpClient.getInstance().post(this, ApiConfig.baseUrl + "share/count",
                RequestParams.encrypt(params, "leeencry"),
                new NetCallback() {
                    @Override
                    public void onFailure(int code, String msg, RequestParams params) {
                        super.onFailure(code, msg, params);
                    }

                    @Override
                    public void onSuccess(Object result) {

                    }
                });
    }

    /**
     * Maps Tencent SDK outcomes onto notifyShareResult codes: error gives 0, cancel gives 2, and
     * completion gives 1 or 0 depending on ret.
     */
    private class ShareListener implements IUiListener {
        public int type;

        ShareListener(int type) {
            this.type = type;
        }

        @Override
        public void onError(UiError arg0) {
            notifyShareResult(0);
        }

        @Override
        public void onComplete(Object arg0) {
            LogUtil.debug("tag", "share arg0==" + arg0);
            // A null result reports nothing. Otherwise the cast assumes a JSONObject. optInt
            // returns 0 when ret is absent, so a missing ret also counts as success and triggers
            // reportShareCount.
            if (arg0 != null) {
                JSONObject json = (JSONObject) arg0;
                int ret = json.optInt("ret");
                if (ret == 0) {
                    notifyShareResult(1);
                    reportShareCount();
                } else {
                    notifyShareResult(0);
                }
            }
        }

        @Override
        public void onCancel() {
            notifyShareResult(2);
        }

    }

    private f jsCallback;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Tencent SDK delivers share results through the activity result, so they are
        // forwarded to the current listener before the base class handles them.
        if (shareListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void evaluateWebJs(String js) {
        if (webView != null) {
            webView.evaluate(js);
        }
    }

    /**
     * 缓存分享图片到SD卡
     */
    public File cacheShareImage(String extra) {
        // The cache key is the MD5 of the whole input, so identical image data reuses one file.
        // The prefix comes from the field shareType: 10 and 11 give separate names, and any other
        // type leaves the name as the bare hash-less extension.
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        String name = "";
        if (shareType == 10) {
            name = "share_friend_" + FileUtils.md5(extra);
        } else if (shareType == 11) {
            name = "share_timeline_" + FileUtils.md5(extra);
        }

        Bitmap.CompressFormat format;
        String fileName;
        // The whole input string, not just a header, decides the format. Any occurrence of "png"
        // selects PNG; everything else is saved as JPEG.
        if (extra.contains("png")) {
            format = Bitmap.CompressFormat.PNG;
            fileName = name + ".png";
        } else {
            format = Bitmap.CompressFormat.JPEG;
            fileName = name + ".jpg";
        }
        LogUtil.debug("tag", "fileName==" + fileName);

        if (FileUtils.isSdcardMounted()) {
            String path = DeviceUtils.getShareDir() + "/" + fileName;
            File imageFile = new File(path);
            // Returns the existing file at once on a cache hit. Cleanup and decoding happen only
            // on a miss.
            if (!imageFile.exists()) {
                File dir = new File(DeviceUtils.getShareDir());
                // Lists files in the share directory with the current type's prefix. With an empty
                // prefix every file there matches.
                File[] files = dir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        String prefix = "";
                        if (shareType == 10) {
                            prefix = "share_friend_";
                        } else if (shareType == 11) {
                            prefix = "share_timeline_";
                        }
                        if (filename.startsWith(prefix)) {
                            return true;
                        } else {
                            return false;
                        }
                    }

                });
                //超过5张图片时全部清除
                if (files != null && files.length > 5) {
                    for (File file : files) {
                        file.delete();
                    }
                }

                // The text after the first comma is treated as Base64 image data. Input without a
                // comma falls through to return null.
                String[] data = extra.split(",");
                if (data != null && data.length >= 2) {
                    Bitmap bitmap;
                    bitmap = RootUtils.decodeBitmap(data[1]);
                    String file = null;
                    if (bitmap != null) {
                        file = RootUtils.saveBitmap(path, bitmap, format);
                        // The bitmap is recycled once written. A non-empty path from saveBitmap is
                        // the only sign of success.
                        bitmap.recycle();
                    }
                    return !TextUtils.isEmpty(file) ? imageFile : null;
                }
            } else {
                LogUtil.debug("tag", "fileName:" + fileName + " is exist");
                return imageFile;
            }
        }
        return null;
    }

    /**
     * 分享图片到微信
     */
    private void shareImageToWechat(String extra) {
        // Requires the com.tencent.mm package and sends the cached file straight to its ShareImgUI
        // with ACTION_SEND. Any failure before launch reports 0 immediately.
        if (!DeviceUtils.isAppInstalled(getApplicationContext(), "com.tencent.mm")) {
            ToastUtil.getInstance().show("请先安装微信", 0);
            notifyShareResult(0);
            return;
        }

        File file = cacheShareImage(extra);
        if (file == null) {
            notifyShareResult(0);
            return;
        }

        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//适配安卓7.0
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = ZKFileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(intent);
        // No result is reported here. onResume decides success from how long the user stayed away.
        lastShareTime = System.currentTimeMillis();

    }

    /**
     * Picks a local mode: 1 sends only the title, when the image cannot be cached but a title
     * exists; 2 sends only the image; 3 sends the image with the title under Kdescription. For
     * example, valid image data with an empty title gives 2. Empty image data and empty title
     * together report 0 at once.
     */
    public void shareToWechatTimeline(String picUrl, String title) {
        if (!DeviceUtils.isAppInstalled(getApplicationContext(), "com.tencent.mm")) {
            ToastUtil.getInstance().show("请先安装微信", 0);
            notifyShareResult(0);
            return;
        }

        if (TextUtils.isEmpty(picUrl) && TextUtils.isEmpty(title)) {
            notifyShareResult(0);
            return;
        }

        File file = cacheShareImage(picUrl);
        // This local variable hides the field of the same name. cacheShareImage above still reads
        // the field to choose the file prefix.
        int shareType;//分享类型
        if (file == null) {
            if (!TextUtils.isEmpty(title)) {
                shareType = 1;
            } else {
                notifyShareResult(0);
                return;
            }
        } else{
            if (TextUtils.isEmpty(title)) {
                shareType = 2;
            } else {
                shareType = 3;
            }
        }

        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI");

        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        Uri uri;

        // Only case 2 and case 3 attach a stream, and each builds its URI the same way as
        // shareImageToWechat.
        switch (shareType) {
            case 1:
                intent.putExtra("Kdescription", title);
                break;

            case 2:
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//适配安卓7.0
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uri = ZKFileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                break;

            case 3:
                intent.putExtra("Kdescription", title);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//适配安卓7.0
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uri = ZKFileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                break;

            default:
                break;
        }

        startActivity(intent);
        lastShareTime = System.currentTimeMillis();
    }

    public void onVerifyDone() {

    }

    /**
     * Dialog type 1. Its cancel button triggers giveUpTask, and its close button only dismisses.
     */
    public void showGiveUpDialog(final String taskId) {
        final DialogBuilder dialog = new DialogBuilder(this);
        dialog.setup(1,
                new DialogListener() {
            @Override
            public void onCancel() {
                super.onCancel();
                dialog.dismiss();
                giveUpTask(taskId);
            }

            @Override
            public void onClose() {
                super.onClose();
                dialog.dismiss();
            }
        });
        dialog.setGiveUpState(false, false);
        dialog.show();
    }


    /**
     * Posts the task id and type "3" to giveup under a cancellable loading title. On success, or
     * on failure code -1, it posts an EventBus event carrying the task id (7 on success, 9 on -1)
     * and restarts the app. Code 51 is handed to RootUtils.handleRequestError. Both paths update
     * the loading dialog message first.
     */
    private void giveUpTask(final String taskId) {
        showLoadingWithTitle("giveup", 1);
        //参数封装
        Map<String, String> params = new HashMap<>();
        params.put("id", taskId);
        params.put("type", "3");
        //请求URL
        String url = ApiConfig.baseUrl + "giveup";

        HttpClient.getInstance().post(this, url, RequestParams.encrypt(params,
                "leeencry"),
        new NetCallback() {
            @Override
            public void onFailure(int code, String msg, RequestParams params) {
                super.onFailure(code, msg, params);
                showMessageDialog("giveup");
                if (code == 51) {
                    RootUtils.handleRequestError("giveup",
                            1, ZKBaseActivity.this,
                            params);
                } else if (code == -1) {
                    EventBus.getInstance().post(9, 3, 0, taskId);
                    ActivityNav.restartApp(ZKBaseActivity.this);
                }
            }

            @Override
            public void onSuccess(Object result) {
                showMessageDialog("giveup");
                EventBus.getInstance().post(7, 3, 0, taskId);
                ActivityNav.restartApp(ZKBaseActivity.this);
            }
        });
    }

    public void onPageExit() {

    }

    /**
     * Offers the save dialog only for image hits. Returns false in every case, including after the
     * dialog is shown.
     */
    public boolean onWebImageLongClick(WebView.HitTestResult result) {
        if (result == null) {
            return false;
        }
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
            String extra = result.getExtra();
            LogUtil.debug("tag", "pic extra===" + extra);
            showSaveImageDialog(extra);
        }
        return false;
    }

    /**
     * 显示保存图片对话框
     */
    private void  showSaveImageDialog(final String imageUrl) {
        final DialogBuilder dialog = new DialogBuilder(this);
        // Only confirm saves; cancel and close just dismiss the dialog.
        dialog.setup(1, new DialogListener() {
            @Override
            public void onCancel() {
                super.onCancel();
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                super.onConfirm();
                dialog.dismiss();
                saveImage(imageUrl);
            }

            @Override
            public void onClose() {
                super.onClose();
                dialog.dismiss();
            }
        });
        dialog.setMessage("是否保存该图片到您的手机相册？");
        dialog.setTitle("");
        dialog.setConfirmText("是");
        dialog.setConfirmTextColor(getResources().getColor(R.color.purple_6447b5));
        dialog.setCancelText("否");
        dialog.show();
    }

    /**
     * 保存图片
     */
    private void saveImage(final String extra) {
        // Accepts two input forms. Any string containing "http" is downloaded by URL. Otherwise
        // the string is split at commas, the second piece is Base64-decoded, and the first piece
        // chooses PNG or JPEG. Both paths write under DCIM/Camera and broadcast a media scan so
        // the gallery lists the new file.
        if (TextUtils.isEmpty(extra)) {
            return;
        }

        if (extra.contains("http")) {
            //获取图片名称和扩展名
            final int index = extra.lastIndexOf("/");
            // The name is everything after the last slash, for example a URL ending in /a/b.jpg
            // gives b.jpg. Any query string stays part of the name.
            String name = extra.substring(index + 1, extra.length());
            //检查sdcard是否存在
            if (FileUtils.isSdcardMounted()) {
                String saveDir = getSaveDirectory();
                // saveDir already ends with a slash, so concatenating it with the built name gives
                // a full path.
                final String savePath = saveDir + RootUtils.buildFileName(saveDir, "zhuanke_" + name);
                //下载图片并保存
                ImageLoader.getInstance().download(extra, savePath, new DownloadCallback() {
                    @Override
                    public void onProgress(DownloadRequest request, int percent) {
                    }

                    @Override
                    public void onSuccess(DownloadRequest request, Bitmap bitmap) {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + savePath)));
                        showSaveSuccess();
                    }

                    @Override
                    public void onError(DownloadRequest request, int errorCode) {
                        showSaveFailed();
                    }
                });

            } else {
                ToastUtil.getInstance().show("请插入Sdcard，再进行保存", 1);
            }

        } else {
            String[] data = extra.split(",");
            if (data != null && data.length >= 2) {
                String type = data[0];
                String content = data[1];
                LogUtil.debug("ViewWeb", "extra=" + extra);
                Bitmap bitmap = decodeBase64Bitmap(content);

                if (bitmap != null) {
                    // The millisecond timestamp gives each decoded save its own file name.
                    String name = "zhuanke_" + System.currentTimeMillis();
                    Bitmap.CompressFormat format;
                    String fileName;
                    if (type.contains("png")) {
                        format = Bitmap.CompressFormat.PNG;
                        fileName = name + ".png";
                    } else {
                        format = Bitmap.CompressFormat.JPEG;
                        fileName = name + ".jpg";
                    }

                    if (FileUtils.isSdcardMounted()) {
                        String saveDir = getSaveDirectory();
                        String savePath = saveDir + fileName;
                        String result = RootUtils.saveBitmap(savePath, bitmap, format);
                        if (!TextUtils.isEmpty(result)) {
                            //通知系统更新相册
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.parse("file://" + savePath)));
                            showSaveSuccess();
                        } else {
                            showSaveFailed();
                        }
                    } else {
                        ToastUtil.getInstance().show("请插入Sdcard，再进行保存", 1);
                    }


                } else {
                    showSaveFailed();
                }
            } else {
                showSaveFailed();
            }
        }
    }

    /**
     * Returns the external DCIM/Camera path with a trailing slash, creating the folder when
     * absent. The mkdirs result is not checked, so a failure only shows up later as a failed save.
     */
    private String getSaveDirectory() {
        File sdcard = Environment.getExternalStorageDirectory();
        File dir = new File(sdcard.toString() + "/DCIM/Camera/");
        String saveDir = sdcard.toString() + "/DCIM/Camera/";
        if (!dir.exists()) {//检查文件目录是否存在
            dir.mkdirs();
        }

        return saveDir;
    }



    private void showSaveFailed() {
        ToastUtil.getInstance().show("保存图片失败，请稍后重试", 0);
    }

    private void showSaveSuccess() {
        ToastUtil.getInstance().show("保存图片成功", 0);
    }

    /**
     * Invalid Base64 makes Base64.decode throw, and the exception is caught here. Bytes that are
     * not an image make decodeByteArray return null. Callers therefore only need a null check.
     */
    private Bitmap decodeBase64Bitmap(String content) {
        Bitmap bitmap = null;
        try {
            byte[] bItmapArray = Base64.decode(content, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bItmapArray, 0, bItmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 判断颜色是否为浅色
     */
    public static boolean isLightColor(int color) {

        // A colour counts as light when red, green and blue are each at least 187; alpha is
        // ignored. For example, #fafafa has 250, 250, 250 and is light, so the bar gets dark
        // icons. #464664 has 70, 70, 100 and is not light.
        return Color.blue(color) >= 187 && (((((0x00ff00 & color) >> 8) >= 187) &&
                (((0xff0000 & color) >> 16) >= 187)));
    }


}

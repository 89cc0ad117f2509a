/*
 * Runs the browser page of a lock-screen ad task. initViews reads the current ad item from
 * AppConfig.currentAdItem, sets up the title, share, like, next, back, skip and status controls,
 * and loads the ad URL into a WebView that has JavaScript, DOM storage and its own client, chrome,
 * scroll and download listeners. When there is no ad item, the activity finishes instead. While
 * the user moves between pages, recordUrl and updateCurrentUrl keep urlHistory trimmed to the page
 * being left. The back key walks the WebView history. Sharing goes through shareToChannel to QQ,
 * Qzone or the WeChat path in shareAdPage and showWechatShare. statusTracker follows the activity
 * lifecycle, and results reach messageHandler through sendResult.
 */
package com.zenvinix.taojin91.uls;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagLockAdListData;
import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.image.BitmapCache;
import com.zenvinix.taojin91.sharesdk.OnekeyShare;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.util.LockTaskTracker;
import com.zenvinix.taojin91.util2.DebugLog;
import com.zenvinix.taojin91.view.DialogController;
import com.mob.tools.utils.R;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LockTaskWeb extends BaseActivity {
    // 控件
    MyWebView webView;
    TextView adTitleView;
    TextView skipView;
    ImageView browserImage;
    ImageView backButton;
    ImageView progressView;
    // 全局变量
    boolean firstLoad = true;
    /**
     * With 1 the title is fixed: it is added to titleList and put back by setLikeState(false).
     * With 2 it is set once and not stored. Any other value leaves the title view untouched.
     */
    int adTitleShowStyle;
    private String adUrl;
    /**
     * Task tracker for status and actions. onResume resumes and refreshes it, onPause pauses it,
     * and the back key ends it with finishTracking.
     */
    LockTaskTracker statusTracker = new LockTaskTracker(100);
    private WebBackForwardList backForwardList;
    List<String> titleList;
    /**
     * Filled from the stored LockWebAdJumpArray setting, split on "@%". It stays null while that
     * setting is empty.
     */
    String[] jumpArray;
    tagLockAdListData.AdItem adItem;
    /**
     * Created in initViews on the main thread. JsObject posts JavaScript calls through it so they
     * run on that thread rather than on the WebView bridge thread.
     */
    Handler handler;
    // 加载广告背景图片回调
    ImageLoadCallback adLoadCallback = new BrowserPicLoadCallback(this);
    // 按钮点击事件
    View.OnClickListener clickListener = new LockTaskClickListener(this);
    // 消息处理
    Handler messageHandler = new LockTaskHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        disableFinishOnCreate();
        super.onCreate(savedInstanceState);
        setContentView(com.zenvinix.taojin91.R.layout.lock_task_web);
        statusTracker.readIntent(getIntent());
        // 初始化QQ互联对象
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        // 初始化页面
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusTracker.resume();
        statusTracker.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        statusTracker.pause();
    }

    // 初始化页面
    private void initViews() {
        // initViews also runs from onNewIntent, so the title list, URL histories, listeners and
        // status bar are rebuilt for each new ad.
        titleList = new ArrayList<>();
        progressView = (ImageView) findViewById(2131493003);
        // Stays hidden until the page reports progress. setProgressWidth then stretches it across
        // the screen.
        progressView.setVisibility(View.INVISIBLE);
        handler = new Handler();
        // 获取跳转参数
        String jumpCondition = SettingStore.getInstance().getString2("LockWebAdJumpArray", "");
        if (!TextUtils.isEmpty(jumpCondition)) {
            jumpArray = jumpCondition.split("@%");
        }
        // The ad is shared through a global rather than the intent, so it must be set before this
        // activity starts or receives a new intent. If it is null, the else branch finishes the
        // activity.
        adItem = AppConfig.currentAdItem;
        if (adItem != null) {
            adUrl = adItem.browserSpecific.adUrl;
            // 初始化广告背景图
            adImage = (ImageView) findViewById(2131493001);
            // 设置广告标题
            adTitleShowStyle = adItem.browserSpecific.adTitleShowStyle;
            adTitleView = (TextView) findViewById(2131492866);
            // Style 1 or 2 shows the ad title. Only style 1 also records it, because only a fixed
            // title can be restored later.
            if (adTitleShowStyle == 1 || adTitleShowStyle == 2) {
                adTitleView.setText(adItem.browserSpecific.adTitle);
                // 如果广告标题是固定不变，则将其添加到标题列表
                if (adTitleShowStyle == 1) {
                    titleList.add(adItem.browserSpecific.adTitle);
                }
            }
            // 初始化分享按钮
            shareButton = (ImageView) findViewById(2131493002);
            // 初始化WebView
            webView = (MyWebView) findViewById(2131493012);
            // 处理分享赚更多的页面
            browserImage = (ImageView) findViewById(2131493011);
            // Unless taojinId is "0", the browser image is made clickable and its picture is
            // loaded.
            if (!adItem.browserSpecific.taojinId.equals("0")) {
                browserImage.setOnClickListener(clickListener);
                // 加载浏览器页面中的按钮图片
                String browserPic = adItem.browserSpecific.browserPic;
                if (!TextUtils.isEmpty(browserPic)){
                    // On a cache hit the image is sized, shown and reported to the tracker at
                    // once. On a miss, adLoadCallback receives the loaded image later.
                    Bitmap browserBitmap = BitmapCache.getInstance().getBitmap(browserPic, 0);
                    if (browserBitmap == null) {
                        // 缓存中无图、加载图标
                        ImageLoader.getInstance().loadImage(0, browserPic, 0, 0, adLoadCallback);
                    } else {
                        // Arguments go height first, then width, matching the signature of
                        // setBrowserImageSize.
                        setBrowserImageSize(browserBitmap.getHeight(), browserBitmap.getWidth());
                        // 缓存中有图、进行显示
                        browserImage.setImageBitmap(browserBitmap);

                        statusTracker.trackBrowserPic(adItem.browserSpecific.taojinId);
                    }
                }
            }
            // 初始化喜欢按钮
            likeButton = (ImageView) findViewById(2131493005);
            // 初始化去赚钱按钮
            nextButton = (ImageView) findViewById(2131493006);
            // 初始化返回按钮
            backButton = (ImageView) findViewById(2131492987);
            // 初始化状态图标
            statusIcon = (ImageView) findViewById(2131493008);
            // 初始化状态文字
            statusText = (TextView) findViewById(2131493009);
            // 加载URL
            if (!TextUtils.isEmpty(adUrl)) {
                // 设置焦点
                webView.requestFocus();
                // 激活JavaScript
                webView.getSettings().setJavaScriptEnabled(true);
                // 设置适应各种页面
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                // DOM storage, the wide viewport and overview mode together let mobile and desktop
                // ad pages fit the screen width.
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                // 设置webView代理
                webView.setWebViewClient(new LockTaskWebViewClient(this));
                webView.setWebChromeClient(new LockTaskWebChromeClient(this));
                // 监听滚动手势
                webView.setOnCustomScroolChangeListener(new WebScrollListener(this));
                // 下载监听
                webView.setDownloadListener(new WebDownloadListener(this, (byte) 0));
                // Page scripts reach JsObject under the name "taojin"; only its annotated method
                // can be called from them.
                webView.addJavascriptInterface(new JsObject(this), "taojin");
                // 加载URL
                webView.loadUrl(adUrl);
            }
            // 广告图点击
            adImage.setOnClickListener(clickListener);
            // 设置分享按钮是否显示
            if (adItem.browserSpecific.shareChannels == null || adItem.browserSpecific.shareChannels.length <= 0) {
                shareButton.setVisibility(View.INVISIBLE);
            } else {
                shareButton.setVisibility(View.VISIBLE);
            }
            shareButton.setOnClickListener(clickListener);
            likeButton.setOnClickListener(clickListener);
            nextButton.setOnClickListener(clickListener);
            backButton.setOnClickListener(clickListener);
            // Like and next both start disabled. setLikeState(false) also restores a fixed title.
            setLikeState(false);
            setNextState(false);
            // 初始化URL保存集合
            urlHistory = new ArrayList<>();
            tempHistory = new ArrayList<>();
            // Skip starts hidden, and the back key hides it again on every in-page step back.
            skipView = (TextView) findViewById(2131493013);
            skipView.setVisibility(View.INVISIBLE);
            skipView.setOnClickListener(new SkipClickListener(this));
            // 状态栏
            statusLayout = (RelativeLayout) findViewById(2131493007);
            // Case 0 gives a clickable bar with an icon. Cases 1 and 2 give a grey, non-clickable
            // bar with text (2 is the same state that markUnderReview sets). Case 3 gives a
            // clickable bar with another background and icon. Other values keep whatever the
            // layout had.
            switch (adItem.browserSpecific.screenStatus) {
                case 0:
                    statusLayout.setBackgroundResource(2130837535);
                    statusLayout.setOnClickListener(clickListener);
                    statusIcon.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    statusLayout.setBackgroundColor(Color.rgb(100, 100, 100));
                    statusLayout.setClickable(false);
                    statusIcon.setVisibility(View.INVISIBLE);
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText("已完成");
                    break;
                case 2:
                    statusLayout.setBackgroundColor(Color.rgb(100, 100, 100));
                    statusLayout.setClickable(false);
                    statusIcon.setVisibility(View.INVISIBLE);
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText("截图审核中");
                    break;
                case 3:
                    statusLayout.setBackgroundResource(2130837531);
                    statusLayout.setOnClickListener(clickListener);
                    statusIcon.setVisibility(View.VISIBLE);
                    statusIcon.setImageResource(2130837709);
                    statusText.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            // With no ad to show, the task goes to the background if it came from the lock screen,
            // and release then finishes the activity.
            finishIfGoHome();
            release();
        }
    }

    // 显示分享窗口
    public final void showShareDialog(){
        // 初始化弹出分享窗口
        DialogController popupDialog = new DialogController(this);
        popupDialog.configure(6, 5, new ShareChannelListener(this ,popupDialog));
        popupDialog.setOutsideTouchEnabled(true);
        // setChannels gets the same shareChannels array that shareToChannel later indexes by its
        // channel argument.
        popupDialog.setChannels(adItem.browserSpecific.shareChannels);
        popupDialog.show();
    }

    // 分享操作
    public final void shareToChannel(int channel){
        // 记录操作埋点
        statusTracker.trackAction(5);
        // channel is a position in shareChannels, and the value stored there picks the platform: 1
        // is QQ, 2 is Qzone, 3 is WeChat friends (platType 5) and 4 is Moments (platType 6). For
        // example, channels {2,4} with channel 1 gives shareAdPage(6). Any other value only
        // records the tracking action.
        switch (adItem.browserSpecific.shareChannels[channel]) {
            case 1:
                // 调用QQ分享
                String shareText1 = adItem.browserSpecific.shareContent;
                // Each platform appends its own type number, from 1 to 4, with "&", so adUrl is
                // expected to already have a query string.
                String shareUrl1 = adUrl + "&type=1";
                String sharePic1 = adItem.browserSpecific.sharePic;
                OnekeyShare qqShare = new OnekeyShare(getApplicationContext());
                qqShare.setNotification(2130837711, "91淘金");
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", "91淘金");
                params.putString("summary", shareText1);
                params.putString("targetUrl", shareUrl1);
                params.putString("imageUrl", sharePic1);
                // The background-progress notice is posted for 2000 ms before the QQ client is
                // called.
                qqShare.showNotification(2000L, "分享操作正在后台进行…");
                tencent.shareToQQ(this, params, new QQShareListener(this, qqShare));
                break;
            case 2:
                // 调用QQ空间分享
                String shareText2 = adItem.browserSpecific.shareContent;
                String shareUrl2 = adUrl + "&type=2";
                String sharePic2 = adItem.browserSpecific.sharePic;
                OnekeyShare qZoneShare = new OnekeyShare(getApplicationContext());
                qZoneShare.setNotification(2130837711, "91淘金");
                Bundle params2 = new Bundle();
                params2.putString("title", "91淘金");
                params2.putString("summary", shareText2);
                params2.putString("targetUrl", shareUrl2);
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(sharePic2);
                // Qzone takes a list of image URLs, so the single share picture is wrapped in one.
                params2.putStringArrayList("imageUrl", imageUrls);
                qZoneShare.showNotification(2000L, "分享操作正在后台进行…");
                tencent.shareToQzone(this, params2, new QzoneShareListener(this, qZoneShare));
                break;
            case 3:
                shareAdPage(5);
                break;
            case 4:
                shareAdPage(6);
                break;
        }
    }

    // 发送浏览结果消息
    public final void sendResult(int taskResult, int position) {
        // Loading stops first. The result then goes to messageHandler as message 0, with
        // taskResult in arg1 and position in arg2.
        stopLoading();
        // 发送广告浏览结果到主线程进行操作
        Message messageObj = new Message();
        messageObj.what = 0;
        messageObj.arg1 = taskResult;
        messageObj.arg2 = position;
        messageHandler.sendMessage(messageObj);
    }

    // 从锁屏进入时退回后台
    public final void finishIfGoHome() {
        // The task is sent to the background only when the intent carries goHome "1". A missing or
        // different extra leaves the task where it is.
        if (getIntent() != null && "1".equals(getIntent().getStringExtra("goHome"))) {
            moveTaskToBack(true);
        }
    }

    @Override
    public final void release() {
        super.release();
        //检验WebView的状态
        if (webView != null) {
            // webView is still null when initViews took the no-ad path, so the check is needed
            // before destroying it.
            webView.destroy();
        }
        ActivityNavigator.finishWithAnim(this);
    }

    // 设置喜欢按钮状态
    public final void setLikeState(boolean state) {
        // true shows the active icon and makes the button clickable. false shows the idle icon,
        // disables the button and restores a fixed style-1 title.
        if (state) {
            likeButton.setImageResource(2130837706);
        } else {
            likeButton.setImageResource(2130837705);
            if (adTitleShowStyle == 1) {
                adTitleView.setText(adItem.browserSpecific.adTitle);
            }
        }
        likeButton.setClickable(state);
    }

    // 设置下一页按钮状态
    public final void setNextState(boolean state) {
        if (state) {
            nextButton.setImageResource(2130837703);
        } else {
            nextButton.setImageResource(2130837704);
        }
        nextButton.setClickable(state);
    }

    // 获取当前页面URl
    public final void updateCurrentUrl(){
        // currentUrl changes only when the history has two or more entries. Otherwise it keeps its
        // previous value. onKeyDown calls this before goBack, so currentUrl is the page being
        // left.
        backForwardList = webView.copyBackForwardList();
        int index = backForwardList.getSize();
        if (index >= 2){
            currentUrl = backForwardList.getItemAtIndex(backForwardList.getCurrentIndex()).getUrl();
        }
    }

    private List<String> tempHistory;
    List<String> urlHistory;
    private String currentUrl = "";

    // 记录当前URL
    public final boolean recordUrl(String url){
        boolean goon;
        if (urlHistory.contains(url)){
            int length = urlHistory.size();
            int index = 0;
            boolean found = false;
            if (TextUtils.isEmpty(currentUrl)){
                goon = false;
            } else {
                goon = true;
                for (int i = 0; i < length; i++){
                    if (urlHistory.get(i).equals(currentUrl)){
                        index = i;
                        found = true;
                        break;
                    }
                }
                if (found){
                    // tempHistory is only a scratch buffer for rebuilding urlHistory in place.
                    tempHistory.clear();
                    for (int j = 0; j <= index; j++){
                        tempHistory.add(urlHistory.get(j));
                    }
                    urlHistory.clear();
                    urlHistory.addAll(tempHistory);
                    goon = true;
                }
            }
        } else {
            currentUrl = "";
            urlHistory.add(url);
            goon = false;
        }
        return goon;
    }

    // 标记为审核中
    public final void markUnderReview(){
        statusLayout.setBackgroundColor(Color.rgb(100, 100, 100));
        statusLayout.setClickable(false);
        statusIcon.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText("截图审核中");
        // The in-memory item is updated first, so the status stays even if the stored list below
        // is empty or cannot be parsed.
        adItem.browserSpecific.screenStatus = 2;
        String adListData = SettingStore.getInstance().getString2("lockAdListData", "");
        if (!TextUtils.isEmpty(adListData)){
            tagLockAdListData listData = null;
            try {
                listData = Utils.fromJson(new JSONObject(adListData), tagLockAdListData.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (listData != null && listData.adList != null && listData.adList.size() > 0){
                for (tagLockAdListData.AdItem item : listData.adList){
                    // Only the first stored item with adType 100 and the same adId is changed. The
                    // whole list is written back as Gson JSON even when nothing matched.
                    if (item.adType == 100 && item.adId.equals(adItem.adId)){
                        item.browserSpecific.screenStatus = 2;
                        break;
                    }
                }
                String adListJson = new Gson().toJson(listData);
                SettingStore.getInstance().putString("lockAdListData", adListJson);
            }
        }
    }

    // 获取广告ID
    public final String getAdId(){
        return adItem.adId;
    }

    // 设置进度条宽度
    public final void setProgressWidth(int progress){
        int screenWidth = AppConfig.screenWidth;
        ViewGroup.LayoutParams params = progressView.getLayoutParams();
        // progress is a percentage of screen width. For example, a width of 1080 and progress 45
        // give 486 px.
        params.width = (int) (1.0 * screenWidth * progress / 100);
        progressView.setLayoutParams(params);
    }

    // 根据图片大小设置浏览器背景显示大小
    public final void setBrowserImageSize(int height, int width){
        int screenWidth = AppConfig.screenWidth;
        ViewGroup.LayoutParams params = browserImage.getLayoutParams();
        params.width = screenWidth;
        // The image fills the screen width and keeps its aspect ratio. For example, a 300-high,
        // 600-wide bitmap on a 1080 screen gives 540 px.
        params.height = (int) (1.0f * screenWidth * height / width);
        browserImage.setLayoutParams(params);
    }

    // 分享广告页面到指定媒体
    private void shareAdPage(int platType){
        // 初始化SDK，仅执行一次
        if (!AppConfig.isInitialized) {
            ShareSDK.initSDK(this);
        }
        // 页面路径
        shareUrl = "";
        if (platType == 5) {
            shareUrl = adUrl + "&type=3";
        } else {
            shareUrl = adUrl + "&type=4";
        }
        // 分享图片
        sharePicPath = "";
        String sharePicUrl = adItem.browserSpecific.sharePic;
        // The file name is everything after the last "/", so "x/y/a.jpg" gives "a.jpg".
        String picName = TextUtils.isEmpty(sharePicUrl) ? "" : sharePicUrl.substring(sharePicUrl.lastIndexOf("/") + 1, sharePicUrl.length());
        Bitmap bitmap = TextUtils.isEmpty(sharePicUrl) ? null : BitmapCache.getInstance().getBitmap(sharePicUrl, 0);
        // A cached picture is written into the cache directory and shared from there. An uncached
        // one is handed, with picName and platType, to SharePicLoadCallback, and the method
        // returns without sharing. With no picture URL, sharing goes ahead with an empty path and
        // no image.
        if (bitmap != null) {
            String imageDir = R.getCachePath(this.getApplicationContext(), null);
            sharePicPath = imageDir + picName;
            Utils.compressBitmapToFile(sharePicPath, bitmap, 200);
        } else {
            if (!TextUtils.isEmpty(sharePicUrl)) {
                ImageLoader.getInstance().loadImage(0, sharePicUrl, 0, 0,new SharePicLoadCallback(this, picName, platType));
                return;
            }
        }
        String shareText = adItem.browserSpecific.shareContent;
        showWechatShare(platType, shareText, shareUrl, sharePicPath);
    }

    // 图片路径
    String sharePicPath;
    // 页面路径
    String shareUrl;

    // 调用第三方分享
    final void showWechatShare(final int platType,
                  final String shareText,
                  final String shareUrl,
                  final String picPath) {
        OnekeyShare oks = new OnekeyShare(this);
        // 通知栏图标与标题
        oks.setNotification(2130837711, "91淘金");
        // 微信好友与朋友圈分别设置
        if (platType == 5){
            oks.setTitle("91淘金");
            oks.setPlatform(Wechat.NAME);
        } else {
            oks.setTitle(shareText);
            oks.setPlatform(WechatMoments.NAME);
        }
        // 标题链接
        oks.setTitleUrl(shareUrl);
        // 分享文本
        oks.setText(shareText);
        // 分享链接
        oks.setUrl(shareUrl);
        // An image is set only when a local file was written, so an empty path shares text and
        // link only.
        if (!TextUtils.isEmpty(picPath)) {
            // 本地图片路径
            oks.setImagePath(picPath);
        }
        // 站点地址
        oks.setSiteUrl(shareUrl);
        // 开启静默分享
        oks.setSilent(true);
        // 设置分享平台
        if (platType == 5){
            oks.setPlatform(Wechat.NAME);
        } else {
            oks.setPlatform(WechatMoments.NAME);
        }
        // 自定义回调
        oks.setShareCallBack(new WechatShareCallback(this, platType));
        // 显示分享菜单
        oks.show(getApplicationContext());
        // Only the Moments share calls wechatBack after the share is shown.
        if (platType == 6){
            oks.wechatBack();
        }
    }

    // 判断文本中是否包含匹配正则的内容
    public static boolean containsMatch(String text, String regex) {
        // The pattern is compiled on every call, and find matches anywhere in the text, so
        // ("abc123", "\\d+") is true. A malformed regex throws PatternSyntaxException.
        return Pattern.compile(regex).matcher(text).find();
    }

    boolean adClicked;

    static void markAdClicked(LockTaskWeb web) {
        web.adClicked = true;
    }

    // JS 回调对象
    class JsObject {
        final LockTaskWeb web;

        JsObject(LockTaskWeb web) {
            this.web = web;
        }

        @JavascriptInterface
        public void clickOnAndroidNew(final String type, final String subType, final String data) {
            DebugLog.logLong("web", "type==" + type + "   subType==" + subType + "  data==" + data);
            web.handler.post(new JsCallRunnable(web,
                    type,
                    subType,
                    data));
        }
    }

    private ImageView adImage;
    private ImageView shareButton;
    private ImageView likeButton;
    private ImageView nextButton;
    private ImageView statusIcon;
    private TextView statusText;
    private RelativeLayout statusLayout;
    private Tencent tencent;

    /**
     * getIntent() still returns the launch intent because setIntent is not called, so
     * finishIfGoHome keeps reading goHome from the first intent. The tracker gets the new intent
     * before initViews rebuilds the page, and is refreshed afterwards.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        statusTracker.updateIntent(intent);
        LockBgLLView.reset();
        // 重置状态
        initViews();
        statusTracker.refresh();
    }

    boolean navigating;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean superResult;
        // Back is always consumed. With WebView history, the page steps back: updateCurrentUrl
        // runs before goBack so currentUrl names the page being left, and the like button stays
        // enabled only while more history remains. At the first page, the history is cleared. With
        // no history at all, tracking ends with code 2 and the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                skipView.setVisibility(View.INVISIBLE);
                navigating = false;
                updateCurrentUrl();
                // 埋点记录
                statusTracker.trackAction(3);
                // 返回到前一页面
                webView.goBack();
                if (webView.canGoBack()){
                    // 打开喜欢功能
                    setLikeState(true);
                } else {
                    // 清空历史
                    urlHistory.clear();
                    // 关闭喜欢功能
                    setLikeState(false);
                }
            } else {
                statusTracker.finishTracking(2);
                finishIfGoHome();
                release();
            }
            superResult = true;
        } else {
            superResult = super.onKeyDown(keyCode, event);
        }
        return superResult;
    }
}

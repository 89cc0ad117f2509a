package com.fc.zhuanke.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.fc.zhuanke.base.ZKBaseActivity;
import com.fc.zhuanke.ui.LargeTaskDetailActivity;
import com.fc.zhuanke.utils.ActivityNav;
import com.tbs.jsbridge.f;
import com.tencent.smtt.sdk.WebView;

/**
 * 页面内的网页: 加载开始/结束、标题、长按图片交给所在页面; 网页经 window.zhuanke 发起分享
 * (share(json), 结果以 zkShareResult(json) 回传)、设定刷新间隔 (setRefresh(秒))、打开巨额任务
 * (jump(json), 见 tagJsJump) 和检查更新 (checkUpdate())
 */
public class ViewWebNew extends FrameLayout {
    private final WebView webView;
    private ZKBaseActivity activity;

    public ViewWebNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context, null);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadPage(final ZKBaseActivity activity, String url, int cacheMode) {
        this.activity = activity;
        activity.setWebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(cacheMode);
        webView.addJavascriptInterface(new Bridge(), "zhuanke");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                activity.onTaskStart();
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                activity.onTaskEnd();
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
                    String failingUrl) {
                activity.onLoadFailed();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                activity.onTitleChanged(title);
            }
        });
        webView.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                return activity.onWebImageLongClick(webView.getHitTestResult());
            }
        });
        webView.loadUrl(url);
    }

    public void reload() {
        webView.reload();
    }

    public void resume() {
        webView.onResume();
    }

    public void pause() {
        webView.onPause();
    }

    public void evaluate(String js) {
        webView.evaluateJavascript(js, null);
    }

    /** 返回键: 网页能后退时后退, 否则交给页面 */
    public void onBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (activity != null) {
            activity.onRefresh();
        }
    }

    public void release() {
        removeView(webView);
        webView.destroy();
    }

    private class Bridge {
        @JavascriptInterface
        public void share(final String json) {
            post(new Runnable() {
                public void run() {
                    activity.startShare(json, new f() {
                        public void a(String data) {
                            evaluate("zkShareResult(" + data + ")");
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void jump(final String json) {
            post(new Runnable() {
                public void run() {
                    Bundle extras = new Bundle();
                    extras.putString("data", json);
                    ActivityNav.open(activity, LargeTaskDetailActivity.class, extras);
                }
            });
        }

        @JavascriptInterface
        public void checkUpdate() {
            post(new Runnable() {
                public void run() {
                    activity.checkForUpdate();
                }
            });
        }

        @JavascriptInterface
        public void setRefresh(final int seconds) {
            post(new Runnable() {
                public void run() {
                    activity.onStatusChanged(seconds);
                }
            });
        }
    }
}

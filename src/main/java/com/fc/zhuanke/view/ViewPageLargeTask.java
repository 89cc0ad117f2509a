package com.fc.zhuanke.view;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fc.zhuanke.config.AppConfig;
import com.fc.zhuanke.ui.TaskListActivity;
import com.fclib.image.DownloadCallback;
import com.fclib.image.DownloadRequest;
import com.fclib.image.ImageLoader;

/**
 * 大转盘标签页: 网页, 上面可盖一张活动大图
 */
public class ViewPageLargeTask extends FrameLayout {
    private final ViewWebNew webView;
    private final ImageView hugeView;

    public ViewPageLargeTask(TaskListActivity activity) {
        super(activity);
        webView = new ViewWebNew(activity, null);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        hugeView = new ImageView(activity);
        hugeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        hugeView.setVisibility(GONE);
        hugeView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                resetState();
            }
        });
        addView(hugeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (AppConfig.largeActivity != null && !TextUtils.isEmpty(AppConfig.largeActivity.url)) {
            webView.loadPage(activity, AppConfig.largeActivity.url, WebSettings.LOAD_DEFAULT);
        }
    }

    public void playHuge(String url) {
        ImageLoader.getInstance().load(new DownloadRequest(url, 0, 0, 0, 0), new DownloadCallback() {
            public void onProgress(DownloadRequest request, int percent) {
            }

            public void onSuccess(DownloadRequest request, Bitmap bitmap) {
                hugeView.setImageBitmap(bitmap);
                hugeView.setVisibility(VISIBLE);
            }

            public void onError(DownloadRequest request, int errorCode) {
            }
        });
    }

    /** 收起活动大图 */
    public void resetState() {
        hugeView.setVisibility(GONE);
    }

    public void reload() {
        webView.reload();
    }

    public void release() {
        webView.release();
    }
}

package com.fclib.image;

import android.graphics.Bitmap;

/**
 * 图片下载回调, 在主线程上调用
 */
public interface DownloadCallback {
    void onProgress(DownloadRequest request, int percent);

    void onSuccess(DownloadRequest request, Bitmap bitmap);

    void onError(DownloadRequest request, int errorCode);
}

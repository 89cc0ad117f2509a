package com.fclib.image;

/**
 * 图片请求: type 由调用者自定, 回调时原样带回; width/height 大于 0 时按其缩小解码
 */
public class DownloadRequest {
    public final String url;
    public final int type;
    final int width;
    final int height;

    public DownloadRequest(String url, int type, int width, int height, int flags) {
        this.url = url;
        this.type = type;
        this.width = width;
        this.height = height;
    }
}

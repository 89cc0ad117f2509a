package com.fclib.picViewer;

/**
 * 一张待查看的图片
 */
public class PicItem {
    public String url;
    public int width;
    public int height;
}

package com.fc.zhuanke.model;

/**
 * 网页发起的分享
 */
public class tagShareData {
    public String share_id;
    public int type;
    public String title;
    public String content;
    public String shareUri;
    public String shareImg;
}

package com.fc.zhuanke.model;

/**
 * 示例图
 */
public class tagPic {
    public String Src;
    public int Width;
    public int High;
}

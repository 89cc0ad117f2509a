package com.fc.zhuanke.model;

/**
 * 当天已浏览过的标签
 */
public class tagScanRecord {
    public String localTime;
    public boolean isScanHigh;
    public boolean isScanLarge;
    public boolean isScanSign;
}

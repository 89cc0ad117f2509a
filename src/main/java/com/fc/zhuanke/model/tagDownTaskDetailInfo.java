package com.fc.zhuanke.model;

/**
 * 试玩任务详情(xianshi/info)
 */
public class tagDownTaskDetailInfo {
    public String IDTask;
    public String AppName;
    public String Logo;
    public String Gold;
    public String DoneScore;
    public String Content;
    public String stepTips;
    public String extraTaskTip;
    public String UrlDownload;
    public String CredentialID;
    /** 需试玩的秒数 */
    public int RequestTime;
}

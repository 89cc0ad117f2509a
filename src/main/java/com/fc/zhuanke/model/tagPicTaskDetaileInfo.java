package com.fc.zhuanke.model;

import java.util.List;

/**
 * 简单截图任务详情(jietu/info)
 */
public class tagPicTaskDetaileInfo {
    public String IDTask;
    public String IDJT;
    public String AppName;
    public String Title;
    public String Logo;
    public String Gold;
    public String Content;
    public String UrlDownload;
    public String CredentialID;
    public String NoticeMsg;
    public String HelpUrl;
    public String SubmitTip;
    public int TimeLimit;
    public String ScreenshotsDir;
    public tagPic DemoPic;
    public List<TagModelVersion> limitList;

    /** 适配的机型前缀与系统版本前缀 */
    public static class TagModelVersion {
        public String model;
        public String version;
    }
}

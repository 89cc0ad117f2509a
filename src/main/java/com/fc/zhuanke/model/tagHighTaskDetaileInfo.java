package com.fc.zhuanke.model;

import java.util.List;

/**
 * 高额与应用市场任务详情(gaoe/info)
 */
public class tagHighTaskDetaileInfo {
    public String IDTask;
    public String IDJT;
    public String AppName;
    public String Title;
    public String Logo;
    public String Gold;
    public String DoneScore;
    public String Content;
    public String Tips;
    public String extraTaskTip;
    public String UrlDownload;
    public String CredentialID;
    public String NoticeMsg;
    public String HelpUrl;
    public String SubmitTip;
    public String Toast;
    public String SearchKey;
    public String GoodContent;
    public int OpenTime;
    public int TimeLimit;
    public String ScreenshotsDir;
    public int JTNum;
    public tagPic DemoPic;
    public List<tagPic> DemoPicList;
    public List<tagPicTaskDetaileInfo.TagModelVersion> limitList;
    public Market MarketInfo;

    /** 应用市场: 从 PackageName 的市场下载, JumpDetail 为 1 时直接打开详情页 */
    public static class Market {
        public String PackageName;
        public String DownloadUrl;
        public int JumpDetail;
    }
}

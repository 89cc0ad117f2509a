package com.fc.zhuanke.model;

import java.util.List;

/**
 * 签到任务详情(shendu/info)
 */
public class tagSignTaskDetailInfo {
    public String IDTask;
    public String AppName;
    public String Logo;
    public String Gold;
    public String DoneScore;
    public String finishStep;
    public String UrlDownload;
    public String CredentialID;
    public int RequestTime;
    public List<SignDay> SignDetail;

    /** 一天的签到: State 0 未到, 1 今天, 2 已签 */
    public static class SignDay {
        public String Day;
        public String Gold;
        public int State;
    }
}

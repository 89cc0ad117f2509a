package com.fc.zhuanke.dotask;

/**
 * 正在做的任务: type 1 试玩, 2 签到, 4/5/6 应用市场(下载、下载截图、评论); status 0 进行中, 1 已达成
 */
public class TaskRecord {
    public String taskId;
    public String appName;
    public String gold;
    public String doneScore;
    public int type;
    public int status;
    /** 已使用的秒数 */
    public int usedTime;
    public long startTime;
    /** 已计入 usedTime 的时刻 */
    public long checkedTime;
    /** 需使用的秒数 */
    public int requestTime;
    /** 打开后需停留的秒数(应用市场任务) */
    public int openTime;
    /** 计时的应用包名; 试玩任务不设, 计时 credentialId */
    public String packageName;
    public String credentialId;
}

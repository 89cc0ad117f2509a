package com.fc.zhuanke.model;

/**
 * 各标签的新任务数: ListNum 依次为应用任务两项、大转盘、今日签到、明日签到; Time 为服务端秒数
 */
public class tagTaskListTips {
    public long Time;
    public int[] ListNum;
}

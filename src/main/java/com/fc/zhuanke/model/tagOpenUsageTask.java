package com.fc.zhuanke.model;

/**
 * 开启使用记录授权的奖励任务
 */
public class tagOpenUsageTask {
    public String Tip;
    public String RewardTip;
    public int HasReward;
}

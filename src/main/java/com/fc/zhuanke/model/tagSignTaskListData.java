package com.fc.zhuanke.model;

import java.util.List;

/**
 * 签到任务列表的一页
 */
public class tagSignTaskListData {
    public int curPage;
    public int maxPage;
    public int serverTime;
    public List<tagDoingTask> taskList;
    public tagDoingTask doingTask;
    public tagOpenUsageTask AccessPowerTip;
}

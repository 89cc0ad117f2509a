package com.fc.zhuanke.model;

import java.util.List;

/**
 * 应用任务列表的一页
 */
public class tagHighTaskListData {
    public int curPage;
    public int maxPage;
    public List<tagDoingTask> taskList;
    public tagDoingTask doingTask;
    public tagOpenUsageTask AccessPowerTip;
}

package com.fc.zhuanke.view;

import com.fc.zhuanke.model.tagSignTaskListData;
import com.fc.zhuanke.ui.TaskListActivity;

/**
 * 签到任务标签页
 */
public class ViewPageSignTask extends TaskListPage {
    public ViewPageSignTask(TaskListActivity activity) {
        super(activity, 2);
    }

    @Override
    void loadPage(int page, boolean fresh) {
        activity.loadSignTasks(page, fresh);
    }

    public void setListdata(tagSignTaskListData data) {
        setPage(data.curPage, data.maxPage, data.taskList);
    }
}

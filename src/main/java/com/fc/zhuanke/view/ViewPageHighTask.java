package com.fc.zhuanke.view;

import com.fc.zhuanke.model.tagHighTaskListData;
import com.fc.zhuanke.ui.TaskListActivity;

/**
 * 应用任务标签页
 */
public class ViewPageHighTask extends TaskListPage {
    public ViewPageHighTask(TaskListActivity activity) {
        super(activity, 0);
    }

    @Override
    void loadPage(int page, boolean fresh) {
        activity.loadAppTasks(page, fresh);
    }

    public void setListdata(tagHighTaskListData data) {
        setPage(data.curPage, data.maxPage, data.taskList);
    }
}

package com.fc.zhuanke.view;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fc.zhuanke.R;
import com.fc.zhuanke.model.tagDoingTask;
import com.fc.zhuanke.ui.TaskListActivity;
import com.fclib.image.DownloadCallback;
import com.fclib.image.DownloadRequest;
import com.fclib.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 任务列表的一页: 分页加载, 点击任务时先看有没有进行中的其他任务
 */
abstract class TaskListPage extends FrameLayout {
    final TaskListActivity activity;
    private final int tab;
    private final ListView listView;
    private final View loadingView;
    private final TextView emptyView;
    private final List<tagDoingTask> tasks = new ArrayList<tagDoingTask>();
    private final Set<String> reviewing = new HashSet<String>();
    private final TaskAdapter adapter = new TaskAdapter();
    private int curPage;
    private int maxPage;
    private boolean loadingMore;

    TaskListPage(TaskListActivity activity, int tab) {
        super(activity);
        this.activity = activity;
        this.tab = tab;
        LayoutInflater.from(activity).inflate(R.layout.view_page_tasks, this);
        listView = (ListView) findViewById(R.id.taskList);
        loadingView = findViewById(R.id.taskLoading);
        emptyView = (TextView) findViewById(R.id.taskEmpty);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onTaskClick(tasks.get(position));
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (total > 0 && first + visible >= total && !loadingMore && curPage < maxPage) {
                    loadingMore = true;
                    loadPage(curPage + 1, false);
                }
            }
        });
    }

    /** 请求第 page 页; fresh 时从第 1 页重新加载 */
    abstract void loadPage(int page, boolean fresh);

    private void onTaskClick(tagDoingTask task) {
        tagDoingTask doing = activity.getSaveDirectory();
        if (doing != null && !doing.id.equals(task.id)) {
            activity.showTaskDialog(tab, doing);
        } else {
            activity.openTaskDetail(task);
        }
    }

    void setPage(int page, int max, List<tagDoingTask> list) {
        loadingMore = false;
        loadingView.setVisibility(GONE);
        if (page <= 1) {
            tasks.clear();
        }
        curPage = page;
        maxPage = max;
        if (list != null) {
            tasks.addAll(list);
        }
        emptyView.setVisibility(tasks.isEmpty() ? VISIBLE : GONE);
        adapter.notifyDataSetChanged();
    }

    public void showLoading() {
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    public void onLoadMoreFailed() {
        loadingMore = false;
        loadingView.setVisibility(GONE);
    }

    public void removeTask(String id) {
        for (Iterator<tagDoingTask> it = tasks.iterator(); it.hasNext(); ) {
            if (it.next().id.equals(id)) {
                it.remove();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** 截图已提交, 任务进入审核 */
    public void activateTask(String id) {
        reviewing.add(id);
        adapter.notifyDataSetChanged();
    }

    public void onGiveUp() {
        showLoading();
        loadPage(1, true);
    }

    /** force 时重新加载第 1 页, 否则只重绘 */
    public void refresh(boolean force, boolean showLoading) {
        if (force) {
            if (showLoading) {
                showLoading();
            }
            loadPage(1, true);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void setNoDataVisible() {
        loadingView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
    }

    public void release() {
        tasks.clear();
        adapter.notifyDataSetChanged();
    }

    private class TaskAdapter extends BaseAdapter {
        public int getCount() {
            return tasks.size();
        }

        public Object getItem(int position) {
            return tasks.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_task, parent, false);
            }
            tagDoingTask task = tasks.get(position);
            ((TextView) view.findViewById(R.id.taskName)).setText(
                    task.Title != null ? task.Title : task.AppName);
            ((TextView) view.findViewById(R.id.taskGold)).setText("+" + task.Gold + "元");
            ((TextView) view.findViewById(R.id.taskState)).setText(reviewing.contains(task.id)
                    ? R.string.task_reviewing : R.string.task_start);
            final ImageView icon = (ImageView) view.findViewById(R.id.taskIcon);
            icon.setTag(task.Logo);
            icon.setImageResource(R.drawable.ic_task_default);
            ImageLoader.getInstance().load(new DownloadRequest(task.Logo, 0, 0, 0, 0), new DownloadCallback() {
                public void onProgress(DownloadRequest request, int percent) {
                }

                public void onSuccess(DownloadRequest request, Bitmap bitmap) {
                    if (request.url.equals(icon.getTag())) {
                        icon.setImageBitmap(bitmap);
                    }
                }

                public void onError(DownloadRequest request, int errorCode) {
                }
            });
            return view;
        }
    }
}

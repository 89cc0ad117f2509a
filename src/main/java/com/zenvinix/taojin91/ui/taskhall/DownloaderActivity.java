/*
 * Shows apps in three sections by the state of each app's download task, after gathering the app
 * set into the shared DM.tempData. onCreate registers the activity with RequestManager and wires
 * up the list, and each onResume calls refreshLists. That either builds the sections at once or
 * starts a chain of paged requests, and each reply reaches onResult, which sends the next request
 * or starts the build. The build asks DownloadManager for each app's state, orders each section by
 * the wait queue or by a list kept in SettingStore, and hands the sections to the adapter. Apps
 * are merged by AppId, so an app found on several pages or in both sources appears once.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagAppItem;
import com.zenvinix.taojin91.data.tagTaskAppData;
import com.zenvinix.taojin91.data.tagTaskAppData.tagTaskAppDataApps;
import com.zenvinix.taojin91.data.tagTaskJoinListData;
import com.zenvinix.taojin91.data.tagTaskJoinListData.tagTaskJoinListItem;
import com.zenvinix.taojin91.download.DownloadManager;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.AppMonitor;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builds the unfinished, downloaded and finished lists from `DM.tempData`. When that is empty, it
 * first pages through recommended tasks (request 11), then joined tasks (request 18), collecting
 * apps before building the lists.
 */
public class DownloaderActivity extends BaseActivity implements ResultCallback {
    // UI controls
    private ViewTitle titleBar;

    /**
     * Receives the non-empty sections in a fixed order: unfinished, then downloaded, then
     * finished.
     */
    private DownloadListAdapter adapter;

    /**
     * The three section lists are cleared on each refresh. The sort methods may replace these
     * references with new lists, so other code should not hold on to them.
     */
    private List<tagAppItem> unfinishedApps = new ArrayList<tagAppItem>();
    private List<tagAppItem> downloadedApps = new ArrayList<tagAppItem>();
    private List<tagAppItem> finishedApps = new ArrayList<tagAppItem>();

    /**
     * Hidden when the activity is created, and shown by loadAppLists only when all three sections
     * come out empty.
     */
    private RelativeLayout emptyView;

    private ListView listView;

    /**
     * Request list data
     * 
     * 
     * @param isJoin
     * @param pageNum
     */
    private void requestApps(int isJoin, int pageNum) {
        // isJoin 0 sends request id 11 to GetApps1, and any other value sends id 18 to GetApps2.
        // Both carry the sid from AppConfig.nickName and the page number as strings. The reply
        // arrives in onResult under the same id.
        String sid = AppConfig.nickName;
        Map<String, String> nparams = new HashMap<String, String>();
        nparams.put("sid", sid);
        nparams.put("PageNum", Integer.toString(pageNum));
        nparams.put("Join", new StringBuilder(String.valueOf(isJoin)).toString());
        if (isJoin == 0) {
            RequestManager.getInstance().requestInActivityForced(DownloaderActivity.this, 11, "c=GoldWashingUI&m=GetApps1", nparams);
        } else {
            RequestManager.getInstance().requestInActivityForced(DownloaderActivity.this, 18, "c=GoldWashingUI&m=GetApps2", nparams);
        }
    }

    /**
     * fill data into a temp buffer
     * 
     * @param appItem
     */
    private static void collectApp(tagTaskAppDataApps appItem) {
        // Only TaskType 1 items are kept. An AppId already in DM.tempData is skipped after a
        // linear scan. For example, with id 5 already held, a second item with AppId 5 adds
        // nothing.
        if (appItem.TaskType == 1) {
            boolean isAppExist = false;
            int nNum = DM.tempData.size();
            for (int i = 0; i < nNum; ++i) {
                tagAppItem apkInfo = DM.tempData.get(i);
                if (apkInfo.AppId == appItem.AppId) {
                    isAppExist = true;
                    break;
                }
            }
            if (!isAppExist) {
                tagAppItem newItem = new tagAppItem();
                newItem.AppBao = appItem.AppBao;
                newItem.AppIcon = appItem.AppIcon;
                newItem.AppId = appItem.AppId;
                newItem.AppName = appItem.AppName;
                newItem.AppUrl = appItem.AppUrl;
                DM.tempData.add(newItem);
            }
        }
    }

    /**
     * 收集已参与任务并添加到内存
     * 
     * @param joinedItem
     *            已参与的某个任务项
     */
    private static void collectJoinedApp(tagTaskJoinListItem joinedItem) {
        // Keeps every TaskType except 2, using the same AppId check and the same five copied
        // fields as collectApp.
        if (joinedItem.TaskType != 2) {
            boolean isAppExist = false;
            int nNum = DM.tempData.size();
            for (int i = 0; i < nNum; ++i) {
                tagAppItem existItem = DM.tempData.get(i);
                if (existItem.AppId == joinedItem.AppId) {
                    isAppExist = true;
                    break;
                }
            }
            if (!isAppExist) {
                tagAppItem newItem = new tagAppItem();
                newItem.AppBao = joinedItem.AppBao;
                newItem.AppIcon = joinedItem.AppIcon;
                newItem.AppId = joinedItem.AppId;
                newItem.AppName = joinedItem.AppName;
                newItem.AppUrl = joinedItem.AppUrl;
                DM.tempData.add(newItem);
            }
        }
    }

    /**
     * Builds the sections only when DM.tempData has apps. On either path it ends with stopLoading,
     * so the loading state is closed even when nothing is built.
     */
    private void loadAppLists() {
        // 处理本界面的三个列表
        if (DM.tempData.size() > 0) {
            // The flag is static and this code never sets it back to false. So the stale-task
            // removal and the run-list pruning run only the first time any instance gets here.
            if (!tempListLoaded) {
                tempListLoaded = true;
                AppMonitor.getInstance().removeStaleTasks();

                // 运行列表检查
                String runList2 = SettingStore.getInstance().getString2("runListStr", "");
                if (!TextUtils.isEmpty(runList2) && DM.tempData.size() != 0) {
                    // Prunes runListStr to ids still in DM.tempData and keeps their order. For
                    // example, "3,9,4," with apps 3 and 4 held becomes "3,4,". The trailing empty
                    // entry from split is dropped, but any non-numeric entry makes Integer.valueOf
                    // throw.
                    String[] runAppIds = runList2.split(",");
                    String runAppId = "";
                    for (String str2 : runAppIds) {
                        int rid = Integer.valueOf(str2);
                        int nNum = DM.tempData.size();
                        for (int i = 0; i < nNum; ++i) {
                            tagAppItem existApp = DM.tempData.get(i);
                            if (rid == existApp.AppId) {
                                runAppId += rid + ",";
                                break;
                            }
                        }
                    }
                    SettingStore.getInstance().putString("runListStr", runAppId);
                }
            }

            for (tagAppItem kv : DM.tempData) {
                // getOrCreateTask makes sure every app has a task before its state is read. The
                // state is kept in dealStatus, and appStatus 1, 2 or 3 records the section the app
                // joins.
                int state = DownloadManager.getInstance().getOrCreateTask(kv.AppId, kv.AppBao, kv.AppUrl).checkStatus();
                kv.dealStatus = state;
                // States 2, 6 and 7 go to unfinished. States 3 and 4 go to downloaded. State 5 goes
                // to finished. Any other state is in no list.
                switch (state) {
                case 2:
                    kv.appStatus = 1;
                    unfinishedApps.add(kv);
                    break;

                case 3:
                case 4:
                    kv.appStatus = 2;
                    downloadedApps.add(kv);
                    // Drops the app from the manager's wait queue, which sortUnfinishedApps reads
                    // to order the unfinished section.
                    DownloadManager.getInstance().removeWaiting(kv.AppId);
                    break;

                case 5: // 下载完成
                    kv.appStatus = 3;
                    finishedApps.add(kv);
                    String appStr = new StringBuilder(String.valueOf(kv.AppId)).append(",").toString();
                    String downokStr = SettingStore.getInstance().getString2("downokListStr", "");
                    if (!TextUtils.isEmpty(downokStr) && downokStr.contains(appStr)) {
                        // Removes this id's entry from downokListStr. For example, "12,5," with
                        // appStr "5," becomes ",12,5,", then ",12,", then "12,". The leading comma
                        // stops "5," from matching inside "15,": contains() is true there, but the
                        // replace changes nothing.
                        String logStr2 = ("," + downokStr).replace("," + appStr, ",").substring(1);
                        SettingStore.getInstance().putString("downokListStr", logStr2);
                    }
                    DownloadManager.getInstance().removeWaiting(kv.AppId);
                    break;

                case 6:
                case 7:
                    kv.appStatus = 1;
                    unfinishedApps.add(kv);
                    break;
                }
            }

            int unfinishedCount = unfinishedApps.size();
            int downloadedCount = downloadedApps.size();
            int finishCount = finishedApps.size();

            // The items are the same objects held in DM.tempData across refreshes. So each section
            // marks its first item as the header and clears the flag on the rest, which drops
            // marks left by an earlier build.
            if (unfinishedCount > 0) {
                // 其他下载/安装列表数据排序（根据Download manager的下载等待队列）
                sortUnfinishedApps();

                // 设置等待列表中的显示标题
                unfinishedApps.get(0).isHeader = true;
                for (int n = 1; n < unfinishedCount; ++n) {
                    unfinishedApps.get(n).isHeader = false;
                }
                // 刷新等待列表的adapter
                adapter.addItems(unfinishedApps);
            }

            if (downloadedCount > 0) {
                // 正在下载列表数据排序（根据下载完成列表顺序）
                sortDownloadedApps();

                // 设置下载中列表中的显示标题
                downloadedApps.get(0).isHeader = true;
                for (int n = 1; n < downloadedCount; ++n) {
                    downloadedApps.get(n).isHeader = false;
                }
                // 刷新下载中列表的adapter
                adapter.addItems(downloadedApps);
            }

            if (finishCount > 0) {
                // 任务完成列表数据排序（根据运行列表顺序）
                sortFinishedApps();

                // 设置下载完成列表中的显示标题
                finishedApps.get(0).isHeader = true;
                for (int n = 1; n < finishCount; ++n) {
                    finishedApps.get(n).isHeader = false;
                }
                // 刷新下载后列表的adapter
                adapter.addItems(finishedApps);
            }

            // 如果所有列表皆为空则显示空视图
            if (unfinishedCount == 0 && downloadedCount == 0 && finishCount == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }

            adapter.notifyDataSetChanged(); // 通知刷新列表
        }

        // Reached both after a build and when DM.tempData is empty.
        stopLoading();
    }

    /**
     * Puts unfinished apps in the manager's wait-queue order, then appends the rest in their current
     * order. For example, queue [7,3] and unfinished [3,5,7] give [7,3,5]. An empty queue leaves the
     * order unchanged.
     */
    private void sortUnfinishedApps() {
        // 获取DownloadManager的等待下载队列(列表）
        ArrayList<Integer> waitQueue = DownloadManager.getInstance().getWaitQueue();
        // An empty wait queue skips the reorder entirely.
        int queueSize = waitQueue.size();
        if (queueSize > 0) {
            // 新建列表进行排序（临时的、非成员变量）
            List<tagAppItem> sortApps = new ArrayList<tagAppItem>();
            // 根据等待队列的appId顺序
            for (int i = 0; i < queueSize; ++i) {
                int appId = waitQueue.get(i);
                // 检测'等待列表'中有没有该应用
                int num = unfinishedApps.size();
                for (int wi = 0; wi < num; ++wi) {
                    tagAppItem waitItem = unfinishedApps.get(wi);
                    if (waitItem.AppId == appId) {
                        sortApps.add(waitItem);
                        // Removing at wi and breaking at once keeps the index loop valid. Only the
                        // first item with a matching AppId moves for each queued id.
                        unfinishedApps.remove(wi);
                        break;
                    }
                }
            }

            // 添加剩下的
            if (unfinishedApps.size() > 0) {
                sortApps.addAll(unfinishedApps);
            }

            // 现有列表清空并重新赋值
            unfinishedApps.clear();
            // Replaces the list reference, so later code in loadAppLists sees the new order.
            unfinishedApps = sortApps;
        }
    }

    /**
     * Same reordering as `sortUnfinishedApps`, keyed on the ids in `downokListStr`. An empty string
     * leaves the order unchanged. A non-numeric entry makes `Integer.valueOf` throw.
     */
    private void sortDownloadedApps() {
        // 获取'下载完成'列表数据
        String clickList = SettingStore.getInstance().getString2("downokListStr", "");
        if (!TextUtils.isEmpty(clickList)) {
            String[] appIds = clickList.split(",");
            int appLength = appIds.length;

            // 新建列表进行排序（临时的、非成员变量）
            List<tagAppItem> sortApps = new ArrayList<tagAppItem>();
            // 根据'下载完成'列表的顺序
            int clickIndex = 0;
            for (int i = 0; i < appLength; ++i) {
                // For example, "8,2," with downloaded apps [2,5,8] gives [8,2,5]. The state-5
                // branch above has already removed finished apps from this string.
                clickIndex = Integer.valueOf(appIds[i]);
                // 检测'下载中列表'中有没有该应用
                int num = downloadedApps.size();
                for (int wi = 0; wi < num; ++wi) {
                    tagAppItem downloadedItem = downloadedApps.get(wi);
                    if (downloadedItem.AppId == clickIndex) {
                        sortApps.add(downloadedItem);
                        downloadedApps.remove(wi);
                        break;
                    }
                }
            }

            // 添加剩下的
            if (downloadedApps.size() > 0) {
                sortApps.addAll(downloadedApps);
            }

            // 现有列表清空并重新赋值
            downloadedApps.clear();
            downloadedApps = sortApps;
        }
    }

    /**
     * Same reordering as sortUnfinishedApps, keyed on the ids in runListStr, which loadAppLists
     * pruned to known apps on its first run. An empty string leaves the order unchanged, and a
     * non-numeric entry makes Integer.valueOf throw.
     */
    private void sortFinishedApps() {
        // 获取运行列表数据
        String clickList = SettingStore.getInstance().getString2("runListStr", "");
        if (!TextUtils.isEmpty(clickList)) {
            String[] appIds = clickList.split(",");
            int appLength = appIds.length;

            // 新建列表进行排序（临时的、非成员变量）
            List<tagAppItem> sortApps = new ArrayList<tagAppItem>();
            // 根据运行列表的顺序
            int clickIndex = 0;
            for (int i = 0; i < appLength; ++i) {
                clickIndex = Integer.valueOf(appIds[i]);
                // 检测'完成列表'中有没有该应用
                int num = finishedApps.size();
                for (int wi = 0; wi < num; ++wi) {
                    tagAppItem downloadingItem = finishedApps.get(wi);
                    if (downloadingItem.AppId == clickIndex) {
                        sortApps.add(downloadingItem);
                        finishedApps.remove(wi);
                        break;
                    }
                }
            }

            // 添加剩下的
            if (finishedApps.size() > 0) {
                sortApps.addAll(finishedApps);
            }

            // 现有列表清空并重新赋值
            finishedApps.clear();
            finishedApps = sortApps;
        }
    }

    private void loadJoinedPages() {
        // Fetching goes on while the cached joined pages fall short of the total, or while the
        // total is still 0. In that case the cached joinList is collected and page currentPage + 1
        // is requested, and onResult case 18 continues the chain. Otherwise the cache is collected
        // and the sections are built.
        if (JoinListAdapter.totalPage != JoinListAdapter.currentPage || JoinListAdapter.totalPage == 0) {
            // 处理已参与列表的历史数据
            for (tagTaskJoinListItem joinedApp : JoinListAdapter.joinList) {
                collectJoinedApp(joinedApp);
            }
            requestApps(1, JoinListAdapter.currentPage + 1);
        } else {
            // 处理已参与列表的历史数据
            if (JoinListAdapter.joinList != null && JoinListAdapter.joinList.size() > 0) {
                for (tagTaskJoinListItem joinedApp : JoinListAdapter.joinList) {
                    collectJoinedApp(joinedApp);
                }
            }
            loadAppLists();
        }
    }

    /**
     * Static, so it outlives any single activity instance.
     */
    private static boolean tempListLoaded = false;

    /**
     * 处理本页面的下载列表数据（刷新）
     */
    public void refreshLists() {
        // The adapter and all three sections are emptied first, so the refresh that runs on every
        // resume does not add items twice.
        adapter.cancelAndClear();
        unfinishedApps.clear();
        downloadedApps.clear();
        finishedApps.clear();

        if (DM.tempData.size() > 0) {
            loadAppLists();
        } else {
            // Uses the same page test as loadJoinedPages, applied to the recommended-task cache in
            // TaskHallAdapter. Either branch ends up reaching loadJoinedPages.
            if (TaskHallAdapter.maxPage != TaskHallAdapter.curPage || TaskHallAdapter.maxPage == 0) {
                // 处理推荐列表的历史数据
                for (tagTaskAppDataApps appItem : TaskHallAdapter.apps) {
                    collectApp(appItem);
                }
                // 请求新数据
                requestApps(0, TaskHallAdapter.curPage + 1);
            } else {
                // 处理推荐列表的历史数据
                if (TaskHallAdapter.apps != null && TaskHallAdapter.apps.size() > 0) {
                    for (tagTaskAppDataApps appItem : TaskHallAdapter.apps) {
                        collectApp(appItem);
                    }
                }
                loadJoinedPages();
            }
        }
    }

    @Override
    public void onResult(int taskId, int errorCode, Object errorInfo) {
        // errorInfo carries the reply body as a JSONObject and is parsed into the data class for
        // each id. A reply that fails to parse ends the chain without a build.
        switch (taskId) {
        case 11:// 请求任务大厅数据返回
            tagTaskAppData appData = Utils.fromJson((JSONObject) errorInfo, tagTaskAppData.class);
            if (appData != null) {
                // 协议是否为请求推荐任务
                String taskTypeStr = appData.Join;
                // Only replies whose Join is "0" are handled here. For example, MaxPage 3 with
                // CurPage 1 requests page 2, and CurPage 3 moves on to the joined tasks.
                if (taskTypeStr.equals("0")) {
                    if (appData.Apps != null && appData.Apps.size() > 0) {
                        // 收集数据
                        for (tagTaskAppDataApps appItem : appData.Apps) {
                            collectApp(appItem);
                        }

                        // 还有下一页则继续请求
                        if (appData.MaxPage > appData.CurPage) {
                            // 请求新数据
                            requestApps(0, appData.CurPage + 1);
                        } else {
                            // 开始处理已参与的任务
                            loadJoinedPages();
                        }
                    } else {
                        // 无推荐任务，开始处理已参与的任务
                        loadJoinedPages();
                    }
                }
            }
            break;

        case 18:// 请求已参与任务数据返回
            tagTaskJoinListData appData2 = Utils.fromJson((JSONObject) errorInfo, tagTaskJoinListData.class);
            if (appData2 != null) {
                // 储存对象
                DM.joinAppData.MaxPage = appData2.MaxPage;
                DM.joinAppData.CurPage = appData2.CurPage;
                if (DM.joinAppData.Apps == null) {
                    DM.joinAppData.Apps = appData2.Apps;
                } else if (appData2.Apps != null) {
                    DM.joinAppData.Apps.addAll(appData2.Apps);
                }

                if (appData2.Apps != null && appData2.Apps.size() > 0) {
                    // 收集数据
                    for (tagTaskJoinListItem appItem : appData2.Apps) {
                        collectJoinedApp(appItem);
                    }

                    // 还有下一页则继续请求
                    if (appData2.MaxPage > appData2.CurPage) {
                        // 请求新数据
                        requestApps(1, appData2.CurPage + 1);
                    } else {
                        // 处理下载列表
                        loadAppLists();
                    }
                } else {
                    // 处理下载列表
                    loadAppLists();
                }
            }
            break;

        default:
            break;
        }
    }

    /**
     * These counts reflect the latest build. They read 0 while a request chain started by
     * refreshLists is still running.
     */
    public int getUnfinishedCount() {
        return unfinishedApps.size();
    }

    public int getDownloadedCount() {
        return downloadedApps.size();
    }

    @Override
    public void release() {
        // Undoes the addCallback made in onCreate, then closes the activity with its exit
        // animation.
        RequestManager.getInstance().removeCallback(this);
        ActivityNavigator.finishWithAnim(this);
    }

    public int getFinishedCount() {
        return finishedApps.size();
    }

    /**
     * Called when the activity is first created. This is where you should do all of your normal static set up: create views, bind data to
     * lists, and so on. This method is passed a Bundle object containing the activity's previous state, if that state was captured. Always
     * followed by onStart().
     * 
     * @param savedInstanceState
     *            The previous state bundle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The callback is registered and the adapter and emptyView are created here. Android runs
        // onResume after onCreate, so they exist before refreshLists first uses them.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_downloader);

        // 添加回调管理
        RequestManager.getInstance().addCallback(this);

        // 初始化控件和数据
        titleBar = (ViewTitle) findViewById(R.id.downloaderTitleBar);
        titleBar.setData(this, "下载/安装");

        // 填充列表
        listView = (ListView) findViewById(R.id.downloaderList);
        adapter = new DownloadListAdapter(this);
        listView.setAdapter(adapter);
        emptyView = (RelativeLayout) findViewById(R.id.downloaderEmptyView);
        // 初始化时隐藏空View
        emptyView.setVisibility(View.GONE);
    }

    /**
     * The back key leaves the page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed through `release` so the callback is removed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            release();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When the activity resumed, we refresh the data
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The sections are rebuilt every time the activity comes back to the front.
        refreshLists();
    }
}

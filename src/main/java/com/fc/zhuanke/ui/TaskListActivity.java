/*
 * Hosts a three-page task list (pager items 0, 1 and 2) and keeps its tab badges, list loading and
 * usage-access prompt in step. Choosing a page goes through onPageSelected into onTabSelected,
 * which marks that page as viewed today in a scan record saved to SharedPreferences, and into
 * loadTabIfStale, which fetches page 0 or 2 again once its last load has expired. Badge counts
 * come from a task_num request; the result is cached for the day and drawn by refreshRedTips.
 * EventBus task events and the give-up dialog clear the in-progress task, switch pages and reload
 * lists. onResume finishes any refresh left pending while the user was on another screen.
 */
package com.fc.zhuanke.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fc.zhuanke.R;
import com.fc.zhuanke.api.ApiConfig;
import com.fc.zhuanke.base.ZKBaseActivity;
import com.fc.zhuanke.config.AppConfig;
import com.fc.zhuanke.dotask.DoTaskManager;
import com.fc.zhuanke.model.tagDoingTask;
import com.fc.zhuanke.model.tagHighTaskListData;
import com.fc.zhuanke.model.tagOpenUsageTask;
import com.fc.zhuanke.model.tagScanRecord;
import com.fc.zhuanke.model.tagSignTaskListData;
import com.fc.zhuanke.model.tagTaskListTips;
import com.fc.zhuanke.ui.high.HighPicTaskGalleryAty;
import com.fc.zhuanke.ui.high.HighPicTaskWebGalleryAty;
import com.fc.zhuanke.ui.high.HighPicTaskWebShotAty;
import com.fc.zhuanke.ui.high.HighTaskInforActivity;
import com.fc.zhuanke.ui.market.PlatformCommentJTAty;
import com.fc.zhuanke.ui.market.PlatformDownAty;
import com.fc.zhuanke.ui.market.PlatformDownJTAty;
import com.fc.zhuanke.utils.ActivityNav;
import com.fc.zhuanke.utils.DateUtil;
import com.fc.zhuanke.utils.JsonUtils;
import com.fc.zhuanke.utils.RootUtils;
import com.fc.zhuanke.utils.SpHelper;
import com.fc.zhuanke.view.CustomViewPager;
import com.fc.zhuanke.view.DialogBuilder;
import com.fc.zhuanke.view.DialogListener;
import com.fc.zhuanke.view.TabSelectListener;
import com.fc.zhuanke.view.ViewHeaderReqUsage;
import com.fc.zhuanke.view.ViewPageHighTask;
import com.fc.zhuanke.view.ViewPageLargeTask;
import com.fc.zhuanke.view.ViewPageSignTask;
import com.fc.zhuanke.view.ViewPagerTitle;
import com.fc.zhuanke.view.ViewTitle;
import com.fc.zhuanke.view.ViewUsageGuide;
import com.fclib.event.EventBus;
import com.fclib.event.EventListener;
import com.fclib.http.HttpCallback;
import com.fclib.http.HttpClient;
import com.fclib.http.RequestParams;
import com.fclib.picViewer.ViewPageAdapter;
import com.fclib.util.FileUtils;
import com.fclib.util.LogUtil;
import com.fclib.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself on the EventBus in initContent and unregisters in onRefresh, so onEvent only
 * receives task events while the screen is open.
 */
public class TaskListActivity extends ZKBaseActivity implements EventListener {
    /**
     * Static, so the value is shared by every instance; initWidgets resets it from each launching
     * intent, and initContent uses the custom background only when it is positive.
     */
    public static int titleBg = 0;
    /**
     * Created in initContent on the thread that builds the views, so anything posted to it runs on
     * the UI thread.
     */
    public Handler uiHandler;

    private ViewTitle titleBar;
    private CustomViewPager viewPager;
    private ViewPagerTitle pageTitle;
    /**
     * Holds the three page views in pager order: index 0 is highTaskPage, 1 is largeTaskPage, 2 is
     * signTaskPage. Every tab index in this class follows that order.
     */
    private ArrayList pageViews;
    ViewPageSignTask signTaskPage;
    private ViewPageLargeTask largeTaskPage;
    ViewPageHighTask highTaskPage;
    private ViewHeaderReqUsage usageHeader;//使用记录 顶部显示
    private ViewUsageGuide usageGuide;
    private RelativeLayout toastLayout;

    private RelativeLayout largeLayout;
    private ImageView hbIconView;

    /**
     * Per-tab flag, indexed like pageViews. A 1 makes loadTabIfStale skip the fetch until the
     * entry expires.
     */
    private int[] tabLoaded = {0, 0, 0};
    /**
     * Per-tab time of the last successful load, in milliseconds. The initial 0 makes the first age
     * check in loadTabIfStale exceed any expiry, so the first visit always loads.
     */
    public long[] tabLoadTime = {0, 0, 0};

    private tagScanRecord scanRecord;//本地浏览记录
    tagTaskListTips taskTips;

    private int initialTab = 0;//0-应用 1-大转盘 2-神度

    /**
     * Last usage-access prompt returned by a list response. It is reused whenever the header is
     * shown again, and it is the object that reportUsageStat marks rewarded.
     */
    private tagOpenUsageTask pendingUsageTask;//开启使用记录任务

    /**
     * Set by onEvent when a task finishes. onResume consumes it on tab 0 or 2 and asks that page
     * for a full refresh instead of a light one.
     */
    private boolean needsRefresh;//每次完成任务之后 需要刷新

    tagDoingTask doingTask;//进行中的任务

    /**
     * Set by showNetVerify before it opens the system settings. onResume clears it on return and
     * checks whether access was granted.
     */
    private boolean awaitingUsageAccessCheck;//等待检测使用记录授权

    /**
     * Mirrors the last onNetworkChanged value. onResume only reloads the large page while it is
     * true and clears it once checked.
     */
    private boolean awaitingLargeRefresh;//大转盘刷新

    /**
     * Time in milliseconds when onStatusChanged last delivered an interval. onResume measures the
     * elapsed time from here.
     */
    private long largeRefreshTime;//大转盘 刷新时间

    /**
     * Copied from the sign-list response and returned to callers through showSaveFailed.
     */
    int serverTime = 0;

    /**
     * Reads the launch options. For "disIndex", a value of "1" opens on tab 1, while "5" is above
     * 2 and falls back to tab 0. "titleBg" is kept in the static titleBg, and an absent value
     * resets it to 0 so a previous launch's background is not carried over.
     */
    @Override
    protected void initWidgets() {
        if (getIntent() != null) {
            String disIndex = getIntent().getStringExtra("disIndex");
            if (TextUtils.isEmpty(disIndex)) {
                initialTab = 0;
            } else {
                initialTab = Integer.valueOf(disIndex);
                if (initialTab > 2) {
                    initialTab = 0;
                }
            }
            String strBg = getIntent().getStringExtra("titleBg");
            if (!TextUtils.isEmpty(strBg)) {
                titleBg = Integer.valueOf(strBg);
            } else {
                titleBg = 0;
            }
        }
    }

    @TargetApi(9)
    @Override
    protected void initContent(Bundle arg0) {
        setContentView(R.layout.activity_tasklist);
        // Registration has to happen before any task event can arrive. It is paired with
        // unregister in onRefresh.
        EventBus.getInstance().register(this);
        titleBar = (ViewTitle) findViewById(R.id.title);
        titleBar.init(this, R.string.task_title);

        // A positive titleBg from the intent replaces the default title colour resource.
        if (titleBg > 0) {
            titleBar.setTitleBg(titleBg);
        } else {
            titleBar.setBgColor(R.color.title_bg);
        }

        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        pageTitle = (ViewPagerTitle) findViewById(R.id.pageTitle);

        pageTitle.setData(new TabSelectListener() {
            @Override
            public void onSelect(int position) {
                super.onSelect(position);
                selectTab(position);
            }
        }, new int[]{R.string.page_title_app, R.string.page_title_large, R.string.page_title_sign});

        // The add order below fixes the tab indices that every switch and array in the class
        // relies on.
        highTaskPage = new ViewPageHighTask(this);
        largeTaskPage = new ViewPageLargeTask(this);
        signTaskPage = new ViewPageSignTask(this);
        pageViews = new ArrayList();
        pageViews.add(highTaskPage);
        pageViews.add(largeTaskPage);
        pageViews.add(signTaskPage);
        viewPager.setAdapter(new ViewPageAdapter(pageViews));
        // Each page change, whether by swipe or by selectTab, first updates the scan flags and
        // badges, then loads the page if its data is stale.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageScrolled(final int arg0, final float arg1, int arg2) {
            }

            public void onPageSelected(final int arg0) {
                onTabSelected(arg0);
                loadTabIfStale(arg0);
            }
        });
        // With three pages the limit is 2, so all pages stay attached. Their lists and state
        // survive tab switches and are not rebuilt.
        viewPager.setOffscreenPageLimit(pageViews.size() - 1);
        //toast 层
        toastLayout = (RelativeLayout) findViewById(R.id.toastRL);
        toastLayout.setVisibility(View.GONE);
        // Returning true consumes every touch, so while showToastLayer has made the layer visible,
        // views beneath it get no input.
        toastLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });
        uiHandler = new Handler();
        usageHeader = (ViewHeaderReqUsage) findViewById(R.id.headerUsage);
        usageGuide = (ViewUsageGuide) findViewById(R.id.usageGuide);
        largeLayout = (RelativeLayout) findViewById(R.id.largeRL);
        hbIconView = (ImageView) findViewById(R.id.hbIcon);

        largeLayout.setVisibility(View.INVISIBLE);
        // Tapping the large-page entry only acts once the large page exists, and hands off to the
        // base class's image loader.
        largeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (largeTaskPage != null) {
                    loadBgImage(true);
                }
            }
        });
    }

    /**
     * The bitmap arrives asynchronously, so the entry is shown only if tab 1 is still selected. If
     * the user has moved to another tab, it stays hidden.
     */
    @TargetApi(9)
    @Override
    public void onBitmapLoaded(Bitmap bmp) {
        super.onBitmapLoaded(bmp);
        int tabSelect = viewPager.getCurrentItem();
        if (tabSelect == 1) {
            hbIconView.setImageBitmap(bmp);
            largeLayout.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void initListeners() {
        // At this point scanRecord has not been read yet, so onTabSelected only highlights the
        // tab. The viewed flag is set later by refreshTaskState.
        onTabSelected(initialTab);
        selectTab(initialTab);
        // The saved records must be loaded before refreshTaskState, which decides from them
        // whether to reuse today's badge counts.
        loadLocalRecords();
        refreshTaskState(initialTab);

        // A ViewPager reports onPageSelected only when the item actually changes. Selecting a
        // nonzero initial tab triggers the load through the listener, but tab 0 is already current
        // and has to be loaded here.
        if (initialTab == 0) {
            loadTabIfStale(initialTab);
        }
    }

    //使用记录授权提示
    private void showUsageHeader(tagOpenUsageTask usageTask) {
        // Stores the prompt from the latest list response even when it is null or the header is
        // disabled. onResume and loadTabIfStale reuse the stored value later.
        pendingUsageTask = usageTask;
        if (RootUtils.isUsageHeaderEnabled(getApplicationContext())) {
            if (pendingUsageTask != null) {
                usageHeader.setShow(true);
                usageHeader.setData(this, pendingUsageTask);
            }
        }
    }

    /**
     * Despite its name, this reports usage stat type 1 and then shows the usage-access guide. The
     * confirm button of showUsageAccessDialog leads here.
     */
    public void makeStatusBarTransparent() {
        reportUsageStat(1, null, null);
        usageGuide.show(this);
    }

    /**
     * Reports stat type 2 and opens the system usage-access settings, setting
     * awaitingUsageAccessCheck first so onResume can detect a grant when the user returns. If no
     * activity handles the intent, a toast is shown instead.
     */
    @TargetApi(21)
    public void showNetVerify() {
        awaitingUsageAccessCheck = true;
        reportUsageStat(2, null, null);
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.getInstance().show("跳转授权页面失败", Toast.LENGTH_SHORT);
        }
    }


    /**
     * The whole record is written back as Gson JSON under "scanRecord". Nothing is written while
     * no record exists.
     */
    private void saveScanRecord() {
        if (scanRecord != null) {
            SpHelper.getInstance().putString("scanRecord", new Gson().toJson(scanRecord));
        }
    }

    private void loadLocalRecords() {
        scanRecord = readScanRecord();
        taskTips = readTaskTips();
    }

    private void refreshTaskState(int tabPosition) {
        // Both the current time and the cached tips time go through the same "yyyy-MM-dd" format,
        // so the reuse decisions below compare calendar days, not 24-hour spans.
        Long now = System.currentTimeMillis() / 1000;
        String today = DateUtil.format(now, "yyyy-MM-dd");
        LogUtil.debug("tag", "today date: " + today);

        // A record from an earlier day is wiped in storage and replaced with a fresh one, so every
        // tab counts as unviewed again on a new day.
        if (scanRecord != null) {
            LogUtil.debug("tag", "prefer scanRecord: same day");
            if (!today.equals(scanRecord.localTime)) {
                LogUtil.debug("tag", "prefer scanRecord: different day");
                SpHelper.getInstance().putString("scanRecord", "");
                scanRecord = new tagScanRecord();
                scanRecord.localTime = today;
            }
        } else {
            LogUtil.debug("tag", "prefer scanRecord: new record");
            scanRecord = new tagScanRecord();
            scanRecord.localTime = today;
        }

        // The tab being opened counts as viewed at once, and the record is saved, so its own badge
        // is hidden.
        if (tabPosition == 0) {
            scanRecord.isScanHigh = true;
            saveScanRecord();
        } else if (tabPosition == 1) {
            scanRecord.isScanLarge = true;
            saveScanRecord();
        } else if (tabPosition == 2) {
            scanRecord.isScanSign = true;
            saveScanRecord();
        }

        // Cached counts from today are only redrawn. Counts from another day are dropped, both the
        // field and the stored copy, and fetched again for the tabs other than the current one.
        if (taskTips != null) {
            String preDay = DateUtil.format(taskTips.Time, "yyyy-MM-dd");
            LogUtil.debug("tag", "taskTips day: " + preDay);
            if (today.equals(preDay)) {
                LogUtil.debug("tag", "taskTips reuse");
                refreshRedTips();
            } else {
                SpHelper.getInstance().putString("taskTips", "");
                taskTips = null;
                JSONArray array1 = buildShowList(tabPosition);
                requestTaskNum(tabPosition, array1);
            }
        } else {
            JSONArray array1 = buildShowList(tabPosition);
            requestTaskNum(tabPosition, array1);
        }
    }

    /**
     * Returns the record saved by saveScanRecord. Returns null when nothing is stored or the
     * stored text is not valid JSON.
     */
    private tagScanRecord readScanRecord() {
        String preScan = SpHelper.getInstance().getString("scanRecord", "");
        if (!TextUtils.isEmpty(preScan)) {
            LogUtil.debug("tag", "prefer scanRecord:" + preScan);
            try {
                JSONObject jO = new JSONObject(preScan);
                tagScanRecord content = JsonUtils.fromJson(jO, tagScanRecord.class);
                return content;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtil.debug("tag", "prefer scanRecord: null");
        return null;
    }

    /**
     * Same as readScanRecord but for the cached badge counts under "taskTips". An empty or
     * malformed value gives null, and refreshTaskState then requests new counts.
     */
    private tagTaskListTips readTaskTips() {
        String preScan = SpHelper.getInstance().getString("taskTips", "");
        if (!TextUtils.isEmpty(preScan)) {
            LogUtil.debug("tag", "prefer taskTips:" + preScan);
            try {
                JSONObject jO = new JSONObject(preScan);
                tagTaskListTips content = JsonUtils.fromJson(jO, tagTaskListTips.class);
                return content;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtil.debug("tag", "prefer taskTips:null");
        return null;
    }

    /**
     * Lists the counter slots of the tabs other than the given one. Slots 0 and 1 feed tab 0's
     * badge, 2 feeds tab 1 and 3 feeds tab 2, as refreshRedTips reads them. Example: tab 1 gives
     * [0,1,3]. Any position other than 0 or 1 is treated as tab 2.
     */
    private JSONArray buildShowList(int tabPosition) {
        int[] showList;
        if (tabPosition == 0) {
            showList = new int[]{2, 3};
        } else if (tabPosition == 1) {
            showList = new int[]{0, 1, 3};
        } else {
            showList = new int[]{0, 1, 2};
        }
        JSONArray array1 = new JSONArray();
        for (int i : showList) {
            array1.put(i);
        }
        return array1;
    }

    /**
     * Like buildShowList, but it leaves out slots of tabs already viewed today and reads the
     * current pager item instead of taking a tab. Example: on tab 1 with isScanHigh false and
     * isScanSign true, it sends [0,1]. On tab 0, slot 3 is sent regardless of isScanSign.
     */
    @SuppressLint("NewApi")
    private void sendVisibleTabs() {
        int tabSelect = viewPager.getCurrentItem();
        List<Integer> tabIds = new ArrayList<Integer>();
        if (tabSelect == 0) {
            if (!scanRecord.isScanLarge) {
                tabIds.add(2);
            }
            tabIds.add(3);
        } else if (tabSelect == 1) {
            if (!scanRecord.isScanHigh) {
                tabIds.add(0);
                tabIds.add(1);
            }
            if (!scanRecord.isScanSign) {
                tabIds.add(3);
            }
        } else {
            if (!scanRecord.isScanHigh) {
                tabIds.add(0);
                tabIds.add(1);
            }
            if (!scanRecord.isScanLarge) {
                tabIds.add(2);
            }
        }
        JSONArray array1 = new JSONArray();
        for (int i : tabIds) {
            array1.put(i);
        }
        requestTaskNum(tabSelect, array1);
    }

    //refresh red tips
    final void refreshRedTips() {
        // Draws nothing until both the counts and the scan record are present. It reads ListNum
        // slots 0 to 4, so the response must carry at least five counts.
        if (taskTips != null && scanRecord != null) {
            //1.应用任务
            if (!scanRecord.isScanHigh) {
                // Tab 0's badge is the sum of two slots. ListNum {2,3,...} shows 5 until the tab
                // is viewed, and then shows 0.
                LogUtil.debug("tag", "show app tip:" + taskTips.ListNum[0] + "_" + taskTips.ListNum[1]);
                pageTitle.setRedTips(0, taskTips.ListNum[0] + taskTips.ListNum[1]);
            } else {
                LogUtil.debug("tag", "hide app tip");
                pageTitle.setRedTips(0, 0);
            }
            //2.大转盘
            if (!scanRecord.isScanLarge) {
                LogUtil.debug("tag", "show large tip:" + taskTips.ListNum[2]);
                pageTitle.setRedTips(1, taskTips.ListNum[2]);
            } else {
                LogUtil.debug("tag", "hide large tip");
                pageTitle.setRedTips(1, 0);
            }
            //3.神度任务
            if (taskTips.ListNum[3] > 0) {
                if (!scanRecord.isScanSign) {
                    LogUtil.debug("tag", "show sign today tip:" + taskTips.ListNum[3]);
                    pageTitle.setSignTips(taskTips.ListNum[3], true);//当天
                } else {
                    LogUtil.debug("tag", "hide sign today tip");
                    pageTitle.setSignTips(0, true);
                }
            } else {
                // Slot 4 is shown here even when it is 0.
                LogUtil.debug("tag", "show sign tomorrow tip:" + taskTips.ListNum[4]);
                pageTitle.setSignTips(taskTips.ListNum[4], false);//明天
            }
        }
    }

    private void requestTaskNum(final int tabSelect, final JSONArray showList) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Type", tabSelect + "");
        params.put("ShowList", showList);
        String url = ApiConfig.baseUrl + "task/task_num";
        HttpClient.getInstance().post(null, url, RequestParams.encrypt(params, "leeencry"), new NetCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The local variable shadows the field, which is why the assignment below names
                // TaskListActivity.this.taskTips.
                tagTaskListTips taskTips = JsonUtils.fromJson((JSONObject) obj, tagTaskListTips.class);
                if (taskTips != null) {
                    TaskListActivity.this.taskTips = taskTips;
                    // Saved as Gson JSON so readTaskTips can reuse the counts for the rest of the
                    // day without a request. A null parse result leaves both the field and the
                    // cache unchanged.
                    SpHelper.getInstance().putString("taskTips", new Gson().toJson(taskTips));
                    refreshRedTips();
                }
            }

            public void onFailure(int resultCode, String result, RequestParams params) {
                super.onFailure(resultCode, result, params);
            }
        });
    }

    /**
     * Called for every page selection. The tab highlight is always updated; the viewed flag, saved
     * record and badges change only once scanRecord exists.
     */
    public void onTabSelected(int position) {
        pageTitle.setCurrentTab(position);
        if (scanRecord != null) {
            if (position == 0) {
                scanRecord.isScanHigh = true;
            } else if (position == 1) {
                scanRecord.isScanLarge = true;
            } else if (position == 2) {
                scanRecord.isScanSign = true;
            }
            saveScanRecord();
            refreshRedTips();
        }
    }

    @TargetApi(9)
    public void selectTab(int tabSelect) {
        viewPager.setCurrentItem(tabSelect);
    }

    /**
     * Public so the page views can record a load as well. The time is what loadTabIfStale compares
     * against AppConfig.listExpireSeconds.
     */
    public void markTabLoaded(int position) {
        tabLoaded[position] = 1;
        tabLoadTime[position] = System.currentTimeMillis();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the activity returns from the stopped state and before onResume. It
        // re-runs the day check and badge logic for whichever tab is showing.
        int tabSelect = viewPager.getCurrentItem();
        refreshTaskState(tabSelect);
    }

    /**
     * Despite its name, this returns the current pager item. onEvent uses it to tell whether a tab
     * switch is needed.
     */
    public int loadQQAppId() {
        return viewPager.getCurrentItem();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.debug("tag", "TaskListActivity,onResume()");
        //使用记录
        int tabSelect = viewPager.getCurrentItem();
        // Coming back from the settings opened by showNetVerify: if access is now granted, the
        // header is hidden and stat 3 is reported. That report shows the header's reward tip and
        // marks pendingUsageTask rewarded.
        if (awaitingUsageAccessCheck) {
            awaitingUsageAccessCheck = false;
            if (FileUtils.hasUsageAccess(getApplicationContext())) {
                usageHeader.setShow(false);
                reportUsageStat(3, usageHeader.getRewardTip(), pendingUsageTask);
            }
        }

        //显示顶部使用记录授权
        if (tabSelect != 2) {
            // Outside tab 2, a visible header is hidden once access exists. Otherwise the stored
            // prompt is shown again when the header is enabled.
            if (usageHeader.isShowing()) {
                if (FileUtils.hasUsageAccess(getApplicationContext())) {
                    usageHeader.setShow(false);
                    reportUsageStat(3, usageHeader.getRewardTip(), pendingUsageTask);
                }
            } else {
                if (RootUtils.isUsageHeaderEnabled(getApplicationContext())) {
                    if (pendingUsageTask != null) {
                        usageHeader.setShow(true);
                        usageHeader.setData(TaskListActivity.this, pendingUsageTask);
                    }
                }
            }
        }

        // Refreshes only the page on screen. Tabs 0 and 2 use the needsRefresh flag to pick a full
        // or light refresh, and clear it. Tab 1 reloads only under the network and interval
        // conditions below.
        switch (viewPager.getCurrentItem()) {
            case 0:
                if (highTaskPage != null) {
                    if (needsRefresh) {//每次任务完成后 刷新
                        needsRefresh = false;
                        highTaskPage.refresh(true, true);
                    } else {
                        highTaskPage.refresh(false, false);
                    }
                }

                break;
            case 1:
                //刷新期间 唤醒时间超过所需刷新时间
                if (awaitingLargeRefresh) {
                    if (largeTaskPage != null) {
                        awaitingLargeRefresh = false;
                        // Elapsed seconds since onStatusChanged. Example: an interval of 60 and a
                        // resume 75 s later gives 75 ≥ 60, so the page reloads. At 40 s nothing
                        // happens, and the flag is already cleared.
                        long onceTime = (System.currentTimeMillis() - largeRefreshTime) / 1000;
                        if (onceTime >= largeRefreshInterval) {
                            largeTaskPage.reload();
                        }
                    }
                }

                break;
            case 2:
                if (signTaskPage != null) {
                    if (needsRefresh) {
                        needsRefresh = false;
                        signTaskPage.refresh(true, true);
                    } else {
                        signTaskPage.refresh(false, false);
                    }
                }
                break;
        }
    }

    private void updateLargeEntry(int position) {
        // The entry is only managed when a config exists, JeTime is not negative and Show is
        // exactly 1. Otherwise its visibility is left untouched.
        if (AppConfig.largeEntryConfig == null || AppConfig.largeEntryConfig.JeTime < 0 || AppConfig.largeEntryConfig.Show != 1)
            return;//是否开启大转盘
        if (position == 1) {
            // The image request is made only while the entry is hidden, so returning to tab 1 with
            // the entry already shown does not request it again. Leaving tab 1 hides the entry.
            if (largeLayout.getVisibility() != View.VISIBLE) {
                loadPopupPic();
            }
        } else {
            if (largeLayout.getVisibility() == View.VISIBLE)
                largeLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Tab 1 hides the usage-access header. Other tabs show the stored prompt when one exists and
     * the header is enabled.
     */
    private void loadTabIfStale(int position) {
        updateLargeEntry(position);
        //1.使用记录
        if (position == 1) {
            usageHeader.setShow(false);
        } else {
            if (pendingUsageTask != null) {
                if (RootUtils.isUsageHeaderEnabled(getApplicationContext())) {
                    usageHeader.setShow(true);
                    usageHeader.setData(TaskListActivity.this, pendingUsageTask);
                }
            }
        }

        //2.加载任务
        long time = (System.currentTimeMillis() - tabLoadTime[position]) / 1000;
        // Ages are compared in whole seconds. Example: a tab loaded 400 s ago with an expiry of
        // 300 has its flag cleared and loads again.
        if (time > AppConfig.listExpireSeconds) {//数据过期 需要刷新
            tabLoaded[position] = 0;
        }

        if (tabLoaded[position] != 0) {
            return;
        }

        // Tab 1 has no list request. Nothing here marks it loaded, so the large-activity animation
        // can run on every visit.
        switch (position) {
            case 0:
                highTaskPage.showLoading();
                loadAppTasks(1, true);
                break;
            case 1:
                showSaveSuccess();
                break;
            case 2:
                signTaskPage.showLoading();
                loadSignTasks(1, true);
                break;
        }
    }


    /**
     * Starting any task resets the large page's state as well as running the base class handling.
     */
    @Override
    public void onTaskStart() {
        super.onTaskStart();
        if (largeTaskPage != null) {
            largeTaskPage.resetState();
        }
    }

    /**
     * Despite its name, this returns the in-progress task from the latest list response, or null
     * once an event or a give-up has cleared it.
     */
    public tagDoingTask getSaveDirectory() {
        return doingTask;
    }

    /**
     * Fetches one page of app tasks. A true loadNew is a fresh load: it clears the tab's loaded
     * flag and shows a loading dialog keyed "apptask/index". A false loadNew fetches another page,
     * and failures are reported to the list as a failed load-more.
     */
    public void loadAppTasks(final int tabPage, final boolean loadNew) {
        if (loadNew) {
            tabLoaded[0] = 0;
            showLoadingWithTitle("apptask/index", 3);
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", tabPage + "");
        String url = ApiConfig.baseUrl + "apptask/index";
        HttpClient.getInstance().post(TaskListActivity.this, url, RequestParams.encrypt(params, "leeencry"), new NetCallback() {
            @Override
            public void onSuccess(Object obj) {
                // Uses the same key as showLoadingWithTitle, and is also called on the load-more
                // path where no loading dialog was opened.
                showMessageDialog("apptask/index");
                tagHighTaskListData tasklist = JsonUtils.fromJson((JSONObject) obj, tagHighTaskListData.class);
                if (tasklist != null) {
                    // Each successful response replaces the in-progress task and the usage prompt,
                    // then stamps tab 0 as loaded before handing the data to the list.
                    doingTask = tasklist.doingTask;
                    showUsageHeader(tasklist.AccessPowerTip);
                    markTabLoaded(0);
                    highTaskPage.setListdata(tasklist);
                } else {
                    ToastUtil.getInstance().show(R.string.toast_error_data_analyze, Toast.LENGTH_SHORT);
                    // On a fresh load with unreadable data, only the toast appears. The list is
                    // told of the failure only when loading more.
                    if (!loadNew) {
                        highTaskPage.onLoadMoreFailed();
                    }
                }
            }

            public void onFailure(int resultCode, String result, RequestParams params) {
                super.onFailure(resultCode, result, params);
                if (loadNew) {
                    showMessageDialog("apptask/index");
                    // Result code 51 on a fresh load is passed to RootUtils.handleRequestError
                    // with the same key and count used for the loading dialog.
                    if (resultCode == 51) {
                        RootUtils.handleRequestError("apptask/index", 3, TaskListActivity.this, params);
                    }
                } else {
                    highTaskPage.onLoadMoreFailed();
                }
            }
        });
    }

    /**
     * Returns serverTime from the last successful sign-list response, or 0 before any.
     */
    public int showSaveFailed() {
        return serverTime;
    }

    /**
     * Plays the large-activity animation when a non-empty hugeUrl is configured. loadTabIfStale
     * calls this for tab 1 in place of a list fetch.
     */
    public void showSaveSuccess() {

        //大转盘活动 只播放大图
        if (AppConfig.largeActivity != null && !TextUtils.isEmpty(AppConfig.largeActivity.hugeUrl)) {
            largeTaskPage.playHuge(AppConfig.largeActivity.hugeUrl);
        }
    }

    /**
     * Works like loadAppTasks with the "shendu/list" key. It also stores serverTime and stamps tab
     * 2 as loaded on success. Unlike loadAppTasks, it does not clear tabLoaded[2] before
     * requesting.
     */
    public void loadSignTasks(final int tabPage, final boolean showing) {
        if (showing) {
            showLoadingWithTitle("shendu/list", 3);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", tabPage + "");
        String url = ApiConfig.baseUrl + "shendu/list";

        HttpClient.getInstance().post(TaskListActivity.this, url, RequestParams.encrypt(params, "leeencry"), new NetCallback() {
            @Override
            public void onFailure(int resultCode, String result, RequestParams params) {
                super.onFailure(resultCode, result, params);
                if (showing) {
                    showMessageDialog("shendu/list");
                    if (resultCode == 51) {
                        RootUtils.handleRequestError("shendu/list", 3, TaskListActivity.this, params);
                    }
                } else {
                    signTaskPage.onLoadMoreFailed();
                }
            }

            @Override
            public void onSuccess(Object obj) {
                showMessageDialog("shendu/list");

                tagSignTaskListData tasklist = JsonUtils.fromJson((JSONObject) obj, tagSignTaskListData.class);
                if (tasklist != null) {


                    serverTime = tasklist.serverTime;
                    doingTask = tasklist.doingTask;
                    showUsageHeader(tasklist.AccessPowerTip);
                    markTabLoaded(2);
                    signTaskPage.setListdata(tasklist);
                } else {
                    ToastUtil.getInstance().show(R.string.toast_error_data_analyze, Toast.LENGTH_SHORT);
                    if (!showing) {
                        signTaskPage.onLoadMoreFailed();
                    }
                }
            }
        });
    }

    /**
     * Releases the large and sign pages, unregisters from the EventBus and closes the screen. The
     * back key is routed here.
     */
    @Override
    public void onRefresh() {
        if (largeTaskPage != null)
            largeTaskPage.release();
        if (signTaskPage != null)
            signTaskPage.release();
        EventBus.getInstance().unregister(this);
        ActivityNav.finish(TaskListActivity.this);
    }

    /**
     * Returning true consumes the back key, so the default back handling does not run after
     * onRefresh has closed the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onRefresh();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles events 2, 6, 7, 9 and 11; any other event code is ignored. taskKind 2 targets the
     * sign page. Kinds 1 and 3 target the app page in events 7 and 9, and event 6 reloads only for
     * kind 1 or 2.
     */
    @Override
    public void onEvent(int event, int taskKind, int status, Object tag) {
        switch (event) {
            case 2:
                // A null tag leaves everything unchanged: no tab switch, no refresh flag.
                if (tag == null) {
                    //如果tag返回空-代表任务异常
                    // 不让跳转不跳转
                } else {
                    String packageName = tag.toString();
                    if (doingTask != null) {
                        doingTask = null;
                    }
                    // Selecting first matters. The pager then reports the new item, and its
                    // listener has already marked the tab viewed, so sendVisibleTabs builds the
                    // list for the new tab. If the user is already on the target tab, the counts
                    // are not requested.
                    if (taskKind == 2) {//
                        if (loadQQAppId() != 2) {
                            selectTab(2);
                            sendVisibleTabs();
                        }

                    } else {
                        if (loadQQAppId() != 0) {
                            selectTab(0);
                            sendVisibleTabs();
                        }
                    }
                    // Consumed by onResume, so the target page does a full refresh when the user
                    // comes back to this screen.
                    needsRefresh = true;
                }

                break;
            case 6:
                if (taskKind == 1) {
                    if (highTaskPage != null) {
                        highTaskPage.showLoading();
                        loadAppTasks(1, true);
                    }
                } else if (taskKind == 2) {
                    if (signTaskPage != null) {
                        signTaskPage.showLoading();
                        loadSignTasks(1, true);
                    }
                }
                break;
            case 7:
                if (doingTask != null) {
                    doingTask = null;
                }
                if (taskKind == 2) {
                    if (signTaskPage != null) {
                        // The tag's string is used as the task id to drop from the matching list.
                        // Unlike event 2, event 7 does not check the tag for null.
                        signTaskPage.removeTask(tag.toString());
                    }
                } else if (taskKind == 1 || taskKind == 3) {
                    if (highTaskPage != null) {
                        highTaskPage.removeTask(tag.toString());
                    }
                }
                break;
            case 9:
                if (doingTask != null) {
                    doingTask = null;
                }
                if (taskKind == 2) {
                    if (signTaskPage != null) {
                        signTaskPage.showLoading();
                        loadSignTasks(1, true);
                    }
                } else if (taskKind == 1 || taskKind == 3) {
                    if (highTaskPage != null) {
                        highTaskPage.showLoading();
                        loadAppTasks(1, true);
                    }
                }
                break;
            case 11:
                // The tag is taken as a package name and activated on the app page, and then tab 0
                // is brought forward like kind 1 in event 2.
                String packageName = tag.toString();
                if (doingTask != null) {
                    doingTask = null;
                }
                if (highTaskPage != null) {
                    highTaskPage.activateTask(packageName);
                }
                if (loadQQAppId() != 0) {
                    selectTab(0);
                    sendVisibleTabs();
                }
                needsRefresh = true;
                break;
        }
    }

    /**
     * Cancel gives up the task, Confirm opens its detail screen and Close only dismisses. The
     * dialog is final so each listener method can dismiss it.
     */
    public void showTaskDialog(final int tabPosition, final tagDoingTask taskData) {
        final DialogBuilder dialog = new DialogBuilder(this);
        dialog.setup(1, new DialogListener() {
            @Override
            public void onCancel() {
                super.onCancel();
                dialog.dismiss();
                giveUpTask(tabPosition, taskData.id, taskData.type);
            }

            @Override
            public void onConfirm() {
                super.onConfirm();
                dialog.dismiss();
                openTaskDetail(taskData);
            }

            @Override
            public void onClose() {
                super.onClose();
                dialog.dismiss();
            }
        });
        dialog.applyDoingTaskStyle();
        dialog.show();
    }

    /**
     * After a successful give-up, the task is removed from the list chosen by type (2 is the sign
     * list, anything else the app list). The page told about the give-up is chosen separately by
     * tabPage.
     */
    public void giveUpTask(final int tabPage, final String appId, final int type) {
        showLoadingWithTitle("giveup", 1);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", appId + "");
        params.put("type", type + "");
        String url = ApiConfig.baseUrl + "giveup";
        HttpClient.getInstance().post(TaskListActivity.this, url, RequestParams.encrypt(params, "leeencry"), new NetCallback() {
            @Override
            public void onFailure(int resultCode, String result, RequestParams params) {
                super.onFailure(resultCode, result, params);
                showMessageDialog("giveup");
                if (resultCode == 51) {
                    RootUtils.handleRequestError("giveup", 1, TaskListActivity.this, params);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                showMessageDialog("giveup");

                // The shared task manager and the local in-progress task are both cleared before
                // the lists change.
                DoTaskManager.getInstance().reset();
                if (doingTask != null) {
                    doingTask = null;
                }
                if (type == 2) {
                    if (signTaskPage != null) {
                        signTaskPage.removeTask(appId);
                    }
                } else {
                    if (highTaskPage != null) {
                        highTaskPage.removeTask(appId);
                    }
                }

                if (tabPage == 2) {
                    if (signTaskPage != null) {
                        signTaskPage.onGiveUp();
                    }
                } else {
                    if (highTaskPage != null) {
                        highTaskPage.onGiveUp();
                    }
                }

            }
        });
    }//end giveuptask

    /**
     * Chooses the detail screen from the task type: 1 is the play task, 2 the sign task and 3 is
     * routed further by jttype. Other types, jttype values outside 1 to 5, and market types
     * outside 1 to 3 open nothing.
     */
    public void openTaskDetail(tagDoingTask doingTask) {
        Bundle b = new Bundle();
        b.putString("appId", doingTask.id + "");
        // autoDown is "1" only when FileUtils reports network type 1.
        if (FileUtils.getNetworkType(TaskListActivity.this) == 1) {
            b.putString("autoDown", "1");
        } else {
            b.putString("autoDown", "0");
        }
        if (doingTask.type == 1) {
            ActivityNav.open(TaskListActivity.this, PlayTaskDetailActivity.class, b);
        } else if (doingTask.type == 2) {
            // Sign tasks always get "0", overriding the network-based value set above.
            b.putString("autoDown", "0");
            ActivityNav.open(TaskListActivity.this, SignTaskInforActivity.class, b);
        } else if (doingTask.type == 3) {
            // A jttype 5 task is blocked behind the usage-access dialog until access is granted.
            // Its screen opens only on a later attempt.
            if (needsUsageAccess(doingTask.jttype)) {//需要使用记录授权
                showUsageAccessDialog();
            } else {//其他进入流程
                int jttype = doingTask.jttype;
                switch (jttype) {
                    case 1:
                        ActivityNav.open(TaskListActivity.this, HighTaskInforActivity.class, b);
                        break;
                    case 2:
                        ActivityNav.open(TaskListActivity.this, HighPicTaskGalleryAty.class, b);
                        break;
                    case 3://网页截图
                        ActivityNav.open(TaskListActivity.this, HighPicTaskWebShotAty.class, b);
                        break;
                    case 4://网页浏览
                        ActivityNav.open(TaskListActivity.this, HighPicTaskWebGalleryAty.class, b);
                        break;
                    case 5://应用市场
                        // Market type 3 with JTNum 0 opens the plain download screen, and any
                        // nonzero JTNum opens the JT variant. Types 1 and 2 share the comment
                        // screen.
                        if (doingTask.AppMarketType == 3) {//下载市场类型
                            if (doingTask.JTNum == 0) {
                                ActivityNav.open(this, PlatformDownAty.class, b);
                            } else {
                                ActivityNav.open(this, PlatformDownJTAty.class, b);
                            }
                        } else if (doingTask.AppMarketType == 1 || doingTask.AppMarketType == 2) {//评论市场类型
                            ActivityNav.open(this, PlatformCommentJTAty.class, b);
                        }
                        break;
                }
            }
        }
    }

    /**
     * The layer swallows all touches while visible, so the caller must call hideToastLayer to
     * restore input.
     */
    public void showToastLayer() {
        toastLayout.setVisibility(View.VISIBLE);
    }

    public void hideToastLayer() {
        toastLayout.setVisibility(View.GONE);
    }

    public void showSignNoData() {
        if (signTaskPage != null) {
            signTaskPage.setNoDataVisible();
        }
    }

    /**
     * True only for jttype 5 on API 21 or later without usage access. Below API 21 it returns
     * false whatever the jttype.
     */
    public boolean needsUsageAccess(final int jttype) {
        if (jttype == 5 && Build.VERSION.SDK_INT >= 21) {
            boolean result = FileUtils.hasUsageAccess(getApplicationContext());
            if (!result) {
                return true;
            }
        }
        return false;
    }

    /**
     * The dialog cannot be dismissed by touching outside it. Confirm goes to
     * makeStatusBarTransparent; Cancel only dismisses.
     */
    public void showUsageAccessDialog() {
        final DialogBuilder dialog = new DialogBuilder(this);
        dialog.setup(1, new DialogListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
                makeStatusBarTransparent();
            }
        });


        dialog.setTitle("系统提示");
        String content = "您需要前往设置找到【" + RootUtils.getAppName(getApplicationContext()) + "】，并允许访问使用记录，才可以开始该类型任务。";
        dialog.setMessage(content);
        dialog.setCancelText(R.string.dialog_btn_cancel);
        dialog.setConfirmText("前往设置");
        dialog.setConfirmTextColor(getResources().getColor(R.color.purple_6447b5));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Reports a usage-access step: 1 when the guide is shown, 2 when settings are opened, 3 when
     * access is found granted. The report is sent without an activity context.
     */
    private void reportUsageStat(final int reportType, final String message, final tagOpenUsageTask usageTask) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Type", reportType + "");
        params.put("NewStat", "1");
        String url = ApiConfig.baseUrl + "stat/power_use";
        HttpClient.getInstance().post(null, url, RequestParams.encrypt(params, "leeencry"), new HttpCallback() {
            public void onStart() {
            }

            public void onFailure(int resultCode, String result, RequestParams params) {
                // Result code 51 is resent until the request's retry count reaches 3. Other
                // failures are dropped.
                if (resultCode == 51 && params.getRetryCount() < 3) {
                    HttpClient.getInstance().resend(null, params);
                }
            }

            public void onSuccess(Object obj) {
                if (reportType == 3) {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.getInstance().show(message, Toast.LENGTH_SHORT);
                    }
                    if (usageTask != null) {
                        // This sets the flag on the object passed in. onResume passes
                        // pendingUsageTask, so the stored prompt carries the reward when it is
                        // shown again.
                        usageTask.HasReward = 1;
                    }
                }
            }
        });
    }//end reportUsageStat

    /**
     * A disconnect clears any pending large-page refresh, and a reconnect arms one for the next
     * onResume on tab 1.
     */
    @Override
    public void onNetworkChanged(boolean connected) {
        awaitingLargeRefresh = connected;
    }

    /**
     * The status value is stored as the interval in seconds, and the moment it arrived is recorded
     * for onResume's elapsed check.
     */
    @Override
    public void onStatusChanged(int status) {
        super.onStatusChanged(status);
        largeRefreshInterval = status;
        largeRefreshTime = System.currentTimeMillis();
    }

    /**
     * Compared in seconds with the time since largeRefreshTime. It stays 0 until onStatusChanged
     * sets it.
     */
    private long largeRefreshInterval;//大转盘刷新时间
}

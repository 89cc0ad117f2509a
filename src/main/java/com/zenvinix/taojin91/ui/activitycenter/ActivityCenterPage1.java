/*
 * Shows the first page of the activity center: four entry tabs at the top and a paged list of
 * activities below. Clicks and scrolls go to an ActivityCenterPage1Listener built on this page,
 * and data arrives through onDataLoaded, which fills the adapter with page numbers and items. The
 * daily-share tab has a badge that stays hidden for the rest of a calendar day once the entry is
 * opened, using a millisecond timestamp stored under s_TodayShare_Time. The XML constructor leaves
 * mainActivity and tabActivity null, so setRoot must run before onTabClick or onDataLoaded.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.data.tagAtyListData;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.DebugLog;
import com.zenvinix.taojin91.view.ListViewBottomLoadingUI;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;

public class ActivityCenterPage1 extends RelativeLayout {

    MainActivity mainActivity;
    TabActivityCenter tabActivity;
    ListViewBottomLoadingUI loadingUi;
    /**
     * Cleared whenever a load finishes or is stopped; nothing in this class sets it back to true.
     */
    boolean needLoad = true;
    ActivityListAdapter adapter;
    private ListView listView;
    private ActivityCenterPage1Listener listener;
    private RelativeLayout[] tabViews;
    ImageView todayBadge;

    public ActivityCenterPage1(Context context, AttributeSet attrs) {
        super(context, attrs);

        ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.activity_center_page1, this);

        initViews();

    }

    public ActivityCenterPage1(MainActivity mainActivity,
                               TabActivityCenter tabActivity) {
        super(mainActivity);

        this.mainActivity = mainActivity;
        this.tabActivity = tabActivity;

        ((LayoutInflater) mainActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.activity_center_page1, this);

        initViews();

    }

    // 顶部四个入口的点击处理
    void onTabClick(int index) {
        // Indexes 0 to 3 open lottery, lotto, red packet and daily share; red packet and daily
        // share also pass from=1. Any other value does nothing.
        switch (index) {
            case 0:
                ActivityNavigator.startActivity(mainActivity, LotteryActivity.class);
                break;
            case 1:
                ActivityNavigator.startActivity(mainActivity, LottoActivity.class);
                break;
            case 2:
                ActivityNavigator.startActivity(mainActivity, ActivityRedpacket.class,
                        new BasicNameValuePair("from", "1"));
                break;
            case 3:
                // Opening daily share hides the badge and stamps the current time, as
                // hideTodayBadge does, so initViews keeps it hidden for the rest of that day.
                if (todayBadge.getVisibility() == View.VISIBLE) {
                    todayBadge.setVisibility(View.GONE);
                    SettingStore.getInstance().putString("s_TodayShare_Time",
                            String.valueOf(System.currentTimeMillis()));
                }
                ActivityNavigator.startActivity(mainActivity, EverdayShareActivity.class,
                        new BasicNameValuePair("from", "1"));
                break;
            default:
                break;
        }
    }

    /**
     * Posts a layout pass so that rows now on screen load their images; does nothing before
     * initViews has set listView.
     */
    final void loadVisibleImages() {
        if (listView != null) {
            ImageUtils.postLayout(listView);
        }
    }

    private void initViews() {
        listener = new ActivityCenterPage1Listener(this);
        listView = (ListView) findViewById(R.id.lv_acItem);
        loadingUi = new ListViewBottomLoadingUI(listView);
        adapter = new ActivityListAdapter(getContext());
        listView.setAdapter(adapter);
        // Array slots 0 to 3 hold rl_tab1 to rl_tab4, and the four tabs and the list all share the
        // one listener.
        tabViews = new RelativeLayout[4];
        tabViews[0] = (RelativeLayout) findViewById(R.id.rl_tab1);
        tabViews[1] = (RelativeLayout) findViewById(R.id.rl_tab2);
        tabViews[2] = (RelativeLayout) findViewById(R.id.rl_tab3);
        tabViews[3] = (RelativeLayout) findViewById(R.id.rl_tab4);
        todayBadge = (ImageView) findViewById(R.id.img_todayBadge);
        tabViews[0].setOnClickListener(listener);
        tabViews[1].setOnClickListener(listener);
        tabViews[2].setOnClickListener(listener);
        tabViews[3].setOnClickListener(listener);
        listView.setOnItemClickListener(listener);
        listView.setOnScrollListener(listener);

        // The stored value must parse as a long, or Long.valueOf throws. Both times are formatted
        // to year-month-day in the default time zone and compared as strings. A stamp at 09:00 and
        // a current time of 22:00 on the same day give equal strings, so the badge hides. A stamp
        // from yesterday leaves the badge as the layout set it.
        String strSTodayTime = SettingStore.getInstance().getString2(
                "s_TodayShare_Time", "");
        if (!TextUtils.isEmpty(strSTodayTime)) {
            long lsTodayTime = Long.valueOf(strSTodayTime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            Date curModifyTime = new Date(System.currentTimeMillis());
            Date lastShareTime = new Date(lsTodayTime);
            String str1 = sdf.format(curModifyTime);
            String str2 = sdf.format(lastShareTime);
            DebugLog.logDebug("str1:" + str1);
            DebugLog.logDebug("str2:" + str2);
            boolean isEquals = str1.equals(str2) ? true : false;
            if (isEquals) {
                todayBadge.setVisibility(View.GONE);
            }
        }

    }

    public final void stopLoading() {

        needLoad = false;

        loadingUi.hideLoading();

    }

    /**
     * Loading indicators stop even when datas is null. Only page 1 resets the adapter first, so a
     * refresh drops the old rows while later pages skip the reset.
     */
    public final void onDataLoaded(tagAtyListData datas) {

        mainActivity.stopLoading();

        needLoad = false;

        loadingUi.hideLoading();

        if (adapter != null && listView != null && datas != null) {

            if (datas.CurPage == 1) {

                adapter.reset();

            }

            adapter.setCurrentPage(datas.CurPage);

            adapter.setTotalPages(datas.MaxPage);

            adapter.setAtys(datas.Atys);


            loadVisibleImages();

        }

    }

    /**
     * Does nothing when the badge is already hidden, so the stored stamp keeps the time of the
     * first hide that day.
     */
    public final void hideTodayBadge() {

        if (todayBadge != null
                && todayBadge.getVisibility() == View.VISIBLE) {
            todayBadge.setVisibility(View.GONE);
            SettingStore.getInstance().putString("s_TodayShare_Time",
                    String.valueOf(System.currentTimeMillis()));
        }

    }

    public void setRoot(MainActivity activity, TabActivityCenter tabActivityCenter) {
        this.mainActivity = activity;
        this.tabActivity = tabActivityCenter;
    }

}

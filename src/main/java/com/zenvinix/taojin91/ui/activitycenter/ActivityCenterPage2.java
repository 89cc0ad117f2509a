/*
 * Shows the show-order page: a list of order posts in a CommentListAdapter, an empty-state view
 * and an optional picture browser overlay. The adapter mode drives the page: 0 when the server
 * returns Uid "0", 1 otherwise, and setTopRight labels the title button from it. tabActivity makes
 * the list requests, and onDataLoaded, onOrderUpdated and onFilterChanged then reset or extend the
 * adapter and switch the empty view. The XML constructor leaves mainActivity and tabActivity null
 * until setRoot runs.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.data.Pic;
import com.zenvinix.taojin91.data.tagShowOrderData;
import com.zenvinix.taojin91.data.tagShowOrderData.tagOrderDetail;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.view.ListViewBottomLoadingUI;

import java.util.List;

public class ActivityCenterPage2 extends RelativeLayout {

    MainActivity mainActivity;
    TabActivityCenter tabActivity;
    ListViewBottomLoadingUI loadingUi;
    boolean needLoad = true;
    CommentListAdapter adapter;
    private ListView listView;
    private RelativeLayout emptyView;
    private ActivityCenterScrollListener scrollListener;
    private long lastRefreshTime;
    private ViewPicBrowser picBrowser;

    public ActivityCenterPage2(Context context, AttributeSet attrs) {
        super(context, attrs);

        ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.activity_center_page2, this);

        initViews();

    }

    public ActivityCenterPage2(MainActivity mainActivity,
                               TabActivityCenter tabActivityCenter) {
        super(mainActivity);

        this.tabActivity = tabActivityCenter;
        this.mainActivity = mainActivity;

        ((LayoutInflater) mainActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.activity_center_page2, this);

        initViews();

    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_comments);
        loadingUi = new ListViewBottomLoadingUI(listView);
        adapter = new CommentListAdapter(this);
        listView.setAdapter(adapter);
        scrollListener = new ActivityCenterScrollListener(this);
        listView.setOnScrollListener(scrollListener);
        emptyView = (RelativeLayout) findViewById(R.id.rl_order_empty);
    }

    /**
     * Records the refresh time and posts a layout pass so that rows on screen load their images.
     */
    final void loadVisibleImages() {

        long curTime = System.currentTimeMillis();

        if (listView != null) {

            this.lastRefreshTime = curTime;

            ImageUtils.postLayout(listView);

        }

    }

    public final void openShowOrder() {
        ActivityNavigator.startActivity(mainActivity,
                ShowOrderActivity.class);
    }

    /**
     * Passes the message unchanged to the static TabActivityCenter.likeOrder.
     */
    public final void onMessage(String msg) {
        TabActivityCenter.likeOrder(msg);
    }

    /**
     * Requests page 1 in the new mode and clears the adapter at once, so the old rows are gone
     * before the response arrives. The empty view stays hidden until onDataLoaded decides again.
     */
    public final void onFilterChanged(int mode) {

        tabActivity.loadOrderList(mode, 1);

        if (adapter != null) {

            adapter.setMode(mode);

            adapter.setLoadedCount(0);

            adapter.setPageNumber(0);

            adapter.setDetails(null);

            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Each call replaces any earlier browser reference with a new one, which fades in with
     * alpha_show.
     */
    public final void showPicBrowser(int mode, List<Pic> pics, int index) {
        picBrowser = new ViewPicBrowser(mainActivity, mode, pics, index);
        picBrowser.startAnimation(AnimationUtils.loadAnimation(mainActivity,
                R.anim.alpha_show));
    }

    /**
     * In mode 0 a new order switches the title button to filter and reloads page 1 of mode 1,
     * instead of adding the order locally. In mode 1 the order is appended and the remaining
     * chances drop by one, for example from 3 to 2.
     */
    public final void onOrderUpdated(tagOrderDetail details) {

        if (adapter != null && listView != null && details != null) {

            if (adapter.getMode() == 0) {
                mainActivity.setTitleRight(R.string.filter);
                tabActivity.loadOrderList(1, 1);
            } else {

                adapter.setRemainingChances(adapter.getRemainingChances() - 1);

                if (emptyView.getVisibility() == View.VISIBLE) {
                    emptyView.setVisibility(View.GONE);
                }

                adapter.addDetail(details);

                loadVisibleImages();


            }

        }

    }

    /**
     * Uid must be non-null, because equals is called on it. Uid "0" selects mode 0 and never shows
     * the empty view; otherwise the empty view shows only when Shines is null or empty. Page 1
     * clears the old details first and scrolls back to the top.
     */
    public final void onDataLoaded(tagShowOrderData datas) {

        needLoad = false;

        loadingUi.hideLoading();

        if (adapter != null && listView != null && datas != null) {

            if (datas.CurPage == 1) {

                adapter.clearDetails();

            }

            if (datas.Uid.equals("0")) {

                adapter.setMode(0);

                if (emptyView.getVisibility() == View.VISIBLE) {
                    emptyView.setVisibility(View.GONE);
                }

            } else {

                adapter.setMode(1);

                if (datas.Shines != null && datas.Shines.size() > 0) {

                    if (emptyView.getVisibility() == View.VISIBLE) {
                        emptyView.setVisibility(View.GONE);
                    }

                } else {
                    if (emptyView.getVisibility() != View.VISIBLE) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

            }

            // ShowNum, MaxPage and CurPage go to the adapter unchanged on every page, not only on
            // the first.
            adapter.setRemainingChances(datas.ShowNum);

            adapter.setLoadedCount(datas.MaxPage);

            adapter.setPageNumber(datas.CurPage);

            adapter.setDetails(datas.Shines);

            if (datas.CurPage == 1) {
                listView.setSelection(0);
            }

            loadVisibleImages();

        }

    }

    public final void stopLoading() {

        needLoad = false;

        loadingUi.hideLoading();

    }

    /**
     * Returns true only when an open browser was dismissed, and false when none was showing.
     */
    public final boolean closePicBrowserIfOpen() {
        if (picBrowser != null && picBrowser.isShowing()) {
            picBrowser.setMiss();
            return true;
        }

        return false;
    }

    public void setRoot(MainActivity activity, TabActivityCenter tabActivityCenter) {
        this.tabActivity = tabActivityCenter;
        this.mainActivity = activity;
    }

    /**
     * Mode 0 labels the button showOrder and mode 1 labels it filter; clicks go to an
     * ActivityCenterTabListener for this page.
     */
    public void setTopRight() {
        int txtId = adapter.getMode() == 0 ? R.string.showOrder : R.string.filter;
        mainActivity.setTitleRight(txtId, new ActivityCenterTabListener(this));
    }
}

/*
 * Shows a paged weekly invite ranking with the same structure as the help page: the constructor
 * inflates the layout, wraps the ListView in a bottom loading indicator, attaches an
 * InviteRankingAdapter and registers a RankingScrollListener given this view. The loading flag,
 * adapter and indicator are package-visible for that listener. showData copies the response's
 * weekly summary and page numbers onto the adapter and then hands it the user list.
 */
package com.zenvinix.taojin91.ui.invite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.tagNewInviteRankingData;
import com.zenvinix.taojin91.view.ListViewBottomLoadingUI;

public class InvitePageRanking extends RelativeLayout
{
    private LayoutInflater inflater; // 加载视图布局的
    NewInviteActivity activity;
    private ListView listView;
    ListViewBottomLoadingUI loadingUI;
    InviteRankingAdapter adapter;
    boolean loading = true;
    private RankingScrollListener scrollListener;

    /**
     * Inflates nothing and leaves listView, loadingUI and adapter null; only the activity
     * constructor builds the page.
     */
    public InvitePageRanking(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public InvitePageRanking(NewInviteActivity newInviteActivity)
    {
        super(newInviteActivity);
        activity = newInviteActivity;

        // Initiation
        inflater = LayoutInflater.from(newInviteActivity);
        inflater.inflate(R.layout.invite_page_ranking, this);
        listView = ((ListView) findViewById(R.id.ranking_page));
        loadingUI = new ListViewBottomLoadingUI(listView);
        adapter = new InviteRankingAdapter(activity);
        listView.setAdapter(adapter);

        scrollListener = new RankingScrollListener(this);
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Clears the loading flag and hides the indicator without touching the adapter's data.
     */
    public final void finishLoading()
    {
        loading = false;
        loadingUI.hideLoading();
    }

    /**
     * 显示排行数据
     */
    public final void showData(tagNewInviteRankingData data)
    {
        loading = false;
        loadingUI.hideLoading();
        // Runs after the loading state is reset, so a null response still stops the indicator.
        if (adapter == null || listView == null || data == null)
        {
            return;
        }

        // A response for page 1 empties the adapter first; other pages are not cleared here.
        if (data.curpage == 1)
        {
            adapter.clear();
        }
        // The weekly rank, reward and invite count are copied on every page, not only page 1, so
        // the newest response's values win.
        adapter.myRank = data.weekRanking;
        adapter.rewardCount = data.weekInviteGold;
        adapter.inviteCount = data.weekInviteNumber;

        adapter.setTotalPage(data.maxpage);
        adapter.setCurrentPage(data.curpage);
        adapter.setUsers(data.Users);
    }
}

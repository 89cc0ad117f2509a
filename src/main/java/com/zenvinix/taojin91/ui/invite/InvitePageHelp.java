/*
 * Shows a paged help list: the constructor inflates the layout, wraps its ListView in a bottom
 * loading indicator, attaches an InviteHelpAdapter and registers a HelpScrollListener built with
 * this view. The loading flag starts true and is package-visible, as are the adapter and loading
 * indicator, so the listener holding this view can reach them. Both finishLoading and showData end
 * a load by clearing the flag and hiding the indicator.
 */
package com.zenvinix.taojin91.ui.invite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.tagNewInviteHelpData;
import com.zenvinix.taojin91.view.ListViewBottomLoadingUI;

public class InvitePageHelp extends RelativeLayout
{
    private LayoutInflater inflater; // 加载视图布局的
    NewInviteActivity activity;
    private ListView listView;
    ListViewBottomLoadingUI loadingUI;
    InviteHelpAdapter adapter;
    boolean loading = true;
    private HelpScrollListener scrollListener;

    /**
     * Layout-inflation constructor: it only calls the superclass and inflates nothing, so
     * listView, loadingUI and adapter stay null; the activity constructor is the one that builds
     * the page.
     */
    public InvitePageHelp(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public InvitePageHelp(NewInviteActivity newInviteActivity)
    {
        super(newInviteActivity);
        activity = newInviteActivity;

        // Initiation
        inflater = LayoutInflater.from(newInviteActivity);
        inflater.inflate(R.layout.invite_page_help, this);
        listView = ((ListView) findViewById(R.id.gift_page));
        loadingUI = new ListViewBottomLoadingUI(listView);
        adapter = new InviteHelpAdapter(activity);
        listView.setAdapter(adapter);

        scrollListener = new HelpScrollListener(this);
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Ends a load that returned no data, with the same flag and indicator reset that showData
     * does.
     */
    public final void finishLoading()
    {
        loading = false;
        loadingUI.hideLoading();
    }

    /**
     * 显示帮助列表数据
     */
    public final void showData(tagNewInviteHelpData data)
    {
        loading = false;
        loadingUI.hideLoading();
        // The flag and indicator are reset before this check, so a null response still ends the
        // loading state.
        if (adapter == null || listView == null || data == null)
        {
            return;
        }

        // Only page 1 clears the adapter; for later pages the rows it already holds are not
        // cleared here.
        if (data.curpage == 1)
        {
            adapter.clear();
        }

        adapter.setTotalPage(data.maxpage);
        adapter.setCurrentPage(data.curpage);
        adapter.setItems(data.lists);
    }
}

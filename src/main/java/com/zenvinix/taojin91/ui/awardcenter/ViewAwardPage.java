/*
 * One pager page of the award center: a list of awards for a single type, backed by an
 * AwardGridAdapter. The parent tab requests data and hands it in through setData. PageDataUpdater
 * then merges it on a handler, while PageScrollListener asks the parent for the next page near the
 * end. isLoading is shared by these two, finishLoading and setData's flow to keep requests from
 * overlapping.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.NewAwardListData;
import com.zenvinix.taojin91.view.ListViewBottomLoadingUI;

public class ViewAwardPage extends RelativeLayout {
	private MainActivity activity = null;
	TabAwardCenter parentTab = null;
	private LayoutInflater inflater;
	ListView listView;
	ListViewBottomLoadingUI loadingUI;
	AwardGridAdapter adapter;
	NewAwardListData awardData;
	/**
	 * Starts true, so no scroll-triggered request fires before the first result is merged.
	 */
	boolean isLoading = true;
	public int type;
	int tabIndex;

	/**
	 * Layout-inflation constructor; only the constructor below creates the list, adapter and
	 * loading UI.
	 */
	public ViewAwardPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewAwardPage(MainActivity activity, TabAwardCenter parent,
			int type, int index) {
		super(activity);
		this.activity = activity;
		this.parentTab = parent;
		this.type = type;
		this.tabIndex = index;

		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_award_list, this);				
		listView = (ListView) this.findViewById(R.id.lv_list);
		loadingUI = new ListViewBottomLoadingUI(listView);
		adapter = new AwardGridAdapter(this.activity, this.type);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this.scrollListener);
	}
	
	public final void finishLoading(){
		this.isLoading = false;
		this.loadingUI.hideLoading();
	}

	public void setData(NewAwardListData data){
		this.loadingUI.hideLoading();		
		this.awardData = data;
		// The Handler binds to the calling thread's looper, so the merge runs after the current
		// call returns.
		Handler handler = new Handler();
		handler.post(new PageDataUpdater(this));
	}
	
	private AbsListView.OnScrollListener scrollListener = new PageScrollListener(this);
}

/*
 * Shows a paged list of past big-prize winners. onCreate sets up the list, adapter, bottom loading
 * row and scroll listener, then asks for page 1 of request 333. Page 1 comes back through onResult
 * into showPrizeList, later pages through a PrizeListCallback. showPrizeList marks the first entry
 * of each run sharing a prize name and day, fills the adapter and shows the empty view when
 * nothing is listed.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagGuessPrePrizeListData;
import com.zenvinix.taojin91.data.tagGuessPrePrizeListData.GuessPrizeListItem;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.util2.TimeUtil;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.ListViewBottomLoadingUI;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityGuessRecord extends BaseActivity implements ResultCallback{
	private ViewTitle titleBar;
	private ListView listView;
	ListViewBottomLoadingUI loadingUI;
	PrizeRecordAdapter adapter;
	private RelativeLayout emptyView;
	private RecordScrollListener scrollListener;
	/**
	 * True while a page is expected; starts true because onCreate requests page 1 at once.
	 * markLoading sets it, showPrizeList and onLoadFailed clear it.
	 */
	boolean loading;
	
	public ActivityGuessRecord() {
		super();
		loading = true;
	}

	/**
	 * Page 1 uses requestInActivityForced so onResult receives it; other pages get their own
	 * PrizeListCallback.
	 */
	final void requestPrizeList(int pageNum)
	{
		Map<String,String> params = new HashMap<String,String>();
		params.put("sid",AppConfig.nickName);
		params.put("PageNum", Integer.toString(pageNum));
		
		if(pageNum == 1)
		{
			RequestManager.getInstance().requestInActivityForced(this, 333, "bigprize_list", params);
		}
		else 
		{
			RequestManager.getInstance().sendRequestWithCallback(333, "bigprize_list", params, new PrizeListCallback(this));
		}
	}
	
	final void showPrizeList(tagGuessPrePrizeListData data) 
	{
		loading = false;
		loadingUI.hideLoading();
		// Without data the list stays as it is, and the empty view shows only if nothing was
		// loaded before.
		if(adapter == null || listView == null || data == null)
		{
			if(adapter.getCount() == 0)
			{
				emptyView.setVisibility(View.VISIBLE);
			}
			return;
		}
		// A first page clears the adapter before its items are set.
		if(data.curpage == 1)
		{
			adapter.reset();
		}
		adapter.setTotalPages(data.maxpage);
		adapter.setCurrentPage(data.curpage);
		
		String lastKey = "";
		
		List<GuessPrizeListItem> prizes = data.PrizeList;
		
		// Grouping continues from the last prize already listed, so a run crossing a page boundary
		// gets no second header.
		GuessPrizeListItem lastPrize = adapter.getLastPrize();
		
		if(lastPrize != null)
		{
			String date = TimeUtil.formatTime(Long.valueOf(lastPrize.PrizeDate), "MM月dd日");
			lastKey = lastPrize.PrizeName + date;
		}

		if(prizes != null)
		{
			int N = prizes.size();
			for(int i = 0;i<N;i++)
			{
				String date = TimeUtil.formatTime(Long.valueOf(prizes.get(i).PrizeDate), "MM月dd日");
				String key = prizes.get(i).PrizeName + date;
				
				// Marks each item whose name plus MM月dd日 date differs from the one before: A on
				// 3月1日, A on 3月1日, B on 3月1日 marks items 1 and 3.
				if(!lastKey.equals(key))
				{
					prizes.get(i).isSameTypeFirst = true;
					lastKey = key;
				}
			}
		}
		
		adapter.setPrizes(data.PrizeList);
		
		cancelImageLoads();
		// Checked after the new items are set, so the empty view appears only when the whole list
		// is empty.
		if(adapter.getCount() == 0)
		{
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	final void cancelImageLoads()
	{
        if(listView != null)
        {
        	ImageUtils.postLayout(listView);
        }
        
	}

	final void showLoadingMore()
	{
		loadingUI.showLoading();
	}

	final void markLoading()
	{
		loading = true;
	}
	
	public final void onLoadFailed() 
	{
		loading = false;
		loadingUI.hideLoading();
	}
	@Override
	public final void onResult(int what, int errId, Object data) {
		switch(what)
		{
		case 333:
			showPrizeList(Utils.fromJson((JSONObject) data, tagGuessPrePrizeListData.class));
			break;
		}
	}
	
	@Override
	public final void release() {
		super.release();
		RequestManager.getInstance().removeCallback(this);
		ActivityNavigator.finishWithAnim(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_guess_record);
		RequestManager.getInstance().addCallback(this);
		titleBar = (ViewTitle) findViewById(R.id.titleBar);
		titleBar.setData(this, "查看往期获奖");
		titleBar.setBackBgSelector(R.drawable.ic_white_back_sel);
		titleBar.setBgColor(R.color.white);
		
		listView = (ListView) findViewById(R.id.list);
		loadingUI = new ListViewBottomLoadingUI(listView);
		adapter = new PrizeRecordAdapter(this);
		listView.setAdapter(adapter);
		
		emptyView = (RelativeLayout) findViewById(R.id.empty_layout);
		emptyView.setVisibility(View.GONE);
		
		scrollListener = new RecordScrollListener(this);
		listView.setOnScrollListener(scrollListener);
		//第一次加载
		requestPrizeList(1);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back always closes this screen through release, which also unhooks the result
			// callback.
			release();
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}

/*
 * Hosts a two-page message screen: page 0 is the message center and page 1 the question list.
 * Pages are switched by the title strip through MsgPageCallback, or by swiping through
 * MsgPageChangeListener. The constructor inflates the layout, registers for request results, shows
 * page 0 and loads it. refreshPage loads a page only while its dataStatuses entry is still 0.
 * Pages report back through setDataStatus, which also clears the activity's loading indicator.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.base.BaseLayout;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.data.tagPersonalMsgQuestionsData;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.ui.activitycenter.ViewPagerAdapter;
import com.zenvinix.taojin91.ui.activitycenter.ViewPagerTitle;
import com.zenvinix.taojin91.util2.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class MsgView extends BaseLayout implements ResultCallback {
	ViewPagerTitle pagerTitle;
	private ViewPager viewPager;			//页面对象
	private ArrayList<View> pageViews;
	private MsgCenterView msgCenterView;
	private ViewQuestion questionView;
	private Context context;
	/**
	 * One entry per page, indexed like pageViews; 0 means not loaded yet, so refreshPage keeps
	 * loading a page until setDataStatus stores a nonzero value.
	 */
	private int[] dataStatuses = new int[2];
	public String questionData;
	
	public MsgView(Context context){
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_msg, this);
		
		// Results reach onResult only while this registration stands; onShow removes it.
		RequestManager.getInstance().addCallback(this);
		pagerTitle = (ViewPagerTitle)findViewById(R.id.personal_msg_page_title);
		pagerTitle.setData(new MsgPageCallback(this), new int[]{R.string.personal_msg_msgcenter,
						   R.string.personal_msg_question});
		
		pageViews = new ArrayList<View>();
		msgCenterView = new MsgCenterView(this);
		questionView = new ViewQuestion(this);
		
		// The add order fixes the page indices (0 message center, 1 questions), which must match
		// the two title strings and the dataStatuses slots.
		pageViews.add(msgCenterView);
		pageViews.add(questionView);
		
		viewPager = (ViewPager)findViewById(R.id.msg_pager);
		viewPager.setAdapter(new ViewPagerAdapter(pageViews));
		viewPager.setOnPageChangeListener(new MsgPageChangeListener(this));
		
		pagerTitle.select(0);
		selectPage(0);
		
		// init data
		refreshPage(0);
	}
	
	final void selectPage(int index){
		viewPager.setCurrentItem(index);
	}
	
	final void refreshPage(int index){
		// The index must be 0 or 1, as dataStatuses has two slots; for example refreshPage(1) with
		// status 0 starts the loading indicator and hands questionData to the question page.
		if(dataStatuses[index] == 0){
			switch(index){
			case 0:
				msgCenterView.loadPage(0);
				break;
			case 1:
				getBaseActivity().startLoading();
				questionView.setData(questionData);
				break;
			}
		}else{
			// A page that is already loaded needs no request, so only the indicator is cleared.
			getBaseActivity().stopLoading();// remove progress layout
		}
	}
	
	/** 释放消息中心并注销请求回调 */
	@Override
	public final void onShow(){
		if(msgCenterView != null){
			msgCenterView.unregister();
		}
		RequestManager.getInstance().removeCallback(this);
	}
	
	@Override
	public final void onResult(int requestCode, int statusCode, Object result) {
		switch(requestCode){
		case 163:// get msg and question status
			Utils.fromJson((JSONObject)result, tagPersonalMsgQuestionsData.class);
			break;
		}
	}
	
	public final BaseActivity getBaseActivity(){
		// The view must be built with a BaseActivity as its context, or this cast throws
		// ClassCastException.
		return (BaseActivity)context;
	}
	
	public void setDataStatus(int pageIndex, int status){
		getBaseActivity().stopLoading();// 显示内容
		dataStatuses[pageIndex] = status;
	}
}

/*
 * A list view of app tasks: it inflates its layout, attaches an adapter and a scroll listener to
 * the list, and registers itself with the shared RequestManager so that results come back through
 * onResult. loadPage asks for a page of apps under command 11, and those results fill the adapter
 * and register each app with DownloadManager. Command 13 stores an app id that refresh later uses
 * to fetch that one app under command 17. setData fills the list from a fixed local set of entries
 * instead, and may show a one-time dialog. release must be called to unregister the view from
 * RequestManager.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.event.ActivityRequestStack;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagTaskAppData;
import com.zenvinix.taojin91.data.tagTaskAppData.tagTaskAppDataApps;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.download.DownloadManager;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.ListViewBottomLoadingUI;
import com.zenvinix.taojin91.view.DialogController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TaskJoOutView extends RelativeLayout implements ResultCallback {

	Context mContext;
	ListView listView;
    ListViewBottomLoadingUI loadingUI;
    AppListAdapter adapter;
    /**
     * Id of the app to re-fetch on refresh. Zero means no id is held: it starts at zero, command
     * 13 sets it, and reset clears it again.
     */
    private int appId=0;
    /**
     * The listener gets this view when it is created, so it can call back into the view while the
     * list scrolls.
     */
    private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);
	
	public TaskJoOutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.home_task_appoutwall,this);
        // Registration happens here, before any request is sent, so that even page-0 results reach
        // onResult; release undoes it.
        RequestManager.getInstance().addCallback(this);
		
		listView=(ListView)findViewById(R.id.listView);
		loadingUI=new ListViewBottomLoadingUI(listView);
		adapter =new AppListAdapter(mContext);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
	}
	
	/**
	 * Call this when the view goes away. It unregisters the callback so later results stop
	 * reaching this view, then empties the adapter.
	 */
	public final void release(){
        RequestManager.getInstance().removeCallback(this);
        adapter.clear();
	}
	
	/**
	 * Page 0 and later pages take different RequestManager paths but send the same command, path
	 * and arguments, so every result lands in the command-11 case of onResult.
	 */
	public final void loadPage(int page){
		Map<String,String> args=new HashMap<String, String>();
        args.put("sid", AppConfig.nickName);
        args.put("PageNum", Integer.toString(page));
        args.put("Join","0");
		if(page==0){
			// Page 0 goes through requestInActivity, which needs the view's context to be a
			// BaseActivity; the cast throws ClassCastException otherwise.
			RequestManager.getInstance().requestInActivity((BaseActivity)mContext, 11, "c=GoldWashingUI&m=GetApps1", args);
		}else{
			RequestManager.getInstance().sendRequest(11, "c=GoldWashingUI&m=GetApps1", args);
		}
		
	} 
		

	@Override
	public final void onResult(int command, int iResultCode, Object response) {
		switch (command) {
			case 11:{
			    // The bottom loading indicator is cleared before parsing, so it stops even when
			    // the response yields no data.
			    loadingUI.onLoadComplete();
			    tagTaskAppData data = Utils.fromJson((JSONObject)response, tagTaskAppData.class);
			    // Only a list whose Join is "0" is applied, the same flag loadPage sends. A null
			    // parse result leaves the adapter unchanged.
			    if(data!=null&&data.Join.equals("0")){
			    	adapter.setMaxPage(data.MaxPage);
			    	// The page size limit is set before the rows, and the rows are stored under
			    	// the page number the server reports.
			    	adapter.setApps(data.Apps, data.CurPage);
			    	ImageUtils.postLayout(listView);
			    	// Each listed app is registered with DownloadManager; the size goes in as
			    	// text, for example 12.5 becomes "12.5".
			    	for(tagTaskAppDataApps data2: data.Apps){
			    		
			    		DownloadManager.addTask(data2.AppId, data2.AppName, data2.AppBao, Double.toString(data2.AppSize));
			    	} 
			    }
			    break;
			}
			case 13:{
				// The response must be a numeric String; something like "42" becomes appId 42,
				// while a non-numeric string throws NumberFormatException out of onResult.
				appId=Integer.parseInt((String) response);
				break;
			}
			case 17:{
				tagTaskAppData data = Utils.fromJson((JSONObject)response, tagTaskAppData.class);
				// A single-app reply is applied only when its Join is "1" and it holds at least
				// one app; then only the first app's row is refreshed in the adapter.
				if(data!=null&&data.Join.equals("1")){
					if(data.Apps.size()>0){
						tagTaskAppDataApps data2= data.Apps.get(0);
						adapter.refreshApp(data2.AppId);
					}
				}
				break;
			}
		}
	}

	/**
	 * Rebuilds the page-0 arguments from loadPage so it can form the key for ActivityRequestStack,
	 * then empties the list and forgets the held app id.
	 */
	public final void reset() {
	    Map<String, String> args = new HashMap<String, String>();
        args.put("sid", AppConfig.nickName);
        args.put("PageNum", Integer.toString(0));
        args.put("Join","0");
        
	    // The key is the request path followed by the map's toString form, for example the path
	    // plus "{sid=..., PageNum=0, Join=0}"; the HashMap decides the order of the entries.
	    String url = "c=GoldWashingUI&m=GetApps1" + args.toString();
	    ActivityRequestStack.getInstance().remove(url);
	    adapter.clear();
	    appId=0;
	    
	}
	

	/**
	 * 更新当前task数据
	 */
	public final void refresh() {
		// Sends the single-app request only when command 13 has supplied an id; its reply is
		// handled under command 17.
		if(appId!=0){
			Map<String,String> params=new HashMap<String, String>();
			params.put("sid",AppConfig.nickName);
			params.put("Id",appId+"");
			RequestManager.getInstance().sendRequest(17, "c=GoldWashingUI&m=GetAppById",params);
		}
	    // 更新新手任务
		tagTaskAppDataApps infData = (tagTaskAppDataApps) adapter.getItem(0);
	    if (null != infData && infData.AppId == 0) {
	        Map<String,String> args=new HashMap<String, String>();
	        args.put("sid", AppConfig.nickName);
	        args.put("PageNum", Integer.toString(0));
	        args.put("Join","0");
	        // This request uses its own ItemInfoCallback, which holds this view and that row, so
	        // its reply does not go through onResult.
	        RequestManager.getInstance().sendRequestWithCallback(0, "c=GoldWashingUI&m=GetApps1", args, new ItemInfoCallback(this, infData));
	    }
	}

    /**
     * Builds eleven fixed entries with AppId 0 to 10. Only the first has TaskType 2; the others
     * have TaskType 1 plus a package name and a download URL.
     */
    public void setData(){
		List<tagTaskAppDataApps> apps=new ArrayList<tagTaskAppDataApps>();
		// 加入新手任务
		tagTaskAppDataApps data = new tagTaskAppDataApps();
        data.AppId = 0;
        data.AppInfo = ("新手任务简介1");
        data.AppIcon="http://203.0.113.10:847/data/attachment/image/20131226/20131226141039_35186.png";
        data.AppName = ("新手任务");
        // Math.random() is in [0,1), so the cast adds 0 to 999; for example 0.4567 gives 456 and a
        // GiftBeanNum of 30456. GetBeanNum works the same way from 12000.
        data.GiftBeanNum = 30000+(int)(Math.random()*1000);
        data.GetBeanNum = 12000+(int)(Math.random()*1000);
        data.TaskType = 2;
		apps.add(data);
		data = new tagTaskAppDataApps();
        data.AppId =  1;
        data.AppInfo =  ("新三图简介1");
        data.AppIcon="http://www.apphost.example/data/attachment/image/20130929/20130929121728_97828.png";
        data.AppName =  ("新三图");
        data.GiftBeanNum =30000+(int)(Math.random()*1000);
        data.GetBeanNum =12000+(int)(Math.random()*1000);
        data.AppBao="cn.fcSanGuo.umipay";
        data.AppUrl="http://www.apphost.example/ad_apk/miaojiangzhuang/MJZ_v1.0.apk";
        data.TaskType = 1;
        apps.add(data);
        data = new tagTaskAppDataApps();
        data.AppId =  2;
        data.AppInfo =  ("魔兽军团简介1");
        data.AppIcon="http://www.apphost.example/data/attachment/image/20130906/20130906140357_22983.png";
        data.AppName =  ("魔兽军团");
        data.GiftBeanNum =30000+(int)(Math.random()*1000);
        data.GetBeanNum =12000+(int)(Math.random()*1000);
        data.AppBao="com.aiyou.mczxn";
        data.AppUrl="http://cdn.gamechannel.example/union/channel/804/1352449202469240/MCSD-2.2.0.2-b-hd-804.apk";
        data.TaskType = 1;
        apps.add(data);
        data = new tagTaskAppDataApps();
        data.AppId =  3;
        data.AppInfo =  ("富豪传奇简介1");
        data.AppIcon="http://www.apphost.example/data/attachment/image/20140124/20140124160234_29338.png";
        data.AppName =  ("富豪传奇");
        data.GiftBeanNum =30000+(int)(Math.random()*1000);
        data.GetBeanNum =12000+(int)(Math.random()*1000);
        data.AppBao="com.hummingbird.zhaoqin.ssjjsy";
        data.AppUrl="http://cdn.gamechannel.example/union/channel/804/1368607701414320/ttqq-2.50-b-n-804.apk";
        data.TaskType = 1;
        apps.add(data);
        data = new tagTaskAppDataApps();
        data.AppId =  4;
        data.AppInfo =  ("我大哥叫刘备简介1");
        data.AppIcon="http://www.apphost.example/data/attachment/image/20130909/20130909175237_98758.png";
        data.AppName =  ("我大哥叫刘备");
        data.GiftBeanNum =30000+(int)(Math.random()*1000);
        data.GetBeanNum =12000+(int)(Math.random()*1000);
        data.AppBao="com.jwmj.sy4399";
        data.AppUrl="http://cdn.gamechannel.example/union/channel/804/1376907409926890/lysg-2.0.0-b-n-804.apk";
        data.TaskType = 1;
        apps.add(data);
        data = new tagTaskAppDataApps();
        data.AppId =  5;
        data.AppInfo =  ("英雄联盟简介1");
        data.AppIcon="http://www.apphost.example/data/attachment/image/20130903/20130903110310_40961.png";
        data.AppName =  ("英雄联盟");
        data.GiftBeanNum =30000+(int)(Math.random()*1000);
        data.GetBeanNum =12000+(int)(Math.random()*1000);
        data.AppBao="com.mango.sanguo15.douwan.cmge";
        data.AppUrl="http://www.apphost.example/ad_apk/zonghengtianxia/cmge_zhtx_2.19_99919104_xxh_V2.0.apk";
        data.TaskType = 1;
        apps.add(data);
        data = new tagTaskAppDataApps();
        data.AppId =  6;
        data.AppInfo =  ("地下城与勇士简介1");
        data.AppIcon="http://www.apphost.example/data/attachment/image/20131104/20131104140708_61670.png";
        data.AppName =  ("地下城与勇士");
        data.GiftBeanNum =30000+(int)(Math.random()*1000);
        data.GetBeanNum =12000+(int)(Math.random()*1000);
        data.AppBao="com.pinidea.ios.sxd";
        data.AppUrl="http://ad.adnetwork.example/upload/doc/Road2Immortal-LiteRes-Release-3498-adjuzi05_50.apk";
        data.TaskType = 1;
        apps.add(data);
        data = new tagTaskAppDataApps();
        data.AppId = 7;
        data.AppInfo = "魔兽世界简介1";
    	data.AppIcon="http://www.apphost.example/data/attachment/image/20130918/20130918161345_40390.png";
        data.AppName =  ("魔兽世界");
        data.GiftBeanNum =30000+(int)(Math.random()*1000);
        data.GetBeanNum =12000+(int)(Math.random()*1000);
        data.AppBao="com.moogame.xianbian.ddle";
        data.AppUrl="http://dl.adnetwork.example/download/package/xianbian_ddle_1630.apk";
        data.TaskType = 1;
        apps.add(data);
        data = new tagTaskAppDataApps();
        data.AppId = 8;
        data.AppInfo = "凡人修仙传简介1";
    	data.AppIcon="http://www.apphost.example/data/attachment/image/20130918/20130918161844_90782.png";
        data.AppName =  ("凡人修仙传");
        data.GiftBeanNum =30000+(int)(Math.random()*1000);
        data.GetBeanNum =12000+(int)(Math.random()*1000);
        data.AppBao="org.doker.xbbattle.gh";
        data.AppUrl="http://dl.adnetwork.example/download/package/wgsm_gh_2.0_666.apk";
        data.TaskType = 1;
        apps.add(data);
        data = new tagTaskAppDataApps();
        data.AppId = 9;
        data.AppInfo = "吞噬星空简介1";
    	data.AppIcon="http://www.apphost.example/data/attachment/image/20130929/20130929112855_94500.png";
        data.AppName =  ("吞噬星空");
        data.GiftBeanNum =30000+(int)(Math.random()*1000);
        data.GetBeanNum =12000+(int)(Math.random()*1000);
        data.AppBao="com.moogame.xianbian.umi";
        data.AppUrl="http://www.apphost.example/ad_apk/xianbian/xianbian_v1.apk";
        data.TaskType = 1;
        apps.add(data);
        data = new tagTaskAppDataApps();
        data.AppId =  10;
        data.AppInfo =  ("QQ英雄传简介1");
        data.AppIcon="http://www.apphost.example/data/attachment/image/20131219/20131219163206_18884.png";
        data.AppName =  ("QQ英雄传");
        data.GiftBeanNum =30000+(int)(Math.random()*1000);
        data.GetBeanNum =12000+(int)(Math.random()*1000);
        data.AppBao="com.qdazzle.shushan.sy4399";
        data.AppUrl="http://cdn.gamechannel.example/union/channel/804/1386664123135590/xjqy-1.0.6-b-n-804.apk";
        data.TaskType = 1;
        apps.add(data);
		// The local list is stored as page 1 with a maximum of 2 pages, so the list can still
		// reach a second page.
		adapter.setApps(apps, 1);
		adapter.setMaxPage(2);
		ImageUtils.postLayout(listView);
		// 新手任务提示只显示一次
		boolean flage=SettingStore.getInstance().getBoolean2("S_NEWTASK_D",false);
		
		// Every entry is registered with DownloadManager, just as a server list is in onResult.
		for(tagTaskAppDataApps data2: apps){
    		DownloadManager.addTask(data2.AppId, data2.AppName, data2.AppBao, Double.toString(data2.AppSize));
    	}

		// The stored flag is read once before this check. The flag is written before the dialog is
		// shown, and the break stops at the first TaskType-2 entry, so one call shows at most one
		// dialog.
		if(!flage){
			for(int i=0;i<apps.size();i++){
				if(apps.get(i).TaskType==2){
					SettingStore.getInstance().putBoolean("S_NEWTASK_D",true);
					// The dialog needs the context to be a BaseActivity, and its callback gets
					// both this view and the dialog.
					DialogController dialog = new DialogController((BaseActivity)mContext);
			        dialog.configure(1, 6, new NewTaskDialogCallback(this,dialog));
			        dialog.show();
			        break;
				}
			}
		}
		
		
		
	}

}

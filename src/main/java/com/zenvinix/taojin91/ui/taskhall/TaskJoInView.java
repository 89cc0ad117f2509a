/*
 * Lists the apps the user has joined, page by page, in a ListView backed by TaskJoAdapter and fed
 * by RequestManager results. loadPage sends message id 11, and onResult then feeds the adapter,
 * registers every returned app with DownloadManager and toggles an animated empty view. Message id
 * 13 stores a number in currentPage, which requestAppById sends as the Id of a message 17 request;
 * the first app of that reply is added to the adapter. resetAndReload clears the adapter and the
 * stored page-0 key and sets currentPage back to 0. The constructor registers the view with
 * RequestManager, so unregister must be called to detach it.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.download.DownloadManager;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.data.tagTaskAppData;
import com.zenvinix.taojin91.event.ActivityRequestStack;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.ListViewBottomLoadingUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TaskJoInView
  extends RelativeLayout
  implements ResultCallback
{
  TaskJoAdapter adapter;
  ListViewBottomLoadingUI loadingUI;
  ListView listView;
  private Context context;
  private RelativeLayout emptyView;
  /**
   * 0 means no id is stored, and requestAppById does nothing while it is 0.
   */
  private int currentPage = 0;
  
  public TaskJoInView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
      LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      inflater.inflate(com.zenvinix.taojin91.R.layout.taskhall_tab_task_in_view, this);
      // This registration is undone in unregister.
      RequestManager.getInstance().addCallback(this);

      this.listView = ((ListView) findViewById(com.zenvinix.taojin91.R.id.taskhall_tab_task_in_list));
      this.loadingUI = new ListViewBottomLoadingUI(this.listView);
      this.adapter = new TaskJoAdapter(this.context);
      this.listView.setAdapter(this.adapter);
      // scrollListener is declared further down, but field initializers run before the constructor
      // body, so it is already set here.
      this.listView.setOnScrollListener(this.scrollListener);
      this.emptyView = ((RelativeLayout) findViewById(com.zenvinix.taojin91.R.id.task_emptyView));
  }
  
  public final void unregister()
  {
    RequestManager.getInstance().removeCallback(this);
    // The adapter is cleared as well, so after unregister the list shows nothing.
    this.adapter.clear();
  }
  
  public final void loadPage(int page)
  {
    Map<String, String> paramMap = new HashMap<String, String>();
    paramMap.put("sid", AppConfig.nickName);
    paramMap.put("PageNum", Integer.toString(page));
    paramMap.put("Join", "1");
    // Page 0 goes through requestInActivity, which needs the context to be a BaseActivity; later
    // pages use sendRequest. Both carry message id 11, so onResult handles them the same way.
    if (page == 0) {
      RequestManager.getInstance().requestInActivity((BaseActivity)this.context, 11, "c=GoldWashingUI&m=GetApps1", paramMap);
    } else {
      RequestManager.getInstance().sendRequest(11, "c=GoldWashingUI&m=GetApps1", paramMap);
    }
  }
  
  @Override
  public final void onResult(int paramInt1, int paramInt2, Object paramObject)
  {
    JSONObject obj;
    tagTaskAppData appData;
      switch (paramInt1)
    {
      case 11: 
        // The loading footer is stopped before parsing, so it also stops when the result is null
        // or not a join list.
        this.loadingUI.stop();
        obj = (JSONObject)paramObject;
        appData = Utils.fromJson(obj, tagTaskAppData.class);
        // Null results, or results whose Join is not "1", are skipped and leave the adapter
        // unchanged.
        if ((appData == null) || (!appData.Join.equals("1"))) {
          break;
        }
        this.adapter.setMaxPage(appData.MaxPage);
        // CurPage is taken from the reply, not from the page number that was sent.
        this.adapter.setData(appData.Apps, appData.CurPage);
        ImageUtils.postLayout(this.listView);
        if (appData.Apps != null)
        for (tagTaskAppData.tagTaskAppDataApps app : appData.Apps)
        {
          // Registers each returned app with DownloadManager by id, name, package and size. The
          // size goes as text from Double.toString, so 12.5 becomes "12.5".
          DownloadManager.getInstance();DownloadManager.addTask(app.AppId, app.AppName, app.AppBao, Double.toString(app.AppSize));
        }

        // The empty view appears only when the reply is page 1 with no apps; 0 is View.VISIBLE and
        // the 8 below is View.GONE. Any other page, even an empty one, hides it.
        if ((appData.CurPage == 1) && ((appData.Apps == null) || (appData.Apps.size() == 0)))
        {
          this.emptyView.setVisibility(0);
          Animation animation = AnimationUtils.loadAnimation(this.context, com.zenvinix.taojin91.R.anim.icon_anim);
          this.emptyView.startAnimation(animation);
        }
        else
        {
          this.emptyView.setVisibility(8);
        }
        break;
      case 13: 
        // The data must be a numeric String. SignView reads the same message 13 string as an app
        // id.
        this.currentPage = Integer.parseInt((String)paramObject);
        break;
      case 17: 
        obj = (JSONObject)paramObject;
        appData = Utils.fromJson(obj, tagTaskAppData.class);
        if ((appData == null) || (!appData.Join.equals("1"))) {
          break;
        }
        if ((appData.Apps == null) || (appData.Apps.size() <= 0)) {
          break;
        }
        // Only the first app of a message 17 reply is added; a missing or empty list is ignored
        // above.
        tagTaskAppData.tagTaskAppDataApps taJoAppData = appData.Apps.get(0);
        this.adapter.addApp(taJoAppData);
        break;
      default:
        break;
    }
  }
  
  /**
   * Built with this view and attached to the list in the constructor.
   */
  private AbsListView.OnScrollListener scrollListener = new TaskJoScrollListener(this);
  
  /**
   * 清除第0页的缓存并重置列表
   */
  public final void resetAndReload()
  {
    Map<String, String> paramMap = new HashMap<String, String>();
    paramMap.put("sid", AppConfig.nickName);
    paramMap.put("PageNum", Integer.toString(0));
    paramMap.put("Join", "1");
    // Uses the same method string and entries as loadPage(0), so the key matches that request.
    String key = "c=GoldWashingUI&m=GetApps1" + paramMap.toString();
    ActivityRequestStack.getInstance().remove(key);
    this.adapter.clear();
    // Resetting to 0 makes requestAppById a no-op until message 13 sets a new value.
    this.currentPage = 0;
  }
  
  public final void requestAppById()
  {
    if (this.currentPage == 0) {
      return;
    }
    
    Map<String, String> paramMap = new HashMap<String, String>();
    paramMap.put("sid", AppConfig.nickName);
    // Sent as a decimal string, so 42 becomes "42".
    paramMap.put("Id", "" + this.currentPage);
    RequestManager.getInstance().sendRequest(17, "c=GoldWashingUI&m=GetAppById", paramMap);
  }
  
  /**
   * Builds a fixed list of nine apps with ids 11 to 19 and registers each with DownloadManager as
   * onResult does. It then shows them as page 1 without sending any request.
   */
  public void setData()
  {
    List<tagTaskAppData.tagTaskAppDataApps> appDataList = new ArrayList<tagTaskAppData.tagTaskAppDataApps>();
    tagTaskAppData.tagTaskAppDataApps appData1 = new tagTaskAppData.tagTaskAppDataApps();
    appData1.AppId = 11;
    appData1.AppInfo = "可挣";
    appData1.AppIcon = "http://www.bean-tasks.example/data/attachment/image/20130831/20130831140724_68364.png";
    appData1.AppName = "诛仙";
    // Math.random() * 1000 truncated to int gives 0 to 999, so the count falls in 30000 to 30999;
    // for example 0.4567 gives 456 and 30456. GetBeanNum is drawn the same way from 12000 to
    // 12999.
    appData1.GiftBeanNum = (30000 + (int)(Math.random() * 1000));
    appData1.GetBeanNum = (12000 + (int)(Math.random() * 1000));
    appData1.AppBao = "org.cocos2dx.froyoPublish";
    appData1.AppUrl = "http://cdn.game-union.example/union/channel/646/game-a-646.apk";
    appData1.TaskType = 1;
    tagTaskAppData.tagTaskAppDataApps adata2 = new tagTaskAppData.tagTaskAppDataApps();
    adata2.AppId = 12;
    adata2.AppInfo = "可挣";
    adata2.AppIcon = "http://www.bean-tasks.example/data/attachment/image/20130902/20130902111226_26716.png";
    adata2.AppName = "炉石传说";
    adata2.GiftBeanNum = (30000 + (int)(Math.random() * 1000));
    adata2.GetBeanNum = (12000 + (int)(Math.random() * 1000));
    adata2.AppBao = "com.hummingbird.zhaoqin.ssjjsy";
    adata2.AppUrl = "http://cdn.game-union.example/union/channel/646/game-b-646.apk";
    adata2.TaskType = 1;
    tagTaskAppData.tagTaskAppDataApps adata3 = new tagTaskAppData.tagTaskAppDataApps();
    adata3.AppId = 13;
    adata3.AppInfo = "可挣";
    adata3.AppIcon = "http://www.bean-tasks.example/data/attachment/image/20130816/20130816115126_11501.png";
    adata3.AppName = "QQ游戏中心";
    adata3.GiftBeanNum = (30000 + (int)(Math.random() * 1000));
    // For this app, and for apps 14 and 17, the earned count equals the gift count instead of
    // being a separate draw.
    adata3.GetBeanNum = adata3.GiftBeanNum;
    adata3.AppBao = "com.uqee.lying.maingamesnsfun";
    adata3.AppUrl = "http://www.bean-tasks.example/ad_apk/game-c/game-c_V2.apk";
    adata3.TaskType = 1;
    tagTaskAppData.tagTaskAppDataApps adata4 = new tagTaskAppData.tagTaskAppDataApps();
    adata4.AppId = 14;
    adata4.AppInfo = "可挣";
    adata4.AppIcon = "http://www.bean-tasks.example/data/attachment/image/20140312/20140312202231_20966.png";
    adata4.AppName = "360浏览器";
    adata4.GiftBeanNum = (30000 + (int)(Math.random() * 1000));
    adata4.GetBeanNum = adata4.GiftBeanNum;
    adata4.AppBao = "com.hytc.sg";
    adata4.AppUrl = "http://d.ad-network.example/2233/game-d.apk";
    adata4.TaskType = 1;
    tagTaskAppData.tagTaskAppDataApps adata5 = new tagTaskAppData.tagTaskAppDataApps();
    adata5.AppId = 15;
    adata5.AppInfo = "可挣";
    adata5.AppIcon = "http://www.bean-tasks.example/data/attachment/image/20130906/20130906120754_56594.png";
    adata5.AppName = "愤怒的小鸟";
    adata5.GiftBeanNum = (30000 + (int)(Math.random() * 1000));
    adata5.GetBeanNum = (12000 + (int)(Math.random() * 1000));
    adata5.AppBao = "org.cocos2dx.froyoPublish";
    adata5.AppUrl = "http://cdn.game-union.example/union/channel/804/game-a-804.apk";
    adata5.TaskType = 1;
    tagTaskAppData.tagTaskAppDataApps adata6 = new tagTaskAppData.tagTaskAppDataApps();
    adata6.AppId = 16;
    adata6.AppInfo = "可挣";
    adata6.AppIcon = "http://www.bean-tasks.example/data/attachment/image/20130910/20130910100534_66987.png";
    adata6.AppName = "传奇";
    adata6.GiftBeanNum = (30000 + (int)(Math.random() * 1000));
    adata6.GetBeanNum = (12000 + (int)(Math.random() * 1000));
    adata6.AppBao = "com.android.FSAndroid";
    adata6.AppUrl = "http://cdn.game-union.example/union/channel/804/game-e-804.apk";
    adata6.TaskType = 1;
    tagTaskAppData.tagTaskAppDataApps adata7 = new tagTaskAppData.tagTaskAppDataApps();
    adata7.AppId = 17;
    adata7.AppInfo = "可挣";
    adata7.AppIcon = "http://www.bean-tasks.example/data/attachment/image/20130831/20130831162312_17638.png";
    adata7.AppName = "魔兽争霸";
    adata7.GiftBeanNum = (30000 + (int)(Math.random() * 1000));
    adata7.GetBeanNum = adata7.GiftBeanNum;
    adata7.AppBao = "air.com.uuzu.ydzs.cw.big";
    adata7.AppUrl = "http://download.game-portal.example/AppDownload/App/Android/game-f.apk";
    adata7.TaskType = 1;
    tagTaskAppData.tagTaskAppDataApps adata8 = new tagTaskAppData.tagTaskAppDataApps();
    adata8.AppId = 18;
    adata8.AppInfo = "可挣";
    adata8.AppIcon = "http://www.bean-tasks.example/data/attachment/image/20130823/20130823170319_54617.png";
    adata8.AppName = "星系争霸";
    adata8.GiftBeanNum = (30000 + (int)(Math.random() * 1000));
    adata8.GetBeanNum = (12000 + (int)(Math.random() * 1000));
    adata8.AppBao = "net.yeeyo.doudizhu.feiyu";
    adata8.AppUrl = "http://www.bean-tasks.example/ad_apk/game-g/game-g_V2.0.apk";
    adata8.TaskType = 1;
    tagTaskAppData.tagTaskAppDataApps adata9 = new tagTaskAppData.tagTaskAppDataApps();
    adata9.AppId = 19;
    adata9.AppInfo = "可挣";
    adata9.AppIcon = "http://www.bean-tasks.example/data/attachment/image/20130925/20130925140450_68675.png";
    adata9.AppName = "连连看";
    adata9.GiftBeanNum = (30000 + (int)(Math.random() * 1000));
    adata9.GetBeanNum = (12000 + (int)(Math.random() * 1000));
    adata9.AppBao = "com.kuyue.zx49you5";
    adata9.AppUrl = "http://dn1.apk-mirror.example/download/package/game-h.apk";
    adata9.TaskType = 1;
    appDataList.add(appData1);
    appDataList.add(adata2);
    appDataList.add(adata3);
    appDataList.add(adata4);
    appDataList.add(adata5);
    appDataList.add(adata6);
    appDataList.add(adata7);
    appDataList.add(adata8);
    appDataList.add(adata9);
    for (tagTaskAppData.tagTaskAppDataApps app : appDataList)
    {
      DownloadManager.getInstance();
      // AppSize is not set in this method, so each task is added with whatever size the objects
      // start with.
      DownloadManager.addTask(app.AppId, app.AppName, app.AppBao, Double.toString(app.AppSize));
    }
    // The page value 1 matches the first-page case that onResult checks for the empty view.
    this.adapter.setData(appDataList, 1);
    ImageUtils.postLayout(this.listView);
  }
}

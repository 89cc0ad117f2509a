/*
 * Shows the sign-in list in a ListView backed by SignAdapter and keeps it in step with
 * RequestManager results. The constructor registers the view as a result callback, so unregister
 * must be called to detach it. requestSignList asks for page 0 under message id 12, and onResult
 * passes the parsed apps to the adapter; message id 13 updates the state of one app.
 * reloadSignList drops the stored page-0 request key and resets the adapter.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.data.tagTaskSignData;
import com.zenvinix.taojin91.event.ActivityRequestStack;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.ListViewBottomLoadingUI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SignView
  extends RelativeLayout
  implements ResultCallback
{
  private Context context;
  private ListViewBottomLoadingUI loadingUI;
  private ListView listView;
  SignAdapter adapter;
  
  public SignView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    LayoutInflater inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(com.zenvinix.taojin91.R.layout.sign_view, this);
    // This registration is undone only by unregister, which TabTaskHallView.unregister calls.
    RequestManager.getInstance().addCallback(this);
    this.listView = ((ListView) findViewById(com.zenvinix.taojin91.R.id.sign_list));
    this.loadingUI = new ListViewBottomLoadingUI(this.listView);
    this.adapter = new SignAdapter(this.context);
    this.listView.setAdapter(this.adapter);
  }
  
  public final void unregister()
  {
    RequestManager.getInstance().removeCallback(this);
  }
  
  @Override
  public final void onResult(int msgId, int errorCode, Object data)
  {
    switch (msgId)
    {
    case 12: 
        JSONObject obj = (JSONObject)data;
        // A null result from Utils.fromJson leaves the adapter unchanged.
        tagTaskSignData signData = Utils.fromJson(obj, tagTaskSignData.class);
      if (signData == null) {
        break;
      }
      this.adapter.setData(signData.Apps);
      break;
    case 13: 
      // The data for this message must be a numeric String. errorCode is passed on as the new
      // state for the matching app.
      int appId = Integer.parseInt((String)data);
        this.adapter.setSignText(appId, errorCode);
      break;
    default:
      break;
    }
  }
  
  public final void requestSignList()
  {
    Map paramMap = new HashMap();
    paramMap.put("sid", AppConfig.nickName);
    paramMap.put("PageNum", Integer.toString(0));
    // The context must be a BaseActivity, otherwise the cast throws ClassCastException.
    RequestManager.getInstance().requestInActivity((BaseActivity)this.context, 12, "c=GoldWashingUI&m=GetSigninList", paramMap);
  }
  
  public final void reloadSignList()
  {
    Map paramMap = new HashMap();
    paramMap.put("sid", AppConfig.nickName);
    paramMap.put("PageNum", Integer.toString(0));
    // Uses the same method string and the same two entries as requestSignList, so the key matches
    // the one for that request.
    String key = "c=GoldWashingUI&m=GetSigninList" + paramMap.toString();
    ActivityRequestStack.getInstance().remove(key);
    this.adapter.reset();
  }
  
  public final void requestSignListWithCallback()
  {
    Map paramMap = new HashMap();
    paramMap.put("sid", AppConfig.nickName);
    paramMap.put("PageNum", Integer.toString(0));
    // Passes message id 0 and a SignCallback built on this view, rather than id 12.
    RequestManager.getInstance().sendRequestWithCallback(0, "c=GoldWashingUI&m=GetSigninList", paramMap, new SignCallback(this));
  }
}

/*
 * Handles a reply about an app listed as not joined: when Join is "1" and Apps is not empty, it
 * refreshes tab 1 of the task hall view, removes the first app's AppId from the owner's
 * TaskHallAdapter and stops the owner's loading. Other replies and errors leave the view
 * unchanged.
 */
package com.zenvinix.taojin91.ui.taskhall;

import com.zenvinix.taojin91.data.tagTaskAppData;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.util2.Utils;

import org.json.JSONObject;

final class NojoinDataCallback
  implements ResponseListener
{
  final TaskNojoinView owner;

  NojoinDataCallback(TaskNojoinView paramTaskNojoinView)
  {
    this.owner = paramTaskNojoinView;
  }

  @Override
  public final void onError(int paramInt)
  {
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    tagTaskAppData localTagTaskAppData1 = Utils.fromJson((JSONObject)paramObject, tagTaskAppData.class);
    if ((localTagTaskAppData1 != null) && (localTagTaskAppData1.Join.equals("1")) && (localTagTaskAppData1.Apps.size() > 0))
    {
      this.owner.taskHallView.refreshTab(1);
      tagTaskAppData.tagTaskAppDataApps localTagTaskAppDataApps = localTagTaskAppData1.Apps.get(0);
      TaskHallAdapter localTaskHallAdapter = this.owner.adapter;
      int i = localTagTaskAppDataApps.AppId;
      localTaskHallAdapter.removeApp(i);
      this.owner.stopLoading();
    }
  }
}

/*
 * Re-checks one not-joined task item against the server, comparing the reply with the
 * tagTaskAppDataApps captured at construction. Errors are only logged.
 */
package com.zenvinix.taojin91.ui.taskhall;

import com.zenvinix.taojin91.data.tagTaskAppData;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.util2.DebugLog;
import com.zenvinix.taojin91.util2.Utils;

import org.json.JSONObject;

final class NojoinRefreshCallback
  implements ResponseListener
{
  final TaskNojoinView owner;
  private final tagTaskAppData.tagTaskAppDataApps apps;

  NojoinRefreshCallback(TaskNojoinView paramTaskNojoinView, tagTaskAppData.tagTaskAppDataApps paramTagTaskAppDataApps)
  {
    this.owner = paramTaskNojoinView;
    this.apps = paramTagTaskAppDataApps;
  }

  @Override
  public final void onError(int paramInt)
  {
    DebugLog.logDebug("refresh new task item error");
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    tagTaskAppData localTagTaskAppData = Utils.fromJson((JSONObject)paramObject, tagTaskAppData.class);
    if ((localTagTaskAppData != null) && (localTagTaskAppData.Join.equals("0")) && (localTagTaskAppData.Apps != null) && (localTagTaskAppData.Apps.size() > 0))
    {
      tagTaskAppData.tagTaskAppDataApps localTagTaskAppDataApps = localTagTaskAppData.Apps.get(0);
      // Only replies with Join "0" and at least one app get here. A nonzero AppId calls removeApp
      // with 0; with AppId 0 the adapter's info text is updated, but only when the new AppInfo
      // differs from the stored one.
      if (localTagTaskAppDataApps.AppId != 0)
      {
        this.owner.adapter.removeApp(0);
      }
      else if (!this.apps.AppInfo.equals(localTagTaskAppDataApps.AppInfo))
      {
        TaskHallAdapter localTaskHallAdapter = this.owner.adapter;
        String str = localTagTaskAppDataApps.AppInfo;
        localTaskHallAdapter.updateAppInfo(str);
      }
    }
  }
}

/*
 * Opens the screen for a tapped task-hall app row. onClick looks up the entry in the static
 * TaskHallAdapter.apps list by the holder's current position, then chooses by TaskType: 10 opens
 * OfferwallIntroWeb with the app's id, AppBao as channel, name as title and URL, while 1 opens
 * TaskHallActivity with TaskType and AppId and then records the app through
 * AppItemHolder2.addToTempList. Any other type, or a null entry, does nothing.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.view.View;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.data.tagTaskAppData;
import com.zenvinix.taojin91.util2.ActivityNavigator;

import org.apache.http.message.BasicNameValuePair;

final class AppItemClickListener
  implements View.OnClickListener
{
  final AppItemHolder2 holder;

  AppItemClickListener(AppItemHolder2 paramAppItemHolder2)
  {
    this.holder = paramAppItemHolder2;
  }

  @Override
  public final void onClick(View paramView)
  {
    tagTaskAppData.tagTaskAppDataApps localTagTaskAppDataApps1 = TaskHallAdapter.apps.get(this.holder.position);
    if (localTagTaskAppDataApps1 != null)
      if (localTagTaskAppDataApps1.TaskType == 10)
      {
        // The adapter's context is cast to MainActivity, so this listener works only in rows built
        // with that activity as context.
        MainActivity localMainActivity2 = (MainActivity)this.holder.owner.context;
        BasicNameValuePair[] arrayOfBasicNameValuePair = new BasicNameValuePair[4];
        // The id is sent as text, e.g. AppId 123 becomes "123".
        BasicNameValuePair localBasicNameValuePair1 = new BasicNameValuePair("id", new StringBuilder(String.valueOf(localTagTaskAppDataApps1.AppId)).toString());
        arrayOfBasicNameValuePair[0] = localBasicNameValuePair1;
        BasicNameValuePair localBasicNameValuePair2 = new BasicNameValuePair("channel", localTagTaskAppDataApps1.AppBao);
        arrayOfBasicNameValuePair[1] = localBasicNameValuePair2;
        BasicNameValuePair localBasicNameValuePair3 = new BasicNameValuePair("title", localTagTaskAppDataApps1.AppName);
        arrayOfBasicNameValuePair[2] = localBasicNameValuePair3;
        BasicNameValuePair localBasicNameValuePair4 = new BasicNameValuePair("url", localTagTaskAppDataApps1.AppUrl);
        arrayOfBasicNameValuePair[3] = localBasicNameValuePair4;
        ActivityNavigator.startActivity(localMainActivity2, OfferwallIntroWeb.class, arrayOfBasicNameValuePair);
      }
      else
      {
        if (localTagTaskAppDataApps1.TaskType != 1)
          return;
        BasicNameValuePair[] arrayOfBasicNameValuePair = new BasicNameValuePair[2];
        String str1 = "" + localTagTaskAppDataApps1.TaskType;
        BasicNameValuePair localBasicNameValuePair = new BasicNameValuePair("TaskType", str1);
        arrayOfBasicNameValuePair[0] = localBasicNameValuePair;
        String str2 = "" + localTagTaskAppDataApps1.AppId;
        BasicNameValuePair localBasicNameValuePair5 = new BasicNameValuePair("AppId", str2);
        arrayOfBasicNameValuePair[1] = localBasicNameValuePair5;
        MainActivity localMainActivity1 = (MainActivity)this.holder.owner.context;
        ActivityNavigator.startActivity(localMainActivity1, TaskHallActivity.class, arrayOfBasicNameValuePair);
        // Recording comes after navigation is requested; addToTempList filters again on TaskType 1
        // and skips an AppUrl of "0".
        AppItemHolder2.addToTempList(localTagTaskAppDataApps1);
      }
  }
}

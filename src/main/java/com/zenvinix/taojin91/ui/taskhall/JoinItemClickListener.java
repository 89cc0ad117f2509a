/*
 * Opens TaskHallActivity for the joined-list row a holder currently shows, passing the item's
 * TaskType and AppId as text parameters.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.content.Context;
import android.view.View;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.util2.ActivityNavigator;

import org.apache.http.message.BasicNameValuePair;

final class JoinItemClickListener
  implements View.OnClickListener
{
  final JoinItemHolder holder;

  JoinItemClickListener(JoinItemHolder paramJoinItemHolder)
  {
    this.holder = paramJoinItemHolder;
  }

  @Override
  public final void onClick(View paramView)
  {
    // holder.item is set only when JoinListAdapter.getView binds the row, so a click before
    // binding does nothing; values are read at click time, e.g. AppId 42 is sent as "42".
    if (this.holder.item != null)
    {
      BasicNameValuePair[] arrayOfBasicNameValuePair = new BasicNameValuePair[2];
      String str1 = "" + this.holder.item.TaskType;
      BasicNameValuePair localBasicNameValuePair1 = new BasicNameValuePair("TaskType", str1);
      arrayOfBasicNameValuePair[0] = localBasicNameValuePair1;
      String str2 = "" + this.holder.item.AppId;
      BasicNameValuePair localBasicNameValuePair2 = new BasicNameValuePair("AppId", str2);
      arrayOfBasicNameValuePair[1] = localBasicNameValuePair2;
      Context localContext = this.holder.adapter.context;
      MainActivity localMainActivity = (MainActivity)localContext;
      ActivityNavigator.startActivity(localMainActivity, TaskHallActivity.class, arrayOfBasicNameValuePair);
    }
  }
}

/*
 * Routes taps on task-type entries of the task hall: the clicked view's tag decides between
 * TaskHallActivity and TaskExtraAwardActivity, both started from the owning adapter's MainActivity
 * context.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.content.Context;
import android.view.View;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.util2.ActivityNavigator;

import org.apache.http.message.BasicNameValuePair;

final class TaskTypeClickListener
  implements View.OnClickListener
{
  final TaskHallAdapter owner;

  TaskTypeClickListener(TaskHallAdapter localTaskHallAdapter)
  {
    this.owner = localTaskHallAdapter;
  }

  @Override
  public final void onClick(View paramView)
  {
    // The tag is compared as text, so both a String "3" and an Integer 3 take this branch; it
    // reports click1 and opens TaskHallActivity with TaskType 2 and AppId 0. Every other tag opens
    // the extra award screen.
    if (paramView.getTag().toString().equals("3"))
    {
      BaseActivity.reportNovice("click1");
      BasicNameValuePair[] arrayOfBasicNameValuePair = new BasicNameValuePair[2];
      arrayOfBasicNameValuePair[0] = new BasicNameValuePair("TaskType", "2");
      BasicNameValuePair localBasicNameValuePair = new BasicNameValuePair("AppId", "0");
      arrayOfBasicNameValuePair[1] = localBasicNameValuePair;
      Context localContext = this.owner.context;
      MainActivity localMainActivity = (MainActivity)localContext;
      ActivityNavigator.startActivity(localMainActivity, TaskHallActivity.class, arrayOfBasicNameValuePair);
    }
    else
    {
      Context localContext = this.owner.context;
      MainActivity localMainActivity = (MainActivity)localContext;
      ActivityNavigator.startActivity(localMainActivity, TaskExtraAwardActivity.class);
    }
  }
}

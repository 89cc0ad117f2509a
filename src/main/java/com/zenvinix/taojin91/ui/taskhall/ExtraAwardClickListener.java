/*
 * Opens TaskExtraAwardActivity with no extra parameters when clicked, using the owning adapter's
 * context, which must be a MainActivity for the cast to succeed.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.view.View;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.util2.ActivityNavigator;

final class ExtraAwardClickListener implements View.OnClickListener
{
  final TaskHallAdapter owner;

  ExtraAwardClickListener(TaskHallAdapter localTaskHallAdapter)
  {
    this.owner = localTaskHallAdapter;
  }

  @Override
  public final void onClick(View paramView)
  {
    MainActivity localMainActivity = (MainActivity)this.owner.context;
    ActivityNavigator.startActivity(localMainActivity, TaskExtraAwardActivity.class);
  }
}

/*
 * Forwards every touch event to the owning adapter's handleTouch and returns false, so the event
 * is not consumed and the view still runs its own touch and click handling.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.view.MotionEvent;
import android.view.View;

final class ItemTouchListener
  implements View.OnTouchListener
{
  final TaskHallAdapter owner;

  ItemTouchListener(TaskHallAdapter localTaskHallAdapter)
  {
    this.owner = localTaskHallAdapter;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    this.owner.handleTouch(paramMotionEvent);
    return false;
  }
}

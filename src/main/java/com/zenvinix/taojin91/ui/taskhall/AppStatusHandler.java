/*
 * Turns download-status messages for a task-hall row into text on its status view. Codes 1 to 7
 * each set a fixed label, code 2 builds a percentage from arg1, and code 5 also switches to the
 * adapter's colorNormal; other codes are ignored.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.os.Handler;
import android.os.Message;

final class AppStatusHandler extends Handler
{
  final AppItemHolder2 holder;

  AppStatusHandler(AppItemHolder2 paramAppItemHolder2)
  {
    this.holder = paramAppItemHolder2;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 1:
      this.holder.statusText.setText("");
      break;
    case 2:
      // arg1 is the progress in tenths of a percent
      int i = paramMessage.arg1;
      // Example: arg1 457 gives 45 and 7, shown as 45.7%.
      int j = i / 10;
      int k = i % 10;
      this.holder.statusText.setText("\u4e0b\u8f7d\u4e2d  " + j + "." + k + "%");
      break;
    case 3:
      this.holder.statusText.setText("\u8bf7\u5b89\u88c5");
      break;
    case 4:
      this.holder.statusText.setText("\u5b89\u88c5\u4e2d");
      break;
    case 5:
      this.holder.statusText.setTextColor(this.holder.owner.colorNormal);
      this.holder.statusText.setText("\u5df2\u5b89\u88c5");
      break;
    case 6:
      this.holder.statusText.setText("\u5df2\u6682\u505c");
      break;
    case 7:
      this.holder.statusText.setText("\u7b49\u5f85");
      break;
    default:
      break;
    }
  }
}

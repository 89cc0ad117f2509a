/*
 * Handles the buttons of a dialog: back and the left button only dismiss it, while the right
 * button first posts code 233 through RequestManager and then dismisses.
 */
package com.zenvinix.taojin91.util2;

import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class RewardDialogListener extends PageClickListener {
    private final DialogController dialog;

    RewardDialogListener(DialogController dialog) {
      this.dialog = dialog;
    }

    @Override
    public final void back() {
      this.dialog.dismiss();
    }

    @Override
    public final void clickRightBtn() {
      // The notification goes out before the dialog closes, with 0 and null as its other two
      // arguments.
      RequestManager.getInstance().notifyCallbacks(233, 0, null);
      this.dialog.dismiss();
    }

    @Override
    public final void clickLeftBtn() {
      this.dialog.dismiss();
    }
  }

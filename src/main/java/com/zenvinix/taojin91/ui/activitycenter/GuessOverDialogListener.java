/*
 * Answers the dialog shown when ending a guessing round fails. Each button dismisses the dialog
 * before acting on the card screen.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class GuessOverDialogListener extends PageClickListener {
   final GuessOverCallback overCallback;
   private final DialogController dialog;

   GuessOverDialogListener(GuessOverCallback overCallback, DialogController dialog) {
      this.overCallback = overCallback;
      this.dialog = dialog;
   }

   /**
    * Back leaves the screen through release and does not retry.
    */
   public final void back() {
      this.dialog.dismiss();
      this.overCallback.guessCard.release();
   }

   /**
    * The button hands control back to the card screen's endGuessing once the dialog is gone.
    */
   public final void clickBtn() {
      this.dialog.dismiss();
      this.overCallback.guessCard.endGuessing();
   }
}

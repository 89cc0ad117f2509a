/*
 * Answers the retry dialog shown after a failed guess request. Back dismisses the dialog and
 * re-highlights the current page. The button dismisses it and sends the same guess again, using
 * the saved index and choice.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class GuessDialogListener extends PageClickListener {
   final GuessResultCallback resultCallback;
   private final DialogController dialog;
   private final int guessIndex;
   private final int choice;

   GuessDialogListener(GuessResultCallback resultCallback, DialogController dialog, int guessIndex, int choice) {
      this.resultCallback = resultCallback;
      this.dialog = dialog;
      this.guessIndex = guessIndex;
      this.choice = choice;
   }

   public final void back() {
      this.dialog.dismiss();
      this.resultCallback.guessCard.highlightCurrentPage();
   }

   public final void clickBtn() {
      this.dialog.dismiss();
      this.resultCallback.guessCard.requestGuess(this.guessIndex, this.choice);
   }
}

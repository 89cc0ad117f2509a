/*
 * Receives the server reply that ends a guessing round. Both outcomes first stop the loading
 * indicator. A failure shows a dialog whose buttons close the screen or call endGuessing. A
 * success parses the JSON reply into a tagGuessOverData and hands it to onGuessOver.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.data.tagGuessOverData;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;

import org.json.JSONObject;

final class GuessOverCallback implements ResponseListener {
   final ActivityGuessCard guessCard;

   GuessOverCallback(ActivityGuessCard card) {
      this.guessCard = card;
   }

   public final void onError(int errorCode) {
      this.guessCard.stopLoading();
      DialogController dialog = new DialogController(this.guessCard);
      dialog.configure(5, 1, new GuessOverDialogListener(this, dialog));
      dialog.show();
   }

   public final void onSuccess(Object response) {
      this.guessCard.stopLoading();
      tagGuessOverData data = Utils.fromJson((JSONObject)response, tagGuessOverData.class);
      this.guessCard.onGuessOver(data);
   }
}

/*
 * Receives the server reply to one card guess, and keeps the index and choice so a failed request
 * can be sent again. A success parses the JSON into a tagGuessOneCard and passes it to
 * onCardPicked.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.data.tagGuessOneCard;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;

import org.json.JSONObject;

final class GuessResultCallback implements ResponseListener {
   final ActivityGuessCard guessCard;
   private final int guessIndex;
   private final int choice;

   GuessResultCallback(ActivityGuessCard card, int index, int selected) {
      this.guessCard = card;
      this.guessIndex = index;
      this.choice = selected;
   }

   public final void onError(int errorCode) {
      // A failure first drops the pending pick and resets the card point of the page at index
      // currentIndex - 1, so currentIndex must be at least 1 here.
      this.guessCard.clearPendingCardPick();
      ((GuessPageItem)this.guessCard.pageItems.get(this.guessCard.currentIndex - 1)).setCardPoint(0);
      // Error code 1 offers a retry dialog. Any other code restores the highlight and shows a
      // short toast.
      if(errorCode == 1) {
         DialogController dialog = new DialogController(this.guessCard);
         dialog.configure(5, 1, new GuessDialogListener(this, dialog, this.guessIndex, this.choice));
         dialog.show();
      } else {
         this.guessCard.highlightCurrentPage();
         ToastHelper.getInstance().showTextWithDuration("服务器数据错误,请稍后重试", 0);
      }

   }

   public final void onSuccess(Object response) {
      tagGuessOneCard card = Utils.fromJson((JSONObject)response, tagGuessOneCard.class);
      this.guessCard.onCardPicked(card);
   }
}

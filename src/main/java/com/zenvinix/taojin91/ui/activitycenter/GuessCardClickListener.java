/*
 * Handles taps and swipes on the card-guessing screen. A tap on any of the three cards either
 * starts a guess request or, with no chances left, shows a popup. A swipe drags the page scroller
 * with the finger and, when the finger lifts, chooses a page move through scrollByArrow.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.view.MotionEvent;
import android.view.View;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;

final class GuessCardClickListener implements View.OnClickListener, View.OnTouchListener {
   /**
    * Raw x of the first move in the current gesture. A value of 0 means no gesture has started,
    * and it is set back to 0 after each lift.
    */
   private int touchStartX;
   private int currentX;
   private int lastX;
   final ActivityGuessCard guessCard;

   GuessCardClickListener(ActivityGuessCard card) {
      this.guessCard = card;
   }

   public final void onClick(View view) {
      switch(view.getId()) {
      // Choice values sent to requestGuess are left 0, right 1 and middle 2.
      case R.id.rPanelLeftCard:
         // With no chances left, the popup is shown, guarded against double taps. Otherwise the
         // panels are made unclickable before the request is sent.
         if(this.guessCard.guessData.ResidueChance <= 0) {
            if(!Utils.isDoubleClick()) {
               this.guessCard.showPopup();
            }
         } else {
            this.guessCard.setCardPanelsClickable(false);
            this.guessCard.leftCardPanel.setBackgroundResource(R.drawable.select_card_background);
            this.guessCard.requestGuess(this.guessCard.guessData.GuessIndex, 0);
         }
         break;
      case R.id.rPanelDrawCard:
         // A GuessIndex of -1 makes the draw card call openAwardAddress instead of guessing.
         if(this.guessCard.guessData.GuessIndex != -1) {
            if(this.guessCard.guessData.ResidueChance <= 0) {
               if(!Utils.isDoubleClick()) {
                  this.guessCard.showPopup();
               }
            } else {
               this.guessCard.setCardPanelsClickable(false);
               this.guessCard.requestGuess(this.guessCard.guessData.GuessIndex, 2);
            }
         } else {
            this.guessCard.openAwardAddress();
         }
         break;
      case R.id.rPanelRightCard:
         if(this.guessCard.guessData.ResidueChance <= 0) {
            if(!Utils.isDoubleClick()) {
               this.guessCard.showPopup();
            }
         } else {
            this.guessCard.setCardPanelsClickable(false);
            this.guessCard.rightCardPanel.setBackgroundResource(R.drawable.select_card_background_right);
            this.guessCard.requestGuess(this.guessCard.guessData.GuessIndex, 1);
         }
         break;
      case 2131492979:
         ActivityNavigator.startActivity(this.guessCard, ActivityGuessRecord.class);
      }

   }

   public final boolean onTouch(View view, MotionEvent event) {
      if(event.getAction() == 2) {
         // finger moving: drag the pages along with it
         if(this.touchStartX == 0) {
            this.touchStartX = (int)event.getRawX();
            this.lastX = this.touchStartX;
         }

         this.currentX = (int)event.getRawX();
         // Moving the finger left scrolls the content right: lastX 300 to currentX 250 with a
         // scroll of 720 gives 770.
         int scrollX = -(this.currentX - this.lastX) + this.guessCard.pageScroller.getScrollX();
         this.lastX = this.currentX;
         // Scrolls only while the offset is not negative and stays inside the page groups. For
         // example, a width of 720 and 3 groups allow 0 to 2159.
         if(scrollX >= 0 && scrollX / AppConfig.screenWidth < this.guessCard.pageGroupCount) {
            this.guessCard.pageScroller.scrollTo(scrollX, 0);
            this.guessCard.setArrowsVisible(false, false);
         }
      } else if(event.getAction() == 1 && this.touchStartX != 0) {
         // finger lifted: flip the page when the swipe was longer than an eighth of the screen
         if(Math.abs((int)event.getRawX() - this.touchStartX) > AppConfig.screenWidth / 8) {
            // A long swipe right passes 0 and a long swipe left passes 1. With a width of 720, a
            // swipe counts as long past 90 pixels.
            boolean flag = (int)event.getRawX() - this.touchStartX > 0;
            this.guessCard.scrollByArrow(flag?0:1);
         } else if((int)event.getRawX() - this.touchStartX > 0) {
            if(this.guessCard.pageScroller.getScrollX() > 0) {
               this.guessCard.scrollByArrow(1);
            } else if(this.guessCard.pageGroupCount > 1) {
               this.guessCard.setArrowsVisible(false, true);
            } else {
               this.guessCard.setArrowsVisible(false, false);
            }
         } else {
            this.guessCard.scrollByArrow(0);
         }

         this.touchStartX = 0;
      }

      // Returning false leaves the event unconsumed, so the view's own click handling still runs.
      return false;
   }
}

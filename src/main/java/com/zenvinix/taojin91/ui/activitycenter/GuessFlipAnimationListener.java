/*
 * Drives the card flip and shuffle sequence of a GuessPageItem from animation end events. An
 * instance built with step 1 toggles the card face and then calls finishFlip. Any other step
 * counts moves and calls startFlip, or schedules the result dialog once animationDone is set. The
 * flags flipping, animationDone, guessCount and cardPoint live on the shared item, so both kinds
 * of listener see each other's changes.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.util.Log;
import android.view.animation.Animation;

import com.zenvinix.taojin91.R;

final class GuessFlipAnimationListener implements Animation.AnimationListener {
    /**
     * Selects the branch in onAnimationEnd: 1 for the face-toggle half, and any other value for
     * the counting half.
     */
    private int step;
    final GuessPageItem item;

    public GuessFlipAnimationListener(GuessPageItem item, int step) {
        this.item = item;
        this.step = step;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Nothing happens unless the item's pendingReset is true.
        if (this.item.pendingReset)
            if (this.step == 1) {
                // flipping records which face is showing. When true, the closed face is set by
                // itemType, and an itemType other than 0 or 1 keeps the old drawable. When false,
                // the open face is set.
                if (this.item.flipping) {
                    this.item.flipping = false;
                    if (this.item.itemType == 0)
                        this.item.cardImage.setBackgroundResource(R.drawable.act_guess_close_1);
                    else if (this.item.itemType == 1)
                        this.item.cardImage.setBackgroundResource(R.drawable.act_guess_close);
                } else {
                    this.item.flipping = true;
                    this.item.cardImage.setBackgroundResource(R.drawable.act_guess_open);
                }

                // Once animationDone is set, the real card is drawn from cardPoint and the flip
                // finishes slower, at 300 ms instead of 150 ms.
                if (this.item.animationDone) {
                    Log.e("tag", "cardPoint==" + this.item.cardPoint);
                    this.item.setCardBackground(this.item.cardPoint);
                    this.item.finishFlip(300L);
                } else {
                    this.item.finishFlip(150L);
                }
            } else if (this.item.animationDone)
                    this.item.cardImage.postDelayed(new GuessFlipDelayRunnable(this), 100L);
                else {
                    // Before animationDone, each move end is counted; once done, the result is
                    // shown 100 ms later instead. With a non-zero cardPoint, the count of 4 (or an
                    // even one past it) ends the shuffle and moves at 300 ms; odd ones at 150 ms.
                    this.item.guessCount+=1;

                    // For example, with cardPoint 5 the counts 1, 2 and 3 each call
                    // startFlip(150), and count 4 sets animationDone and calls startFlip(300).
                    // With cardPoint 0 this block never sets animationDone.
                    if ((this.item.cardPoint != 0) && (this.item.guessCount >= 4)) {
                        if (this.item.guessCount == 4) {
                            this.item.animationDone = true;
                            this.item.startFlip(300L);
                        }
                        else if (this.item.guessCount % 2 == 0) {
                            this.item.animationDone = true;
                            this.item.startFlip(300L);
                        } else
                            this.item.startFlip(150L);
                    }
                    else
                        this.item.startFlip(150L);

                }
    }

    @Override
    public final void onAnimationRepeat(Animation paramAnimation) {
    }

    @Override
    public final void onAnimationStart(Animation paramAnimation) {
    }
}

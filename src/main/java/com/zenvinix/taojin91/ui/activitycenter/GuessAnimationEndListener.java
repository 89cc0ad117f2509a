/*
 * Restores the guess card when an animation ends. The card image becomes visible, the mask is
 * hidden, and the card panels take clicks again; the static GuessPageItem.init() runs last.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.view.View;
import android.view.animation.Animation;

final class GuessAnimationEndListener implements Animation.AnimationListener {
    final GuessPageItem item;

    GuessAnimationEndListener(GuessPageItem item) {
        this.item = item;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.item.cardImage.setVisibility(View.VISIBLE);
        this.item.guessMask.setVisibility(View.INVISIBLE);
        this.item.activity.setCardPanelsClickable(true);

        GuessPageItem.init();
    }

    @Override
    public final void onAnimationRepeat(Animation paramAnimation) {
    }

    @Override
    public final void onAnimationStart(Animation paramAnimation) {
    }
}

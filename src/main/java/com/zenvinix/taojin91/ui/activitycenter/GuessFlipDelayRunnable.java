/*
 * Opens the guess result dialog on the item's activity. It is posted 100 ms after the last flip
 * ends.
 */
package com.zenvinix.taojin91.ui.activitycenter;

final class GuessFlipDelayRunnable implements Runnable {
    final GuessFlipAnimationListener owner;

    GuessFlipDelayRunnable(GuessFlipAnimationListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.item.activity.showResultDialog();
    }
}

/*
 * Scrolls the guess card to the page holding the current GuessIndex, computed by pageForIndex from
 * that index and the page count.
 */
package com.zenvinix.taojin91.ui.activitycenter;

final class GuessCardRunnable implements Runnable {

	final ActivityGuessCard guessCard;

	GuessCardRunnable(ActivityGuessCard guessCard) {
		this.guessCard = guessCard;
	}

	@Override
	public final void run() {
		ActivityGuessCard activityGuessCard = this.guessCard;
		activityGuessCard.scrollToPage(ActivityGuessCard.pageForIndex(this.guessCard.guessData.GuessIndex, this.guessCard.pageCount));
	}

}

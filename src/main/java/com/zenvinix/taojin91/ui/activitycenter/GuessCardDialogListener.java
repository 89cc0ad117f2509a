/*
 * Button handler for the guess-card dialog. Both buttons first dismiss the dialog; then the left
 * one restarts the guess and the right one refreshes the card after a pick, passing false.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class GuessCardDialogListener extends PageClickListener {
	final ActivityGuessCard guessCard;
	private final DialogController dialog;

	GuessCardDialogListener(ActivityGuessCard activityGuessCard, DialogController dialog) {
		this.guessCard = activityGuessCard;
		this.dialog = dialog;
	}
	
	@Override
	public final void clickLeftBtn() {
		this.dialog.dismiss();
		this.guessCard.restartGuess();
	}
	
	@Override
	public final void clickRightBtn() {
		this.dialog.dismiss();
		this.guessCard.refreshAfterPick(false);
	}

}

package com.zenvinix.taojin91.ui.activitycenter;

import android.view.View;

import com.zenvinix.taojin91.R;

/**
 * The result's buttons: left ends the run (4), right goes on to the next card (2), the bottom one
 * claims the big prize (3) or starts again after a miss (1). The choice runs once the view is hidden.
 */
final class GuessResultClickListener implements View.OnClickListener {
	final GuessResultView view;

	GuessResultClickListener(GuessResultView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.guess_result_left_img) {
			view.pendingAction = 4;
		} else if (v.getId() == R.id.guess_result_right_img) {
			view.pendingAction = 2;
		} else {
			view.pendingAction = view.guessIndex == -1 ? 3 : 1;
		}
		view.hideResult();
	}
}

/*
 * Forwards every click to the example view's setMiss, whatever view was clicked.
 */
package com.zenvinix.taojin91.view;

import android.view.View;

final class ViewPicMissClickListener implements View.OnClickListener {
	final ViewPicTaskExample example;

	ViewPicMissClickListener(ViewPicTaskExample example) {
		this.example = example;
	}

	public final void onClick(View view) {
		this.example.setMiss();
	}
}

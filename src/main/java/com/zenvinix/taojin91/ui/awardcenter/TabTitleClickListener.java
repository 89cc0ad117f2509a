/*
 * Switches the pager to the tab index stored as text in the clicked title's tag, doing nothing
 * when that tab is already current.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import android.view.View;

final class TabTitleClickListener implements View.OnClickListener {

	TabTitleClickListener(TabAwardCenter c) {
		this.tabCenter = c;
	}

	@Override
	public final void onClick(View view) {
		int index = Integer.valueOf(view.getTag().toString());
		if (this.tabCenter.currentIndex != index) {
			this.tabCenter.pager.setCurrentItem(index);
		}
	}

	final TabAwardCenter tabCenter;
}

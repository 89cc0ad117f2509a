package com.zenvinix.taojin91.ui.taskhall;

import com.zenvinix.taojin91.ui.activitycenter.PageSelectListener;

final class TabSwitchListener extends PageSelectListener {
	final TabTaskHallViewNew hall;

	TabSwitchListener(TabTaskHallViewNew hall) {
		this.hall = hall;
	}

	@Override
	public final void selectPage(int index) {
		// Turning the pager fires TabPageChangeListener, which marks and loads the tab.
		hall.switchToTab(index);
	}
}

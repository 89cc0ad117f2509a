/*
 * Passes a page selection to the tab center by calling setCurrentPage with the chosen index.
 */
package com.zenvinix.taojin91.ui.activitycenter;

final class TabCenterSwitchListener extends PageSelectListener {
	final TabActivityCenter tabCenter;
	TabCenterSwitchListener(TabActivityCenter tabCenter) {
		super();
		this.tabCenter = tabCenter;
	}
	
	@Override
	public void selectPage(final int index) {
		tabCenter.setCurrentPage(index);
	}
}

package com.zenvinix.taojin91.ui.activitycenter;

/** The invite screen's tab titles: a tapped title shows its page. */
final class TabTitleAdapter extends PageSelectListener {
	final InviteActivity activity;

	TabTitleAdapter(InviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void selectPage(int index) {
		activity.switchPage(index);
	}
}

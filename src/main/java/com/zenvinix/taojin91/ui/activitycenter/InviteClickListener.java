package com.zenvinix.taojin91.ui.activitycenter;

import android.view.View;

import com.zenvinix.taojin91.R;

/**
 * The invite summary's clicks: the left button copies the invite text, the right one shares it,
 * a method tab (its index in the tag) shows that method.
 */
final class InviteClickListener implements View.OnClickListener {
	final InvitePage1 page;

	InviteClickListener(InvitePage1 page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.viewinvitepageleft) {
			page.shareInviteApk();
		} else if (v.getId() == R.id.viewinvitepageright) {
			page.shareInvite();
		} else {
			InvitePage1.selectTab(page, (Integer) v.getTag());
		}
	}
}

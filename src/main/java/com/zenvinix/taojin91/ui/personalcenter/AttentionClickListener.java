package com.zenvinix.taojin91.ui.personalcenter;

import android.view.View;

import com.zenvinix.taojin91.util2.Utils;

/** A tap on an account to follow; repeated taps are ignored. */
final class AttentionClickListener implements View.OnClickListener {
	final AttentionItem item;

	AttentionClickListener(AttentionItem item) {
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		if (!Utils.isDoubleClick()) {
			AttentionItem.handleItemClick(item);
		}
	}
}

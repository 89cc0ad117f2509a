/*
 * Caches the name text view of one area row so getView can skip repeated lookups.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import android.widget.TextView;

final class AwardAreaViewHolder {
	AwardAreaViewHolder(AwardAreaAdapter a) {
		this.adapter = a;
	}

	TextView nameText;
	final AwardAreaAdapter adapter;
}

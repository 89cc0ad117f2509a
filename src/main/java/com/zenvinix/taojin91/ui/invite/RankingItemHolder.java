/*
 * Caches one ranking row's rank, name, fans and golds text views for recycled rows.
 */
package com.zenvinix.taojin91.ui.invite;

import android.widget.TextView;

final class RankingItemHolder {
	final InviteRankingAdapter owner;

	TextView rankNumber;
	TextView nameText;
	TextView fansText;
	TextView goldsText;

	RankingItemHolder(InviteRankingAdapter owner) {
		this.owner = owner;
	}
}

/*
 * Caches the ranking header's rank, invite, reward and bold text views for reuse across binds.
 */
package com.zenvinix.taojin91.ui.invite;

import android.widget.TextView;

final class RankingHeaderHolder {
	final InviteRankingAdapter owner;

	public TextView rankText;
	public TextView inviteText;
	public TextView rewardText;

	public TextView boldText;

	RankingHeaderHolder(InviteRankingAdapter owner) {
		this.owner = owner;
	}
}

/*
 * Caches one help row's title, subtitle and hot/new icon views so recycled rows skip findViewById.
 */
package com.zenvinix.taojin91.ui.invite;

import android.widget.ImageView;
import android.widget.TextView;

final class HelpViewHolder {
	final InviteHelpAdapter owner;

	public TextView titleView;
	public TextView subtitleView;
	public ImageView hotIcon;
	public ImageView newIcon;

	HelpViewHolder(InviteHelpAdapter owner) {
		this.owner = owner;
	}
}

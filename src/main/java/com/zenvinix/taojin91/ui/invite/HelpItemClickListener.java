/*
 * Opens the help article behind a tapped help row in WebActivity, passing its title and url as
 * extras, and ignores rapid repeated taps.
 */
package com.zenvinix.taojin91.ui.invite;

import android.view.View;

import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;

import org.apache.http.message.BasicNameValuePair;

final class HelpItemClickListener implements
		android.view.View.OnClickListener {

	final InviteHelpAdapter adapter;

	HelpItemClickListener(InviteHelpAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		if (!Utils.isDoubleClick()) {
			// Row views carry id position + 100 from InviteHelpAdapter.getView, so id 103 maps
			// back to item 3.
			int position = v.getId() - 100;
			String title = adapter.items.get(position).title;
			String url = adapter.items.get(position).url;
			ActivityNavigator.startActivity(adapter.activity,
					WebActivity.class, new BasicNameValuePair(
							"title", title),
					new BasicNameValuePair("url", url));
		}
	}

}

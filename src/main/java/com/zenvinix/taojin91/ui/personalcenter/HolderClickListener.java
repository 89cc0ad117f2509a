/*
 * Click handler for the adapter's header button that opens PersonclCenterActivity with Type 5.
 * holder.adapter.context must be a PersonclCenterActivity for the cast to succeed.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.view.View;

import com.zenvinix.taojin91.util2.ActivityNavigator;

import org.apache.http.message.BasicNameValuePair;

final class HolderClickListener implements View.OnClickListener {
    final ViewHolder holder;

    HolderClickListener(ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        ActivityNavigator.startActivity((PersonclCenterActivity) holder.adapter.context, PersonclCenterActivity.class, new BasicNameValuePair("Type", "5"));
    }
}

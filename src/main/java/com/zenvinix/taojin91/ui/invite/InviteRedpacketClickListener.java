/*
 * Handles the red packet button on the invite share page, choosing between two paths by the
 * activity's sourceType.
 */
package com.zenvinix.taojin91.ui.invite;

import android.view.View;

import com.zenvinix.taojin91.ui.activitycenter.ActivityRedpacket;
import com.zenvinix.taojin91.util2.ActivityNavigator;

import org.apache.http.message.BasicNameValuePair;

final class InviteRedpacketClickListener implements View.OnClickListener {
    final InvitePageShare sharePage;

    InviteRedpacketClickListener(InvitePageShare share) {
        sharePage = share;
    }

    @Override
    public final void onClick(View view) {
        // A sourceType of 2 releases the activity instead of opening a screen; any other value
        // starts ActivityRedpacket with a "from" parameter of "2".
        if (sharePage.activity.sourceType == 2) {
            sharePage.activity.release();
            return;
        }
        ActivityNavigator.startActivity(sharePage.activity, ActivityRedpacket.class, new BasicNameValuePair("from", "2"));
    }
}

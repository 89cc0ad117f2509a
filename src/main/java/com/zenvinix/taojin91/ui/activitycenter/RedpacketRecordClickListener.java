/*
 * Opens ActivityRedpacketRecord from the red-packet screen, passing the clicked view's tag as the
 * "type" extra.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.view.View;

import com.zenvinix.taojin91.util2.ActivityNavigator;

import org.apache.http.message.BasicNameValuePair;

final class RedpacketRecordClickListener implements View.OnClickListener {
    final ActivityRedpacket activity;

    RedpacketRecordClickListener(ActivityRedpacket activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only a tag whose text is "1" sends type "1". Any other tag sends "0".
        if (v.getTag().toString().equals("1"))
            ActivityNavigator.startActivity(activity, ActivityRedpacketRecord.class, new BasicNameValuePair("type", "1"));
        else
            ActivityNavigator.startActivity(activity, ActivityRedpacketRecord.class, new BasicNameValuePair("type", "0"));
    }
}

/*
 * Turns a click on a share channel button into a share call, using the channel list of the page
 * chosen by the activity's mode.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.view.View;

import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.util2.Utils;

final class ShareChannelClickListener implements View.OnClickListener {
    final EverdayShareActivity activity;

    ShareChannelClickListener(EverdayShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Clicks that Utils.isDoubleClick flags are dropped, so one tap does not start two shares.
        if (Utils.isDoubleClick())
            return;

        // The tag must be a decimal index into the channel list. It is used as a list position,
        // not as a share id.
        int index = Integer.valueOf(view.getTag().toString()).intValue();
        int channelCode;
        // 按当前页取对应渠道的ShareId
        if (activity.mode == 1)
            channelCode = DM.everydataShareData.Act.Chanal.get(index).ShareId;
        else
            channelCode = DM.everydataShareData.App.Chanal.get(index).ShareId;

        activity.share(channelCode);
    }
}

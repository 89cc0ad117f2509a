/*
 * Click handler that opens the offer wall for the page's channel, reports the click and then
 * closes the page.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.view.View;

import cn.dow.android.DOW;

import com.zenvinix.taojin91.util2.Utils;
import com.taojinzhu.DevInit;

final class OfferwallClickListener implements View.OnClickListener {
    final OfferwallIntroWeb web;

    OfferwallClickListener(OfferwallIntroWeb web) {
        super();
        this.web = web;
    }

    @Override
    public final void onClick(View v) {
        // Repeated taps caught by Utils.isDoubleClick are ignored entirely.
        if(!Utils.isDoubleClick()) {
            if(web.channel.equals("dianjoy")) {
                DevInit.showOffers(web);
            }
            else if(web.channel.equals("domob")) {
                DOW.getInstance(web).show(web);
            }

            // The report and the close run for any channel, even one matching neither string, in
            // which case no offer wall opens.
            web.reportClick();
            web.onTitleBackClick();
        }
    }
}

/*
 * Sends the two buttons of the account binding view, request an SMS code and confirm, to static
 * helpers on ViewAccountBind. A tap that Utils.isDoubleClick reports as a repeat is dropped, so a
 * quick second tap cannot send a second request.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.view.View;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.util2.Utils;

final class ViewAccountBindClickListener implements View.OnClickListener {

    final ViewAccountBind bind;

    ViewAccountBindClickListener(ViewAccountBind b) {
        super();
        bind = b;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
        case R.id.get_sms_code:
            if (!Utils.isDoubleClick()) {
                ViewAccountBind.requestSmsCode(bind);
            }
            break;
        case R.id.confirm:
            if (!Utils.isDoubleClick()) {
                ViewAccountBind.confirmBind(bind);
            }
            break;
        }
    }
}

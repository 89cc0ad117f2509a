/*
 * Top-right action of the personal center tab. After the base class handles the selection, it
 * opens SetActivity with from=1, unless Utils.isDoubleClick reports a repeated tap. The selected
 * value itself is not used.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.ui.listeners.TopRightCallback;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;

import org.apache.http.message.BasicNameValuePair;

final class TabLoginCallback extends TopRightCallback {

    final TabNewPersonalCenter center;

    TabLoginCallback(TabNewPersonalCenter c) {
        super();
        center = c;
    }

    @Override public final void onSelected(String value) {
        super.onSelected(value);
        if (!Utils.isDoubleClick()) {
            BasicNameValuePair param = new BasicNameValuePair("from", "1");
            ActivityNavigator.startActivity(center.activity, SetActivity.class, param);
        }
    }
}

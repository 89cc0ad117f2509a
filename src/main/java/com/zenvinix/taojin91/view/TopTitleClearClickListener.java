/*
 * Click listener that calls the given callback's onSelected with an empty string on every click,
 * whatever view was clicked. It also keeps the title in a field.
 */
package com.zenvinix.taojin91.view;

import android.view.View;

import com.zenvinix.taojin91.ui.listeners.TopRightCallback;

final class TopTitleClearClickListener implements View.OnClickListener {
    final TopTitle title;
    private final TopRightCallback callback;
    
    TopTitleClearClickListener(TopTitle title, TopRightCallback callback) {
                this.title = title;
                this.callback = callback;
        }

        public final void onClick(View view) {
                this.callback.onSelected("");
        }
}

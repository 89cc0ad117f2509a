/*
 * Sends the title's right text, trimmed, to its right click listener, so "  shoes " arrives as
 * "shoes".
 */
package com.zenvinix.taojin91.view;

import android.view.View;

final class TopTitleSearchClickListener implements View.OnClickListener {
    final TopTitle title;
    

        TopTitleSearchClickListener(TopTitle title) {
                this.title = title;
        }

        public final void onClick(View view) {
                title.rightClickListener.onSelected(title.rightText.getText()
                                .toString().trim());
        }
}

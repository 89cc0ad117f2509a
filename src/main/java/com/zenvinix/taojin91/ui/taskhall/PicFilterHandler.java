/*
 * Finishes the screenshot load on the handler's thread once the background load posts a message.
 * It ends the loading state, re-enables touch, and then either fills the list or shows the empty
 * layout.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class PicFilterHandler extends Handler {
    final PicFilterActivity activity;

    PicFilterHandler(PicFilterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // The message content is not read, so any message triggers the same refresh.
        this.activity.stopLoading();
        this.activity.setConsumeTouch(false);
        if(this.activity.imageItems.size() > 0) {
            this.activity.adapter.setItems(this.activity.imageItems);
            this.activity.adapter.notifyDataSetChanged();
            PicFilterActivity.loadVisibleImages(this.activity);
        }
        else {
            this.activity.emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}

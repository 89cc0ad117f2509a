/*
 * Caches the five views of one grab record row so GrabRecordAdapter can refill recycled rows
 * without searching the layout again.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.widget.ImageView;
import android.widget.TextView;

final class GrabRecordViewHolder {
    final GrabRecordAdapter adapter;
    TextView rank;
    TextView nickname;
    TextView time;
    TextView golds;
    ImageView typeIcon;

    GrabRecordViewHolder(GrabRecordAdapter adapter) {
        this.adapter = adapter;
    }
}

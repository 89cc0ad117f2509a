/*
 * Holds the arrow, count, name, time and icon views of one list row for reuse.
 */
package com.zenvinix.taojin91.view;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
    ImageView arrowView;
    TextView countView;
    TextView nameView;
    TextView timeView;
    ImageView iconView;

        ItemViewHolder() {
        }
}

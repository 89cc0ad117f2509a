/*
 * Click listener for a picture item that forwards every click to the example view's setMiss. It
 * also keeps the item in a field.
 */
package com.zenvinix.taojin91.view;

import android.view.View;

final class ItemMissClickListener implements View.OnClickListener {
    final ViewPicTaskItem item;
    private final ViewPicTaskExample example;

    ItemMissClickListener(ViewPicTaskItem item, ViewPicTaskExample example) {
                this.item = item;
                this.example = example;
        }

        public final void onClick(View view) {
                this.example.setMiss();
        }
}

/*
 * Routes clicks to a PageClickListener by view ID. The right and downReward buttons both go to
 * clickBtn, the left button to clickLeftBtn, rightBtn to clickRightBtn and close to close. Items
 * in list_rewardDialog go to clickItem with their position.
 */
package com.zenvinix.taojin91.view;

import android.view.View;
import android.widget.AdapterView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;

final class ListClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
    private PageClickListener listener;

    public ListClickListener(PageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // Views with any other ID are ignored.
        switch (v.getId()) {
            case R.id.btn_right:
                listener.clickBtn();
                break;
            case R.id.btn_left:
                listener.clickLeftBtn();
                break;
            case R.id.btn_rightBtn:
                listener.clickRightBtn();
                break;
            case R.id.downReward_btn:
                listener.clickBtn();
                break;
            case R.id.close_btn:
                listener.close();
                break;
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatch is by the parent list's ID, so item clicks from any other list do nothing.
        switch (parent.getId()) {
            case R.id.list_rewardDialog:
                listener.clickItem(position);
                break;
        }
    }
}

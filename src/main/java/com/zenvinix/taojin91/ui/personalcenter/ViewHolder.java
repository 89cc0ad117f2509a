/*
 * Caches one row's views and message data for MsgAdapter, and owns the click and long-click
 * listeners that the row uses.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder {
    public TextView leftText;
    public ImageView leftIcon;
    public TextView dateText;
    public RelativeLayout leftLayout;
    public RelativeLayout rightLayout;
    public Button feedbackButton;
    public TextView rightText;
    public ImageView rightIcon;
    /**
     * msgId is the id that MenuCallback deletes. position is the list index, one less than the row
     * position.
     */
    public int msgId;
    public int position;
    public Button footerButton;
    final MsgAdapter adapter;
    View.OnClickListener clickListener;
    View.OnLongClickListener longClickListener;

    /**
     * The listeners are built once per holder and read msgId when an event occurs, so recycled
     * rows need no new listeners.
     */
    ViewHolder(MsgAdapter adapter) {
        this.adapter = adapter;
        this.clickListener = new HolderClickListener(this);
        this.longClickListener = new HolderLongClickListener(this);
    }
}

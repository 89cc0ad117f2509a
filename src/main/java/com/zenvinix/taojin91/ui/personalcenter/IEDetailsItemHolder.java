/*
 * Caches the four views of one detail row, so IEDetailsAdapter.getView can reuse a recycled row
 * through its tag without new lookups.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.widget.RelativeLayout;
import android.widget.TextView;

final class IEDetailsItemHolder
{

    public RelativeLayout layout;
    public TextView messageText;
    public TextView timeText;
    public TextView valueText;
    final IEDetailsAdapter adapter;

    IEDetailsItemHolder(IEDetailsAdapter iedetailsadapter)
    {
        super();
        adapter = iedetailsadapter;
    }
}

/*
 * List adapter that grows a list of detail entries one page at a time. updateItems appends a page
 * and records its number, totalPages is set from outside, and IEDetailsScrollListener compares the
 * two to decide whether to request more. getView builds or reuses rows through IEDetailsItemHolder
 * and colors each value by its sign.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.tagPersonalIEDetailsData;
import com.zenvinix.taojin91.util2.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public final class IEDetailsAdapter extends BaseAdapter
{

    protected List<tagPersonalIEDetailsData.tagPersonalIEDetails> items;
    private LayoutInflater inflater;
    protected Context context;
    /**
     * Set from outside; the scroll listener stops asking for pages once currentPage is no longer
     * below it.
     */
    private int totalPages;
    /**
     * Number of the last page merged by updateItems; it starts at 0.
     */
    private int currentPage;

    public IEDetailsAdapter(Context context1)
    {
        super();
        items = new ArrayList<tagPersonalIEDetailsData.tagPersonalIEDetails>();
        context = context1;
        inflater = LayoutInflater.from(context);
    }

    public final int getTotalPages()
    {
        return totalPages;
    }

    public final void setTotalPages(int i)
    {
        totalPages = i;
    }

    /**
     * A page is appended only when its number is above currentPage, so repeated or older pages are
     * dropped. Example: with currentPage 2, page 2 is ignored, while page 3 is appended and
     * currentPage becomes 3. When items is null, the given list is taken over as is.
     */
    public final void updateItems(List<tagPersonalIEDetailsData.tagPersonalIEDetails> list, int i)
    {
        if (items == null)
        {
            if (items != null)
            {
                items.clear();
            }
            items = list;
            currentPage = i;
            notifyDataSetChanged();
        }
        else
        {
            if (currentPage >= i)
            {
                return;
            }
            items.addAll(list);
            currentPage = i;
            notifyDataSetChanged();
        }
    }

    public final int getCurrentPage()
    {
        return currentPage;
    }

    public final int getCount()
    {
        // items is created in the constructor, so an adapter that has received no pages reports 0.
        return items.size();
    }

    public final Object getItem(int i)
    {
        tagPersonalIEDetailsData.tagPersonalIEDetails pd = null;
        // Any lookup failure, such as an index outside the list, yields null instead of an
        // exception.
        try
        {
            pd = items == null ? null : items.get(i);
        }
        catch (Exception e)
        {
        }
        return pd;
    }

    public final long getItemId(int i)
    {
        return 0L;
    }

    public final int getItemViewType(int i)
    {
        // Type 1 is reported only while the list is empty, matching the two types declared by
        // getViewTypeCount.
        return items != null && items.size() > 0 ? 0 : 1;
    }

    public final int getViewTypeCount()
    {
        return 2;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        tagPersonalIEDetailsData.tagPersonalIEDetails personalIeDetails = items
                .get(i);
        IEDetailsItemHolder ieDetailsItemHolder;
        // A recycled row already carries its holder as its tag, so the child views are looked up
        // only when a row is first inflated.
        if (view == null)
        {
            ieDetailsItemHolder = new IEDetailsItemHolder(this);
            view = inflater.inflate(R.layout.personal_iedetails_item, null, false);
            ieDetailsItemHolder.layout = (RelativeLayout) view.findViewById(R.id.iedetails_entry_layout);
            ieDetailsItemHolder.messageText = (TextView) view.findViewById(R.id.iedetails_entry_message);
            ieDetailsItemHolder.valueText = (TextView) view.findViewById(R.id.iedetails_entry_value);
            ieDetailsItemHolder.timeText = (TextView) view.findViewById(R.id.iedetails_entry_time);
            view.setTag(ieDetailsItemHolder);
        }
        else
        {
            ieDetailsItemHolder = (IEDetailsItemHolder) view.getTag();
        }
        ieDetailsItemHolder.messageText.setText(personalIeDetails.Message);
        ieDetailsItemHolder.timeText.setText(TimeUtil.formatSmartDate(personalIeDetails.Time));
        // The text is set unchanged; only the color depends on the sign. Values starting with '-'
        // use heimu and all others use red2.
        if (personalIeDetails.Value.charAt(0) == '-')
        {
            ieDetailsItemHolder.valueText.setText(personalIeDetails.Value);
            ieDetailsItemHolder.valueText.setTextColor(context.getResources().getColor(
                    R.color.heimu));
        }
        else
        {
            ieDetailsItemHolder.valueText.setText(personalIeDetails.Value);
            ieDetailsItemHolder.valueText.setTextColor(context.getResources().getColor(
                    R.color.red2));
        }
        return view;
    }
}

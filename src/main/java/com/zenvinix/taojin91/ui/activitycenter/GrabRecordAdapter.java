/*
 * Backs the red-packet grab record list with a paged, growable list of GrabItem rows. setItems
 * either replaces the list or appends a page, and reset empties it and zeroes the paging counters.
 * Scroll code reads getPage and getPageCount to decide whether to ask for another page. getView
 * reuses rows through a GrabRecordViewHolder stored as the row's tag.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagGrabRedpacketRecordData;

import java.util.List;

public final class GrabRecordAdapter extends BaseAdapter {
    private List<tagGrabRedpacketRecordData.GrabItem> items;
    private LayoutInflater inflater;
    /**
     * The adapter only stores pageCount and page. Callers set them, and loading more is allowed
     * while page < pageCount.
     */
    private int pageCount;
    private int page;
    private ActivityRedpacketRecord activity;

    public GrabRecordAdapter(ActivityRedpacketRecord activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * The list is cleared in place rather than dropped, so a later setItems with a non-null list
     * appends into this same list object.
     */
    public void reset() {
        if (items != null)
            items.clear();
        this.pageCount = 0;
        this.page = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // An empty or null list gives null for any position. Otherwise the position goes straight
        // to List.get.
        return (items != null) && (items.size() > 0) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GrabRecordViewHolder holder;

        // Views are looked up once per inflated row and kept in the holder, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            holder = new GrabRecordViewHolder(this);
            convertView = this.inflater.inflate(R.layout.activity_redpacket_record_item, null);
            holder.rank = ((TextView) convertView.findViewById(R.id.rank));
            holder.nickname = ((TextView) convertView.findViewById(R.id.nickname));
            holder.time = ((TextView) convertView.findViewById(R.id.time));
            holder.golds = ((TextView) convertView.findViewById(R.id.value));
            holder.typeIcon = ((ImageView) convertView.findViewById(R.id.type_icon));
            convertView.setTag(holder);
        } else
            holder = (GrabRecordViewHolder) convertView.getTag();

        // The rank is one-based. For example, position 2 shows "3" in red, and position 3 shows
        // "4" in the common color.
        holder.rank.setText(position + 1 + "");
        if (position < 3)
            holder.rank.setTextColor(this.activity.getResources().getColor(R.color.red));
        else
            holder.rank.setTextColor(this.activity.getResources().getColor(R.color.record_common_color));

        tagGrabRedpacketRecordData.GrabItem item = this.items.get(position);
        // The row whose uid equals the logged-in account gets a red nickname.
        if (item.uid.equals(AppConfig.userAccount))
            holder.nickname.setTextColor(this.activity.getResources().getColor(R.color.red));
        else
            holder.nickname.setTextColor(this.activity.getResources().getColor(R.color.record_common_color));

        holder.nickname.setText(item.nickName);
        // Only the second space-separated field of the time string is shown. For example, "x y"
        // shows "y".
        holder.time.setText(item.time.split(" ")[1]);
        holder.golds.setText(item.golds + "");
        // Type 0 clears the icon background with resource 0. Types 1 to 3 each pick a different
        // badge drawable.
        switch (item.type) {
            case 0:
                holder.typeIcon.setBackgroundResource(0);
                break;
            case 1:
                holder.typeIcon.setBackgroundResource(R.drawable.redpacket_title_bg);
                break;
            case 2:
                holder.typeIcon.setBackgroundResource(R.drawable.redpacket_title_bg_2);
                break;
            case 3:
                holder.typeIcon.setBackgroundResource(R.drawable.redpacket_title_bg_3);
                break;
        }

        return convertView;
    }

    /**
     * The list is replaced if either the current or the new list is null. Otherwise the new items
     * are appended. Passing null therefore empties the adapter. The first non-null list is stored
     * by reference, and later pages are added into it.
     */
    public void setItems(List<tagGrabRedpacketRecordData.GrabItem> items) {
        if ((this.items == null) || (items == null)) {
            if (this.items != null) this.items.clear();
            this.items = items;
        } else {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }
}

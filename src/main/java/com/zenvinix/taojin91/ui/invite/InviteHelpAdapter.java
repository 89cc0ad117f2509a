/*
 * Backs the paged help list. setItems appends each later page to the current list or replaces it,
 * and getView binds each item to a recycled row. The page counters are stored for the scroll
 * listener to compare. activity and items stay package-private so HelpItemClickListener can
 * resolve a tapped row and open it.
 */
package com.zenvinix.taojin91.ui.invite;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.tagNewInviteHelpData;

import java.util.List;

public final class InviteHelpAdapter extends BaseAdapter {

	NewInviteActivity activity;

	private LayoutInflater inflater;

	List<tagNewInviteHelpData.HelpItem> items;

	private int totalPage;
	private int currentPage;

	public InviteHelpAdapter(NewInviteActivity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	public final int getTotalPage() {
		return totalPage;
	}

	public final void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	/**
	 * @param items
	 *            如果当前的items不为空，并且传递进来的items不为空，
	 *            则将传递进来的items集合添加到items里，适用于加载更多数据的情况，
	 *            否则则原样赋值。
	 */
	public final void setItems(
			List<tagNewInviteHelpData.HelpItem> items) {
		// Appending needs both lists to be non-null. A null argument clears and drops the current
		// list, and a first page becomes the list itself.
		if (this.items != null && items != null) {
			this.items.addAll(items);
		} else {
			if (this.items != null)
				this.items.clear();
			this.items = items;
		}
		notifyDataSetChanged();
	}

	public final int getCurrentPage() {
		return currentPage;
	}

	public final void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * Resets the page counters to 0 along with the items, so current < total is false and the
	 * scroll listener fetches nothing until new counts are set.
	 */
	public final void clear() {
		if (this.items != null) {
			this.items.clear();
		}
		this.totalPage = 0;
		this.currentPage = 0;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return this.items != null ? this.items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return this.items != null && this.items.size() > 0 ? this.items
				.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		HelpViewHolder holder = null;
		if (convertView == null) {

			holder = new HelpViewHolder(this);

			convertView = inflater.inflate(
					R.layout.layout_invite_help_item, null,
					false);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.title);
			holder.subtitleView = (TextView) convertView
					.findViewById(R.id.subtitleView);
			holder.hotIcon = (ImageView) convertView
					.findViewById(R.id.hotIcon);
			holder.newIcon = (ImageView) convertView
					.findViewById(R.id.newIcon);
			convertView.setTag(holder);
		} else {
			holder = (HelpViewHolder) convertView.getTag();
		}

		// An is_hot or is_new of "0" hides the badge, and any other value shows it. Both branches
		// set visibility because row views are reused.
		if (this.items.get(position).is_hot.equals("0")) {
			holder.hotIcon.setVisibility(View.GONE);
		} else {
			holder.hotIcon.setVisibility(View.VISIBLE);
		}
		if (this.items.get(position).is_new.equals("0")) {
			holder.newIcon.setVisibility(View.GONE);
		} else {
			holder.newIcon.setVisibility(View.VISIBLE);
		}
		holder.titleView.setText(this.items.get(position).title);
		holder.subtitleView
				.setText(this.items.get(position).sub_title);
		// A new listener is attached on every bind. The id offset by 100 is how the listener finds
		// the item again.
		convertView.setOnClickListener(new HelpItemClickListener(
				this));
		convertView.setId(position + 100);
		return convertView;
	}
}

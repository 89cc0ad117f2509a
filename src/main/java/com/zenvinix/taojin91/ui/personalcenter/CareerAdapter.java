package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.zenvinix.taojin91.data.tagUserInforData;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of one profile item, one checked row at a time (career; gender through
 * GenderAdapter); a tap checks the row. HobbyAdapter checks several.
 */
class CareerAdapter extends BaseAdapter implements View.OnClickListener {
	private final LayoutInflater inflater;
	private final int rowLayout;
	private List<tagUserInforData.arrayItem> items = new ArrayList<tagUserInforData.arrayItem>();
	final List<tagUserInforData.arrayItem> selected = new ArrayList<tagUserInforData.arrayItem>();

	CareerAdapter(Context context) {
		this(context, android.R.layout.simple_list_item_single_choice);
	}

	CareerAdapter(Context context, int rowLayout) {
		this.inflater = LayoutInflater.from(context);
		this.rowLayout = rowLayout;
	}

	/** The choices, with the one whose id is selectedId checked (0: none). */
	final void setData(List<tagUserInforData.arrayItem> items, int selectedId) {
		this.items = items != null ? items : new ArrayList<tagUserInforData.arrayItem>();
		selected.clear();
		for (tagUserInforData.arrayItem item : this.items) {
			if (item.id == selectedId) {
				selected.add(item);
			}
		}
		notifyDataSetChanged();
	}

	/** The id of the checked choice, 0 when none is. */
	final int getSelectedId() {
		return selected.isEmpty() ? 0 : selected.get(0).id;
	}

	/** A tap checks this row alone. */
	void toggle(tagUserInforData.arrayItem item) {
		selected.clear();
		selected.add(item);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return items.get(position).id;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
				: inflater.inflate(rowLayout, parent, false));
		tagUserInforData.arrayItem item = items.get(position);
		row.setText(item.name);
		row.setChecked(selected.contains(item));
		row.setTag(item);
		row.setOnClickListener(this);
		return row;
	}

	@Override
	public final void onClick(View view) {
		toggle((tagUserInforData.arrayItem) view.getTag());
		notifyDataSetChanged();
	}
}

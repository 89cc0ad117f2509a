/*
 * List adapter for fixed guide rows whose count and text depend only on the type given at
 * construction. Type 1 gives two rows, type 3 gives one, type 4 gives three, and any other type
 * gives none. Rows reuse activity_centre_item views through an ItemViewHolder kept in the view
 * tag. Every row hides the icon, time and count views, sets its name from a string resource, and
 * in types 1 and 4 also sets whether the arrow shows.
 */
package com.zenvinix.taojin91.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;

final class TaskGuideAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int type;

	public TaskGuideAdapter(BaseActivity activity, int type) {
		this.inflater = LayoutInflater.from(activity);
		this.type = type;
	}

	@Override
	public final int getCount() {
		switch (type) {
		case 1:
			return 2;
		case 3:
			return 1;
		case 4:
			return 3;
		default:
			return 0;
		}
	}

	@Override
	public final Object getItem(int position) {
		// No backing data: the position is returned as both the item and its id.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		ItemViewHolder holder = null;
		// A new row is inflated and its views are looked up once; a recycled row gets them back
		// from its tag.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_centre_item, null);
			holder = new ItemViewHolder();
			holder.iconView = (ImageView) view
					.findViewById(R.id.ui_item_icon);
			holder.arrowView = (ImageView) view
					.findViewById(R.id.ui_activity_centre_item_arrow);
			holder.nameView = (TextView) view
					.findViewById(R.id.ui_activity_centre_name);
			holder.timeView = (TextView) view
					.findViewById(R.id.ui_activity_centre_time);
			holder.countView = (TextView) view
					.findViewById(R.id.ui_activity_centre_ing);
			view.setTag(holder);
		} else {
			holder = (ItemViewHolder) view.getTag();
		}
		switch (type) {
		case 1:
			holder.iconView.setVisibility(View.GONE);
			holder.timeView.setVisibility(View.GONE);
			holder.countView.setVisibility(View.GONE);
			// Type 1 shows the arrow only on the first row.
			if (position == 0) {
				holder.arrowView.setVisibility(View.VISIBLE);
				holder.nameView.setText(R.string.help_tab1_item1_1);
			} else {
				holder.arrowView.setVisibility(View.GONE);
				holder.nameView.setText(R.string.help_tab1_item1_2);
			}
			break;
		case 3:
			holder.iconView.setVisibility(View.GONE);
			holder.timeView.setVisibility(View.GONE);
			holder.timeView.setVisibility(View.GONE);
			holder.countView.setVisibility(View.GONE);
			holder.nameView.setText(R.string.help_tab3_item1);
			break;
		case 4:
			holder.iconView.setVisibility(View.GONE);
			holder.timeView.setVisibility(View.GONE);
			holder.countView.setVisibility(View.GONE);
			holder.arrowView.setVisibility(View.GONE);
			// Type 4 first hides the arrow, then shows it again for rows 0 and 1; row 2 keeps it
			// hidden.
			if (position == 0) {
				holder.arrowView.setVisibility(View.VISIBLE);
				holder.nameView.setText(R.string.help_tab1_item1_1);
			} else if (position == 1) {
				holder.arrowView.setVisibility(View.VISIBLE);
				holder.nameView.setText(R.string.help_tab1_item1_2);
			} else if (position == 2) {
				holder.arrowView.setVisibility(View.GONE);
				holder.nameView.setText(R.string.help_tab3_item3);
			}
			break;
		}
		return view;
	}
}

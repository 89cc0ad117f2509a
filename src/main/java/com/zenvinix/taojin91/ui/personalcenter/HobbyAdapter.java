package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Context;

import com.zenvinix.taojin91.data.tagUserInforData;

import java.util.ArrayList;
import java.util.List;

/** The hobby choices: a tap checks or unchecks a row, several may be checked. */
final class HobbyAdapter extends CareerAdapter {
	HobbyAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_multiple_choice);
	}

	/** The choices, with those of chosen (compared by id) checked. */
	final void setData(List<tagUserInforData.arrayItem> items, List<tagUserInforData.arrayItem> chosen) {
		setData(items, 0);
		if (chosen != null) {
			for (tagUserInforData.arrayItem item : items) {
				for (tagUserInforData.arrayItem c : chosen) {
					if (c.id == item.id) {
						selected.add(item);
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	final List<tagUserInforData.arrayItem> getSelectedHobbies() {
		return new ArrayList<tagUserInforData.arrayItem>(selected);
	}

	@Override
	final void toggle(tagUserInforData.arrayItem item) {
		if (!selected.remove(item)) {
			selected.add(item);
		}
	}
}

/*
 * Title bar with four inflated tab slots. setData shows one slot per label id and hides the rest.
 * Clicks on a slot report its index, 0 to 3, to the PageSelectListener. select moves the
 * highlight: the old tab is unselected with its marker hidden, and the new one is selected with
 * its marker shown. selectedIndex starts at -1, so the first select has nothing to undo.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;

public class ViewPagerTitle extends LinearLayout implements View.OnClickListener {
	private Context context;

	private int selectedColor;
	private int normalColor;
	private int selectedIndex = -1;
	private int[] labelIds;
	private PageSelectListener selectListener;
	private RelativeLayout[] tabViews;

	/**
	 * Finds the marker image and the label inside one tab slot, then sets marker visibility, label
	 * text and color together.
	 */
	private void updateTab(int index, int labelId, int color, int visibility) {
		ImageView imageView = (ImageView) tabViews[index]
				.findViewById(R.id.here);
		TextView labelTextView = (TextView) tabViews[index]
				.findViewById(R.id.label);
		imageView.setVisibility(visibility);
		labelTextView.setText(labelId);
		labelTextView.setTextColor(color);
	}

	public final void select(int index) {
		// Selecting the current index again does nothing.
		if (index != this.selectedIndex) {
			if (this.selectedIndex != -1) {
				tabViews[this.selectedIndex].setSelected(false);
				// The old tab gets selectedColor and the new one normalColor, the same pairing
				// setData gives every tab before any selection.
				updateTab(this.selectedIndex, this.labelIds[this.selectedIndex],
						this.selectedColor, View.INVISIBLE);
			}
			tabViews[index].setSelected(true);
			updateTab(index, this.labelIds[index], this.normalColor,
					View.VISIBLE);
			this.selectedIndex = index;
		}
	}
	
	public ViewPagerTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.titlebar_activity_center, this);

		this.context = context;
		this.selectedColor = this.context.getResources().getColor(R.color.hall_title_tab);
		this.normalColor = this.context.getResources().getColor(R.color.hall_title_tab_passed);

		tabViews = new RelativeLayout[] { (RelativeLayout) findViewById(R.id.tab1),
				(RelativeLayout) findViewById(R.id.tab2),
				(RelativeLayout) findViewById(R.id.tab3),
				(RelativeLayout) findViewById(R.id.tab4) };

	}

	/**
	 * Must run before select, which reads labelIds.
	 */
	public void setData(PageSelectListener listener, int[] tabLabelIds) {
		selectListener = listener;
		this.labelIds = tabLabelIds;
		int len = tabLabelIds.length;
		// Walks all four slots whatever the label count. With two labels, slots 2 and 3 are hidden
		// and get no click listener.
		for (int i = 0; i < 4; i++) {
			if (i >= len) {
				tabViews[i].setVisibility(View.GONE);
			} else {
				tabViews[i].setOnClickListener(this);
				updateTab(i, this.labelIds[i], this.selectedColor,
						View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab1:
			selectListener.selectPage(0);
			break;
		case R.id.tab2:
			selectListener.selectPage(1);
			break;
		case R.id.tab3:
			selectListener.selectPage(2);
			break;
		case R.id.tab4:
			selectListener.selectPage(3);
			break;
		}
	}

}

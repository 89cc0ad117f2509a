/*
 * Bottom tab bar inflated from include_bottombar with four tabs. Each tab is drawn from parallel
 * arrays of titles, selected icons and normal icons at the same index. The constructor draws every
 * tab in its normal state and routes its clicks to onClick, which maps the tab's view id to an
 * index for selectTab. selectTab repaints all tabs, records currentIndex and then tells the
 * MainActivity given to setActivity to switch, so setActivity has to be called before the first
 * tab is selected.
 */
package com.zenvinix.taojin91.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.R;

public class BottomBar extends LinearLayout implements View.OnClickListener {
	private int normalColor;
	private int selectedColor;

	private RelativeLayout[] tabs;
	private int[] titleResIds;
	private int[] selectedIcons;
	private int[] normalIcons;

	/**
	 * -1 means no tab is selected yet, so the first selectTab call for any index 0 to 3 always
	 * gets past the same-index check.
	 */
	public int currentIndex = -1;
	private MainActivity activity;
	private Context context;

	public BottomBar(Context context, AttributeSet set) {
		super(context, set);
		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.include_bottombar, this);
		this.context = context;
		initViews();
	}

	private void initViews() {
		selectedColor = context.getResources().getColor(
				R.color.bottombar_text_select);
		normalColor = context.getResources().getColor(R.color.m_gray);

		// The four arrays below are indexed together: index i of tabs, titleResIds, selectedIcons
		// and normalIcons all describe the same tab.
		tabs = new RelativeLayout[] {
				(RelativeLayout) this.findViewById(R.id.ui_bottombar_tab1),
				(RelativeLayout) this.findViewById(R.id.ui_bottombar_tab2),
				(RelativeLayout) this.findViewById(R.id.ui_bottombar_tab3),
				(RelativeLayout) this.findViewById(R.id.ui_bottombar_tab4) };

		titleResIds = new int[] { R.string.main_tab_title_1,
				R.string.main_tab_title_2, R.string.main_tab_title_3,
				R.string.main_tab_title_4 };

		selectedIcons = new int[] { R.drawable.main_tab_1_1,
				R.drawable.main_tab_2_1, R.drawable.main_tab_3_1,
				R.drawable.main_tab_4_1, };

		normalIcons = new int[] { R.drawable.main_tab_1_2,
				R.drawable.main_tab_2_2, R.drawable.main_tab_3_2,
				R.drawable.main_tab_4_2, };

		// Tabs start unselected with the gray text and normal icon; none is highlighted until
		// selectTab is called.
		for (int i = 0; i < 4; i++) {
			tabs[i].setOnClickListener(this);
			updateTab(i, titleResIds[i], normalColor, normalIcons[i]);
		}
	}

	private void updateTab(int index, int titleResId, int color, int iconResId) {
		ImageView icon = (ImageView) tabs[index]
				.findViewById(R.id.ui_bottombar_item_icon);
		TextView text = (TextView) tabs[index]
				.findViewById(R.id.ui_bottombar_item_text);
		icon.setBackgroundResource(iconResId);
		text.setText(titleResId);
		text.setTextColor(color);
	}

	public final void selectTab(int index) {
		// Selecting the tab that is already current does nothing, so repeated clicks on it never
		// call switchTab again.
		if (index == currentIndex)
			return;
		for (int i = 0; i < tabs.length; i++) {
			if (index != i) {
				tabs[i].setSelected(false);
				updateTab(i, titleResIds[i], normalColor, normalIcons[i]);
			}
		}
		tabs[index].setSelected(true);
		updateTab(index, titleResIds[index], selectedColor, selectedIcons[index]);
		currentIndex = index;
		// Runs last, after every tab is repainted and currentIndex is updated.
		activity.switchTab(index, titleResIds[index]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_bottombar_tab1:
			selectTab(0);
			break;
		case R.id.ui_bottombar_tab2:
			selectTab(1);
			break;
		case R.id.ui_bottombar_tab3:
			selectTab(2);
			break;
		case R.id.ui_bottombar_tab4:
			selectTab(3);
			break;
		default:
			break;
		}
	}

	public void setActivity(MainActivity activity) {
		this.activity = activity;
	}
}

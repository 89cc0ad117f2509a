/*
 * One sign-in cell. setData writes the value as "+value" and picks the icon and text color from
 * state, showing the progress bar for values that fall between the fixed states and a day label
 * for state 102.
 */
package com.zenvinix.taojin91.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;

public class ViewSignItem extends RelativeLayout {
	private ImageView iconView;
	private TextView valueText;
	private LayoutInflater inflater;
	private int blueColor;
	private ProgressBar progressBar;
	private int greenColor;
	private int grayColor;
	private RelativeLayout dayLayout;
	private TextView dayText;

	public ViewSignItem(Context context) {
		super(context);
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.include_view_sign_item, this);
		blueColor = getResources().getColor(R.color.bottombar_text_select);
		greenColor = getResources().getColor(R.color.signgreen);
		grayColor = getResources().getColor(R.color.gray);
		iconView = (ImageView) findViewById(R.id.ui_item_icon);
		valueText = (TextView) findViewById(R.id.ui_item_value);
		progressBar = (ProgressBar) findViewById(R.id.ui_view_sing_item_pb);
		// The progress bar and the day layout start hidden; setData only ever makes them visible,
		// and nothing in this class hides them again.
		progressBar.setVisibility(INVISIBLE);
		dayLayout = (RelativeLayout) findViewById(R.id.ui_view_sign_item_day_layout);
		dayLayout.setVisibility(INVISIBLE);
		dayText = (TextView) findViewById(R.id.ui_view_sign_item_day);
	}

	/***
	 * 根据状态设置图标、数值颜色、进度条和天数
	 */
	public void setData(int state, int value, int day) {
		valueText.setText("+" + value);
		// -2, -1 and 0 each pick a fixed icon, with gray, gray and green text. Any other value
		// below 100, including values under -2, goes to the progress bar as its progress, with
		// green text.
		if (state == -2) {
			iconView.setImageResource(R.drawable.sign_item_gray_clickable_icon);
			valueText.setTextColor(grayColor);
		} else if (state == -1) {
			iconView.setImageResource(R.drawable.sign_item_clickable_icon);
			valueText.setTextColor(grayColor);
		} else if (state == 0) {
			iconView.setImageResource(R.drawable.sign_item_clickable_bg);
			valueText.setTextColor(greenColor);
		} else if (state < 100) {
			valueText.setTextColor(greenColor);
			iconView.setImageResource(R.drawable.sign_item_unfinish_icon);
			progressBar.setVisibility(VISIBLE);
			progressBar.setProgress(state);
		} else if (state == 100) {
			valueText.setTextColor(grayColor);
			iconView.setImageResource(R.drawable.sign_item_finish_icon);
		} else if (state == 101) {
			valueText.setTextColor(blueColor);
			iconView.setImageResource(R.drawable.sign_item_treasure_icon);
		} else if (state == 102) {
			valueText.setTextColor(blueColor);
			iconView.setImageResource(R.drawable.sign_item_diamond_icon);
			dayLayout.setVisibility(VISIBLE);
			// The day is shown one higher, so day 0 reads "1日".
			dayText.setText((day + 1) + "日");
		}
	}
}

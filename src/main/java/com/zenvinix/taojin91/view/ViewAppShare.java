/*
 * Share panel for an ActivityCenterPage3. When page.selectedShare is out of range, it lists every
 * entry of page.shareList as a clickable item; otherwise it shows a title naming the selected app.
 * One ShareClickListener handles the share button, the selected-app layout and every item.
 * animateIn and animateOut run 800 ms slides and pass completion to a ShareAnimationListener
 * tagged 1 or 2.
 */
package com.zenvinix.taojin91.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.ui.activitycenter.ActivityCenterPage3;
import com.zenvinix.taojin91.util2.Utils;

public class ViewAppShare extends RelativeLayout {

	Resources resources;
	private TranslateAnimation scrollEnterAnim;
	private TranslateAnimation scrollExitAnim;
	private TranslateAnimation buttonEnterAnim;
	private TranslateAnimation listExitAnim;
	private Context context;
	private ShareClickListener clickListener;

	ActivityCenterPage3 page;
	Button shareButton;
	TextView titleText;

	private LinearLayout itemContainer;
	LinearLayout listLayout;
	HorizontalScrollView scrollView;

	/**
	 * This is set only when a valid share is already selected.
	 */
	int selectedIndex;

	public ViewAppShare(Context context, ActivityCenterPage3 activity) {
		super(context);
		page = activity;
		this.context = context;
		resources = this.context.getResources();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_share_app, this);
		shareButton = (Button) findViewById(R.id.button_share_app);
		itemContainer = (LinearLayout) findViewById(R.id.layout_share_app_item_container);
		listLayout = (LinearLayout) findViewById(R.id.layout_share_list);
		titleText = (TextView) findViewById(R.id.tv_share_title);
		scrollView = (HorizontalScrollView) findViewById(R.id.ScrollView);
		clickListener = new ShareClickListener(this);

		shareButton.setOnClickListener(clickListener);
		listLayout.setOnClickListener(clickListener);

		setData();
	}

	/**
	 * The button slides from rest down 60 dip while the scroll view drops in from 80 dip above.
	 * The listener is on the button's animation.
	 */
	public final void animateIn() {
		buttonEnterAnim = new TranslateAnimation(0, 0, 0,
				Utils.dipToPx(context, 60));
		buttonEnterAnim.setDuration(800);

		scrollEnterAnim = new TranslateAnimation(0, 0,
				-Utils.dipToPx(context, 80), 0);
		scrollEnterAnim.setDuration(800);

		shareButton.startAnimation(buttonEnterAnim);
		scrollView.startAnimation(scrollEnterAnim);

		buttonEnterAnim.setAnimationListener(new ShareAnimationListener(this,
				1));

	}

	/**
	 * The scroll view slides 80 dip up out of view while the list rises from 60 dip below. The
	 * list is made unclickable so it can't be clicked again during the slide.
	 */
	public final void animateOut() {
		scrollExitAnim = new TranslateAnimation(0, 0, 0,
				-Utils.dipToPx(context, 80));
		scrollExitAnim.setDuration(800);

		listExitAnim = new TranslateAnimation(0, 0,Utils.dipToPx(context, 60),
				0);
		listExitAnim.setDuration(800);

		scrollView.startAnimation(scrollExitAnim);
		listLayout.startAnimation(listExitAnim);
		listLayout.setClickable(false);

		scrollExitAnim.setAnimationListener(new ShareAnimationListener(this, 2));
	}

	public void setData() {
		// All three views start hidden, and only one branch below shows its part.
		shareButton.setVisibility(View.INVISIBLE);
		scrollView.setVisibility(View.INVISIBLE);
		listLayout.setVisibility(View.INVISIBLE);

		int count = page.shareList.size();
		// With selectedShare -1 and three apps, the first branch builds three items.
		if (page.selectedShare < 0 || page.selectedShare >= count) {
			shareButton.setVisibility(View.VISIBLE);
			Log.e("tag", "count==" + count);
			for (int i = 0; i < count; i++) {
				ViewAppShareItem item = new ViewAppShareItem(context);
				item.setData(page.shareList.get(i).Icon, page.shareList.get(i).App_name);

				// Item ids start at 100, so the third app gets 102.
				item.setId(i + 100);
				item.setOnClickListener(clickListener);
				itemContainer.addView(item);
			}
		} else {
			selectedIndex = page.selectedShare;
			listLayout.setVisibility(View.VISIBLE);

			// The a033 string is formatted with the selected app's name.
			String shareApp=String.format(resources.getString(R.string.a033),page.shareList.get(page.selectedShare).App_name);
			titleText.setText(shareApp);

		}
	}

}

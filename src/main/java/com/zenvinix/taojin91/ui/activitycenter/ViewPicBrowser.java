/*
 * Full-screen picture browser that adds itself to the activity's R.id.main layout on construction.
 * It pages through one ViewPicBrowserItem per picture. Items load their images only on request
 * through playItem, and initViews does this for the initial page right away. The page-change
 * listener and the close listener on the detail area each receive this browser. setMiss plays the
 * hide animation with BrowserHideAnimListener.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.data.Pic;

import java.util.ArrayList;
import java.util.List;

public class ViewPicBrowser extends RelativeLayout {

	private List<Pic> pics;
	private int initialIndex;
	int count;
	private ViewPicBrowserItem[] items;
	TextView counterText;

	private ViewPager pager;
	private ArrayList<View> pageViews;
	RelativeLayout container;

	final void playItem(int idx) {
		this.items[idx].loadImage();
	}

	// 显示当前页码，如 "2/5"
	final void updateCounter(int index) {
		this.counterText.setText((index + 1) + "/" + this.count);
	}

	private void initViews() {
		counterText = (TextView) findViewById(R.id.imgCount);
		pager = (ViewPager) findViewById(R.id.home_pager);

		pageViews = new ArrayList<View>();
		// With count 0, no items, adapter or listener are created. With one picture the counter is
		// hidden. Otherwise it starts at initialIndex + 1; index 2 of 5, for example, shows "3/5".
		if (this.count > 0) {
			this.items = new ViewPicBrowserItem[this.count];
			if (this.count <= 1) {
				this.counterText.setVisibility(View.GONE);
			} else {
				this.counterText.setText((this.initialIndex + 1) + "/"
						+ this.count);
			}
			// count must not exceed pics.size(), and initialIndex must be below count, since both
			// are used as indexes here.
			for (int i = 0; i < this.count; i++) {
				this.items[i] = new ViewPicBrowserItem(getContext(), this,
						this.pics.get(i));
				pageViews.add(items[i]);
			}

			pager.setAdapter(new ViewPagerAdapter(pageViews));
			pager.setOnPageChangeListener(new BrowserPageListener(this));
			pager.setCurrentItem(this.initialIndex);
			playItem(this.initialIndex);
		}
	}

	public ViewPicBrowser(BaseActivity Act, int count, List<Pic> pics, int index) {
		super(Act);
		this.count = count;
		this.initialIndex = index;
		this.pics = pics;
		LayoutInflater inflater = (LayoutInflater) Act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_nlpics_brower, this);
		// The browser is attached to the activity's main layout before initViews builds the pages.
		container = ((RelativeLayout) Act.findViewById(R.id.main));
		container.addView(this);
		initViews();

		RelativeLayout detailLayout = (RelativeLayout) findViewById(R.id.imgDetail);
		detailLayout.setOnClickListener(new BrowserCloseListener(this));
	}

	/**
	 * Showing means VISIBLE. The animation in setMiss does not itself change visibility.
	 */
	public final boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}
	
	public void setMiss() {
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.viewpicbrower_hide);
		anim.setAnimationListener(new BrowserHideAnimListener(this));
		startAnimation(anim);
	}

}

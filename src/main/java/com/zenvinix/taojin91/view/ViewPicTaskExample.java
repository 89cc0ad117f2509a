/*
 * Full-screen picture viewer that adds itself to the activity's activity_main_view_example_layout
 * and shows pics in a ViewPager with a "current/total" page label. setupPager builds at most two
 * ViewPicTaskItem pages, each sized to fit the screen while keeping the picture's aspect ratio,
 * and then hands the pic list to a PicLoadTask. showAt makes the viewer visible and runs
 * setupPager again for the chosen picture. setMiss starts the scale_hide animation with a
 * ViewPicHideListener as its listener.
 */
package com.zenvinix.taojin91.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.Pic;
import com.zenvinix.taojin91.ui.activitycenter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPicTaskExample extends RelativeLayout {

	TextView pageIndicator;
	private ViewPager viewPager;
	private ViewPicTaskItem firstItem;
	private ViewPicTaskItem secondItem;
	private List<Pic> pics;
	int totalCount;
	ArrayList<View> itemViews;
	private boolean attached;

	public ViewPicTaskExample(BaseActivity activity, int totalCount,List<Pic> pics,int selectPic) {
		super(activity);
		this.totalCount = totalCount;
		this.pics=pics;
		LayoutInflater factory = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.include_view_pic_example, this);
		
		if (!attached) {
			attached = true;
			((RelativeLayout) activity.findViewById(R.id.activity_main_view_example_layout))
					.addView(this);
		}

		setupPager(selectPic);
		((RelativeLayout) findViewById(R.id.ui_view_pic_example_layout)).setOnClickListener(new ViewPicMissClickListener(this));
	}

	// 更新页码指示
	void updatePageIndicator(int position) {
		// Positions are 0-based, so position 2 of 5 reads "3/5".
		pageIndicator.setText((position+1)+"/"+totalCount);
	}

	private void setupPager(int selectPic) {
		pageIndicator = (TextView) findViewById(R.id.ui_view_pic_example_point);
		viewPager = (ViewPager) findViewById(R.id.ui_view_pic_example_viewpager);
		itemViews = new ArrayList<View>();
		firstItem = new ViewPicTaskItem(getContext(), this);
		sizeItem(0);
		itemViews.add(firstItem);
		// With one picture the label is hidden and there is only one page; otherwise a second page
		// is built, which needs pics to hold at least two entries.
		if(totalCount<=1){
			pageIndicator.setVisibility(GONE);
		}else{
			pageIndicator.setText((selectPic+1)+"/"+totalCount);
			secondItem = new ViewPicTaskItem(getContext(), this);
			sizeItem(1);
			itemViews.add(secondItem);
		}
		viewPager.setAdapter(new ViewPagerAdapter(itemViews));
		viewPager.setOnPageChangeListener(new ViewPicPageListener(this));
		viewPager.setCurrentItem(selectPic);
		PicLoadTask task = new PicLoadTask(this);
		task.pics=pics;
		task.release();
	}

	private void sizeItem(int i) {
		int w = pics.get(i).Width;
		int h = pics.get(i).Height;
		int newW = AppConfig.screenWidth;
		int newH = AppConfig.screenHeight;
		// Compares aspect ratios as height over width. Example: a 1080x1920 screen and an 800x600
		// picture give 1.78 > 0.75, so the width stays 1080 and the height becomes 1080 / 800 *
		// 600 = 810. A picture taller than the screen keeps the screen height instead.
		if ((newH * 1.0 / newW) > (h * 1.0 / w)) {// 高度过大
			newH = (int) (newW * 1.0 / w * h);
		} else {// 宽度过大
			newW = (int) (newH * 1.0 / h * w);
		}
		Log.e("tag", "newH==="+newH+"----newW=="+newW);
		if (i == 0)
			firstItem.setWH(newH,newW);
		else
			secondItem.setWH(newH,newW);
	}

	public final void showAt(int selectPic) {
		this.setVisibility(View.VISIBLE);
		setupPager(selectPic);
	}

	public final boolean isShowing() {
		return this.getVisibility() == View.VISIBLE;
	}

	public void setMiss() {
		Animation hide = AnimationUtils.loadAnimation(getContext(), R.anim.scale_hide);
		hide.setAnimationListener(new ViewPicHideListener(this));
		startAnimation(hide);
	}
}

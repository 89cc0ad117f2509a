/*
 * A ViewPager that leaves horizontal drags starting over a HorizontalScrollView to that view
 * instead of turning the page.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class CustomViewPager extends ViewPager {
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomViewPager(Context context) {
		super(context);
	}

	// 让子视图中的 HorizontalScrollView 自行处理横向滚动
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Returns true whatever the direction or remaining scroll room, so the pager does not take
		// a drag starting there, even at the scroll view's edge.
		if (v instanceof HorizontalScrollView)
			return true;
		else
			return super.canScroll(v, checkV, dx, x, y);
	}

}

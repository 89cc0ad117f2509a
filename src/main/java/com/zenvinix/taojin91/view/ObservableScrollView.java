/*
 * ScrollView with the three standard constructors and a setter that stores a ViewMarker listener;
 * scroll changes are handled by ScrollView itself.
 */
package com.zenvinix.taojin91.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

	/**
	 * Stays null until setScrollViewListener is called.
	 */
	private ViewMarker scrollListener = null;

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context) {
		super(context);
	}

	public void setScrollViewListener(ViewMarker scrollViewListener) {
		scrollListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollListener != null) {
			ViewMarker listener = scrollListener;
		}
	}

}

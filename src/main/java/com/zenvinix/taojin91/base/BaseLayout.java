/*
 * RelativeLayout base whose empty onShow and onHide hooks receive BaseActivity's onShow and onHide
 * calls, for subclasses to override.
 */
package com.zenvinix.taojin91.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BaseLayout extends RelativeLayout {
	public BaseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseLayout(Context context) {
		super(context);
	}

	public void onHide() {
	}

	public void onShow() {
	}
}

package com.zenvinix.taojin91.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal pages that their owner scrolls by whole pages (the task hall's banner, the guess
 * cards).
 */
public class ViewHorizontalScrollView extends HorizontalScrollView {

	public ViewHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

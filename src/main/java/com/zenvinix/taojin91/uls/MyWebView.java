package com.zenvinix.taojin91.uls;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The ad browser's web view: it tells a WebScrollListener where the page was scrolled to. */
public class MyWebView extends WebView {
	private WebScrollListener scrollListener;

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setOnCustomScroolChangeListener(WebScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScroll(this, t);
		}
	}
}

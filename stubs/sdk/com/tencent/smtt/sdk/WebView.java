// Stand-in for Tencent's X5 web view (com.tencent.smtt.sdk.WebView): the system web view.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

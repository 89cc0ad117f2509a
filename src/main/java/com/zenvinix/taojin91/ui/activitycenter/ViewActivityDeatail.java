package com.zenvinix.taojin91.ui.activitycenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * The web page of an activity's detail, as the detail list's first row or in place of the list.
 * Its load and error go to the activity's onPageLoadResult; a link that the page sends through the
 * script object "taojin" is routed by DetailLinkRunnable.
 */
public class ViewActivityDeatail extends RelativeLayout {
	final ActivityDetailActivity activity;
	private WebView webView;
	ValueCallback<Uri> filePathCallback;

	public ViewActivityDeatail(ActivityDetailActivity activity) {
		super(activity);
		this.activity = activity;
		webView = new WebView(activity);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new DetailWebViewClient(this));
		webView.setWebChromeClient(new DetailWebChromeClient(this));
		webView.addJavascriptInterface(this, "taojin");
	}

	public final void setData(String url) {
		webView.loadUrl(url);
	}

	final void showLoadError() {
		activity.onPageLoadResult(false);
	}

	@JavascriptInterface
	public void clickOnAndroidNew(String category, String action, String param) {
		post(new DetailLinkRunnable(this, category, action, param));
	}

	/** The picture that the page's file field asked for (request 1). */
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && filePathCallback != null) {
			filePathCallback.onReceiveValue(data == null || resultCode != Activity.RESULT_OK ? null
					: data.getData());
			filePathCallback = null;
		}
	}

	static class MyWebChromeClient extends WebChromeClient {
		private final ViewActivityDeatail detail;

		MyWebChromeClient(ViewActivityDeatail detail) {
			this.detail = detail;
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			detail.filePathCallback = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.setType("image/*");
			detail.activity.startActivityForResult(Intent.createChooser(i, null), 1);
		}
	}
}

package com.zenvinix.taojin91.ui.personalcenter;

import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;

/**
 * Page "my questions" of the message screen: the page at the questionUrl that GetMyMsg gives, with
 * a retry text that replaces it when loading fails.
 */
public class ViewQuestion extends RelativeLayout {
	final MsgView msgView;
	WebView webView;
	TextView refreshLink;
	String url;

	public ViewQuestion(MsgView msgView) {
		super(msgView.getContext());
		this.msgView = msgView;
		LayoutInflater.from(msgView.getContext()).inflate(R.layout.view_question, this);
		webView = (WebView) findViewById(R.id.web_content);
		refreshLink = (TextView) findViewById(R.id.txt_web_retry);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new ViewQuestionWebClient(this));
		webView.setWebChromeClient(new ViewQuestionChromeClient(this));
		refreshLink.setOnClickListener(new ViewQuestionClickListener(this));
	}

	public final void setData(String url) {
		this.url = url;
		webView.loadUrl(url);
	}
}

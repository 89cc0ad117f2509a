/*
 * Invite page that shows a web page in a WebView, loaded on the first setData call only.
 * resetLoaded clears the flag, so the next setData loads the page again.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.R;

public class InvitePage2 extends RelativeLayout
{
	InviteActivity activity;
	private WebView webView;
	boolean loaded;
	
	public InvitePage2(InviteActivity activity)
	{
		super(activity);
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.viewinvitepage2, this);
		webView = (WebView) findViewById(R.id.viewinvitepage2);
	}
	
	static void resetLoaded(InvitePage2 page)
	{
		page.loaded = false;
	}
	
	public void setData()
	{
		if (!loaded)
		{
			// Set first, so repeated setData calls skip the reload.
			loaded = true;
			webView.requestFocus();
			webView.setWebViewClient(new InviteWebViewClient(this));
			webView.loadUrl("http://www.invite.example/index.php?d=admin&c=page&m=detail&id=5");		
		}
	}
}

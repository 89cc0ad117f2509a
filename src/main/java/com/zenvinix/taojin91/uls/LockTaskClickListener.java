package com.zenvinix.taojin91.uls;

import android.view.KeyEvent;
import android.view.View;

import com.zenvinix.taojin91.ui.taskhall.TaskHallActivity;
import com.zenvinix.taojin91.util2.ActivityNavigator;

import org.apache.http.message.BasicNameValuePair;

/**
 * The ad browser's buttons: back closes the page, share and the task picture open the share
 * channels, previous and next move through the page's history, the status bar opens the ad's task
 * in the task hall, and a tap on the ad picture counts as a click on the ad.
 */
final class LockTaskClickListener implements View.OnClickListener {
	final LockTaskWeb web;

	LockTaskClickListener(LockTaskWeb web) {
		this.web = web;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case 2131492987:
			web.statusTracker.finishTracking(1);
			web.finishIfGoHome();
			web.release();
			break;
		case 2131493002:
		case 2131493011:
			web.showShareDialog();
			break;
		case 2131493005:
			web.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			break;
		case 2131493006:
			web.webView.goForward();
			web.setLikeState(true);
			web.setNextState(web.webView.canGoForward());
			break;
		case 2131493007:
			ActivityNavigator.startActivity(web, TaskHallActivity.class,
					new BasicNameValuePair("TaskType", "1"),
					new BasicNameValuePair("AppId", web.adItem.browserSpecific.taojinId));
			break;
		case 2131493001:
			LockTaskWeb.markAdClicked(web);
			break;
		default:
			break;
		}
	}
}

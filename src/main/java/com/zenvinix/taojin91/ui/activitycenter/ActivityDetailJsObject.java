/*
 * Lets page JavaScript call clickOnAndroid, which logs its arguments and passes them to the
 * activity.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.webkit.JavascriptInterface;

import com.zenvinix.taojin91.util2.DebugLog;

class ActivityDetailJsObject {

	final ActivityDetailWebActivity activity;

	ActivityDetailJsObject(ActivityDetailWebActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void clickOnAndroid(int type, int index, String data) {

		DebugLog.logLong("web", "type==" + type + "   subType==" + index + "  data==" + data);
		// Posting moves the work off the JavaScript bridge thread onto the activity's handler.
		activity.handler.post(new ActivityNavTask(activity, type, index, data));
	}
}

/*
 * On each tap, reports the novice click and then opens TaskHallActivity with TaskType 2 and AppId
 * 0. The adapter's context must be a MainActivity, or the cast throws ClassCastException.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.view.View;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.util2.ActivityNavigator;

import org.apache.http.message.BasicNameValuePair;

final class OpenTaskHallListener implements View.OnClickListener {
	final TaskHallAdapter adapter;

	OpenTaskHallListener(TaskHallAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		BaseActivity.reportNovice("click1");
		
		BasicNameValuePair[] nameValuePairs = { 
				new BasicNameValuePair("TaskType", "2"),
				new BasicNameValuePair("AppId", "0") };
		
		ActivityNavigator.startActivity((MainActivity) adapter.context, TaskHallActivity.class, nameValuePairs);
	}
}

/*
 * QZone web share page: removes the window title before the base onCreate runs, then sets the
 * title bar text to the app's share string.
 */
package com.zenvinix.taojin91.sharesdk;

import android.view.Window;

import cn.sharesdk.tencent.qzone.QZoneWebShareAdapter;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
public class MyQZoneWebShareAdapter extends QZoneWebShareAdapter {
	@Override
	public void onCreate() {
		// Android requires requestWindowFeature before any content is set, so it precedes
		// super.onCreate().
		getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate();
		String title = AppConfig.appContext.getResources().getString(R.string.share);
		getTitleLayout().getTvTitle().setText(title);
	}
}

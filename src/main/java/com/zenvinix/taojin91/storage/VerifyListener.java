/*
 * Button listener for the network-verification dialog. Back only dismisses the dialog. The button
 * dismisses it, records the time and opens a verification page in a viewer.
 */
package com.zenvinix.taojin91.storage;

import android.content.Intent;
import android.net.Uri;

import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class VerifyListener extends PageClickListener
{
	final RequestManager		  manager;
	private final DialogController dialog;
	private final BaseActivity	  activity;
	
	VerifyListener(RequestManager manager, DialogController controller,
			BaseActivity activity)
	{
		super();
		this.manager = manager;
		dialog = controller;
		this.activity = activity;
	}
	
	@Override
	public final void back()
	{
		dialog.dismiss();
	}
	
	@Override
	public final void clickBtn()
	{
		
		dialog.dismiss();
		// Stored as whole seconds, so ResponseHandler's 1800-second check keeps the dialog from
		// appearing again for half an hour.
		SettingStore.getInstance().putString(
				"netVerify",
				System.currentTimeMillis() / 1000 + "");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.netverify.example"));
		activity.startActivity(intent);
	}
}

/*
 * Handles the network-error dialog. Back only dismisses it; the button dismisses it and makes
 * RequestManager resend the request stored at index 0 of ActivityRequestStack.
 */
package com.zenvinix.taojin91.storage;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class RetryListener extends PageClickListener
{
	final RequestManager		  manager;
	private final DialogController dialog;
	
	RetryListener(RequestManager manager, DialogController controller)
	{
		super();
		this.manager = manager;
		dialog = controller;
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
		manager.retryLastRequest();
	}
}

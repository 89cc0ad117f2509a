/*
 * Dialog in the MyDialog style that shows the progress_dailog layout; pressing Back cancels it and
 * then calls the SubmitCallback with "click".
 */
package com.zenvinix.taojin91.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import com.zenvinix.taojin91.R;

final class KeyCancelDialog extends Dialog {
	final SubmitCallback listener;

	public KeyCancelDialog(SubmitCallback openFileListener, Context context) {
		super(context, R.style.MyDialog);
		this.listener = openFileListener;
		this.setContentView(R.layout.progress_dailog);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel();
			listener.submit("click");
		}
		// Back is always consumed here; other keys fall through to Dialog's own handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}

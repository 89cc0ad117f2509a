/*
 * Shows a touch-blocking loading overlay, with a spinning image and a message, over the activity's
 * R.id.main layout, and can time out. showSpinner inflates the view only once. Every call restarts
 * a 100 ms timer whose ticks go through SpinnerHandler, which swaps frames and fires the timeout.
 * hideSpinner stops the timer and hides the mask. The handler is made in the constructor, so the
 * object must be built on the UI thread for its messages to change views there.
 */
package com.zenvinix.taojin91.view;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;

import java.util.Timer;

public final class SpinnerOverlay {
	BaseActivity activity;

	ImageView spinnerView;
	private TextView messageView;
	private Timer timer;

	private RelativeLayout rootLayout;
	private RelativeLayout maskLayout;

	/**
	 * Ticks since the last showSpinner. The timer thread writes it.
	 */
	int tick;
	int[] frameIds;
	Handler handler;

	private boolean initialized;

	/**
	 * Limit in seconds, compared with whole tick seconds in SpinnerHandler.
	 */
	int maxSeconds;
	PageClickListener timeOutListener;

	public SpinnerOverlay(BaseActivity activity) {
		this.activity = activity;
		this.handler = new SpinnerHandler(this);
		this.frameIds = new int[] { R.drawable.bg_loading_0, R.drawable.bg_loading_1, R.drawable.bg_loading_2,
				R.drawable.bg_loading_3, R.drawable.bg_loading_4, R.drawable.bg_loading_5, R.drawable.bg_loading_6, R.drawable.bg_loading_7,
				R.drawable.bg_loading_8, R.drawable.bg_loading_9, R.drawable.bg_loading_10, R.drawable.bg_loading_11 };
	}

	public final void showSpinner(String message, int maxSeconds,
			PageClickListener timeOutListener) {
		this.maxSeconds = maxSeconds;
		this.timeOutListener = timeOutListener;

		// Only the first call inflates and attaches the overlay. Later calls reuse the same views.
		if (!this.initialized) {
			this.rootLayout = (RelativeLayout) this.activity
					.findViewById(R.id.main);
			View overlay = LayoutInflater.from(this.activity).inflate(
					R.layout.spinner_overlay, null);
			this.spinnerView = (ImageView) overlay.findViewById(R.id.spinner_image);
			this.messageView = (TextView) overlay
					.findViewById(R.id.overlay_message);
			this.maskLayout = (RelativeLayout) overlay
					.findViewById(R.id.overlay_mask);
			this.maskLayout.setOnTouchListener(new SpinnerTouchListener(this));
			this.initialized = true;
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			this.rootLayout.addView(overlay, param);
		}

		// A repeat call drops the running timer first, so ticks restart at 0 and the timeout
		// counts from this call.
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		this.tick = 0;

		this.timer = new Timer();
		this.timer.schedule(new SpinnerFrameTask(this), 0, 100);

		// The text and mask are updated on every call, even when the spinner is already showing.
		this.messageView.setText(message);
		this.maskLayout.setVisibility(View.VISIBLE);
	}

	public final boolean isShowing() {
		if (this.maskLayout != null
				&& this.maskLayout.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	/**
	 * Can be called before showSpinner, because both steps are skipped when nothing was set up.
	 * The timeout path in the handler also calls it.
	 */
	public final void hideSpinner() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}

		if (this.maskLayout != null) {
			this.maskLayout.setVisibility(View.INVISIBLE);
		}
	}
}

package com.zenvinix.taojin91.view;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;

import java.util.Timer;

/**
 * A full-screen overlay that blocks touches and shows a message with a 12-frame spinner advanced
 * every 100 ms. It can report a timeout to a listener.
 */
public final class SpinnerOverlay {
	BaseActivity activity;

	ImageView spinnerView;
	private TextView messageView;
	private Timer timer;

	private RelativeLayout rootLayout;
	private RelativeLayout maskLayout;

	int tick;
	int[] frameIds;
	Handler handler;

	private boolean initialized;

	int maxSeconds;
	PageClickListener timeOutListener;

	public SpinnerOverlay(BaseActivity activity) {
		this.activity = activity;
		this.handler = new SpinnerHandler(this);
		this.frameIds = new int[] { 2130837728, 2130837732, 2130837733,
				2130837734, 2130837735, 2130837736, 2130837737, 2130837738,
				2130837739, 2130837729, 2130837730, 2130837731 };
	}

	/**
	 * Inflates only once. Every call restarts the tick count and the timer, so calling again also
	 * restarts the timeout.
	 */
	public final void showSpinner(String message, int maxSeconds,
			PageClickListener timeOutListener) {
		this.maxSeconds = maxSeconds;
		this.timeOutListener = timeOutListener;

		if (!this.initialized) {
			this.rootLayout = (RelativeLayout) this.activity
					.findViewById(2131492865);
			View overlay = LayoutInflater.from(this.activity).inflate(
					2130903198, null);
			this.spinnerView = (ImageView) overlay.findViewById(2131493468);
			this.messageView = (TextView) overlay
					.findViewById(2131492985);
			this.maskLayout = (RelativeLayout) overlay
					.findViewById(2131492923);
			this.maskLayout.setOnTouchListener(new SpinnerTouchListener(this));
			this.initialized = true;
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			this.rootLayout.addView(overlay, param);
		}

		// The old timer is stopped before tick is reset, so no stale task keeps incrementing it.
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		this.tick = 0;

		this.timer = new Timer();
		this.timer.schedule(new SpinnerFrameTask(this), 0, 100);

		this.messageView.setText(message);
		this.maskLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns false until the first showSpinner call, because the mask does not exist before then.
	 */
	public final boolean isShowing() {
		if (this.maskLayout != null
				&& this.maskLayout.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	/**
	 * Can be called before showSpinner, since both the timer and the mask are checked for null.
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

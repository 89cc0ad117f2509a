/*
 * Shows a hint on top of the activity's R.id.main layout. A mask swallows touches while the body
 * slides up, fades in, steps through four frame backgrounds and fades out again. The listeners,
 * timer task, handler and runnables all read and write this object's package-private fields to
 * move from one phase to the next. The handler is created in the constructor, so frame changes run
 * on the thread that built this object.
 */
package com.zenvinix.taojin91.view;

import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;

import java.util.Timer;

public final class AnimatedHintOverlay {
	BaseActivity activity;
	
	private RelativeLayout rootLayout;
	
	RelativeLayout bodyLayout;
	
	RelativeLayout maskLayout;
			
	private AnimationSet enterAnimation;
	AlphaAnimation exitAnimation;
	private boolean initialized;
	Handler frameHandler;
	Timer frameTimer;
	
	int[] frameIds;
	/**
	 * Index of the next frame to send. The timer thread advances it, and the end listener resets
	 * it to 0.
	 */
	int frameIndex;
	
	private TextView messageView;
		
	public AnimatedHintOverlay(BaseActivity activity) {
		this.activity = activity;
		this.frameHandler = new AnimatedHintHandler(this);
		this.frameIds = new int[] { R.drawable.hint_frame_1, R.drawable.hint_frame_2, R.drawable.hint_frame_3,
				R.drawable.hint_frame_4 };
	}

	/**
	 * Returns false on any exception. initialized is set before the view is added, so a later
	 * failure still leaves it true, and show will not inflate again.
	 */
	private boolean inflateOverlay() {
		try {
			this.rootLayout = (RelativeLayout) this.activity
					.findViewById(R.id.main);
			
			View rewardOverlayView = LayoutInflater.from(this.activity).inflate(
					R.layout.animated_hint_overlay, null);
			this.messageView = (TextView) rewardOverlayView
					.findViewById(R.id.overlay_message);
			this.bodyLayout = (RelativeLayout) rewardOverlayView
					.findViewById(R.id.overlay_body);
			this.maskLayout = (RelativeLayout) rewardOverlayView
					.findViewById(R.id.overlay_mask);
			this.maskLayout.setOnTouchListener(new AnimatedHintTouchListener(this));

			this.initialized = true;

			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			this.rootLayout.addView(rewardOverlayView, param);

			// Moves the body from 100 px below its place to its place over 600 ms. This is the
			// longer child, so the set ends after it.
			TranslateAnimation slide = new TranslateAnimation(0, 0, 100, 0);
			slide.setDuration(600);

			AlphaAnimation appear = new AlphaAnimation(0.0f, 1.0f);
			appear.setDuration(400);

			this.enterAnimation = new AnimationSet(true);
			this.enterAnimation.addAnimation(slide);
			this.enterAnimation.addAnimation(appear);
			this.enterAnimation
					.setAnimationListener(new AnimatedHintEndListener(this));

			this.exitAnimation = new AlphaAnimation(1.0f, 0.0f);
			this.exitAnimation.setDuration(600);
			this.exitAnimation.setAnimationListener(new AnimatedHintFadeListener(
					this));
			return true;
		} catch (Exception e) {
			// do nothing
		}
		return false;
	}

	public final void show(final String hint) {
		// Shown only when the overlay gets inflated by this call
		if (!this.initialized && inflateOverlay()) {
			// Html.fromHtml renders tags in the hint, so text containing < or & may not show
			// literally.
			this.messageView.setText(Html.fromHtml(hint));
			this.maskLayout.setVisibility(View.VISIBLE);
			// The body stays INVISIBLE until the entry animation's end listener makes it VISIBLE.
			this.bodyLayout.setVisibility(View.INVISIBLE);
			this.bodyLayout.startAnimation(this.enterAnimation);
		}
	}
}

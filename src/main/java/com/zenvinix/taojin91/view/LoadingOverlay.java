/*
 * Shows a full-screen loading overlay on an activity. OverlayFrameTask runs on a Timer every 100
 * ms and posts frame indexes to OverlayFrameHandler, which cycles a 12-image animation.
 * OverlayTouchBlocker follows consumeTouch. The view is added to the activity once, on the first
 * start() or setConsumeTouch(), and later only shown or hidden. stop() cancels the timer, hides
 * the frame and clears consumeTouch.
 */
package com.zenvinix.taojin91.view;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;

import java.util.Timer;

public final class LoadingOverlay {
    /**
     * Guards against adding the overlay to the activity more than once.
     */
    private boolean inflated;
    private Timer timer;
    BaseActivity activity;
    ImageView frameView;
    Handler handler;
    int[] frameIds;
    /**
     * The next index OverlayFrameTask posts. Neither start nor stop resets it, so a restart
     * resumes mid-cycle.
     */
    int frame;
    boolean consumeTouch;

    public LoadingOverlay(BaseActivity activity) {
        this.activity = activity;
        handler = new OverlayFrameHandler(this);
        // Twelve drawables, matching the wrap after 11 in OverlayFrameTask.
        frameIds = new int[]{R.drawable.bg_loading_0, R.drawable.bg_loading_1, R.drawable.bg_loading_2,
                R.drawable.bg_loading_3, R.drawable.bg_loading_4, R.drawable.bg_loading_5,
                R.drawable.bg_loading_6, R.drawable.bg_loading_7, R.drawable.bg_loading_8,
                R.drawable.bg_loading_9, R.drawable.bg_loading_10, R.drawable.bg_loading_11};
    }

    private void inflateOverlay() {
        View overlayView = LayoutInflater.from(activity).inflate(R.layout.loading_overlay, null);
        frameView = (ImageView) overlayView.findViewById(R.id.frame);
        RelativeLayout blocker = (RelativeLayout) overlayView.findViewById(R.id.overlay_touch_blocker);
        blocker.setOnTouchListener(new OverlayTouchBlocker(this));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(overlayView, layoutParams);
        inflated = true;
    }

    public final void start() {
        if (!inflated) {
            inflateOverlay();
        }
        // The earlier Timer is cancelled first so that two tasks never advance the frame at once.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // Delay 0 and period 100 ms, so one full 12-frame cycle takes 1.2 s.
        timer.schedule(new OverlayFrameTask(this), 0, 100);
        frameView.setVisibility(View.VISIBLE);
    }

    /**
     * Before start(), this inflates the overlay but keeps the frame hidden, so only touch blocking
     * takes effect.
     */
    public final void setConsumeTouch(boolean consume) {
        if (!inflated) {
            inflateOverlay();
            frameView.setVisibility(View.INVISIBLE);
        }
        consumeTouch = consume;
    }

    public final void stop() {
        consumeTouch = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // frameView is null if stop() runs before the overlay was ever inflated.
        if (frameView != null) {
            frameView.setVisibility(View.INVISIBLE);
        }
    }
}

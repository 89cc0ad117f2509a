/*
 * Restarts the frame animation on the loader icon of a ListViewBottomLoadingUI, and does nothing
 * while its loading view is null.
 */
package com.zenvinix.taojin91.view;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.zenvinix.taojin91.R;

final class LoadingAnimationRunnable implements Runnable {
    final ListViewBottomLoadingUI loadingUi;

    LoadingAnimationRunnable(ListViewBottomLoadingUI loadingUi) {
        this.loadingUi = loadingUi;
    }

    @Override
    public final void run() {
        if (loadingUi.loadingView != null) {
            ImageView imageView = (ImageView) loadingUi.loadingView.findViewById(R.id.loader_icon);
            // The icon's drawable must be an AnimationDrawable.
            AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getDrawable();
            // start() on a running AnimationDrawable does nothing, so stopping first forces a
            // replay from the first frame.
            if (frameAnimation.isRunning()) {
                frameAnimation.stop();
            }
            frameAnimation.start();
        }
    }
}

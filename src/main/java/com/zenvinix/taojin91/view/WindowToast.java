/*
 * Shows toast-like views by adding them directly to the WindowManager as a non-touchable,
 * non-focusable TYPE_TOAST window, and removes them with a delayed Handler message. Callers run
 * inflateView to build pendingView, then showView to swap it in for currentView, then show to
 * schedule removal. Each show cancels the previous pending removal for the shared ToastMessage, so
 * repeated messages extend the display rather than stacking timers.
 */
package com.zenvinix.taojin91.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;

public final class WindowToast implements Callback {
    protected Context context;
    private Handler handler;
    private WindowManager windowManager;
    private LayoutParams layoutParams;
    private View currentView;
    private View pendingView;
    public ToastMessage message;
    private final int offset = 0;

    public WindowToast(Context context) {
        this.context = context;
        // Handler(this) sends messages to handleMessage below, on the looper of the constructing
        // thread.
        handler = new Handler(this);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new LayoutParams();
        layoutParams.height = LayoutParams.FILL_PARENT;
        layoutParams.width = LayoutParams.FILL_PARENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = R.style.popupAnim;
        layoutParams.type = LayoutParams.TYPE_TOAST;
        // NOT_TOUCHABLE lets input reach the windows below this full-size window.
        layoutParams.flags = LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_NOT_TOUCHABLE
                | LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    }

    /**
     * Detaches the view only if it is still attached, but clears currentView in either case so
     * showView adds the next one.
     */
    private void removeCurrentView() {
        if (currentView != null) {
            if (currentView.getParent() != null) {
                currentView.clearAnimation();
                windowManager.removeView(currentView);
            }
            currentView = null;
        }
    }

    public final void showView() {
        // When the same view is already showing, nothing changes. inflateView must have run first,
        // or currentView becomes null.
        if (currentView != pendingView) {
            removeCurrentView();
            currentView = pendingView;
            // Detaches the view if it is already attached, because adding an attached view fails.
            if (currentView.getParent() != null) {
                currentView.clearAnimation();
                windowManager.removeView(currentView);
            }
            windowManager.addView(currentView, layoutParams);
        }
    }

    public final void show(String text) {
        if (message != null) {
            // Reusing one ToastMessage keeps the token for removeCallbacksAndMessages matching
            // earlier pending removals.
            message.duration = 1;
            message.text = text;
        } else {
            message = new ToastMessage(this, text);
        }
        handler.removeCallbacksAndMessages(message);
        Message m = Message.obtain(handler, 0, message);
        // Both branches have just set duration to 1, so the delay here is 3500 ms.
        long delay = message.duration == 1 ? 3500 : 2000;
        handler.sendMessageDelayed(m, delay);
    }

    public final void inflateView(String contents, int style, int drawable) {
        pendingView = (RelativeLayout) LayoutInflater.from(context).inflate(style, null, false);
        if (pendingView != null) {
            // A layout other than these two is built but left unfilled.
            switch (style) {
                case R.layout.toast_icontext:
                    ImageView iconImg = (ImageView) pendingView.findViewById(R.id.toast_icon);
                    if (drawable != 0) {
                        iconImg.setVisibility(View.VISIBLE);
                        iconImg.setBackgroundResource(drawable);
                    } else {
                        iconImg.setVisibility(View.INVISIBLE);
                    }
                    ((TextView) pendingView.findViewById(R.id.toast_text)).setText(Html.fromHtml(contents));
                    break;
                case R.layout.toast_text:
                    ((TextView) pendingView.findViewById(R.id.toast_simpleText)).setText(Html.fromHtml(contents));
                    break;
            }
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            // The delayed removal posted by show; other codes are ignored.
            case 0:
                removeCurrentView();
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}

/*
 * Fires on the Timer's background thread and only posts an empty message, so SplashHandler does
 * the work on the main thread.
 */
package com.zenvinix.taojin91.ui.login;

import java.util.TimerTask;

final class SplashTimerTask extends TimerTask {
    final LoginActivity activity;

    SplashTimerTask(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public final void run() {
        activity.handler.sendEmptyMessage(0);
    }
}

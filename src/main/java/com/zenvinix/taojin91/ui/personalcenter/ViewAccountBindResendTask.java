/*
 * Each run happens on the Timer's thread: it counts the resend countdown down by one and posts
 * message 2 so that the handler redraws the countdown.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import java.util.TimerTask;

final class ViewAccountBindResendTask extends TimerTask {

    final ViewAccountBind bind;

    ViewAccountBindResendTask(ViewAccountBind b) {
        super();
        bind = b;
    }

    @Override
    public final void run() {
        --bind.countdownSeconds;
        bind.smsHandler.sendEmptyMessage(2);
    }
}

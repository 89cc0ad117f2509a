/*
 * Each run happens on the Timer's thread: it counts the restart countdown down by one and posts
 * message 3 so that the handler updates or ends the countdown.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import java.util.TimerTask;

final class ViewAccountBindRestartTask extends TimerTask {

    final ViewAccountBind bind;

    ViewAccountBindRestartTask(ViewAccountBind b) {
        super();
        bind = b;
    }

    @Override
    public final void run() {
        --bind.restartSeconds;
        bind.smsHandler.sendEmptyMessage(3);
    }
}

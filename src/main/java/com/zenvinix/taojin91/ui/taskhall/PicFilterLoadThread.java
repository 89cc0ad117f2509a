/*
 * Background thread that loads the activity's screenshots and then signals its handler with
 * message 0 to update the list.
 */
package com.zenvinix.taojin91.ui.taskhall;

final class PicFilterLoadThread extends Thread {
    final PicFilterActivity activity;

    private PicFilterLoadThread(PicFilterActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The byte argument is not read; it only selects this constructor.
     */
    PicFilterLoadThread(PicFilterActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final void run() {
        this.activity.loadScreenshots();
        this.activity.handler.sendEmptyMessage(0);
    }
}

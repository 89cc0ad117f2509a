/*
 * Runnable that ScreenshotHandler posts with a delay; running it passes the stored "folder@%name"
 * string to checkScreenshot.
 */
package com.zenvinix.taojin91.cleanup;

final class CheckFileTask implements Runnable {
    private final String filePath;
    final ScreenshotManager manager;

    CheckFileTask(ScreenshotManager manager, String path) {
        this.manager = manager;
        filePath = path;
    }

    @Override
    public final void run() {
        manager.checkScreenshot(filePath);
    }
}

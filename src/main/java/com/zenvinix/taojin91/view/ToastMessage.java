/*
 * Holds the text and duration code of the message WindowToast schedules; duration 1 means a 3500
 * ms delay.
 */
package com.zenvinix.taojin91.view;

public final class ToastMessage {
    final WindowToast manager;
    public int duration;
    public String text;

    public ToastMessage(WindowToast manager, String text) {
        this.manager = manager;
        duration = 1;
        this.text = text;
    }
}

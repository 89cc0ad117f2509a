/*
 * Callback base whose onSelected hook does nothing unless a subclass overrides it.
 */
package com.zenvinix.taojin91.ui.listeners;

public class TopRightCallback {

    public void onSelected(String tags) {
    }
}

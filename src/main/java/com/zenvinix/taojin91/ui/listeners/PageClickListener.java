/*
 * Callback base with empty hooks for buttons, items, close, back and timeout; subclasses override
 * only what they need.
 */
package com.zenvinix.taojin91.ui.listeners;

public class PageClickListener {
    public void clickBtn() {
    }

    public void clickLeftBtn() {
     }

    public void clickRightBtn() {
    }

    public void clickItem(int position) {
    }

    public void close() {
    }

    public void back() {
    }

    public void timeOut() {
    }
}

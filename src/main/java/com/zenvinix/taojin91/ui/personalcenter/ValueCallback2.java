/*
 * Single-method callback that receives a selected value as a string.
 */
package com.zenvinix.taojin91.ui.personalcenter;

public interface ValueCallback2 {
    void onSelected(String value);
}

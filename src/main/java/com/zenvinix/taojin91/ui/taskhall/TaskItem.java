/*
 * Holds one row's image path and the value passed as its rotation degree.
 */
package com.zenvinix.taojin91.ui.taskhall;

public final class TaskItem {
    public String imageUrl;
    public int cornerRadius;
}

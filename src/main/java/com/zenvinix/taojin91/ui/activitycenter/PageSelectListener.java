/*
 * Base listener whose selectPage does nothing; subclasses override it to act on a page index.
 */
package com.zenvinix.taojin91.ui.activitycenter;

public class PageSelectListener {
	public void selectPage(final int index) {
	}
}

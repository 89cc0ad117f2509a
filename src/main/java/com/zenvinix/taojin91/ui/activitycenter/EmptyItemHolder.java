/*
 * Tag object for the empty-state row; it holds only its adapter.
 */
package com.zenvinix.taojin91.ui.activitycenter;

final class EmptyItemHolder {
	final ShowOrderDetailAdapter adapter;
	EmptyItemHolder(ShowOrderDetailAdapter adapter){
		this.adapter=adapter;
	}
}

/*
 * Manages a ListView's loading footer. The constructor adds the waterfall_list_item_load layout as
 * a non-selectable footer with its loading layout hidden. showLoading makes the footer visible and
 * posts a LoadingAnimationRunnable on it, and hideLoading removes that runnable and hides it
 * again.
 */
package com.zenvinix.taojin91.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.R;

/**
 *ListView底部加载提醒布局封装类
 */
public class ListViewBottomLoadingUI extends RelativeLayout {
	private ListView listView;
	private View footerView;
	RelativeLayout loadingView;

	public ListViewBottomLoadingUI(ListView listView) {
		super(listView.getContext());
		this.listView = listView;
		// add the loading
		if (null != listView) {
			footerView = (RelativeLayout) LayoutInflater.from(
					listView.getContext()).inflate(
					R.layout.waterfall_list_item_load, null, false);
			listView.addFooterView(footerView, null, false);
			loadingView = (RelativeLayout) footerView
					.findViewById(R.id.waterfall_list_item_load_layout);
			loadingView.setVisibility(View.INVISIBLE);
		}
	}

	public final void removeFooter() {
		if (null != listView) {
			listView.removeFooterView(footerView);
		}
	}

	public final void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		loadingView.post(loadingRunnable);
	}

	public final void hideLoading() {
		if (null != listView) {
			try {
				loadingView.removeCallbacks(loadingRunnable);
				loadingView.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * One runnable per instance, built with this, so hideLoading removes the same object that
	 * showLoading posted.
	 */
	private Runnable loadingRunnable = new LoadingAnimationRunnable(this);
}

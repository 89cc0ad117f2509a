/*
 * Handles input for the first activity-center page. Tab clicks pass an index from 0 to 3 to the
 * page. A list item click opens the detail screen for that item's AtyId. Scrolling drives both
 * paging and image loading. The page's needLoad flag is set here before a next-page request, and
 * scroll events are ignored while it is true.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.tagAtyListData;
import com.zenvinix.taojin91.util2.ActivityNavigator;

import org.apache.http.message.BasicNameValuePair;

final class ActivityCenterPage1Listener implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	final ActivityCenterPage1 page;

	ActivityCenterPage1Listener(ActivityCenterPage1 page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_tab1:
			this.page.onTabClick(0);
			break;
		case R.id.rl_tab2:
			this.page.onTabClick(1);
			break;
		case R.id.rl_tab3:
			this.page.onTabClick(2);
			break;
		case R.id.rl_tab4:
			this.page.onTabClick(3);
			break;
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		int atyId = ((tagAtyListData.tagAtyListDataAtys) this.page.adapter
				.getItem(position)).AtyId;
		// 进入活动详情
		ActivityNavigator.startActivity(this.page.mainActivity,
				ActivityDetailActivity.class,
				new BasicNameValuePair("id", atyId + ""));
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!this.page.needLoad) {
			// The next page is loaded only when the adapter has items, more pages remain, and the
			// last visible position equals the item count, one row past the last adapter item. For
			// example, first 10 plus 6 visible minus 1 gives 15 with 15 items.
			if (this.page.adapter == null
					|| this.page.adapter.getCount() == 0
					|| (firstVisibleItem + visibleItemCount - 1 != this.page.adapter
							.getCount())
					|| this.page.adapter.getCurrentPage() >= this.page.adapter.getTotalPages()) {
				return;
			}
			int p = this.page.adapter.getCurrentPage() + 1;
			if (p > 1) {
				this.page.needLoad = true;
				this.page.loadingUi.showLoading();
				this.page.tabActivity.loadActivityList(p);
			}
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Images load only once scrolling stops, so a fling does not start a load for every row it
		// passes.
		if (scrollState == SCROLL_STATE_IDLE) {
			this.page.loadVisibleImages();
		}
	}
}

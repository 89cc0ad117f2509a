package com.zenvinix.taojin91.ui.taskhall;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.tagTaskAppData;
import com.zenvinix.taojin91.download.DownloadManager;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.util2.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick-download list: every page handed in is appended, and a tap on a row checks or unchecks
 * its app (isCheck 1 or 0).
 */
final class TaskAppAdapter extends BaseAdapter implements View.OnClickListener {
	private final QuickdownActivity activity;
	private final List<tagTaskAppData.tagTaskAppDataApps> apps = new ArrayList<tagTaskAppData.tagTaskAppDataApps>();
	private int maxPage;
	private int currentPage;

	TaskAppAdapter(QuickdownActivity activity) {
		this.activity = activity;
	}

	final void setData(List<tagTaskAppData.tagTaskAppDataApps> list, int maxPage, int currentPage) {
		if (list != null) {
			apps.addAll(list);
		}
		this.maxPage = maxPage;
		this.currentPage = currentPage;
		notifyDataSetChanged();
		updateHint();
	}

	final int getMaxPage() {
		return maxPage;
	}

	final int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Empties the list and asks for page 1 again.
	 */
	final void reload() {
		apps.clear();
		maxPage = 0;
		currentPage = 0;
		notifyDataSetChanged();
		updateHint();
		activity.emptyView.setVisibility(View.GONE);
		activity.downloadButton.setClickable(true);
		activity.loadAppPage(1);
	}

	/**
	 * Starts every checked app, lists it for the downloader and opens the downloader.
	 */
	final void downloadChecked() {
		for (tagTaskAppData.tagTaskAppDataApps app : apps) {
			if (app.isCheck == 1) {
				DownloadManager.getInstance().startTask(app.AppId, true);
				AppItemHolder2.addToTempList(app);
			}
		}
		ActivityNavigator.startActivity(activity, DownloaderActivity.class);
		activity.onTitleBackClick();
	}

	private void updateHint() {
		int count = 0;
		int income = 0;
		for (tagTaskAppData.tagTaskAppDataApps app : apps) {
			if (app.isCheck == 1) {
				count++;
				income += app.GiftBeanNum;
			}
		}
		activity.updateProgressHint(count, income);
	}

	@Override
	public final int getCount() {
		return apps.size();
	}

	@Override
	public final Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.quickdown_item, parent, false);
			convertView.setOnClickListener(this);
		}
		tagTaskAppData.tagTaskAppDataApps app = apps.get(position);
		convertView.setTag(app);
		((TextView) convertView.findViewById(R.id.quickdown_item_name)).setText(app.AppName);
		((TextView) convertView.findViewById(R.id.quickdown_item_bean)).setText("+" + app.GiftBeanNum);
		((CheckBox) convertView.findViewById(R.id.quickdown_item_check)).setChecked(app.isCheck == 1);
		ImageUtils.showImageWithCache((ImageView) convertView.findViewById(R.id.quickdown_item_icon), app.AppIcon, 0,
				R.drawable.download_default);
		return convertView;
	}

	@Override
	public final void onClick(View row) {
		tagTaskAppData.tagTaskAppDataApps app = (tagTaskAppData.tagTaskAppDataApps) row.getTag();
		app.isCheck = app.isCheck == 1 ? 0 : 1;
		((CheckBox) row.findViewById(R.id.quickdown_item_check)).setChecked(app.isCheck == 1);
		updateHint();
	}
}

/*
 * Holds the views, task data and download task of one task detail. Its DownloadHandler,
 * AppTaskClickListener and TaskInfoImageCallback all reach back into this holder. The handler
 * writes the action button's label and state tag, and the click listener reads that tag to decide
 * what to do. release() asks ImageLoader again for every icon whose tag is an http URL string.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.data.tagTaskAppInfoData;
import com.zenvinix.taojin91.download.DownloadTask;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.image.ImageUtils;

import java.util.List;

final class TaskInfoHolder extends ImageUtils {
	public RelativeLayout headerLayout;
	RelativeLayout actionLayout;
	TextView actionText;
	ProgressBar progressBar;
	
	public TextView hintText;
	public TextView titleView;
	
	public TextView rewardView;
	public TextView timeView;
	public TextView descView;

	public List<ImageView> iconViews;
	public ImageView iconView;

	LinearLayout taskDetails;
	LinearLayout contentLayout;
	
	RelativeLayout extraLayout;
	TextView bonusView;
	
	LinearLayout giftLayout;
	
	public List<RelativeLayout> layouts;

	public tagTaskAppInfoData.tagTaskAppInfo taskInfo;
	DownloadTask downloadController;

	View.OnClickListener clickListener;
	
	Handler handler;
	/**
	 * Last progress drawn, in tenths of a percent; -1 means nothing drawn yet, so the first update
	 * draws.
	 */
	int lastProgress;
	final TaskInfoView taskView;
	com.zenvinix.taojin91.image.ImageLoadCallback imageCallback;

	private TaskInfoHolder(TaskInfoView taskView) {
		lastProgress = -1;
		this.clickListener = new AppTaskClickListener(this);
		this.handler = new DownloadHandler(this);
		this.imageCallback = new TaskInfoImageCallback(this);
		this.taskView = taskView;
	}

	// Lets other classes of the package create the holder.
	TaskInfoHolder(TaskInfoView taskView, byte unused) {
		this(taskView);
	}

	@Override
	final public void release() {
		if (iconView != null && iconView.getTag() instanceof String
				&& iconView.getTag().toString().indexOf("http") != -1)
			ImageLoader.getInstance().loadImage(0, iconView.getTag().toString(), 0, 0, imageCallback);
		if (iconViews == null)
			return;
		for (int i = 0; i < iconViews.size(); i++) {
			ImageView v = iconViews.get(i);
			if ((v != null)
					&& (v.getTag() instanceof String)
					&& (v.getTag().toString().indexOf("http") != -1))
				ImageLoader.getInstance().loadImage(0, v.getTag().toString(), 1, i, imageCallback);
		}
	}
}

/*
 * Holds the views of one DownloadListAdapter row, together with the handler, click listener and
 * image callback built for it. The constructor binds each of these to this holder. release() asks
 * ImageLoader to load the banner icon again when the icon's tag is a string containing http. It
 * passes progress as the value after the URL and imageCallback for the result.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.download.DownloadTask;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.image.ImageUtils;

final class TaskBannerHolder extends ImageUtils {
	public LinearLayout banner;
	public ImageView bannerIcon;
	public RelativeLayout layoutA;
	public RelativeLayout layoutB;
	public TextView statusView;
	public ProgressBar progressBar;
	public TextView textView;
	public ImageView iconView;
	public TextView titleView;
	public TextView infoView;
	Handler handler;
	public int progress;
	com.zenvinix.taojin91.image.ImageLoadCallback imageCallback;
	View.OnClickListener clickListener;
	public DownloadTask controller;
	final DownloadListAdapter owner;

	private TaskBannerHolder(DownloadListAdapter owner) {
		handler = new DownloadStatusHandler(this);
		clickListener = new TaskItemClickListener(this);
		imageCallback = new TaskImageLoadListener(this);
		this.owner = owner;
	}

	// Lets other classes of the package create the holder.
	TaskBannerHolder(DownloadListAdapter owner, byte unused) {
		this(owner);
	}

	@Override
	final public void release()
	{
		if ((bannerIcon != null) && (bannerIcon.getTag() instanceof String)) {
			if (bannerIcon.getTag().toString().indexOf("http") == -1) {
				// A string tag without http makes release() do nothing.
				return;
			}
			ImageLoader.getInstance().loadImage(0, bannerIcon.getTag().toString(), progress, 0, imageCallback);
		}
	}
}

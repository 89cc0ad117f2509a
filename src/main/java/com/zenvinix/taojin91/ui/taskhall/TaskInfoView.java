package com.zenvinix.taojin91.ui.taskhall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseLayout;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagAppItem;
import com.zenvinix.taojin91.data.tagTaskAppInfoData;
import com.zenvinix.taojin91.download.DownloadManager;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.util2.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A reward task's page: the app, its screenshot steps and the download/open button. Request 12
 * (GetAppById, with its App and Tasks) fills it; the button follows the app's DownloadTask
 * through the holder's handler.
 */
public class TaskInfoView extends BaseLayout implements ResultCallback {
	final TaskHallActivity activity;
	int appId;
	/** Package of the app last opened from this page. */
	String pendingMessage;
	/** The first task of the app is done, which the screenshot steps need. */
	boolean hasCompletedTask;
	/** The app has a sign-in not yet done today. */
	boolean hasUnsignedItem;
	List<tagTaskAppInfoData.tagPicTaskAppInfoTasks> picTasks = new ArrayList<tagTaskAppInfoData.tagPicTaskAppInfoTasks>();
	TaskInfoHolder viewHolder;

	public TaskInfoView(TaskHallActivity activity) {
		super(activity);
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_task_info, this);
		viewHolder = new TaskInfoHolder(this, (byte) 0);
		viewHolder.headerLayout = (RelativeLayout) findViewById(R.id.task_info_header);
		viewHolder.iconView = (ImageView) findViewById(R.id.task_info_icon);
		viewHolder.titleView = (TextView) findViewById(R.id.task_info_title);
		viewHolder.rewardView = (TextView) findViewById(R.id.task_info_reward);
		viewHolder.descView = (TextView) findViewById(R.id.task_info_desc);
		viewHolder.taskDetails = (LinearLayout) findViewById(R.id.task_info_details);
		viewHolder.actionLayout = (RelativeLayout) findViewById(R.id.task_info_action);
		viewHolder.actionText = (TextView) findViewById(R.id.task_info_action_text);
		viewHolder.progressBar = (ProgressBar) findViewById(R.id.task_info_progress);
		viewHolder.actionLayout.setOnClickListener(viewHolder.clickListener);
		viewHolder.headerLayout.setVisibility(View.INVISIBLE);
		RequestManager.getInstance().addCallback(this);
	}

	public final void loadAppInfo(int id) {
		appId = id;
		requestAppInfo();
	}

	public final void requestAppInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("Id", "" + appId);
		RequestManager.getInstance().requestInActivityForced(activity, 12, "c=GoldWashingUI&m=GetAppById", params);
	}

	@Override
	public final void onResult(int uid, int key, Object result) {
		if (uid != 12) {
			return;
		}
		tagTaskAppInfoData data = Utils.fromJson((JSONObject) result, tagTaskAppInfoData.class);
		if (data == null || data.App == null) {
			return;
		}
		tagTaskAppInfoData.tagTaskAppInfo info = data.App;
		viewHolder.taskInfo = info;
		hasCompletedTask = info.FirstState == 2;
		hasUnsignedItem = info.SignStatus == 0;
		viewHolder.headerLayout.setVisibility(View.VISIBLE);
		viewHolder.titleView.setText(info.AppName);
		viewHolder.rewardView.setText("+" + info.GiftBeanNum);
		viewHolder.descView.setText(info.AppInfo);
		ImageUtils.showImageWithCache(viewHolder.iconView, info.AppIcon, 0, R.drawable.download_default);
		viewHolder.release();

		picTasks.clear();
		if (data.Tasks != null) {
			picTasks.addAll(data.Tasks);
		}
		viewHolder.taskDetails.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (int i = 0; i < picTasks.size(); i++) {
			View row = inflater.inflate(R.layout.task_info_pic_item, viewHolder.taskDetails, false);
			((TextView) row.findViewById(R.id.task_info_pic_text)).setText(picTasks.get(i).Info1);
			((TextView) row.findViewById(R.id.task_info_pic_gift)).setText("+" + picTasks.get(i).GiftBean);
			row.setOnClickListener(new ScreenshotClickListener(this, i));
			viewHolder.taskDetails.addView(row);
		}

		if (viewHolder.downloadController != null) {
			viewHolder.downloadController.setMainHandler(null);
		}
		viewHolder.downloadController = DownloadManager.getInstance().getOrCreateTask(info.AppId, info.AppBao, info.AppUrl);
		viewHolder.downloadController.setContext(activity);
		viewHolder.downloadController.setMainHandler(viewHolder.handler);
		viewHolder.downloadController.checkStatus();
	}

	/**
	 * After a start from this page the app joins the downloader's list, if that list is already
	 * built.
	 */
	static void onDownloadStarted(TaskInfoView view) {
		tagTaskAppInfoData.tagTaskAppInfo info = view.viewHolder.taskInfo;
		if (DM.tempData.size() == 0) {
			return;
		}
		for (tagAppItem item : DM.tempData) {
			if (item.AppId == info.AppId) {
				return;
			}
		}
		tagAppItem item = new tagAppItem();
		item.AppId = info.AppId;
		item.AppName = info.AppName;
		item.AppIcon = info.AppIcon;
		item.AppBao = info.AppBao;
		item.AppUrl = info.AppUrl;
		DM.tempData.add(item);
	}

	@Override
	public void onShow() {
		RequestManager.getInstance().removeCallback(this);
		if (viewHolder.downloadController != null) {
			viewHolder.downloadController.setMainHandler(null);
		}
	}
}

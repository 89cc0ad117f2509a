/*
 * Shows the user's red packet record: a header with either grabbed gold, yuan and ranking or a
 * no-join message, above a paged list. onCreate reads the "type" extra, sizes the fade thresholds,
 * registers for responses, and builds the list with its header, bottom loading view, adapter and
 * scroll listener before requesting page 1. Each 323 response goes to showRecord, which fills the
 * header only the first time and passes the page to the adapter every time. updateFade cross-fades
 * a pair of header panels, chosen by joinState, as the list scrolls.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagGrabRedpacketRecordData;
import com.zenvinix.taojin91.event.ActivityRequestStack;
import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.ListViewBottomLoadingUI;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 抢红包记录
 */
public class ActivityRedpacketRecord extends BaseActivity implements
		ResultCallback {
	/** 标题栏 */
	ViewTitle titleBar;
	/** 头部面板 */
	LinearLayout headerPanel;
	/** 列表 */
	private ListView listView;
	/** 列表头部 */
	private View headerView;
	/** 列表底部加载提示 */
	ListViewBottomLoadingUI loadingUi;
	/** 记录适配器 */
	GrabRecordAdapter adapter;
	/** 是否正在加载 */
	boolean loading = true;
	/** 请求参数 today 的取值 */
	String type = "0";
	/**
	 * In showRecord, each of these four backgrounds gets its own BitmapDrawable wrapping the same
	 * cached bitmap.
	 */
	RelativeLayout todayBackground;
	RelativeLayout todayPanelBackground;
	RelativeLayout todayBannerBackground;
	RelativeLayout yesterdayBackground;
	private TextView todayGoldText;
	private TextView todayRmbText;
	private TextView todayRankText;
	private TextView yesterdayGoldText;
	private TextView yesterdayRmbText;
	private TextView yesterdayRankText;
	private LinearLayout todayNoJoinPanel;
	private TextView todayNoJoinText;
	private LinearLayout yesterdayNoJoinPanel;
	private LinearLayout yesterdayGrabPanel;
	private LinearLayout yesterdayResultPanel;
	private TextView todayNoJoinHint;
	/** 滚动阈值(负值) */
	int scrollThreshold;
	/** 渐变距离 */
	private float fadeDistance;
	/** 说明文字 */
	private TextView ruleText;
	/** 参与状态 */
	private int joinState = -1;
	/** 头部数据是否已显示 -1=未显示 1=已显示 */
	private int dataState = -1;
	/** 是否是第一次显示 */
	boolean firstShow = true;

	/**
	 * 分享记录
	 */
	public static void shareRecord() {
		// This is the same share request as on the grab screen but with type "2"; onResult here
		// handles only 323, so a 328 response changes nothing on this page.
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("sid", AppConfig.nickName);
		paraMap.put("type", "2");

		RequestManager.getInstance().sendRequest(328,
				"hongbao/shareOne", paraMap);
	}

	/**
	 * 设置视图透明度
	 * 
	 * @param view
	 *            视图
	 * @param alpha
	 *            0.0~1.0
	 */
	private static void setViewAlpha(View view, float alpha) {
		// Below Honeycomb there is no setAlpha, so the view keeps full opacity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setAlpha(alpha);
		}
	}

	/**
	 * 根据列表滚动位置更新两组面板的透明度
	 * 
	 * @param scrollY
	 *            滚动距离
	 */
	public final void updateFade(int scrollY) {
		// Worked example, if dpToPx gives 300 px: scrollThreshold is -300, fadeDistance 225 and
		// maxTitle 300. At scrollY 90 the first panel's alpha is 1 - 90/225 = 0.6 and the second's
		// is 0. At 250 the first is 0 and the second is (250 - 225) / 75 ≈ 0.33, reaching 1 at
		// 300.
		float srcCur = 0f;

		int maxTitle = -scrollThreshold;

		float dstCur;
		if (scrollY >= fadeDistance) {
			dstCur = (scrollY - fadeDistance) / ((maxTitle - fadeDistance));
		} else {
			srcCur = 1.0f - ((float) scrollY / fadeDistance);
			dstCur = 0.0f;
		}

		// join 0 and 2 fade between the two no-join panels, and 1 and 3 between the grab and
		// result panels, matching what showRecord made visible.
		switch (joinState) {
		case 0:
		case 2:
			setViewAlpha(yesterdayNoJoinPanel, srcCur);
			setViewAlpha(todayNoJoinPanel, dstCur);

			break;
		case 1:
		case 3:
			setViewAlpha(yesterdayGrabPanel, srcCur);
			setViewAlpha(yesterdayResultPanel, dstCur);

			break;
		}
	}

	@Override
	public final void onResult(int reqID, int doType, Object map) {
		JSONObject jsonObject = null;

		switch (reqID) {
		case 323: {
			jsonObject = (JSONObject) map;

			tagGrabRedpacketRecordData data = Utils.fromJson(jsonObject,
					tagGrabRedpacketRecordData.class);
			if (data != null) {
				showRecord(data);
			}
		}
			break;
		}
	}

	/**
	 * 显示记录
	 */
	public final void showRecord(tagGrabRedpacketRecordData data) {
		headerPanel.setVisibility(View.VISIBLE);

		loading = false;

		loadingUi.hideLoading();

		joinState = data.join;

		// The header is built only once; later responses, such as further pages, only update the
		// adapter.
		if (dataState == -1) {
			// join 0 or 1 selects the yesterday view (type "0") and 2 or 3 the today view (type
			// "1"). This replaces the type read from the intent, and the title is reset to match.
			if ((data.join == 0) || (data.join == 1)) {
				type = "0";
			} else {
				type = "1";
			}

			switch (data.join) {
			case 1:
			case 3:
				// Both panels of the pair are made visible, with alpha 1 and 0, so that updateFade
				// can cross-fade them.
				yesterdayGrabPanel.setVisibility(View.VISIBLE);
				yesterdayResultPanel.setVisibility(View.VISIBLE);
				setViewAlpha(yesterdayGrabPanel, 1.0f);
				setViewAlpha(yesterdayResultPanel, 0.0f);

				yesterdayGoldText.setText(data.grabGold + "");
				// The same cut as on the grab screen applies, so 12345 gold shows as (1.23元).
				yesterdayRmbText.setText("(" + ((int) (data.grabGold / 100) / 100.0) + "元)");
				yesterdayRankText.setText("排行：" + data.ranking);

				todayGoldText.setText(data.grabGold + "");
				todayRmbText.setText("(" + ((int) (data.grabGold / 100) / 100.0) + "元)");
				todayRankText.setText("排行：" + data.ranking);
				break;
			case 0:
			case 2:
				yesterdayNoJoinPanel.setVisibility(View.VISIBLE);
				todayNoJoinPanel.setVisibility(View.VISIBLE);
				setViewAlpha(yesterdayNoJoinPanel, 1.0f);
				setViewAlpha(todayNoJoinPanel, 0.0f);

				String noJoinText = "";
				// join 0 names yesterday and join 2 names today, and the same text goes into both
				// views.
				if (data.join == 0) {
					noJoinText = "您未参与昨天抢红包";
				} else {
					noJoinText = "您未参与今天抢红包";
				}

				todayNoJoinText.setText(noJoinText);
				todayNoJoinHint.setText(noJoinText);
				break;
			}

			if (type.equals("0")) {
				titleBar.setData(this, "昨天抢红包情况");
			} else {
				titleBar.setData(this, "今天抢红包情况");
			}

			ruleText.setText(data.info);

			headerPanel.setVisibility(View.VISIBLE);

			dataState = 1;
			
			// A cached bitmap is applied to all four backgrounds at once; otherwise the bitmap is
			// loaded asynchronously and reported to imageListener.
			if(!TextUtils.isEmpty(AppConfig.deviceId)){
				Bitmap bitmap = ImageUtils.loadBitmap(AppConfig.deviceId, 0);
				if(bitmap==null){
					ImageLoader.getInstance().loadImage(0, AppConfig.deviceId,
							0, 0,imageListener);
				}else{
					yesterdayBackground.setBackgroundDrawable(new BitmapDrawable(bitmap));
					todayBackground.setBackgroundDrawable(new BitmapDrawable(bitmap));
					todayPanelBackground.setBackgroundDrawable(new BitmapDrawable(bitmap));
					todayBannerBackground.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
			}
		}

		// Page 1 resets the adapter first so that a reload replaces the earlier rows. The page
		// count and current page come from the response before the items are set.
		if ((adapter != null) && (listView != null) && (data != null)) {
			if (data.curpage == 1) {
				adapter.reset();
			}

			adapter.setPageCount(data.maxpage);

			adapter.setPage(data.curpage);

			adapter.setItems(data.dataList);
		}
	}

	/** 背景图片加载回调 */
	ImageLoadCallback imageListener = new RecordBackgroundImageCallback(
			this);

	/**
	 * 加载抢红包记录
	 * 
	 * @param v
	 *            请求参数 today 的取值
	 * @param page
	 *            页码
	 */
	public final void loadRecords(String v, int page) {
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("sid", AppConfig.nickName);
		paraMap.put("today", v + "");
		paraMap.put("page", page + "");

		// Page 1 goes through the forced in-activity request and back to onResult; later pages use
		// sendRequestWithCallback with their own RecordDataCallback.
		if (page == 1) {
			RequestManager.getInstance().requestInActivityForced(
					this, 323, "hongbao/getRecord", paraMap);
		} else {
			RequestManager.getInstance().sendRequestWithCallback(
					323, "hongbao/getRecord", paraMap,
					new RecordDataCallback(this));
		}
	}

	/** A share has ended: the title's share button works again. */
	final void restoreShareLayout() {
		firstShow = true;
	}

	/**
	 * 结束加载状态
	 */
	public final void resetLoading() {
		loading = false;

		loadingUi.hideLoading();
	}

	/**
	 * 计算列表的滚动距离
	 * 
	 * @return 滚动距离
	 */
	public final int getScrollOffset() {
		// The offset is an estimate: every row above counts at the height of the first visible
		// child, plus the header height once the first visible position is past 0. For example,
		// position 0 with top -40 gives 40; position 3, row height 120, top -10 and header 200
		// give 10 + 360 + 200 = 570. An empty list gives 0.
		View child = listView.getChildAt(0);
		if (child == null) {
			return 0;
		}
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int top = child.getTop();
		// 头部已滚出时才计入其高度
		int headerHeight = 0;
		if (firstVisiblePosition > 0) {
			headerHeight = headerView.getHeight();
		}
		return -top + firstVisiblePosition
				* child.getHeight() + headerHeight;
	}

	/**
	 * 释放资源并关闭页面
	 */
	@Override
	public final void release() {
		// Unlike the grab screen, there is no timer to cancel; requests and the callback
		// registration are dropped before the animated finish.
		ActivityRequestStack.getInstance().removeForActivity(this);

		RequestManager.getInstance().removeCallback(this);

		ActivityNavigator.finishWithAnim(this);
	}

	@Override
	public final void onTitleHelpClick() {
		super.onTitleHelpClick();

		// This is the same one-share-at-a-time guard as on the grab screen, re-armed by
		// restoreShareLayout.
		if (firstShow) {
			firstShow = false;

			titleBar.postDelayed(new RecordShareRunnable(this), 200);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_redpacket_record);

		Intent intent = getIntent();
		// type falls back to "0" when there is no intent or when the extra is missing or empty.
		if (intent != null) {
			type = intent.getStringExtra("type");
			if (TextUtils.isEmpty(type)) {
				type = "0";
			}
		} else {
			type = "0";
		}

		scrollThreshold = -Utils.dpToPx(this, 100.0F);
		// fadeDistance is three quarters of the 100 dp range, for example 225 of 300 px.
		fadeDistance = -scrollThreshold * 0.75f;

		RequestManager.getInstance().addCallback(this);

		titleBar = (ViewTitle) findViewById(R.id.layout_title);
		if (type.equals("0")) {
			titleBar.setData(this, "昨天抢红包情况");
		} else {
			titleBar.setData(this, "今天抢红包情况");
		}

		titleBar.setBgColor(R.color.task_detail_main_bg);
		titleBar.setTitleRightText("分享");
		titleBar.setBackBgSelector(R.drawable.share_button_bg);
		titleBar.setRightBgSelector(R.drawable.share_button_bg);
		titleBar.bindRightClick();

		headerPanel = (LinearLayout) findViewById(R.id.record_head_view);
		// INVISIBLE rather than GONE until the first response, so the header keeps its space.
		headerPanel.setVisibility(View.INVISIBLE);

		// The fields and layout ids below do not share the same today/yesterday naming; the id
		// decides which view each field drives.
		yesterdayGrabPanel = (LinearLayout) findViewById(R.id.yesterday_grab_panel);
		yesterdayBackground = (RelativeLayout) findViewById(R.id.redpacket_background);
		yesterdayGoldText = (TextView) findViewById(R.id.yesterday_grab_gold);
		yesterdayRmbText = (TextView) findViewById(R.id.txt_redpacket_rmb);
		yesterdayRankText = (TextView) findViewById(R.id.yesterday_grab_ranking);
		yesterdayNoJoinPanel = (LinearLayout) findViewById(R.id.yesterday_no_join_panel);
		todayPanelBackground = (RelativeLayout) findViewById(R.id.yesterday_nojoin_background);
		todayNoJoinText = (TextView) findViewById(R.id.yesterday_nojoin_text);

		yesterdayResultPanel = (LinearLayout) findViewById(R.id.today_result_panel);
		todayBackground = (RelativeLayout) findViewById(R.id.today_grab_background);
		todayGoldText = (TextView) findViewById(R.id.today_grab_gold);
		todayRmbText = (TextView) findViewById(R.id.today_grab_rmb);
		todayRankText = (TextView) findViewById(R.id.today_grab_ranking);
		todayNoJoinPanel = (LinearLayout) findViewById(R.id.today_no_join_panel);
		todayBannerBackground = (RelativeLayout) findViewById(R.id.today_nojoin_background);
		todayNoJoinHint = (TextView) findViewById(R.id.today_nojoin_text);

		ruleText = (TextView) findViewById(R.id.txt_rule);

		listView = (ListView) findViewById(R.id.record_list_view);

		headerView = getLayoutInflater().inflate(
				R.layout.layout_grab_redpacket_record_head, listView,
				false);
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerView);

		loadingUi = new ListViewBottomLoadingUI(listView);

		adapter = new GrabRecordAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new RecordScrollListener2(this));

		loadRecords(type, 1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isTaskBusy()) {
				hideSpinner();
			} else {
				release();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
}

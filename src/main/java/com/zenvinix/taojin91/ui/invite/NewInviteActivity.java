/*
 * Hosts four invite tabs (share, strategy, record, ranking) in a ViewPager and loads each tab's
 * data the first time it is requested. loadTab sends a request keyed 301 to 304 for the tab,
 * onResult parses the reply and hands it to the matching page, and loadedFlags records which tabs
 * already have data so revisits skip the request. Later pages of help and ranking go through
 * loadHelpPage and loadRankingPage, which the scroll listeners call. The share dialog builds a QR
 * bitmap into shareBitmap, and the static saveQrImage later composes it onto a background and
 * writes it to a photo folder.
 */
package com.zenvinix.taojin91.ui.invite;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagNewInviteHelpData;
import com.zenvinix.taojin91.data.tagNewInviteRankingData;
import com.zenvinix.taojin91.data.tagNewInviteRecordData;
import com.zenvinix.taojin91.data.tagNewInviteShareData;
import com.zenvinix.taojin91.event.ActivityRequestStack;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.activitycenter.ViewPagerAdapter;
import com.zenvinix.taojin91.ui.activitycenter.ViewPagerTitle;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.QrCodeUtil;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.ViewTitle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewInviteActivity extends BaseActivity implements ResultCallback {

	private InvitePageShare sharePage;
	InvitePageHelp helpPage;
	private InvitePageRecord recordPage;
	InvitePageRanking rankingPage;

	private ViewTitle titleBar;
	ViewPagerTitle pagerTitle;

	private ViewPager viewPager;
	private ArrayList<View> pages;

	private int initialTab;

	/** 每个页面是否加载过的标识 */
	private int[] loadedFlags = new int[4];

	/** 页面来源，默认值是1 */
	public int sourceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_new_invite);

		Intent intent=this.getIntent();
		String type=intent.getStringExtra("from");
		// A missing or empty "from" gives 1. Any other value must be an integer string, because
		// Integer.valueOf throws NumberFormatException otherwise.
		if(TextUtils.isEmpty(type)){
			sourceType=1;//默认值是1
		}else{
			sourceType=	Integer.valueOf(intent.getStringExtra("from"));
		}
		String data = intent.getStringExtra("data");
		// "data" picks the opening tab. Empty, "share" or an unknown value opens tab 0, since
		// initialTab starts at 0.
		if (TextUtils.isEmpty(data)) {
			initialTab = 0;
		} else if ( data.equals("share")) {
			initialTab = 0;
		} else if (data.equals("strategy")) {
			initialTab = 1;
		} else if (data.equals("record")) {
			initialTab = 2;
		} else if (data.equals("ranking")) {
			initialTab = 3;
		}

		// Registers for onResult replies; onTitleBackClick removes the registration again.
		RequestManager.getInstance().addCallback(this);



		titleBar = (ViewTitle) findViewById( R.id.title);
		titleBar.setData(this,  R.string.invite_title);
		titleBar.setTitleRightText( R.string.invite_praise);
		titleBar.setTitleRightIcon( R.drawable.ic_title_praise);
		titleBar.bindRightClick();

		pagerTitle = (ViewPagerTitle) findViewById( R.id.pager_title);
		pagerTitle.setData(new InviteTabSelectListener(this),
				new int[] { R.string.invite_tab_share,
						 R.string.invite_tab_strategy,
						 R.string.invite_tab_record,
						 R.string.invite_tab_ranking });

		// Page order must match the tab titles and the indexes used by loadTab, onResult and
		// loadedFlags.
		pages = new ArrayList<View>();
		sharePage = new InvitePageShare(this);
		helpPage = new InvitePageHelp(this);
		recordPage = new InvitePageRecord(this);
		rankingPage = new InvitePageRanking(this);
		pages.add(sharePage);
		pages.add(helpPage);
		pages.add(recordPage);
		pages.add(rankingPage);

		viewPager = (ViewPager) findViewById( R.id.pager);
		viewPager.setAdapter(new ViewPagerAdapter(pages));// 设置适配器
		viewPager.setOnPageChangeListener(new InvitePagerListener(this));

		pagerTitle.select(initialTab);
		selectTab(initialTab);
		loadTab(initialTab);
	}

	/** 切换选项页 */
	final void selectTab(int tabIndex) {
		viewPager.setCurrentItem( tabIndex);
	}

	/** 将二维码绘制到背景图上并保存到相册 */
	static void saveQrImage(NewInviteActivity activity) {
		// The background is copied as a mutable ARGB_8888 bitmap, since decodeResource returns an
		// immutable one.
		Bitmap background = BitmapFactory.decodeResource(
				activity.getResources(), R.drawable.invite_qr_save_bg).copy(
				Bitmap.Config.ARGB_8888, true);
		// Set by onTitleHelpClick. If the share dialog was never built, this is null and, once
		// storage is mounted, the method only shows the data-error toast.
		Bitmap qrBitmap = activity.shareBitmap;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			ToastHelper.getInstance().showTextWithDuration("请插入Sdcard", 0);
			return;
		}
		if (background != null && qrBitmap != null) {
			Bitmap scaledQr = Bitmap.createScaledBitmap(qrBitmap, 295, 295,
					true);
			Bitmap resultBitmap = Bitmap.createBitmap(background);
			Canvas canvas = new Canvas(resultBitmap);
			Paint paint = new Paint();
			paint.setColor(Color.GRAY);
			paint.setStyle(Paint.Style.FILL);
			paint.setAlpha(255);
			canvas.drawBitmap(scaledQr, 53.0F, 133.0F, paint);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			String dirPath = null;
			File sdRoot = Environment.getExternalStorageDirectory();
			// Prefers an existing Camera folder at the storage root. Otherwise DCIM/Camera is
			// created if needed and used.
			if (new File(sdRoot.toString() + "/Camera/").exists()) {
				dirPath = sdRoot.toString() + "/Camera/";
			}
			if (dirPath != null) {
				if (QrCodeUtil.saveQrImage(resultBitmap, dirPath)) {
					ToastHelper.getInstance().showTextWithDuration("已成功保存在相册中", 0);
				} else {
					ToastHelper.getInstance().showTextWithDuration("保存失败，稍后重试", 0);
				}
			} else {
				File sdRoot1 = Environment.getExternalStorageDirectory();
				File dir = new File(sdRoot1.toString() + "/DCIM/Camera/");
				dirPath = sdRoot1.toString() + "/DCIM/Camera/";
				if (!dir.exists()) {
					dir.mkdirs();
				}
				if (QrCodeUtil.saveQrImage(resultBitmap, dirPath)) {
					ToastHelper.getInstance().showTextWithDuration("已成功保存在相册中", 0);
				} else {
					ToastHelper.getInstance().showTextWithDuration("保存失败，稍后重试", 0);
				}
			}
			// 通知系统扫描新图片
			activity.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
							+ dirPath + "我的淘金二维码.png")));
			// qrBitmap is the same object as shareBitmap, so recycling it here means a later save
			// needs onTitleHelpClick to build a fresh bitmap.
			resultBitmap.recycle();
			background.recycle();
			qrBitmap.recycle();
			scaledQr.recycle();
		} else {
			ToastHelper.getInstance().showTextWithDuration("数据错误", 0);
		}
	}

	/** 加载页面 */
	final void loadTab(int tabIndex) {
		// Tabs that are already loaded skip the request and just call stopLoading.
		if (loadedFlags[tabIndex] == 0) {
			switch (tabIndex) {
			case 0:
				Map<String, String> param = new HashMap<String, String>();
				param.put("sid", AppConfig.nickName);
				// Share info uses the forced request and records use the plain one. Both reply to
				// onResult through the registered callback, under codes 301 and 303.
				RequestManager.getInstance().requestInActivityForced(this,  301, "invite/getInviteShareInfo",
						param);
				break;
			case 1:
				loadHelpPage( 1);
				break;
			case 2:
				Map<String, String> param1 = new HashMap<String, String>();
				param1.put("sid", AppConfig.nickName);
				RequestManager.getInstance().requestInActivity(
						this, 303, "invite/record", param1);
				break;
			case 3:
				loadRankingPage( 1);
				break;
			}
		} else {
			stopLoading();
		}
	}

	@Override
	public final void onResult(int what, int code, Object obj) {
		switch (what) {
		case 301:
			tagNewInviteShareData info = Utils.fromJson(
					(JSONObject) obj, tagNewInviteShareData.class);
			if (info != null) {
				loadedFlags[0] = 1;
				sharePage.setData(info);
			}
			break;
		case 302:
			tagNewInviteHelpData list = Utils.fromJson(
					(JSONObject) obj, tagNewInviteHelpData.class);
			if (list != null) {
				loadedFlags[1] = 1;
				helpPage.showData(list);
			}
			break;
		case 303:
			tagNewInviteRecordData record = Utils.fromJson(
					(JSONObject) obj, tagNewInviteRecordData.class);
			if (record != null) {
				loadedFlags[2] = 1;
				recordPage.setData(record);
			}
			break;
		case 304:
			tagNewInviteRankingData ranking = Utils.fromJson(
					(JSONObject) obj, tagNewInviteRankingData.class);
			if (ranking != null) {
				loadedFlags[3] = 1;
				rankingPage.showData(ranking);
			}
			break;
		}
	}

	/** 加载帮助页面 */
	public final void loadHelpPage(int page) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("sid", AppConfig.nickName);
		param.put("page", page + "");
		// Page 1 replies to onResult as code 302; later pages go to NewInviteHelpCallback.
		if (page == 1) {
			RequestManager.getInstance().requestInActivityForced(
					this, 302, "invite/strategy", param);
		} else {
			RequestManager.getInstance().sendRequestWithCallback(302,
					"invite/strategy", param,
					new NewInviteHelpCallback(this));
		}
	}

	/** 加载排行页面 */
	public final void loadRankingPage(int page) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("sid", AppConfig.nickName);
		param.put("page", page + "");
		// Same split as loadHelpPage: page 1 replies to onResult as 304, and later pages go to
		// NewInviteRankingCallback.
		if (page == 1) {
			RequestManager.getInstance().requestInActivityForced(
					this, 304, "invite/getInviteWeekRankingList",
					param);
		} else {
			RequestManager.getInstance().sendRequestWithCallback(304,
					"invite/getInviteWeekRankingList", param,
					new NewInviteRankingCallback(this));
		}
	}

	/**
	 * Holds the last QR bitmap built by onTitleHelpClick; saveQrImage reads it and recycles it.
	 */
	Bitmap shareBitmap;

	/**
	 * 带二维码显示的分享弹出框
	 */
	@Override
	public final void onTitleHelpClick() {
		super.onTitleHelpClick();
		// The super call comes before this double-tap check, so it runs on every tap.
		if (Utils.isDoubleClick()) {
			return;
		}
		final DialogController dialog = new DialogController(this);
		dialog.configure(4, 1, new InviteExitDialogCallback(
				this, dialog));
		try {
			String contentUrl = "http://www.invite-host.example/w/" + AppConfig.userPassword;
			Bitmap bitmap = null;
			Bitmap circularBitmap = null;
			String filePath = AppConfig.deviceId;
			// The centre image is loaded from the path held in AppConfig.deviceId, or from the
			// share_center drawable when that load gives null.
			bitmap = ImageUtils.loadBitmap(filePath, 72);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(this
						.getResources(), R. drawable.share_center);
			}

			// The QR is five sevenths of the screen width, so 1080 px gives 771.
			int QR_WIDTH = AppConfig.screenWidth * 5 / 7;
			Bitmap qrBitmap = QrCodeUtil.createQrBitmap(contentUrl,
					QR_WIDTH);

			int QR_WIDTH1 = qrBitmap.getWidth();
			int QR_HEIGHT1 = qrBitmap.getHeight();
			// The centre image is a fifth of the QR size, about 154 px for a 771 px QR.
			Bitmap bmpsrc = Bitmap.createScaledBitmap(bitmap,
					QR_WIDTH1 / 5, QR_HEIGHT1 / 5, true);
			Bitmap mbBitmap = Bitmap.createBitmap(qrBitmap);
			Canvas cvCanvas = new Canvas(mbBitmap);
			Paint cvPaint = new Paint();
			int bwidth1 = bmpsrc.getWidth();
			int bheight1 = bmpsrc.getHeight();
			cvPaint.setColor(Color.WHITE);
			cvPaint.setStyle(Paint.Style.FILL);
			cvPaint.setAlpha(255);
			// Centres that image at (771 - 154) / 2 = 308 px from the left and top of a square QR,
			// and draws a white square 10 px wider on each side behind it.
			int startLeft = Math.abs(bwidth1 - QR_WIDTH1) / 2;
			int rightTop = Math.abs(bheight1 - QR_HEIGHT1) / 2;
			cvCanvas.drawRect(new Rect(
					(int) (startLeft - 10.0F),
					(int) (rightTop - 10.0F),
					(int) (startLeft + bwidth1 + 10.0F),
					(int) (rightTop + bheight1 + 10.0F)), cvPaint);
			cvCanvas.drawBitmap(bmpsrc, startLeft, rightTop,cvPaint);
			cvCanvas.save(Canvas.ALL_SAVE_FLAG);
			cvCanvas.restore();
			circularBitmap = mbBitmap;
			// Kept for saveQrImage, which draws this bitmap onto the save background.
			shareBitmap = circularBitmap;
			dialog.setImage(circularBitmap);
			dialog.show();
		} catch (com.google.zxing.WriterException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 退出页面 [销毁页面]
	 */
	@Override
	public final void onTitleBackClick() {
		// Drops this activity's queued requests and its result callback before finishing.
		ActivityRequestStack.getInstance()
				.removeForActivity(this);
		RequestManager.getInstance().removeCallback(this);
		ActivityNavigator.finishWithAnim(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key takes the same path as the title back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onTitleBackClick();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}

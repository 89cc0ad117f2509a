/*
 * Shows the details of one award and runs its exchange. onCreate reads the award id from the
 * intent, registers with RequestManager and requests the full award info as message 102. onResult
 * parses that reply into the shared DM.awardDetailData and then asks for the user's limit as
 * message 103; only the 103 reply fills the price, discount, app row, stock text, intro web view
 * and banner. The static helpers first show a confirm dialog built from DM.awardDetailData, then
 * send PayOrder1 as message 104. That reply updates the bean balance in AppConfig.pageIndex and
 * moves on to the personal center.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.event.ActivityRequestStack;
import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.NewAwardDetailData;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.ui.personalcenter.PersonclCenterActivity;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.DebugLog;
import com.zenvinix.taojin91.util2.TimeUtil;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.DownloadSelectDialog;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 奖品详细信息Activity
 * 读取展示奖品详细信息
 */
public class AwardDetailsActivity extends BaseActivity implements ResultCallback {
	private ViewTitle titleView;
	private RelativeLayout priceLayout;
	/**
	 * 兑换按钮
	 */
	private RelativeLayout exchangeLayout;
	/**
	 * 应用布局
	 */
	private RelativeLayout appLayout;
	/**
	 * 应用名称对象
	 */
	private TextView appNameText;
	/**
	 * 所需金豆数对象
	 */
	private TextView needBeanText;
	/**
	 * 原价对象
	 */
	private TextView originalBeanText;
	/**
	 * 降价文字对象
	 */
	private TextView discountText;
	/**
	 * 降价图标对象
	 */
	private ImageView discountIcon;

	private TextView nameText;
	private TextView stockText;

	/**
	 * 顶部图片对象
	 */
	ImageView bannerImage;
	/**
	 * 应用图标对象
	 */
	ImageView headerImage;
	private LinearLayout originalPriceLayout;
	private WebView introWebView;
	/**
	 * Counts intro page reloads done by reloadIntroPage; the 103 reply resets it to 0, and it
	 * never goes above 2.
	 */
	private int reloadCount;
	/**
	 * 从哪个界面过来
	 */
	String fromSource;

	private View.OnClickListener clickListener = new AwardDetailsClickListener2(this);
	ImageLoadCallback imageLoadCallback = new AwardDetailsImageCallback(this);

	private String awardId;

	/**
	 * Static so the helper listener classes can call it with the activity; the shared
	 * DownloadSelectDialog is re-initialised for this activity before it is shown.
	 */
	static void showLoading(AwardDetailsActivity activity) {
		DownloadSelectDialog.getInstance().init(activity, 2);
		DownloadSelectDialog.getInstance().show();
	}

	/**
	 * noCache picks the forced request over the normal one: onNewIntent passes true so a new award
	 * id is fetched fresh, and onCreate passes false. Either way the reply arrives in onResult as
	 * message 102.
	 */
	private void loadAwardDetail(boolean noCache) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sid", AppConfig.nickName);
		params.put("AwardId", awardId);
		if (noCache) {
			RequestManager.getInstance().requestInActivityForced(this, 102, "c=AwardUI&m=GetAwardFullInfoById", params);
		} else {
			RequestManager.getInstance().requestInActivity(this, 102, "c=AwardUI&m=GetAwardFullInfoById", params);
		}
	}

	/**
	 * Needs a 102 reply to have set DM.awardDetailData, because the name and bean cost come from
	 * it; ExchangeConfirmListener receives both the activity and the dialog so it can act on
	 * confirm.
	 */
	static void showExchangeConfirm(AwardDetailsActivity activity) {
		String message = new StringBuilder(String.valueOf(activity.getResources().getString(R.string.award_confirm_name)))
				.append(DM.awardDetailData.Name).append("\n").append(activity.getResources().getString(R.string.award_confirm_bean))
				.append(DM.awardDetailData.NeedBean).toString();
		DialogController dialog = new DialogController(activity);
		dialog.configure(1, 10, new ExchangeConfirmListener(activity, dialog));
		dialog.setMessage(message);
		dialog.show();
	}

	static void requestPayOrder(AwardDetailsActivity activity) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sid", AppConfig.nickName);
		// 奖品类型对应的订单类型
		if (DM.awardDetailData.Type == 1) {
			params.put("Type", "3");
		} else if (DM.awardDetailData.Type == 3) {
			params.put("Type", "5");
		}
		params.put("AwardId", "" + DM.awardDetailData.AwardId);
		// The reply comes back to onResult as message 104.
		RequestManager.getInstance().requestInActivity(activity, 104, "c=AwardUI&m=PayOrder1", params);
	}

	/**
	 * Detaches this activity: it drops it from ActivityRequestStack and removes its callback from
	 * RequestManager, so later replies no longer reach onResult.
	 */
	public final void registerCallbacks() {
		ActivityRequestStack.getInstance().removeForActivity(this);
		RequestManager.getInstance().removeCallback(this);
	}

	/**
	 * Sets the banner height to the image's aspect ratio at full screen width. Example: an image
	 * 300 high and 600 wide on a 1080-wide screen gives 1080 * 300 / 600 = 540.
	 */
	public final void adjustBannerHeight(int realHeight, int realWidth) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
		layoutParams.height = (int) (AppConfig.screenWidth * realHeight * 1.0 / realWidth);
		bannerImage.setLayoutParams(layoutParams);
	}

	@Override
	public final void onResult(int msgId, int result, Object obj) {
		JSONObject json = null;

		switch (msgId) {
		// Award info reply. If parsing gives null, no limit request is made and the price area
		// stays hidden.
		case 102:
			json = (JSONObject) obj;
			DM.awardDetailData = Utils.fromJson(json, NewAwardDetailData.class);
			if (DM.awardDetailData != null) {
				// Despite the variable name, this holds the AwardId, which is sent as AwardId in
				// the limit request.
				int orginType = DM.awardDetailData.AwardId;

				int awardType =	DM.awardDetailData.Type;
				// Maps award types 1, 2 and 3 to limit Types 3, 4 and 5; any other type is sent
				// unchanged.
				switch(awardType){
					case 1:
						awardType = 3;
						break;
					case 2:
						awardType = 4;
						break;
					case 3:
						awardType = 5;
						break;
					default:
						break;
				}
					Map<String, Object> limitParams = new HashMap<String, Object>();
					limitParams.put("sid", AppConfig.nickName);
					limitParams.put("Type", awardType);
					limitParams.put("AwardId", orginType);
					limitParams.put("Num", 1);
					// A forced request, so the limit is always fetched fresh; its 103 reply is
					// what fills the page.
					RequestManager.getInstance().requestInActivityForced(this, 103, "c=AwardUI&m=GetLimit", limitParams);
			}

			break;

		// Reached only after a 102 reply has set DM.awardDetailData. The limit Info is copied into
		// it, and UserResidue becomes the bean balance in AppConfig.pageIndex.
		case 103:
			json = (JSONObject) obj;
			DM.awardDetailData.Info = json.optString("Info");
			AppConfig.pageIndex = DM.awardDetailData.UserResidue;

			priceLayout.setVisibility(View.VISIBLE);
			needBeanText.setText(Integer.toString(DM.awardDetailData.NeedBean));

			// The original price and discount date are shown only when neither is -1. Otherwise
			// the original price is made INVISIBLE, so it keeps its space, while the discount text
			// and icon are GONE.
			if (DM.awardDetailData.OriginalBean != -1 && DM.awardDetailData.DiscountDate != -1) {
				originalPriceLayout.setVisibility(View.VISIBLE);
				discountText.setVisibility(View.VISIBLE);
				discountIcon.setVisibility(View.VISIBLE);
				String date = TimeUtil.formatTime(DM.awardDetailData.DiscountDate, "MM月dd日");
				discountText.setText("（降价至" + date + "）");
				// setFlags replaces every paint flag with strike-through alone.
				originalBeanText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				originalBeanText.setText(new StringBuilder(String.valueOf(DM.awardDetailData.OriginalBean)).toString());
			} else {
				originalPriceLayout.setVisibility(View.INVISIBLE);
				discountText.setVisibility(View.GONE);
				discountIcon.setVisibility(View.GONE);
			}
			// An AppId of 0 hides the app row; any other value shows the app name and loads its
			// icon through imageLoadCallback.
			if (DM.awardDetailData.AppId == 0) {
				appLayout.setVisibility(View.GONE);
			} else {
				appLayout.setVisibility(View.VISIBLE);
				appNameText.setText(DM.awardDetailData.AppName);
				ImageLoader.getInstance().loadImage(0, DM.awardDetailData.AppPicUrl, 0, 0, imageLoadCallback);
			}

			nameText.setText(DM.awardDetailData.Name);
			int stock = DM.awardDetailData.Stock;
			int perman = DM.awardDetailData.Perman;

			// A value of -1 selects the "none" resource strings. Example: stock 20 and perman 1
			// give "20" plus everyone_limit_num formatted with 1, and both go into
			// available_detail.
			String sStock = stock == -1 ? BitmapLoader.getInstance().getStringById(R.string.available_num_none) : new StringBuilder(String.valueOf(stock)).toString();
			String sPerman = perman == -1 ? BitmapLoader.getInstance().getStringById(R.string.everyone_limit_num_none) : String.format(BitmapLoader.getInstance().getStringById(R.string.everyone_limit_num), perman);

			String stockInfo = String.format(BitmapLoader.getInstance().getStringById(R.string.available_detail), sStock, sPerman);
			stockText.setText(stockInfo);
			// Reset for each reply, so every newly loaded intro page gets its own two retries.
			reloadCount = 0;
			String url = DM.awardDetailData.IntroduceUrl;
			introWebView.setVisibility(View.VISIBLE);
			introWebView.requestFocus();// 获取页面焦点
			introWebView.getSettings().setJavaScriptEnabled(true);// 设置页面JS可用
			introWebView.setWebViewClient(new AwardDetailsWebViewClient(this));
			introWebView.setWebChromeClient(new AwardDetailsWebChromeClient(this));
			introWebView.loadUrl(url);

			// The banner image is loaded with AwardImageCallback; adjustBannerHeight can then
			// apply the image's real size.
			ImageLoader.getInstance().loadImage(0, DM.awardDetailData.Img, 1, 0, new AwardImageCallback(this));
			break;

		// Payment reply. Residue becomes the new balance in AppConfig.pageIndex and in the title.
		// Message 108 is then passed to RequestManager.notifyCallbacks. If Residue is missing,
		// JSONException is thrown and only printed, so the rest of this block, including the
		// navigation, is skipped.
		case 104: {
			try {
				json = (JSONObject) obj;
				AppConfig.pageIndex = json.getInt("Residue");
				titleView.setJinDou(AppConfig.pageIndex);

				RequestManager.getInstance().notifyCallbacks(108, 0, 0);

				// isFirst equal to 1 sets messageCount to 1; any other value, or a missing key,
				// sets it to 2.
				if (json.optInt("isFirst", 0) == 1) {
					AppConfig.messageCount = 1;
				} else {
					AppConfig.messageCount = 2;
				}

				openPersonalCenter();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Reloads the intro page at most twice; after that, calls do nothing until the next 103 reply
	 * resets the count.
	 */
	public final void reloadIntroPage() {
		if (reloadCount < 2) {
			reloadCount++;
			introWebView.reload();
		}
	}

	@Override
	public final void release() {
		registerCallbacks();
		ActivityNavigator.finishWithAnim(this);
	}

	/**
	 * Runs the base release, detaches, then starts PersonclCenterActivity with Type "2" and
	 * finishes this activity.
	 */
	public final void openPersonalCenter() {
		super.release();
		registerCallbacks();
		ActivityNavigator.startActivityAndFinish(this, PersonclCenterActivity.class, new BasicNameValuePair("Type", "2"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_award_details);

		Intent intent = getIntent();
		awardId = intent.getStringExtra("AwardId");

		fromSource = intent.getStringExtra("from");

		// Publishes this instance through AppConfig.
		AppConfig.awardDetailsActivity = this;

		// Registered before loadAwardDetail, so the 102 reply reaches onResult.
		RequestManager.getInstance().addCallback(this);

		priceLayout = (RelativeLayout) findViewById(R.id.price_layout);
		exchangeLayout = (RelativeLayout) findViewById(R.id.exchange_button);
		appLayout = (RelativeLayout) findViewById(R.id.app_infolayout);
		appNameText = (TextView) findViewById(R.id.app_name);
		headerImage = (ImageView) findViewById(R.id.app_icon);
		titleView = (ViewTitle) findViewById(R.id.award_details_title);
		bannerImage = (ImageView) findViewById(R.id.bannerImage);
		needBeanText = (TextView) findViewById(R.id.price_text);
		nameText = (TextView) findViewById(R.id.award_name);
		stockText = (TextView) findViewById(R.id.stock_text);
		introWebView = (WebView) findViewById(R.id.intro_webview);

		originalPriceLayout = (LinearLayout) findViewById(R.id.original_price_text_layout);
		originalBeanText = (TextView) findViewById(R.id.original_price_text);
		discountText = (TextView) findViewById(R.id.time_limit_text);
		discountIcon = (ImageView) findViewById(R.id.time_limit_icon);

		// The discount views stay hidden until a 103 reply decides whether to show them.
		originalPriceLayout.setVisibility(View.INVISIBLE);
		discountText.setVisibility(View.GONE);
		discountIcon.setVisibility(View.GONE);

		titleView.setData(this, R.string.title_text_page_award_details);
		titleView.setTitleRightText(R.string.action_exchange_help);
		titleView.setBackBgSelector(R.drawable.sl_main_adv_btn_bg);
		titleView.setBgColor(R.color.header_bg_color);

		titleView.setJinDou(AppConfig.pageIndex);

		// 顶部图片高度为屏幕宽度的3/5
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
		// The first height is 3/5 of screen width (for example 1080 gives 648) until
		// adjustBannerHeight applies the image's own ratio.
		layoutParams.height = (int) (AppConfig.screenWidth * 1.0 / 5.0 * 3.0);
		bannerImage.setLayoutParams(layoutParams);

		exchangeLayout.setOnClickListener(clickListener);
		appLayout.setOnClickListener(clickListener);
		loadAwardDetail(false);
		DebugLog.logLong("tag", "AwardDetailsActivity onCreate");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		// Back is consumed and routed through release so callbacks are removed before the finish
		// animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			release();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DebugLog.logLong("tag", "AwardDetailsActivity onNewIntent");
		String newAwardId = intent.getStringExtra("AwardId");
		// The same id keeps the current page. A different id hides the price area and discount
		// views, then forces a fresh 102 request.
		if (!newAwardId.equals(awardId)) {
			priceLayout.setVisibility(View.INVISIBLE);

			originalPriceLayout.setVisibility(View.INVISIBLE);
			discountText.setVisibility(View.GONE);
			discountIcon.setVisibility(View.GONE);
			awardId = newAwardId;
			loadAwardDetail(true);
		}
	}

}

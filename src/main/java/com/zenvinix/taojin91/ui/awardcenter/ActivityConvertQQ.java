/*
 * Lets the user spend beans on one of up to four QQ top-up amounts. onCreate registers the page
 * with RequestManager and sends request 107. The 107 result fills the amount slots from
 * NewConvertData. selectItem, onClick, showConfirmDialog and requestConvert all read
 * convertData.ConvertItems at selectedIndex, so they rely on that result. The submit button
 * compares AppConfig.pageIndex with the chosen item's NeedBean, checks the entered number and
 * opens a confirmation dialog. requestConvert builds request 104, and its result stores the new
 * balance and number before leaving for the personal center.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.NewConvertData;
import com.zenvinix.taojin91.data.NewConvertData.ConvertItem;
import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.personalcenter.PersonclCenterActivity;
import com.zenvinix.taojin91.util2.ActivityNavigator;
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
 * Exchanges beans for a QQ top-up. Request 107 loads the options and request 104 submits the
 * order. This page is registered as a RequestManager callback from onCreate until release or
 * goToPersonalCenter removes it.
 */
public class ActivityConvertQQ extends BaseActivity implements
		OnClickListener, ResultCallback {

	/**
	 * Prefilled from DM.userInfor.qq. It is read again when the order is built and when a 104
	 * result is stored.
	 */
	EditText qqInput = null;
	/**
	 * Indexes both amountButtons and convertData.ConvertItems. Every 107 result resets it to 0.
	 */
	int selectedIndex = 0;
	/**
	 * Three-character prefixes, checked only when the input is exactly 11 characters long. A match
	 * in any of the three arrays treats the input as a likely phone number.
	 */
	private String mobilePrefixes[] = { "134", "135", "136", "137", "138",
			"139", "147", "150", "151", "152", "157", "158", "159", "182",
			"183", "187", "188" };
	private String unicomPrefixes[] = { "130", "131", "132", "155", "156",
			"185", "186" };
	private String telecomPrefixes[] = { "133", "153", "180", "189" };

	private ScrollView contentScroll = null;
	private ViewTitle titleBar = null;
	private Button[] amountButtons = null;
	private RelativeLayout itemLayouts[] = null;
	private Button submitButton = null;
	private TextView needBeanText = null;
	ImageView discountIcons[] = null;

	/**
	 * Kept as a field so that one callback, holding this page, is passed to every icon load in
	 * onResult.
	 */
	ImageLoadCallback imageCallback = new ConvertQQImageCallback(this);

	/**
	 * Stays null until a 107 result parses to a non-null value. Every later read of item data goes
	 * through it.
	 */
	NewConvertData convertData = null;

	private RelativeLayout tipLayout = null;
	private TextView tipText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_comm_convqq);

		// Registered before request 107 so that its result reaches onResult. release and
		// goToPersonalCenter each remove it.
		RequestManager.getInstance().addCallback(this);

		titleBar = (ViewTitle) findViewById(R.id.titlebar);
		titleBar.setData(this, R.string.comm_conv3);
		titleBar.setTitleRightText(R.string.personcenter_exchangerecord);
		titleBar.setBackBgSelector(R.drawable.btn_cart_title_back);
		titleBar.setBgColor(R.color.c2bc675);
		titleBar.setJinDou(AppConfig.pageIndex);

		contentScroll = (ScrollView) this.findViewById(R.id.scroll);
		// Kept invisible until a 107 result arrives, so the amount and submit buttons cannot be
		// pressed before their labels and costs are set.
		contentScroll.setVisibility(View.INVISIBLE);

		amountButtons = new Button[4];
		amountButtons[0] = (Button) findViewById(R.id.btn_conv_scroe1);
		amountButtons[1] = (Button) findViewById(R.id.btn_conv_scroe2);
		amountButtons[2] = (Button) findViewById(R.id.btn_conv_scroe3);
		amountButtons[3] = (Button) findViewById(R.id.btn_conv_scroe4);
		itemLayouts = new RelativeLayout[4];
		itemLayouts[0] = (RelativeLayout) findViewById(R.id.amount_scroe1_part);
		itemLayouts[1] = (RelativeLayout) findViewById(R.id.amount_score2_part);
		itemLayouts[2] = (RelativeLayout) findViewById(R.id.amount_score3_part);
		itemLayouts[3] = (RelativeLayout) findViewById(R.id.amount_score4_part);

		for (int i = 0; i < 4; i++) {
			amountButtons[i].setOnClickListener(this);
		}
		submitButton = (Button) findViewById(R.id.btn_conv_ok);
		submitButton.setOnClickListener(this);

		qqInput = (EditText) findViewById(R.id.edt_conv_qq);
		// Shows the number stored by the last successful 104 result.
		qqInput.setText(DM.userInfor.qq);

		this.tipLayout = (RelativeLayout) this.findViewById(R.id.layout_tip);
		this.tipText = (TextView) this.findViewById(R.id.tv_tip);

		discountIcons = new ImageView[4];
		discountIcons[0] = (ImageView) findViewById(R.id.num1);
		discountIcons[1] = (ImageView) findViewById(R.id.num2);
		discountIcons[2] = (ImageView) findViewById(R.id.num3);
		discountIcons[3] = (ImageView) findViewById(R.id.num4);

		needBeanText = (TextView) findViewById(R.id.needbean);

		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		// The phone page sends Type "1" to this same endpoint, and the value here is "0".
		params.put("Type", "0");
		RequestManager.getInstance().requestInActivityForced(this, 107,
				"c=AwardUI&m=GetAwardFullInfoByType1", params);
	}

	private void selectItem(int item) {
		// Clicking the slot that is already selected changes nothing. For example, with slot 0
		// selected, clicking slot 2 deselects button 0, selects button 2 and shows item 2's
		// NeedBean.
		if (item != selectedIndex) {
			amountButtons[selectedIndex].setSelected(false);
			amountButtons[item].setSelected(true);
			selectedIndex = item;
			needBeanText
					.setText(convertData.ConvertItems.get(selectedIndex).NeedBean
							+ "");
		}
	}

	// 提交QQ充值兑换请求
	static void requestConvert(ActivityConvertQQ activity) {
		// Reads the number field and the selected item's Number at call time, not when the dialog
		// was opened. The 104 result returns to onResult through the callback registered in
		// onCreate.
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("Type", "1");
		params.put("QQ", activity.qqInput.getText().toString());
		params.put("Num", ""
				+ activity.convertData.ConvertItems
						.get(activity.selectedIndex).Number);
		RequestManager.getInstance().requestInActivityForced(activity, 104,
				"c=AwardUI&m=PayOrder1", params);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_conv_scroe1:
		case R.id.btn_conv_scroe2:
		case R.id.btn_conv_scroe3:
		case R.id.btn_conv_scroe4:
			// Turns the clicked view id into a slot index from 0 to 3. The if chain repeats the
			// four case labels for this.
			int btnScoreIndex = 0;
			if (v.getId() == R.id.btn_conv_scroe1) {
				btnScoreIndex = 0;
			} else if (v.getId() == R.id.btn_conv_scroe2) {
				btnScoreIndex = 1;
			} else if (v.getId() == R.id.btn_conv_scroe3) {
				btnScoreIndex = 2;
			} else if (v.getId() == R.id.btn_conv_scroe4) {
				btnScoreIndex = 3;
			}
			selectItem(btnScoreIndex);
			break;
		case R.id.btn_conv_ok:
			// 隐藏软键盘
			Utils.hideSoftInput(qqInput);
			// The balance is checked before the input. With pageIndex 500 and NeedBean 600, the
			// DownloadSelectDialog branch runs and the number is never looked at.
			int beanNumber = convertData.ConvertItems.get(selectedIndex).NeedBean;
			if (AppConfig.pageIndex >= beanNumber) {
				String temp = qqInput.getText().toString();
				// Accepts 5 to 11 characters. An empty field or a 4-digit entry goes to the toast
				// below.
				if (!TextUtils.isEmpty(temp) && temp.length() >= 5
						&& temp.length() <= 11) {
					// 11位且以运营商号段开头时，可能误填了手机号码
					if (temp.length() == 11) {
						// Only the first three characters are compared. For example, "13812345678"
						// gives "138", which is in mobilePrefixes.
						String qqPrefix = temp.substring(0, 3);
						String businessLicenseName = "";
						for (int i = 0, length = mobilePrefixes.length; i < length; ++i) {
							if (mobilePrefixes[i].equals(qqPrefix)) {
								businessLicenseName = "移动";
								break;
							}
						}
						// Each later array is searched only if the earlier ones found nothing, so
						// at most one carrier name is set.
						if (businessLicenseName.equals("")) {
							for (int i = 0, length = unicomPrefixes.length; i < length; ++i) {
								if (unicomPrefixes[i].equals(qqPrefix)) {
									businessLicenseName = "联通";
									break;
								}
							}
							if (businessLicenseName.equals("")) {
								for (int i = 0, length = telecomPrefixes.length; i < length; ++i) {
									if (telecomPrefixes[i].equals(qqPrefix)) {
										businessLicenseName = "电信";
										break;
									}
								}
							}
						}
						// A non-empty name means the input matched a phone prefix. The warning
						// dialog is shown and return skips showConfirmDialog. What follows is left
						// to ConvertQQConfirmListener.
						if (!businessLicenseName.equals("")) {
							DialogController chooseTelTip = new DialogController(
									this);
							chooseTelTip.configure(1, 8,
									new ConvertQQConfirmListener(this,
											chooseTelTip));
							chooseTelTip.setTitle("温馨提示");
							chooseTelTip
									.setMessage("您确定输入的号码“"
											+ temp
											+ "”是QQ号码，而不是手机号码？（手机号码无法充值成功）");
							chooseTelTip.setFirstButtonText("重新输入");
							chooseTelTip.setSecondButtonText("我确定是对的");
							chooseTelTip.setSecondButtonHighlight();
							chooseTelTip.setSecondButtonTextColor(this
									.getResources().getColor(
											R.color.c0099dc_99cf202));
							chooseTelTip.show();
							return;
						}
					}

					// Reached with 5 to 10 characters, or with 11 characters whose prefix is in
					// none of the arrays, such as "12345678901".
					showConfirmDialog();
				} else {
					String msg = BitmapLoader.getInstance().getStringById(
							R.string.convqq_no2);
					ToastHelper.getInstance().showTextWithDuration(msg, 0);
				}
			} else {
				DownloadSelectDialog.getInstance().init(this, 2);
				DownloadSelectDialog.getInstance().show();
			}

			break;
		}
	}

	@Override
	public final void onResult(int what, int requestType, Object inReslut) {
		switch (what) {
		case 104:// 兑换接口
			try {
				// Stored trimmed so that the next visit prefills it. If Residue is missing, getInt
				// throws JSONException, which skips the rest of this case, including the
				// navigation.
				DM.userInfor.qq = this.qqInput.getText().toString().trim();
				AppConfig.pageIndex = ((JSONObject) inReslut).getInt("Residue");
				titleBar.setJinDou(AppConfig.pageIndex);

				// Sends what=108 to every registered callback. This page has no case for 108, so
				// it ignores its own notification.
				RequestManager.getInstance().notifyCallbacks(108, 0, 0);
				// optInt defaults to 0, so a missing isFirst field gives messageCount 2.
				if (((JSONObject) inReslut).optInt("isFirst", 0) == 1) {
					AppConfig.messageCount = 1;
				} else {
					AppConfig.messageCount = 2;
				}

				this.goToPersonalCenter();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 107:
			// 获取兑换页面信息
			NewConvertData resultData = Utils.fromJson(
					(JSONObject) inReslut, NewConvertData.class);
			if (resultData != null) {
				convertData = resultData;
				// The server's Bean value replaces the shared balance that the submit check
				// compares with NeedBean.
				AppConfig.pageIndex = resultData.Bean;
				titleBar.setJinDou(AppConfig.pageIndex);

				contentScroll.setVisibility(View.VISIBLE);

				if (TextUtils.isEmpty(resultData.content)) {
					this.tipLayout.setVisibility(View.GONE);
				} else {
					this.tipLayout.setVisibility(View.VISIBLE);
					this.tipText.setText(resultData.content);
				}

				if (resultData == null || resultData.ConvertItems == null
						|| resultData.ConvertItems.size() <= 0) {
					ToastHelper.getInstance().showTextWithDuration(
							"服务器数据错误，暂不支持兑换", 0);
					release();
					return;
				}

				// Only indices 0 to 3 get a button label. With 6 items, for example, items 4 and 5
				// get no button, but the icon loop below still runs over all 6.
				int count = resultData.ConvertItems.size();

				for (int i = 0; i < count; i++) {
					ConvertItem item = resultData.ConvertItems.get(i);
					if (i < 4)
						amountButtons[i].setText(item.Number + item.Unit);
				}

				// Slot 2 is hidden below 2 items, slot 3 below 3 and slot 4 below 4. Slot 1 is
				// never hidden.
				if (count < 2) {
					itemLayouts[1].setVisibility(View.GONE);
				}
				if (count < 3) {
					itemLayouts[2].setVisibility(View.GONE);
				}
				if (count < 4) {
					itemLayouts[3].setVisibility(View.GONE);
				}

				// The selection is reset here directly. selectItem would do nothing when
				// selectedIndex is already 0.
				selectedIndex = 0;
				amountButtons[0].setSelected(true);
				amountButtons[1].setSelected(false);
				amountButtons[2].setSelected(false);
				amountButtons[3].setSelected(false);
				needBeanText
						.setText(resultData.ConvertItems.get(0).NeedBean + "");

				for (int i = 0; i < count; i++) {
					String url = resultData.ConvertItems.get(i).DiscountIcon;
					// Only URLs containing "http" are requested. The item index i goes with each
					// request to the shared imageCallback.
					if (!TextUtils.isEmpty(url) && url.contains("http")) {
						ImageLoader.getInstance().loadImage(0, url, i, 0,
								imageCallback);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void release() {
		// Removes the callback before finishing, so this page stops receiving RequestManager
		// results. onKeyDown and the empty-data path in onResult both come here.
		RequestManager.getInstance().removeCallback(this);
		ActivityNavigator.finishWithAnim(this);
	}

	public final void goToPersonalCenter() {
		// Calls BaseActivity.release, not the override above, then removes the callback itself.
		// startActivityAndFinish closes the page instead of finishWithAnim.
		super.release();
		RequestManager.getInstance().removeCallback(this);
		ActivityNavigator.startActivityAndFinish(this,
				PersonclCenterActivity.class, new BasicNameValuePair("Type",
						"2"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through release so the callback is removed as well. Returning true consumes
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			release();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds a two-line message from the selected item's Name and the entered number. The method
	 * sends no request itself.
	 */
	final void showConfirmDialog() {
		String dialogMessage = getResources()
				.getString(R.string.convert_confirm1)
				+ convertData.ConvertItems.get(selectedIndex).Name
				+ "\n"
				+ getResources().getString(R.string.ui_convertQQ_str1)
				+ qqInput.getText().toString();
		DialogController dialog = new DialogController(ActivityConvertQQ.this);
		dialog.configure(1, 10, new ConvertQQDialogListener(this, dialog));
		dialog.setMessage(dialogMessage);
		dialog.show();
	}

}

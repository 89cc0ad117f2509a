/*
 * Lets the user spend beans on one of up to four phone top-up amounts. It follows the same flow as
 * the QQ page. Request 107 fills the slots and sets convertData, which selectItem, onClick and
 * requestConvert read at selectedIndex. Submitting checks the balance in AppConfig.pageIndex and
 * the number format, then shows a confirmation dialog built inline. A 104 result stores the
 * balance and number and moves to the personal center.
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
 * Exchanges beans for a phone top-up. Request 107 (Type "1") loads the options and request 104
 * (Type "2") submits the order. It stays registered with RequestManager from onCreate until
 * release or goToPersonalCenter.
 */
public class ActivityConvertTel extends BaseActivity implements
		OnClickListener, ResultCallback {

	/**
	 * Prefilled from DM.userInfor.phoneNumber, which a successful 104 result overwrites with the
	 * trimmed input.
	 */
	EditText phoneInput = null;
	/**
	 * Slot index shared by the buttons and convertData.ConvertItems. Each 107 result resets it to
	 * 0.
	 */
	int selectedIndex = 0;

	private ScrollView contentScroll = null;
	private ViewTitle titleBar = null;
	private Button[] amountButtons = null;
	private RelativeLayout itemLayouts[] = null;
	private Button submitButton = null;
	private TextView needBeanText = null;
	ImageView discountIcons[] = null;

	NewConvertData convertData = null;

	private RelativeLayout tipLayout = null;
	private TextView tipText = null;

	ImageLoadCallback imageCallback = new ConvertTelImageCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_comm_convtell);

		// Must be registered before request 107 goes out so that onResult receives it. release and
		// goToPersonalCenter remove it.
		RequestManager.getInstance().addCallback(this);

		titleBar = (ViewTitle) findViewById(R.id.titlebar);
		titleBar.setData(this, R.string.comm_conv4);
		titleBar.setTitleRightText(R.string.personcenter_exchangerecord);
		titleBar.setBackBgSelector(R.drawable.btn_cart_title_back);
		titleBar.setBgColor(R.color.c2bc675);
		titleBar.setJinDou(AppConfig.pageIndex);

		contentScroll = (ScrollView) this.findViewById(R.id.scroll);
		// Stays invisible until request 107 succeeds, so no button can be pressed while
		// convertData is null.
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

		phoneInput = (EditText) findViewById(R.id.edt_conv_tell);
		phoneInput.setText(DM.userInfor.phoneNumber);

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
		params.put("Type", "1");
		RequestManager.getInstance().requestInActivityForced(this, 107,
				"c=AwardUI&m=GetAwardFullInfoByType1", params);
	}

	private void selectItem(int item) {
		// Does nothing for the slot already selected. Otherwise it moves the selected state and
		// shows the new item's NeedBean.
		if (item != selectedIndex) {
			amountButtons[selectedIndex].setSelected(false);
			amountButtons[item].setSelected(true);
			selectedIndex = item;
			needBeanText
					.setText(convertData.ConvertItems.get(selectedIndex).NeedBean
							+ "");
		}
	}

	// 提交话费充值兑换请求
	static void requestConvert(ActivityConvertTel activity) {
		// Sends Type "2" with the Phone value and the selected item's Number, read when the call
		// runs. Its 104 result comes back to onResult.
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("Type", "2");
		params.put("Phone", activity.phoneInput.getText().toString());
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
			// Turns the four button ids into slot indices 0 to 3.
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
			Utils.hideSoftInput(phoneInput);
			// The balance is compared first. If pageIndex is below NeedBean, for example 300
			// against 500, DownloadSelectDialog opens and the input is not checked.
			int beanNumber = convertData.ConvertItems.get(selectedIndex).NeedBean;
			if (AppConfig.pageIndex >= beanNumber) {
				String temp = phoneInput.getText().toString();
				// Requires exactly 11 characters starting with "1". "13812345678" passes, and
				// "23812345678" or a 10-digit entry shows the toast.
				if (!TextUtils.isEmpty(temp) && temp.length() == 11
						&& temp.startsWith("1")) {
					// Uses the same two-line layout as the QQ page, with the str_telnum label.
					String dialogMessage = getResources().getString(
							R.string.convert_confirm1)
							+ convertData.ConvertItems.get(selectedIndex).Name
							+ "\n"
							+ getResources().getString(R.string.str_telnum)
							+ phoneInput.getText();
					DialogController dialog = new DialogController(
							ActivityConvertTel.this);
					dialog.configure(1, 10,
							new ConvertTelDialogListener(this, dialog));
					dialog.setMessage(dialogMessage);
					dialog.show();
				} else {
					String msg = BitmapLoader.getInstance().getStringById(
							R.string.convtell_no2);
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
				// If Residue is missing, getInt throws before navigation, so only this stored
				// number is updated.
				DM.userInfor.phoneNumber = this.phoneInput.getText().toString()
						.trim();
				AppConfig.pageIndex = ((JSONObject) inReslut).getInt("Residue");
				titleBar.setJinDou(AppConfig.pageIndex);

				// Notifies all registered callbacks with what=108. This page falls to default for
				// it.
				RequestManager.getInstance().notifyCallbacks(108, 0, 0);
				// A missing isFirst gives 0 from optInt, so messageCount becomes 2.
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
				// The balance from the server replaces AppConfig.pageIndex before any submit check
				// can use it.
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

				int count = resultData.ConvertItems.size();

				// Buttons exist only for indices 0 to 3, so labels stop at the fourth item.
				for (int i = 0; i < count; i++) {
					ConvertItem item = resultData.ConvertItems.get(i);
					if (i < 4)
						amountButtons[i].setText(item.Number + item.Unit);
				}

				// Slot 2 is hidden below 2 items, slot 3 below 3 and slot 4 below 4. Slot 1 always stays.
				if (count < 2) {
					itemLayouts[1].setVisibility(View.GONE);
				}
				if (count < 3) {
					itemLayouts[2].setVisibility(View.GONE);
				}
				if (count < 4) {
					itemLayouts[3].setVisibility(View.GONE);
				}

				// Set directly because selectItem ignores an index equal to the current
				// selectedIndex.
				selectedIndex = 0;
				amountButtons[0].setSelected(true);
				amountButtons[1].setSelected(false);
				amountButtons[2].setSelected(false);
				amountButtons[3].setSelected(false);
				needBeanText
						.setText(resultData.ConvertItems.get(0).NeedBean + "");

				for (int i = 0; i < count; i++) {
					String url = resultData.ConvertItems.get(i).DiscountIcon;
					// Requests only URLs containing "http" and passes the item index i with each
					// one.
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
		// Unregisters first so that no further results are delivered to this page, then finishes
		// with the animation.
		RequestManager.getInstance().removeCallback(this);
		ActivityNavigator.finishWithAnim(this);
	}

	public final void goToPersonalCenter() {
		// Runs BaseActivity.release rather than the override. Finishing comes from
		// startActivityAndFinish.
		super.release();
		RequestManager.getInstance().removeCallback(this);
		ActivityNavigator.startActivityAndFinish(this,
				PersonclCenterActivity.class, new BasicNameValuePair("Type",
						"2"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back routes through release and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			release();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

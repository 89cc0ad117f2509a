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
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.NewConvertData;
import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;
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
 * Exchanges beans for a Tenpay top-up, on the QQ page's layout (a Tenpay account is a QQ number).
 * Request 107 (Type "3") loads the options and request 104 (Type "7") submits the order.
 */
public class ActivityConvertCft extends BaseActivity implements OnClickListener, ResultCallback {

	EditText accountInput = null;
	int selectedIndex = 0;

	private ScrollView contentScroll = null;
	private ViewTitle titleBar = null;
	private Button[] amountButtons = null;
	private RelativeLayout itemLayouts[] = null;
	private TextView needBeanText = null;
	ImageView tabIcons[] = null;

	NewConvertData convertData = null;

	private RelativeLayout tipLayout = null;
	private TextView tipText = null;

	ImageLoadCallback imageCallback = new CftImageCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_comm_convqq);

		RequestManager.getInstance().addCallback(this);

		titleBar = (ViewTitle) findViewById(R.id.titlebar);
		titleBar.setData(this, R.string.comm_conv_cft);
		titleBar.setTitleRightText(R.string.personcenter_exchangerecord);
		titleBar.setBackBgSelector(R.drawable.btn_cart_title_back);
		titleBar.setBgColor(R.color.c2bc675);
		titleBar.setJinDou(AppConfig.pageIndex);

		contentScroll = (ScrollView) findViewById(R.id.scroll);
		contentScroll.setVisibility(View.INVISIBLE);

		amountButtons = new Button[] { (Button) findViewById(R.id.btn_conv_scroe1), (Button) findViewById(R.id.btn_conv_scroe2),
				(Button) findViewById(R.id.btn_conv_scroe3), (Button) findViewById(R.id.btn_conv_scroe4) };
		itemLayouts = new RelativeLayout[] { (RelativeLayout) findViewById(R.id.amount_scroe1_part),
				(RelativeLayout) findViewById(R.id.amount_score2_part), (RelativeLayout) findViewById(R.id.amount_score3_part),
				(RelativeLayout) findViewById(R.id.amount_score4_part) };
		for (int i = 0; i < 4; i++) {
			amountButtons[i].setOnClickListener(this);
		}
		findViewById(R.id.btn_conv_ok).setOnClickListener(this);

		accountInput = (EditText) findViewById(R.id.edt_conv_qq);
		tipLayout = (RelativeLayout) findViewById(R.id.layout_tip);
		tipText = (TextView) findViewById(R.id.tv_tip);
		tabIcons = new ImageView[] { (ImageView) findViewById(R.id.num1), (ImageView) findViewById(R.id.num2),
				(ImageView) findViewById(R.id.num3), (ImageView) findViewById(R.id.num4) };
		needBeanText = (TextView) findViewById(R.id.needbean);

		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("Type", "3");
		RequestManager.getInstance().requestInActivityForced(this, 107, "c=AwardUI&m=GetAwardFullInfoByType1", params);
	}

	private void selectItem(int item) {
		if (item != selectedIndex) {
			amountButtons[selectedIndex].setSelected(false);
			amountButtons[item].setSelected(true);
			selectedIndex = item;
			needBeanText.setText(convertData.ConvertItems.get(selectedIndex).NeedBean + "");
		}
	}

	/** Sent by ConvertCftDialogListener when the right button confirms the order. */
	final void sendConvertRequest() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("Type", "7");
		params.put("account", accountInput.getText().toString());
		params.put("Num", "" + convertData.ConvertItems.get(selectedIndex).Number);
		RequestManager.getInstance().requestInActivityForced(this, 104, "c=AwardUI&m=PayOrder1", params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_conv_scroe1:
			selectItem(0);
			break;
		case R.id.btn_conv_scroe2:
			selectItem(1);
			break;
		case R.id.btn_conv_scroe3:
			selectItem(2);
			break;
		case R.id.btn_conv_scroe4:
			selectItem(3);
			break;
		case R.id.btn_conv_ok:
			Utils.hideSoftInput(accountInput);
			if (AppConfig.pageIndex >= convertData.ConvertItems.get(selectedIndex).NeedBean) {
				String account = accountInput.getText().toString();
				// The same check as the QQ page: 5 to 11 characters.
				if (!TextUtils.isEmpty(account) && account.length() >= 5 && account.length() <= 11) {
					DialogController dialog = new DialogController(this);
					dialog.configure(1, 10, new ConvertCftDialogListener(this, dialog));
					dialog.setMessage(getResources().getString(R.string.convert_confirm1)
							+ convertData.ConvertItems.get(selectedIndex).Name + "\n"
							+ getResources().getString(R.string.str_cftnum) + account);
					dialog.show();
				} else {
					ToastHelper.getInstance().showResourceText(R.string.convcft_no2);
				}
			} else {
				DownloadSelectDialog.getInstance().init(this, 2);
				DownloadSelectDialog.getInstance().show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onResult(int what, int requestType, Object inReslut) {
		switch (what) {
		case 104:
			try {
				AppConfig.pageIndex = ((JSONObject) inReslut).getInt("Residue");
				titleBar.setJinDou(AppConfig.pageIndex);
				RequestManager.getInstance().notifyCallbacks(108, 0, 0);
				if (((JSONObject) inReslut).optInt("isFirst", 0) == 1) {
					AppConfig.messageCount = 1;
				} else {
					AppConfig.messageCount = 2;
				}
				super.release();
				RequestManager.getInstance().removeCallback(this);
				ActivityNavigator.startActivityAndFinish(this, PersonclCenterActivity.class, new BasicNameValuePair("Type", "2"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 107:
			NewConvertData resultData = Utils.fromJson((JSONObject) inReslut, NewConvertData.class);
			if (resultData != null) {
				convertData = resultData;
				AppConfig.pageIndex = resultData.Bean;
				titleBar.setJinDou(AppConfig.pageIndex);
				contentScroll.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(resultData.content)) {
					tipLayout.setVisibility(View.GONE);
				} else {
					tipLayout.setVisibility(View.VISIBLE);
					tipText.setText(resultData.content);
				}
				if (resultData.ConvertItems == null || resultData.ConvertItems.size() <= 0) {
					ToastHelper.getInstance().showTextWithDuration("服务器数据错误，暂不支持兑换", 0);
					release();
					return;
				}
				int count = resultData.ConvertItems.size();
				for (int i = 0; i < count && i < 4; i++) {
					amountButtons[i].setText(resultData.ConvertItems.get(i).Number + resultData.ConvertItems.get(i).Unit);
				}
				if (count < 2) {
					itemLayouts[1].setVisibility(View.GONE);
				}
				if (count < 3) {
					itemLayouts[2].setVisibility(View.GONE);
				}
				if (count < 4) {
					itemLayouts[3].setVisibility(View.GONE);
				}
				selectedIndex = 0;
				for (int i = 0; i < 4; i++) {
					amountButtons[i].setSelected(i == 0);
				}
				needBeanText.setText(resultData.ConvertItems.get(0).NeedBean + "");
				for (int i = 0; i < count && i < 4; i++) {
					String url = resultData.ConvertItems.get(i).DiscountIcon;
					if (!TextUtils.isEmpty(url) && url.contains("http")) {
						ImageLoader.getInstance().loadImage(0, url, i, 0, imageCallback);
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
		RequestManager.getInstance().removeCallback(this);
		ActivityNavigator.finishWithAnim(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			release();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

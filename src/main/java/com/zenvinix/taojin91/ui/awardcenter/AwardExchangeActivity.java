/*
 * Exchange screen for one of four award kinds, chosen by awardType 1 to 4 from the launching
 * intent. onCreate fills the labels and the four amount buttons from amountTable, registers for
 * RequestManager results and sends request 107. The 107 reply loads prices into DM.AwardExpData
 * and fills the rule hints. checkExchangeParams validates the input and writes
 * DM.SureExchangeDataModel, and sureExchange sends that model as request 104. The 104 reply
 * updates the balance and opens the personal center. The callback is removed on back or after a
 * successful exchange.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.ui.personalcenter.PersonclCenterActivity;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AwardExchangeActivity extends BaseActivity implements View.OnClickListener, ResultCallback
{
	/**
	 * Ranges from 1 to 4 and selects both the row of amountTable and the labels set in onCreate.
	 */
	int awardType;
	String titleText;
	String ruleText;
	private ViewTitle titleBar;
	private Button[] amountButtons;
	private TextView[] hintViews;
	private RelativeLayout resultPanel;
	private Button submitButton;

	/**
	 * Holds the chosen amount itself, taken from amountTable, not a button index.
	 */
	int selectedAmount;
	/**
	 * View id of the last clicked amount button; -1 until the first click.
	 */
	private int selectedButtonId = -1;
	
	EditText inputField;
	
	/**
	 * Balance from AppConfig.pageIndex when the screen opened; the rule text uses this value.
	 */
	private int initialBalance;
	private int maxExchangeAmount;
	
	/**
	 * One row per awardType and one column per amount button; awardType 3 reads 20, 30, 50, 100.
	 */
	int[][] amountTable = {{1, 10, 30, 50}, {10, 20, 30, 50}, {20, 30, 50, 100}, {20, 30, 50, 100}};
	
	// Fills DM.SureExchangeDataModel from the input and returns true when the exchange may be submitted
	static boolean checkExchangeParams(AwardExchangeActivity activity)
	{
		// The cost in balance units is Num * Arg0 / the first amount of the row, in integer math.
		// With Arg0 1000, awardType 2 and 30 chosen, that is 30 * 1000 / 10 = 3000, and the
		// balance in AppConfig.pageIndex must reach it.
		DM.SureExchangeDataModel.Num = activity.selectedAmount;
		if (AppConfig.pageIndex >= DM.SureExchangeDataModel.Num * DM.AwardExpData.Arg0 / activity.amountTable[activity.awardType - 1][0])
		{
			switch (activity.awardType)
			{
			// Award types 1 to 4 are sent as model Type 1, 2, 6 and 7. A failed check shows a tip
			// and breaks out to return false.
			case 1:
				DM.SureExchangeDataModel.Type = 1;
				DM.SureExchangeDataModel.Bean = activity.selectedAmount * DM.AwardExpData.Arg0 / activity.amountTable[activity.awardType - 1][0];
				DM.SureExchangeDataModel.QQ = activity.inputField.getText().toString().trim();
				if (!DM.SureExchangeDataModel.checkQBParam())
				{
					String tips = BitmapLoader.getInstance().getStringById(2131296552);
					ToastHelper.getInstance().showTextWithDuration(tips, 0);
					break;
				}
				return true;
			case 2:
			{
				DM.SureExchangeDataModel.Type = 2;
				DM.SureExchangeDataModel.Bean = activity.selectedAmount * DM.AwardExpData.Arg0 / activity.amountTable[activity.awardType - 1][0];
				DM.SureExchangeDataModel.Phone = activity.inputField.getText().toString().trim();
				// Accepts exactly 11 characters. The length is taken from the untrimmed text,
				// while the stored Phone is trimmed.
				if (!activity.inputField.getText().toString().trim().equals("")
						&& 10 < activity.inputField.getText().toString().length()
						&& activity.inputField.getText().toString().length() < 12)
				{
					return true;
				}
				String tips = BitmapLoader.getInstance().getStringById(2131296560);
				ToastHelper.getInstance().showTextWithDuration(tips, 0);
				break;
			}
			case 3:
			{
				DM.SureExchangeDataModel.Type = 6;
				DM.SureExchangeDataModel.Bean = activity.selectedAmount * DM.AwardExpData.Arg0 / activity.amountTable[activity.awardType - 1][0];
				DM.SureExchangeDataModel.account = activity.inputField.getText().toString().trim();
				// The regex tests the trimmed text, while the length test counts any characters of
				// the untrimmed text.
				String account = activity.inputField.getText().toString().trim();
				// accepted as an e-mail address or an 11-character number
				if (!Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")
						.matcher(account).matches() && (10 >= activity.inputField.getText().toString().length()
						|| activity.inputField.getText().toString().length() >= 12))
				{
					String tips = BitmapLoader.getInstance().getStringById(2131296566);
					ToastHelper.getInstance().showTextWithDuration(tips, 0);
					break;
				}
				return true;
			}
			case 4:
				DM.SureExchangeDataModel.Type = 7;
				DM.SureExchangeDataModel.Bean = activity.selectedAmount * DM.AwardExpData.Arg0 / activity.amountTable[activity.awardType - 1][0];
				// Both QQ and account carry the entered text for this type.
				DM.SureExchangeDataModel.QQ = DM.SureExchangeDataModel.account = activity.inputField.getText().toString().trim();
				if (!DM.SureExchangeDataModel.checkQBParam())
				{
					String tips = BitmapLoader.getInstance().getStringById(2131296574);
					ToastHelper.getInstance().showTextWithDuration(tips, 0);
					break;
				}
				return true;
			default:
				break;
			}
		}
		else
		{
			// Shown when the balance is too small for the chosen amount.
			ToastHelper.getInstance().showTextWithDuration(BitmapLoader.getInstance().getStringById(2131296593), 0);
		}
		return false;
	}
	
	// 申请兑换
	static void sureExchange()
	{
		// Sends every model field, including ones this class never sets, so checkExchangeParams
		// must fill the model first. The reply arrives in onResult as event 104.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", AppConfig.nickName);
		map.put("Type", DM.SureExchangeDataModel.Type + "");
		map.put("QQ", DM.SureExchangeDataModel.QQ);
		map.put("Phone", DM.SureExchangeDataModel.Phone);
		map.put("Num", DM.SureExchangeDataModel.Num + "");
		map.put("AwardId", DM.SureExchangeDataModel.AwardId + "");		
		map.put("Name", DM.SureExchangeDataModel.Name);
		map.put("Area", DM.SureExchangeDataModel.Area);
		map.put("Address", DM.SureExchangeDataModel.Address);
		map.put("account", DM.SureExchangeDataModel.account);
			
		RequestManager.getInstance().sendRequest(104, "c=AwardUI&m=PayOrder", map);
	}
	
	private void bindListeners()
	{
		for (int i = 0; i < amountButtons.length; i++)
		{
			amountButtons[i].setOnClickListener(this);
		}
		
		submitButton.setOnClickListener(new ExchangeButtonListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.award_exchange_activity);
		// The extra is parsed as a decimal string, so a missing or non-numeric value throws. It
		// must be 1 to 4 because it indexes amountTable[awardType - 1].
		awardType = Integer.valueOf(getIntent().getStringExtra("awardBtnState")).intValue();
		// Registered before any request is sent, so the 107 reply below reaches onResult.
		RequestManager.getInstance().addCallback(this);
		amountButtons = new Button[4];
		hintViews = new TextView[4];
		
		resultPanel = (RelativeLayout) findViewById(2131493038);
		titleBar = (ViewTitle) findViewById(2131493026);
		inputField = (EditText) findViewById(R.id.vhTaobaoAccountInput);
		
		hintViews[0] = (TextView) findViewById(R.id.vRuleHint1);
		hintViews[1] = (TextView) findViewById(R.id.vRuleHint2);
		hintViews[2] = (TextView) findViewById(2131493044);
		hintViews[3] = (TextView) findViewById(2131493045);
		amountButtons[0] = (Button) findViewById(2131493029);
		amountButtons[1] = (Button) findViewById(2131493033);
		amountButtons[2] = (Button) findViewById(2131493031);
		amountButtons[3] = (Button) findViewById(2131493035);

		// The first amount starts selected, matching the selectedAmount set further down.
		amountButtons[0].setSelected(true);
		
		submitButton = (Button) findViewById(2131493037);
		initialBalance = AppConfig.pageIndex;
		// Provisional value from prices already held in DM; the 107 reply recomputes it.
		if (DM.AwardExpData.Arg0 != 0)
			maxExchangeAmount = AppConfig.pageIndex / (DM.AwardExpData.Arg0);
		
		int topTitleRes = 0;
		int amountResId = 0;
		int btnBgRes = 0;
		int btnTextColor = 0;
		if (awardType == 2)
		{
			inputField.setHint(R.string.text_exchangephoneexp);
			inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
			hintViews[2].setText(R.string.text_exchangepleasephone);
			hintViews[3].setText(R.string.text_pleasephonenumber);
			amountResId = R.string.text_scratch_phonebill;
			btnBgRes = R.drawable.bt_exchange01;
			btnTextColor = R.drawable.exchange_textcolor_t01;
			topTitleRes = R.string.text_scratch_biao01;
			titleText = getResources().getString(R.string.text_exchange_title01);
			ruleText = getResources().getString(R.string.text_exchange_rule01);
			
			if (DM.MySetting != null && DM.MySetting.getQQ().length() > 0)
			{
				inputField.setText(DM.MySetting.getQQ());
			}
		}
		else if (awardType == 1)
		{
			inputField.setHint(R.string.text_tip_exchangeqcoin);
			inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
			hintViews[2].setText(R.string.text_exchangepleaseqq);
			hintViews[3].setText(R.string.text_pleaseqq);
			amountResId = R.string.text_scratch_qbi;
			btnBgRes = R.drawable.bt_exchange02;
			btnTextColor = R.drawable.exchange_textcolor_t02;
			topTitleRes = R.string.text_scratch_biao02;
			titleText = getResources().getString(2131296541);
			ruleText = getResources().getString(R.string.text_exchange_rule02);
			
			if (DM.MySetting != null && DM.MySetting.getQQ().length() > 0)
			{
				inputField.setText(DM.MySetting.getQQ());
			}			
		}
		else if (awardType == 3)
		{
			inputField.setHint(R.string.text_exchangepleasedalipayaccount);
			hintViews[2].setText(R.string.text_exchangepleasedalipay);
			hintViews[3].setText(R.string.text_pleasedalipayaccount);
			amountResId = R.string.text_scratch_alipay;
			btnBgRes = R.drawable.bt_exchange03;
			btnTextColor = R.drawable.exchange_textcolor_t03;
			topTitleRes = R.string.text_scratch_biao03;
			titleText = getResources().getString(R.string.text_exchange_title03);
			ruleText = getResources().getString(R.string.text_exchange_rule03);
			
			if (DM.MySetting != null && DM.MySetting.getQQ().length() > 0)
			{
				inputField.setText(DM.MySetting.getQQ());
			}			
		}
		else if (awardType == 4)
		{
			inputField.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
			hintViews[2].setText(R.string.text_exchangepleasegamephone);
			hintViews[3].setText(R.string.text_pleasegameaccount);
			amountResId = R.string.text_scratch_alipay;
			btnBgRes = R.drawable.bt_exchange04;
			btnTextColor = R.drawable.exchange_textcolor_t04;
			topTitleRes = R.string.text_scratch_biao04;
			titleText = getResources().getString(R.string.text_exchange_title03);
			ruleText = getResources().getString(R.string.text_exchange_rule04);
			
			if (DM.MySetting != null && DM.MySetting.getQQ().length() > 0)
			{
				inputField.setText(DM.MySetting.getQQ());
			}
		}
		// Each button shows its column of the row, formatted into the type's label.
		amountButtons[0].setText(String.format(AppConfig.appContext.getString(amountResId), amountTable[awardType - 1][0]));
		amountButtons[1].setText(String.format(AppConfig.appContext.getString(amountResId), amountTable[awardType - 1][1]));
		amountButtons[2].setText(String.format(AppConfig.appContext.getString(amountResId), amountTable[awardType - 1][2]));
		amountButtons[3].setText(String.format(AppConfig.appContext.getString(amountResId), amountTable[awardType - 1][3]));
		
		titleBar.setData(this, topTitleRes);
		titleBar.setTitleRightText(R.string.text_exchangerecord);
		titleBar.setBackBgSelector(R.drawable.vtitleleftbutton_selector_b);
		titleBar.setBgColor(2131165202);
		titleBar.setJinDou(AppConfig.pageIndex);
		
		for (int i = 0; i < amountButtons.length; i++)
		{
			amountButtons[i].setBackgroundResource(btnBgRes);
			amountButtons[i].setTextColor(getResources().getColorStateList(btnTextColor));
		}
		// Matches the preselected first button, so submitting without any click uses the first
		// amount.
		selectedAmount = amountTable[awardType - 1][0];
		
		DM.SureExchangeDataModel.clearData();
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", AppConfig.nickName);
		// The server Type is zero-based: awardType 1 is sent as 0.
		map.put("Type", (awardType - 1) + "");
		RequestManager.getInstance().sendRequest(107, "c=AwardUI&m=GetAwardFullInfoByType", map);
		bindListeners();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is reported as handled and unregisters from EventCenter and closes the screen.
		// Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			release();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public final void release()
	{
		RequestManager.getInstance().removeCallback(this);
		ActivityNavigator.finishWithSlideOut(this);
	}

	@Override
	public void onClick(View v)
	{		
		int id = v.getId();
		// On the first click selectedButtonId is still -1, so the preselected first button is
		// cleared instead.
		if (selectedButtonId >= 0)
		{
			findViewById(selectedButtonId).setSelected(false);
		}
		else
		{
			findViewById(amountButtons[0].getId()).setSelected(false);
		}
		selectedButtonId = id;
		findViewById(selectedButtonId).setSelected(true);
		
		// The case order differs from the column order, but each id maps to the column of its
		// button in amountButtons: the second button's id takes column 1 and the third's takes
		// column 2.
		switch(id)
		{
		case 2131493029:
			selectedAmount = amountTable[awardType - 1][0];
			break;
		case 2131493031:
			selectedAmount = amountTable[awardType - 1][2];
			break;
		case 2131493033:
			selectedAmount = amountTable[awardType - 1][1];
			break;
		case 2131493035:
			selectedAmount = amountTable[awardType - 1][3];
			break;
		default:
			break;
		}
	}

	@Override
	public final void onResult(int event, int msg, Object object)
	{
		switch (event)
		{
		case 107:
			// The result panel stays hidden until the price data arrives.
			resultPanel.setVisibility(View.VISIBLE);
			DM.AwardExpData.SetQCData((JSONObject) object);
			if (DM.AwardExpData.Arg0 != 0)
			{
				
				// Uses integer division twice: a balance of 5000, Arg0 1000 and a first amount of
				// 10 give 5000 / (1000 / 10) = 50.
				maxExchangeAmount = initialBalance / (DM.AwardExpData.Arg0 / amountTable[awardType - 1][0]);
				// awardType 1 has its own rule format; the other types keep the default.
				int ruleRes = 2131296550;
				int string2Res = 0;
				if (awardType == 1)
				{
					ruleRes = R.string.text_rule_format_t01;
					string2Res = R.string.text_exchange_format_t01;
				}
				else if (awardType == 2)
				{
					string2Res = R.string.text_exchange_format_t02;
				}
				else if (awardType == 3)
				{
					string2Res = R.string.text_exchange_format_t03;
				}
				else if (awardType == 4)
				{
					string2Res = R.string.text_exchange_format_t04;
				}
				
				// Pairs each price argument, Arg0 to Arg3, with the amount in the same column.
				String ruleStr = String.format(getResources().getString(ruleRes), 
						DM.AwardExpData.Arg0, amountTable[awardType - 1][0], 
						DM.AwardExpData.Arg1, amountTable[awardType - 1][1], 
						DM.AwardExpData.Arg2, amountTable[awardType - 1][2], 
						DM.AwardExpData.Arg3, amountTable[awardType - 1][3]);
				
				String ruleStr2 = String.format(getResources().getString(string2Res), initialBalance, maxExchangeAmount);
				
				hintViews[0].setText(ruleStr);
				hintViews[1].setText(ruleStr2);
				
				// A user string from the server replaces the prefilled input.
				if (DM.AwardExpData.UserStr.length() > 0)
				{
					inputField.setText(DM.AwardExpData.UserStr);
				}
			}
			
			break;
		case 104:
			try
			{
				JSONObject obj = (JSONObject) object;
				// Residue is the balance after the exchange; it becomes the app-wide balance and
				// the title figure.
				int newBalance = obj.getInt("Residue");
				AppConfig.pageIndex = newBalance;
				titleBar.setJinDou(newBalance);
				// Broadcasts event 108 to the registered callbacks after the balance update; this
				// class ignores 108 itself.
				RequestManager.getInstance().notifyCallbacks(108, 0, 0);
				String tips = BitmapLoader.getInstance().getStringById(R.string.exchangesuccess);
				ToastHelper.getInstance().showTextWithDuration(tips, 0);
				// Unregistered before navigating; this method does not finish the screen.
				RequestManager.getInstance().removeCallback(this);
				NameValuePair nameValuePair = new BasicNameValuePair("Type", "2");
				ActivityNavigator.startActivity(this, PersonclCenterActivity.class, (BasicNameValuePair) nameValuePair);
			}
			catch (JSONException e)
			{
				// On a missing or malformed Residue only the stack trace is printed, and the
				// balance and screen stay unchanged.
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

}

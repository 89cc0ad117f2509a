package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.view.DialogController;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

/**
 * Page 1 of the user info screen: a phone number gets an SMS code (one a minute), the code is
 * checked by the SMS SDK, and on the user's confirmation the number is bound to this account. A
 * number that another account holds restores that account, and the app starts again on it.
 */
public class ViewAccountBind extends LinearLayout {
	UserInforActivity activity;
	EditText phoneInput;
	private EditText codeInput;
	View getCodeButton;
	TextView countdownText;
	Handler smsHandler = new ViewAccountBindHandler(this);
	private EventHandler smsEvents = new ViewAccountBindSmsHandler(this);
	private String submittedCode;
	Timer smsTimer;
	int countdownSeconds;
	Timer restartTimer;
	int restartSeconds;
	String restoredUserId;
	DialogController restartDialog;

	public ViewAccountBind(UserInforActivity context) {
		super(context);
		activity = context;
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_account_bind, this);
		phoneInput = (EditText) findViewById(R.id.bind_phone_input);
		codeInput = (EditText) findViewById(R.id.bind_code_input);
		getCodeButton = findViewById(R.id.get_sms_code);
		countdownText = (TextView) findViewById(R.id.bind_countdown_text);
		countdownText.setVisibility(View.GONE);
		View.OnClickListener clickListener = new ViewAccountBindClickListener(this);
		getCodeButton.setOnClickListener(clickListener);
		findViewById(R.id.confirm).setOnClickListener(clickListener);
		SMSSDK.registerEventHandler(smsEvents);
	}

	private String phone() {
		String phone = phoneInput.getText().toString().trim();
		if (!phone.matches("^1\\d{10}$")) {
			ToastHelper.getInstance().showResourceText(R.string.exchange_phone_invalid);
			return null;
		}
		return phone;
	}

	/** Asks the SDK for a code and counts down 60 seconds before the button shows again. */
	static void requestSmsCode(ViewAccountBind bind) {
		String phone = bind.phone();
		if (phone == null) {
			return;
		}
		bind.countdownSeconds = 60;
		bind.getCodeButton.setVisibility(View.GONE);
		bind.countdownText.setVisibility(View.VISIBLE);
		bind.countdownText.setText(bind.countdownSeconds + "s后重新发送");
		bind.smsTimer = new Timer();
		bind.smsTimer.schedule(new ViewAccountBindResendTask(bind), 1000, 1000);
		SMSSDK.getVerificationCode(phone);
	}

	/** Reports how many codes this user has asked for. */
	static void reportSmsCount() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("smsReqTimes", Integer.toString(DM.userData.smsReqTimes));
		RequestManager.getInstance().sendRequest(355, "sms_report", params);
	}

	static void resetCountdown(ViewAccountBind bind) {
		bind.smsTimer = null;
	}

	/** The SDK checks the code; ViewAccountBindHandler goes on when it is right. */
	static void confirmBind(ViewAccountBind bind) {
		String phone = bind.phone();
		if (phone == null) {
			return;
		}
		bind.submittedCode = bind.codeInput.getText().toString().trim();
		if (bind.submittedCode.length() == 0) {
			ToastHelper.getInstance().showTextWithDuration("请输入验证码", 0);
			return;
		}
		SMSSDK.submitVerificationCode(phone, bind.submittedCode);
	}

	/** The code is right: the user confirms the binding (or the restore it may bring). */
	static void showBindDialog(ViewAccountBind bind) {
		DialogController dialog = new DialogController(bind.activity);
		dialog.configure(1, 8, new ViewAccountBindConfirmCallback(bind, dialog, bind.submittedCode));
		dialog.setTitle("绑定手机号");
		dialog.setMessage("将手机号" + bind.phoneInput.getText().toString().trim()
				+ "绑定到当前淘金号；若该手机号已绑定其他淘金号，将恢复到该淘金号。");
		dialog.setFirstButtonText("取消");
		dialog.setSecondButtonText("确定");
		dialog.show();
	}

	/** Counts down the restart onto the restored account, five seconds. */
	final void startRestart(String userId) {
		restoredUserId = userId;
		restartSeconds = 5;
		restartDialog = new DialogController(activity);
		restartDialog.configure(2, 2, new ViewAccountBindCancelCallback(this));
		restartDialog.setMessage("已恢复到淘金号" + userId + "，91淘金需要重新启动以获取该淘金号信息。\n" + restartSeconds + "秒后重启");
		restartDialog.setButtonText("立即重启");
		restartDialog.show();
		restartTimer = new Timer();
		restartTimer.schedule(new ViewAccountBindRestartTask(this), 1000, 1000);
	}

	/** Closes every screen and logs in again, which now gives the restored account. */
	final void finishRestore() {
		release();
		BaseActivity.finishAllActivities();
		if (BaseActivity.mainContext instanceof MainActivity) {
			((MainActivity) BaseActivity.mainContext).relaunch();
		}
	}

	final void release() {
		SMSSDK.unregisterEventHandler(smsEvents);
		if (smsTimer != null) {
			smsTimer.cancel();
		}
	}
}

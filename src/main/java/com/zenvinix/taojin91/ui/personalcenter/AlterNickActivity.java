/*
 * Screen for changing the nickname. onCreate shows the tip and posts NickFocusRunnable on the
 * input after 200 ms. The title button checks the text and then sends alter_userinfo with
 * alterType 1 and the nickname as a one-string JSON array, with NickUpdateCallback handling the
 * reply. Back sets RESULT_CANCELED and save sets RESULT_OK, and both unregister from
 * RequestManager.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class AlterNickActivity extends BaseActivity implements ResultCallback {
	EditText nickInput;
	private TextView tipText;
	private ViewTitle titleBar;

	/**
	 * Same dialog setup as the other alter screens, using AlterCareerDialogCallback.
	 */
	public final void showNickDialog() {
		DialogController localDialogController = new DialogController(this);
		localDialogController.configure(5, 1, new AlterCareerDialogCallback(this,
				localDialogController));
		localDialogController.show();
	}

	@Override
	public final void onTitleBackClick() {
		super.onTitleBackClick();
		// The keyboard is hidden before finishing here and at the start of onTitleHelpClick.
		Utils.hideSoftInput(this.nickInput);
		RequestManager.getInstance().removeCallback(this);
		setResult(0);
		ActivityNavigator.finishWithAnim(this);
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_alter_nick);
		RequestManager.getInstance().addCallback(this);
		this.titleBar = ((ViewTitle) findViewById(R.id.title));
		this.titleBar.setData(this, "修改昵称");
		this.titleBar.setTitleRightText("确认修改");
		this.titleBar.bindRightClick();
		this.nickInput = ((EditText) findViewById(R.id.nick_input));
		this.tipText = ((TextView) findViewById(R.id.alter_tip_text));
		this.tipText.setText(DM.userData.nickAlterTip);
		// Posted to the view's message queue, so it runs on the UI thread about 200 ms after
		// onCreate.
		this.nickInput.postDelayed(new NickFocusRunnable(this), 200L);
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		boolean flag = false;
		// The back key goes through onTitleBackClick, so it also hides the keyboard and sets
		// RESULT_CANCELED; other keys get the default handling.
		if (paramInt == 4) {
			onTitleBackClick();
			flag = true;
		}
		return flag ? true : super.onKeyDown(paramInt, paramKeyEvent);
	}

	@Override
	public final void onResult(int paramInt1, int paramInt2,
			Object paramObject) {
	}

	public final void onSaveSuccess() {
		RequestManager.getInstance().removeCallback(this);
		setResult(-1);
		ActivityNavigator.finishWithAnim(this);
	}

	@Override
	public final void onTitleHelpClick() {
		Utils.hideSoftInput(this.nickInput);
		String str = this.nickInput.getText().toString();
		// The length checks below use this value from Utils.getTextWidth, not str.length(), and it
		// must end up between 6 and 12 inclusive.
		int i = Utils.getTextWidth(str);
		// The checks run in order: empty, characters, too short, too long. The first one that
		// fails shows its toast and returns.
		if (i <= 0) {
			ToastHelper.getInstance().showTextWithDuration("请输入用户昵称",
					0);
			return;
		}
		// Only ASCII letters, digits, underscore and CJK ideographs from U+4E00 to U+9FA5 pass; a
		// space or a hyphen fails.
		if (!str.matches("^[A-Za-z0-9_\\u4e00-\\u9fa5]+$")) {
			ToastHelper.getInstance().showResourceText(R.string.nickname_invalid);
			return;
		}
		// For example, a width of 5 is too short and 13 is too long, while 6 and 12 both pass.
		if (i < 6) {
			ToastHelper.getInstance().showResourceText(R.string.nickname_too_short);
			return;
		}
		if (i > 12) {
			ToastHelper.getInstance().showResourceText(R.string.nickname_too_long);
			return;
		}
		HashMap localHashMap = new HashMap();
		localHashMap.put("sid", AppConfig.nickName);
		localHashMap.put("alterType", "1");
		JSONArray localJSONArray;
		try {
			// The nickname is stored as the single string element of the array;
			// "abc123" becomes ["abc123"].
			localJSONArray = new JSONArray();
			localJSONArray.put(0, str);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
			localJSONArray = null;
		}
		localHashMap.put("content", localJSONArray);
		// NickUpdateCallback receives the checked string, since onResult here ignores replies.
		RequestManager.getInstance().sendRequestWithCallback(351,
				"alter_userinfo", localHashMap,
				new NickUpdateCallback(this, str));
	}
}

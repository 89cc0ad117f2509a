/*
 * Screen for changing the user's gender. onCreate fills a list from
 * DM.userData.genderData.sexArray, passes the stored gender and adds a footer tip. The title
 * button sends alter_userinfo with alterType 2 and hands the reply to GenderUpdateCallback. Back
 * sets RESULT_CANCELED and save sets RESULT_OK, and both unregister from RequestManager before
 * finishing.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class AlterGenderActivity extends BaseActivity implements ResultCallback {
	private GenderAdapter genderAdapter;
	private ListView listView;
	private ViewTitle titleBar;

	/**
	 * Uses the same dialog setup as the career screen, reusing AlterCareerDialogCallback with this
	 * activity.
	 */
	public final void showGenderDialog() {
		DialogController localDialogController = new DialogController(this);
		localDialogController.configure(5, 1, new AlterCareerDialogCallback(this,
				localDialogController));
		localDialogController.show();
	}

	@Override
	public final void onTitleBackClick() {
		super.onTitleBackClick();
		RequestManager.getInstance().removeCallback(this);
		// 0 is RESULT_CANCELED, set explicitly here, unlike the career screen's back path.
		setResult(0);
		ActivityNavigator.finishWithAnim(this);
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_alter_gender);
		RequestManager.getInstance().addCallback(this);
		this.titleBar = ((ViewTitle) findViewById(R.id.title));
		this.titleBar.setData(this, "修改性别");
		this.titleBar.setTitleRightText("确认修改");
		this.titleBar.bindRightClick();
		this.listView = ((ListView) findViewById(R.id.alter_list));
		this.genderAdapter = new GenderAdapter(this);
		RelativeLayout localRelativeLayout = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.alter_tip_footer, null, false);
		// The footer is added before setAdapter and is not selectable, so it stays out of the
		// choices.
		this.listView.addFooterView(localRelativeLayout, null, false);
		TextView tip = (TextView) localRelativeLayout
				.findViewById(R.id.alter_tip_text);
		// Logs the tip text under the tag "tag" before it is shown.
		Log.e("tag", "DM.userData.genderData.alterTip="
				+ DM.userData.genderData.alterTip);
		tip.setText(DM.userData.genderData.alterTip);
		this.listView.setAdapter(this.genderAdapter);
		// The adapter gets the options together with the stored gender value.
		this.genderAdapter.setData(DM.userData.genderData.sexArray,
				DM.userData.genderData.gender);
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		boolean flag = false;
		// Key code 4 is KEYCODE_BACK; it is routed to onTitleBackClick and consumed.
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
		super.onTitleHelpClick();
		// 0 counts as no selection and only shows a toast.
		int i = this.genderAdapter.getSelectedId();
		if (i == 0) {
			ToastHelper.getInstance().showTextWithDuration("请选择性别",
					0);
			return;
		}
		// Picking the stored gender leaves through onTitleBackClick, so the result is
		// RESULT_CANCELED and no request is made.
		if (i == DM.userData.genderData.gender) {
			onTitleBackClick();
			return;
		}
		HashMap localHashMap = new HashMap();
		localHashMap.put("sid", AppConfig.nickName);
		localHashMap.put("alterType", "2");
		JSONArray localJSONArray;
		try {
			// A choice of 2 becomes the JSON array [2]; the catch leaves content null.
			localJSONArray = new JSONArray("[" + i + "]");
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
			localJSONArray = null;
		}
		localHashMap.put("content", localJSONArray);
		// GenderUpdateCallback receives the chosen value; request code 351 is also used by the
		// other alter screens.
		RequestManager.getInstance().sendRequestWithCallback(351,
				"alter_userinfo", localHashMap,
				new GenderUpdateCallback(this, i));
	}
}

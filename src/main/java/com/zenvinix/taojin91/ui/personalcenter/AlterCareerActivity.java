/*
 * Screen for changing the user's career. onCreate lists the categories from DM.userData.careerData
 * together with the current career and a footer tip. The title's right button runs
 * onTitleHelpClick, which checks the choice and sends alter_userinfo with alterType 4, leaving the
 * reply to CareerCallback. The activity registers with RequestManager in onCreate and unregisters
 * on both exit paths, back and save.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.os.Bundle;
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

public class AlterCareerActivity extends BaseActivity implements ResultCallback {
	private CareerAdapter careerAdapter;
	private ListView listView;
	private ViewTitle titleBar;

	/**
	 * Shows a DialogController bound to an AlterCareerDialogCallback for this activity.
	 */
	public final void showCareerDialog() {
		DialogController localDialogController = new DialogController(this);
		localDialogController
				.configure(5, 1, new AlterCareerDialogCallback(this,
						localDialogController));
		localDialogController.show();
	}

	@Override
	public final void onTitleBackClick() {
		super.onTitleBackClick();
		RequestManager.getInstance().removeCallback(this);
		ActivityNavigator.finishWithAnim(this);
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_alter_career);
		RequestManager.getInstance().addCallback(this);
		this.titleBar = ((ViewTitle) findViewById(R.id.title));
		this.titleBar.setData(this, "修改职业");
		this.titleBar.setTitleRightText("确认修改");
		this.titleBar.bindRightClick();
		this.listView = ((ListView) findViewById(R.id.alter_list));
		this.careerAdapter = new CareerAdapter(this);
		RelativeLayout localRelativeLayout = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.alter_tip_footer, null, false);
		// Added before setAdapter, which older Android versions require for footers; isSelectable
		// false keeps it from acting as a list row.
		this.listView.addFooterView(localRelativeLayout, null, false);
		((TextView) localRelativeLayout.findViewById(R.id.alter_tip_text))
				.setText(DM.userData.careerData.alterTip);
		this.listView.setAdapter(this.careerAdapter);
		// Passes the category list along with the stored career id, so the adapter knows the
		// current value.
		this.careerAdapter.setData(DM.userData.careerData.categoryArray,
				DM.userData.careerData.career);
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

	/**
	 * -1 is RESULT_OK. onTitleBackClick sets no result, so a cancelled edit leaves the default.
	 */
	public final void onSaveSuccess() {
		RequestManager.getInstance().removeCallback(this);
		setResult(-1);
		ActivityNavigator.finishWithAnim(this);
	}

	@Override
	public final void onTitleHelpClick() {
		super.onTitleHelpClick();
		// An id of 0 counts as no choice: a toast asks for a career and nothing is sent.
		int i = this.careerAdapter.getSelectedId();
		if (i == 0) {
			ToastHelper.getInstance().showTextWithDuration("请选择职业",
					0);
			return;
		}
		// Choosing the stored career exits the same way as back, with no request.
		if (DM.userData.careerData.career == i) {
			onTitleBackClick();
			return;
		}
		HashMap localHashMap = new HashMap();
		localHashMap.put("sid", AppConfig.nickName);
		localHashMap.put("alterType", "4");
		JSONArray localJSONArray;
		try {
			// The id is wrapped as a one-element array, so career 7 becomes [7]; the catch leaves
			// content null.
			localJSONArray = new JSONArray("[" + i + "]");
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
			localJSONArray = null;
		}
		localHashMap.put("content", localJSONArray);
		// CareerCallback receives the chosen id; onResult here ignores everything, so the reply is
		// handled there.
		RequestManager.getInstance().sendRequestWithCallback(351,
				"alter_userinfo", localHashMap,
				new CareerCallback(this, i));
	}
}

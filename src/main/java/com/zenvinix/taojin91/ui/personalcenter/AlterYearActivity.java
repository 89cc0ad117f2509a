/*
 * Lets the user pick a birth year from a list built from birthData.fromYear to birthData.toYear
 * and send it to the server. onCreate registers the activity with RequestManager, fills the
 * picker, and preselects the stored birthYear when it lies in that range, otherwise
 * birthData.selectedYear. The title's right button (onTitleHelpClick) sends request 351 only when
 * the picked year differs from the stored one; otherwise it takes the cancel path. Both finishing
 * methods remove the RequestManager callback before closing, and then set RESULT_OK or
 * RESULT_CANCELED for the caller.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AlterYearActivity extends BaseActivity implements
		ResultCallback {

	private ViewTitle titleView;
	private TextView tipView;
	private PickerView yearPicker;

	/**
	 * Year string that is submitted; it is seeded in onCreate and compared with the stored
	 * birthYear to decide whether a request is needed.
	 */
	String selectedYear;
	private List<String> yearList;

	/**
	 * Shows the year selection dialog.
	 */
	public final void showYearPicker() {
		DialogController dialog = new DialogController(this);
		dialog.configure(5, 1, new AlterCareerDialogCallback(this, dialog));
		dialog.show();
	}

	@Override
	public final void onResult(int mid, int result, Object body) {

	}

	/**
	 * Confirm the revise.
	 */
	public final void confirmAndFinish() {
		// Unregistering before finishing stops RequestManager from delivering further results to
		// this closing activity; RESULT_OK tells the caller that the year was changed.
		RequestManager.getInstance().removeCallback(this);
		setResult(RESULT_OK);
		ActivityNavigator.finishWithAnim(this);
	}

	/**
	 * Cancel the revise.
	 */
	@Override
	public final void onTitleBackClick() {
		super.onTitleBackClick();
		RequestManager.getInstance().removeCallback(this);
		setResult(RESULT_CANCELED);
		ActivityNavigator.finishWithAnim(this);
	}

	/**
	 * Submit the revised information to the server.
	 */
	@Override
	public final void onTitleHelpClick() {
		super.onTitleHelpClick();
		// The comparison is on strings, so a stored 1990 and a picked "1990" count as unchanged
		// and skip the request.
		if (!selectedYear.equals(String.valueOf(DM.userData.birthData.birthYear))) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sid", AppConfig.nickName);
			map.put("alterType", "3");
			JSONArray content = null;
			try {
				// The brackets turn the year into a one-element array, so "1990" becomes [1990];
				// if parsing fails, content stays null and the null is still put in the map.
				content = new JSONArray("[" + selectedYear + "]");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			map.put("content", content);
			// The reply to 351 goes to BirthYearUpdateCallback and not to this activity's empty
			// onResult.
			RequestManager.getInstance().sendRequestWithCallback(
					351, "alter_userinfo", map, new BirthYearUpdateCallback(this));
		} else {
			onTitleBackClick();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alteryear);
		RequestManager.getInstance().addCallback(this);
		titleView = (ViewTitle) findViewById(R.id.viewTitle);
		titleView.setData(this, "修改出生年份");
		titleView.setTitleRightText("确认修改");
		titleView.bindRightClick();

		tipView = (TextView) findViewById(R.id.editsYearStep);
		yearPicker = (PickerView) findViewById(R.id.yearPicker);

		tipView.setText(DM.userData.birthData.alterTip);

		yearList = new ArrayList<String>();
		// Both bounds are inclusive, so fromYear 1950 and toYear 2000 give 51 entries.
		for (int i = DM.userData.birthData.fromYear; i <= DM.userData.birthData.toYear; i++) {
			yearList.add(i + "");
		}
		yearPicker.setData(yearList);

		// The stored year is used only when it is non-empty and inside the picker's range, since a
		// year outside the list could not be shown; in every other case the picker and
		// selectedYear fall back to birthData.selectedYear.
		if (!TextUtils.isEmpty(DM.userData.birthData.birthYear)) {
			int selectedYearInt = Integer
					.valueOf(DM.userData.birthData.birthYear);
			if (DM.userData.birthData.fromYear <= selectedYearInt
					&& selectedYearInt <= DM.userData.birthData.toYear) {
				yearPicker.setSelected(String.valueOf(selectedYearInt));
				selectedYear = DM.userData.birthData.birthYear;
			} else {
				yearPicker
						.setSelected(DM.userData.birthData.selectedYear);
				selectedYear = DM.userData.birthData.selectedYear;
			}
		} else {
			yearPicker.setSelected(DM.userData.birthData.selectedYear);
			selectedYear = DM.userData.birthData.selectedYear;
		}

		yearPicker.setOnSelectListener(new BirthYearInputCallback(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through onTitleBackClick so the callback is removed and RESULT_CANCELED is set.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onTitleBackClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

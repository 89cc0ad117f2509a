/*
 * Screen for changing the user's hobbies, where several can be chosen in a grid. onCreate shows
 * the tip and gives HobbyAdapter the categories and the stored hobbyArray. onTitleHelpClick checks
 * the selection against leastSelectedCount and against the stored set, then joins the ids into a
 * JSON array and sends alter_userinfo with alterType 5, passing the selection to
 * HobbyUpdateCallback. Registration with RequestManager lasts from onCreate until either exit.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagUserInforData;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AlterHobbyActivity extends BaseActivity implements ResultCallback {
	private GridView gridView;
	private HobbyAdapter hobbyAdapter;
	private TextView tipText;
	private ViewTitle titleBar;

	/**
	 * Same dialog setup as the other alter screens, using AlterCareerDialogCallback.
	 */
	public final void showHobbyDialog() {
		DialogController localDialogController = new DialogController(this);
		localDialogController.configure(5, 1, new AlterCareerDialogCallback(this,
				localDialogController));
		localDialogController.show();
	}

	@Override
	public final void onTitleBackClick() {
		super.onTitleBackClick();
		RequestManager.getInstance().removeCallback(this);
		// No setResult here, so leaving by back keeps the default RESULT_CANCELED.
		ActivityNavigator.finishWithAnim(this);
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_alter_hobby);
		RequestManager.getInstance().addCallback(this);
		this.titleBar = ((ViewTitle) findViewById(R.id.title));
		this.titleBar.setData(this, "修改爱好");
		this.titleBar.setTitleRightText("确认修改");
		this.titleBar.bindRightClick();
		this.gridView = ((GridView) findViewById(R.id.alter_grid));
		this.tipText = ((TextView) findViewById(R.id.alter_tip_text));
		// Here the tip view sits in the main layout, not in a list footer.
		this.tipText.setText(DM.userData.hobbyData.alterTip);
		this.hobbyAdapter = new HobbyAdapter(this);
		this.gridView.setAdapter(this.hobbyAdapter);
		this.hobbyAdapter.setData(DM.userData.hobbyData.categoryArray,
				DM.userData.hobbyData.hobbyArray);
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
		// A null or empty selection falls through to the final toast; the minimum-count test runs
		// only for a non-empty list.
		List localList = this.hobbyAdapter.getSelectedHobbies();
		if ((localList != null) && (localList.size() > 0)) {
			// With leastSelectedCount 3, choosing 2 hobbies shows a toast naming 3 and sends
			// nothing.
			if (localList.size() < DM.userData.hobbyData.leastSelectedCount) {
				ToastHelper.getInstance()
						.showTextWithDuration(
								"最少选择" + DM.userData.hobbyData.leastSelectedCount
										+ "个爱好", 0);
				return;
			}
			// The comparison runs only when the stored list is non-empty and has the same size as
			// the selection.
			if ((DM.userData.hobbyData.hobbyArray != null)
					&& (DM.userData.hobbyData.hobbyArray.size() > 0)
					&& (localList.size() == DM.userData.hobbyData.hobbyArray
							.size())) {
				// nothing to save when every selected hobby is already stored
				int i;
				// For each selected id the inner loop searches the stored list, and the first id
				// not found ends the outer loop early with i below the size. Selection {2,5}
				// against stored {5,2} ends with i = 2 and exits without a request, while {2,6}
				// stops at i = 1 and goes on to send.
				for (i = 0; i < localList.size(); i++) {
					boolean result = false;
					for (int j = 0; j < DM.userData.hobbyData.hobbyArray.size(); j++) {
						if (((tagUserInforData.arrayItem) localList.get(i)).id == ((tagUserInforData.arrayItem) DM.userData.hobbyData.hobbyArray
								.get(j)).id) {
							result = true;
							break;
						}
					}
					if (!result)
						break;
				}
				if (i == localList.size()) {
					onTitleBackClick();
					return;
				}
			}
			HashMap localHashMap = new HashMap();
			localHashMap.put("sid", AppConfig.nickName);
			localHashMap.put("alterType", "5");
			JSONArray localJSONArray;
			try {
				String str = "";
				// Puts a comma after every id but the last, so ids 2, 5 and 9 give "2,5,9", which
				// is then wrapped as [2,5,9].
				for (int i = 0; i < localList.size(); i++) {
					if (i + 1 == localList.size())
						str = str
								+ ((tagUserInforData.arrayItem) localList
										.get(i)).id;
					else
						str = str
								+ ((tagUserInforData.arrayItem) localList
										.get(i)).id + ",";
				}
				localJSONArray = new JSONArray("[" + str + "]");
			} catch (JSONException localJSONException) {
				localJSONException.printStackTrace();
				localJSONArray = null;
			}
			localHashMap.put("content", localJSONArray);
			// HobbyUpdateCallback receives the selected list; the reply is handled there, not in
			// onResult.
			RequestManager.getInstance().sendRequestWithCallback(351,
					"alter_userinfo", localHashMap,
					new HobbyUpdateCallback(this, localList));
			return;
		}
		ToastHelper.getInstance().showTextWithDuration("请选择爱好", 0);
	}
}

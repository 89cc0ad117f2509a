/*
 * Shows the list of accounts to follow, fetched from the server. onCreate registers with
 * RequestManager and sends request 169 with the sid. onResult parses the reply into
 * tagAttentionListData and adds one AttentionItem per plant entry. The tip bar appears only when
 * info is non-empty, and a missing or empty plant list shows an error toast and closes the screen.
 * Leaving by back or by the title removes the callback before finishing.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagAttentionListData;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Follow us.
 * 
 */
public class AttentionActivity extends BaseActivity implements
		ResultCallback {

	private ViewTitle titleView;

	/**
	 * Receives one AttentionItem per plant entry, appended in list order.
	 */
	private LinearLayout itemContainer;

	private LinearLayout tipLayout;
	private TextView tipText;

	@Override
	public final void onResult(int mid, int result, Object body) {
		JSONObject object = null;
		switch (mid) {
		case 169:
			object = (JSONObject) body;
			tagAttentionListData data = Utils.fromJson(object,
					tagAttentionListData.class);
			if (data != null) {
				if (data == null || data.plant == null
						|| data.plant.size() <= 0) {
					ToastHelper.getInstance().showTextWithDuration(
							"数据错误！", 0);
					// Closing through onTitleBackClick also removes the callback, so a failed load
					// does not leave this activity registered.
					onTitleBackClick();
				} else {
					if (!TextUtils.isEmpty(data.info)) {
						tipLayout.setVisibility(View.VISIBLE);
						tipText.setText(data.info);
					}
					final int size = data.plant.size();
					// Each item is built with this activity so that its click handling can start
					// activities and dialogs from it.
					for (int i = 0; i < size; i++) {
						AttentionItem item = new AttentionItem(this,
								data.plant.get(i));
						itemContainer.addView(item);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onTitleBackClick() {
		RequestManager.getInstance().removeCallback(this);
		ActivityNavigator.finishWithAnim(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention);
		RequestManager.getInstance().addCallback(this);
		titleView = (ViewTitle) findViewById(R.id.viewTitle);
		titleView.setData(this, "关注我们");

		itemContainer = (LinearLayout) findViewById(R.id.itemContainer);

		tipLayout = (LinearLayout) findViewById(R.id.tipLayout);
		// Stays hidden until a reply carries non-empty info text.
		tipLayout.setVisibility(View.GONE);
		tipText = (TextView) findViewById(R.id.tipText);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sid", AppConfig.nickName);
		// The reply comes back to onResult under mid 169.
		RequestManager.getInstance().requestInActivityForced(this,
				169, "c=MyCenterUI&m=FollowUs", map);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onTitleBackClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

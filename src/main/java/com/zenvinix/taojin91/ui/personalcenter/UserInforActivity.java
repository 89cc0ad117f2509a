package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagUserInforData;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.ui.activitycenter.ViewPagerAdapter;
import com.zenvinix.taojin91.ui.activitycenter.ViewPagerTitle;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The user's profile: page 0 edits it (ViewUserInfor), page 1 binds a phone number
 * (ViewAccountBind). The extra "pageIndex" "1" opens the second page. The profile is read and
 * written through alter_userinfo: alterType 0 reads it, 6 claims the reward of a complete one.
 */
public class UserInforActivity extends BaseActivity implements ResultCallback {
	ViewPagerTitle tabBar;
	private ViewPager viewPager;
	ViewUserInfor userInfor;
	ViewAccountBind accountBind;

	static void goToPage(UserInforActivity activity, int index) {
		activity.viewPager.setCurrentItem(index);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_infor);
		RequestManager.getInstance().addCallback(this);
		((ViewTitle) findViewById(R.id.title)).setData(this, R.string.userinfor_title);
		tabBar = (ViewPagerTitle) findViewById(R.id.pager_title);
		tabBar.setData(new UserInforPageCallback(this),
				new int[] { R.string.userinfor_tab_infor, R.string.userinfor_tab_bind });
		userInfor = new ViewUserInfor(this);
		accountBind = new ViewAccountBind(this);
		ArrayList<View> pages = new ArrayList<View>();
		pages.add(userInfor);
		pages.add(accountBind);
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(new ViewPagerAdapter(pages));
		viewPager.setOnPageChangeListener(new UserInforPageChangeListener(this));
		int page = "1".equals(getIntent().getStringExtra("pageIndex")) ? 1 : 0;
		tabBar.select(page);
		goToPage(this, page);

		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("alterType", "0");
		RequestManager.getInstance().requestInActivity(this, 350, "alter_userinfo", params);
	}

	@Override
	public final void onResult(int what, int code, Object body) {
		if (what == 350) {
			userInfor.setData(Utils.fromJson((JSONObject) body, tagUserInforData.class));
		}
	}

	/** Claims the gold of a complete profile; a connection error offers to try again. */
	final void requestAward() {
		showSpinner("正在领取奖励", 15, new UploadProgressListener(userInfor));
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("alterType", "6");
		RequestManager.getInstance().sendRequestWithCallback(352, "alter_userinfo", params,
				new UserInfoAwardCallback(userInfor));
	}

	/**
	 * Binds the verified phone number to this account; a number that another account holds
	 * restores that account here.
	 */
	final void restoreAccount(String phone, String code) {
		startLoading();
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("phone", phone);
		params.put("code", code);
		RequestManager.getInstance().sendRequestWithCallback(353, "bind_phone", params,
				new ViewAccountBindCallback(accountBind));
	}

	/** An editor that saved (RESULT_OK) has updated DM.userData; a picked head goes to the picker. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		if ((requestCode & 0xf0000) == 0xf0000) {
			if (userInfor.photoPicker != null) {
				userInfor.photoPicker.onActivityResult(requestCode, data);
			}
		} else {
			userInfor.setData(DM.userData);
		}
	}

	@Override
	public final void onTitleBackClick() {
		super.onTitleBackClick();
		RequestManager.getInstance().removeCallback(this);
		ActivityNavigator.finishWithAnim(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		accountBind.release();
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

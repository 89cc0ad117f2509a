/*
 * Handles the user info response. A JSON object parsed into tagUserInfor is stored in DM.userInfor
 * and saved; an error or a null parse loads the stored info instead.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagUserInfor;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util2.Utils;

import org.json.JSONObject;

final class UserInfoCallback implements ResponseListener {
	UserInfoCallback(TabAwardCenter c){
		this.tabCenter = c;
	}

	@Override
	public final void onError(int code) {
		SettingStore.getInstance().loadUserInfo();
	}

	@Override
	public final void onSuccess(Object data) {
		// The parse result is assigned before the check, so a null parse replaces any earlier
		// value.
		DM.userInfor = Utils.fromJson((JSONObject) data, tagUserInfor.class);
		if (DM.userInfor != null){
			SettingStore.getInstance().saveUserInfo();
		}
		else{
			SettingStore.getInstance().loadUserInfo();
		}
	}

	final TabAwardCenter tabCenter;
}

package com.zenvinix.taojin91.ui.personalcenter;

import android.view.View;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;

/**
 * Rows of the profile page: the head opens the picture source dialog, each other row its editor
 * (its result refreshes the page), and the award button claims the reward. Repeated taps are
 * ignored.
 */
final class UserInfoClickListener implements View.OnClickListener {
	final ViewUserInfor infor;

	UserInfoClickListener(ViewUserInfor infor) {
		this.infor = infor;
	}

	@Override
	public final void onClick(View view) {
		if (Utils.isDoubleClick()) {
			return;
		}
		switch (view.getId()) {
		case R.id.userinfor_layout_head:
			ViewUserInfor.showHeadDialog(infor);
			break;
		case R.id.userinfor_layout_nick:
			ActivityNavigator.startActivityForResult(infor.activity, 1, AlterNickActivity.class);
			break;
		case R.id.userinfor_layout_gender:
			ActivityNavigator.startActivityForResult(infor.activity, 2, AlterGenderActivity.class);
			break;
		case R.id.userinfor_layout_birth:
			ActivityNavigator.startActivityForResult(infor.activity, 3, AlterYearActivity.class);
			break;
		case R.id.userinfor_layout_career:
			ActivityNavigator.startActivityForResult(infor.activity, 4, AlterCareerActivity.class);
			break;
		case R.id.userinfor_layout_hobby:
			ActivityNavigator.startActivityForResult(infor.activity, 5, AlterHobbyActivity.class);
			break;
		case R.id.userinfor_award_btn:
			ViewUserInfor.checkAndRequestAward(infor);
			break;
		}
	}
}

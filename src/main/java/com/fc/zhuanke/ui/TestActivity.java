/*
 * Routes a launch: when another activity already roots the task it just finishes, otherwise it
 * opens MainActivityNew.
 */
package com.fc.zhuanke.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fc.zhuanke.R;
import com.fclib.util.LogUtil;

/**
 * 不是任务栈根时直接结束，否则打开主界面
 */
public class TestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.debug("tag", "TestActivity onCreate()");
		
		if (!isTaskRoot()) {
			LogUtil.debug("tag", "TestActivity is not taskRoot");
			finish();
			return;
		}
		startMainActivity();
	}
	
	private void startMainActivity() {
		startActivity(new Intent(this, MainActivityNew.class));
		// Called right after startActivity so the zoom-in animation applies to this transition.
		overridePendingTransition(R.anim.activity_zoom_in, 0);
		finish();
	}
}

/*
 * Shows the settings screen: three on/off options saved under S_WIFY, S_NOTIFY and S_DELAPK, plus
 * rows for the server, app updates and about. onCreate loads the saved states into switchStates
 * and checkIcons, registers this activity as a RequestManager callback and sends version request
 * 152. When a 152 result carries an APK URL, onResult keeps the URL and update text and shows the
 * badge. startDownload then runs task 99999, sharing one handler with the progress dialog. The
 * switches are written back only in onTitleBackClick, which the back key also reaches.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagPersonalVersion;
import com.zenvinix.taojin91.download.DownloadManager;
import com.zenvinix.taojin91.download.DownloadTask;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetActivity extends BaseActivity implements ResultCallback {
	private ViewTitle titleView;
	String apkUrl;
	String updateText;
	/**
	 * Rows in order: wify, notify, delapk, updateserver, update, about; onCreate gives every row
	 * the same click listener.
	 */
	private RelativeLayout[] optionLayouts;
	ImageView[] checkIcons;
	private ImageView updateBadge;
	private SetActivityClickListener clickListener;

	/**
	 * Index i here matches checkIcons[i] and the setting key saved in the same slot by
	 * onTitleBackClick.
	 */
	boolean[] switchStates;
	/**
	 * A switch that is on uses index 1 and a switch that is off uses index 0.
	 */
	final int[] iconResIds = new int[] { R.drawable.bg_btn_cancel_gry_gray, R.drawable.bg_btn_neworder_gry };
	/**
	 * Null until startDownload first runs; clearProgressDialog resets it so the next startDownload
	 * builds a new dialog and task.
	 */
	DialogController progressDialog;

	private Handler handler = new SetHandler(this);
	DownloadTask downloadTask;

	/**
	 * After this, the next startDownload goes through the create branch again instead of
	 * reshowing.
	 */
	static void clearProgressDialog(SetActivity activity) {
		activity.progressDialog = null;
	}

	// Sends the SetMessageInfo request with the given type
	static void reportSwitch(String type) {
		// onResult has no case for 203, so its reply is ignored here.
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("Type", type);
		RequestManager.getInstance().sendRequest(203, "c=MyCenterUI&m=SetMessageInfo", params);
	}

	/**
	 * apkUrl comes from an earlier 152 result. The first call builds the dialog and fetches or
	 * creates task 99999; later calls only reshow the existing dialog.
	 */
	public final void startDownload() {
		if (progressDialog == null) {
			progressDialog = new DialogController(this);
			progressDialog.configure(7, 1, new SetBackCallback(this));

			// progressDialog is already assigned, so the null check in setProgressText passes and
			// the dialog opens at "0.0%".
			setProgressText("0.0%");
			progressDialog.show();

			downloadTask = DownloadManager.getInstance().getOrCreateTask(99999, "com.zenvinix.taojin91", apkUrl);
			downloadTask.markCancelled();
			// The handler is attached before startTask, so the running task already has it.
			downloadTask.setMainHandler(handler);

			progressDialog.setResultHandler(handler);
			DownloadManager.getInstance().startTask(99999, false);
		} else {
			progressDialog.show();
		}
	}

	@Override
	public final void onResult(int msgId, int requestId, Object result) {
		switch (msgId) {
		case 152:
			tagPersonalVersion versionResponse = Utils.fromJson((JSONObject) result, tagPersonalVersion.class);

			if (versionResponse != null && versionResponse.Update != null && !TextUtils.isEmpty(versionResponse.Update.Apk)) {
				apkUrl = versionResponse.Update.Apk;
				updateBadge.setVisibility(View.VISIBLE);
				versionResponse.Update.setType(2);

				StringBuilder sb = new StringBuilder("版本:");
				sb.append(versionResponse.Update.Ver);
				sb.append("     大小:");
				sb.append(versionResponse.Update.Size);
				sb.append("M");
				sb.append("\n");
				sb.append(versionResponse.Update.Content);
				updateText = sb.toString();
			}
			break;
		}
	}

	public final void setProgressText(String message) {
		if (progressDialog != null) {
			progressDialog.setMessage(message);
		}
	}

	/**
	 * Needs progressDialog and downloadTask to be set, so startDownload must have run first. It
	 * stops the task and deletes its files before opening the failure dialog.
	 */
	public final void showUpgradeFailure() {
		progressDialog.dismiss();
		downloadTask.stopDownload();
		downloadTask.deleteDownloadFiles();
		DialogController failureDialog = new DialogController(this);
		failureDialog.configure(2, 1, new SetActivityUrlCallback(this, failureDialog));
		failureDialog.setTitle("升级失败");
		failureDialog.setMessage("监测您当前网络无法自动升级，建议您手动下载安装最新版本");
		failureDialog.setButtonText("好的");
		failureDialog.show();
	}

	@Override
	public final void onTitleBackClick() {
		super.onTitleBackClick();
		// Unregistering stops further results from reaching this activity once it closes.
		RequestManager.getInstance().removeCallback(this);

		SettingStore.getInstance().putBoolean("S_WIFY", switchStates[0]);
		SettingStore.getInstance().putBoolean("S_NOTIFY", switchStates[1]);
		SettingStore.getInstance().putBoolean("S_DELAPK", switchStates[2]);

		ActivityNavigator.finishWithAnim(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);

		// The callback is registered before request 152 is sent, so its result can reach onResult.
		RequestManager.getInstance().addCallback(this);

		titleView = (ViewTitle) findViewById(R.id.title);
		titleView.setData(this, "设置");

		optionLayouts = new RelativeLayout[] {
				(RelativeLayout) findViewById(R.id.set_layout_wify),
				(RelativeLayout) findViewById(R.id.set_layout_notify),
				(RelativeLayout) findViewById(R.id.set_layout_delapk),
				(RelativeLayout) findViewById(R.id.set_layout_updateserver),
				(RelativeLayout) findViewById(R.id.set_layout_update), (RelativeLayout) findViewById(R.id.set_layout_about) };

		checkIcons = new ImageView[] {
				(ImageView) findViewById(R.id.set_wify_check),
				(ImageView) findViewById(R.id.set_notify_check),
				(ImageView) findViewById(R.id.set_delapk_check) };

		updateBadge = (ImageView) findViewById(R.id.set_update_badge);
		// The badge stays hidden until a 152 result reports an APK URL.
		updateBadge.setVisibility(View.INVISIBLE);

		switchStates = new boolean[3];

		// An option that was never saved counts as on.
		switchStates[0] = SettingStore.getInstance().getBoolean2("S_WIFY", true);
		switchStates[1] = SettingStore.getInstance().getBoolean2("S_NOTIFY", true);
		switchStates[2] = SettingStore.getInstance().getBoolean2("S_DELAPK", true);

		// Example: switchStates[0] true gives iconResIds[1], the "on" drawable.
		checkIcons[0].setImageResource(iconResIds[switchStates[0] ? 1 : 0]);
		checkIcons[1].setImageResource(iconResIds[switchStates[1] ? 1 : 0]);
		checkIcons[2].setImageResource(iconResIds[switchStates[2] ? 1 : 0]);

		clickListener = new SetActivityClickListener(this);
		for (int i = 0; i < optionLayouts.length; i++) {
			optionLayouts[i].setOnClickListener(clickListener);
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("Version", AppConfig.countryName);
		RequestManager.getInstance().sendRequest(152, "c=LoginUI&m=GetVer", params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onTitleBackClick();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}

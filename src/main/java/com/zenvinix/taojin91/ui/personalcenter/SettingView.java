/*
 * Settings screen that loads three on/off preferences from SettingStore, shows each as one of two
 * icons, and routes six rows to one shared click listener. It registers itself with RequestManager
 * before sending a version query under id 152, so the reply reaches onResult. A reply with a
 * non-empty package address keeps that address, shows the update badge and builds versionText.
 * showUpdateDialog then opens a progress dialog and starts download task 99999 for that address,
 * with a Handler receiving its progress. destroy unregisters the callback and writes the three
 * flags back under the keys they were read from.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.base.BaseLayout;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagPersonalVersion;
import com.zenvinix.taojin91.download.DownloadManager;
import com.zenvinix.taojin91.download.DownloadTask;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置
 */
public class SettingView extends BaseLayout implements ResultCallback {
	String versionText;// 版本更新提示语
	private String apkUrl;// 应用包地址
	/**
	 * Index 0 is shown when a flag is false and index 1 when it is true, as in iconRes[flags[i] ?
	 * 1 : 0].
	 */
	final int[] iconRes = { R.drawable.background_focused,
			R.drawable.background_normal };
	ImageView wifiIcon;
	ImageView notifyIcon;
	ImageView delApkIcon;
	private RelativeLayout[] rows;
	private ImageView updateBadge;
	/**
	 * Toggle states in the order S_WIFY, S_NOTIFY, S_DELAPK, matching the three icons and rows 0
	 * to 2.
	 */
	boolean[] flags;
	DialogController shareDialog;
	Context context;

	public SettingView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater Inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Inflater.inflate(R.layout.tab_me_settings, this);
		RequestManager.getInstance().addCallback(this);
		wifiIcon = (ImageView) findViewById(R.id.wifybox);
		notifyIcon = (ImageView) findViewById(R.id.notifybox);
		delApkIcon = (ImageView) findViewById(R.id.delapkbox);
		rows = new RelativeLayout[] { (RelativeLayout) findViewById(R.id.wify),
				(RelativeLayout) findViewById(R.id.notify),
				(RelativeLayout) findViewById(R.id.delapk),
				(RelativeLayout) findViewById(R.id.update),
				(RelativeLayout) findViewById(R.id.aboutus),
				(RelativeLayout) findViewById(R.id.exit) };
		updateBadge = (ImageView) findViewById(R.id.updatebadge);
		updateBadge.setVisibility(View.GONE);
		flags = new boolean[3];
		flags[0] = SettingStore.getInstance().getBoolean2("S_WIFY", true);
		flags[1] = SettingStore.getInstance().getBoolean2("S_NOTIFY", true);
		flags[2] = SettingStore.getInstance().getBoolean2("S_DELAPK", false);
		// For example, a stored true for S_WIFY picks iconRes[1] for the wifi icon.
		wifiIcon.setImageResource(iconRes[flags[0] ? 1 : 0]);
		notifyIcon.setImageResource(iconRes[flags[1] ? 1 : 0]);
		delApkIcon.setImageResource(iconRes[flags[2] ? 1 : 0]);
		// clickListener is an instance field initializer, which Java runs right after
		// super(context) and before this body, so it is already set when these rows are wired.
		rows[0].setOnClickListener(clickListener);
		rows[1].setOnClickListener(clickListener);
		rows[2].setOnClickListener(clickListener);
		rows[3].setOnClickListener(clickListener);
		rows[4].setOnClickListener(clickListener);
		rows[5].setOnClickListener(clickListener);
		Map params = new HashMap();
		params.put("sid", AppConfig.nickName);
		params.put("Version", AppConfig.versionName);
		// The reply comes back through onResult under the same id 152; the callback was added
		// earlier so the reply is not missed.
		RequestManager.getInstance().sendRequest(152,
				"c=LoginUI&m=GetVer", params);
	}

	// 同步消息设置
	static void setMessageType(String type) {
		Map params = new HashMap();
		params.put("sid", AppConfig.nickName);
		params.put("Type", type);
		RequestManager.getInstance().sendRequest(203,
				"c=MyCenterUI&m=SetMessageInfo", params);
	}

	@Override
	public final void destroy() {
		RequestManager.getInstance().removeCallback(this);
		SettingStore.getInstance().putBoolean("S_WIFY", flags[0]);
		SettingStore.getInstance().putBoolean("S_NOTIFY", flags[1]);
		SettingStore.getInstance().putBoolean("S_DELAPK", flags[2]);
	}

	@Override
	public final void onResult(int id, int errCode, Object data) {
		switch (id)
		{
		//同步版本号 
		case 152:
			tagPersonalVersion version = Utils.fromJson((JSONObject)data, 
					tagPersonalVersion.class);
			// Only a reply whose Update.Apk is non-empty enables the update path; otherwise apkUrl
			// stays null and the badge stays hidden.
			if(version != null && version.Update != null 
			&& version.Update.Apk != null && version.Update.Apk.length() > 0) {
				this.apkUrl = version.Update.Apk;
				updateBadge.setVisibility(View.VISIBLE);
				version.Update.setType(2);
				// For example, Ver "2.3" and Size "8" give "版本:2.3     大小:8M", then a newline and
				// the Content text.
				versionText = "版本:"+version.Update.Ver+
						"     大小:"+version.Update.Size+"M\n"+version.Update.Content;
			}
			break;
		}
	}

	private View.OnClickListener clickListener = new SettingClickListener(this);

	DownloadTask adTask;
	private Handler handler = new SettingDownloadHandler(this);

	//显示版本升级界面
	public final void showUpdateDialog(){
		// The dialog and the download are created on the first call only; later calls just show
		// the same dialog again and do not restart the download.
		if (shareDialog == null) {
			shareDialog = new DialogController((BaseActivity)context);
			shareDialog.configure(7, 1, new SettingUpdateDialogCallback(this));
			// Called after shareDialog is assigned, so the guard in setUpdateText passes and the
			// dialog opens at "0.0%".
			this.setUpdateText("0.0%");
			shareDialog.show();
			// Uses apkUrl from a 152 reply; the fixed id 99999 is used both to get the task and to
			// start it.
			adTask = DownloadManager.getInstance().getOrCreateTask(99999, context.getPackageName(), apkUrl);
			adTask.prepare();
			adTask.setHandler(handler);
			DownloadManager.getInstance().startTask(99999, true);
		}else{
			shareDialog.show();
		}		
	}
	/**
	 * Text is ignored until showUpdateDialog has created the dialog.
	 */
	public void setUpdateText(String text) {
		if (shareDialog != null)
			shareDialog.setMessage(text);
	}

}

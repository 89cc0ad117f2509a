/*
 * Home tab of the personal center, showing the user's beans, invite code, nickname, unread message
 * count, gold change and avatar from the shared DM.PersonalCenterData. The constructor renders any
 * cached data first, then asks for fresh user info (id 153) and version info (id 152). onResult
 * dispatches replies by id: a 153 reply replaces DM.PersonalCenterData, copies fields into
 * DM.LoginData and AppConfig, and re-renders through setData. Other ids clear the message badge,
 * reset the stored gold baseline, or force another 153 request. The context must be a MainActivity
 * that is also a BaseActivity, and release must be called to unregister the callback.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagNoviceProc;
import com.zenvinix.taojin91.data.tagPersonalCenterData;
import com.zenvinix.taojin91.data.tagPersonalVersion;
import com.zenvinix.taojin91.download.DownloadManager;
import com.zenvinix.taojin91.download.DownloadTask;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

//个人中心首页
public class TabPersonalCenter extends RelativeLayout implements ResultCallback {
	private String apkUrl;// 应用包地址
	DialogController shareDialog;
	String versionText;// 版本更新提示语
	DownloadTask adTask;
	private ViewHolder views;
	Context context;
	RelativeLayout profileRow;
	RelativeLayout beanRow;
	RelativeLayout inviteRow;
	RelativeLayout goldRow;
	RelativeLayout settingsRow;
	LinearLayout updateRow;// 升级

	public TabPersonalCenter(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.include_tab_personal_center, this);

		((MainActivity)context).setTitleButton(R.string.title_msg,new ActivityCallback(this));
		
		// The title-button call above casts context to MainActivity, so this tab can only be built
		// inside that activity; the callback is registered before the requests below so their
		// replies reach onResult.
		RequestManager.getInstance().addCallback(this);

		profileRow = (RelativeLayout) findViewById(R.id.profilerow);
		beanRow = (RelativeLayout) findViewById(R.id.goldcrcrow);
		inviteRow = (RelativeLayout) findViewById(R.id.earngoldrow);
		goldRow = (RelativeLayout) findViewById(R.id.otherearnrow);
		settingsRow = (RelativeLayout) findViewById(R.id.syssettingsrow);
		updateRow = (LinearLayout) findViewById(R.id.updatesofrow);
		// The update row stays hidden until a 152 reply carries a package address.
		updateRow.setVisibility(View.GONE);
		profileRow.setOnClickListener(clickListener);
		beanRow.setOnClickListener(clickListener);
		inviteRow.setOnClickListener(clickListener);
		goldRow.setOnClickListener(clickListener);
		settingsRow.setOnClickListener(clickListener);
		updateRow.setOnClickListener(clickListener);
		
		if (views == null) {
			views = new ViewHolder();
		}

		views.avatar = (ImageView) findViewById(R.id.topleft);
		views.msgIcon = (ImageView) findViewById(R.id.memsg);
		views.nickText = (TextView) findViewById(R.id.denick);
		views.inviteText = (TextView) findViewById(R.id.deinvitecodes);
		views.beanText = (TextView) findViewById(R.id.debeans);
		views.msgCountText = (TextView) findViewById(R.id.deemsg);
		views.goldText = (TextView) findViewById(R.id.degolds);

		// Renders whatever DM.PersonalCenterData already holds, so the tab is filled before the
		// 153 reply arrives; setData returns early when it is null.
		setData();
		
		// 同步用户信息
		Map params = new HashMap();
		params.put("sid", AppConfig.nickName);
		params.put("Id", "0");
		RequestManager.getInstance().requestInActivity((BaseActivity) context, 153,"c=MyCenterUI&m=GetUserInfo",params);
		
		//获取版本更新信息
		Map params2 = new HashMap();
		params2.put("sid", AppConfig.nickName);
		params2.put("Version", AppConfig.versionName);
		RequestManager.getInstance().sendRequest(152,
				"c=LoginUI&m=GetVer", params2);
	}

	/**
	 * Java runs this initializer after super(context) and before the constructor body, so the rows
	 * wired above get a non-null listener.
	 */
	private View.OnClickListener clickListener = new PersonalCenterClickListener(this);
	
	private Handler handler = new PersonalCenterDownloadHandler(this);

	/**
	 * Must be called when the tab goes away; otherwise RequestManager keeps this view registered
	 * as a callback.
	 */
	public final void release() {
		RequestManager.getInstance().removeCallback(this);
	}

	@Override
	public final void onResult(int id, int errCode, Object data) {
		switch (id) {
		case 151: {
			// Only errCode 1 opens PersonclCenterActivity, passing Type=0 as its single parameter.
			if (errCode == 1) {
				BasicNameValuePair[] params = new BasicNameValuePair[1];
				params[0] = new BasicNameValuePair("Type", "0");
				ActivityNavigator.startActivity((MainActivity) context, PersonclCenterActivity.class,params);
			}
		}
		break;
		case 153: // 同步用户信息
			tagPersonalCenterData centerData = Utils.fromJson((JSONObject) data,
					tagPersonalCenterData.class);
			// A failed parse leaves all shared state as it was.
			if (centerData != null) {
				DM.PersonalCenterData = centerData;
				// The login avatar is replaced even when Icon is empty, while the login nickname
				// is only replaced by a non-empty one.
				DM.LoginData.Upic = DM.PersonalCenterData.Icon;
				if (!TextUtils.isEmpty(DM.PersonalCenterData.NickName))
					DM.LoginData.setNickName(DM.PersonalCenterData.NickName);
				AppConfig.pageIndex = DM.PersonalCenterData.Bean;
				this.setData();
			}
			break;
		case 160:// 读取消息
			// Expects DM.PersonalCenterData to be set; zeroing MsgNum keeps a later setData from
			// showing the badge again.
			DM.PersonalCenterData.MsgNum = 0;
			views.msgIcon.setVisibility(View.INVISIBLE);
			views.msgCountText.setVisibility(View.INVISIBLE);
			break;

		// Stores the current Log under S_GOLD_PAY as the new baseline, so the next setData
		// computes a difference of 0 and hides the gold text.
		case 161: {
			// 重置老的金币数
			SettingStore.getInstance().putInt("S_GOLD_PAY", DM.PersonalCenterData.Log);
			views.goldText.setVisibility(View.INVISIBLE);
		}
			break;
		// Forced variant of the same user-info request; its reply comes back as case 153.
		case 162: {
			final Map params = new HashMap();
			params.put("sid", AppConfig.nickName);
			params.put("Id", "0");
			RequestManager.getInstance().requestInActivityForced((BaseActivity) context, 153,
				"c=MyCenterUI&m=GetUserInfo", params);
		}
		break;
		case 164:
			// The nickname is updated at once from the cached data, before the forced 153 reload
			// below brings the server's values.
			if (DM.PersonalCenterData.NickName != null&& 
				DM.PersonalCenterData.NickName.length() > 0) {
				views.nickText.setTextColor(context.getResources().getColor(R.color.font_title));
				views.nickText.setText(DM.PersonalCenterData.NickName);
			} else {
				views.nickText.setTextColor(context.getResources().getColor(R.color.font_300));
				views.nickText.setText("完善用户信息奖励金豆");
			}
			Map params = new HashMap();
			params.put("sid", AppConfig.nickName);
			params.put("Id", "0");
			RequestManager.getInstance().requestInActivityForced((BaseActivity) context, 153,
				"c=MyCenterUI&m=GetUserInfo", params);
			// The same reply is also parsed as novice-process data and, when that succeeds, handed
			// to Utils.handleNoviceProc.
			tagNoviceProc.tagNoviceProcData nwd = Utils.fromJson(
				(JSONObject) data, tagNoviceProc.tagNoviceProcData.class);
			if(nwd != null){
				Utils.handleNoviceProc(nwd,(BaseActivity)context);
			}
			break;
		case 152://同步版本号 
			tagPersonalVersion version = Utils.fromJson((JSONObject)data, 
					tagPersonalVersion.class);
			// Only a non-empty Update.Apk shows the update row; otherwise apkUrl stays null.
			if(version != null && version.Update != null 
				&& version.Update.Apk != null 
				&& version.Update.Apk.length() > 0) {
				this.apkUrl = version.Update.Apk;//应用包地址
				updateRow.setVisibility(View.VISIBLE);
				version.Update.setType(2);
				// For example, Ver "2.3" with Size "8" gives "版本:2.3     大小:8M", a newline, then
				// Content.
				versionText = "版本:"+version.Update.Ver+
						"     大小:"+version.Update.Size+"M\n"+version.Update.Content;
			}
			break;
		}
	}

	//显示版本升级界面
	public final void showUpdateDialog() {

		// The dialog and download task 99999 are created on the first call only; later calls just
		// reshow the dialog and leave the running download alone.
		if (shareDialog == null) {
			shareDialog = new DialogController((BaseActivity) context);
			shareDialog.configure(7, 1, new PersonalCenterUpdateDialogCallback(this));
			// shareDialog is already assigned here, so the initial "0.0%" text is actually set.
			this.setUpdateText("0.0%");
			shareDialog.show();
			adTask = DownloadManager.getInstance().getOrCreateTask(99999,context.getPackageName(),apkUrl);
			adTask.prepare();
			adTask.setHandler(handler);
			DownloadManager.getInstance().startTask(99999, true);
		}else{
			shareDialog.show();
		}
	}
	public void setUpdateText(String text) {
		// Does nothing until showUpdateDialog has built the dialog.
		if (shareDialog != null)
			shareDialog.setMessage(text);
	}

	// 首页个人中心信息设置
	public void setData() {
		// Nothing is drawn without data; the constructor reaches this before any 153 reply has
		// arrived.
		if (DM.PersonalCenterData == null) {
			return;
		}

		views.beanText.setText("" + DM.PersonalCenterData.Bean);
		views.inviteText.setText("淘金号:" + DM.PersonalCenterData.InvCode);
		// This text is replaced or hidden by the gold-difference block below.
		views.goldText.setText(""+DM.PersonalCenterData.Log);
		String tempStr = "";

		// 昵称
		if (DM.PersonalCenterData.NickName != null&&
			DM.PersonalCenterData.NickName.length() > 0) {
			views.nickText.setTextColor(context.getResources().getColor(R.color.font_title));
			views.nickText.setText(DM.PersonalCenterData.NickName);
		} else {
			views.nickText.setTextColor(context.getResources().getColor(R.color.font_300));
			views.nickText.setText("完善用户信息奖励金豆");
		}

		// 消息数
		if (DM.PersonalCenterData.MsgNum <= 0) {
			views.msgIcon.setVisibility(View.INVISIBLE);
			views.msgCountText.setVisibility(View.INVISIBLE);
		} else {
			views.msgIcon.setVisibility(View.VISIBLE);
			views.msgCountText.setVisibility(View.VISIBLE);
			// Counts above 99 are capped and written back into DM, so 150 becomes 99, while 99
			// itself stays 99.
			DM.PersonalCenterData.MsgNum = DM.PersonalCenterData.MsgNum < 99 ? DM.PersonalCenterData.MsgNum : 99;// >99用99表示
			tempStr = "" + DM.PersonalCenterData.MsgNum;
			views.msgCountText.setText(tempStr);
		}

		// 金币增减
		int oldBean = SettingStore.getInstance().getInt2("S_GOLD_PAY");
		int dif = DM.PersonalCenterData.Log
				- oldBean;
		// An Id of 0 hides the gold change whatever the difference.
		if (DM.PersonalCenterData.Id == 0) {
			views.goldText.setVisibility(View.GONE);
		} else {
			if (dif > 0) {
				views.goldText.setVisibility(View.VISIBLE);
				views.goldText.setText("+" + dif);
				views.goldText.setTextColor(context.getResources().getColor(R.color.font_red));
			} else if (dif < 0) {
				views.goldText.setVisibility(View.VISIBLE);
				views.goldText.setText("" + dif);
				views.goldText.setTextColor(context.getResources().getColor(R.color.color_green));
			} else {
				views.goldText.setVisibility(View.GONE);
			}
		}

		// 头像
		ImageUtils.showImageWithPlaceholder(views.avatar,DM.PersonalCenterData.Icon, 0,R.drawable.avatar_default);
		
		// If the avatar's tag is a String containing "http" after the placeholder call, the image
		// is loaded through ImageLoader and delivered to views.avatarHandler.
		if (views.avatar != null
				&& views.avatar.getTag() instanceof String
				&& views.avatar.getTag().toString().indexOf("http") != -1) {
			ImageLoader.getInstance().loadImage(0,
					views.avatar.getTag().toString(), 0, 0,
					views.avatarHandler);
		}

		return;
	}
}

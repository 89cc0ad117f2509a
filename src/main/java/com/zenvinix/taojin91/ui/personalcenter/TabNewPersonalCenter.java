/*
 * Personal-center tab: shows the profile, invite code, gold and bean totals, plus a grid of six
 * menu rows with message badges. The one-argument constructor builds the UI, shows cached
 * DM.PersonalCenterData through refreshUserInfo, then sends user-info request 153 and version
 * request 152. onResult stores the 153 data in DM.PersonalCenterData and redraws. It also handles
 * message, gold, refresh, novice and navigation results. A 152 result with an APK URL shows the
 * update row, and startDownload or showUpgradeFailure run the same download flow as the settings
 * screen. The caller must call unregisterListener to remove the callback.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagNoviceProc;
import com.zenvinix.taojin91.data.tagPersonalCenterData;
import com.zenvinix.taojin91.data.tagPersonalVersion;
import com.zenvinix.taojin91.download.DownloadManager;
import com.zenvinix.taojin91.download.DownloadTask;
import com.zenvinix.taojin91.image.ImageLoadCallback;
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

public class TabNewPersonalCenter extends LinearLayout implements ResultCallback {
	/**
	 * Set only by the one-argument constructor, which casts the context to MainActivity.
	 */
	MainActivity activity;
	/**
	 * Shared by the download task and the progress dialog.
	 */
	private Handler handler = new TabNewPersonalCenterHandler(this);
	private RelativeLayout profileLayout;
	ImageView avatarView;

	private Bitmap iconBitmap;
	private TextView nameView;
	private TextView inviteCodeView;
	private TextView goldView;
	private TextView beanView;
	/**
	 * Index meaning used below: 0 gold, 1 orders, 2 messages, 3 tasks, 4 and 5 join-channel rows.
	 */
	private RelativeLayout[] menuItems;
	private RelativeLayout updateLayout;
	private TabNewPersonalCenterClickListener clickListener;
	ImageLoadCallback imageListener = new TabImageCallback(this);

	/**
	 * Parallel to menuItems and menuTitles; slots 4 and 5 hold the same drawable.
	 */
	private int[] menuIcons;

	private int[] menuTitles;

	String updateText;
	String apkUrl;
	DialogController progressDialog;
	DownloadTask downloadTask;
	/**
	 * Does only the superclass setup, so activity, the views and the requests all stay unset on
	 * this path.
	 */
	public TabNewPersonalCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabNewPersonalCenter(Context context) {
		// Order matters: inflate before findViewById, initMenu before refreshUserInfo because
		// initMenu clears every badge, and addCallback before the requests.
		super(context);
		activity = (MainActivity) context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.main_tab_pc, this);
		activity.setTitleRight(R.string.str_administrator_setting, new TabLoginCallback(this));
		RequestManager.getInstance().addCallback(this);
		clickListener = new TabNewPersonalCenterClickListener(this);
		profileLayout = (RelativeLayout) findViewById(R.id.main_profile_layout);
		avatarView = ((ImageView) findViewById(R.id.user_avatar));
		nameView = ((TextView) findViewById(R.id.user_nickname));
		inviteCodeView = ((TextView) findViewById(R.id.user_invite_code));
		goldView = ((TextView) findViewById(R.id.user_golds));
		beanView = ((TextView) findViewById(R.id.user_beans));
		menuItems = new RelativeLayout[] {
				(RelativeLayout) findViewById(R.id.main_layout_gold),
				(RelativeLayout) findViewById(R.id.main_layout_order),
				(RelativeLayout) findViewById(R.id.main_layout_msg),
				(RelativeLayout) findViewById(R.id.main_layout_task),
				(RelativeLayout) findViewById(R.id.main_layout_joink),
				(RelativeLayout) findViewById(R.id.main_layout_joinq)
		};
		menuIcons = new int[] {
				R.drawable.ic_home_tab_pc_01,
				R.drawable.ic_home_tab_pc_03,
				R.drawable.ic_home_tab_pc_04,
				R.drawable.ic_home_tab_pc_05,
				R.drawable.ic_home_tab_pc_02,
				R.drawable.ic_home_tab_pc_02
		};
		menuTitles = new int[] {
				R.string.user_gold,
				R.string.my_orders,
				R.string.order_import_notice,
				R.string.daily_tasks,
				R.string.join_channel_k,
				R.string.join_channel_q
		};
		initMenu();
		updateLayout = (RelativeLayout) findViewById(R.id.main_layout_common_set);
		updateLayout.setVisibility(View.INVISIBLE);

		profileLayout.setOnClickListener(clickListener);
		updateLayout.setOnClickListener(clickListener);

		// Both join rows stay hidden unless refreshUserInfo finds followUs == 1.
		menuItems[4].setVisibility(View.INVISIBLE);
		menuItems[5].setVisibility(View.INVISIBLE);

		// Shows any cached data right away; the 153 reply refreshes it later.
		refreshUserInfo();
		Map<String, String> infoParams = new HashMap<String, String>();
		infoParams.put("sid", AppConfig.nickName);
		infoParams.put("Id", "0");
		RequestManager.getInstance().requestInActivity(activity, 153, "c=MyCenterUI&m=GetUserInfo", infoParams);

		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("Version", AppConfig.countryName);
		RequestManager.getInstance().sendRequest(152, "c=LoginUI&m=GetVer", params);
	}

	private void setMenuItemText(int position, int visibility, String text) {
		TextView textView = ((TextView) menuItems[position].findViewById(R.id.main_msg));
		textView.setText("" + text);
		textView.setVisibility(visibility);
	}

	/**
	 * Hides the order row's badge (index 1), still writing text into it.
	 */
	static void hideOrderMessage(TabNewPersonalCenter center, String text) {
		center.setMenuItemText(1, View.INVISIBLE, text);
	}

	static void clearProgressDialog(TabNewPersonalCenter center) {
		center.progressDialog = null;
	}

	/**
	 * Sets icon padding for a three-column grid. Example: screenWidth 1080 and a 120-pixel icon
	 * give (360-120)/4 = 60. Rows 0 and 3 get left padding, rows 2 and 5 get right padding, and
	 * rows 1 and 4 get none.
	 */
	private void initMenu() {
		iconBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_home_tab_pc_01);
		int iconGap = (AppConfig.screenWidth / 3 - iconBitmap.getWidth()) / 4;

		for (int i = 0; i < menuItems.length; i++) {
			menuItems[i].setOnClickListener(clickListener);
			RelativeLayout layout = (RelativeLayout) menuItems[i].findViewById(R.id.layout_icon);
			if (i == 0 || i == 3) {
				layout.setPadding(iconGap, 0, 0, 0);
			} else if (i == 2 || i == 5) {
				layout.setPadding(0, 0, iconGap, 0);
			}

			ImageView iconView = (ImageView) menuItems[i].findViewById(R.id.main_icon);
			iconView.setImageResource(menuIcons[i]);
			TextView txtview = (TextView) menuItems[i].findViewById(R.id.main_name);
			txtview.setText(menuTitles[i]);
			TextView msgView = (TextView) menuItems[i].findViewById(R.id.main_msg);
			msgView.setText("");
			msgView.setVisibility(View.INVISIBLE);
		}

	}

	private void refreshUserInfo() {
		// Does nothing while no personal-center data has arrived.
		if (DM.PersonalCenterData != null) {
			// With followUs == 1, row 4 is shown using row 5's icon and title, and row 5 stays
			// hidden; otherwise both are hidden.
			if (DM.PersonalCenterData.followUs == 1) {
				menuItems[5].setVisibility(View.INVISIBLE);
				menuItems[4].setVisibility(View.VISIBLE);
				((ImageView) menuItems[4].findViewById(R.id.main_icon)).setImageResource(menuIcons[5]);
				((TextView) menuItems[4].findViewById(R.id.main_name)).setText(menuTitles[5]);
			} else {
				menuItems[4].setVisibility(View.INVISIBLE);
				menuItems[5].setVisibility(View.INVISIBLE);
			}

			// An invite code of 0 shows "--" for the invite code, gold and bean fields.
			if (DM.PersonalCenterData.InvCode == 0) {
				inviteCodeView.setText("--");
				goldView.setText("--");
				beanView.setText("--");
			} else {
				inviteCodeView.setText("" + DM.PersonalCenterData.InvCode);
				goldView.setText("" + DM.PersonalCenterData.historyGold);
				beanView.setText(DM.PersonalCenterData.Bean + "");
			}

			if (DM.PersonalCenterData.hasCompleteUserInfor == 1) {
				nameView.setText(DM.PersonalCenterData.NickName);
			} else if (!TextUtils.isEmpty(DM.PersonalCenterData.NickName)) {
				nameView.setText(DM.PersonalCenterData.NickName + "（完善奖励" + DM.PersonalCenterData.completeUserinforGold + "金豆）");
			} else {
				nameView.setText("用户信息（完善奖励" + DM.PersonalCenterData.completeUserinforGold + "金豆）");
			}

			if (DM.PersonalCenterData.MsgNum > 0) {
				// Caps the count at 99, so MsgNum 150 shows "99条新消息". A count of 0 leaves the
				// badge as it was.
				int msgCount = DM.PersonalCenterData.MsgNum >= 99 ? 99 : DM.PersonalCenterData.MsgNum;
				setMenuItemText(2, View.VISIBLE, msgCount + "条新消息");
			}

			if (DM.PersonalCenterData.hasNewSend == 1) {
				setMenuItemText(1, View.VISIBLE, "发货更新");
			}

			// S_GOLD_PAY holds the baseline Log value. If it reads 0, the current Log is saved and
			// gold stays 0. Otherwise gold is the change: a baseline of 100 with Log 130 gives
			// +30, and Log 80 gives -30.
			int gold = SettingStore.getInstance().getInt2("S_GOLD_PAY");
			if (gold == 0) {
				SettingStore.getInstance().putInt("S_GOLD_PAY", DM.PersonalCenterData.Log);
			} else {
				gold = DM.PersonalCenterData.Log - gold;
			}

			// The gold badge changes only when Id > 0: blue "+n" for a rise, red "-n" for a fall,
			// hidden for no change.
			if (DM.PersonalCenterData.Id > 0) {
				if (gold > 0) {
					setMenuItemText(0, View.VISIBLE, "+" + gold);
					((TextView) menuItems[0].findViewById(R.id.main_msg)).setTextColor(getResources().getColor(R.color.g_blue));
				} else if (gold < 0) {
					setMenuItemText(0, View.VISIBLE, gold + "");
					((TextView) menuItems[0].findViewById(R.id.main_msg)).setTextColor(getResources().getColor(R.color.g_red));
				} else {
					setMenuItemText(0, View.INVISIBLE, "");
				}
			}

			if (!TextUtils.isEmpty(DM.PersonalCenterData.Icon)) {
				// Tries ImageUtils.loadBitmap first; if that returns null, ImageLoader loads the
				// icon and reports to imageListener.
				Bitmap bitmap = ImageUtils.loadBitmap(DM.PersonalCenterData.Icon, 0);
				if (bitmap == null) {
					ImageLoader.getInstance().loadImage(0, DM.PersonalCenterData.Icon, 0, 0, imageListener);
				} else {
					avatarView.setImageBitmap(bitmap);
				}
			}
		}
	}

	public final void unregisterListener() {
		RequestManager.getInstance().removeCallback(this);
	}

	@Override
	public final void onResult(int msgId, int requestId, Object result) {
		switch (msgId) {
		case 152:
			tagPersonalVersion version = Utils.fromJson((JSONObject) result, tagPersonalVersion.class);
			if (version != null && version.Update != null && !TextUtils.isEmpty(version.Update.Apk)) {
				apkUrl = version.Update.Apk;
				updateLayout.setVisibility(View.VISIBLE);
				version.Update.setType(2);

				StringBuilder textBuilder = new StringBuilder();
				textBuilder.append("版本:");
				textBuilder.append(version.Update.Ver);
				textBuilder.append("     大小:");
				textBuilder.append(version.Update.Size);
				textBuilder.append("M");
				textBuilder.append("\n");
				textBuilder.append(version.Update.Content);
				updateText = textBuilder.toString();
			}

			break;
		case 153:
			// The shared DM.PersonalCenterData is replaced; if parsing returns null, it becomes
			// null and nothing is redrawn.
			DM.PersonalCenterData = Utils.fromJson((JSONObject) result, tagPersonalCenterData.class);
			if (DM.PersonalCenterData != null) {
				// Icon is copied to deviceId and Bean to pageIndex; NickName goes to channelName
				// only when it is non-empty.
				AppConfig.deviceId = DM.PersonalCenterData.Icon;
				if (!TextUtils.isEmpty(DM.PersonalCenterData.NickName)) {
					AppConfig.channelName = DM.PersonalCenterData.NickName;
				}
				AppConfig.pageIndex = DM.PersonalCenterData.Bean;
				refreshUserInfo();
			}
			break;
		case 160:
			if (DM.PersonalCenterData != null) {
				// Zeroing MsgNum stops a later refreshUserInfo from showing the message badge
				// again.
				DM.PersonalCenterData.MsgNum = 0;
			}
			setMenuItemText(2, View.INVISIBLE, "");
			break;
		case 161:
			if (DM.PersonalCenterData != null) {
				// Saves the current Log as the new baseline, so the next gold change starts at 0.
				SettingStore.getInstance().putInt("S_GOLD_PAY", DM.PersonalCenterData.Log);
				setMenuItemText(0, View.INVISIBLE, "");
			}
			break;
		case 162:
			Map<String, String> params = new HashMap<String, String>();
			params.put("sid", AppConfig.nickName);
			params.put("Id", "0");
			// Asks for user info again through sendRequest, and the 153 reply redraws the tab.
			RequestManager.getInstance().sendRequest(153, "c=MyCenterUI&m=GetUserInfo", params);
			break;
		case 164:
			// Shows the name, or a placeholder if there is none, then forces a fresh 153. The same
			// result is also parsed as novice data and passed to Utils.handleNoviceProc.
			if (DM.PersonalCenterData != null && !TextUtils.isEmpty(DM.PersonalCenterData.NickName)) {
				nameView.setText(DM.PersonalCenterData.NickName);
			} else {
				nameView.setText("完善用户信息奖励金豆");
			}

			Map<String, String> infoParams = new HashMap<String, String>();
			infoParams.put("sid", AppConfig.nickName);
			infoParams.put("Id", "0");
			RequestManager.getInstance().requestInActivityForced(activity, 153, "c=MyCenterUI&m=GetUserInfo", infoParams);
			tagNoviceProc.tagNoviceProcData noviceData = Utils.fromJson((JSONObject) result, tagNoviceProc.tagNoviceProcData.class);
			if (noviceData != null)
				Utils.handleNoviceProc(noviceData, activity);

			break;
		case 151:
			// Only requestId 1 opens PersonclCenterActivity, with Type set to "0".
			if (requestId == 1) {
				BasicNameValuePair[] extra = new BasicNameValuePair[] {
					new BasicNameValuePair("Type", "0") 
				};
				ActivityNavigator.startActivity(activity, PersonclCenterActivity.class, extra);
			}
			break;
		}
	}

	/**
	 * apkUrl comes from an earlier 152 result. The first call creates the dialog and task 99999;
	 * later calls only reshow the dialog until clearProgressDialog resets it.
	 */
	public final void startDownload() {
		if (progressDialog == null) {
			progressDialog = new DialogController(activity);
			progressDialog.configure(7, 1, new TabBackCallback(this));
			setUpdateText("0.0%");
			progressDialog.show();
			downloadTask = DownloadManager.getInstance().getOrCreateTask(99999, "com.zenvinix.taojin91", apkUrl);
			downloadTask.markCancelled();
			downloadTask.setMainHandler(handler);
			progressDialog.setResultHandler(handler);
			DownloadManager.getInstance().startTask(99999, false);
		} else {
			progressDialog.show();
		}
	}

	/**
	 * Needs progressDialog and downloadTask to be set, so startDownload must have run first.
	 */
	public final void showUpgradeFailure() {
		progressDialog.dismiss();
		downloadTask.stopDownload();
		downloadTask.deleteDownloadFiles();
		DialogController failureDialog = new DialogController(activity);
		failureDialog.configure(2, 1, new TabUrlCallback(this, failureDialog));
		failureDialog.setTitle("升级失败");
		failureDialog.setMessage("监测您当前网络无法自动升级，建议您手动下载安装最新版本");
		failureDialog.setButtonText("好的");
		failureDialog.show();
	}

	/**
	 * Does nothing when no progress dialog exists.
	 */
	public void setUpdateText(String text) {
		if (progressDialog != null) {
			progressDialog.setMessage(text);
		}
	}
}

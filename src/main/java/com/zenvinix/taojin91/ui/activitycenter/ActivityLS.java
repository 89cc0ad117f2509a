/*
 * Runs a full-screen lock screen that shows above the keyguard, rotates a filtered list of ads
 * behind a slidable view, and turns left, right or neutral unlocks into reward notices, server
 * records and follow-up screens. onCreate loads the cached ad list JSON from SettingStore,
 * preferring a freshly fetched copy, and buildAdList filters it through isAdAvailable and
 * tryAddAdItem into adDisplayList; it then decides whether to request a new list. The Timer task,
 * the ViewUL slide view and the LockBgLLView background call back into the public methods to
 * animate text, move the content and change adIndex. Display and unlock quotas held on adListData
 * are decremented in place and re-saved as JSON after displays and swipes. finishWithAction merges
 * pending operation records kept under several SettingStore keys, uploads them, opens the target
 * of the current ad, and then tears the screen down through release.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.zenvinix.taojin91.MyApplication;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.util.DeviceUtils;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.data.tagLockAdListData;
import com.zenvinix.taojin91.data.tagLockOperationListData;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.sharesdk.OnekeyShare;
import com.zenvinix.taojin91.ui.login.LoginActivity;
import com.zenvinix.taojin91.ui.login.LoginManager;
import com.zenvinix.taojin91.uls.ImageCache;
import com.zenvinix.taojin91.uls.LockBgLLView;
import com.zenvinix.taojin91.uls.LockTaskWeb;
import com.zenvinix.taojin91.uls.ScreenMonitorService;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.TimeUtil;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.util2.DebugLog;
import com.tencent.tauth.Tencent;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State below is shared with ViewUL, LockBgLLView and the timer task through the public methods,
 * so adIndex, adDisplayList and hasAd must stay consistent whenever those callers run.
 */
@SuppressLint("NewApi")
public class ActivityLS extends BaseActivity {
	/**
	 * 屏幕根布局，填充整个屏幕
	 */
	private RelativeLayout rootLayout;
	/**
	 * 每隔3秒触发一次的定时器
	 */
	private Timer timer;
	/**
	 * 负责更新当前Activity的Handler对象
	 */
	Handler handler = new UiHandler(this);
	/**
	 * 广播接收器，监听关闭系统对话框（如按home键）的广播
	 */
	private BroadcastReceiver screenReceiver = new ScreenOffReceiver(this);
	/**
	 * Set in buildAdList from DeviceUtils; the value 1 selects wifiDisplayMost as the display cap,
	 * any other value selects nonWifiDisplayMost.
	 */
	public int networkType;// 手机网络状态
	/**
	 * 当前顶层包名
	 */
	private String topPackage;
	/**
	 * 拖拽的主view
	 */
	private ViewUL slideView;
	/**
	 * 所有需要进行拖拽的view(包含广告文字)
	 */
	private RelativeLayout contentLayout;
	/**
	 * 显示时间文字的view，因为不论怎么轮播，这个始终显示“时间”
	 */
	private TextView clockText;
	/**
	 * 显示日期文字的view，因为不论怎么轮播，这个始终显示“日期”
	 */
	private TextView dateText;
	/**
	 * 左侧图标的view
	 */
	private ImageView leftIconView;
	/**
	 * 右侧图标的view
	 */
	private ImageView rightIconView;
	/**
	 * 标题文字
	 */
	private TextView titleView;

	/**
	 * 广告文字
	 */
	private TextView adTextView;

	/**
	 * 拖拽的背景
	 */
	private LockBgLLView bgView;

	/**
	 * 左右两侧显示奖励金豆数的文字
	 */
	private TextView leftGoldText;
	private TextView rightGoldText;
	/**
	 * Copied from the ad list data in buildAdList. rightUnlockSpan is compared against elapsed
	 * whole minutes, and lastRightAwardTime is multiplied by 1000 before use, so it holds seconds.
	 */
	private int rightUnlockGold;
	private int rightUnlockTimes;
	private int rightUnlockSpan;
	private long lastRightAwardTime;

	/**
	 * Each entry is a map with "position" (index into adListData.adList as a string), "ad" (the
	 * AdItem itself), "bit_positon_0" (chosen picture index as an Integer), "slip_txt",
	 * "pic_index" and "pic_size".
	 */
	private List<HashMap<String, Object>> adDisplayList;
	/**
	 * Scratch list that onNewIntent fills in rotated order and then installs as adDisplayList.
	 */
	private List<HashMap<String, Object>> reorderedAdList;
	/**
	 * Parsed from the "lockAdListData" key in onCreate and null when none exists or parsing fails.
	 * Its counters are changed in place and written back by saveAdListData, and the AdItem objects
	 * in adDisplayList are the same instances as in its adList.
	 */
	private tagLockAdListData adListData;
	/**
	 * Index into adDisplayList of the ad on screen. It is reset to 0 by buildAdList and
	 * onNewIntent and moved by setCurrentIndex, and it must be a valid index whenever hasAd is
	 * true.
	 */
	private int adIndex;
	private boolean hasAd;
	private int lastAdIndex = -1;

	/**
	 * Both lists are handed by reference to AppConfig.currentRecord in onCreate, so adding here
	 * fills the record that finishWithAction uploads, and release clears them.
	 */
	private List<tagLockOperationListData.DisplayItem> displayItems;
	private List<tagLockOperationListData.SwipeItem> swipeItems;

	/**
	 * Hour of day, 0 to 23, taken in buildAdList and matched against each item's timePeriod hours.
	 */
	private int currentHour;

	private boolean isFromSwipe;

	/**
	 * Hashes the UTF-8 bytes of src with MD5 and returns 32 upper-case hex characters, two per
	 * byte. It returns null if the digest or encoding throws, and the exception is only printed.
	 */
	private static String md5Hex(String src) {
		String ret = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");

			byte[] digest = messageDigest.digest(src.toString().getBytes(
					"utf-8"));
			StringBuffer hs = new StringBuffer();
			String stmp = "";
			for (int n = 0; n < digest.length; n++) {
				// Masking with 0xFF turns the signed byte into 0 to 255, so -1 becomes "ff" rather
				// than "ffffffff"; the branch below pads one-digit values, so 0x0A gives "0a" and
				// then "0A".
				stmp = Integer.toHexString(digest[n] & 0xFF);
				if (stmp.length() == 1) {
					hs.append("0").append(stmp);
				} else {
					hs.append(stmp);
				}
			}
			DebugLog.logLong("tag", "hs.len==" + hs.length());
			ret = hs.toString().toUpperCase();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Reduces the remaining quotas after a display (adDisplay_type 1) or an unlock (any other
	 * value). Type-level counters are touched only for types 1, 4, 5 and 100, and only in the
	 * first limit entry of that type. Item-level counters change on the first adList entry
	 * matching both type and id. Counters may go below zero, which isAdAvailable treats the same
	 * as zero. The result is persisted right away, and nothing happens when adListData is null.
	 */
	private void decrementAdCounts(int adDisplay_type, int type, String id) {
		if (adListData != null) {
			if ((type == 1
					|| type == 4
					|| type == 5 || type == 100)
					&& adListData.adLimitList != null
					&& adListData.adLimitList.size() > 0) {
				for (tagLockAdListData.AdSameTypeCountLimit temp : adListData.adLimitList) {
					if (temp.adType == type) {
						if (adDisplay_type == 1) {
							temp.historyDisplaySameType--;
							temp.todayDisplaySameType--;
						} else {
							temp.historyUnlockSameType--;
							temp.todayUnlockSameType--;
						}
						break;
					}
				}
			}
			if (adListData.adList != null && adListData.adList.size() > 0) {
				for (tagLockAdListData.AdItem item : adListData.adList) {
					if (item.adType == type && item.adId.equals(id)) {
						if (adDisplay_type == 1) {
							item.historyDisplaySameId--;
							item.todayDisplaySameId--;
						} else {
							item.historyUnlockSameId--;
							item.todayUnlockSameId--;
						}
						break;
					}
				}
			}
			saveAdListData();
		}
	}

	/**
	 * Adds the item to adDisplayList only if it passes, in order, the network filter, the
	 * start/end date window and the hour filter, and if at least one of its pictures is already in
	 * ImageCache. position is the item's index in the full list and is kept so that
	 * finishWithAction can resume the rotation after it.
	 */
	private void tryAddAdItem(tagLockAdListData.AdItem item, int networkType,
			int position, int currentHour) {
		// 判断网络是否允许
		boolean canOccurByNetwork = true;
		// A null or empty netWork array means any network is allowed; otherwise the current type
		// must appear in it.
		if (item.netWork != null && item.netWork.length > 0) {
			canOccurByNetwork = false;
			for (int i : item.netWork) {
				if (networkType == i) {// 当前网络符合网络条件
					canOccurByNetwork = true;
					break;
				}
			}
		}
		DebugLog.logLong("tag", "网络满足条件");
		if (!canOccurByNetwork) {// 不满足规则直接退出
			DebugLog.logLong("tag", "网络条件不满足");
			return;
		}

		// 判断播放日期是否符合，以下为不符合的条件：
		// 当前时间 小于 广告开始时间
		// 当前时间 大于 广告结束时间 且结束时间不为0
		long now = System.currentTimeMillis() / 1000;
		// startTime and endTime are strings of Unix seconds, and an endTime of "0" means no end.
		// For example, start "100", end "0" and now 150 passes, while end "120" fails. A
		// non-numeric value throws NumberFormatException.
		if (Long.valueOf(item.startTime) > now
				|| (!item.endTime.equals("0") && now > Long
						.valueOf(item.endTime))) {
			DebugLog.logLong("tag", "播放日期不满足");
			return;
		}
		// 判断时间段
		boolean canOccurByTimePeriod = true;
		// timePeriod lists allowed hours, and an empty or null array allows all. For example, {8,
		// 9} passes at 9 o'clock and fails at 10.
		if (item.timePeriod != null && item.timePeriod.length > 0) {
			canOccurByTimePeriod = false;
			// 判断当前的timePeriod和网络数据的timePeriod是否满足
			for (int i : item.timePeriod) {
				if (currentHour == i) {// 当前小时和其中一个时间小时数据是一样的
					canOccurByTimePeriod = true;
					break;
				}
			}
		}
		if (!canOccurByTimePeriod) {
			DebugLog.logLong("tag", "时间段不满足");
			return;
		}
		DebugLog.logLong("tag", "时间段满足条件");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("position", position + "");
		map.put("ad", item);
		int picIndex = 0;
		// 可显示的图片张数
		int picCount = 0;
		if (item.adPic != null && item.adPic.size() > 0) {
			int allCount = item.adPic.size();// 图片总张数
			// The stored rotation index is consulted only when there is more than one picture. The
			// key is "<type>_<id>_pic", which onResume writes as the shown index plus one, so with
			// 3 pictures a stored "3" wraps back to 0.
			if (allCount > 1) {
				String key = item.adType + "_" + item.adId;
				int currentPicIndex = Integer.valueOf(SettingStore.getInstance()
						.getString2(key + "_pic", "0"));// 获取下一张图片的index

				if (currentPicIndex >= allCount) {
					currentPicIndex = 0;
				}
				picIndex = currentPicIndex;
			}

			boolean found = false;
			// Searches for a cached bitmap from picIndex to the end and then, below, from 0 up to
			// picIndex. With 4 pictures, picIndex 2 and only picture 0 cached, it checks 2 and 3,
			// then picks 0.
			for (int i = picIndex; i < allCount; i++) {
				Bitmap b = ImageCache.getInstance().get(
						item.adPic.get(i).pic);
				if (b != null) {
					found = true;
					// The chosen picture index is stored as an Integer under "bit_positon_0" and
					// is read back with toString by updateAdView and onResume.
					map.put("bit_positon_" + 0, i);
					if (item.adPic.get(i).isUsingText == 1) {
						map.put("slip_txt", item.adText);
					} else {
						map.put("slip_txt", "");
					}
					break;
				}
			}
			if (!found) {
				for (int i = 0; i < picIndex; i++) {
					Bitmap b = ImageCache.getInstance().get(
							item.adPic.get(i).pic);
					if (b != null) {
						found = true;
						map.put("bit_positon_" + 0, i);
						if (item.adPic.get(i).isUsingText == 1) {
							map.put("slip_txt", item.adText);
						} else {
							map.put("slip_txt", "");
						}
						break;
					}
				}
			}
			if (found) {
				picCount = 1;
			}
		}
		// picCount is only ever 0 or 1. An ad with no cached picture is left out until
		// preloadAdPics has cached one.
		if (picCount > 0) {
			DebugLog.logLong("tag", "图片已下载，图片 " + picCount);
			map.put("pic_index", 0 + "");
			map.put("pic_size", picCount);
			adDisplayList.add(map);
		} else {
			DebugLog.logLong("tag", "图片未下载下来，不满足播放条件");
			map.clear();
		}
	}

	/**
	 * Rebuilds adDisplayList from the data: it copies the right-swipe reward settings, stores the
	 * jump extensions, and reads the rotation start from "AdListDisplayPosition". It scans from
	 * that start to the end, then wraps to the items before it, and stops at the network-dependent
	 * cap. Finally it binds the list to bgView and shows the first ad, or clears the ad text when
	 * none qualify. A null data yields an empty list.
	 */
	private void buildAdList(tagLockAdListData data) {
		adDisplayList = new ArrayList<HashMap<String, Object>>();
		int startIndex = 0;
		if (data != null) {
			rightUnlockGold = data.rightUnlockGold;
			rightUnlockTimes = data.rightUnlockTimes;
			rightUnlockSpan = data.rightUnlockSpan;
			lastRightAwardTime = data.lastRightUnlockAwardTime;
			String str = "";
			if (data.jumpExtentions != null && data.jumpExtentions.length > 0) {
				for (String s : data.jumpExtentions) {
					// Joins the entries with a trailing separator, so {"a", "b"} is stored as
					// "a@%b@%".
					str += s + "@%";
				}
				SettingStore.getInstance().putString("LockWebAdJumpArray", str);
			}

			String position = SettingStore.getInstance().getString2(
					"AdListDisplayPosition", "");
			if (!TextUtils.isEmpty(position)) {
				startIndex = Integer.valueOf(position);
			}
			// 获取当前网络类型
			networkType = DeviceUtils.getNetworkType(this
					.getApplicationContext());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(System.currentTimeMillis()));
			currentHour = calendar.get(Calendar.HOUR_OF_DAY);
			// With a cap of 0, the first check is 0 > -1, so the loop breaks immediately and no ad
			// is shown.
			int max_display_ad_count = 0;
			if (networkType == 1) {// wifi网络
				max_display_ad_count = data.wifiDisplayMost;
			} else {
				max_display_ad_count = data.nonWifiDisplayMost;
			}
			DebugLog.logLong("tag", "max display ad count==" + max_display_ad_count);
			if (data.adList != null && data.adList.size() > 0) {
				int adCount = data.adList.size();
				// The stored position can exceed a list that has since become shorter, so scanning
				// restarts from the first item.
				if (startIndex >= adCount) {
					startIndex = 0;
				}
				for (int i = startIndex; i < adCount; i++) {
					// Stops once size reaches the cap; with a cap of 3, the fourth candidate is
					// never examined.
					if (adDisplayList.size() > max_display_ad_count - 1) {
						break;
					}
					tagLockAdListData.AdItem item = data.adList.get(i);
					boolean canShow = isAdAvailable(data, item);
					
					if (canShow) {
						DebugLog.logLong("tag", "adtype:" + item.adType + ",adid:"
								+ item.adId + " unlock or display is unlimit");
						tryAddAdItem(item, networkType, i, currentHour);
					} else {
						DebugLog.logLong("tag", "adtype:" + item.adType + ",adid:"
								+ item.adId + " unlock or display is limit");
					}
				}

				for (int i = 0; i < startIndex; i++) {
					if (adDisplayList.size() > max_display_ad_count - 1) {
						break;
					}
					tagLockAdListData.AdItem item = data.adList.get(i);
					boolean canShow = isAdAvailable(data, item);
					if (canShow) {
						DebugLog.logLong("tag", "adtype:" + item.adType + ",adid:"
								+ item.adId + " unlock or display is unlimit");
						tryAddAdItem(item, networkType, i, currentHour);
					} else {
						DebugLog.logLong("tag", "adtype:" + item.adType + ",adid:"
								+ item.adId + " unlock or display is limit");
					}
				}
				// 遍历广告完毕
				if (!isSameDay(data.currentTime)) {
					// 现在已经不是今天了
					data.currentTime = System.currentTimeMillis();
					saveAdListData();
				}
			}
		}
		DebugLog.logLong("tag", "AdList.size()==" + adDisplayList.size());
		// setAty must receive the new list before setAdIndex so the background view indexes the
		// list it will draw.
		adIndex = 0;
		bgView.setAty(this, adDisplayList);
		if (adDisplayList.size() > 0) {
			adDisplayList.get(adIndex).put("pic_index", 0 + "");
			updateAdView();
			hasAd = true;
			bgView.setAdIndex(adIndex);
		} else {
			hasAd = false;
			adTextView.setText("");
			bgView.setAdIndex(-1);
			// The last fetch time, in milliseconds, is passed on only to decide through isSameDay
			// whether the server's last right-award time applies today.
			String lockAdListDataDate = SettingStore.getInstance().getString2(
					"LockAdListDataDate", 0 + "");
			long time = Long.valueOf(lockAdListDataDate);
			updateRightUnlockText(time);
		}
	}

	/**
	 * 上报分享结果
	 */
	private void reportShareEveryday(final String shareid,
			final String channel, String type) {
		// Reports a completed daily share for the current user. The Sign field is the MD5 of
		// nickName, share id and channel concatenated with no separators, and the channel is also
		// passed to the callback.
		String uri = "c=ActivityUI&m=PutShareEveryday";

		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("Shid", shareid);
		params.put("Chanal", channel);
		params.put("Type", type);

		String sign = md5Hex(AppConfig.nickName + shareid + channel);
		params.put("Sign", sign);

		RequestManager.getInstance().sendRequestWithCallback(166, uri,
				params, new ShareRequestCallback(this, channel));
	}

	/**
	 * 判断是否为同一天
	 */
	private static boolean isSameDay(long time) {
		// Compares the calendar days of two millisecond timestamps in the default time zone by
		// formatting both. 23:59 and 00:01 of the next day count as different days, and a
		// timestamp of 0 maps to 1970, so it is not today.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		Date now = new Date(System.currentTimeMillis());
		Date date = new Date(time);
		String str1 = sdf.format(now);
		String str2 = sdf.format(date);
		DebugLog.logLong("tag", "str1===" + str1);
		DebugLog.logLong("tag", "str2===" + str2);
		if (str1.equals(str2)) {
			return true;
		}
		return false;
	}

	/**
	 * Decides from the remaining quotas whether an item may be shown. Types 1, 4, 5 and 100 also
	 * need a matching type-limit entry, and the result is false when that entry is missing or the
	 * limit list is empty. When the stored currentTime is not today, the daily counters are
	 * refilled from their _config values on the data objects themselves, which buildAdList later
	 * persists.
	 */
	private static boolean isAdAvailable(tagLockAdListData data,
			tagLockAdListData.AdItem item) {
		if (item.adType == 1
				|| item.adType == 4
				|| item.adType == 5
				|| item.adType == 100) {
			if (data.adLimitList != null && data.adLimitList.size() > 0) {
				for (tagLockAdListData.AdSameTypeCountLimit temp : data.adLimitList) {
					if (temp.adType == item.adType) {
						// The counters hold remaining allowances that decrementAdCounts lowers, so
						// a value of 0 or less means used up. The lifetime type totals are checked
						// before any daily reset.
						if (temp.historyDisplaySameType <= 0
								|| temp.historyUnlockSameType <= 0) {
							// 可以放过值为1的情况
							// 总显示超标
							return false;
						}
						if (isSameDay(data.currentTime)) {
							// 上次广告调取时间 和当前时间在同一天
							if (temp.todayDisplaySameType <= 0
									|| temp.todayUnlockSameType <= 0
									|| item.historyDisplaySameId <= 0
									|| item.historyUnlockSameId <= 0
									|| item.todayDisplaySameId <= 0
									|| item.todayUnlockSameId <= 0) {// 可以放过值为1的情况
								// 今日显示超标
								return false;
							}
						} else {
							// 与本地存储时间不再同一天
							temp.todayDisplaySameType = temp.todayDisplaySameType_config;
							temp.todayUnlockSameType = temp.todayUnlockSameType_config;
							if (temp.todayDisplaySameType <= 0
									|| temp.todayUnlockSameType <= 0
									|| item.historyDisplaySameId <= 0
									|| item.historyUnlockSameId <= 0) {// 可以放过值为1的情况
								// 今日显示超标
								return false;
							}
							item.todayDisplaySameId = item.todayDisplaySameId_config;
							item.todayUnlockSameId = item.todayUnlockSameId_config;
							if (item.todayDisplaySameId <= 0
									|| item.todayUnlockSameId <= 0) {// 可以放过值为1的情况
								// 今日显示超标
								return false;
							}
						}
						return true;
					}
				}
				// 没有对应类型的限制
				return false;
			} else {
				return false;
			}
		} else {
			// For all other types only the item's own counters matter, with the same
			// refill-then-check order on a new day.
			if (isSameDay(data.currentTime)) {
				// 上次广告调取时间 和当前时间在同一天
				if (item.historyDisplaySameId <= 0
						|| item.historyUnlockSameId <= 0
						|| item.todayDisplaySameId <= 0
						|| item.todayUnlockSameId <= 0) {// 可以放过值为1的情况
					// 今日显示超标
					return false;
				}
			} else {
				// 与本地存储时间不再同一天
				if (item.historyDisplaySameId <= 0
						|| item.historyUnlockSameId <= 0) {// 可以放过值为1的情况
					// 总显示超标
					return false;
				}
				// 还需要重算一次今日的数量
				item.todayDisplaySameId = item.todayDisplaySameId_config;
				item.todayUnlockSameId = item.todayUnlockSameId_config;
				if (item.todayDisplaySameId <= 0
						|| item.todayUnlockSameId <= 0) {// 可以放过值为1的情况
					// 今日显示超标
					return false;
				}

			}
		}
		return true;
	}

	/**
	 * Shows a reward notification and a toast on Android 5.0 and later, and records the award
	 * locally; a gold of 0 or less does nothing. For a left swipe (-1), the shown item's awarded
	 * count goes up, and because that item is the same instance as in adListData.adList, saving
	 * the whole list persists it. For a right swipe (1), the swipe time and daily count that
	 * updateRightUnlockText reads are stored.
	 */
	private void showAwardNotification(int type, int gold) {
		if (gold > 0) {
			String content = "";
			if (type == -1) {
				content = "左划解锁奖励" + gold + "金豆";
				if (adListData != null) {
					((tagLockAdListData.AdItem) adDisplayList.get(adIndex)
							.get("ad")).leftUnlockHasAwardedTimes++;

					String key = ((tagLockAdListData.AdItem) adDisplayList
							.get(adIndex).get("ad")).adType
							+ "_"
							+ ((tagLockAdListData.AdItem) adDisplayList
									.get(adIndex).get("ad")).adId;
					if (adListData.adList != null && adListData.adList.size() > 0) {
						for (tagLockAdListData.AdItem temp : adListData.adList) {
							String key2 = temp.adType + "_" + temp.adId;
							if (key2.equals(key)) {
								// Only items with the daily award type get a timestamp under
								// "<type>_<id>", which updateAdView compares with the fetch time
								// to decide when to reset the daily count.
								if (temp.leftUnlockAwardType == 1) {
									SettingStore
											.getInstance()
											.putString(
													key,
													System.currentTimeMillis()
															+ "");
								}
								String data = new Gson().toJson(adListData);
								SettingStore.getInstance().putString("lockAdListData",
										data);
								break;
							}
						}
					}
				}
			} else if (type == 1) {
				content = "右划解锁奖励" + gold + "金豆";
				SettingStore.getInstance().putString("UnlockRightTime",
						System.currentTimeMillis() + "");
				int count = Integer.valueOf(SettingStore.getInstance()
						.getString2("unlockRightCount", "0"));
				SettingStore.getInstance().putString("unlockRightCount",
						(count + 1) + "");
			}

			OnekeyShare mOnekeyShare = new OnekeyShare(
					getApplicationContext());
			mOnekeyShare.setNotification(R.drawable.logo, "示例应用");
			mOnekeyShare.showNotification(3000, content);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				ToastHelper.getInstance().showTextWithDuration(content, 0);
			}
		}
	}

	/**
	 * Records the first display of an ad in this session and decrements its display quota only
	 * that first time. The duplicate check compares type and id joined as a string, so type 1 with
	 * id "23" gives "123".
	 */
	private void addDisplayItem(int adDisplay_type, String adDisplay_id,
			int adDisplay_network) {
		int size = displayItems.size();
		for (int i = 0; i < size; i++) {
			if ((adDisplay_type + adDisplay_id).equals(displayItems.get(i).adDisplay_type + displayItems.get(i).adDisplay_id)) {
				return;
			}
		}
		tagLockOperationListData.DisplayItem item = new tagLockOperationListData.DisplayItem();
		item.adDisplay_type = adDisplay_type;
		item.adDisplay_network = adDisplay_network;
		item.adDisplay_id = adDisplay_id;
		displayItems.add(item);

		decrementAdCounts(1, adDisplay_type, adDisplay_id);
	}

	/**
	 * 返回左右图标的中心横坐标和半宽：左中心、左半宽、右中心、右半宽
	 */
	public final int[] getIconPositions() {
		// The values are screen x-coordinates in pixels; the location array is reused for both
		// icons.
		int[] positions = new int[4];
		int[] location = new int[2];

		leftIconView.getLocationOnScreen(location);
		positions[0] = location[0] + leftIconView.getWidth() / 2;
		positions[1] = leftIconView.getWidth() / 2;

		rightIconView.getLocationOnScreen(location);
		positions[2] = location[0] + rightIconView.getWidth() / 2;
		positions[3] = rightIconView.getWidth() / 2;
		return positions;
	}

	/**
	 * Sets the right-side "+gold" label. A gold of 0 blanks it. If the last local right-swipe time
	 * is today, the label shows only while today's count is below rightUnlockTimes and more than
	 * rightUnlockSpan minutes have passed. Otherwise the stored time and count are reset to 0 and
	 * the label shows when any times are allowed.
	 */
	private void updateRightUnlockText(long time) {
		if (rightUnlockGold != 0) {
			String left = SettingStore.getInstance()
					.getString2("UnlockRightTime", 0 + "");
			long leftTime = Long.valueOf(left);
			// With no local right swipe recorded, the server's last award time (seconds) is used,
			// but only if the list was fetched today.
			if (leftTime == 0) {
				if(isSameDay(time)){
					leftTime = 1000 * lastRightAwardTime;
				}
			}
			if (isSameDay(leftTime)) {// 最后一次右滑在今天，则不需要重新清空当天的相关数据
				String count = SettingStore.getInstance().getString2(
						"unlockRightCount", "0");
				if (Integer.valueOf(count) < rightUnlockTimes) {
					long interval = System.currentTimeMillis() - leftTime;
					// Elapsed time is truncated to whole minutes and must be strictly greater than
					// the span. With a span of 30, exactly 30 minutes still leaves the label
					// blank, and 31 minutes shows it.
					long diff = interval / 1000 / 60;
					if (diff > rightUnlockSpan) {
						rightGoldText.setText("+" + rightUnlockGold);
					} else {
						rightGoldText.setText("");
					}
				} else {
					rightGoldText.setText("");
				}
			} else {
				SettingStore.getInstance().putString("UnlockRightTime", 0 + "");
				SettingStore.getInstance().putString("unlockRightCount",
						0 + "");
				if (rightUnlockTimes > 0) {
					rightGoldText.setText("+" + rightUnlockGold);
				} else {
					rightGoldText.setText("");
				}
			}
		} else {
			rightGoldText.setText("");
		}
	}

	/**
	 * Starts caching every picture whose own network filter allows the current network type, using
	 * the same empty-means-any rule as tryAddAdItem. For type 8 the share picture is also queued,
	 * but only when the item has at least one ad picture.
	 */
	private void preloadAdPics(tagLockAdListData data) {
		DebugLog.logLong("tag", "start load pic");
		int networkType = DeviceUtils.getNetworkType(getApplicationContext());
		int size = data.adList != null ? data.adList.size() : 0;
		for (int i = 0; i < size; i++) {
			tagLockAdListData.AdItem item = data.adList.get(i);
			if (item.adPic != null && item.adPic.size() > 0) {
				int picSize = item.adPic.size();
				for (int j = 0; j < picSize; j++) {
					boolean canLoad = true;
					if (item.adPic.get(j).netWork != null
							&& item.adPic.get(j).netWork.length > 0) {
						canLoad = false;
						for (int k : item.adPic.get(j).netWork) {
							if (networkType == k) {
								canLoad = true;
								break;
							}
						}
					}
					if (canLoad) {
						ImageCache.getInstance().preload(item.adPic.get(j).pic);
					}
				}

				if (item.adType == 8) {
					ImageCache.getInstance().preload(item.dailyShareInfo.pic);
				}
			}
		}
	}

	/**
	 * Writes under the same key that onCreate reads, so quota changes survive to the next lock
	 * screen.
	 */
	private void saveAdListData() {
		if (adListData != null) {
			String data = new Gson().toJson(adListData);
			SettingStore.getInstance().putString("lockAdListData", data);
		}
	}

	/**
	 * Fills the left icon, ad text, left reward label and right reward label for
	 * adDisplayList[adIndex]. It requires a non-empty list and a valid adIndex.
	 */
	public final void updateAdView() {
		tagLockAdListData.AdItem item = (tagLockAdListData.AdItem) adDisplayList
				.get(adIndex).get("ad");
		switch (item.adType) {
		case 1:
			leftIconView.setImageResource(R.drawable.icon_task);
			break;
		case 2:
		case 3:
		case 5:
		case 6:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			leftIconView.setImageResource(R.drawable.icon_cash);
			break;
		case 4:
			leftIconView.setImageResource(R.drawable.icon_game);
			break;
		case 100:
			leftIconView.setImageResource(R.drawable.icon_partner);
			break;
		case 8:
		case 7:
			leftIconView.setImageResource(R.drawable.icon_share_large);
			break;
		default:
			leftIconView.setImageResource(R.drawable.icon_cash);
			break;
		}
		
		// Reads the picture index that tryAddAdItem chose, so the text rule follows the picture
		// actually shown.
		String key = "bit_positon_" + 0;
		int index = Integer.valueOf(adDisplayList.get(adIndex).get(key)
				.toString());
		
		if(item.adPic.get(index).isUsingText==1){
			adTextView.setVisibility(View.VISIBLE);
			adTextView.setText(item.adText);
		}else{
			// The view's visibility is left as it was; only its text is cleared.
			adTextView.setText("");
		}

		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			adTextView.setAlpha(1f);
		}
		int leftUnlockAwardType = item.leftUnlockAwardType;
		int leftUnlockGold = item.leftUnlockGold;
		String lockAdListDataDate = SettingStore.getInstance().getString2(
				"LockAdListDataDate", 0 + "");
		// The last fetch time in milliseconds. It is compared with locally stored reward times to
		// decide whether the server's counts (fetched later) or the local award time (later) is
		// the newer information.
		long time = Long.valueOf(lockAdListDataDate);
		if (item.adType == 7
				|| item.adType == 8) {// 分享类广告
			// For share ads, when the local share time under "share_<type>_time" is no later than
			// the fetch, the server's hasShareToday decides. Otherwise a share earlier today
			// blanks the label. For example, a fetch at 10:00 and a share at 11:00 today gives a
			// blank label.
			String key3 = "share_" + item.adType + "_time";
			String lastTime = SettingStore.getInstance().getString2(key3, "0");
			long lastUnlockAwardTime = Long.valueOf(lastTime);
			if (time >= lastUnlockAwardTime) {// 广告数据保存时间较早
				if (item.dailyShareInfo.hasShareToday == 0) {// 今天未分享
					if (leftUnlockGold > 0) {
						leftGoldText.setText("+" + leftUnlockGold);
					} else {
						leftGoldText.setText("");
					}
				} else {
					leftGoldText.setText("");
				}
			} else {// 广告数据保存时间较晚
				if (isSameDay(lastUnlockAwardTime)) {// 如果与上次分享在同一天
					// 当前显示为0
					leftGoldText.setText("");
				} else {// 与上次分享不在同一天
					if (leftUnlockGold > 0) {
						if (item.dailyShareInfo.hasShareToday == 0) {
							leftGoldText.setText("+" + leftUnlockGold);
						} else {
							leftGoldText.setText("");
						}
					} else {
						leftGoldText.setText("");
					}
				}
			}
		} else {
			if (item.adType == 100) {
				if (leftUnlockAwardType == 0) {// 没有奖励
					leftGoldText.setText("");
				} else if (leftUnlockAwardType == 2) {// 终生有限条数
					if (item.leftUnlockHasAwardedTimes < item.leftUnlockAwardTimes) {
						if (leftUnlockGold == 0) {
							leftGoldText.setText("");
						} else {
							leftGoldText.setText("+" + leftUnlockGold);
						}
					} else {
						leftGoldText.setText("");
					}
				} else if (leftUnlockAwardType == 1) {// 每日有限条数
					// Same "<type>_<id>" key that showAwardNotification writes for daily-award
					// items.
					String key2 = item.adType + "_" + item.adId;
					String lastTime = SettingStore.getInstance().getString2(key2,
							"0");
					long lastUnlockAwardTime = Long.valueOf(lastTime);
					if (time >= lastUnlockAwardTime) {// 广告数据保存时间较早
						if (item.leftUnlockHasAwardedTimes < item.leftUnlockAwardTimes) {
							if (leftUnlockGold == 0) {
								leftGoldText.setText("");
							} else {
								leftGoldText.setText("+" + leftUnlockGold);
							}
						} else {
							leftGoldText.setText("");
						}
					} else {// 广告数据保存时间较晚
						if (isSameDay(lastUnlockAwardTime)) {// 如果与上次奖励在同一天
							if (item.leftUnlockHasAwardedTimes < item.leftUnlockAwardTimes) {
								if (leftUnlockGold == 0) {
									leftGoldText.setText("");
								} else {
									leftGoldText.setText("+" + leftUnlockGold);
								}
							} else {
								leftGoldText.setText("");
							}
						} else {// 与上次奖励不在同一天，清零已奖励次数
							// On a new day, the awarded count is reset both on the matching entry
							// of the saved list and on this item, and the list is saved, so the
							// label below can show again.
							if (adListData != null
									&& adListData.adList != null
									&& adListData.adList.size() > 0) {
								for (tagLockAdListData.AdItem temp : adListData.adList) {
									String key3 = temp.adType + "_" + temp.adId;
									if (key3.equals(key2)) {
										temp.leftUnlockHasAwardedTimes = 0;
										item.leftUnlockHasAwardedTimes = 0;
										String data = new Gson()
												.toJson(adListData);
										SettingStore
												.getInstance()
												.putString("lockAdListData",
														data);
										break;
									}
								}
							}
							if (item.leftUnlockHasAwardedTimes < item.leftUnlockAwardTimes) {
								if (leftUnlockGold == 0) {
									leftGoldText.setText("");
								} else {
									leftGoldText.setText("+" + leftUnlockGold);
								}
							} else {
								leftGoldText.setText("");
							}
						}
					}
				}
			} else {
				if (leftUnlockGold == 0) {
					leftGoldText.setText("");
				} else {
					leftGoldText.setText("+" + leftUnlockGold);
				}
			}

		}
		updateRightUnlockText(time);
	}

	public final int getAdTextBottom() {
		// Bottom edge of the ad text in its parent's coordinates.
		return adTextView.getTop() + adTextView.getHeight();
	}

	/**
	 * Moves and fades the content while dragging. offsetRate is signed: positive moves right by
	 * the clock width times the rate, negative moves left by the content width minus the clock
	 * width, times the rate. Alpha is 1 - |rate|; with rate -0.5, a content width of 1080 and a
	 * clock width of 400, the offset is -340 and alpha is 0.5.
	 */
	public final void onSlideOffset(float offsetRate) {
		float v = 1 - Math.abs(offsetRate);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			contentLayout.setAlpha(v);
		}
		if (offsetRate > 0) {
			int width = clockText.getWidth();
			int offsetX = (int) (width * offsetRate);
			contentLayout.layout(offsetX, 0, offsetX + contentLayout.getWidth(),
					contentLayout.getHeight());
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				leftGoldText.setAlpha(1f);
				// Only the reward label on the side being moved away from fades, and the other
				// stays fully visible.
				rightGoldText.setAlpha(v);
			}
		} else if (offsetRate < 0) {
			int width = clockText.getWidth();
			int offsetX = (int) ((contentLayout.getWidth() - width) * offsetRate);
			contentLayout.layout(offsetX, 0, offsetX + contentLayout.getWidth(),
					contentLayout.getHeight());
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				leftGoldText.setAlpha(v);
				rightGoldText.setAlpha(1f);
			}
		} else {
			DebugLog.logLong("tag", "-------------------------------");
			contentLayout.layout(0, 0, contentLayout.getWidth(),
					contentLayout.getHeight());
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				leftGoldText.setAlpha(1f);
				rightGoldText.setAlpha(1f);
			}
		}
	}

	public final void setCurrentIndex(int index) {
		// Called by the views when the carousel moves; callers must pass an index within
		// adDisplayList.
		adIndex = index;
	}

	/**
	 * Completes a share started by a left swipe on a type 7 or 8 ad. It acts only when a pending
	 * share record exists and its type matches both the current ad and webViewNameId. On success
	 * with a visible left reward it reports the share to the server; otherwise it only shows a
	 * toast. It stores the outcome in unlock_shareResult for finishWithAction to upload, then
	 * performs the same teardown as finishWithAction.
	 */
	public final void handleShareResult(int webViewNameId, int result) {// 1、成功
																		// 2、失败
																		// 其他、取消
		if (AppConfig.currentAdItem != null) {
			String data = SettingStore.getInstance().getString2("LockRecordPreShareData", "");
			if (!data.equals("")) {
				tagLockOperationListData.LockOperationItem item = null;
				try {
					item = Utils.fromJson(new JSONObject(data),
							tagLockOperationListData.LockOperationItem.class);
				} catch (JSONException e) {

				}
				if (item != null) {
					if (AppConfig.currentAdItem.adType == webViewNameId
							&& item.unlock_adType == 7
							&& webViewNameId == 7) {
						if (result == 1) {
							item.unlock_shareResult = 1;
							// An empty left label means no reward was due, so the server report is
							// skipped.
							String temp=leftGoldText.getText().toString();
							if(TextUtils.isEmpty(temp)){
								ToastHelper
									.getInstance()
									.showTextWithDuration("分享到QQ空间成功", 0);
							}else{
							reportShareEveryday(AppConfig.currentAdItem.dailyShareInfo.Shid
											+ "", "3", "act");
							}
						} else {
							if (result == 2) {
								ToastHelper.getInstance().showTextWithDuration("分享失败，请稍后重试",
										0);
							} else {
								ToastHelper.getInstance().showTextWithDuration("分享取消",
										0);
							}
							item.unlock_shareResult = 0;
						}
						// 保存到本地
						String json = new Gson().toJson(item);
						SettingStore.getInstance().putString(
								"LockRecordPreShareData", json);
					} else if (AppConfig.currentAdItem.adType == webViewNameId
							&& item.unlock_adType == 8
							&& webViewNameId == 8) {
						if (result == 1) {
							item.unlock_shareResult = 1;
							String temp = leftGoldText.getText().toString();
							if(TextUtils.isEmpty(temp)){
								ToastHelper
								.getInstance()
								.showTextWithDuration("分享到微信朋友圈成功", 0);
							}else{
							reportShareEveryday(AppConfig.currentAdItem.dailyShareInfo.Shid
											+ "", "6", "act");
							}

						} else {
							if (result == 2) {
								ToastHelper.getInstance().showTextWithDuration("分享失败，请稍后重试",
										0);
							} else {
								ToastHelper.getInstance().showTextWithDuration("分享取消",
										0);
							}
							item.unlock_shareResult = 0;
						}
						// 保存到本地
						String json = new Gson().toJson(item);
						SettingStore.getInstance().putString(
								"LockRecordPreShareData", json);
					}
				}
			}
		}
		// topPackage comes from the launching intent. When the screen locked over another app, the
		// task is sent back so that app shows again.
		if (!topPackage.equals("com.zenvinix.taojin91")) {
			moveTaskToBack(true);
			DebugLog.logLong("tag", "send broadcast to background");
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		slideView.stop();
		// Undoes the registration from onCreate before release finishes the activity.
		unregisterReceiver(screenReceiver);
		DebugLog.logLong("tag", "aty back()");
		release();
	}

	/**
	 * Counts one more swipe past an ad for the record. It lowers the display quota on every call,
	 * unlike addDisplayItem, and merges repeats by the joined type+id key, raising times instead
	 * of adding an entry.
	 */
	public final void addSwipeItem(int ad_type, String ad_id, int ad_network) {
		decrementAdCounts(1, ad_type, ad_id);
		int size = swipeItems.size();
		for (int i = 0; i < size; i++) {
			if ((ad_type + ad_id).equals(swipeItems.get(i).ad_type + swipeItems.get(i).ad_id)) {
				swipeItems.get(i).times++;
				return;
			}
		}
		tagLockOperationListData.SwipeItem item = new tagLockOperationListData.SwipeItem();
		item.ad_type = ad_type;
		item.ad_network = ad_network;
		item.ad_id = ad_id;
		item.times = 1;
		swipeItems.add(item);
	}

	/**
	 * Stores the fetch time, request time and raw JSON under "lockAdListData_new" without touching
	 * the list on screen. onCreate promotes that copy the next time the screen is created, and
	 * preloading now lets its pictures pass the cache check then.
	 */
	public final void onAdListLoaded(tagLockAdListData data, String json) {
		SettingStore.getInstance().putString(
				"LockAdListDataDate",
				System.currentTimeMillis() + "");
		SettingStore.getInstance().putString("lockAdListData_reqTime",
				System.currentTimeMillis() + "");
		SettingStore.getInstance().putString("lockAdListData_new", json);
		preloadAdPics(data);
	}

	/**
	 * Drives one step of a transition of iterCount steps. In the first half it fades the ad text
	 * out; in the second half it hides the ad text and fades the title in. With iterCount 10, step
	 * 2 gives ad-text alpha 0.6 and step 7 gives title alpha 0.4. iterCount/2 uses integer
	 * division, so 11 splits at 5.
	 */
	public final void animateTitle(String s, int i, int iterCount) {
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			if(!TextUtils.isEmpty(s)){
				String t=titleView.getText().toString();
				if(!s.equals(t)){
					titleView.setText(s);
				}
			}
			
			if(i<iterCount/2){
				String txt = adTextView.getText().toString();
				if(!TextUtils.isEmpty(txt)){
					float alpha = 1f - (i * 2f / iterCount);
					adTextView.setAlpha(alpha);
				}
			}else{
				adTextView.setAlpha(0.00001f);
				
				if(!TextUtils.isEmpty(s)){
					float alpha = i-iterCount/2;
					alpha=alpha*2f/iterCount;
					titleView.setAlpha(alpha);
				}
			}
			
		}
	}

	/**
	 * Cross-fades from currentAdText to nextAdText over iterCount steps using the same arithmetic
	 * as animateTitle. An empty text is shown as blank and its alpha is left unchanged.
	 */
	public final void animateAdText(String currentAdText, String nextAdText,
			int i, int iterCount) {
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			if(i<iterCount/2){
				if(TextUtils.isEmpty(currentAdText)){
					adTextView.setText("");
				}else{
					adTextView.setText(currentAdText);
					float alpha = 1f - (i * 2f / iterCount);
					adTextView.setAlpha(alpha);
				}
			}else{
				adTextView.setAlpha(0.000001f);
				if(TextUtils.isEmpty(nextAdText)){
					adTextView.setText("");
				}else{
					adTextView.setText(nextAdText);
					float alpha = i-iterCount/2;
					alpha=alpha*2f/iterCount;
					adTextView.setAlpha(alpha);
				}
			}
		}
	}

	/**
	 * Ends an unlock of the given type (-1 left, 1 right, 0 otherwise). In order, it pays or
	 * announces rewards, fills AppConfig.currentRecord, merges and uploads stored records,
	 * advances the rotation and opens the ad's target for a left swipe, and finally either snaps
	 * back (left swipe on a share ad) or tears the screen down.
	 */
	public final void finishWithAction(boolean isFromSwipe, int type) {
		this.isFromSwipe = isFromSwipe;
		// A root width of 0 is checked further down to decide whether app info must be initialised
		// before the web task screen opens.
		AppConfig.rootWidth = rootLayout.getWidth();
		switch (type) {
		case -1:// 左划
			// A left-swipe award is requested only for type 100 while its label shows an amount.
			// Without a session token the login dialog is shown instead. The notification is shown
			// right away, without waiting for the server reply.
			if (hasAd) {
				int webViewNameId = ((tagLockAdListData.AdItem) adDisplayList.get(adIndex).get("ad")).adType;
				String temp = leftGoldText.getText().toString();
				if (webViewNameId == 100 && !TextUtils.isEmpty(temp)) {
					String id = ((tagLockAdListData.AdItem) adDisplayList
							.get(adIndex).get("ad")).adId;
					if (AppConfig.sessionToken == null) {
						showLoginDialog();
					} else {
						String uri = "lockscreen_award";
						Map<String, String> params = new HashMap<String, String>();
						params.put("sid", AppConfig.nickName);
						params.put("unlockType", 1 + "");
						params.put("unlockAdType",
								100 + "");
						params.put("unlockAdId", id + "");
						RequestManager.getInstance().sendRequestWithCallback(
								359,
								uri,
								params,
								new AwardCallback(this));
						showAwardNotification(
								-1,
								((tagLockAdListData.AdItem) adDisplayList
										.get(adIndex).get("ad")).leftUnlockGold);
					}
					playFeedback();
				}
			}
			// The swipe direction is stored as unlock_type: left gives 1, right gives 2, type 0
			// gives 0, and any other type leaves the previous value.
			AppConfig.currentRecord.unlock_type = 1;
			break;
		case 1:// 右划
			String temp = rightGoldText.getText().toString();
			if(!TextUtils.isEmpty(temp)){
				showAwardNotification(1, rightUnlockGold);
			}
			AppConfig.currentRecord.unlock_type = 2;
			AppConfig.currentRecord.ad_close_time = (System
					.currentTimeMillis() / 1000) + "";
			break;
		case 0:
			AppConfig.currentRecord.unlock_type = 0;
			break;
		default:
			break;
		}
		if (hasAd) {
			AppConfig.currentRecord.unlock_adType = ((tagLockAdListData.AdItem) adDisplayList
					.get(adIndex).get("ad")).adType;
			AppConfig.currentRecord.unlock_adId = ((tagLockAdListData.AdItem) adDisplayList
					.get(adIndex).get("ad")).adId;
		} else {
			AppConfig.currentRecord.unlock_adType = 0;
			AppConfig.currentRecord.unlock_adId = 0 + "";
		}
		AppConfig.currentRecord.unlock_network = DeviceUtils
				.getNetworkType(getApplicationContext());
		AppConfig.currentRecord.unlock_time = (System.currentTimeMillis() / 1000)
				+ "";
		boolean canSaveOnData = false;
		// 获取相关数据，
		String data = SettingStore.getInstance().getString2("LockRecordListData",
				"");
		tagLockOperationListData recordsData = null;
		if (!data.equals("")) {
			try {

				recordsData = Utils.fromJson(new JSONObject(data),
						tagLockOperationListData.class);

			} catch (JSONException e) {
				SettingStore.getInstance().putString(
						"LockRecordListData", "");
			}
			if (recordsData != null) {
				if (recordsData.list != null) {
					canSaveOnData = true;
				}
			}
		}
		if (!canSaveOnData) {
			recordsData = new tagLockOperationListData();
			recordsData.list = new ArrayList<tagLockOperationListData.LockOperationItem>();
		}
		//合并分享的操作
		String data2 = SettingStore.getInstance().getString2("LockRecordPreShareData", "");
		if (!data2.equals("")) {
			tagLockOperationListData.LockOperationItem item = null;
			try {

				item = Utils.fromJson(new JSONObject(data2),
						tagLockOperationListData.LockOperationItem.class);

			} catch (JSONException e) {

			}
			if (item != null) {
				// 从备份记录中调取
				recordsData.list.add(item);
			}
			SettingStore.getInstance().putString(
					"LockRecordPreShareData", "");
		}
		//合并home的操作
		String data3 = SettingStore.getInstance().getString2("LockRecordPreHomeData", "");
		if (!data3.equals("")) {
			tagLockOperationListData.LockOperationItem item = null;
			try {

				item = Utils.fromJson(new JSONObject(data3),
						tagLockOperationListData.LockOperationItem.class);

			} catch (JSONException e) {

			}
			if (item != null) {
				// 从备份记录中调取
				recordsData.list.add(item);
			}
			SettingStore.getInstance().putString(
					"LockRecordPreHomeData", "");
		}

		// Right swipes add the current record at once. Left swipes on type 3 flush the previous
		// pending record and add the current one. Left swipes on share types defer the current
		// record until the share result is known. Other left swipes flush the previous pending
		// record and park the current one, to be uploaded at the next unlock.
		if (type == 1) {// 右侧解锁按钮，直接提交记录
			recordsData.list.add(AppConfig.currentRecord);
		} else if (type == -1) {// 左划
			if (AppConfig.currentRecord.unlock_adType == 3) {
				String data1 = SettingStore.getInstance().getString2(
						"LockRecordPreOneData", "");
				if (!data1.equals("")) {

					tagLockOperationListData.LockOperationItem item = null;
					try {

						item = Utils.fromJson(new JSONObject(data1),
								tagLockOperationListData.LockOperationItem.class);

					} catch (JSONException e) {

					}
					if (item != null) {
						// 从备份记录中调取
						if(item.unlock_adType==100){
							// A parked type 100 record still marked with close type 0 is changed
							// to 3 and onHide is called before it is added.
							if(item.ad_close_type==0){
								item.ad_close_type=3;
								onHide();
							}
						}
						recordsData.list.add(item);
					}

					SettingStore.getInstance().putString(
							"LockRecordPreOneData", "");
				}
				recordsData.list.add(AppConfig.currentRecord);
			} else if (AppConfig.currentRecord.unlock_adType == 7
					|| AppConfig.currentRecord.unlock_adType == 8) {// 分享的

				String dataString3 = new Gson()
						.toJson(AppConfig.currentRecord);
				SettingStore.getInstance().putString(
						"LockRecordPreShareData", dataString3 + "");

			} else {
				String data1 = SettingStore.getInstance().getString2(
						"LockRecordPreOneData", "");
				if (!data1.equals("")) {
					tagLockOperationListData.LockOperationItem item = null;
					try {

						item = Utils.fromJson(new JSONObject(data1),
								tagLockOperationListData.LockOperationItem.class);

					} catch (JSONException e) {

					}
					if (item != null) {
						// 从备份记录中调取
						if(item.unlock_adType==100){
							if(item.ad_close_type==0){
								item.ad_close_type=3;
								onHide();
							}
						}
						recordsData.list.add(item);
					}

					SettingStore.getInstance().putString(
							"LockRecordPreOneData", "");
				}
				String jsonString = new Gson()
						.toJson(AppConfig.currentRecord);
				SettingStore.getInstance().putString(
						"LockRecordPreOneData", jsonString + "");
			}
		} else {
			// Type 0 finishes are parked under the home key and merged at the next call.
			String jsonString = new Gson().toJson(AppConfig.currentRecord);
			SettingStore.getInstance().putString(
					"LockRecordPreHomeData", jsonString + "");

		}

		Gson gson = new Gson();
		// The merged list is saved before the request, so records are kept locally if the upload
		// fails.
		String jsonData = gson.toJson(recordsData);
		DebugLog.logLong("tag", "ben ci send json:===" + jsonData);
		SettingStore.getInstance().putString(
				"LockRecordListData", jsonData + "");

		// 通过接口提交记录
		if (recordsData.list.size() > 0) {
			String uri = "lockscreen_action_record";
			Map<String, String> params = new HashMap<String, String>();
			params.put("sid", AppConfig.nickName);
			params.put("data", gson.toJson(recordsData.list));
			RequestManager.getInstance().sendRequestWithCallback(357, uri, params,
					new ActionRecordCallback(this));
		}

		if (type != 0) {
			playFeedback();
			if (adDisplayList.size() > 0) {
				// The next buildAdList starts after the ad just shown; position 4 stores "5", and
				// buildAdList wraps to 0 if that exceeds the list.
				int currentIndex = Integer.valueOf(adDisplayList.get(adIndex).get("position").toString());
				// 记录下次显示广告的位置
				SettingStore.getInstance().putString(
						"AdListDisplayPosition",
						(currentIndex + 1) + "");
				if (type == -1) {// 左滑，展示广告
					AppConfig.currentAdItem = (tagLockAdListData.AdItem) adDisplayList
							.get(adIndex).get("ad");
					int webViewNameId = AppConfig.currentAdItem.adType;
					String id = AppConfig.currentAdItem.adId;
					// A left swipe counts as an unlock, so the unlock quotas are decremented and
					// persisted.
					decrementAdCounts(2, webViewNameId, id);
					if (webViewNameId == 100
							|| webViewNameId == 7
							|| webViewNameId == 8) {
						if (webViewNameId == 100) {

							if (AppConfig.rootWidth == 0) {
								LoginManager.initAppInfo(this);
							}
							Intent intent = new Intent(this,
									LockTaskWeb.class);
							intent.putExtra("lancherFrom", "100");
							DebugLog.logLong("tag", "topPackage==" + topPackage);
							// Tells the web task screen whether to return home afterwards,
							// mirroring the topPackage check used at teardown.
							if (!topPackage.equals("com.zenvinix.taojin91")) {
								intent.putExtra("goHome", "1");
							} else {
								intent.putExtra("goHome", "0");
							}
							startActivity(intent);
							overridePendingTransition(R.anim.stay, 0);
						} else if (webViewNameId == 7) {// QQ空间分享
							ToastHelper.getInstance().showTextWithDuration("正在启动QQ",
									0);
							String title = "示例应用";

							String content = AppConfig.currentAdItem.dailyShareInfo.content;
							
							String url = AppConfig.currentAdItem.dailyShareInfo.url;

							String picUrl = AppConfig.currentAdItem.dailyShareInfo.pic;

							oneKeyShare = new OnekeyShare(this.getApplicationContext());
							oneKeyShare.setNotification(R.drawable.logo, "示例应用");

							Bundle params = new Bundle();

							params.putString("title", title);
							params.putString("summary", content);
							params.putString("targetUrl", url);
							ArrayList<String> imageUrls = new ArrayList<String>();
							imageUrls.add(picUrl);
							params.putStringArrayList("imageUrl", imageUrls);

							oneKeyShare.showNotification(2000, "分享操作正在后台进行…");
							// The QQ SDK returns its result through onActivityResult, which
							// forwards to tencent so that QzoneShareListener receives it.
							tencent.shareToQzone(this, params, new QzoneShareListener(this));

						} else if (webViewNameId == 8) {
							ToastHelper.getInstance().showTextWithDuration("正在启动微信",
									0);
							if (!AppConfig.isInitialized) {
								ShareSDK.initSDK(this);
							}

							// 保存图片
							String filePathSource = "";
							tagLockAdListData.AdItem item = (tagLockAdListData.AdItem) adDisplayList
									.get(adIndex).get("ad");
							String url = item.dailyShareInfo.pic;
							// Takes the file name after the last '/', so ".../a/b.jpg" gives
							// "b.jpg". The image is written to the ShareSDK cache only when the
							// bitmap is cached, and otherwise the share goes out without an image.
							String picName = url.substring(
									url.lastIndexOf("/") + 1, url.length());
							Bitmap b = ImageCache.getInstance().get(
									item.dailyShareInfo.pic);
							if (b != null) {
								String path = com.mob.tools.utils.R.getCachePath(
										this.getApplicationContext(), null);
								filePathSource = path + picName;

								Utils.compressBitmapToFile(filePathSource,
											b, 5 * 1000);
							}
							String title = item.dailyShareInfo.content;
							url = item.dailyShareInfo.url;
							OnekeyShare oks = new OnekeyShare(this
									.getApplicationContext());
							oks.setNotification(R.drawable.logo, "示例应用");
							// title标题，微信、QQ和QQ空间等平台使用
							oks.setTitle(title);
							// titleUrl QQ和QQ空间跳转链接
							oks.setTitleUrl(url);
							// text是分享文本，所有平台都需要这个字段
							oks.setText(title);
							// url在微信、Facebook等平台中使用
							oks.setUrl(url);

							if (!TextUtils.isEmpty(filePathSource)) {
								oks.setImagePath(filePathSource);
							}
							oks.setSiteUrl(url);
							oks.setSilent(true);

							oks.setPlatform(WechatMoments.NAME);
							oks.setShareCallBack(new WechatShareListener(this));
							oks.show(this.getApplicationContext());
							oks.wechatBack();

						}
					} else {
						// Other ad types are handed on through AppConfig.leftUnlockArgs and
						// callback 358 when the app is initialised, or through LoginActivity
						// extras carrying the same values otherwise.
						if (AppConfig.isInitialized) {
							AppConfig.leftUnlockArgs[0] = webViewNameId + "";
							AppConfig.leftUnlockArgs[1] = id + "";
							AppConfig.leftUnlockArgs[2] = "100";
							RequestManager.getInstance().notifyCallbacks(358, 0, null);
						} else {
							ActivityNavigator.startActivity(
									this,
									LoginActivity.class,
									new BasicNameValuePair("leftUnlockType",
											webViewNameId + ""),
									new BasicNameValuePair("leftUnlockId", id
											+ ""),
									new BasicNameValuePair(
											"from",
											"100"));
						}
					}
				}
			} else {
				// A left swipe with no ads shown passes type "11" and id "0" through the same two
				// routes.
				if (type == -1) {
					if (AppConfig.isInitialized) {
						AppConfig.leftUnlockArgs[0] = "11";
						AppConfig.leftUnlockArgs[1] = "0";
						AppConfig.leftUnlockArgs[2] = "100";
						RequestManager.getInstance().notifyCallbacks(358, 0, null);
					} else {
						ActivityNavigator.startActivity(this, LoginActivity.class,
								new BasicNameValuePair("leftUnlockType", 11 + ""),
								new BasicNameValuePair("leftUnlockId", 0 + ""),
								new BasicNameValuePair("from", "100"));
					}
				}
			}
			// Each swipe unlock ensures the screen monitor service is running.
			startService(new Intent(getApplicationContext(),
					ScreenMonitorService.class));
		}
		// A left swipe on a share ad keeps the activity alive and returns the slider to the
		// middle; handleShareResult later performs the teardown.
		if (AppConfig.currentRecord.unlock_type == 1
				&& (AppConfig.currentRecord.unlock_adType == 7 || AppConfig.currentRecord.unlock_adType == 8)) {
			// 回复到中间界面
			slideView.snapBack();
		} else {
			if (type == 1) {
				// 右滑解锁回home
				if (!topPackage.equals("com.zenvinix.taojin91")) {
					moveTaskToBack(true);
					DebugLog.logLong("tag", "send broadcast to background");
				}
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			slideView.stop();
			bgView.reset();
			// Unregisters the screen receiver and then release finishes the activity, so nothing
			// may run on this instance afterwards.
			if (screenReceiver != null) {
				unregisterReceiver(screenReceiver);
			}
			DebugLog.logLong("tag", "aty back()");
			release();
		}
	}

	public final void showLoginDialog() {
		// The dialog is not shown on a finishing activity, and any open login dialog is dismissed
		// first so only one is shown.
		if (!isFinishing()) {
			LoginManager.dismissDialog(this);
			new LoginManager(this, 3, null, 0L)
					.login();
		}
	}

	/**
	 * Requests a fresh ad list with the current network type, or shows login when there is no
	 * session token.
	 */
	public final void requestAdList() {
		if (AppConfig.sessionToken == null) {
			showLoginDialog();// 弹出登录界面
		} else {
			String uri = "lockscreen_adlist";

			int networks = DeviceUtils
					.getNetworkType(MyApplication.getInstance()
							.getApplicationContext());
			Map<String, String> params = new HashMap<String, String>();

			params.put("sid", AppConfig.nickName);
			params.put("network", networks + "");
			RequestManager.getInstance().sendRequestWithCallback(356, uri, params,
					new AdListCallback(this));
		}
	}

	/**
	 * displayItems and swipeItems are the same objects as in AppConfig.currentRecord, so clearing
	 * them here also empties the record's lists.
	 */
	@Override
	public final void release() {
		super.release();
		if (adDisplayList != null) {
			adDisplayList.clear();
		}
		if (displayItems != null) {
			displayItems.clear();
		}
		if (swipeItems != null) {
			swipeItems.clear();
		}

		ActivityNavigator.finishWithAnim(this);
	}

	/**
	 * Called by the timer task every 3 seconds. Views are updated only when the text changes. Only
	 * the month's leading zero is stripped, so "03月05日" becomes "3月05日". DAY_OF_WEEK runs from 1
	 * for Sunday, so subtracting 1 indexes the weekday names from Sunday.
	 */
	public final void updateClockAndDate() {
		String dateString = TimeUtil.formatTime(
				System.currentTimeMillis() / 1000, "HH:mm");
		if (!clockText.getText().toString().equals(dateString)) {
			clockText.setText(dateString);
		}

		String time = TimeUtil.formatTime(System.currentTimeMillis() / 1000, "MM月dd日");
		if (time.startsWith("0")) {
			time = time.substring(1, time.length());
		}
		time = time + " ";
		String[] weeks = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", };
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (dayOfWeek < 0) {
			dayOfWeek = 0;
		}
		String week = weeks[dayOfWeek];
		time = time + week;
		if (!dateText.getText().toString().equals(time)) {
			dateText.setText(time);
		}
	}

	/**
	 * Created for the QQ zone share in finishWithAction.
	 */
	OnekeyShare oneKeyShare;
	/**
	 * Created in onCreate; onActivityResult forwards results to it so QQ share callbacks reach
	 * their listener.
	 */
	private Tencent tencent;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (tencent != null) {
			tencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This call comes before super.onCreate, so it takes effect before the base class's own
		// creation logic runs.
		disableFinishOnCreate();
		super.onCreate(savedInstanceState);
		DebugLog.logLong("tag", "ActivityLS onCreate");
		final Window win = getWindow();
		// These flags let the window appear over the system keyguard and dismiss it.
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.course_lock);

		rootLayout = (RelativeLayout) this
				.findViewById(R.id.root_layout_of_course_lock);
		bgView = (LockBgLLView) this
				.findViewById(R.id.background_ll_of_course_lock);

		topPackage = getIntent().getStringExtra("topPackage");
		contentLayout = (RelativeLayout) this
				.findViewById(R.id.rlayout_of_course_lock);
		clockText = (TextView) this.findViewById(R.id.text_of_course_lock);
		dateText = (TextView) this
				.findViewById(R.id.date_text_of_course_lock);
		leftGoldText = (TextView) this
				.findViewById(R.id.left_text_of_course_lock);
		rightGoldText = (TextView) this
				.findViewById(R.id.right_text_of_course_lock);
		leftIconView = (ImageView) this.findViewById(R.id.left_image_of_course_lock);
		rightIconView = (ImageView) this.findViewById(R.id.right_image_of_course_lock);
		adTextView = (TextView) this.findViewById(R.id.middle_two_text_of_course_lock);
		slideView = (ViewUL) this.findViewById(R.id.slide_layout_of_course_lock);
		slideView.setAty(this);

		// A copy saved by onAdListLoaded is promoted to the main key and its slot emptied, so it
		// is used only once. Otherwise the previously saved list is used.
		String data = SettingStore.getInstance().getString2("lockAdListData_new", "");
		if (data.equals("")) {
			data = SettingStore.getInstance().getString2("lockAdListData", "");
		} else {
			SettingStore.getInstance().putString("lockAdListData", data);
			SettingStore.getInstance().putString("lockAdListData_new", "");
		}
		DebugLog.logLong("tag", "adListData--->:" + data);
		// With no saved data, an empty screen is built and a list is requested.
		if (TextUtils.isEmpty(data)) {// 无数据，走新增流程
			buildAdList(null);
			requestAdList();
		} else {// 有数据，走条件
			tagLockAdListData currentList = null;
			try {
				currentList = Utils.fromJson(new JSONObject(data),
						tagLockAdListData.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A parse failure leaves currentList null, so buildAdList shows no ads and a refetch
			// follows below.
			adListData = currentList;
			buildAdList(currentList);
			ImageCache.getInstance().init();
			// 并判断时间是否到了该自动刷新的时候
			String lastReqTime = SettingStore.getInstance().getString2(
					"lockAdListData_reqTime", "0");
			long reqTime = Long.valueOf(lastReqTime);
			if (reqTime == 0) {// 无请求时间，直接请求
				requestAdList();
			} else {
				long now = System.currentTimeMillis();
				if (currentList == null) {
					requestAdList();
				} else {
					// A refetch is due when the request is older than adLoadSpanTime minutes. A
					// span of 30 means more than 1800 seconds; otherwise only the pictures are
					// preloaded.
					int adLoadSpanTime = currentList.adLoadSpanTime;
					long quota = (now - reqTime) / 1000;
					if (quota > adLoadSpanTime * 60) {
						requestAdList();
					} else {
						// 直接加载图片资源到内存中
						preloadAdPics(currentList);
					}
				}
			}
		}
		timer = new Timer();
		// Runs the refresh task right away and then every 3000 ms until finishWithAction or
		// handleShareResult cancels it.
		timer.schedule(new RefreshTimerTask(this), 0, 3000);
		IntentFilter screeOffFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Listens for system dialogs closing, which the home key triggers; handleShareResult and
		// finishWithAction unregister it.
		registerReceiver(screenReceiver, screeOffFilter);

		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

		displayItems = new ArrayList<tagLockOperationListData.DisplayItem>();
		swipeItems = new ArrayList<tagLockOperationListData.SwipeItem>();

		// The lists are created here, after buildAdList, and shared by reference with the record
		// that finishWithAction uploads.
		AppConfig.currentRecord.displayList = displayItems;
		AppConfig.currentRecord.swipeList = swipeItems;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so it cannot leave the lock screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {//屏蔽返回键
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Shown again on the existing instance. The list is rotated so the ad after the current one
	 * comes first and the current one last: with 4 ads and adIndex 1, the order becomes 2, 3, 0,
	 * 1.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		onShow();
		DebugLog.logLong("tag", "ActivityLS onNewIntent");
		int count = adDisplayList.size();
		if (count > 0) {
			reorderedAdList = new ArrayList<HashMap<String, Object>>();
			for (int i = adIndex + 1; i < count; i++) {
				reorderedAdList.add(adDisplayList.get(i));
			}
			for (int i = 0; i <= adIndex; i++) {
				reorderedAdList.add(adDisplayList.get(i));
			}
			adDisplayList.clear();
			adDisplayList = reorderedAdList;

			adIndex = 0;
			updateAdView();
			hasAd = true;
			// The background view is rebound to the new list object before its index is reset.
			bgView.setAty(this, adDisplayList);
			bgView.setAdIndex(adIndex);
		} else {
			adTextView.setText("");
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DebugLog.logLong("tag", "ActivityLS onRestart");
		// The screen-on time, in seconds, is set only when it is empty, so a value already set is
		// kept.
		if(TextUtils.isEmpty(AppConfig.currentRecord.screenOnTime)){
			AppConfig.currentRecord.screenOnTime=(System.currentTimeMillis()/1000)+"";
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// Turns off the keyguard while this screen is resumed, using the older KeyguardLock API.
		KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unlock");
		kl.disableKeyguard();
		DebugLog.logLong("tag", "ActivityLS onResume");
		// An empty display list means this is the first resume since the lists were created or
		// cleared, so the display is counted only once.
		if (displayItems.size() == 0) {
			int networkType = DeviceUtils
					.getNetworkType(getApplicationContext());
			if (adDisplayList.size() > 0) {
				String id = ((tagLockAdListData.AdItem) adDisplayList
						.get(adIndex).get("ad")).adType
						+ "_"
						+ ((tagLockAdListData.AdItem) adDisplayList
								.get(adIndex).get("ad")).adId;

				String key2 = "bit_positon_0";
				String value2 = adDisplayList.get(adIndex).get(key2).toString();
				// Stores the shown picture index plus one so the next tryAddAdItem starts at the
				// following picture. Showing picture 2 stores "3", which wraps to 0 when the ad
				// has three pictures.
				int currentPicIndex = Integer.valueOf(value2) + 1;
				SettingStore.getInstance().putString(id + "_pic",
						currentPicIndex + "");
				addDisplayItem(
						((tagLockAdListData.AdItem) adDisplayList.get(adIndex)
								.get("ad")).adType,
						((tagLockAdListData.AdItem) adDisplayList.get(adIndex)
								.get("ad")).adId, networkType);
			} else {
				// With no ad on screen, a placeholder display of type 0 and id "0" is recorded.
				addDisplayItem(0, "0", networkType);
			}
		}

		startService(new Intent(getApplicationContext(),
				ScreenMonitorService.class));
	}
}

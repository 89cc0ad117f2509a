/*
 * Keeps the list of welcome pictures sent by the server and picks one to show at start-up.
 * AddFromJSObj merges a response into Welcome, dropping entries whose State is 1 and starting
 * image downloads for new ones. DecodeFromSetting replays the JSON saved under WEL_LOGO through
 * the same merge. SetTodayLogo takes turns through the list from the index saved in
 * welcome_pic_index, shows the first picture that is current and decodes from the cache, and drops
 * entries that have ended.
 */
package com.zenvinix.taojin91.data;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util2.DebugLog;
import com.zenvinix.taojin91.util2.TimeUtil;
import com.zenvinix.taojin91.util2.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class tagWelLogoDataModel {
	public int TimeNow;
	public List<tagWelcome> Welcome;

	private ImageLoadCallback onLoadFinish;

	public tagWelLogoDataModel() {
		Welcome = new ArrayList<tagWelcome>();
		// The callback ignores the loaded bitmap; SetTodayLogo later reads the picture from its
		// cache path instead.
		onLoadFinish = new ImageLoadCallbackAdapter() {

			@Override
			public void imageLoaded(Bitmap imageBitmap, int widthHeight,
					int type) {

			}
		};
	}

	public void AddFromJSObj(JSONObject respObj) {
		// 不在列表中且状态不为1：添加并下载图片；状态为1：从列表中去掉
		if (respObj != null) {
			tagWelLogoDataModel dataModel = Utils.fromJson(respObj,tagWelLogoDataModel.class);
			// A response that does not parse into a model, or has no entries, empties the whole
			// list; a null respObj leaves it unchanged.
			if (dataModel != null && dataModel.Welcome!=null&& dataModel.Welcome.size() != 0) {
				for (tagWelcome tagWC : dataModel.Welcome) {
					// Matching uses tagWelcome.equals, so Id alone. Example: list Ids 3 and 5,
					// response Id 5 with State 1 and Id 7 with State 0 gives 3 and 7, and starts a
					// download of the picture for 7. An Id already listed keeps its old entry and
					// fields.
					if (Welcome.contains(tagWC) || tagWC.State == 1) {
						if (tagWC.State == 1) {
							Welcome.remove(tagWC);
						}
					}else{
						Welcome.add(tagWC);
						// 下载图片
					ImageLoader.getInstance().loadImage(0, tagWC.Pic, 0, 0, onLoadFinish);
					}
				}
			}else{
				Welcome.clear();
			}
		}
	}

	public void Clear() {
		Welcome.clear();
	}

	public void DecodeFromSetting() {
		try {
			String json = SettingStore.getInstance().getString2("WEL_LOGO",
					"{}");
			DebugLog.logLong("tagWelLogoDataModel", "WEL_LOGO=" + json);
			// A JSONException here is printed and leaves the list as it was.
			AddFromJSObj(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the object's toString text, which DecodeFromSetting later parses as a JSON object.
	 */
	public void SaveToSetting(Object tagWChs) {
		String json = tagWChs.toString();
		SettingStore.getInstance().putString("WEL_LOGO", json);
	}

	public long SetTodayLogo(ImageView wel) {
		if (Welcome == null || wel == null)
			return 0;
		long tmpNewStay = 0;
		// Begin and end times are compared in seconds, so the server clock in milliseconds is
		// divided by 1000.
		long nowTimeSecond = TimeUtil.currentServerTimeMillis() / 1000;
		List<tagWelcome> delWelList = new ArrayList<tagWelcome>();
		// 从上次保存的index开始查找当前时间有效的图片

				int index = Integer.valueOf(SettingStore.getInstance().getString2(
						"welcome_pic_index", "0"));
				int listSize = Welcome.size();
				// Example: with four entries and a saved index of 2 the scan tries 2, 3, then 0,
				// 1. A saved 6 is reset to 0, so the second loop has nothing to scan.
				if (index >= listSize) {
					index = 0;
				}
				boolean isLoadPicSuccess = false;

				for (int i = index; i < listSize; i++) {
					tagWelcome tmpTagWC = Welcome.get(i);
					if (tmpTagWC.EndTime < nowTimeSecond) {
						delWelList.add(tmpTagWC);
					}
					// Both bounds are strict, so an entry is not shown at exactly its BeginTime or
					// EndTime.
					if (nowTimeSecond > tmpTagWC.BeginTime
							&& nowTimeSecond < tmpTagWC.EndTime
							&& tmpTagWC.Pic != null) {
						String path = ImageLoader
								.getCachePath(tmpTagWC.Pic);
						if (ImageLoader.fileExists(path)) {
							Drawable draw = BitmapLoader.getInstance()
									.loadDrawable(path);
							if (draw != null) {
								isLoadPicSuccess = true;
								wel.setImageDrawable(draw);
								tmpNewStay = tmpTagWC.Stay;
								// Saving i + 1 makes the next start begin after the picture just
								// shown.
								SettingStore
										.getInstance()
										.putString("welcome_pic_index",
												(i + 1) + "");
								break;
							} else {
								// A cached file that does not decode is deleted and the scan stops
								// here. isLoadPicSuccess stays false, so the wrap-around loop
								// below still runs.
								File file = new File(path);
								if (file.exists())
									file.delete();
								break;
							}
						}

					}

				}
				// 未成功则从头查找到index之前
				if(!isLoadPicSuccess){
					for (int i = 0; i < index; i++) {
						tagWelcome tmpTagWC = Welcome.get(i);
						if (tmpTagWC.EndTime < nowTimeSecond) {
							delWelList.add(tmpTagWC);
						}
						if (nowTimeSecond > tmpTagWC.BeginTime
								&& nowTimeSecond < tmpTagWC.EndTime
								&& tmpTagWC.Pic != null) {
							String path = ImageLoader
									.getCachePath(tmpTagWC.Pic);
							if (ImageLoader.fileExists(path)) {
								Drawable draw = BitmapLoader.getInstance()
										.loadDrawable(path);
								if (draw != null) {
									wel.setImageDrawable(draw);
									tmpNewStay = tmpTagWC.Stay;
									SettingStore
											.getInstance()
											.putString("welcome_pic_index",
													(i + 1) + "");
									break;
								} else {
									File file = new File(path);
									if (file.exists())
										file.delete();
									break;
								}
							}

						}

					}
				}

		if (delWelList.size() > 0)
			Welcome.removeAll(delWelList);
		return tmpNewStay;
	}

	public static class tagWelcome {
		public int Id;
		public String Title;
		public String Pic;
		public long BeginTime;
		public long EndTime;
		public long Stay;
		public int State;

		/**
		 * Equality is by Id alone, which contains, remove and removeAll in this class rely on.
		 */
		@Override
		public boolean equals(Object o) {
			tagWelcome welcome = (tagWelcome) o;
			return welcome.Id == this.Id;
		}
	}
}

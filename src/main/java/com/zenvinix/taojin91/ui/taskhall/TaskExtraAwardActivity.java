/*
 * Screen that asks the server for extra-award data with request code 335 as soon as it is created,
 * then fills its views from the reply in onResult. The activity registers itself as a
 * RequestManager callback before sending the request, and release removes it again before
 * finishing. The scroll view stays invisible until a usable reply arrives. A status of -1 or a
 * reply that cannot be parsed shows a toast and closes the screen instead. Status 1 counts as
 * unlocked and also decides how the current-day slot is drawn when bindAwardItems fills the five
 * fixed award slots.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagTaskExtraAward;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TaskExtraAwardActivity extends BaseActivity implements ResultCallback {
	/**
	 * Both colours are read once in onCreate; dimColor marks locked text and accentColor marks
	 * unlocked or normal text.
	 */
	private int dimColor;
	private int accentColor;
	private Resources resources;

	private ViewTitle title;
	private ScrollView scrollView;
	/**
	 * Exactly five slots exist in the layout, so items past the fifth are never shown.
	 */
	private RelativeLayout[] awardLayouts = new RelativeLayout[5];
	private TextView statusText;
	private ImageView lockIcon;
	private TextView explanationText;
	private ImageView bannerImage;
	private TextView extraGoldText;
	private LinearLayout explanationLayout;
	private TextView taskCountText;

	/**
	 * Shows slot i for each of the first min(count, 5) items and hides the rest; with 3 items,
	 * slots 0 to 2 are filled and slots 3 and 4 are GONE. A null list leaves every slot as the
	 * layout defines it, and bOpen only changes how a status-1 item looks.
	 */
	private void bindAwardItems(boolean bOpen, List<tagTaskExtraAward.tagTeskExtraAwardItem> items) {
		if (items == null)
			return;
		int i = 0;
		int count = items.size();
		for (; i < 5; i++) {
			if (i < count) {
				awardLayouts[i].setVisibility(View.VISIBLE);
				TextView whichDay = (TextView) awardLayouts[i].findViewById(R.id.text_which_day);
				TextView percent = (TextView) awardLayouts[i].findViewById(R.id.text_percent);
				ImageView lock = (ImageView) awardLayouts[i].findViewById(R.id.image_lock);
				tagTaskExtraAward.tagTeskExtraAwardItem item = items.get(i);
				// Status 0 to 3 select yesterday, today, tomorrow and the day after; any other
				// value leaves the slot visible with its views untouched.
				switch (item.status) {
				case 0: {
					whichDay.setText("昨天");
					// INVISIBLE, not GONE, keeps the label's space so this slot lines up with
					// slots whose label is shown.
					whichDay.setVisibility(View.INVISIBLE);
					percent.setBackgroundResource(R.drawable.jrhdjl2);
					percent.setText(item.percent);
					percent.setTextColor(accentColor);
					lock.setVisibility(View.GONE);
				}
					break;
				case 1: {
					// Only the today slot gets a 5dp top margin on the percent text, sitting under
					// its two-line "today extra reward" label.
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) percent.getLayoutParams();
					lp.setMargins(0, Utils.dpToPx(this, 5.0F), 0, 0);
					percent.setLayoutParams(lp);
					whichDay.setText("今日\n额外奖励");
					whichDay.setVisibility(View.VISIBLE);
					percent.setText(item.percent);
					percent.setTextColor(resources.getColor(R.color.tejixzh));
					// A locked today slot uses the dim label, the jrhdjl4 background and a visible
					// lock; an unlocked one uses the accent label and jrhdjl3.
					if (!bOpen) {
						whichDay.setTextColor(dimColor);
						percent.setBackgroundResource(R.drawable.jrhdjl4);
						lock.setVisibility(View.VISIBLE);
					} else {
						whichDay.setTextColor(accentColor);
						percent.setBackgroundResource(R.drawable.jrhdjl3);
						lock.setVisibility(View.GONE);
					}
				}
					break;
				case 2: {
					whichDay.setText("明日");
					whichDay.setVisibility(View.VISIBLE);
					percent.setBackgroundResource(R.drawable.jrhdjl);
					percent.setText(item.percent);
					percent.setTextColor(accentColor);
					lock.setVisibility(View.GONE);
				}
					break;
				case 3: {
					whichDay.setText("后天");
					whichDay.setVisibility(View.INVISIBLE);
					percent.setBackgroundResource(R.drawable.jrhdjl);
					percent.setText(item.percent);
					percent.setTextColor(accentColor);
					lock.setVisibility(View.GONE);
				}
					break;
				}
			} else
				awardLayouts[i].setVisibility(View.GONE);
		}
	}

	@Override
	public final void onResult(int next, int success, Object data) {
		// Only code 335, the one sent from onCreate, is handled; any other code returns with
		// nothing changed.
		if (next != 335)
			return;

		tagTaskExtraAward extraAward = Utils.fromJson((JSONObject) data, tagTaskExtraAward.class);
		if (extraAward != null) {
			// Status -1 means the newbie tasks are not done yet, so the user is told to finish
			// them first and the screen closes.
			if (extraAward.status == -1) {
				ToastHelper.getInstance().showTextWithDuration("请先完成新手任务", Toast.LENGTH_SHORT);
				release();
				return;
			}
			scrollView.setVisibility(View.VISIBLE);
			// A null or empty explanation hides the whole explanation block rather than showing an
			// empty text.
			if (TextUtils.isEmpty(extraAward.explanation))
				explanationLayout.setVisibility(View.GONE);
			else
				explanationText.setText(extraAward.explanation);
			statusText.setText(extraAward.statusDesc);
			taskCountText.setText(extraAward.taskCount + "个");
			// Only status 1 shows the gold amount; every other status shows "not unlocked" in the
			// dim colour with the lock icon.
			if (extraAward.status == 1) {// 解锁
				lockIcon.setVisibility(View.GONE);
				extraGoldText.setTextColor(accentColor);
				extraGoldText.setText(extraAward.extraGold + "金豆");
			} else {
				lockIcon.setVisibility(View.VISIBLE);
				extraGoldText.setTextColor(dimColor);
				extraGoldText.setText("未解锁");
			}
			if (extraAward.status == 1)
				bindAwardItems(true, extraAward.items);
			else
				bindAwardItems(false, extraAward.items);
		} else {
			// A null parse result gets a generic "data error, try later" toast and closes the
			// screen.
			ToastHelper.getInstance().showTextWithDuration("数据错误，请稍后重试", Toast.LENGTH_SHORT);
			release();
		}
	}

	@Override
	public final void release() {
		super.release();
		// Unregistering here keeps RequestManager from delivering further results to an activity
		// that is about to finish.
		RequestManager.getInstance().removeCallback(this);
		ActivityNavigator.finishWithAnim(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extra_award);
		// The callback is registered before the request below is sent, so the reply has a listener
		// when it arrives.
		RequestManager.getInstance().addCallback(this);
		resources = this.getResources();
		dimColor = resources.getColor(R.color.funtxdc);
		accentColor = resources.getColor(R.color.hongse);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Kept hidden until onResult has a usable reply to show.
		scrollView.setVisibility(View.INVISIBLE);
		title = (ViewTitle) findViewById(R.id.viewTitle);
		title.setData(this, "任务额外奖励");
		title.setBackBgSelector(R.drawable.fh);
		title.setBgColor(R.color.hongse);
		awardLayouts[0] = (RelativeLayout) findViewById(R.id.award_1);
		awardLayouts[1] = (RelativeLayout) findViewById(R.id.award_2);
		awardLayouts[2] = (RelativeLayout) findViewById(R.id.award_3);
		awardLayouts[3] = (RelativeLayout) findViewById(R.id.award_4);
		awardLayouts[4] = (RelativeLayout) findViewById(R.id.award_5);
		statusText = (TextView) findViewById(R.id.text_status);
		lockIcon = (ImageView) findViewById(R.id.image_extra_lock);
		taskCountText = (TextView) findViewById(R.id.text_task_count);
		extraGoldText = (TextView) findViewById(R.id.text_extra_gold);
		explanationLayout = (LinearLayout) findViewById(R.id.layout_explanation);
		explanationText = (TextView) findViewById(R.id.text_explanation);
		bannerImage = (ImageView) findViewById(R.id.img_banner);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)bannerImage.getLayoutParams();
		// The banner height is 5/18 of the screen width; a 1080 px wide screen gives 1080 / 18 * 5
		// = 300 px.
		layoutParams.height = (int) (AppConfig.screenWidth/ 18.0 * 5.0);
		bannerImage.setLayoutParams(layoutParams);
		Map<String, String> param = new HashMap<String, String>();
		param.put("sid", AppConfig.nickName);
		// Code 335 here must match the check at the top of onResult.
		RequestManager.getInstance().requestInActivityForced(this, 335, "extra_award", param);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			release();
			// Back is consumed here because release already finishes the activity with its
			// animation.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

/*
 * Drives the red packet grab screen. onCreate registers this activity with RequestManager, hides
 * the content, prepares a background bitmap from cache or an async load, and sends request 321.
 * onResult then shows the grab, result or no-join panel from the parsed state and restarts the
 * one-second countdown. A 322 response (grab) updates the panels or the countdown, and a 328
 * response reloads through 321. The firstShow flag allows one share at a time until
 * restoreShareLayout clears it, and release cancels the timer and unregisters before finishing.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.res.Resources;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagGrabRedpacketGrabData;
import com.zenvinix.taojin91.data.tagGrabRedpacketUIData;
import com.zenvinix.taojin91.event.ActivityRequestStack;
import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

/**
 * 抢红包界面
 */
public class ActivityRedpacket extends BaseActivity implements ResultCallback {
	/** 标题栏 */
	ViewTitle titleBar;
	/** 滚动内容 */
	private ScrollView contentScroll;
	/** 背景 */
	private ImageView backgroundImage;
	/** 时间文字 */
	private TextView timeText;
	/** 结果面板 */
	private LinearLayout resultPanel;
	/** 抢到的金币 */
	private TextView grabGoldText;
	/** RMB */
	private TextView rmbText;
	/** 抢红包面板 */
	private LinearLayout grabPanel;
	/** 金币文字 */
	private TextView goldText;
	/** 抢红包按钮 */
	private Button grabButton;
	/** 未参与提示 */
	private TextView noJoinText;
	/**
	 * Tagged "0" when it shows the record title under status 0 and "1" otherwise; its click
	 * listener is replaced after every parsed 321 response.
	 */
	private TextView actionButton;
	/** 状态文字 */
	private TextView statusText;
	/** 规则文字 */
	private TextView ruleText;
	/** 计时器 */
	private Timer timer;
	/** 倒计时 */
	int countdown;
	/** 句柄 */
	Handler handler;
	/** 页面来源 */
	int from;
	/** 是否是第一次显示 */
	boolean firstShow = true;
	/** 资源对象 */
	private Resources resources;

	/**
	 * 分享红包
	 */
	public static void shareRedpacket() {
		// Static and not tied to an activity, so the request goes through plain sendRequest; when
		// the 328 response reaches a registered callback such as onResult here, the page reloads.
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("sid", AppConfig.nickName);
		paraMap.put("type", "1");

		RequestManager.getInstance().sendRequest(328,
				"hongbao/shareOne", paraMap);
	}

	/**
	 * 启动每秒执行一次的计时器
	 */
	private void startCountdown() {
		// Any earlier timer is cancelled first so that only one task ticks, since each 321
		// response and each 322 response with status 2 call this again.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		timer = new Timer();
		// The first run happens at once, then every 1000 ms on the Timer's own background thread
		// rather than the UI thread.
		timer.schedule(new RedpacketTimerTask(this), 0, 1000);
	}

	/** A share has ended: the title's share button works again. */
	final void restoreShareLayout() {
		firstShow = true;
	}

	/**
	 * 加载红包数据
	 */
	public final void loadRedpacket() {
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("sid", AppConfig.nickName);

		RequestManager.getInstance().requestInActivityForced(this,
				321, "hongbao", paraMap);
	}

	@Override
	public final void onResult(int reqID, int doType, Object map) {
		JSONObject jsonObject = null;

		switch (reqID) {
		case 321:
			jsonObject = (JSONObject) map;

			tagGrabRedpacketUIData uiData = Utils.fromJson(jsonObject,
					tagGrabRedpacketUIData.class);
			// A null parse skips everything below, so on the first load the content stays hidden.
			if (uiData != null) {
				contentScroll.setVisibility(View.VISIBLE);

				// All three panels and the status line are reset before a branch chooses what to
				// show, so a reload does not leave a panel from the previous state visible; a
				// status other than 0, 1 or 2 leaves them all hidden.
				resultPanel.setVisibility(View.GONE);
				grabPanel.setVisibility(View.GONE);
				noJoinText.setVisibility(View.GONE);

				statusText.setVisibility(View.INVISIBLE);

				// The countdown restarts from the server's time on every load and replaces
				// whatever value the previous timer had reached.
				countdown = uiData.time;
				startCountdown();

				// Status 0 shows the grab panel with the server's time text and total gold. The
				// grab button uses RedpacketStatusClickListener, and the action button shows the
				// record title with tag "0".
				if (uiData.status == 0) {
					grabPanel.setVisibility(View.VISIBLE);

					timeText.setText(uiData.timeInfo);

					goldText.setText(uiData.allGold + "");

					grabButton
							.setOnClickListener(new RedpacketStatusClickListener(
									this, uiData));

					statusText.setVisibility(View.VISIBLE);

					actionButton.setVisibility(View.VISIBLE);

					actionButton.setText(R.string.title_redpacket_record);
					actionButton.setTag("0");

					// userStatus 0 selects the not-qualified text and colour; every other value
					// counts as qualified.
					if (uiData.userStatus == 0) {
						statusText.setText("您未获得今天抢红包资格");

						statusText.setTextColor(resources
								.getColor(R.color.item_task_title_info));
					} else {
						statusText.setText("您已获得今天抢红包资格");

						statusText.setTextColor(resources
								.getColor(R.color.task_detail_main_bg));
					}
				} else if (uiData.status == 1) {
					// Status 1 depends on grabGold. A value above zero shows the result panel;
					// zero or less keeps the grab panel open with an in-progress label and
					// RedpacketActionClickListener.
					if (uiData.grabGold > 0) {
						// 抢到了红包
						timeText.setText("");

						resultPanel.setVisibility(View.VISIBLE);

						grabGoldText.setText(uiData.grabGold + "");

						// Gold is cut to whole hundreds, then divided by 100 to give two decimals
						// without rounding. For example, 12345 becomes 123, then 1.23.
						rmbText.setText("RMB "
								+ ((int) (uiData.grabGold / 100) / 100.0)
								+ "元");

						actionButton.setVisibility(View.VISIBLE);
						actionButton.setText(R.string.title_redpacket);
						actionButton.setTag("1");

						statusText.setVisibility(View.INVISIBLE);

						// background is still null if the async image load has not finished, and
						// then the layout's own background stays.
						if (background != null) {
							backgroundImage
									.setScaleType(ImageView.ScaleType.FIT_XY);

							backgroundImage.setImageBitmap(background);
						}
					} else {
						grabPanel.setVisibility(View.VISIBLE);

						timeText.setText("抢红包进行中");

						goldText.setText(uiData.allGold + "");

						grabButton
								.setOnClickListener(new RedpacketActionClickListener(
										this, uiData));

						actionButton.setVisibility(View.VISIBLE);

						actionButton.setText(R.string.title_redpacket);
						actionButton.setTag("1");

						statusText.setVisibility(View.VISIBLE);

						if (uiData.userStatus == 0) {
							statusText.setText("您未获得今天抢红包资格");

							statusText.setTextColor(resources
									.getColor(R.color.item_task_title_info));
						} else {
							statusText.setText("您已获得今天抢红包资格");

							statusText.setTextColor(resources
									.getColor(R.color.task_detail_main_bg));
						}
					}
				} else if (uiData.status == 2) {
					// Status 2 shows the same result view when gold was grabbed; with none, only
					// the no-join text shows.
					if (uiData.grabGold > 0) {
						// 抢到了红包
						timeText.setText("");

						resultPanel.setVisibility(View.VISIBLE);

						grabGoldText.setText(uiData.grabGold + "");

						rmbText.setText("RMB "
								+ ((int) (uiData.grabGold / 100) / 100.0)
								+ "元");

						actionButton.setVisibility(View.VISIBLE);
						actionButton.setText(R.string.title_redpacket);
						actionButton.setTag("1");

						statusText.setVisibility(View.INVISIBLE);

						if (background != null) {
							backgroundImage
									.setScaleType(ImageView.ScaleType.FIT_XY);

							backgroundImage.setImageBitmap(background);

						}
					} else {
						timeText.setText("");

						noJoinText.setVisibility(View.VISIBLE);

						statusText.setVisibility(View.INVISIBLE);

						actionButton.setText(R.string.title_redpacket);
						actionButton.setTag("1");
					}
				}

				// The rule text and the record listener are set for every parsed response,
				// whatever the status.
				ruleText.setText(uiData.rule);

				actionButton
						.setOnClickListener(new RedpacketRecordClickListener(
								this));
			}
			break;
		case 322:
			jsonObject = (JSONObject) map;

			tagGrabRedpacketGrabData grabData = Utils.fromJson(jsonObject,
					tagGrabRedpacketGrabData.class);
			if (grabData != null) {
				// Status 0 switches to the no-join view, 1 to the result panel with the grabbed
				// gold, and 2 only restarts the countdown from the new time; any other status
				// changes nothing.
				if (grabData.status == 0) {
					timeText.setText("");

					resultPanel.setVisibility(View.GONE);
					grabPanel.setVisibility(View.GONE);
					noJoinText.setVisibility(View.VISIBLE);

					actionButton.setText(R.string.title_redpacket);

					statusText.setVisibility(View.INVISIBLE);
				} else if (grabData.status == 1) {
					timeText.setText("");

					grabPanel.setVisibility(View.GONE);
					noJoinText.setVisibility(View.GONE);

					resultPanel.setVisibility(View.VISIBLE);

					grabGoldText.setText(grabData.grabGold + "");
					rmbText.setText("RMB "
							+ ((int) (grabData.grabGold / 100) / 100.0)
							+ "元");

					actionButton.setText(R.string.title_redpacket);

					statusText.setVisibility(View.INVISIBLE);

					if (background != null) {
						backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);

						backgroundImage.setImageBitmap(background);
					}
				} else if (grabData.status == 2) {
					countdown = grabData.time;
					startCountdown();
				}
			}
			break;
		case 328: // the share qualified the user: the grab panel follows the new status
			loadRedpacket();
			break;
		}
	}

	/**
	 * 显示抢红包提示对话框
	 * 
	 * @param reminder
	 *            提示内容
	 */
	public final void showShareDialog(String reminder) {
		// Each call builds a new dialog. Its button clicks go to RedpacketDialogListener, which
		// receives both this activity and the dialog, and the second button is labelled as an
		// invite.
		DialogController dialog = new DialogController(this);

		dialog.configure(1, 10, new RedpacketDialogListener(this,
						dialog));

		dialog.setTitle("抢红包提示");

		dialog.setMessage(reminder);

		dialog.setSecondButtonText("立即邀请");

		dialog.show();
	}

	/**
	 * 抢红包
	 */
	public final void grabRedpacket() {
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("sid", AppConfig.nickName);

		// The forced in-activity request delivers its response to case 322 of onResult.
		RequestManager.getInstance().requestInActivityForced(this,
				322, "hongbao/getOne", paraMap);
	}

	/**
	 * 释放资源并关闭页面
	 */
	@Override
	public final void release() {
		// The timer is cancelled before finishing so that no tick runs after the screen has
		// closed.
		if (timer != null) {
			timer.cancel();

			timer = null;
		}

		// Pending requests for this activity and the callback added in onCreate are both dropped,
		// so onResult is no longer registered for responses.
		ActivityRequestStack.getInstance().removeForActivity(this);

		RequestManager.getInstance().removeCallback(this);

		ActivityNavigator.finishWithAnim(this);
	}

	@Override
	public final void onTitleHelpClick() {
		super.onTitleHelpClick();

		// Taps are ignored while firstShow is false. The share runnable is posted on the title bar
		// 200 ms later, and restoreShareLayout re-arms the flag.
		if (firstShow) {
			firstShow = false;

			titleBar.postDelayed(new RedpacketShareRunnable(this),200);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_activity_redpacket);

		Intent intent = getIntent();

		// A missing or empty "from" extra defaults to 1; a non-numeric value makes Integer.valueOf
		// throw NumberFormatException.
		if (TextUtils.isEmpty(intent.getStringExtra("from"))) {
			from = 1;
		} else {
			from = Integer.valueOf(intent.getStringExtra("from"));
		}

		// Registration happens before any request is sent, so the 321 response below can reach
		// onResult; release removes it.
		RequestManager.getInstance().addCallback(this);

		resources = this.getResources();

		titleBar = (ViewTitle) findViewById(R.id.layout_title);
		titleBar.setData(this, "抢红包");
		titleBar.setBgColor(R.color.task_detail_main_bg);
		titleBar.setTitleRightText("分享");
		titleBar.setBackBgSelector(R.drawable.share_button_bg);
		titleBar.setRightBgSelector(R.drawable.share_button_bg);
		titleBar.bindRightClick();

		contentScroll = (ScrollView) findViewById(R.id.scroll_content);
		contentScroll.setVisibility(View.GONE);

		backgroundImage = (ImageView) findViewById(R.id.redpacket_background);

		timeText = (TextView) findViewById(R.id.txt_redpacket_time);
		resultPanel = (LinearLayout) findViewById(R.id.layout_grab_result);
		grabGoldText = (TextView) findViewById(R.id.txt_redpacket_gold);
		rmbText = (TextView) findViewById(R.id.txt_redpacket_rmb);
		grabPanel = (LinearLayout) findViewById(R.id.layout_redpacket_grab_panel);
		goldText = (TextView) findViewById(R.id.txt_redpacket_grab_gold);
		grabButton = (Button) findViewById(R.id.button_grab);
		noJoinText = (TextView) findViewById(R.id.txt_no_redpacket);
		actionButton = (TextView) findViewById(R.id.button_action);
		statusText = (TextView) findViewById(R.id.txt_status);
		ruleText = (TextView) findViewById(R.id.txt_redpacket_rule);

		resultPanel.setVisibility(View.GONE);

		grabPanel.setVisibility(View.GONE);

		noJoinText.setVisibility(View.GONE);

		// With a non-empty deviceId, a cached bitmap becomes the background at once. Otherwise
		// ImageLoader fetches it and reports to imageListener, a field set at construction that
		// already exists at this point.
		if (!TextUtils.isEmpty(AppConfig.deviceId)) {
			Bitmap bitmap = ImageUtils.loadBitmap(AppConfig.deviceId, 0);
			if (bitmap == null) {
				ImageLoader.getInstance().loadImage(0, AppConfig.deviceId, 0, 0,
						imageListener);
			} else {
				background = bitmap;
			}
		}

		loadRedpacket();

		// The handler is created after the first request is sent and is null until this line runs.
		handler = new RedpacketHandler(this);
	}

	/** 背景图片 */
	Bitmap background;

	/** 图片加载回调 */
	ImageLoadCallback imageListener = new RedpacketImageCallback(
			this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back while a task is busy only hides the spinner and leaves the page open; other
			// keys go to the superclass.
			if (isTaskBusy()) {
				hideSpinner();
			} else {
				release();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
}

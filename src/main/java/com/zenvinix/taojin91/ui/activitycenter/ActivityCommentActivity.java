/*
 * Lets the user write a comment on one activity, attach up to three pictures and submit them.
 * onCreate reads the activity id, title, minimum length and picture flag from the intent extras.
 * It attaches one listener to the text input and to the three image views. picSlots holds the
 * chosen pictures by index, and collectPicUrls turns the usable ones into the path list sent with
 * the text. After the upload, onSubmitResult shows a toast, broadcasts a locally built comment
 * record through RequestManager under id 53 and closes the screen.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.Pic;
import com.zenvinix.taojin91.data.tagAtyInfoData;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.crop.CropParams;
import com.zenvinix.taojin91.ui.crop.CropResult;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.PicSelectHelper;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动评论界面
 */
public class ActivityCommentActivity extends BaseActivity implements ResultCallback {

	/** 评论输入框 */
	EditText commentInput;
	/** 图片选择与裁剪 */
	PicSelectHelper photoPicker;
	/** 文本框变化及图片点击监听器 */
	private CommentTextWatcher2 listener;
	private ViewTitle titleView;
	private Resources resources;

	/** 是否允许添加图片 */
	private int picEnable;
	private LinearLayout picContainer;

	/** 图片控件数组 */
	ImageView[] picViews;
	/** 已选择的图片 */
	CropResult[] picSlots; // 3个
	/**
	 * Reused list that collectPicUrls rebuilds on every call; it holds only the paths of slots
	 * whose status is 1, in slot order.
	 */
	private List<String> picUrls;

	private String activityId;
	private String title;
	/**
	 * Minimum number of characters the trimmed comment must have before it can be submitted; it is
	 * also formatted into the input hint.
	 */
	private int wordLimit;

	/**
	 * Trimmed text last read from the input. onSubmitResult copies it into the comment record it
	 * broadcasts, so it must still hold the submitted text when the upload returns.
	 */
	String content = null;
	/**
	 * Seconds since the epoch, taken on the first submit that passes validation and kept
	 * afterwards, so every later attempt from this screen sends the same Token_time.
	 */
	private long tokenTime;

	/** 关闭加载框并弹出提示对话框 */
	public final void showCancelDialog() {
		hideSpinner();

		DialogController dialog = new DialogController(this);
		dialog.configure(5, 1, new CommentBackDialogCallback(this, dialog));
		dialog.show();
	}

	/**
	 * 确认退出当前界面
	 */
	@Override
	public final void onTitleBackClick() {
		// Unsaved input is either non-empty trimmed text or at least one usable picture; either
		// one alone is enough to ask before leaving.
		content = commentInput.getText().toString().trim();
		collectPicUrls();
		if ((content != null && content.length() > 0) || picUrls.size() > 0) {
			DialogController dialog = new DialogController(this);
			dialog.configure(1, 4, new ActivityCommentDialogCallback(this, dialog));

			dialog.setFirstButtonRes(R.string.str_cancel);
			dialog.setSecondButtonRes(R.string.exit_comment_activity);
			dialog.setMessageRes(R.string.exit_comment_message);
			dialog.setSecondButtonTextColor(getResources().getColor(R.color.common_text_highlight));
			dialog.setSecondButtonHighlight();
			dialog.setMessageGravity(Gravity.CENTER);
			dialog.show();
		} else {
			// Nothing typed and no picture chosen, so the screen closes without asking.
			ActivityNavigator.finishWithAnim(this);
		}
	}

	/**
	 * 收集已选择的图片地址
	 * 
	 * @return List<String>
	 */
	private List<String> collectPicUrls() {
		// Clearing first stops repeated calls from adding the same paths twice.
		picUrls.clear();
		for (int i = 0; i < 3; i++) {
			// Empty slots are null, and only status 1 counts as a usable picture, so slots in any
			// other state are skipped.
			if (picSlots[i] != null && picSlots[i].status == 1) {
				picUrls.add(picSlots[i].path);
			}
		}
		return picUrls;
	}

	/**
	 * 提交评论
	 */
	@Override
	public final void onTitleHelpClick() {
		content = null;
		content = commentInput.getText().toString().trim();
		// Whitespace-only input trims to empty and goes to the prompt at the bottom.
		if (content != null && content.length() > 0) {
			// Example: with wordLimit 5, a four-character comment is refused with a toast and a
			// five-character one is sent.
			if (content.length() < wordLimit) {
				ToastHelper.getInstance().showTextWithDuration("评论内容不能少于" + wordLimit + "个字", Toast.LENGTH_SHORT);
			} else {
				// 隐藏键盘
				Utils.hideSoftInput(commentInput);
				// Zero means no submit has passed validation yet on this screen.
				if (tokenTime == 0L) {
					tokenTime = System.currentTimeMillis() / 1000;
				}
				// Runs of three or more line breaks are cut to two, e.g. "a\n\n\n\nb" becomes
				// "a\n\nb"; single and double breaks are kept.
				content = content.replaceAll("\n{3,}", "\n\n");

				Map<String, String> params = new HashMap<String, String>();
				params.put("sid", AppConfig.nickName);
				params.put("AId", activityId);
				params.put("Content", content);
				params.put("Token_time", tokenTime + "");

				// Rebuilds picUrls from the slots at send time, so the upload carries the current
				// selection.
				collectPicUrls();
				// The spinner appears before the upload starts, and onSubmitResult hides it again.
				showSpinner(resources.getString(R.string.submit_in_progress), 25, new PublishTimeOutListener(this));
				ImageLoader.getInstance().uploadFiles(params, picUrls, AppConfig.getServerUrl() + "c=ActivityUI&m=PostCommit",
						52, new CommentSubmitCallback(this));
			}
		} else {
			ToastHelper.getInstance().showResourceText(R.string.should_at_least_input_something);
		}
	}

	/** 点击图片位时弹出操作选择框 */
	static void showPicDialog(ActivityCommentActivity activity, int index) {
		// A slot that already holds a usable picture opens one dialog setup, and an empty or
		// unusable slot opens the other. The slot index is passed along so the callback knows
		// which slot to act on.
		if (activity.picSlots[index] != null && activity.picSlots[index].status == 1) {
			DialogController dialog = new DialogController(activity);
			dialog.configure(6, 4, new CommentImageDialogCallback(activity, dialog, index));
			dialog.setOutsideTouchEnabled(true);
			dialog.show();
		} else {
			DialogController dialog = new DialogController(activity);
			dialog.configure(6, 1, new CommentItemDialogCallback(activity, dialog, index));
			dialog.setOutsideTouchEnabled(true);
			dialog.show();
		}
	}

	/** 选择图片并裁剪 */
	static void startPicSelect(ActivityCommentActivity activity, int requestCode, int source) {
		// The helper is created on first use and then reused; onActivityResult forwards results
		// only when it exists.
		if (activity.photoPicker == null) {
			activity.photoPicker = new PicSelectHelper(activity);
		}
		CropParams cropParams = new CropParams();
		cropParams.requestId = requestCode;
		cropParams.maxSize = 600;
		cropParams.saveFileName = PicSelectHelper.createTempFileName();
		cropParams.needCrop = false;
		activity.photoPicker.setCallbacks(cropParams, new CropResultCallback(activity));
		// Source 0 opens the camera and 1 the gallery; any other value only sets the callbacks and
		// opens nothing.
		switch (source) {
			case 0:
				activity.photoPicker.openCamera();
				break;
			case 1:
				activity.photoPicker.openGallery();
				break;
			default:
				break;
		}
	}

	/** 评论提交返回 */
	static void onSubmitResult(ActivityCommentActivity activity, JSONObject result) {
		// On every path the spinner is hidden and the screen is closed, including a null result,
		// which shows no toast at all.
		activity.hideSpinner();
		if (result != null) {
			// Type 0 means the comment is published now, so a local record is built and broadcast.
			// Any other type only shows the toast saying the comment was submitted and will appear
			// after review.
			if (result.optInt("type") == 0) {
				JSONObject message = result.optJSONObject("message");
				if (message != null) {
					String gold = message.optString("message");
					// Example: "5" shows the reward text formatted with 5, while "", "0" or " 0 "
					// show the plain success text.
					if (gold.length() > 0 && !gold.trim().equals("0")) {
						String text = String.format(BitmapLoader.getInstance().getStringById(R.string.comment_reward_gold), gold);
						ToastHelper.getInstance().showTextWithIcon(text, Toast.LENGTH_SHORT, R.drawable.toast_success_icon);
					} else {
						String text = BitmapLoader.getInstance().getStringById(R.string.comment_success);
						ToastHelper.getInstance().showTextWithIcon(text, Toast.LENGTH_SHORT, R.drawable.toast_success_icon);
					}
				} else {
					String text = BitmapLoader.getInstance().getStringById(R.string.comment_success);
					ToastHelper.getInstance().showTextWithIcon(text, Toast.LENGTH_SHORT, R.drawable.toast_success_icon);
				}
				int commentId = result.optInt("id");
				int praiseEnable = result.optInt("praiseEnable");
				String time = result.optString("time");
				tagAtyInfoData.tagAtyInfoDataComment comment = new tagAtyInfoData.tagAtyInfoDataComment();
				comment.Id = commentId;
				comment.praiseEnable = praiseEnable;
				comment.praiseNumber = 0;
				comment.isGood = 0;
				comment.hasPraise = 0;
				comment.Content = activity.content;
				comment.Pic = new ArrayList<>();
				// Picture entries follow slot order and take their size from each slot's bitmap,
				// so every status 1 slot is expected to carry a bitmap.
				for (int i = 0; i < 3; i++) {
					if (activity.picSlots[i] != null && activity.picSlots[i].status == 1) {
						Pic pic = new Pic();
						pic.Url = "http" + activity.picSlots[i].path + ".jpg";
						pic.Height = activity.picSlots[i].bitmap.getHeight();
						pic.Width = activity.picSlots[i].bitmap.getWidth();
						comment.Pic.add(pic);
					}
				}
				comment.UserNickName = AppConfig.channelName;
				// An empty userPassword gives UserId 0; otherwise it is parsed with
				// Integer.valueOf, which throws NumberFormatException on non-numeric text.
				if (!TextUtils.isEmpty(AppConfig.userPassword)) {
					comment.UserId = Integer.valueOf(AppConfig.userPassword);
				} else {
					comment.UserId = 0;
				}
				comment.UserPic = AppConfig.deviceId;
				comment.Time = time;
				// Id 53 matches the case in ActivityDetailActivity.onResult that appends this
				// record to its comment list.
				RequestManager.getInstance().notifyCallbacks(53, 0, comment);
			} else {
				ToastHelper.getInstance().showTextWithIcon("提交成功，审核后发布", Toast.LENGTH_SHORT, R.drawable.toast_success_icon);
			}
		}
		ActivityNavigator.finishWithAnim(activity);
	}

	@Override
	protected void onActivityResult(int requestCodeIn, int resultCodeIn, Intent data) {
		// Masking keeps only bits 16 to 19, and only codes with all four bits set are handled.
		// Example: 0x0f0003 masks to 0x0f0000 and is forwarded, while 0x010003 masks to 0x010000
		// and is ignored.
		int requestCode = requestCodeIn & 0x0f0000;

		// 如果是本模块的请求编号段
		if (resultCodeIn == RESULT_OK && requestCode == 0x0f0000) {
			// 照片裁剪结果返回
			if (photoPicker != null) {
				// The full, unmasked request code is passed on.
				photoPicker.onActivityResult(requestCodeIn, data);
			}
		}
	}

	/***************************************************************************************************************************************************************
	 * 生命周期相关
	 **************************************************************************************************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_activity);
		resources = getResources();

		titleView = (ViewTitle) findViewById(R.id.activity_title);
		commentInput = (EditText) findViewById(R.id.edit_activity_comment);

		picContainer = (LinearLayout) findViewById(R.id.view_comment_activity_pic_container);
		picViews = new ImageView[3];
		picViews[0] = (ImageView) findViewById(R.id.imageview_pic_1);
		picViews[1] = (ImageView) findViewById(R.id.imageview_pic_2);
		picViews[2] = (ImageView) findViewById(R.id.imageview_pic_3);

		// 获取数据
		activityId = getIntent().getExtras().getString("id");
		title = getIntent().getExtras().getString("title");
		// Integer.valueOf throws NumberFormatException if this extra is missing or not a number;
		// the same holds for picEnable below.
		wordLimit = Integer.valueOf(getIntent().getExtras().getString("wordLimit"));

		// 评论是否支持图片
		picEnable = Integer.valueOf(getIntent().getExtras().getString("picEnable"));
		// Only 0 hides the picture row; any other value shows it.
		if (picEnable == 0) {
			picContainer.setVisibility(View.GONE);
		} else {
			picContainer.setVisibility(View.VISIBLE);
		}

		// 设置评论输入框提示语
		String editTextHint = getResources().getString(R.string.activity_comment_hint);
		commentInput.setHint(String.format(editTextHint, wordLimit));

		titleView.setData(this, title);
		titleView.setTitleRightText("提交");
		titleView.bindRightClick();

		listener = new CommentTextWatcher2(this);
		// One listener object serves all three image views and the text input.
		picViews[0].setOnClickListener(listener);
		picViews[1].setOnClickListener(listener);
		picViews[2].setOnClickListener(listener);
		commentInput.addTextChangedListener(listener);
		// Three slots that match the three image views by index; all start as null, meaning empty.
		picSlots = new CropResult[3];
		picUrls = new ArrayList<String>();
	}

	/** 处理点击后退键的事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// 如果在执行异步任务则不做处理
				if (!isTaskBusy()) {
					onTitleBackClick();
				}
				// Back is always consumed, even while a task is busy and nothing else happens, so
				// the system never closes the screen by itself.
				consumed = true;
				break;
			default:
				consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	/**
	 * Results delivered through ResultCallback are ignored here.
	 */
	@Override
	public final void onResult(int requestId, int statusCode, Object resultParam) {
	}
}

/*
 * Screen showing one show-order entry with its comments, and letting the user post a comment.
 * onCreate reads status, type and id from the intent extras, registers for request results and
 * requests page 1. Results for event 56 are parsed in onResult into DM.ShowOrderDetail and passed
 * to showOrderDetail, which feeds the adapter. Later pages go through ShowOrderDetailCallback.
 * Comments are uploaded with result event 57 through PublishResultCallback. The title back action
 * drops this activity's requests and its callback before finishing.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagShowOrderCommentData;
import com.zenvinix.taojin91.event.ActivityRequestStack;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.ListViewBottomLoadingUI;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShowOrderDetailActivity extends BaseActivity implements
		ResultCallback {
	private int type;
	private int status;
	private String orderId;

	private ListView listView;
	private ViewTitle titleBar;
	private LinearLayout footerLayout;
	private LinearLayout commentLayout;
	private Button submitButton;

	/**
	 * A single DetailScrollWatcher serves as the text watcher, the submit click listener and the
	 * list scroll listener.
	 */
	private DetailScrollWatcher commentWatcher;

	/**
	 * Starts true and becomes false once the first detail result is shown.
	 */
	boolean firstLoad = true;
	ShowOrderDetailAdapter adapter;

	EditText commentInput;

	private String commentText;
	/**
	 * Seconds since the epoch, taken at the first post attempt. It is reset to 0 only after a
	 * reply arrives, so a retry sends the same Token_time.
	 */
	private long tokenTime;

	private Resources resources;
	ListViewBottomLoadingUI loadingUI;

	/**
	 * Page 1 goes through requestInActivity and arrives in onResult as event 56. Any other page
	 * uses its own ShowOrderDetailCallback instead of the registered callback.
	 */
	final void loadOrderDetail(int pageNum) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("PageNum", pageNum + "");
		params.put("Shid", this.orderId);
		if (pageNum == 1) {
			RequestManager.getInstance().requestInActivity(this, 56,
					"c=ActivityUI&m=GetShowOrderDetail", params);
		} else {
			RequestManager.getInstance().sendRequestWithCallback(56,
					"c=ActivityUI&m=GetShowOrderDetail", params,
					new ShowOrderDetailCallback(this));
		}

	}

	final void showOrderDetail(tagShowOrderCommentData detailData) {
		// Status 3 on the returned entry is what reveals the comment box and footer that onCreate
		// hid.
		if (detailData.Shines != null && detailData.Shines.Status == 3) {
			commentLayout.setVisibility(View.VISIBLE);
			footerLayout.setVisibility(View.VISIBLE);
		}
		this.firstLoad = false;
		loadingUI.hideLoading();
		if (adapter != null && listView != null && detailData != null) {
			// Only a first page clears the adapter, so later pages build on the rows already
			// there.
			if (detailData.CurPage == 1) {
				adapter.clear();
			}
			adapter.setLoadedCount(detailData.MaxPage);
			adapter.setTotalCount(detailData.CurPage);
			adapter.setOrderDetail(detailData.Shines);
			adapter.setComments(detailData.Comment);
			this.scrollToBottom();
		}
	}

	final void scrollToBottom() {
		if (listView != null) {
			ImageUtils.postLayout(listView);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_win_detail);

		this.resources = getResources();

		RequestManager.getInstance().addCallback(this);

		// Status and type arrive as strings and are parsed with Integer.valueOf, so a missing or
		// non-numeric extra throws NumberFormatException here.
		this.status = Integer.valueOf(getIntent().getExtras()
				.getString("status"));
		this.type = Integer.valueOf(getIntent().getExtras().getString("type"));
		this.orderId = getIntent().getExtras().getString("id");

		titleBar = (ViewTitle) findViewById(R.id.activityTitle);
		listView = (ListView) findViewById(R.id.listView);
		loadingUI = new ListViewBottomLoadingUI(listView);

		footerLayout = (LinearLayout) findViewById(R.id.layout_oth_pack);
		commentLayout = (LinearLayout) findViewById(R.id.comment);
		commentInput = (EditText) findViewById(R.id.detailEditComment);
		submitButton = (Button) findViewById(R.id.detailPublishComment);

		commentWatcher = new DetailScrollWatcher(this);
		// 评论框默认隐藏，数据返回后按状态显示
		commentLayout.setVisibility(View.GONE);
		footerLayout.setVisibility(View.GONE);
		// Type 1 with any status other than 3 gets no comment listeners. Every other case wires
		// typing and submit to the watcher.
		if (this.type == 1 && this.status != 3) {
			commentLayout.setVisibility(View.GONE);
			footerLayout.setVisibility(View.GONE);
		} else {

			commentInput.addTextChangedListener(commentWatcher);
			submitButton.setOnClickListener(commentWatcher);
		}

		titleBar.setData(this, R.string.show_order_title);

		adapter = new ShowOrderDetailAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(commentWatcher);

		loadOrderDetail(1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed by returning true. It closes the screen only when no task is
		// busy.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isTaskBusy()) {
				onTitleBackClick();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	public final void postComment() {
		this.commentText = this.commentInput.getText().toString().trim();
		// Text that is empty after trimming shows one message. One to four characters shows
		// another, so at least five are needed; for example, "good" (4) is rejected.
		if (this.commentText == null || this.commentText.length() <= 0) {
			ToastHelper.getInstance().showResourceText(R.string.txt_comment_null);
			return;
		} 
		if (this.commentText.length() < 5) {
			ToastHelper.getInstance().showTextWithDuration(
					"评论内容不能少于5个字", 0);
			return;
		}
		Utils.hideSoftInput(this.commentInput);
		// Set only while zero, so a retry after a failed upload reuses the same token time.
		if (this.tokenTime == 0) {
			this.tokenTime = System.currentTimeMillis() / 1000L;
		}
		// 三个及以上连续换行符替换为两个
		this.commentText = this.commentText.replaceAll("\n{3,}", "\n\n");
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("At", this.orderId);
		params.put("Content", this.commentText);
		params.put("Token_time", this.tokenTime + "");
		showSpinner(this.resources.getString(R.string.comment_ongoing), 25,
				new PublishTimeOutCallback(this));
		// The comment is sent as an upload with an empty file list to PostOrderReplay, reported as
		// event 57 through PublishResultCallback.
		ImageLoader.getInstance().uploadFiles(
				params,
				new ArrayList(),
				AppConfig.getServerUrl() + "c=ActivityUI&m=PostOrderReplay",
				57, new PublishResultCallback(this));
	}

	@Override
	public final void onResult(int eventId, int resultCode, Object data) {
		switch (eventId) {
		case 56:
			DM.ShowOrderDetail = (tagShowOrderCommentData) Utils
					.fromJson((JSONObject) data, tagShowOrderCommentData.class);
			if (DM.ShowOrderDetail != null) {
				showOrderDetail(DM.ShowOrderDetail);
			}
			break;

		}

	}

	/**
	 * Receives the upload reply. A null reply only hides the spinner and keeps the typed text and
	 * token time for another try.
	 */
	public final void onCommentPosted(JSONObject jobj) {
		hideSpinner();
		if (jobj != null) {
			this.tokenTime = 0L;
			this.commentInput.setText("");
			JSONObject tempJObj = jobj.optJSONObject("message");

			if (tempJObj != null ) {
				final String count = tempJObj.optString("message");
				// The reward count sits in message.message. Any non-empty value other than "0",
				// such as "5", shows the coins-added toast with that value.
				if (count.length() > 0 && !count.trim().equals("0") ) {
					// 获得评论奖励
					final String prompt = String
							.format(BitmapLoader.getInstance()
									.getStringById(R.string.tip_vmoney_added),
									count);
					ToastHelper.getInstance().showTextWithIcon(prompt, 0,
							R.drawable.coin);
				} else {
					// 未获得评论奖励
					final String prompt = BitmapLoader.getInstance()
							.getStringById(R.string.tip_vmoney_not_added);
					ToastHelper.getInstance().showTextWithIcon(prompt, 0,
							R.drawable.coin);
				}
			} else {
				// 未获得评论奖励
				final String prompt = BitmapLoader.getInstance().getStringById(
						R.string.tip_vmoney_not_added);
				ToastHelper.getInstance().showTextWithIcon(prompt, 0,
						R.drawable.coin);
			}

			// 添加到列表
			String commentTime = jobj.optString("time");
			// The posted comment is appended locally from the kept text and the reply's time
			// instead of reloading the list.
			final tagShowOrderCommentData.tagShowOrderComment comment = new tagShowOrderCommentData.tagShowOrderComment();
			comment.Content = this.commentText;
			comment.UserNickName = AppConfig.channelName;
			comment.UserId = AppConfig.userPassword + "";
			comment.UserPic = AppConfig.deviceId;
			comment.Time = commentTime;
			if (this.adapter != null) {
				this.adapter.addComment(comment);
				this.scrollToBottom();
			}
		}
	}

	@Override
	public final void onTitleBackClick() {
		// Pending requests for this activity and the result callback are removed before finishing,
		// so later results are no longer delivered here.
		ActivityRequestStack.getInstance().removeForActivity(this);

		RequestManager.getInstance().removeCallback(this);
		ActivityNavigator.finishWithAnim(this);
	}

	public final void showReportDialog() {
		hideSpinner();
		DialogController dialog = new DialogController(this);
		dialog.configure(5, 1,
				new DetailDialogCallback(this, dialog));
		dialog.show();
	}

	@Override
	public final void onTitleHelpClick() {
		ActivityNavigator.startActivity(this, ActivityCommentActivity.class);
	}

}

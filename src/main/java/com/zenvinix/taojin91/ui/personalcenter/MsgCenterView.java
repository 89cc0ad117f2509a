/*
 * Lists the user's messages inside a parent MsgView. The constructor registers with RequestManager
 * and wires up MsgAdapter and MsgScrollListener, and loadPage requests mid 156 with Type all.
 * onResult handles three kinds of reply: a page of messages when Type ends in "all", a deletion
 * when it ends in "del", and mid 159, which is a single message to add. An adapter count of 1 is
 * treated as having no messages. unregister removes the callback and broadcasts mid 160.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagPersonalMsgData;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.ListViewBottomLoadingUI;
import com.zenvinix.taojin91.view.ViewNoContent2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人中心 消息中心 我的消息界面
 * 
 * 
 */
public class MsgCenterView extends RelativeLayout implements ResultCallback {

	/**
	 * Supplies the context and host activity, and receives questionUrl and the data status from
	 * replies.
	 */
	private MsgView parentView;

	private ListView listView;
	private ViewNoContent2 emptyView;
	ListViewBottomLoadingUI loadingUi;
	MsgAdapter adapter;

	private AbsListView.OnScrollListener scrollListener = new MsgScrollListener(this);

	public MsgCenterView(MsgView parentView) {
		super(parentView.getContext());
		this.parentView = parentView;

		LayoutInflater in = (LayoutInflater) parentView.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		in.inflate(R.layout.personalcenter_msgcenterview, this);

		RequestManager.getInstance().addCallback(this);

		listView = (ListView) findViewById(R.id.msgList);
		emptyView = (ViewNoContent2) findViewById(R.id.msgEmptyView);
		emptyView.setTips("提点宝贵的意见，让我们送更多的钱");
		loadingUi = new ListViewBottomLoadingUI(listView);

		adapter = new MsgAdapter(this.parentView.getContext());
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
	}

	static void showBottomLoading(MsgCenterView view) {
		view.loadingUi.showLoading();
	}

	/**
	 * Counterpart of the addCallback in the constructor; until this is called, the view keeps
	 * receiving replies.
	 */
	public final void unregister() {
		RequestManager.getInstance().removeCallback(this);
		RequestManager.getInstance().notifyCallbacks(160, 0, 0);
	}

	/**
	 * 请求具体页的数据
	 */
	public final void loadPage(int page) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sid", AppConfig.nickName);
		map.put("Type", "all");
		map.put("PageNum", Integer.toString(page));
		// Page 0 is requested through the parent's BaseActivity, and later pages through
		// sendRequest.
		if (page == 0) {
			RequestManager.getInstance().requestInActivity(
					parentView.getBaseActivity(), 156,
					"c=MyCenterUI&m=GetMyMsg", map);
		} else {
			RequestManager.getInstance().sendRequest(
					156, "c=MyCenterUI&m=GetMyMsg", map);
		}
	}

	@Override
	public final void onResult(int mid, int result, Object body) {
		JSONObject object = null;
		switch (mid) {
		case 156:
			object = (JSONObject) body;
			tagPersonalMsgData data = Utils.fromJson(object,
					tagPersonalMsgData.class);
			if (data != null) {
				// questionUrl is copied to the parent on every 156 reply that parses, whatever its
				// Type.
				parentView.questionData = data.questionUrl;
				if (data.Type != null && data.Type.endsWith("all")) {
					loadingUi.hideLoading();
					// A page is applied when it has messages or when feedBackIsEnable is 1. A null
					// Msg list is replaced by an empty one, so the adapter still gets the page
					// number and the feedback flag.
					if ((data.Msg != null && data.Msg.size() > 0)
							|| data.feedBackIsEnable == 1) {
						adapter.setTotalPages(data.MaxPage);
						adapter.setMessages(data.Msg != null ? data.Msg
								: new ArrayList<tagPersonalMsgData.tagPersonalMsg>(),
								data.CurPage, data.feedBackIsEnable);
						parentView.setDataStatus(0, 1);
						// A count of 1 after applying the page counts as no messages, so the empty
						// view is shown.
						if (adapter.getCount() == 1) {
							emptyView.setVisibility(View.VISIBLE);
						}
					} else {
						emptyView.setVisibility(View.VISIBLE);
					}
				} else if (data.Type != null && data.Type.endsWith("del")) {
					// Removes the message whose id came back in data.mid, then checks the empty
					// state with the same count-of-1 rule.
					adapter.removeMessage(data.mid);
					if (adapter.getCount() == 1) {
						emptyView.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		case 159:
			// getJSONObject throws when Msg is missing; the catch absorbs that and any parse
			// error, and leaves the list unchanged.
			try {
				object = (JSONObject) body;
				object = object.getJSONObject("Msg");
				if (object != null) {
					tagPersonalMsgData.tagPersonalMsg msg = Utils.fromJson(
							object, tagPersonalMsgData.tagPersonalMsg.class);
					if (msg != null) {
						adapter.addMessage(msg);
						// A count above 1 means at least one message is present, so the empty view
						// is hidden.
						if (adapter.getCount() > 1) {
							emptyView.setVisibility(View.GONE);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}

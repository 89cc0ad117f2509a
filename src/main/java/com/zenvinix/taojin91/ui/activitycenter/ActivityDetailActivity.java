/*
 * Shows one activity's details and its paged comments in a ListView, or a standalone web page in
 * place of the list when disType is 2. loadPage requests page 1, and onResult parses the id 51
 * reply into the shared DM.AtyInfoData. It then either swaps in a ViewActivityDeatail or passes
 * the data to showDetailData. When the detail is a web page inside the list, the comments wait in
 * the comments field until onPageLoadResult(true). A 20 s timer posted on the list counts an
 * unfinished page as a failure. onResult also handles new comments under id 53 and like replies
 * under id 336.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.event.ActivityRequestStack;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.Pic;
import com.zenvinix.taojin91.data.tagAtyInfoData;
import com.zenvinix.taojin91.data.tagAtyInfoData.tagAtyInfoDataComment;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.ListViewBottomLoadingUI;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 活动详情界面
 */
public class ActivityDetailActivity extends BaseActivity implements ResultCallback {

	private String atyId;
	ActivityDetailAdapter adapter;

	/** 显示评论内容的ListView */
	ListView listView;
	private ViewTitle titleView;

	/** 切换详情界面时显示的网页 */
	private ViewActivityDeatail webDetailView;
	private RelativeLayout rootLayout;
	private ViewPicBrowser picBrowser;
	/**
	 * Copied from the activity info. Only 1 shows comments, and 0 also removes the list footer.
	 */
	int commentIsShow;
	ListViewBottomLoadingUI loadingUi;
	boolean isFirstLoad = true;
	/** 标识是否已经加载了评论 */
	private boolean hasLoadedAll;
	/**
	 * Number of failed page loads so far; onPageLoadResult refreshes on the first two and gives up
	 * on the third.
	 */
	int reloadCount;
	/** 暂存评论数据 */
	private List<tagAtyInfoData.tagAtyInfoDataComment> comments;

	/** A page that has not loaded within 20 s counts as failed. */
	private final Runnable netTimeout = new Runnable() {
		public void run() {
			onPageLoadResult(false);
		}
	};

	final void startNetTimeout() {
		// Removing before posting keeps at most one timeout pending, so a second call restarts the
		// 20 s window instead of adding another.
		listView.removeCallbacks(netTimeout);
		listView.postDelayed(netTimeout, 20000);
	}

	final void cancelNetTimeout() {
		listView.removeCallbacks(netTimeout);
	}

	/** 滚动listview到第一个位置 */
	final void scrollListToTop() {
		if (listView != null) {
			ImageUtils.postLayout(listView);
		}
	}

	/**
	 * 获取了活动详细数据之后显示出来
	 * 
	 * @param dataParam 活动详情数据
	 */
	final void showDetailData(tagAtyInfoData dataParam) {
		// 隐藏加载中显示
		loadingUi.hideLoading();
		// The loading footer is hidden before this check, so it stops even when the data is
		// dropped.
		if (adapter == null || listView == null || dataParam == null) {
			return;
		}
		// 首页
		if (dataParam.CurPage == 1) {
			adapter.clearComments();
		}

		adapter.setTotalPages(dataParam.MaxPage);
		adapter.setCurrentPage(dataParam.CurPage);

		if (dataParam.Aty != null) {
			adapter.setActivityInfo(dataParam.Aty);
			adapter.contentType = dataParam.Aty.AtyType;
			commentIsShow = dataParam.Aty.commentIsShow;
			// 不显示评论时禁用尾部
			if (commentIsShow == 0) {
				loadingUi.removeFooter();
			}
			// A non-zero AtyType means the detail is a web page inside the list. The comments wait
			// until onPageLoadResult(true), and isFirstLoad stays set.
			if (dataParam.Aty.AtyType != 0) {
				// 显示详情
				adapter.htmlContent = dataParam.Aty.AtyUrl;
				startNetTimeout();
				// 暂存评论，网页加载完成后再显示
				comments = dataParam.Comment;
				// 刷新listview
				adapter.notifyDataSetChanged();
				return;
			}
		}
		isFirstLoad = false;
		// commentIsShow keeps its previous value when a reply has no Aty.
		if (commentIsShow == 1) {
			// 设置评论行
			adapter.setComments(dataParam.Comment);
		}

		scrollListToTop();
	}

	/**
	 * 点赞
	 */
	public static void likeReply(String aId, String replyId) {
		// The reply is handled in onResult under id 336.
		Map<String, String> params = new HashMap<String, String>();
		params.put("Sid", AppConfig.nickName);
		params.put("atyId", aId);
		params.put("commentId", replyId);
		RequestManager.getInstance().sendRequest(336, "like_aty_reply", params);
	}

	/**
	 * 加载指定页码的评论列表
	 * 
	 * @param pageParam
	 */
	public final void loadPage(int pageParam) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("PageNum", Integer.toString(pageParam));
		params.put("AtyId", atyId);
		// Page 1 is bound to this screen through requestInActivityForced and handled in onResult
		// as id 51; later pages get their own ActivityDetailLoadCallback.
		if (pageParam == 1) {
			// 第一页
			RequestManager.getInstance().requestInActivityForced(this, 51, "c=ActivityUI&m=GetActDetail", params);
		} else {
			RequestManager.getInstance().sendRequestWithCallback(51, "c=ActivityUI&m=GetActDetail", params,
					new ActivityDetailLoadCallback(this));
		}
	}

	/**
	 * 当web页面加载完成或失败时被调用
	 * 
	 * @param successParam 是否成功
	 */
	public final void onPageLoadResult(boolean successParam) {
		if (successParam) {
			// 取消网页加载超时
			cancelNetTimeout();

			// 网页加载成功，初始化评论部分
			if (adapter == null || listView == null || hasLoadedAll) {
				return;
			}
			isFirstLoad = false;
			if (commentIsShow == 1) {
				adapter.setComments(comments);
				scrollListToTop();
			}
			hasLoadedAll = true;
		} else {
			reloadCount++;
			// Example: the first and second failures refresh the web view and the third shows the
			// dialog. Since reloadCount is never reset here, every later failure shows the dialog
			// too.
			if (reloadCount > 2) {
				DialogController dialog = new DialogController(this);
				dialog.configure(5, 1, new DetailBackDialogCallback(this, dialog));
				dialog.show();
			} else {
				// 网页刷新
				if (adapter == null || listView == null) {
					return;
				}
				adapter.refreshWebView();
			}
		}
	}

	@Override
	public final void onResult(int requestId, int statusCode, Object resultParam) {
		switch (requestId) {
			case 51:
				// 活动成功返回
				JSONObject json = (JSONObject) resultParam;
				// Kept in the shared DM.AtyInfoData, which onTitleBackClick clears when the screen
				// closes.
				DM.AtyInfoData = Utils.fromJson(json, tagAtyInfoData.class);
				if (DM.AtyInfoData != null && DM.AtyInfoData.Aty != null) {
					// disType 2 hides the list, starts the same 20 s timeout and places a
					// standalone web view below the title.
					if (DM.AtyInfoData.Aty.disType == 2) {

						startNetTimeout();
						final String htmlUrl = DM.AtyInfoData.Aty.AtyUrl;
						listView.setVisibility(View.GONE);
						webDetailView = new ViewActivityDeatail(this);
						RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						webParams.addRule(RelativeLayout.BELOW, titleView.getId());
						rootLayout.addView(webDetailView, webParams);
						webDetailView.setData(htmlUrl);
					} else {
						showDetailData(DM.AtyInfoData);
					}
				}
				break;
			case 53:
				// 提交评论返回
				tagAtyInfoData.tagAtyInfoDataComment commentData = (tagAtyInfoData.tagAtyInfoDataComment) resultParam;
				if (adapter != null) {
					// Record built by ActivityCommentActivity.onSubmitResult after a post that was
					// published at once.
					adapter.addComment(commentData);
					scrollListToTop();
				}
				break;
			case 336:// 点赞
				if (resultParam != null) {
					JSONObject jsonObject = (JSONObject) resultParam;
					// A positive gold value is added to AppConfig.pageIndex and announced in a
					// toast; zero or a missing value does nothing.
					int addGolds = jsonObject.optInt("gold");
					// 赠送金币
					if (addGolds > 0) {
						AppConfig.pageIndex += addGolds;
						String goldStr = String.format(BitmapLoader.getInstance().getStringById(R.string.tips_active_give_golds_new), addGolds + "");
						ToastHelper.getInstance().showTextWithDuration(goldStr, Toast.LENGTH_SHORT);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 显示图片浏览器
	 * 
	 * @param picSet 可浏览的图片列表
	 * @param index 当前选择项编号
	 */
	public final void showPicBrowser(int total, List<Pic> picSet, int index) {
		// Each call creates a new browser, and the field keeps the latest one so the back key can
		// close it.
		picBrowser = new ViewPicBrowser(this, total, picSet, index);
		// 播放显示动画
		picBrowser.startAnimation(AnimationUtils.loadAnimation(topContext, R.anim.common_alert_dialog_in_no_alpha));
	}

	// 重新加载指定id的活动
	public final void reloadActivity(String aId) {
		// 复位状态
		if (adapter != null) {
			adapter.reset();
		}
		// 显示界面
		listView.setVisibility(View.VISIBLE);
		// A standalone web view left from a disType 2 reply is removed, so the next reply can
		// choose the display mode again.
		if (webDetailView != null) {
			rootLayout.removeView(webDetailView);
			webDetailView = null;
		}
		atyId = aId;
		// Cleared so onPageLoadResult applies the comments of the newly loaded activity.
		hasLoadedAll = false;
		loadPage(1);
	}

	/** 回到主界面 */
	@Override
	public final void onTitleBackClick() {
		// The timeout is cancelled first so it cannot call onPageLoadResult while the screen
		// closes. Pending requests and this callback are removed before finishing, so late replies
		// no longer reach this screen.
		cancelNetTimeout();
		adapter.reset();
		if (DM.AtyInfoData != null) {
			DM.AtyInfoData.ClearData();
		}
		// 结束活动相关的所有异步任务
		ActivityRequestStack.getInstance().removeForActivity(this);
		// 取消异步消息响应
		RequestManager.getInstance().removeCallback(this);
		ActivityNavigator.finishWithAnim(this);
	}

	@Override
	public final void onTitleHelpClick() {
		// Only the activity id is passed to the comment screen.
		ActivityNavigator.startActivity(ActivityDetailActivity.this, ActivityCommentActivity.class, new BasicNameValuePair(
				"id", atyId));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The adapter's web view takes precedence; the standalone one gets the result only when
		// the adapter has none.
		if (adapter != null && adapter.webView != null) {
			adapter.webView.onActivityResult(requestCode, resultCode, data);
		} else if (webDetailView != null) {
			webDetailView.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/***************************************************************************************************************************************************************
	 * 生命周期相关
	 **************************************************************************************************************************************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity);
		// 读取参数
		atyId = getIntent().getExtras().getString("id");
		titleView = (ViewTitle) findViewById(R.id.activity_title);
		titleView.setData(this, R.string.activity_palce_name);

		listView = (ListView) findViewById(R.id.activity_listview);
		loadingUi = new ListViewBottomLoadingUI(listView);

		rootLayout = (RelativeLayout) findViewById(R.id.activity_main_layout);
		// 创建适配器
		adapter = new ActivityDetailAdapter(ActivityDetailActivity.this);
		listView.setAdapter(adapter);

		// 分页
		listView.setOnScrollListener(new DetailScrollListener(this));
		loadPage(1);
		// onTitleBackClick removes this registration again.
		RequestManager.getInstance().addCallback(this);
	}

	/** 处理点击后退键的事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				boolean consume2 = false;
				// 需要关闭已打开图片浏览器
				if ((picBrowser != null) && (picBrowser.isShowing())) {
					picBrowser.setMiss();
					consume2 = true;
				}
				// 后退
				if (!consume2) {
					onTitleBackClick();
				}
				consumed = true;
				break;
			default:
				consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
}

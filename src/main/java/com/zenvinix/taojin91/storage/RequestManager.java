/*
 * Singleton front for server calls and result broadcasts. Requests go to the event package's
 * RequestManager together with a ResponseHandler. That handler later parses replies with
 * parseResponse and either calls a per-request ResponseListener or broadcasts through
 * notifyCallbacks to every registered ResultCallback. Callbacks removed during a broadcast are
 * queued in deleteList and dropped when it ends. release empties and drops the singleton, so
 * isReleased stays true until getInstance builds a fresh one.
 */
package com.zenvinix.taojin91.storage;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.event.IListener;
import com.zenvinix.taojin91.event.ActivityRequestStack;
import com.zenvinix.taojin91.event.PendingRequest;
import com.zenvinix.taojin91.util2.DebugLog;
import com.zalneren.file.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务接口请求管理类
 * 
 */
public final class RequestManager
{
	// 回调分发状态：1 表示正在分发，2 表示空闲
	public static int                                  dispatchState = 2;
	
	/**
	 * Reset to 0 by each activity request. ResponseHandler reads it to choose between resending
	 * and showing the retry dialog.
	 */
	int                                                retryCount    = 0;
	
	public boolean                                     enable        = true;
	
	/**
	 * Holds callbacks whose removal was asked for while dispatchState was 1.
	 */
	private List<ResultCallback>                       deleteList    = new ArrayList<ResultCallback>();
	
	private LinkedList<IListener>                      listeners;
	
	private LinkedList<IListener>                      listenersSafeCast;
	
	private Handler                                    handler;
	
	public ArrayList<ResultCallback>                   listObservers;
	
	private static RequestManager                      singleInstance;
	
	/**
	 * Looks up a string resource by name in the app's own package; returns 0 when none exists.
	 */
	public static int getStringId(String name, Context context)
	{
		return context.getResources().getIdentifier(name, "string",
				context.getPackageName());
	}
	
	private RequestManager()
	{
		// The handler is created on the thread that first calls getInstance and gets this manager,
		// so replies reach it.
		handler = new ResponseHandler(this);
		listObservers = new ArrayList<ResultCallback>();
		listeners = new LinkedList<IListener>();
		((LinkedList) listeners).add(this);
		listenersSafeCast = new LinkedList<IListener>();
		((LinkedList) listenersSafeCast).add(this);
		
	}
	/**
	 * 解析网络回调数据，flag为1时返回body，否则提示"message"值对应的信息
	 * 
	 * @param data
	 *        网络数据
	 * @param requestCode
	 *        请求码
	 * @param url
	 *        URL地址
	 * @return 解析完毕的body值对象
	 */
	public static Object parseResponse(String data, int requestCode, String url)
	{
		Object ret = null;
		if (data != null && data.trim().length() != 0)
		{
			try
			{
				final JSONObject body = new JSONObject(data);
				// When a time field is present, it is copied to AppConfig.startTime on every
				// reply, whatever the flag.
				if (!body.isNull("time"))
				{
					AppConfig.startTime = body.getLong("time") * 1;
				}
				int flag = body.getInt("flag");
				// Only flag 1 yields a result, the body field, which is null when absent. Any
				// other flag gives null unless the message is the sentinel string.
				if (flag == 1)
				{
					ret = body.opt("body");
					
				}
				else
				{
					Object message = body.opt("message");
					if (message != null && message instanceof String
							&& AppConfig.appContext != null)
					{
						try
						{
							String temp = null;
							temp = message.toString();
							// This message broadcasts result 210 with the request code as key. It
							// is also returned, so ResponseHandler can tell it apart from a parse
							// failure.
							if (temp.equals("-00000001"))
							{
								FileUtils.appendLog("notify requstCode:"
										+ requestCode + " sid is broken");
								RequestManager.getInstance().notifyCallbacks(
										210,
										requestCode, null);
								ret = "-00000001";
							}
							else
							{
								// Other messages map to a string resource after their dashes are
								// dropped: "-1001" becomes error_1001. That text is shown as a
								// short toast, and the url's pending activity request is marked
								// cancelled.
								temp = temp.replace("-", "");
								int strId = getStringId("error_" + temp,
										AppConfig.appContext);
								temp = BitmapLoader.getInstance().getStringById(
										strId);
								ToastHelper.getInstance().showTextWithDuration(
										temp,
										Toast.LENGTH_SHORT);
								ActivityRequestStack.getInstance().markCancelled(
										url);
							}
						}
						catch (Exception e)
						{
							DebugLog.logDebug("url3:" + url);
							e.printStackTrace();
						}
						
					}
				}
			}
			catch (JSONException e)
			{
				// Malformed JSON or a missing flag is reported through MobclickAgent with the
				// request code and the raw text, and null is returned.
				MobclickAgent.reportError(AppConfig.appContext,
						"数据解析异常：key_" + requestCode + "_" + data);
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * 是否释放了callbacks对象
	 */
	public static boolean isReleased()
	{
		// Returns true after release until the next getInstance call.
		return singleInstance == null;
	}
	
	/**
	 * 外部类调用该方法获取实例
	 * 
	 * @return RequestManager实例
	 */
	public static RequestManager getInstance()
	{
		if (null == singleInstance)
		{
			singleInstance = new RequestManager();
		}
		return singleInstance;
	}
	
	public final void notifyCallbacks(int result, int requestKey, Object data)
	{
		if (listObservers != null)
		{
			// Walks from the last index down and rechecks the size at each step. A callback that
			// shrinks the list therefore causes no out-of-range read, and callbacks added during
			// the walk are not called this time.
			dispatchState = 1;// 开始
			for (int i1 = listObservers.size() - 1; i1 >= 0; i1--)
			{
				if (i1 < listObservers.size())
				{
					ResultCallback callback = listObservers.get(i1);
					callback.onResult(result, requestKey, data);
				}
			}
			dispatchState = 2;// 结束
			// Deferred removals are applied only after the whole walk.
			if (deleteList.size() > 0)
			{
				listObservers.removeAll(deleteList);
				deleteList.clear();
			}
		}
	}
	
	public final void sendRequest(int what, String url,
			Map<?, ?> params)
	{
		// While a relogin is pending, only request 1 is sent and all others are dropped.
		// sendRequestWithCallback has no such check.
		if (MainActivity.reloginPending
				&& what != 1)
		{
			return;
		}
		com.zenvinix.taojin91.event.RequestManager.getInstance().submit(handler,
				what,
				url, params);
	}
	
	public final void sendRequestWithCallback(int what, String url,
			Map<?, ?> params, ResponseListener callback)
	{
		com.zenvinix.taojin91.event.RequestManager.getInstance().submit(handler,
				what,
				url, params, callback);
	}
	
	public final void requestInActivity(BaseActivity activity, int what,
			String url, Map<?, ?> params)
	{
		// register decides whether this activity request goes ahead; it gets false here and true
		// in requestInActivityForced. A refused request is not sent.
		if (!ActivityRequestStack.getInstance().register(activity, what, url,
				params, false))
		{
			return;
		}
		retryCount = 0;
		sendRequest(what, url, params);
	}
	
	public final void addCallback(ResultCallback callback)
	{
		// Null and duplicate callbacks are ignored.
		if (!listObservers.contains(callback) && callback != null)
		{
			listObservers.add(callback);
		}
	}
	
	public final void requestInActivityForced(BaseActivity activity,
			int what, String url, Map<?, ?> params)
	{
		if (!ActivityRequestStack.getInstance().register(activity, what, url,
				params, true))
		{
			return;
		}
		retryCount = 0;
		sendRequest(what, url, params);
	}
	
	public final void removeCallback(ResultCallback callback)
	{
		// 正在分发时延后移除
		if (dispatchState == 1)
		{
			if (callback != null)
			{
				deleteList.add(callback);
			}
		}
		else
		{
			listObservers.remove(callback);
		}
	}
	
	/**
	 * 释放被监听的事件管理类
	 */
	public synchronized final void release()
	{
		
		// Only the first release does anything. The singleton is dropped, so the next getInstance
		// call makes a new manager with an empty observer list.
		if (listObservers != null)
		{
			listObservers.clear();
			listObservers = null;
			singleInstance = null;
		}
	}
	
	public final void retryLastRequest()
	{
		// Retries the request that ActivityRequestStack holds at index 0: it shows the activity's
		// loading state and registers the request again as a normal one.
		PendingRequest data = ActivityRequestStack.getInstance().find(0);
		if (data != null)
		{
			DebugLog.logDebug("data:" + data.toString());
			data.activity.startLoading();
			requestInActivity(data.activity, data.code, data.url, data.params);
		}
	}
}

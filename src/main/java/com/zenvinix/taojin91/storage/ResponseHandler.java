/*
 * Handles reply messages for RequestManager. arg1 2 means a reply arrived and 1 a network error;
 * any other arg1 is also treated as a failure. Failures call the request's listener with
 * onError(1), and a network error on the request stored at index 0 may show a retry dialog.
 * Replies are parsed by parseResponse: a result goes to the listener's onSuccess, or without a
 * listener to notifyCallbacks under msg.what.
 */
package com.zenvinix.taojin91.storage;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenvinix.taojin91.event.ActivityRequestStack;
import com.zenvinix.taojin91.event.PendingRequest;
import com.zenvinix.taojin91.util2.DebugLog;
import com.zenvinix.taojin91.view.DialogController;

final class ResponseHandler extends Handler
{
	final RequestManager manager;
	
	ResponseHandler(RequestManager manager)
	{
		super();
		this.manager = manager;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		boolean flag = false;
		if (msg.arg1 == 2)
		{
			flag = true;
		}
		else if (msg.arg1 == 1)
		{
			// Handle network error/connection timeout
			RequestInfo request;
			request = (RequestInfo) msg.obj;
			DebugLog.logLong("error", "网络错误，请求事件：0x"
					+ Integer.toHexString(msg.what));
			DebugLog.logLong("error", msg.toString());
			int map_flag = 0;
			// Only the request stored at index 0 whose key equals this url gets the retry
			// handling.
			PendingRequest data = ActivityRequestStack.getInstance().find(
					map_flag);
			if (data != null && data.key.equals(request.url))
			{
				// A retryCount of 3 or more resends at once. Otherwise the count is reset, loading
				// stops and a retry dialog offers RetryListener.
				if (manager.retryCount >= 3)
				{
					manager.sendRequest(data.code, data.url, data.params);
				}
				else
				{
					DebugLog.logDebug("网络错误:" + data.toString());
					manager.retryCount = 0;
					data.activity.stopLoading();
					DialogController controller = new DialogController(
							data.activity);
					controller.configure(5,
							1, new RetryListener(manager, controller));
					controller.show();
				}
			}
			
		}
		
		if (flag == false)
		{
			RequestInfo request = (RequestInfo) msg.obj;
			if (request.callback != null)
			{
				request.callback.onError(1);
			}
		}
		else
		{

			RequestInfo request = (RequestInfo) msg.obj;
			String html = request.params;
			Object response = RequestManager.parseResponse(html,
					msg.what, request.url);
			boolean mr = false;
			int map_flag = 0;
			// A null result and the sentinel string both count as failures.
			if (response == null || response.equals("-00000001"))
				mr = true;
			if (mr)
			{
				if (request.callback != null)
				{
					
					// HTTP status 302 on request 1 reports error type 3; every other failure
					// reports type 2.
					if (msg.arg2 == 302
							&& msg.what == 1)
					{
						request.callback.onError(3);
					}
					else
					{
						request.callback.onError(2);
					}
				}
				PendingRequest data = ActivityRequestStack
						.getInstance().find(map_flag);
				if (data != null && data.key.equals(request.url))
				{
					manager.retryCount = 0;
					if (data.activity != null && !data.activity.isFinishing())
					{
						data.activity.stopLoading();
						// netVerify holds the seconds of the last verification visit, or 0 if
						// there was none.
						long time = Long
								.valueOf(SettingStore.getInstance().getString2(
										"netVerify",
										"0"));

						// 检测Code值为302
						if (msg.arg2 == 302)
						{
							// The dialog appears again only after 1800 seconds. For example, a
							// stored 1000 and a current 2900 give 1900, so it is shown.
							if (time == 0 || System.currentTimeMillis() / 1000
									- time > 1800)
							{
								DialogController controller = new DialogController(
										data.activity);
								controller.configure(2, 2,
										new VerifyListener(manager, controller, data.activity));
								controller.setTitle("网络验证提示");
								controller.setMessage("系统监测您当前的网络需要验证后才能正常使用，是否立即前往验证？");
								controller.setButtonText("前往验证");
								controller.show();
							}
							
						}
					}
					// A 302 gets the verification dialog instead of this toast.
					if (response == null && msg.arg2 != 302)
					{
						
						ToastHelper.getInstance().showTextWithDuration(
								"服务器数据错误，请稍后重试",
								Toast.LENGTH_SHORT);
					}
					
				}
			}
			else
			{
				PendingRequest data = ActivityRequestStack
						.getInstance().find(map_flag);
				if (data != null && data.key.equals(request.url))
				{
					data.activity.stopLoading();
				}
				// The url is marked cancelled even when the request stored at index 0 belongs to
				// another url.
				ActivityRequestStack.getInstance().markCancelled(request.url);
				
				if (request.callback != null)
				{
					request.callback.onSuccess(response);
				}
				else
				{
					manager.notifyCallbacks(msg.what, 0, response);
				}
			}
		}
		
	}
	
}

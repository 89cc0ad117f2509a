/*
 * Turns each message from AppMonitor.addUsage into a SetSign request. The request carries the task
 * id and a sid taken from AppConfig.nickName, and SetSignCallback handles the reply.
 */
package com.zenvinix.taojin91.storage;

import android.os.Handler;
import android.os.Message;

import com.zenvinix.taojin91.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

final class TaskHandler extends Handler
{
	final AppMonitor monitor;
	
	TaskHandler(AppMonitor monitor)
	{
		super();
		this.monitor = monitor;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sid", AppConfig.nickName);
		// msg.obj must be set; addUsage puts the task id there.
		params.put("AppId", msg.obj.toString());
		RequestManager.getInstance().sendRequestWithCallback(
				204, "c=GoldWashingUI&m=SetSign_1",
				params, new SetSignCallback(this));
	}
	
}

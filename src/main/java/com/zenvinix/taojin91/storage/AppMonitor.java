/*
 * Tracks how long each monitored package is used and asks the server to sign a task off once
 * enough use has built up. start2 loads the saved AppTask records through AppStartDao and starts
 * one PackageWatcher. addUsage then adds time to matching tasks and, when the threshold is met,
 * posts the task id to TaskHandler; SetSignCallback later calls markPosted. onAppSwitch shows or
 * cancels the monitoring notification for the package now in front. All changes live in the shared
 * tasks list and are written back by flushTasks, which saves nothing before start2 has run or
 * after stop.
 */
package com.zenvinix.taojin91.storage;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.notification.NotificationHelper;
import com.zenvinix.taojin91.util2.DebugLog;
import com.zenvinix.taojin91.util2.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 已安装应用打开监听器
 * 
 */
public final class AppMonitor
{
	
	/**
	 * Created on first use; stop does not clear it, so later getInstance calls return the same
	 * object.
	 */
	private static AppMonitor instance;
	Context					  context;
	private Handler			handler;
	
	/**
	 * 判断当前事件是否与最后一次签到时间为同一天
	 * 
	 * @param lastCheck
	 * @return true if The same day or else false
	 */
	private static boolean isSameDay(long lastCheck)
	{
		// Both times are formatted to a day string in the default time zone and compared as text,
		// so 23:59 and 00:01 of the next day count as different days even though they are two
		// minutes apart.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date d = new Date(System.currentTimeMillis());
		Date d1 = new Date(lastCheck);
		String d2 = formatter.format(d);
		String d3 = formatter.format(d1);
		DebugLog.logDebug("str1:" + d2);
		DebugLog.logDebug("str2:" + d3);
		return d2.equals(d3);
	}
	
	public static AppMonitor getInstance()
	{
		if (instance == null)
		{
			instance = new AppMonitor();
		}
		return instance;
	}
	
	/** 所有记录条目 **/
	private ArrayList<AppTask>	tasks		   = new ArrayList<AppTask>();
	
	/** 保存记录的数据访问对象 **/
	private AppStartDao		   monitorHelper;
	
	/**
	 * 将缓存的记录条目进行持久化存储
	 */
	private void flushTasks()
	{
		// Rewrites every record, not just changed ones. With no DAO (before start2 or after stop)
		// nothing is saved.
		if (monitorHelper != null && tasks != null)
		{
			// 保存每条记录
			for (int i = 0; i < tasks.size(); i++)
			{
				AppTask tmp = tasks.get(i);
				monitorHelper.saveRecord(tmp.pageName, tmp.usedTime, tmp.goal,
						tmp.posted, tmp.appId, tmp.lastCheck);
			}
		}
	}
	
	/**
	 * 获取软件名称
	 */
	private String getAppLabel(String packageName)
	{
		// Stays empty when the package is not installed, so callers get a blank label instead of
		// an exception.
		String result = "";
		PackageManager pm = context.getPackageManager();
		ApplicationInfo mApplicationInfo = null;
		try
		{
			mApplicationInfo = pm.getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			result = pm.getApplicationLabel(mApplicationInfo).toString();
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 返回运行进程列表中第一个进程的名称
	 */
	String getRunningProcessName()
	{
		return context != null
				? ((ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE))
						.getRunningAppProcesses().get(0).processName : null;
	}
	
	/**
	 * 返回栈顶Activity所属的包名
	 */
	String getTopPackageName()
	{
		// Returns null without a context; otherwise it reads only the top task through
		// ActivityManager.getRunningTasks(1).
		return context != null
				? ((ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE))
						.getRunningTasks(1).get(0).topActivity.getPackageName()
				: null;
	}
	
	/**
	 * Set once so a second start2 call does not start another PackageWatcher; stop leaves it true.
	 */
	boolean		  started = false;
	
	/**
	 * 停止该类，用于清理数据
	 */
	public final void stop()
	{
		// The DAO is closed and dropped so flushTasks stops saving. A later start2 builds a new
		// DAO and reloads the records into the cleared list.
		tasks.clear();
		if (monitorHelper != null)
		{
			monitorHelper.close();
			monitorHelper = null;
		}
	}
	
	/**
	 * 启动该类，开始监听
	 */
	public final void start2(Context context)
	{
		// The context and the TaskHandler are set before the watcher starts, since addUsage posts
		// to handler and getAppLabel reads context.
		this.context = context;
		NotificationHelper.getInstance().setEnabled(true);
		handler = new TaskHandler(this);
		
		// 初始化记录列表
		if (monitorHelper == null)
		{
			// Records are loaded only when no DAO exists, so repeated start2 calls do not load the
			// rows twice.
			monitorHelper = new AppStartDao(this, context);
			monitorHelper.loadRecords(tasks);
			
		}
		
		if (!started)
		{
			DebugLog.logLong("tag",
					"MonitorAppMgr start() 启动监听线程");
			started = true;
			PackageWatcher inst = new PackageWatcher(this);
			inst.start();
		}
	}
	
	/**
	 * 标记一个已完成任务为已签到
	 * 
	 * @param appId
	 *        任务唯一标记ID
	 */
	public final void markPosted(String appId)
	{
		for (int i = 0; i < tasks.size(); i++)
		{
			AppTask tmp = tasks.get(i);
			// Every task with this id is reset, not only the first one; all records are then
			// saved.
			if (tmp.appId.equals(appId))
			{
				// 清零使用时间并标记为已签到
				tmp.usedTime = 0;
				tmp.posted = 1;
			}
		}
		flushTasks();
	}
	
	/**
	 * 更新所使用应用的使用时间
	 * 
	 * @param packageName
	 *        软件包名
	 * @param freshTimes
	 *        本次使用时长
	 */
	public final void addUsage(String packageName, int freshTimes)
	{
		if (RequestManager.isReleased())
		{
			Context appContext = AppConfig.appContext;
		}
		
		// The lock covers the scan so that addTask and removeStaleTasks, which also lock this
		// object, cannot change the list during the iteration.
		synchronized (this)
		{
			Iterator<AppTask> iterator = tasks.iterator();
			while (iterator.hasNext())
			{
				AppTask tmp = iterator.next();
				if (tmp.pageName != null && tmp.pageName.equals(packageName))
				{
					// Time counts only for the matching package and only while Utils reports a
					// network connection. Unposted tasks then get a broadcast with result 13, key
					// 0 and the task id.
					boolean connected = Utils.isNetworkConnected();
					if (connected)
					{
						// 仅联网时累加试用时长
						tmp.usedTime += freshTimes;
						
						String temp = "tmp.AppId: " + tmp.appId
								+ "--tmp.PageName: " + tmp.pageName
								+ "--tmp.StartTime:=" + tmp.usedTime
								+ "--tmp.EndTime=" + tmp.goal
								+ "--tmp.IsPost="
								+ tmp.posted;
						DebugLog.logDebug("当前运行应用:" + temp);
						if (!RequestManager.isReleased() && tmp.posted == 0)
						{
							RequestManager.getInstance().notifyCallbacks(13, 0,
									tmp.appId);
						}
					}
				}
				// This check runs for every task, not only the matching one, and it compares
				// against AppConfig.pageSize rather than the task's goal. Example: with pageSize
				// 300, usedTime 290 plus freshTimes 10 reaches 300, and if lastCheck is today a
				// sign message is sent.
				if (tmp.usedTime >= AppConfig.pageSize && tmp.posted == 0)
				{
					// Usage from an earlier day is dropped and the day restarts, instead of the
					// task being signed off.
					if (!isSameDay(tmp.lastCheck))
					{
						tmp.usedTime = 0;
						tmp.posted = 0;
						tmp.lastCheck = System.currentTimeMillis();
					}
					else
					{
						DebugLog.logDebug("发送签到:" + "tmp.AppId:" + tmp.appId
								+ "--tmp.PageName" + tmp.pageName
								+ "--tmp.StartTime" + tmp.usedTime
								+ "--tmp.EndTime=" + tmp.goal
								+ "--tmp.IsPost="
								+ tmp.posted);
						// setSign
						if (AppConfig.appContext == null)
						{
							DebugLog.logLong("tag",
									"Global.context == null");
						}
						String appId = tmp.appId;
						// posted stays 0 until SetSignCallback calls markPosted, so each later
						// addUsage call above the threshold posts the id again.
						Message msg = new Message();
						msg.what = 0;
						msg.obj = appId;
						handler.sendMessage(msg);
					}
				}
			}
		}
		RequestManager.isReleased();
		// Runs outside the lock and saves all tasks after every call.
		flushTasks();
	}
	
	/**
	 * 增加一个新的监听任务
	 * 
	 * @param lastPageName
	 *        监听应用的所属包名
	 * @param appId
	 *        监听任务ID
	 */
	public final void addTask(String lastPageName, String appId)
	{
		synchronized (this)
		{
			// 若已存在则更新并中止
			for (int i = 0; i < tasks.size(); i++)
			{
				AppTask tmp = tasks.get(i);
				// Tasks match by package name. An existing task keeps its usage and day and only
				// takes the new id.
				if (tmp.pageName.equals(lastPageName))
				{
					tmp.appId = appId;
					return;
				}
			}
			// 创建新监听任务
			AppTask task = new AppTask(this, (byte) 0);
			task.pageName = lastPageName;
			task.usedTime = 0;
			// goal is fixed from the current AppConfig.pageSize when the task is created.
			task.goal = AppConfig.pageSize;
			task.lastCheck = System.currentTimeMillis();
			task.posted = 0;
			task.appId = appId;
			// The new task is saved only at the next flushTasks.
			tasks.add(task);
		}
	}
	
	/**
	 * 单个任务执行进度查询 若不是同一天的使用，则在此重置
	 * 
	 * @param appId
	 * @return 任务执行进度
	 */
	public final int getProgress(String appId)
	{
		int ret = 0;
		for (int i = 0; i < tasks.size(); i++)
		{
			AppTask tmp = tasks.get(i);
			if (tmp.appId.equals(appId))
			{
				// Unlike getRawProgress, this resets usage and posted on a new day.
				if (!isSameDay(tmp.lastCheck))
				{
					// The reset is kept in memory only until the next flushTasks.
					tmp.usedTime = 0;
					tmp.lastCheck = System.currentTimeMillis();
					tmp.posted = 0;
				}
				if (tmp.goal > 0)
				{
					// Progress is an integer percentage of goal, capped at 100. For example,
					// usedTime 45 and goal 60 give 4500 / 60 = 75. An unknown id or a goal of 0
					// gives 0.
					ret = tmp.usedTime * 100 / tmp.goal;
				}
				break;
			}
		}
		if (ret > 100)
		{
			ret = 100;
		}
		return ret;
	}
	
	/**
	 * 根据ID来获取监听任务进度
	 * 
	 * @param appId
	 * @return
	 */
	public final int getRawProgress(String appId)
	{
		int ret = 0;
		for (int i = 0; i < tasks.size(); i++)
		{
			AppTask tmp = tasks.get(i);
			if (tmp.appId.equals(appId))
			{
				// Gives the same percentage as getProgress but without the new-day reset, so it
				// can report usage from an earlier day.
				if (tmp.goal > 0)
				{
					ret = tmp.usedTime * 100 / tmp.goal;
				}
				break;
			}
		}
		if (ret > 100)
		{
			ret = 100;
		}
		return ret;
	}
	
	// 移除不在当前任务数据中的记录
	public synchronized final void removeStaleTasks()
	{
		List<Integer> removeList = new ArrayList<Integer>();
		
		int size = DM.tempData.size();
		// With no tasks there is nothing to remove.
		if (tasks == null || tasks.size() <= 0)
		{
			return;
		}
		
		int y = tasks.size();
		for (int i = 0; i < y; i++)
		{
			AppTask tmp = tasks.get(i);
			// A task is kept only if its id, parsed as an int, equals the AppId of some entry in
			// DM.tempData. A non-numeric appId throws NumberFormatException.
			int tID = Integer.valueOf(tmp.appId);
			boolean stale = true;
			for (int j = 0; j < size; j++)
			{
				if (tID == DM.tempData.get(j).AppId)
				{
					stale = false;
					break;
				}
			}
			if (stale)
			{
				removeList.add(i);
			}
		}
		// Indices are removed from last to first so the earlier ones stay valid; for example,
		// stale indices 1 and 3 remove 3 and then 1. Nothing is removed while no DAO is open.
		for (int i = removeList.size() - 1; i >= 0; i--)
		{
			if (monitorHelper != null)
			{
				AppTask tmp = tasks.get(removeList.get(i));
				monitorHelper.deleteByAppId(tmp.appId);
				tasks.remove((int) removeList.get(i));
			}
		}
	}
	
	public final void onAppSwitch(String packageName)
	{
		// endStatus 1 means the notification is cancelled at the end.
		int endStatus = 0;
		
		if (TextUtils.isEmpty(packageName))
		{
			return;
		}
		
		// This one package sets loginState to 1, which cancels the notification for every package
		// until this app's own package comes to the front and clears it.
		if (packageName.equals("com.mianfei6.liuliang"))
		{
			AppConfig.loginState = 1;
		}
		
		if (packageName.equals("com.zenvinix.taojin91")
				|| AppConfig.loginState == 1)
		{
			if (packageName.equals("com.zenvinix.taojin91"))
			{
				AppConfig.loginState = 0;
			}
			endStatus = 1;
		}
		else
		{
			// 当前应用不是本应用
			BaseActivity.pendingTopCheck = true;
			// Any other package marks the top activity for a fresh check in BaseActivity.
			BaseActivity.updateTopActivityName();
			if (tasks != null && tasks.size() > 0)
			{
				Iterator<AppTask> iterator = tasks.iterator();
				boolean found = false;
				while (iterator.hasNext())
				{
					AppTask tmp = iterator.next();
					// The first task for this package shows the notification with its id and the
					// app's label; if none matches, the notification is cancelled.
					if (tmp.pageName.equals(packageName))
					{
						found = true;
						NotificationHelper.getInstance().showNotification(tmp.appId,
								getAppLabel(packageName));
						endStatus = 0;
						break;
					}
				}
				if (!found)
				{
					endStatus = 1;
				}
			}
			else
			{
				endStatus = 1;
			}
		}
		if (endStatus == 1)
		{
			// 取消监听通知提醒
			NotificationHelper.getInstance().cancelNotification();
		}
	}
}

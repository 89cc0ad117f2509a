/*
 * One monitored package's record: package, used time, goal, last check time, posted flag and task
 * id, all changed in place by AppMonitor.
 */
package com.zenvinix.taojin91.storage;

final class AppTask
{
	/** 软件包名 **/
	String		  pageName;
	/** 软件使用时间 **/
	int			  usedTime;
	/** 目标使用时间 **/
	int			  goal;
	/** 上次签到时间 **/
	long		  lastCheck;
	/** 是否已签到 **/
	int			  posted;
	/** 任务ID **/
	String		  appId;
	
	final AppMonitor owner;
	
	private AppTask(AppMonitor owner)
	{
		this.owner = owner;
	}
	
	AppTask(AppMonitor owner, byte paramByte)
	{
		this(owner);
	}
}

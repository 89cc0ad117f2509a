/*
 * Restarts one failed part of a download task: index 0 relaunches the main DownloadStarter thread,
 * and any other index relaunches that chunk's RangeDownloader from its stored DownloadInfo.
 * Nothing is restarted while the task is in state 3 or while the thread it would replace is still
 * alive. Chunk index n uses slot threads[n - 1], the same slot DownloadStarter fills for chunk id
 * n.
 */
package com.zenvinix.taojin91.download;

import com.zenvinix.taojin91.util2.DebugLog;

/**
 * 下载重试线程
 * 
 */
public final class DownloadRetry implements Runnable {
	final DownloadTask task;
	/**
	 * 0 selects the main thread; 1 or higher is a chunk id.
	 */
	int threadIndex=0;

	public DownloadRetry(DownloadTask task, int threadIndex) {
		this.task = task;
		this.threadIndex = threadIndex;
	}

	/**
	 * 方法 : 下载失败重试
	 */
	@Override
	public final void run() {
		if(3 == task.state) { //状态为3时忽略重试
			return;
		}
		
		if(threadIndex==0){ //下载主线程
			DebugLog.logDebug("_state=="+task.state);
			if(task.mainThread!=null && task.mainThread.isAlive()){
				DebugLog.logLong("tag", "下载错误处理：下载主线程不再重新启动");
			}else{
				DebugLog.logDebug("下载错误处理：重新启动下载主线程");
				task.mainThread = null;
				task.mainThread = new Thread(new DownloadStarter(task));
				task.mainThread.start();
			}
		}else{ //分片子线程
			//检测主线程
			if(task.mainThread!=null && task.mainThread.isAlive()){
				DebugLog.logLong("tag", "下载错误处理：下载主线程运行中,下载子线程不再重新启动");
				return;
			}
			
			for (DownloadInfo info : task.threadInfos) {
				if(info.getThreadId()==threadIndex){
					//检测线程是否在运行中
					if(task.threads[threadIndex-1]!=null && task.threads[threadIndex-1].isAlive()){
						DebugLog.logDebug("下载错误处理：子线程  threadID="+threadIndex+"运行中 ，不再重新启动");
						continue;
					}
	            	
					DebugLog.logDebug("下载错误处理：重新启动下载子线程 ："+threadIndex);
		            //调用线程处理该段落的下载
	            	task.threads[threadIndex-1] = null;
		            task.threads[threadIndex-1] = new Thread(new RangeDownloader(
		            												task
		            												, info.getThreadId()
		            												, info.getStartPos()
		            												, info.getEndPos()
		            												, info.getCompleteSize() 
		            												, info.getUrl()
		            												, info.getLocalPath()));
		            task.threads[threadIndex-1].start();
				}
			}
		}
	}
}

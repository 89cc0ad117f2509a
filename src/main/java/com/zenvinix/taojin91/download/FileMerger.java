/*
 * Joins a task's chunk files, in list order, into the final APK once every chunk is complete. It
 * sends status 980 before copying and 1000 after, then deletes the chunk files, sets state 5 and
 * posts startNextWaiting to the main looper. One static lock serializes all merges, since every
 * finished chunk starts its own merger. A merger that finds a chunk incomplete, or the chunk list
 * empty, returns without doing anything. An exception during the copy deletes the partial APK and
 * sends progress message 10.
 */
package com.zenvinix.taojin91.download;

import android.os.Handler;
import android.os.Looper;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 分块文件合并线程
 * 
 */
public final class FileMerger implements Runnable {

	final DownloadTask task;

	public FileMerger(DownloadTask task) {
		this.task = task;
	}

	/** Each finished chunk sends its own merge: they run one at a time. */
	private static final Object MERGING = new Object();

	@Override
	public final void run() {
		synchronized (MERGING) {
			merge();
		}
	}

	private void merge() {
		
		//下载是否完成; a merge already done has cleared the chunk list
		boolean finished = !this.task.threadInfos.isEmpty();
		// The last chunk's end was set to totalSize, so its full size is end - start; earlier
		// chunks have inclusive ends and need end - start + 1. With totalSize 11, chunk 1 (0..4)
		// needs 5 bytes and chunk 2 (5..11) needs 6.
		int singleCount = 1;
		for(DownloadInfo info: this.task.threadInfos) {
			if(singleCount==this.task.threadInfos.size()){
				if(info.getCompleteSize()!=info.getEndPos()-info.getStartPos()){
					finished = false;
					break;
				}
			}else{
				if(info.getCompleteSize()!=info.getEndPos()-info.getStartPos()+1){
					finished = false;
					break;
				}
			}
			singleCount++;
		}
		
		if(!finished) {
			return;
		}
		// Cleared here; the handlers below test and set it so that only one error per merge is
		// reported.
		this.task.isStarted = false;
		this.task.sendStatusMessage(2, 980L);
		OutputStream output = null;
		InputStream input = null;
		boolean completed = false;
		try {
			//先删除已下载的apk文件重新创建
			File file = new File(this.task.apkFilePath);
			if(file.exists()) {
				file.delete();
			}
			
			output = new FileOutputStream(task.apkFilePath);

			byte[] buffer = new byte[1024 * 1024];
			long tick = System.currentTimeMillis() / 1000;
			
			for(DownloadInfo info: this.task.threadInfos) {
				input = new FileInputStream(info.getLocalPath());

				int offset = 0;
				while((offset = input.read(buffer)) != -1) {
					output.write(buffer, 0, offset);

					// Progress rises by at most 1 per wall-clock second and stays below 1000,
					// which is sent only after every chunk is copied.
					if(tick != System.currentTimeMillis() / 1000) {
						tick = System.currentTimeMillis() / 1000;
						
						// 进度每秒加1，不超过1000
						long next = this.task.progress + 1L;
						this.task.progress = next >= 1000L ? this.task.progress : next;
						this.task.sendStatusMessage(2, this.task.progress);
					}
				}
				
				output.flush();
				input.close();
			}
			
			// 关闭文件流
			output.close();
			
			this.task.sendStatusMessage(2, 1000L);
			this.task.deleteDownloadFiles();
			
			this.task.setState(5);
			if(MainActivity.handler!=null){
				MainActivity.handler.sendEmptyMessage(3);
			}
			//下一个等待下载任务, on the main thread, where its download may ask first
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					DownloadManager.getInstance().startNextWaiting();
				}
			});
			completed = true;
			this.task.onDownloadComplete(true);
		} catch(Exception e) {
			if (!task.isStarted) {
				task.isStarted = true;
				MobclickAgent.reportError(AppConfig.appContext,"合并文件异常1："+e.getMessage()+"|"+this.task.apkFilePath);
			}
			e.printStackTrace();
			// completed is set only after the APK is closed and the task is marked done, so a
			// later failure keeps the file.
			if (!completed) {
				new File(this.task.apkFilePath).delete();
				this.task.sendProgressMessage(10, 0L, 0L);
			}
		} finally {
			try {
				if(output != null) {
					output.close();
				}
				if(input != null) {
					input.close();
				}
			} catch(Exception e) {
				if (!task.isStarted) {
					task.isStarted = true;
					MobclickAgent.reportError(AppConfig.appContext,"合并文件异常2："+e.getMessage()+"|"+this.task.apkFilePath);
				}
				e.printStackTrace();
			}
		}

	}
}

/*
 * Downloads one byte range of a task into its own chunk file, resuming from the file's current
 * length. It sends an HTTP Range request for bytes from startOffset plus that length up to
 * endOffset, and writes them at the same offset in the file. Each block read is reported as
 * message 2 with its byte count. The saved progress is updated at most once per second and again
 * at the end. Message 3 is sent when the chunk counts as complete. Any exception sends message 9
 * with the chunk id.
 */
package com.zenvinix.taojin91.download;

import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.util.DeviceUtils;
import com.zenvinix.taojin91.util2.DebugLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载分片线程
 * 
 */
public final class RangeDownloader implements Runnable {

	final DownloadTask task;
	/** 本线程负责下载的文件分片ID */
	private long chunkId;
	/** 开始位置 */
	private long startOffset;
	/** 结束位置 */
	protected long endOffset;
	/** 已经下载的内容大小 */
	private long downloaded;
	/** 下载路径 */
	private String url;

    /** 下载文件路径 **/
    private String filePath;

	/**
	 * run overwrites downloaded with the file length, so the value passed in here does not set the
	 * resume point.
	 */
	public RangeDownloader(DownloadTask task, long chunkId, long startOffset, long endOffset, long downloaded, String url, String filePath) {
		this.task = task;
		this.chunkId = chunkId;
		this.startOffset = startOffset;
		this.endOffset = endOffset;
		this.downloaded = downloaded;
		this.url = url;
		this.filePath = filePath;
	}

	/**
	 * 下载文件
	 */
	@Override
	public final void run() {
		CachedRandomAccessFile threadfile = null;
		InputStream input = null;
		HttpURLConnection http = null;
		DebugLog.logDebug("DownloaderFileRun:" + this.chunkId);
		try {
			File file = new File(this.filePath);
			// 已经下载的大小和文件的大小一致。
			if (file.exists()) {
				this.downloaded = file.length();
			} else {
				this.downloaded = 0;
			}
			
			// A chunk already on disk in full sends the same message 3 as one that finishes
			// downloading, without opening a connection.
			if (this.downloaded >= (this.endOffset - this.startOffset)) {
				// 完成度达到100%
				task.sendProgressMessage(3, this.chunkId, 0);
				return;
			}

			URL remoteUrl = new URL(url);
			http = (HttpURLConnection) remoteUrl.openConnection();
			http.setConnectTimeout(1000 * 20);
			http.setRequestMethod("GET");
			// Example: chunk 0..4 with 2 bytes on disk requests bytes=2-4, and the file is seeked
			// to 2 so those bytes follow on.
			http.setRequestProperty("RANGE", "bytes=" + (this.startOffset + downloaded) + "-" + this.endOffset);
			threadfile = new CachedRandomAccessFile(this.filePath, "rwd");
			threadfile.seek(this.downloaded);
			
			input = http.getInputStream();
			
			// Bytes are read only if the task was confirmed or DeviceUtils.isWifiEnabled() is
			// true. Otherwise the connection and file are closed and DownloadManager.resumeAll is
			// called, with no progress saved.
			if(this.task.isConfirmedDownload || DeviceUtils.isWifiEnabled()){
				byte[] buffer = new byte[(1024*4)+2];
				int offset = 0;
				long tick = System.currentTimeMillis()/1000;
				DebugLog.logDebug("DownloaderFileRun:" + this.chunkId+"  start");
				// 先读取，再检查任务状态是否为3
				while ((offset = input.read(buffer)) != -1 && task.getState() != 3) {
					threadfile.write(buffer, 0, offset);
					this.downloaded += offset;
					task.sendProgressMessage(2, this.chunkId, offset);
					
					//保存更新下载记录
					if(System.currentTimeMillis()/1000 != tick) {
						tick = System.currentTimeMillis()/1000;
						DownloadManager.getInstance().database.updateProgress(this.chunkId, this.downloaded, this.url);
					}
				}
				threadfile.flush();
				// 更新断点
				DownloadManager.getInstance().database.updateProgress(this.chunkId, this.downloaded, this.url);
				// The task's copy of completeSize is updated too, since the merge completeness
				// check reads it rather than the database.
				task.updateCompleteSize(this.chunkId, this.downloaded);
				
				// 完成度达到100%
				if(downloaded>=this.endOffset-this.startOffset){
					task.sendProgressMessage(3, this.chunkId, 0);
				}
			}else{
				// 未确认下载且非WiFi：关闭连接并停止下载
				try {
					if (input != null) {
						input.close();
					}
					threadfile.close();
					if (http != null) {
						http.disconnect();
					}
				} catch (Exception ex) {
					MobclickAgent.reportError(AppConfig.appContext,"下载中异常4："+ex.getMessage()+"|"+this.url);
					ex.printStackTrace();
				}
				DownloadManager.getInstance().resumeAll();
				DebugLog.logDebug("stopDownloadFile:");
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Only missing-file and bad-URL errors are reported, once per task through isStarted,
			// but every failure sends message 9.
			if (e instanceof FileNotFoundException || e instanceof MalformedURLException) {
				if (!task.isStarted) {
					task.isStarted = true;
					MobclickAgent.reportError(AppConfig.appContext,"下载中异常1："+e.getMessage()+"|"+this.url);
				}
			}
			task.sendProgressMessage(9, this.chunkId, 0);
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if (threadfile != null) {
					threadfile.close();
				}
				if (http != null) {
					http.disconnect();
				}
			} catch (Exception ex) {
				// Close failures share the same once-per-task report flag as the download errors
				// above.
				if (!task.isStarted) {
					task.isStarted = true;
					MobclickAgent.reportError(AppConfig.appContext,"下载中异常3："+ex.getMessage()+"|"+this.url);
				}

				ex.printStackTrace();
			}

		}
	}
}

/*
 * Starts or resumes a task. It first asks the server for the content length. If the saved chunk
 * list is empty or was built for a different size, it deletes the old chunk files and splits the
 * file into two ranges, which it stores in the database. It then checks free space and starts one
 * RangeDownloader per chunk in task.threads. Each thread resumes from its chunk file's current
 * length, and those lengths are summed into task.downloadedSize. Failures before any thread starts
 * end the run after progress message 9 or 10.
 */
package com.zenvinix.taojin91.download;

import com.zenvinix.taojin91.util.DeviceUtils;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.util2.DebugLog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 该下载任务使用的主线程
 * 
 */
public final class DownloadStarter implements Runnable {

	final DownloadTask task;

	public DownloadStarter(DownloadTask task) {
		this.task = task;
	}

	/**
	 * 方法 : 获取待下载文件的大小
	 */
	@Override
	public final void run() {
		if (this.task.isStopped) { // 下载任务被停止
			return;
		}
		HttpURLConnection http = null;
		DebugLog.logDebug("DownloaderFileTask:" + this.task.apkUrl);
		long fileSize;
		try {
			// 取下载的数据的大小
			URL url = new URL(this.task.apkUrl);
			http = (HttpURLConnection) url.openConnection();
			
			// getContentLength returns an int, and -1 when the length is unknown; the check below
			// rejects that case.
			fileSize = http.getContentLength();//返回-1为空
		} catch (Exception e) {
			e.printStackTrace();
			task.sendProgressMessage(9, 0L, 0L);
			return;
		} finally {
			if (http != null) {
				try {
					http.disconnect();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		DebugLog.logDebug("fileSize:" + fileSize);
		if (fileSize <= 0) {		// 文件大小不正确
			task.sendProgressMessage(9, 0L, 0L);
			return;
		}
		
		//下载信息是否需要重新初始化
		if(task.totalSize!=0 && task.threadInfos.size()!=0 && task.totalSize==fileSize){
			
		}else{
			task.totalSize = fileSize;
            // 初始化下载信息
			task.deleteDownloadFiles(); //删除目录下所存任务文件
			// Chunk 1 ends at fileSlice - 1 inclusive, and chunk 2 runs from fileSlice up to
			// totalSize. For totalSize 11, fileSlice is 5, giving 0..4 and 5..11, so the odd byte
			// goes to chunk 2.
			long fileSlice = task.totalSize / 2;
            for (int i=0; i<2; i++){
                long threadId = i + 1;
                long startOffset = i * fileSlice;
                long endOffset = (threadId == 1) ? (threadId * fileSlice - 1) : task.totalSize;

                String _tmpFile = this.task.downloadDir + this.task.fileName + "_" + (i + 1);
                
                if(threadId==2){
    	            DownloadInfo info = new DownloadInfo(2, startOffset, (long) task.totalSize, 0, task.apkUrl, _tmpFile);
                    task.threadInfos.add(info);
    	            //新增下载信息
    	            DownloadManager.getInstance().database.insertTasks(task.threadInfos);
                    break;
                }

                DownloadInfo info = new DownloadInfo(1, startOffset, (long) endOffset, 0, task.apkUrl, _tmpFile);
                task.threadInfos.add(info);
            }
		}
		
		// 存储空间是否有空间
		if(DownloadManager.getInstance().availableSpace(task.taskId) == 0L){
			task.sendProgressMessage(10, 0, 0);
			return;
		}
		
		if(!task.isFinished && Utils.isNetworkConnected()) {
			//创建任务文件
			if(task.downloadedSize == 0){
				DownloadTask.prepareDownloadFiles(task);			//创建下载目标文件
				task.reportStatus("0");
			}
		}
		
        // Reset before summing so that only bytes now on disk are counted.
        task.downloadedSize = 0;
        // 初始化每个线程需要下载的信息
        for (DownloadInfo info : task.threadInfos) {
        	//如果存在文件就已下载文件大小
        	File file = new File(info.getLocalPath());
        	if(file.exists()) {
        		info.setCompleteSize(file.length());
        	} else {
        		info.setCompleteSize(0L);
        	}
        	DebugLog.logDebug("info:"+info.toString());
        	task.downloadedSize += info.getCompleteSize();
            //调用线程处理该段落的下载
        	int _ti = (int)info.getThreadId() - 1;
        	task.threads[_ti] = null;
        	task.threads[_ti] = new Thread(new RangeDownloader(
        												task
        												, info.getThreadId()
        												, info.getStartPos()
        												, info.getEndPos()
        												, info.getCompleteSize() 
        												, info.getUrl()
        												, info.getLocalPath()));
        	task.threads[_ti].start();
        }
        DebugLog.logDebug("_downSize:"+task.downloadedSize+" _fileSize:"+task.totalSize);
	}
}

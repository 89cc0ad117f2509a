/*
 * Singleton that owns download tasks by id and limits how they start. init must run first, because
 * it creates the task map, queues and thread pool. A task started while another is downloading is
 * put in activeIds and marked waiting; startNextWaiting later launches one of them once none is
 * downloading. waitQueue keeps started ids newest first and is saved in SettingStore under
 * "waitPauseStr", then read back by init. A separate static list records downloaded APKs so
 * deleteFinishedApks can remove their files once the package is installed.
 */
package com.zenvinix.taojin91.download;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util.DeviceUtils;
import com.zenvinix.taojin91.util2.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DownloadManager {
	public DownloadDatabase database;
	public ExecutorService executor = null;
	public Map<Integer, DownloadTask> taskMap = null;
	private Context context;
	public static DownloadManager instance;
	
	public static DownloadManager getInstance() {
		if(instance== null){
			instance=new DownloadManager();
		}
		return instance;
	}
	
	/**
	 * Ids that were started while another task was downloading, in request order.
	 */
	ArrayList<Integer> activeIds = null;

	/**
	 * Returns the existing task for the id if there is one, so the url and path from the first
	 * call stay in effect.
	 */
	public synchronized DownloadTask getOrCreateTask(int taskId, String taskUrl, String filePath) {
		DownloadTask task = taskMap.get(taskId);
		if (task == null) {
			task = new DownloadTask(taskId, taskUrl, filePath, context);
			taskMap.put(taskId, task);
		}
		return task;
	}

	public synchronized void startTask(int taskId, boolean forceStart) {
		DownloadTask task = taskMap.get(taskId);
		// A missing or already running task is ignored.
		if (task == null || task.isDownloading())
			return;
		int dc = 0;
		Iterator<Entry<Integer, DownloadTask>> iterator = taskMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<Integer, DownloadTask> entry = iterator.next();
			if (entry.getValue().isDownloading()) {
				dc++;
			}
		}
		// If any task is downloading, the id is queued once. Its forceStart is kept for
		// startNextWaiting, and the task is only marked waiting instead of being started.
		if (dc > 0) {
			for (int id = 0; id < activeIds.size(); id++) {
				int activeId = activeIds.get(id);
				if (activeId == taskId) {
					return;
				}
			}
			activeIds.add(taskId);
			task.isConfirmedDownload = forceStart; // kept for its turn in startNextWaiting
			task.updateDownloadState(true);
			saveWaitQueue(taskId);
		} else {
			// With nothing downloading, the task starts at once on the calling thread's request.
			saveWaitQueue(taskId);
			if (task != null) {
				task.download(forceStart);
			}
		}
	}
	

	public void init(Context context) {
		this.context = context;
		database = new DownloadDatabase(this, context);
		taskMap = new HashMap<Integer, DownloadTask>();
		executor = Executors.newFixedThreadPool(5);
		activeIds = new ArrayList<Integer>();
		waitQueue = new ArrayList<Integer>();
		taskInfos = new ArrayList<DownloadApkInfo>();

		// Restores waitQueue from text such as "7,3,"; split drops the trailing empty piece,
		// giving [7, 3].
		String waitPauseStr = SettingStore.getInstance().getString2("waitPauseStr","");
		if (!TextUtils.isEmpty(waitPauseStr)) {
			String[] arr = waitPauseStr.split(",");
			int size = arr.length;
			for(int k = 0; k < size; k++) {
				waitQueue.add(Integer.valueOf(arr[k]));
			}
		}
	}
	
	
	public ArrayList<Integer> waitQueue;
	
	public boolean isWaiting(int taskId){
		return waitQueue.contains(taskId);
	}
	
	public ArrayList<Integer> getWaitQueue() {
		return waitQueue;
	}
	
	/**
	 * Removes the first occurrence of the id and saves the rest in the same comma format; an
	 * absent id changes nothing.
	 */
	public synchronized void removeWaiting(int taskId) {
		if (waitQueue.contains(taskId)) {
			int size = waitQueue.size();
			for (int i = 0; i < size; i++) {
				if (waitQueue.get(i) == taskId) {
					waitQueue.remove(i);
					break;
				}
			}
			
			size = waitQueue.size();
			String waitPauseStr = ""; 
			for(int j = 0; j< size; ++j) {
				int s = waitQueue.get(j);
				waitPauseStr = waitPauseStr + s + ",";
			}
			SettingStore.getInstance().putString("waitPauseStr", waitPauseStr);
		}
	}

	public synchronized void pauseTask(int taskId) {
		DownloadTask task = taskMap.get(taskId);
		if (task != null) {
			task.onDownloadComplete(false);
		}
	}

	public synchronized boolean hasDownloading() {
		int dc = 0;
		Iterator<Entry<Integer, DownloadTask>> iterator = taskMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<Integer, DownloadTask> entry = iterator.next();
			if (entry.getValue().isDownloading()) {
				dc++;
			}
		}
		return dc > 0;
	}

	/**
	 * Stops every running task and every task in state 4 that is in waitQueue, updates the other
	 * state-4 tasks with false, empties activeIds, then sends message 3 to MainActivity's handler
	 * if it exists.
	 */
	public synchronized void resumeAll() {
		Iterator<Entry<Integer, DownloadTask>> iterator = taskMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<Integer, DownloadTask> entry = iterator.next();
			DownloadTask task = entry.getValue();
			if (task.isDownloading()) {
				task.stopDownload();
			}
			if (task.getState() == 4) {
				if(isWaiting(task.getTaskId())){
					task.stopDownload();
				}else{
					task.updateDownloadState(false);
				}
			}			
		}
		activeIds.clear();
		if (MainActivity.handler != null) {
			MainActivity.handler.sendEmptyMessage(3);
		}
	}

	public synchronized void removeActive(int taskId) {
		int size = activeIds.size();
		for (int i = 0; i < size; i++) {
			if (activeIds.get(i) == taskId) {
				activeIds.remove(i);
				break;
			}
		}
	}

	// 可用空间减去本任务和其他下载中任务仍需占用的空间，并预留1M
	public synchronized long availableSpace(int taskId) {
		Iterator<Entry<Integer, DownloadTask>> iterator = taskMap.entrySet().iterator();
		long used = 0L;
		long available = 0L;
		long needed = 0L;
		while (iterator.hasNext()) {
			Entry<Integer, DownloadTask> entry = iterator.next();
			DownloadTask task = entry.getValue();
			if (available == 0) {
				available = task.getAvailableStorage();
			}
			if (taskId == task.getTaskId()) {
				needed =  (task.getTotalSize()*2L - task.getDownloadedSize());
			} else {
				if ( task.isDownloading()) {
					used += (task.getTotalSize()*2L - task.getDownloadedSize());
				}
			}
		}
		available = available - used - needed - (1024 * 1024);
		if (available < 0) {
			available = 0L;
		}
		return available;
	}

	public synchronized void startNextWaiting() {
		int dc = 0;
		Iterator<Entry<Integer, DownloadTask>> iterator = taskMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<Integer, DownloadTask> entry = iterator.next();
			if (entry.getValue().isDownloading()) {
				dc++;
			}
		}
		// Message 3 goes to MainActivity's handler whenever no ids are queued, even when nothing
		// was started.
		if (activeIds.size() == 0 && MainActivity.handler != null) {
			MainActivity.handler.sendEmptyMessage(3);
		}
		if (dc <= 0 && activeIds.size() > 0) {
			// Walks activeIds, removing each id it visits, and starts only the first visited task
			// that exists and is idle, with the forceStart saved by startTask.
			for (int i = 0; i < activeIds.size(); i++) {
				int id = activeIds.get(i);
				activeIds.remove(i);
				DownloadTask task = taskMap.get(id);
				if (task != null && !task.isDownloading()) {
					task.download(task.isConfirmedDownload);
					return;
				}
			}
		}
	}

	/**
	 * Asks each task to check its status; unlike the other task-map methods, this one is not
	 * synchronized.
	 */
	public void pauseAll() {
		Iterator<Entry<Integer, DownloadTask>> iterator = taskMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<Integer, DownloadTask> entry = iterator.next();
			DownloadTask task = entry.getValue();
			task.checkStatus();
		}
	}

	/**
	 * New ids go to the front, so the saved string lists the newest first; an id already present
	 * is neither moved nor saved again.
	 */
	private synchronized void saveWaitQueue(int taskId) {
		if (waitQueue.contains(taskId)) {
			return;
		} else {
			waitQueue.add(0, taskId);
			int size = waitQueue.size();
			String waitStr = ""; 
			for(int i = 0; i< size; ++i) {
				int s = waitQueue.get(i);
				waitStr = waitStr + s + ",";
			}
			SettingStore.getInstance().putString("waitPauseStr", waitStr);
		}
	}
	
	// ////////////////////////////管理已下载完的APK begin/////////////////////////
	/**
	 * 已下载APK的信息
	 */
	private static List<DownloadApkInfo> taskInfos = null;

	/**
	 * 添加下载任务
	 */
	public static void addTask(long apkId, String apkName, String apkPage, String apkSize) {
		// init must have run, because it creates taskInfos; a second entry with the same apkId is
		// ignored.
		for (DownloadApkInfo t : taskInfos) {
			if (apkId == t.apkId) {
				return;
			}
		}

		DownloadApkInfo info = new DownloadApkInfo();
		info.apkId = apkId;
		info.apkName = apkName;
		info.apkPage = apkPage;
		info.apkSize = apkSize;

		taskInfos.add(info);
	}

	/**
	 * 设置APK路径
	 */
	public static void setTaskPath(String apkPage, String filePath) {
		// Sets the path on the first entry with the same package name; an empty or null package
		// name matches nothing.
		for (DownloadApkInfo t : taskInfos) {
			if (!TextUtils.isEmpty(apkPage) && apkPage.equals(t.apkPage)) {
				t.apkPath = filePath;
				break;
			}
		}
	}

	/**
	 * 检查安装包是否安装，如已安装则直接删除
	 */
	public static void deleteFinishedApks() {
		// Deletes the file of each recorded APK whose package is installed and whose file exists,
		// and shows a toast with its size. Entries stay in the list, so a later call skips them
		// only because their file is gone.
		for (DownloadApkInfo info : taskInfos) {
			boolean isinstalled = DeviceUtils.isPackageInstalled(info.apkPage);

			if (isinstalled) {
				DebugLog.logDebug("del:" + info.apkPage + " path:" + info.apkPath);
				if (info.apkPath != null) {
					File file = new File(info.apkPath);
					if (file.exists()) {
						DebugLog.logDebug("已删除《" + info.apkName + "》APK安装包");
						file.delete();
						String msg = "已删除《" + info.apkName + "》APK安装包，节省 " + info.apkSize + " M空间";
						ToastHelper.getInstance().showTextWithDuration(msg, Toast.LENGTH_SHORT);
					}
				}
			}
		}
	}
	// ////////////////////////////管理已下载完的APK end/////////////////////////
}

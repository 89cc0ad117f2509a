/*
 * Stores per-thread download progress in the SQLite table download_info, one row per thread of a
 * URL, holding its start and end positions, completed size and local path. Rows are inserted
 * together for a URL, updated by thread id and URL as bytes arrive, read back by URL to resume,
 * and deleted by URL. Every method is synchronized on the instance, and each one prints and
 * swallows any exception instead of throwing.
 */
package com.zenvinix.taojin91.download;

import android.content.Context;
import android.database.Cursor;

import com.zenvinix.taojin91.storage.AppStartDbHelper;

import java.util.ArrayList;
import java.util.List;

public final class DownloadDatabase {
	final DownloadManager manager;
	private AppStartDbHelper helper;

	public DownloadDatabase(DownloadManager manager, Context context) {
		this.manager = manager;
		helper = new AppStartDbHelper(context, "downloadfile.db",
				"create table download_info (_id integer PRIMARY KEY AUTOINCREMENT, thread_id integer, start_pos integer, end_pos integer, compelete_size integer,url char,local_path char)");
	}

	/**
	 * Builds a DownloadInfo from each row for the URL; on an error it returns the rows read so
	 * far, so the caller can get an empty list for a URL that has rows.
	 */
	public synchronized List<DownloadInfo> queryTasks(String url) {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		Cursor cursor = null;
		try {
			cursor = helper.getReadableDatabase().rawQuery("select thread_id, start_pos, end_pos,compelete_size,url,local_path from download_info where url=?",
					new String[] { url });
			while (cursor.moveToNext()) {
				DownloadInfo downloadInfo = new DownloadInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4), cursor
						.getString(5));
				list.add(downloadInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/**
	 * Inserts one row per info; an exception stops the remaining inserts, and the rows already
	 * written stay.
	 */
	public synchronized void insertTasks(List<DownloadInfo> infos) {
		try {
			for (DownloadInfo info : infos) {
				helper.getReadableDatabase().execSQL(
						"insert into download_info(thread_id,start_pos, end_pos,compelete_size,url,local_path) values (?,?,?,?,?,?)",
						new Object[] { info.getThreadId(), info.getStartPos(), info.getEndPos(), info.getCompleteSize(), info.getUrl(), info.getLocalPath() });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites compelete_size with pos; the path argument is matched against the url column, so
	 * it must be the same string used when the rows were inserted.
	 */
	public synchronized void updateProgress(long threadId, long pos, String path) {
		try {
			helper.getReadableDatabase().execSQL("update download_info set compelete_size=? where thread_id=? and url=?",
					new Object[] { pos, threadId, path });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every thread row of the URL.
	 */
	public synchronized void deleteTasks(String url) {
		try {
			helper.getReadableDatabase().delete("download_info", "url=?", new String[] { url });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package com.zenvinix.taojin91.storage;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * AppMonitor's records in appstart.db: one row per watched package with its use so far, its goal,
 * whether it was signed (posted), its task id and the last check.
 */
final class AppStartDao {
	final AppMonitor monitor;
	private AppStartDbHelper helper;

	AppStartDao(AppMonitor monitor, Context context) {
		this.monitor = monitor;
		helper = new AppStartDbHelper(context, "appstart.db",
				"create table app_start (page_name text PRIMARY KEY, used_time integer, goal integer, posted integer, app_id text, last_check integer)");
	}

	final void loadRecords(ArrayList<AppTask> tasks) {
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"select page_name, used_time, goal, posted, app_id, last_check from app_start", null);
		try {
			while (cursor.moveToNext()) {
				AppTask task = new AppTask(monitor, (byte) 0);
				task.pageName = cursor.getString(0);
				task.usedTime = cursor.getInt(1);
				task.goal = cursor.getInt(2);
				task.posted = cursor.getInt(3);
				task.appId = cursor.getString(4);
				task.lastCheck = cursor.getLong(5);
				tasks.add(task);
			}
		} finally {
			cursor.close();
		}
	}

	final synchronized void saveRecord(String pageName, int usedTime, int goal, int posted, String appId, long lastCheck) {
		helper.getWritableDatabase().execSQL(
				"insert or replace into app_start (page_name, used_time, goal, posted, app_id, last_check) values (?,?,?,?,?,?)",
				new Object[] { pageName, usedTime, goal, posted, appId, lastCheck });
	}

	final synchronized void deleteByAppId(String appId) {
		helper.getWritableDatabase().delete("app_start", "app_id=?", new String[] { appId });
	}

	final synchronized void close() {
		helper.close();
	}
}

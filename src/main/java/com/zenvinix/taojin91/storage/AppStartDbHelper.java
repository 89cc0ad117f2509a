package com.zenvinix.taojin91.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens one SQLite file and creates its table with the statement given, on first use.
 */
public final class AppStartDbHelper extends SQLiteOpenHelper {
	private final String createSql;

	public AppStartDbHelper(Context context, String name, String createSql) {
		super(context, name, null, 1);
		this.createSql = createSql;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

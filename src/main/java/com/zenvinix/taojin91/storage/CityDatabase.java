/*
 * Gives the app a SQLite database of city data copied from the raw resource city. openCityDatabase
 * copies that resource to city_new.s3db under dataDir the first time and then opens the file.
 * getDatabase returns the handle, or null if opening failed, and close releases it.
 */
package com.zenvinix.taojin91.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.zenvinix.taojin91.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CityDatabase
{
	/**
	 * Built as "/data" plus the data directory path plus the package name, e.g.
	 * "/data/data/com.zenvinix.taojin91" when that path is "/data".
	 */
	public static final String	 dataDir    = "/data"
														   + Environment
																   .getDataDirectory()
																   .getAbsolutePath()
														   + "/com.zenvinix.taojin91";
	private final int			 bufferSize = 1024;
	private Context				 context;
	private File				 dbFile     = null;
	private SQLiteDatabase		 database;
	
	public CityDatabase(Context context)
	{
		this.context = context;
	}
	
	private SQLiteDatabase openDatabase(String dbfile)
	{
		try
		{
			dbFile = new File(dbfile);
			
			if (!dbFile.exists())
			{
				InputStream inputStream;
				
				inputStream = context.getResources().openRawResource(
						R.raw.city);
				
				FileOutputStream os = new FileOutputStream(dbfile);
				byte[] buffer = new byte[bufferSize];
				int count = 0;
				while ((count = inputStream.read(buffer)) > 0)
				{
					os.write(buffer, 0, count);
					os.flush();
				}
				os.close();
				inputStream.close();
			}
			
			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			return database;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// A copy that fails mid-write is deleted so the next open copies again instead of
			// opening a partial file. FileNotFoundException is caught above and skips this delete.
			dbFile.delete();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public final void openCityDatabase()
	{
		String databaseFilename = dataDir + "/city_new.s3db";
		database = openDatabase(databaseFilename);
	}
	
	public final SQLiteDatabase getDatabase()
	{
		return database;
	}
	
	public final void close()
	{
		if (database != null)
		{
			database.close();
		}
	}
}

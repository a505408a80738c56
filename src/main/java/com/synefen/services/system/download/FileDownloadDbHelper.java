/*
 * Opens filedownload.db at version 1 and creates the filedown table that FileDownloadDao reads and
 * writes.
 */
package com.synefen.services.system.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synefen.a.support.Logger;

public class FileDownloadDbHelper extends SQLiteOpenHelper {
	private static final String logTag = FileDownloadDbHelper.class.getSimpleName();
	public FileDownloadDbHelper(Context context) {
		//name: 名称, factory:null, 版本号 : 1
		super(context, "filedownload.db", null, 1);
	}

	/**
	 * 创建数据库
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.info(logTag, "down DBOpenHelper: oncreate");
		// id is only a row key, and all lookups go by downpath and threadid.
		db.execSQL("CREATE TABLE IF NOT EXISTS filedown (id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, downlength INTEGER)");
	}

	/**
	 * 版本更新
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.info(logTag, "DBOpenHelper: onupgrade");
		// Any version change drops the table, which discards all saved progress, and then
		// recreates it.
		db.execSQL("DROP TABLE IF EXISTS filedown");
		onCreate(db);
	}
}

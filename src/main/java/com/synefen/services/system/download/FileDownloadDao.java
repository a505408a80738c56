/*
 * Stores per-thread download progress in the filedown table through FileDownloadDbHelper, keyed by
 * download path and thread id. Each method opens the database, does its work and closes it, so no
 * connection is held between calls. saveProgress creates rows, updateProgress changes them,
 * loadProgress reads them back and deleteProgress removes them.
 */
package com.synefen.services.system.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class FileDownloadDao {
	private FileDownloadDbHelper dbHelper;

	public FileDownloadDao(Context context) {
		this.dbHelper = new FileDownloadDbHelper(context);
	}

	/**
	 * 获取每条线程已经下载的文件长度
	 * 
	 * @param downpath
	 */
	public Map loadProgress(String downpath) {
		// Maps thread id to downloaded length, and a path with no rows gives an empty map.
		Map progress = new HashMap();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select threadid, downlength from filedown where downpath=?",
						new String[] { downpath });
		while (cursor.moveToNext()) {
			progress.put(cursor.getInt(0), cursor.getInt(1));
		}
		cursor.close();
		db.close();
		return progress;
	}

	/**
	 * 保存每条线程已经下载的文件长度
	 * 
	 * @param downpath
	 * @param progress
	 */
	public void saveProgress(String downpath, Map<Integer, Integer> progress) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.beginTransaction();
		try {
			for (Map.Entry<Integer, Integer> entry : progress.entrySet()) {
				// No unique key covers path and thread id, so saving twice for the same path adds
				// duplicate rows. loadProgress then keeps whichever row it reads last for each
				// thread.
				db.execSQL(
						"insert into filedown(downpath, threadid, downlength) values(?,?,?)",
						new Object[] { downpath, entry.getKey(),
								entry.getValue() });
			}
			// Without this mark endTransaction rolls back, so a failing insert leaves no rows from
			// this call.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * 删除对应的下载记录
	 * 
	 * @param downpath
	 */
	public void deleteProgress(String downpath) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.execSQL("delete from filedown where downpath=?",
				new Object[] { downpath });
		db.close();
	}

	/**
	 * 更新每条线程已经下载的文件长度
	 * 
	 * @param downpath
	 * @param progress
	 */
	public void updateProgress(String downpath, Map<Integer, Integer> progress) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.beginTransaction();
		try {
			for (Map.Entry<Integer, Integer> entry : progress.entrySet()) {
				// Rows that do not exist are not created here, because the update simply matches
				// nothing.
				db.execSQL(
						"update filedown set downlength=? where downpath=? and threadid=?",
						new Object[] { entry.getValue(), downpath,
								entry.getKey() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}
}

/*
 * Wraps ContentResolver delete, update, query and insert in five static synchronized methods that
 * share one lock on the ResolverHelper class, so only one runs at a time, and delete and query
 * pass null selection arguments.
 */
package com.synefen.services.basic.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class ResolverHelper {

	public synchronized static int delete(Uri uri,ContentResolver cr){
		return cr.delete(uri, null, null);
	}

	public static synchronized int deleteWhere(Uri uri, String where,
			ContentResolver cr) {
		return cr.delete(uri, where, null);
	}

	public synchronized static int update(Uri uri,String where, String[] whereArgs,ContentValues value,ContentResolver cr){
		return cr.update(uri, value, where, whereArgs);
	}

	/**
	 * The lock covers only the query call. Rows are read from the returned cursor after the lock
	 * is released, and the caller must close it.
	 */
	public synchronized static Cursor query(Uri uri,String where, String orderBy,ContentResolver cr){

		return cr.query(uri, null, where, null, orderBy);
	}

	public synchronized static Uri insert(Uri uri,ContentValues values,ContentResolver cr){
		return cr.insert(uri, values);
	}
}

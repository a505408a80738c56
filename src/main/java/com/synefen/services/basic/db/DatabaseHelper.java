/*
 * Creates and upgrades the SQLite file behind seven tables: contacts, friends, messages, records,
 * calls, notifications and uploadstate. SQLiteOpenHelper calls onCreate when the file does not yet
 * exist, and calls onUpgrade when the stored version is below the one passed to the constructor.
 * Every table ends in spare data1 to data5 columns, and the mappers give some of them meaning,
 * such as records.data1 as a count and notifications.data1 and data3 as priority and password.
 */
package com.synefen.services.basic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synefen.a.support.Logger;

/**
 * Opens synefen.db at schema version 3. New installs get the full version 3 schema from onCreate
 * and never run onUpgrade, so a schema change must go into both methods and raise the version
 * number.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Used only as the Logger.warn tag in onUpgrade.
     */
    private static final String TAG = DatabaseHelper.class.getCanonicalName();

    /**
     * A null factory selects the default cursor factory. An existing file stored at a lower
     * version is upgraded on its first open through getWritableDatabase or getReadableDatabase.
     */
    public DatabaseHelper(Context context) {
	super(context, "synefen.db", null,
		3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
	Logger.error("DatabaseHelper  create ");
	// IF NOT EXISTS makes each statement a no-op, rather than an error, for a table that already
	// exists.
	db.execSQL("CREATE TABLE IF NOT EXISTS contacts (_id INTEGER PRIMARY KEY,contact_id INTEGER,synefen_type INTEGER,UserID TEXT,account_id TEXT,phone_number TEXT,has_account_id INTEGER,contact_type INTEGER,status INTEGER,display_name TEXT,pinyin_name TEXT,nick_name TEXT,search_name TEXT,emails TEXT,photo TEXT,big_photo_url TEXT,photo_timestamp TEXT,friend_timestamp TEXT,last_contact_time TEXT,data1 INTEGER,data2 INTEGER,data3 TEXT,data4 TEXT,data5 TEXT);");
	// friends stores photo and bigphoto as BLOBs beside their URL columns. sex is declared TEXT,
	// though the mappers write and read it as an int.
	db.execSQL("CREATE TABLE  IF NOT EXISTS friends (_id INTEGER PRIMARY KEY,user_id TEXT,account_id TEXT,system_id TEXT,phone_number TEXT,local_address INTEGER,type INTEGER,online INTEGER,stauts INTEGER,net_stauts INTEGER,display_name TEXT,pinyin_name TEXT,nick_name TEXT,search_name TEXT,email TEXT,birthday TEXT,city TEXT,memo TEXT,sex TEXT,photo_url TEXT,big_photo_url TEXT,photo BLOB,bigphoto BLOB,photo_timestamp TEXT,last_login_time TEXT,last_contact_time TEXT,data1 INTEGER,data2 INTEGER,data3 TEXT,data4 TEXT,data5 TEXT);");
	db.execSQL("CREATE TABLE IF NOT EXISTS messages (_id INTEGER PRIMARY KEY,message_id TEXT,body TEXT,sender_userId TEXT,sender_systemId TEXT,sender_accountId TEXT,sender_nickName TEXT,displayName TEXT,recipient_userId TEXT,recipient_accountId TEXT,recipient_systemId TEXT,recipient_nickName TEXT,local_create_date TEXT,type INTEGER,sender INTEGER,sendstatus INTEGER,show_time INTEGER,data1 INTEGER,data2 INTEGER,data3 TEXT,data4 TEXT,data5 TEXT);");
	db.execSQL("CREATE TABLE IF NOT EXISTS records (_id INTEGER PRIMARY KEY,local_date TEXT,server_date TEXT,thread_id TEXT,snippet TEXT,f_nick_name TEXT,f_display_name TEXT,f_user_id TEXT,f_system_id TEXT,f_account_id TEXT,type INTEGER,is_to INTEGER,status INTEGER,data1 INTEGER,data2 INTEGER,data3 TEXT,data4 TEXT,data5 TEXT);");
	db.execSQL("CREATE TABLE IF NOT EXISTS calls (_id INTEGER PRIMARY KEY,call_id TEXT,sender_userId TEXT,caller_account_id TEXT,caller_system_id TEXT,caller_nick_name TEXT,displayName TEXT,answer_userId TEXT,answer_account_id TEXT,answer_system_id TEXT,answer_nick_name TEXT,local_create_date TEXT,type INTEGER,status INTEGER,duration TEXT,start_time TEXT,stop_time TEXT,data1 INTEGER,data2 INTEGER,data3 TEXT,data4 TEXT,data5 TEXT);");
	// unread, data1 and data3 hold what the mappers treat as a notification's message id, priority
	// and password.
	db.execSQL("CREATE TABLE IF NOT EXISTS notifications (_id INTEGER PRIMARY KEY,notification_id TEXT,content TEXT,fatherId TEXT,share_creator_id TEXT,observer_displayName TEXT,observer_userId TEXT,observer_accountId TEXT,observer_systemId TEXT,observer_nickName TEXT,observer_photoUrl TEXT,observer_big_photoUrl TEXT,observer_phone_number TEXT,shar_allFatherId TEXT,share_friendUserIds TEXT,date TEXT,type INTEGER,share_lookupauth INTEGER,model INTEGER,count INTEGER,unread INTEGER,status INTEGER,data1 INTEGER,data2 INTEGER,data3 TEXT,data4 TEXT,data5 TEXT);");
	db.execSQL("CREATE TABLE IF NOT EXISTS uploadstate (_id INTEGER PRIMARY KEY,f_names TEXT,f_phones TEXT,f_emails TEXT,f_ids TEXT,local_date TEXT,pinyin_name TEXT,type INTEGER,data1 INTEGER,data2 INTEGER,data3 TEXT,data4 TEXT,data5 TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	 Logger.warn(TAG, "Upgrading database from version " + oldVersion
		+ " to " + newVersion + ", which will change old data");
	// The steps are cumulative: from version 1 both blocks run in order, and from version 2 only
	// the second runs. Example: oldVersion 1 to newVersion 3 first zeroes the counts and unread
	// flags, then adds the version 3 table and columns.
	if (oldVersion < 2) {
	// Resets data1 on every records row and unread on every notifications row to 0. The mappers
	// read these as a call record's count and a notification's unread flag, and both columns must
	// already exist in the old schema.
	String  clearUnread = "update records set data1='0'";
	db.execSQL(clearUnread);
	String  clear = "update notifications set unread='0'";
	db.execSQL(clear);
	}
	// Version 3 adds the upload state table and the big photo / phone columns
	if(oldVersion < 3) {
	    // This is the same statement as in onCreate; keep the two copies identical so upgraded and
	    // new installs share one uploadstate layout.
	    db.execSQL("CREATE TABLE IF NOT EXISTS uploadstate (_id INTEGER PRIMARY KEY,f_names TEXT,f_phones TEXT,f_emails TEXT,f_ids TEXT,local_date TEXT,pinyin_name TEXT,type INTEGER,data1 INTEGER,data2 INTEGER,data3 TEXT,data4 TEXT,data5 TEXT);");
	    // ADD COLUMN gives rows that already exist NULL in the new column, which
	    // notificationFromCursor treats as blank.
	    String sql ="ALTER TABLE notifications ADD COLUMN observer_big_photoUrl TEXT";
	    db.execSQL(sql);
	    String sql2 = "ALTER TABLE notifications ADD COLUMN observer_phone_number TEXT";
	    db.execSQL(sql2);
	    String sql3 = "ALTER TABLE notifications ADD COLUMN status INTEGER";
	    db.execSQL(sql3);
	  
	    // friends gains big_photo_url and bigphoto, and contacts gains big_photo_url, matching the
	    // onCreate definitions.
	    String sql4 ="ALTER TABLE friends ADD COLUMN big_photo_url TEXT";
	    db.execSQL(sql4);
	    String sql5 = "ALTER TABLE friends ADD COLUMN bigphoto BLOB";
	    db.execSQL(sql5);
	    String sql6 = "ALTER TABLE contacts ADD COLUMN big_photo_url TEXT";
	    db.execSQL(sql6);
	}
    }
}

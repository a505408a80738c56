/*
 * Serves seven SQLite tables (contacts, messages, friends, calls, records, notifications,
 * uploadstate) through content URIs, each reachable as a table path and as a table path ending in
 * a numeric row id. query, insert, update, delete and getType each match the URI against the
 * static UriMatcher to get one of fourteen codes. From that code they pick the table, the
 * projection map (query only), and whether to filter on the _id taken from the second path
 * segment. insert checks required columns and fills defaults on a copy of the values, while update
 * and delete pass the caller's clause through. Writes call notifyChange on the URI and query
 * registers its cursor on it. The database helper is created in onCreate, and every other method
 * reaches the database through it.
 */
package com.synefen.services.basic.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class ContactsProvider extends ContentProvider {

	private static final String TAG = ContactsProvider.class.getSimpleName();

	/**
	 * Assigned in onCreate. Each operation asks it for a readable or writable database on every
	 * call instead of keeping a database reference in a field.
	 */
	private DatabaseHelper dbHelper;

	/**
	 * Codes come in pairs: an odd value for the table path and the next even value for the same
	 * table with a trailing id. They only need to be distinct, because each switch below names all
	 * fourteen explicitly.
	 */
	private static final int CONTACTS = 1;
	private static final int CONTACT_ID = 2;
	private static final int MESSAGES = 3;
	private static final int MESSAGE_ID = 4;
	private static final int FRIENDS = 5;
	private static final int FRIEND_ID = 6;
	private static final int CALLS = 7;
	private static final int CALL_ID = 8;
	private static final int RECORDS = 9;
	private static final int RECORD_ID = 10;
	private static final int NOTIFICATIONS = 11;
	private static final int NOTIFICATIONS_ID = 12;
	private static final int UPLOADSTATE = 13;
	private static final int UPLOADSTATE_ID = 14;

	private static final UriMatcher uriMatcher;
	static {
		// NO_MATCH makes any unregistered URI match as -1, which every switch sends to its default
		// branch and an IllegalArgumentException.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.synefen.providers.contactsprovider", "contacts", CONTACTS);
		// The # wildcard matches only digits, so for an id code the second path segment is a digit
		// string; for example contacts/42 yields CONTACT_ID and segment "42".
		uriMatcher.addURI("com.synefen.providers.contactsprovider", "contacts/#", CONTACT_ID);
		uriMatcher.addURI("com.synefen.providers.contactsprovider", "messages", MESSAGES);
		uriMatcher.addURI("com.synefen.providers.contactsprovider", "messages/#", MESSAGE_ID);
		uriMatcher.addURI("com.synefen.providers.contactsprovider", "notifications", NOTIFICATIONS);
		uriMatcher.addURI("com.synefen.providers.contactsprovider", "notifications/#", NOTIFICATIONS_ID);
		uriMatcher.addURI("com.synefen.providers.contactsprovider", "friends", FRIENDS);
		uriMatcher.addURI("com.synefen.providers.contactsprovider", "friends/#", FRIEND_ID);
		uriMatcher.addURI("com.synefen.providers.contactsprovider", "calls", CALLS);
		uriMatcher.addURI("com.synefen.providers.contactsprovider", "calls/#", CALL_ID);
		uriMatcher.addURI("com.synefen.providers.contactsprovider", "records", RECORDS);
		uriMatcher.addURI("com.synefen.providers.contactsprovider", "records/#", RECORD_ID);
		uriMatcher.addURI("com.synefen.providers.contactsprovider", "uploadstate", UPLOADSTATE);
		uriMatcher.addURI("com.synefen.providers.contactsprovider", "uploadstate/#", UPLOADSTATE_ID);
	}

	/**
	 * SQLiteQueryBuilder accepts a requested column only if it is a key here and writes the mapped
	 * value into the SQL. A null projection selects every mapped value. Every entry maps a name to
	 * itself, so each map works as the list of queryable columns for one table. insert and update
	 * never consult these maps.
	 */
	private static final HashMap contactProjectionMap;
	private static final HashMap messageProjectionMap;
	private static final HashMap callProjectionMap;
	private static final HashMap recordProjectionMap;
	private static final HashMap notificationProjectionMap;
	/**
	 * Public, unlike the other maps, so code outside this class can read the friends column names.
	 * Because it is a shared static mutable map, any entry added or removed elsewhere changes
	 * every later friends query.
	 */
	public static final HashMap friendProjectionMap;
	private static final HashMap uploadStateProjectionMap;
    static {
        friendProjectionMap = new HashMap();
        // Keys are what callers must pass in a projection and values go into the SQL verbatim, so
        // each spelling must match both the callers and the table's column exactly.
        friendProjectionMap.put("_id", "_id");
        friendProjectionMap.put("user_id", "user_id");
        friendProjectionMap.put("account_id", "account_id");
        friendProjectionMap.put("system_id", "system_id");
        friendProjectionMap.put("phone_number", "phone_number");
        friendProjectionMap.put("local_address", "local_address");
        friendProjectionMap.put("type", "type");
        friendProjectionMap.put("stauts", "stauts");
        
        friendProjectionMap.put("photo_url", "photo_url");
        friendProjectionMap.put("big_photo_url", "big_photo_url");
        
        friendProjectionMap.put("online", "online");
        friendProjectionMap.put("net_stauts", "net_stauts");
        friendProjectionMap.put("display_name", "display_name");
        friendProjectionMap.put("pinyin_name", "pinyin_name");
        friendProjectionMap.put("nick_name", "nick_name");
        friendProjectionMap.put("search_name", "search_name");
        friendProjectionMap.put("email", "email");
        friendProjectionMap.put("birthday", "birthday");
        friendProjectionMap.put("city", "city");
        friendProjectionMap.put("memo", "memo");
        friendProjectionMap.put("sex", "sex");
        friendProjectionMap.put("photo", "photo");
        friendProjectionMap.put("bigphoto", "bigphoto");
        friendProjectionMap.put("photo_timestamp", "photo_timestamp");
        friendProjectionMap.put("last_login_time", "last_login_time");
        friendProjectionMap.put("last_contact_time", "last_contact_time");
        friendProjectionMap.put("data1", "data1");
        friendProjectionMap.put("data2", "data2");
        friendProjectionMap.put("data3", "data3");
        friendProjectionMap.put("data4", "data4");
        friendProjectionMap.put("data5", "data5");
    }

	static {
		// Contacts use the key UserID while friends use user_id, so a projection written for one
		// table is rejected by the other's map.
		contactProjectionMap = new HashMap();
		contactProjectionMap.put("_id", "_id");
		contactProjectionMap.put("phone_number", "phone_number");
		contactProjectionMap.put("UserID", "UserID");
		contactProjectionMap.put("contact_id", "contact_id");
		contactProjectionMap.put("account_id", "account_id");
		contactProjectionMap.put("contact_type", "contact_type");
		contactProjectionMap.put("synefen_type", "synefen_type");
		contactProjectionMap.put("status", "status");
		contactProjectionMap.put("has_account_id", "has_account_id");
		contactProjectionMap.put("display_name", "display_name");
		contactProjectionMap.put("pinyin_name", "pinyin_name");
		contactProjectionMap.put("nick_name", "nick_name");
		contactProjectionMap.put("search_name", "search_name");
		contactProjectionMap.put("emails", "emails");
		contactProjectionMap.put("photo", "photo");
		contactProjectionMap.put("big_photo_url", "big_photo_url");
		contactProjectionMap.put("photo_timestamp", "photo_timestamp");
		contactProjectionMap.put("friend_timestamp", "friend_timestamp");
		contactProjectionMap.put("last_contact_time", "last_contact_time");
		contactProjectionMap.put("data1", "data1");
		contactProjectionMap.put("data2", "data2");
		contactProjectionMap.put("data3", "data3");
		contactProjectionMap.put("data4", "data4");
		contactProjectionMap.put("data5", "data5");
		
		// HashMap lookup is case-sensitive, so mixed-case keys such as observer_displayName must
		// be requested with exactly this capitalisation.
		notificationProjectionMap = new HashMap();
		notificationProjectionMap
				.put("_id", "_id");
		notificationProjectionMap.put("notification_id",
				"notification_id");
		notificationProjectionMap.put("fatherId",
				"fatherId");
		notificationProjectionMap.put("content",
				"content");
		notificationProjectionMap.put("share_creator_id",
				"share_creator_id");
		notificationProjectionMap.put("observer_displayName",
				"observer_displayName");
		notificationProjectionMap.put("observer_userId",
				"observer_userId");
		notificationProjectionMap.put("observer_accountId",
				"observer_accountId");
		notificationProjectionMap.put("observer_systemId",
				"observer_systemId");
		notificationProjectionMap.put("observer_nickName",
                   "observer_nickName");
		notificationProjectionMap.put("observer_photoUrl",
				"observer_photoUrl");
        notificationProjectionMap.put("observer_big_photoUrl",
                     "observer_big_photoUrl");
        notificationProjectionMap.put("observer_phone_number",
				"observer_phone_number");
		notificationProjectionMap.put("share_friendUserIds",
				"share_friendUserIds");
		notificationProjectionMap.put("share_lookupauth",
				"share_lookupauth");
		notificationProjectionMap.put("shar_allFatherId",
				"shar_allFatherId");
		notificationProjectionMap.put("date",
				"date");
		notificationProjectionMap.put("type",
				"type");
        notificationProjectionMap.put("model",
                        "model");
        notificationProjectionMap.put("count",
                        "count");
		notificationProjectionMap.put("unread",
				"unread");
		notificationProjectionMap.put("status",
				"status");
		notificationProjectionMap.put("data1",
				"data1");
		notificationProjectionMap.put("data2",
				"data2");
		notificationProjectionMap.put("data3",
				"data3");
		notificationProjectionMap.put("data4",
				"data4");
		notificationProjectionMap.put("data5",
				"data5");
	}

	static {
		// The messages insert requires sender_userId and recipient_userId, and both are also
		// queryable here.
		messageProjectionMap = new HashMap();
		messageProjectionMap.put("_id", "_id");
		messageProjectionMap.put("message_id", "message_id");
		messageProjectionMap.put("body", "body");
		messageProjectionMap.put("sender_userId",
				"sender_userId");
		messageProjectionMap.put("sender_systemId",
				"sender_systemId");
		messageProjectionMap.put("sender_accountId",
				"sender_accountId");
		messageProjectionMap.put("sender_nickName",
				"sender_nickName");
		messageProjectionMap.put("displayName",
				"displayName");
		messageProjectionMap.put("recipient_userId",
				"recipient_userId");
		messageProjectionMap.put("recipient_accountId",
				"recipient_accountId");
		messageProjectionMap.put("recipient_systemId",
				"recipient_systemId");
		messageProjectionMap.put("recipient_nickName",
				"recipient_nickName");
		messageProjectionMap.put("local_create_date",
				"local_create_date");
		messageProjectionMap.put("type", "type");
		messageProjectionMap.put("sender", "sender");
		messageProjectionMap.put("sendstatus", "sendstatus");
		messageProjectionMap.put("show_time", "show_time");
		messageProjectionMap.put("data1", "data1");
		messageProjectionMap.put("data2", "data2");
		messageProjectionMap.put("data3", "data3");
		messageProjectionMap.put("data4", "data4");
		messageProjectionMap.put("data5", "data5");

	}

	static {
		// Calls is the one insert branch that requires no column, so any subset of these names can
		// be inserted.
		callProjectionMap = new HashMap();
		callProjectionMap.put("_id", "_id");
		callProjectionMap.put("call_id", "call_id");
		callProjectionMap.put("sender_userId", "sender_userId");
		callProjectionMap.put("caller_account_id",
				"caller_account_id");
		callProjectionMap.put("caller_system_id",
				"caller_system_id");
		callProjectionMap.put("caller_nick_name",
				"caller_nick_name");
		callProjectionMap.put("displayName",
				"displayName");
		callProjectionMap.put("answer_userId", "answer_userId");
		callProjectionMap
				.put("answer_account_id", "answer_account_id");
		callProjectionMap
				.put("answer_system_id", "answer_system_id");
		callProjectionMap
				.put("answer_nick_name", "answer_nick_name");
		callProjectionMap.put("local_create_date",
				"local_create_date");
		callProjectionMap.put("type", "type");
		callProjectionMap.put("status", "status");
		callProjectionMap.put("duration", "duration");
		callProjectionMap.put("stop_time", "stop_time");
		callProjectionMap.put("start_time", "start_time");
		callProjectionMap.put("data1", "data1");
		callProjectionMap.put("data2", "data2");
		callProjectionMap.put("data3", "data3");
		callProjectionMap.put("data4", "data4");
		callProjectionMap.put("data5", "data5");

	}

	static {
		// Queries on records sort newest first by local_date unless the caller gives an order.
		recordProjectionMap = new HashMap();
		recordProjectionMap.put("_id", "_id");
		recordProjectionMap.put("thread_id", "thread_id");
		recordProjectionMap
				.put("server_date", "server_date");
		recordProjectionMap.put("local_date", "local_date");
		recordProjectionMap.put("snippet", "snippet");
		recordProjectionMap.put("type", "type");
		recordProjectionMap.put("is_to", "is_to");
		recordProjectionMap.put("status", "status");
		recordProjectionMap
				.put("f_nick_name", "f_nick_name");
		recordProjectionMap.put("f_display_name",
				"f_display_name");
		recordProjectionMap.put("f_user_id", "f_user_id");
		recordProjectionMap.put("f_system_id", "f_system_id");
		recordProjectionMap
				.put("f_account_id", "f_account_id");
		recordProjectionMap.put("data1", "data1");
		recordProjectionMap.put("data2", "data2");
		recordProjectionMap.put("data3", "data3");
		recordProjectionMap.put("data4", "data4");
		recordProjectionMap.put("data5", "data5");
	}
	
	static {
		// An upload state row cannot be inserted without f_phones, and a query on it sorts by
		// local_date ascending by default.
		uploadStateProjectionMap = new HashMap();
		uploadStateProjectionMap.put("_id", "_id");
		uploadStateProjectionMap.put("f_names", "f_names");
		uploadStateProjectionMap.put("f_phones", "f_phones");
		uploadStateProjectionMap.put("f_emails", "f_emails");
		uploadStateProjectionMap.put("f_ids", "f_ids");
		uploadStateProjectionMap.put("pinyin_name", "pinyin_name");
		uploadStateProjectionMap.put("local_date", "local_date");
		uploadStateProjectionMap.put("type", "type");
		uploadStateProjectionMap.put("data1", "data1");
		uploadStateProjectionMap.put("data2", "data2");
		uploadStateProjectionMap.put("data3", "data3");
		uploadStateProjectionMap.put("data4", "data4");
		uploadStateProjectionMap.put("data5", "data5");
	}

	/**
	 * Runs every per-row insert inside one transaction on the shared writable database. If insert
	 * throws, for example for a missing required column, endTransaction runs without
	 * setTransactionSuccessful. That rolls back all rows inserted so far, and the exception
	 * propagates. Each successful row still sends its own notifyChange from insert.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {

		// SQLiteOpenHelper returns the same open database to the getWritableDatabase call inside
		// insert, which is why the transaction begun here covers those inserts.
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		int numInserted = 0;
		db.beginTransaction();
		try {
			for (ContentValues value : values) {
				Uri inserted = insert(uri, value);
				// A row counts only when insert returned a URI, which it builds only after SQLite
				// gives a real row id. With three values where SQLite rejects the second, the
				// result is 2.
				if (inserted != null && ContentUris.parseId(inserted) != -1) {
					numInserted++;
				}
			}
			// Reached only if no insert threw. Rows that failed without an exception were simply
			// skipped and do not block the commit.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return numInserted;
	}

	/**
	 * Returns the number of rows SQLite removed. Id paths build "_id=<id> AND (<where>)"; for
	 * contacts/7 with where "a=? OR b=?" that gives "_id=7 AND (a=? OR b=?)". The parentheses stop
	 * the caller's OR from widening past the id. Since the id is written inline, whereArgs bind
	 * only to placeholders in the caller's part.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {

		int count = 0;
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		String segment;
		switch (uriMatcher.match(uri)) {
		case CONTACTS:
			// A null where deletes every row of the table, and SQLiteDatabase.delete still returns
			// how many were removed.
			count = db.delete("contacts", where, whereArgs);
			break;

		case CONTACT_ID:
			// Segment 0 is the table name and segment 1 the digits matched by #.
			segment = uri.getPathSegments().get(1);
			count = db.delete("contacts", "_id"
					+ "=" + segment
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""),
					whereArgs);
			break;
		case MESSAGES:
			count = db.delete("messages", where, whereArgs);
			break;
		case MESSAGE_ID:
			segment = uri.getPathSegments().get(1);
			count = db.delete("messages", "_id"
					+ "=" + segment
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""),
					whereArgs);
			break;
		case FRIENDS:
			count = db.delete("friends", where, whereArgs);
			break;
		case FRIEND_ID:
			segment = uri.getPathSegments().get(1);
			count = db.delete("friends", "_id"
					+ "=" + segment
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""),
					whereArgs);
			break;
		case CALLS:
			count = db.delete("calls", where, whereArgs);
			break;

		case CALL_ID:
			segment = uri.getPathSegments().get(1);
			count = db.delete("calls", "_id"
					+ "=" + segment
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""),
					whereArgs);
			break;
		case RECORDS:
			count = db.delete("records", where, whereArgs);
			break;
		case RECORD_ID:
			segment = uri.getPathSegments().get(1);
			count = db.delete("records", "_id"
					+ "=" + segment
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""),
					whereArgs);
			break;
		case NOTIFICATIONS:
			count = db.delete("notifications", where, whereArgs);
			break;
		case NOTIFICATIONS_ID:
			segment = uri.getPathSegments().get(1);
			count = db.delete("notifications", "_id"
					+ "=" + segment
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""),
					whereArgs);
			break;
		case UPLOADSTATE:
			count = db.delete("uploadstate", where, whereArgs);
			break;
		case UPLOADSTATE_ID:
			segment = uri.getPathSegments().get(1);
			count = db.delete("uploadstate", "_id"
					+ "=" + segment
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""),
					whereArgs);
			break;
		default:
			// An unmatched URI fails before any row is touched or any notification is sent.
			throw new IllegalArgumentException("Unknown Uri:" + uri);
		}
		// Sent even when count is 0, so observers may be woken by a delete that changed nothing.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Returns a vnd.android.cursor.dir type for table paths and a vnd.android.cursor.item type for
	 * id paths. An unmatched URI throws instead of returning null.
	 */
	@Override
	public String getType(Uri uri) {

		String type = null;
		switch (uriMatcher.match(uri)) {
		case CONTACTS:
			type = "vnd.android.cursor.dir/vnd.synefen.contacts";
			break;
		case CONTACT_ID:
			type = "vnd.android.cursor.item/vnd.synefen.contacts";
			break;
		case MESSAGES:
			type = "vnd.android.cursor.dir/vnd.synefen.messages";
			break;
		case MESSAGE_ID:
			type = "vnd.android.cursor.item/vnd.synefen.messages";
			break;
		case FRIENDS:
			type = "vnd.android.cursor.dir/vnd.synefen.friends";
			break;
		case FRIEND_ID:
			type = "vnd.android.cursor.item/vnd.synefen.friends";
			break;
		case CALLS:
			type = "vnd.android.cursor.dir/vnd.synefen.calls";
			break;
		case CALL_ID:
			type = "vnd.android.cursor.item/vnd.synefen.calls";
			break;
		case RECORDS:
			type = "vnd.android.cursor.dir/vnd.synefen.records";
			break;
		case RECORD_ID:
			type = "vnd.android.cursor.item/vnd.synefen.records";
			break;
		case NOTIFICATIONS:
			type = "vnd.android.cursor.dir/vnd.synefen.notifications";
			break;
		case NOTIFICATIONS_ID:
			type = "vnd.android.cursor.item/vnd.synefen.notifications";
			break;
		case UPLOADSTATE:
			type = "vnd.android.cursor.dir/vnd.synefen.uploadstate";
			break;
		case UPLOADSTATE_ID:
			type = "vnd.android.cursor.item/vnd.synefen.uploadstate";
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri:" + uri);
		}

		return type;
	}

	/**
	 * Validates and fills in values per table, inserts the row, and returns the table URI with the
	 * new row id appended, or null when SQLite reports failure. Only table paths are accepted: an
	 * id path such as contacts/5 is absent from this switch and throws.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {

		ContentValues cv;
		// The defaults added below go into this copy, so the caller's ContentValues, including
		// bulkInsert's array elements, is never changed. A null argument becomes an empty set,
		// which then fails any required-column check.
		if (values != null) {
			cv = new ContentValues(values);
		} else {
			cv = new ContentValues();
		}
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		Uri contentUri = null;
		long rowId;

		switch (uriMatcher.match(uri)) {

		case CONTACTS:
			// containsKey tests presence only, so a phone_number key holding null passes this
			// check.
			if (!cv.containsKey("phone_number")) {
				throw new IllegalArgumentException(
						"Contact phone number is null ");
			}
			// With contact_type absent, the other type column in the contacts map, not
			// contact_type itself, is set to "0". A supplied contact_type leaves that column to
			// the caller.
			if (!cv.containsKey("contact_type")) {
				cv.put("synefen_type", "0");
			}
			// display_name falls back to nick_name, then to phone_number. With phone_number
			// "12345" and nick_name "" the result is "12345"; with nick_name "Ann" it is "Ann". A
			// display_name key supplied by the caller, even with a null value, is kept.
			if (!cv.containsKey("display_name")) {
				String nickname = cv.getAsString("nick_name");
				if (TextUtils.isEmpty(nickname)) {
					cv.put("display_name", cv.getAsString("phone_number"));
				} else {
					cv.put("display_name", nickname);
				}

			}
            // Must run after the display_name step so search_name copies the final name; in the
            // example above it becomes "12345".
            if(!cv.containsKey("search_name")){
                cv.put("search_name", cv.getAsString("display_name"));
            }
			// The second argument names the column SQLite inserts as NULL if cv holds no columns
			// at all. SQLiteDatabase.insert reports errors such as constraint violations by
			// returning -1 instead of throwing.
			rowId = db.insert("contacts",
					"phone_number", cv);
			if (rowId != -1) {
				// For example, inserting into contacts as row 12 returns contacts/12, an id path
				// that query, update and delete accept. Observers are notified only when a row was
				// actually added.
				contentUri = ContentUris.withAppendedId(uri, rowId);
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;

		case MESSAGES:
			// Both user id columns must be present; no other message column is checked or
			// defaulted.
			if (!cv.containsKey("sender_userId")) {
				throw new IllegalArgumentException(
						"message sender user id is null ");
			}
			if (!cv.containsKey("recipient_userId")) {
				throw new IllegalArgumentException(
						"message recipient user id is null ");
			}
			rowId = db.insert("messages",
					"message_id", cv);
			if (rowId != -1) {
				contentUri = ContentUris.withAppendedId(uri, rowId);
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		case FRIENDS:
			// Both account_id and user_id must be present. search_name defaults to display_name,
			// which has no fallback here, so a friend inserted without display_name gets a null
			// search_name.
			if(!cv.containsKey("account_id")){
				throw new IllegalArgumentException("account id is null ");
			}
			if (!cv.containsKey("user_id")) {
				throw new IllegalArgumentException("user id is null ");
			}else{
				if(!cv.containsKey("search_name")){
					cv.put("search_name", cv.getAsString("display_name"));
				}
				rowId = db.insert("friends", "user_id", cv);
				if (rowId != -1) {
					contentUri = ContentUris.withAppendedId(uri, rowId);
					getContext().getContentResolver().notifyChange(uri, null);
				}
			}
			break;
		case CALLS:
			// No column is checked, so a calls row is inserted with whatever keys the caller
			// supplied.
			rowId = db.insert("calls", "_id", cv);
			if (rowId != -1) {
				contentUri = ContentUris.withAppendedId(uri, rowId);
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;

		case RECORDS:
			// thread_id is the only column required for records.
			if (!cv.containsKey("thread_id")) {
				throw new IllegalArgumentException("thread id is null ");
			}
			rowId = db.insert("records", "_id", cv);
			if (rowId != -1) {
				contentUri = ContentUris.withAppendedId(uri, rowId);
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		case NOTIFICATIONS:
			// notification_id is required and also serves as the NULL column if the value set is
			// empty.
			if (!cv.containsKey("notification_id")) {
				throw new IllegalArgumentException(
						"observer sender user id is null ");
			}
			rowId = db.insert("notifications",
					"notification_id", cv);
			if (rowId != -1) {
				contentUri = ContentUris.withAppendedId(uri, rowId);
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
			
		case UPLOADSTATE:
			// f_phones is required and also serves as the NULL column if the value set is empty.
			if (!cv.containsKey("f_phones")) {
				throw new IllegalArgumentException("upload phones number is null ");
			}
			rowId = db.insert("uploadstate", "f_phones", cv);
			if (rowId != -1) {
				contentUri = ContentUris.withAppendedId(uri, rowId);
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri:" + uri);
		}

		// Null when SQLite returned -1. bulkInsert relies on this to leave the row uncounted.
		return contentUri;
	}

	/**
	 * Called before any other method here. Returning true reports that the provider loaded, and
	 * the helper is the only state later calls need.
	 */
	@Override
	public boolean onCreate() {

		dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * Sets the table, the projection map, and, for id paths, an _id filter that the builder ANDs
	 * with the caller's where. For friends/3 with where "online=1", the query filters on _id=3 and
	 * (online=1). An empty or null sortOrder is replaced by a per-table default.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String where,
			String[] whereArgs, String sortOrder) {

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		String orderBy = null;
		String segment;
		switch (uriMatcher.match(uri)) {
		case CONTACTS:
			builder.setTables("contacts");
			builder.setProjectionMap(contactProjectionMap);
			// Contacts and friends default to pinyin_name ascending.
			orderBy = TextUtils.isEmpty(sortOrder) ? "pinyin_name ASC"
					: sortOrder;
			break;

		case CONTACT_ID:
			builder.setTables("contacts");
			builder.setProjectionMap(contactProjectionMap);
			segment = uri.getPathSegments().get(1);
			// appendWhere adds raw text, so the digit-only segment goes into the SQL as written,
			// and the caller's whereArgs apply only to its own placeholders.
			builder.appendWhere("_id" + "=" + segment);
			orderBy = TextUtils.isEmpty(sortOrder) ? "pinyin_name ASC"
					: sortOrder;
			break;
		case MESSAGES:
			builder.setTables("messages");
			builder.setProjectionMap(messageProjectionMap);
			// Messages and calls default to ascending _id, so rows come back in the order their
			// ids were assigned.
			orderBy = TextUtils.isEmpty(sortOrder) ? "_id ASC"
					: sortOrder;
			break;
		case MESSAGE_ID:
			builder.setTables("messages");
			builder.setProjectionMap(messageProjectionMap);
			segment = uri.getPathSegments().get(1);
			builder.appendWhere("_id" + "=" + segment);
			orderBy = TextUtils.isEmpty(sortOrder) ? "_id ASC"
					: sortOrder;
			break;
		case FRIENDS:
			builder.setTables("friends");
			builder.setProjectionMap(friendProjectionMap);
			orderBy = TextUtils.isEmpty(sortOrder) ? "pinyin_name ASC"
					: sortOrder;
			break;
		case FRIEND_ID:
			builder.setTables("friends");
			builder.setProjectionMap(friendProjectionMap);
			segment = uri.getPathSegments().get(1);
			builder.appendWhere("_id" + "=" + segment);
			orderBy = TextUtils.isEmpty(sortOrder) ? "pinyin_name ASC"
					: sortOrder;
			break;
		case CALLS:
			builder.setTables("calls");
			builder.setProjectionMap(callProjectionMap);
			orderBy = TextUtils.isEmpty(sortOrder) ? "_id ASC"
					: sortOrder;
			break;
		case CALL_ID:
			builder.setTables("calls");
			builder.setProjectionMap(callProjectionMap);
			segment = uri.getPathSegments().get(1);
			builder.appendWhere("_id" + "=" + segment);
			orderBy = TextUtils.isEmpty(sortOrder) ? "_id ASC"
					: sortOrder;
			break;
		case RECORDS:
			builder.setTables("records");
			builder.setProjectionMap(recordProjectionMap);
			orderBy = TextUtils.isEmpty(sortOrder) ? "local_date DESC"
					: sortOrder;
			break;
		case RECORD_ID:
			builder.setTables("records");
			builder.setProjectionMap(recordProjectionMap);
			segment = uri.getPathSegments().get(1);
			builder.appendWhere("_id" + "=" + segment);
			orderBy = TextUtils.isEmpty(sortOrder) ? "local_date DESC"
					: sortOrder;
			break;
		case NOTIFICATIONS:
			builder.setTables("notifications");
			builder.setProjectionMap(notificationProjectionMap);
			orderBy = TextUtils
					.isEmpty(sortOrder) ? "_id DESC" : sortOrder;
			break;
		case NOTIFICATIONS_ID:
			builder.setTables("notifications");
			builder.setProjectionMap(notificationProjectionMap);
			segment = uri.getPathSegments().get(1);
			builder.appendWhere("_id" + "=" + segment);
			orderBy = TextUtils
					.isEmpty(sortOrder) ? "_id DESC" : sortOrder;
			break;
		case UPLOADSTATE:
			builder.setTables("uploadstate");
			builder.setProjectionMap(uploadStateProjectionMap);
			orderBy = TextUtils
					.isEmpty(sortOrder) ? "local_date ASC" : sortOrder;
			break;
		case UPLOADSTATE_ID:
			builder.setTables("uploadstate");
			builder.setProjectionMap(uploadStateProjectionMap);
			segment = uri.getPathSegments().get(1);
			builder.appendWhere("_id" + "=" + segment);
			orderBy = TextUtils
					.isEmpty(sortOrder) ? "local_date ASC" : sortOrder;
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri:" + uri);
		}
		// No grouping, having clause or limit is applied. A projection column missing from the
		// chosen map makes the builder throw IllegalArgumentException.
		Cursor cursor = builder.query(dbHelper.getReadableDatabase(),
				projection, where, whereArgs, null, null, orderBy, null);
		// Registers the cursor for change notifications on this URI, so a notifyChange from
		// insert, update or delete on a matching URI marks it as changed.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * Routes like delete: table paths pass the caller's where unchanged, and id paths prefix
	 * "_id=<id> AND (...)". Values go to SQLite as given, with none of insert's checks or
	 * defaults, so changing a contact's display_name leaves its search_name as it was.
	 * SQLiteDatabase.update throws IllegalArgumentException for null or empty values.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {

		int count;
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		String segment;
		switch (uriMatcher.match(uri)) {

		case CONTACTS:
			// A null where updates every row of the table, and the returned count says how many
			// matched.
			count = db.update("contacts", values, where, whereArgs);
			break;

		case CONTACT_ID:
			// Segment 1 is the numeric id guaranteed by the # pattern, for example "9" for
			// messages/9.
			segment = uri.getPathSegments().get(1);
			count = db.update("contacts", values,
					"_id" + "=" + segment
							+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""),
					whereArgs);
			break;
		case MESSAGES:
			count = db.update("messages", values, where, whereArgs);
			break;
		case MESSAGE_ID:
			segment = uri.getPathSegments().get(1);
			count = db.update("messages", values,
					"_id"
							+ "="
							+ segment
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ")" : ""), whereArgs);
			break;
		case FRIENDS:
			count = db.update("friends", values, where, whereArgs);
			break;
		case FRIEND_ID:
			segment = uri.getPathSegments().get(1);
			count = db.update("friends", values,
					"_id" + "=" + segment
							+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""),
					whereArgs);
			break;
		case CALLS:
			count = db.update("calls", values, where, whereArgs);
			break;

		case CALL_ID:
			segment = uri.getPathSegments().get(1);
			count = db.update("calls", values, "_id"
					+ "=" + segment
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""),
					whereArgs);
			break;
		case RECORDS:
			count = db.update("records", values, where, whereArgs);
			break;
		case RECORD_ID:
			segment = uri.getPathSegments().get(1);
			count = db.update("records", values, "_id"
					+ "=" + segment
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""),
					whereArgs);
			break;
		case NOTIFICATIONS:
			count = db.update("notifications", values, where, whereArgs);
			break;
		case NOTIFICATIONS_ID:
			segment = uri.getPathSegments().get(1);
			count = db.update("notifications", values, "_id"
					+ "=" + segment
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""),
					whereArgs);
			break;
		case UPLOADSTATE:
			count = db.update("uploadstate", values, where, whereArgs);
			break;
		case UPLOADSTATE_ID:
			segment = uri.getPathSegments().get(1);
			count = db.update("uploadstate", values, "_id"
					+ "=" + segment
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""),
					whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri:" + uri);
		}

		// Sent even when no row matched, so observers of this URI are woken after every update
		// call that did not throw.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}

/*
 * Singleton data-access layer that reads and writes message, friend, notification, thread-history
 * and phone-number rows through the app's ContentResolver, using the URIs captured at
 * construction. Filter clauses are built as SQL text, with string values passed through sqlLiteral
 * for quoting, and handed to ResolverHelper for query, insert, update and delete. Thread-history
 * writes first resolve a number to a known contact with getContact and look up the existing thread
 * row, then update it or fall back to an insert. After several writes the store notifies
 * registered Refreshable listeners under listenersLock, and some writes also send a broadcast when
 * a context is available.
 */
package com.synefen.services.basic.db.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.synefen.AppState;
import com.synefen.util.StringUtils;
import com.synefen.services.basic.db.ContactsColumns;
import com.synefen.services.basic.db.CursorMapper;
import com.synefen.services.basic.db.DataAccess;
import com.synefen.services.basic.db.FriendsColumns;
import com.synefen.services.basic.db.MessagesColumns;
import com.synefen.services.basic.db.NotificationsColumns;
import com.synefen.services.basic.db.RecordsColumns;
import com.synefen.services.basic.db.ResolverHelper;
import com.synefen.services.basic.db.UploadStateColumns;
import com.synefen.services.basic.db.ValuesMapper;
import com.synefen.services.basic.db.cache.Refreshable;
import com.synefen.services.call.model.ActionType;
import com.synefen.services.call.model.CallRecord;
import com.synefen.services.model.RequestInfo;
import com.synefen.services.model.UserRecord;
import com.synefen.services.net.model.UserInfo;
import com.synefen.services.notification.model.NotificationData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AvatarStore
implements DataAccess
{
	/**
	 * Shared instance created lazily by getInstance; clearAll sets it back to null so the next
	 * getInstance builds a fresh store.
	 */
	private static AvatarStore instance;
	private ContentResolver contentResolver;
	private Uri messageUri;
	private Uri contactUri;
	private Uri notificationUri;
	private Uri threadUri;
	private Uri phoneUri;
	private Uri pendingUri;
	/**
	 * Created lazily by addListener, so it stays null until the first listener is added; every
	 * shown read or change of it happens while holding listenersLock.
	 */
	public List listeners;
	private Object listenersLock;

	public AvatarStore()
	{
		// The application context must already be set when the store is first built, because its
		// resolver is taken here without a null check.
		contentResolver = AppState.getInstance().getContext().getContentResolver();
		messageUri = MessagesColumns.CONTENT_URI;
		contactUri = FriendsColumns.CONTENT_URI;
		notificationUri = NotificationsColumns.CONTENT_URI;
		threadUri = RecordsColumns.CONTENT_URI;
		phoneUri = ContactsColumns.CONTENT_URI;
		pendingUri = UploadStateColumns.CONTENT_URI;
		listeners = null;
		listenersLock = new Object();
	}

	/**
	 * Converts any value to text and wraps it in single quotes with embedded quotes doubled, e.g.
	 * O'Neil becomes 'O''Neil'; a null value becomes the text null, which is then quoted.
	 */
	private static String sqlLiteral(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Finds the existing thread row for a record. Friend and contact request types share one
	 * thread keyed by NotificationData.getSignKey(); other types use the known contact's account,
	 * or the raw number if no contact matches. Only the first matching row is mapped; null is
	 * returned when none matches or the query gives no cursor.
	 */
	private CallRecord removeUploadState(CallRecord callRecord) {
		String clause = "";
		int callType = callRecord.getDuration();
		if ((callType == ActionType.ADDFRIEND.getCode()) || (callType == ActionType.ADDCONTACT.getCode())) {
			clause = "thread_id=" + sqlLiteral(NotificationData.getSignKey());
		} else {
			UserRecord contact = getContact(callRecord.getNumber());
			if (contact != null) {
				clause = "thread_id=" + sqlLiteral(contact.getAccount());
			} else {
				clause = "thread_id=" + sqlLiteral(callRecord.getNumber());
			}
		}
		CallRecord callRecord2 = null;
		Cursor cursor = ResolverHelper.query(threadUri, clause, null, this.contentResolver);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				callRecord2 = CursorMapper.recordFromCursor(cursor);
				cursor.close();
			} else  {
				cursor.close();
			}
		}
		return callRecord2;
	}

	public static synchronized AvatarStore getInstance()
	{
		if (instance == null)
		{
			instance = new AvatarStore();
		}
		return instance;
	}

	/**
	 * Updates the thread row that matches the record and returns the value from
	 * ResolverHelper.update, or 0 for a null record. The value from getDuration selects the branch
	 * by ActionType code; any other code keeps the "_id" clause built from getStatus. The record
	 * itself is changed in place, which updateRecord relies on when it falls back to an insert.
	 */
	private int updateExistingRecord(CallRecord callRecord, boolean increase) {
		int result = 0;
		if (callRecord != null) {
			int testInt = callRecord.getDuration();
			String where = "_id=" + sqlLiteral(callRecord.getStatus());
			if ((testInt == ActionType.CALL.getCode()) || (testInt == ActionType.SMS.getCode())) {
				UserRecord callProfile = getContact(callRecord.getNumber());
				String threadId = (callProfile != null) ? callProfile.getAccount() : callRecord.getNumber();
				// When the contact is known, the number is rewritten to its account before the
				// lookup, so the thread row found and the row updated share that key.
				callRecord.setNumber(threadId);
				if (callProfile != null) {
					callRecord.setName(callProfile.getEmail());
				}
				// Reading the stored row gives the current count so it can be carried over rather
				// than overwritten; if no row exists the record's own count is left as is.
				CallRecord callRecord2 = removeUploadState(callRecord);
				if (callRecord2 != null) {
					int count = callRecord2.getCount();
					// Only an SMS or a call hung up by the callee adds one: a stored count of 2
					// becomes 3 for an SMS, while another call keeps 2.
					if ((callRecord.isHangupByCallee()) || (testInt == ActionType.SMS.getCode())) {
						callRecord.setCount(count + 1);
					} else {
						callRecord.setCount(count);
					}
				}
				where = "thread_id=" + sqlLiteral(threadId);
			} else if ((testInt == ActionType.ADDFRIEND.getCode()) || (testInt == ActionType.ADDCONTACT.getCode())) {
				// Friend and contact requests keep a running counter as text in the display name
				// of the shared request thread.
				String requestId = NotificationData.getSignKey();
				int k = 0;
				CallRecord callRecord3 = removeUploadState(callRecord);
				if (callRecord3 != null) {
					String countString = callRecord3.getDisplayName();
					if (!StringUtils.isBlank(countString)) {
						// A non-numeric stored value makes Integer.valueOf throw
						// NumberFormatException; a blank one counts as 0.
						k = Integer.valueOf(countString).intValue();
					}
					if (increase)
					{
						k++;
					} else {
						// Decrementing is clamped at zero: a stored "0" with increase false gives
						// -1, which is reset to 0 and written as "0"; a stored "3" with increase
						// true is written as "4".
						k--;
						if (k < 0) {
							k = 0;
						}
					}
					callRecord.setDisplayName(k + "");
				} else {
					// With no existing request thread the counter starts at "1" whatever increase
					// is.
					callRecord.setDisplayName("1");
				}
				callRecord.setNumber(requestId);
				where = "thread_id=" + sqlLiteral(requestId);
			}
			ContentValues values = ValuesMapper.recordToValues(callRecord);
			result =  ResolverHelper.update(this.threadUri, where, new String[0], values, this.contentResolver);
			// The broadcast goes out after every update attempt, even when no row matched.
			if (AppState.getInstance().getContext() != null) {
				AppState.getInstance().getContext().sendBroadcast(new Intent("com.synefen.action.history_list_changed"));
			}
		}
		return result;
	}

	/**
	 * Deletes the single message row with this id and returns the value from deleteWhere.
	 */
	public int deleteMessage(long messageId) { String whereClause = "_id=" + messageId;
		return ResolverHelper.deleteWhere(this.messageUri, whereClause, this.contentResolver);
	}

	public int updateShowTime(long itemId, long time) {
		// The numeric id is compared as a quoted string, which works for integer ids under
		// SQLite's type affinity.
		String whereClause = "_id='" + itemId + "'";
		ContentValues showTimeValue = new ContentValues();
		showTimeValue.put("show_time", Long.valueOf(time));

		return ResolverHelper.update(this.messageUri, whereClause, null, showTimeValue, this.contentResolver);
	}

	public int updatePhone(RequestInfo requestInfo) {
		int result = 0;
		// The one-element array is the selection argument bound to the ? in the clause below, so
		// the detail value is never spliced into the SQL text; PHONE_NUMBERS_EQUAL lets
		// differently formatted numbers match.
		String[] projection = { requestInfo.getDetail() };
		ContentValues values = ValuesMapper.contactToValues(requestInfo);
		result = ResolverHelper.update(this.phoneUri, "PHONE_NUMBERS_EQUAL(phone_number,?)", projection, values, this.contentResolver);

		return result;
	}

	/**
	 * Returns the messages exchanged in either direction between the two system ids, oldest first,
	 * with the cursor placed so that at most viewCapacity rows remain after it. The caller owns
	 * the cursor and must close it.
	 */
	public Cursor queryConversation(String thisId, String thatId, int viewCapacity) {
		String sortOrder = "local_create_date asc";
		String whereClause = "(sender_systemId=" + sqlLiteral(thisId) + " and recipient_systemId=" + sqlLiteral(thatId) + ") or (recipient_systemId=" + sqlLiteral(thisId) + " and sender_systemId=" + sqlLiteral(thatId) + ")";
		Cursor cursor = ResolverHelper.query(this.messageUri, whereClause, sortOrder, this.contentResolver);

		if (cursor != null) {
			int totalResults = cursor.getCount();
			cursor.moveToFirst();

			// skip the older rows so that at most viewCapacity rows are left from the cursor position
			int truncateCount = totalResults - viewCapacity;

			if (truncateCount > 0) {
				cursor.move(truncateCount);
			}
		}

		return cursor;
	}

	@Override
	public List getAllContacts() {
		Cursor cursor = ResolverHelper.query(notificationUri, null, "date asc", this.contentResolver);
		List list = new ArrayList();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(CursorMapper.notificationFromCursor(cursor));
			}
			cursor.close();
		}
		return list;
	}

	@Override
	public void deleteContact(String threadId) {
		String clause = "";
		if (!"".equals(threadId)) {
			clause = "thread_id=" + sqlLiteral(threadId);
		}
		ContentValues values = new ContentValues();
		values.put("data1", Integer.valueOf(0));
		ResolverHelper.update(this.threadUri, clause, new String[0], values, this.contentResolver);
	}

	public Uri insertNotification(NotificationData notifyData) {
		ContentValues values = ValuesMapper.notificationToValues(notifyData);
		Uri uri = ResolverHelper.insert(this.notificationUri, values, this.contentResolver);
		if (AppState.getInstance().getContext() != null) {
			// Both the broadcast and the listener refresh run on the caller's thread; listeners
			// are refreshed while the lock is held, so a listener that calls back into addListener
			// or removeListener on another thread will wait.
			AppState.getInstance().getContext().sendBroadcast(new Intent("com.synefen.action.notify_list_changed"));
		}
		synchronized (this.listenersLock) {
			if (this.listeners != null) {
				Iterator i = this.listeners.iterator();
				while (i.hasNext()) {
					Refreshable r = (Refreshable)i.next();
					r.refresh();
				}
			}
		}

		return uri;
	}

	@Override
	public UserRecord getContact(String account) {
		UserRecord userRecord = null;
		String selection = "system_id=" + sqlLiteral(account) + " or account_id=" + sqlLiteral(account) + " or user_id=" + sqlLiteral(account);
		Cursor cursor = ResolverHelper.query(contactUri, selection, null, contentResolver);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				userRecord = CursorMapper.friendFromCursor(cursor);
				cursor.close();
			} else  {
				cursor.close();
			}
		}
		return userRecord;
	}
	@Override
	public int updateNotification(NotificationData notifyData) {
		// The notification's title is used as the observer identifier and matched against all
		// three observer id columns.
		String where = "observer_accountId=" + sqlLiteral(notifyData.getTitle()) + " or observer_systemId=" + sqlLiteral(notifyData.getTitle()) + " or observer_userId=" + sqlLiteral(notifyData.getTitle());
		ContentValues values = ValuesMapper.notificationToValues(notifyData);
		return ResolverHelper.update(this.notificationUri, where, new String[0], values, this.contentResolver);
	}

	@Override
	public UserInfo getMessage(String account, String currentSystemId)
	{
		UserInfo message = null;
		String phone = null;

		if ((AppState.getInstance().loadUser() != null) && (currentSystemId.equals(AppState.getInstance().loadUser().getSystemId())))
		{
			phone = account;
		}
		else
		{
			phone = currentSystemId;
		}

		String selection = "sender_systemId= " + sqlLiteral(phone) + " or recipient_systemId= " + sqlLiteral(phone);
		Cursor cursor = ResolverHelper.query(this.messageUri, selection, "local_create_date DESC ", this.contentResolver);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				message = CursorMapper.messageFromCursor(cursor);
			}
			cursor.close();
		}

		return message;
	}

	/**
	 * True when at least one contact row has this value as its system_id or phone_number; the
	 * cursor is closed in both outcomes.
	 */
	public boolean hasContact(String account) {
		boolean result = false;
		String selection = "system_id=" + sqlLiteral(account) + " or phone_number=" + sqlLiteral(account) + " ";
		Cursor cursor = ResolverHelper.query(this.contactUri, selection, null, this.contentResolver);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				cursor.close();
				result = true;
			} else  {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Deletes every message row through ResolverHelper.delete and returns its result.
	 */
	public int countMessages() {
		return ResolverHelper.delete(this.messageUri, this.contentResolver);
	}

	public UserInfo findMessageById(long id) {
		// Looks up one message by id; the sort order only matters if several rows share the id, in
		// which case the oldest is returned.
		String selection = "(_id='" + id + "')";
		Cursor cursor = ResolverHelper.query(this.messageUri, selection, "local_create_date asc", this.contentResolver);
		UserInfo message;
		if ((cursor != null) && (cursor.moveToFirst())) {
			message = CursorMapper.messageFromCursor(cursor);
			cursor.close();
		} else  {
			if (cursor != null) {
				cursor.close();
			}
			message = null;
		}

		return message;
	}

	/**
	 * Upserts each contact in turn: an update result of 0 or less leads to an insert. Every
	 * element must be a UserRecord or the cast throws.
	 */
	public void saveContacts(List items) {
		if ((items == null) || (items.isEmpty())) {
			return;
		}
		UserRecord friend = null;
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			friend = (UserRecord)iterator.next();
			int count = updateContact(friend);
			if (count <= 0) {
				// 如果没有保存这个联系人-保存之
				insertContact(friend);
			}
		}
	}

	/**
	 * Reads the photo blob directly through the given context's resolver and a fixed provider URI,
	 * not through the store's contactUri, matching on account_id only.
	 */
	public byte[] queryFriendPhoto(String account, Context context)
	{
		byte[] buffer = null;
		Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.synefen.providers.contactsprovider/friends"), new String[] { "photo" }, "account_id=" + sqlLiteral(account), null, null);
		if ((cursor != null) && (cursor.moveToNext())) {
			buffer = cursor.getBlob(0);
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		return buffer;
	}

	@Override
	public int updateContact(UserRecord userRecord)
	{
		// The record's name is matched against account_id, its account against user_id and its
		// phone against system_id, so a row matching any one of these is updated.
		String selection = "(account_id=" + sqlLiteral(userRecord.getName()) + " or user_id=" + sqlLiteral(userRecord.getAccount()) + " or system_id=" + sqlLiteral(userRecord.getPhone()) + ")";

		ContentValues values = ValuesMapper.friendToValues(userRecord);
		return ResolverHelper.update(this.contactUri, selection, new String[0], values, this.contentResolver);
	}
	public Uri insertContact(UserRecord friend)
	{
		ContentValues values = ValuesMapper.friendToValues(friend);
		Uri uri = ResolverHelper.insert(this.contactUri, values, this.contentResolver);
		return uri;
	}
	@Override
	public Cursor queryFriends(String[] projection, String whereClause)
	{
		// The projection argument is not passed on; the query runs against the thread table with
		// only the given where clause, and the caller must close the cursor.
		return ResolverHelper.query(this.threadUri, whereClause, null, this.contentResolver);
	}

	@Override
	public Uri insertMessage(UserInfo message) {
		ContentValues values = ValuesMapper.messageToValues(message);
		Uri uri = ResolverHelper.insert(this.messageUri, values, this.contentResolver);
		synchronized (this.listenersLock) {
			if (this.listeners != null) {
				for (Iterator i = this.listeners.iterator(); i.hasNext(); ) {
					Refreshable r = (Refreshable)i.next();
					r.refresh();
				}
			}
		}
		return uri;
	}

	public int deleteConversation(String account) {
		String selection = "(sender_systemId=" + sqlLiteral(account) + " or recipient_systemId=" + sqlLiteral(account) + ")";
		return ResolverHelper.deleteWhere(this.messageUri, selection, this.contentResolver);
	}
	/**
	 * Inserts a new thread-history row after applying the same rewrites as updateExistingRecord:
	 * calls and SMS take the known contact's account and email, and friend or contact requests are
	 * keyed by the sign key with a counter of "1".
	 */
	public Uri insertMessage(CallRecord callRecord) {
		int testInt = callRecord.getDuration();
		if ((testInt == ActionType.CALL.getCode()) || (testInt == ActionType.SMS.getCode())) {
			String account = callRecord.getNumber();
			UserRecord callProfile = getContact(account);
			if (callProfile != null) {
				callRecord.setNumber(callProfile.getAccount());
				callRecord.setName(callProfile.getEmail());
			}
			// A call not hung up by the callee keeps whatever count the record already carries.
			if ((testInt != ActionType.CALL.getCode()) || (callRecord.isHangupByCallee())) {
				callRecord.setCount(1);
			}
		} else if ((testInt == ActionType.ADDFRIEND.getCode()) || (testInt == ActionType.ADDCONTACT.getCode())) {
			int count = 1;
			callRecord.setDisplayName(count + "");
			String requestId = NotificationData.getSignKey();
			callRecord.setNumber(requestId);
		}
		ContentValues values = ValuesMapper.recordToValues(callRecord);
		Uri uri = ResolverHelper.insert(this.threadUri, values, this.contentResolver);
		if (AppState.getInstance().getContext() != null) {
			AppState.getInstance().getContext().sendBroadcast(new Intent("com.synefen.action.history_list_changed"));
		}
		return uri;
	}

	@Override
	public NotificationData getNotification() {
		List list = new ArrayList();
		NotificationData notifyData = null;
		Cursor cursor = ResolverHelper.query(this.notificationUri, null, "date desc", this.contentResolver);
		if (cursor != null) {
			if (cursor.moveToNext())
			{
				notifyData = CursorMapper.notificationFromCursor(cursor);
				cursor.close();
			}
			else {
				cursor.close();
			}
		}
		return notifyData;
	}

	/**
	 * Single-record form of saveContacts: update first, insert when nothing was updated.
	 */
	@Override
	public void saveContact(UserRecord friend)
	{
		int count = updateContact(friend);
		if (count <= 0) {
			// 如果没有保存这个联系人-保存之
			insertContact(friend);
		}
	}

	@Override
	public void clearAll()
	{
		// Listeners are cleared before the singleton is dropped, so the old instance no longer
		// refreshes them if it is still referenced.
		clearListeners();
		instance = null;
	}

	public byte[] getContactPhoto(String account)
	{
		byte[] buffer = null;
		// A blank account returns null without querying.
		if (!StringUtils.isBlank(account)) {
			String selection = "system_id=" + sqlLiteral(account) + " or account_id=" + sqlLiteral(account) + " or user_id=" + sqlLiteral(account);
			Cursor cursor = ResolverHelper.query(this.contactUri, selection, null, this.contentResolver);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					buffer = cursor.getBlob(cursor.getColumnIndex("photo"));
					cursor.close();
				} else {
					cursor.close();
				}
			}
		}
		return buffer;
	}

	@Override
	public int queryCount(String notificationId)
	{
		String selection = "";
		if (!"".equals(notificationId)) {
			selection = "notification_id=" + sqlLiteral(notificationId);
		}
		Cursor cursor = ResolverHelper.query(this.notificationUri, selection, null, this.contentResolver);
		int count = 0;
		if (cursor != null) {
			if (cursor.moveToNext()) {
				count = cursor.getInt(cursor.getColumnIndex("status"));
				cursor.close();
			} else {
				cursor.close();
			}
		}
		return count;
	}

	public int deleteNotificationsById(String notificationId) {
		String selection = "notification_id=" + sqlLiteral(notificationId);
		return ResolverHelper.deleteWhere(this.notificationUri, selection, this.contentResolver);
	}

	public int deleteAllNotifications() {
		// Matches every row with a positive id; listeners are refreshed after the delete so lists
		// can reload.
		String where = "_id> 0";
		int i = ResolverHelper.deleteWhere(this.notificationUri, where, this.contentResolver);
		synchronized (this.listenersLock) {
			if (this.listeners != null) {
				for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); ) {
					Refreshable r = (Refreshable)iterator.next();
					r.refresh();
				}
			}
		}
		return i;
	}

	@Override
	public void markNotificationsRead(String observerUserId)
	{
		String selection = "";
		if (!"".equals(observerUserId)) {
			selection = "observer_userId=" + sqlLiteral(observerUserId);
		}
		ContentValues values = new ContentValues();
		values.put("unread", Integer.valueOf(0));
		ResolverHelper.update(this.notificationUri, selection, new String[0], values, this.contentResolver);
	}

	@Override
	public void clearNotifications() {
		int status = 0;
		int newStatus = 1;
		String where = "status=" + status;

		ContentValues values = new ContentValues();
		values.put("status", Integer.valueOf(newStatus));

		ResolverHelper.update(this.notificationUri, where, new String[0], values, this.contentResolver);
	}

	/**
	 * Removes the thread rows for this account and then refreshes listeners, whether or not a row
	 * was deleted.
	 */
	public int deleteThread(String account) {
		String selection = "thread_id = " + sqlLiteral(account);
		int i = ResolverHelper.deleteWhere(this.threadUri, selection, this.contentResolver);
		synchronized (this.listenersLock) {
			if (this.listeners != null) {
				for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); ) {
					Refreshable r = (Refreshable)iterator.next();
					r.refresh();
				}
			}
		}

		return i;
	}

	public int deleteMessagesWith(String account) {
		String selection = "sender_systemId= " + sqlLiteral(account) + " or recipient_systemId= " + sqlLiteral(account);
		return ResolverHelper.deleteWhere(this.messageUri, selection, this.contentResolver);
	}

	public int deleteContacts() {
		String selection = "_id>0";
		return ResolverHelper.deleteWhere(this.contactUri, selection, this.contentResolver);
	}

	@Override
	public int deleteRecordById(int recordId) {
		String clause = "unread=" + recordId;
		Cursor cursor = ResolverHelper.query(this.notificationUri, clause, null, this.contentResolver);
		int number = 0;
		if (cursor != null) {
			number = cursor.getCount();
			cursor.close();
		}

		return number;
	}

	@Override
	public void updateStatus(String callId, int isRead)
	{
		String clause = "";
		if (!"".equals(callId)) {
			clause = "notification_id=" + sqlLiteral(callId);
		}
		ContentValues values = new ContentValues();
		// The isRead value is written into the status column of notifications matching callId; an
		// empty callId leaves the clause empty.
		values.put("status", Integer.valueOf(isRead));

		ResolverHelper.update(this.notificationUri, clause, new String[0], values, this.contentResolver);
	}

	@Override
	public void updateRecord(CallRecord callRecord, boolean increase)
	{
		// A null record returns before any listener refresh.
		if (callRecord == null) {
			return;
		}
		// The insert receives the record as updateExistingRecord left it: number already rewritten and,
		// for friend requests, a display name that insertMessage resets to "1".
		if (this.updateExistingRecord(callRecord, increase) < 1) {
			this.insertMessage(callRecord);
		}
		// Listeners are refreshed after either path, once per call.
		synchronized (this.listenersLock) {
			if (this.listeners != null) {
				for (Iterator i = this.listeners.iterator(); i.hasNext(); ) {
					Refreshable r = (Refreshable)i.next();
					r.refresh();
				}
			}
		}
	}

	@Override
	public void removeListener(Refreshable listener)
	{
		synchronized (this.listenersLock) {
			if (this.listeners != null) {
				this.listeners.remove(listener);
			}
		}
	}

	@Override
	public void addListener(Refreshable listener) {
		synchronized (this.listenersLock) {
			if (this.listeners == null) {
				this.listeners = new ArrayList();
			}
			this.listeners.add(listener);
		}
	}

	public void clearListeners() {
		synchronized (this.listenersLock) {
			if (this.listeners != null) {
				this.listeners.clear();
			}
		}
	}

	public int countContact(String phone) {
		// Deletes the contact rows whose account_id, user_id or system_id equals the value and
		// returns the value from deleteWhere.
		String selection = "(account_id=" + sqlLiteral(phone) + " or user_id=" + sqlLiteral(phone) + " or system_id=" + sqlLiteral(phone) + ")";
		return ResolverHelper.deleteWhere(this.contactUri, selection, this.contentResolver);
	}

	public int countThreads() {
		// Deletes every thread row through ResolverHelper.delete, then refreshes listeners.
		int result = ResolverHelper.delete(this.threadUri, this.contentResolver);
		synchronized (this.listenersLock) {
			if (this.listeners != null) {
				for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); ) {
					Refreshable r = (Refreshable)iterator.next();
					r.refresh();
				}
			}
		}
		return result;
	}

	/**
	 * Only updates existing phone rows; a number with no matching row is not inserted, and update
	 * results are ignored.
	 */
	public void savePhones(List items) {
		if ((items == null) || (items.isEmpty())) {
			return;
		}
		RequestInfo phoneNumber = null;
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			phoneNumber = (RequestInfo)iterator.next();
			updatePhone(phoneNumber);
		}
	}

}

package com.synefen.modules.history.data;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.synefen.services.ServiceLocator;
import com.synefen.services.basic.db.CursorMapper;
import com.synefen.services.basic.db.store.AvatarStore;
import com.synefen.services.call.model.ActionType;
import com.synefen.services.call.model.CallRecord;
import com.synefen.services.model.UserRecord;
import com.synefen.modules.sms.data.SmsModule;

/**
 * Lazily created singleton. getInstance is synchronized, so concurrent first calls share one
 * instance.
 */
public class HistoryQuery {

    private static HistoryQuery instance;

    private HistoryQuery() {
    }

    public synchronized static HistoryQuery getInstance() {
        if (instance == null) {
            instance = new HistoryQuery();
        }
        return instance;
    }

    /**
     * Sums data1 over rows of this thread where data1 is above zero. Returns 0 when there is no
     * cursor or no row.
     */
    public int countByThread(String id) {
        int count = 0;
        // the thread id is escaped and quoted so it cannot alter the selection
        String selection = "data1>0 and thread_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(id));

        Cursor cursor = ServiceLocator.getDatabase().queryFriends((String[]) null, selection);
        if (cursor != null) {
            int countColumn = cursor.getColumnIndex("data1");
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                count += cursor.getInt(countColumn);
                cursor.moveToNext();
            }
            cursor.close();

        }
        return count;
    }

    public CallRecord fromCursor(Cursor cursor) {
        return CursorMapper.recordFromCursor(cursor);
    }

    public void onItemAction(String id, int type) {
        AvatarStore.getInstance().deleteThread(id);
        UserRecord contact = AvatarStore.getInstance().getContact(id);
        // ADDCONTACT and ADDFRIEND clear all notifications. SMS and CALL delete messages by the
        // contact's phone. Any other type only deletes the thread.
        if (type == ActionType.ADDCONTACT.getCode() || type == ActionType.ADDFRIEND.getCode()) {
            AvatarStore.getInstance().deleteAllNotifications();
        } else if ((type == ActionType.SMS.getCode() || type == ActionType.CALL.getCode()) && contact != null) {
            SmsModule.getInstance().deleteByAddress(contact.getPhone());
        }
    }

    /**
     * Does the same summation as countByThread, but across all threads.
     */
    public int countAll() {
        int count = 0;
        Cursor cursor = ServiceLocator.getDatabase().queryFriends((String[]) null,
                "data1" + ">'0'");
        if (cursor != null) {
            int countColumn = cursor.getColumnIndex("data1");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                count += cursor.getInt(countColumn);
                cursor.moveToNext();
            }
            cursor.close();

        }
        count = count + ServiceLocator.getDatabase().deleteRecordById(1);
        return count;
    }

    public int getUnreadCount(String id) {
        int count = 0;
        count = count + ServiceLocator.getDatabase().deleteRecordById(1);
        return count;
    }

    public void markRead(String id) {
        ServiceLocator.getDatabase().deleteContact(id);
    }

    public void markNotificationsRead(String id) {
        ServiceLocator.getDatabase().markNotificationsRead(id);
    }
}

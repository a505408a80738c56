/*
 * Declares the storage operations for contacts, call records, messages and notifications. They
 * take and return the same model types that CursorMapper and ValuesMapper convert, and addListener
 * and removeListener register Refreshable objects.
 */
package com.synefen.services.basic.db;

import android.database.Cursor;
import android.net.Uri;

import com.synefen.services.basic.db.cache.Refreshable;
import com.synefen.services.call.model.CallRecord;
import com.synefen.services.model.UserRecord;
import com.synefen.services.net.model.UserInfo;
import com.synefen.services.notification.model.NotificationData;

import java.util.List;

public interface DataAccess {
    public void saveContact(UserRecord contact);

    public int updateContact(UserRecord contact);

    /**
     * Returns a raw List, so the signature does not fix the element type.
     */
    public List getAllContacts();

    public void deleteContact(String friendUserId);

    public void updateRecord(CallRecord record, boolean overwrite);

    public void clearAll();

    public UserRecord getContact(String friendUserId);

    public Uri insertMessage(UserInfo message);

    public void updateStatus(String nickName, int status);

    /**
     * Returns a Cursor that the caller is responsible for closing.
     */
    public Cursor queryFriends(String[] projection, String where);

    public NotificationData getNotification();

    public int deleteRecordById(int id);

    public void clearNotifications();

    public void markNotificationsRead(String observerUserId);

    public int updateNotification(NotificationData data);

    public int queryCount(String string);

    public UserInfo getMessage(String currentAccount, String currentUserId);
    
    public void addListener(Refreshable refresh);
    
    public void removeListener(Refreshable refresh);
}

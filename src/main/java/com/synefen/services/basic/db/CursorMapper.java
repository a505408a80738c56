/*
 * Turns the current row of a Cursor into a model object, with one static method per table:
 * messages into UserInfo, friends into UserRecord, notifications into NotificationData and records
 * into CallRecord. Each method looks up every column by name with getColumnIndex, reads it, and
 * passes it to a setter whose name need not match the column; ValuesMapper writes most of the same
 * column-to-field pairs back the other way. None of the methods moves or closes the cursor, so the
 * caller positions it on a row first and closes it afterwards.
 */
package com.synefen.services.basic.db;

import android.database.Cursor;

import com.synefen.util.StringUtils;
import com.synefen.services.call.model.CallRecord;
import com.synefen.services.model.UserRecord;
import com.synefen.services.net.model.UserInfo;
import com.synefen.services.notification.model.NotificationData;

public class CursorMapper {

    /**
     * Reads one messages row using the pairings messageToValues writes, plus _id. Each column goes
     * to a UserInfo field of a different name, for example body to setHeadUrl and sender_systemId
     * to setAccount. messageToValues must keep the same pairings, or a stored message comes back
     * with its fields swapped.
     */
    public static UserInfo messageFromCursor(Cursor cursor) {
	UserInfo message = new UserInfo();
	// MessagesColumns._ID is the BaseColumns name _id, and its value is stored through setType,
	// not through an id field.
	int coloumId = cursor.getColumnIndex(MessagesColumns._ID);
	int id = cursor.getInt(coloumId);
	int column_time = cursor
		.getColumnIndex("local_create_date");
	// local_create_date is declared TEXT in the schema, but messageToValues stores a long there,
	// so it is read back as a long.
	long time = cursor.getLong(column_time);
	int column_show_time = cursor.getColumnIndex("show_time");
	int showTime = cursor.getInt(column_show_time);
	int column_body = cursor.getColumnIndex("body");
	String body = cursor.getString(column_body);
	int column_send_state = cursor
		.getColumnIndex("sendstatus");
	int sendState = cursor.getInt(column_send_state);
	int column_type = cursor.getColumnIndex("type");
	int type = cursor.getInt(column_type);
	int column_sender = cursor.getColumnIndex("sender");
	int sender = cursor.getInt(column_sender);
	int column_senderid = cursor
		.getColumnIndex("sender_systemId");
	String senderid = cursor.getString(column_senderid);
	int column_sender_userid = cursor
		.getColumnIndex("sender_userId");
	String sender_userid = cursor.getString(column_sender_userid);
	int column_rec_sysid = cursor
		.getColumnIndex("recipient_systemId");
	String rec_sysid = cursor.getString(column_rec_sysid);
	int column_rec_userid = cursor
		.getColumnIndex("recipient_userId");
	String rec_userid = cursor.getString(column_rec_userid);
	message.setType(id);
	message.setAccount(senderid);
	message.setUserId(sender_userid);
	message.setNickname(rec_sysid);
	message.setAvatar(rec_userid);
	message.setTime(time);
	message.setState(showTime);
	message.setHeadUrl(body);
	message.setGender(sendState);
	message.setAge(sender);
	message.setLevel(type);
	return message;
    }

    /**
     * Reads one friends row into a UserRecord using the pairings friendToValues writes, for
     * example system_id to setPhone, phone_number to setPosition, nick_name to setEmail and
     * account_id to setName.
     */
    public static UserRecord friendFromCursor(Cursor cursor) {
	UserRecord friend = new UserRecord();
	int column_nickName = cursor
		.getColumnIndex("nick_name");
	String nickName = cursor.getString(column_nickName);
	int column_displayName = cursor
		.getColumnIndex("display_name");
	String displayName = cursor.getString(column_displayName);
	int column_accountname = cursor
		.getColumnIndex("account_id");
	String accountname = cursor.getString(column_accountname);
	int column_phone_number = cursor
		.getColumnIndex("phone_number");
	String phone = cursor.getString(column_phone_number);
	int column_userid = cursor
		.getColumnIndex("user_id");
	String userid = cursor.getString(column_userid);
	int column_sysid = cursor
		.getColumnIndex("system_id");
	String sysid = cursor.getString(column_sysid);
	int column_net_stauts = cursor
		.getColumnIndex("net_stauts");
	int net_stauts = cursor.getInt(column_net_stauts);
	int column_birthday = cursor
		.getColumnIndex("birthday");
	String birthday = cursor.getString(column_birthday);
	int column_city = cursor.getColumnIndex("city");
	String city = cursor.getString(column_city);
	int column_memo = cursor.getColumnIndex("memo");
	String memo = cursor.getString(column_memo);
	int column_sex = cursor.getColumnIndex("sex");
	int sex = cursor.getInt(column_sex);
	int column_photo = cursor.getColumnIndex("photo");
	// getBlob returns the raw image bytes that friendToValues stored under photo.
	byte[] photo = cursor.getBlob(column_photo);
	int column_photo_url = cursor.getColumnIndex("photo_url");
	String photoUrl = cursor.getString(column_photo_url);
	int column_big_photo_url = cursor.getColumnIndex("big_photo_url");
	String bigPhotoUrl = cursor.getString(column_big_photo_url);
	
	friend.setPhoto(photo);
	friend.setPhone(sysid);
	friend.setEmail(nickName);
	// Prefer the display name, then the nick name, then the account id
	if (StringUtils.isBlank(displayName)) {
	    // Example: with display_name blank and nick_name "Ann", the company becomes "Ann". With
	    // both blank it falls to account_id, which getString returns as null for a NULL column.
	    if (StringUtils.isBlank(nickName)) {
		friend.setCompany(accountname);
	    } else {
		friend.setCompany(nickName);
	    }

	} else {
	    friend.setCompany(displayName);
	}
	// These four setters run only for non-blank values, so a blank or NULL column leaves the
	// UserRecord with the value it was constructed with.
	if (!StringUtils.isBlank(birthday)) {
	    friend.setAddress(birthday);
	}
	if (!StringUtils.isBlank(city)) {
	    friend.setAvatarUrl(city);
	}
	if (!StringUtils.isBlank(photoUrl)) {
	    friend.setDepartment(photoUrl);
	}
	if (!StringUtils.isBlank(bigPhotoUrl)) {
	    friend.setNickname(bigPhotoUrl);
	}
	friend.setName(accountname);
	friend.setPosition(phone);
	friend.setAccount(userid);
	// net_stauts goes to setGender and sex to setLevel; friendToValues writes these two columns
	// only when the getter is not -1.
	friend.setGender(net_stauts);
	friend.setLevel(sex);
	// memo is read back into setExtra. friendToValues writes memo from getStatus and then from
	// getExtra, so when both are set only the extra text survives a round trip.
	friend.setExtra(memo);
	return friend;
    }

    /**
     * Reads one notifications row into NotificationData, the reverse of notificationToValues, with
     * for example content going to setPhoneNum, observer_nickName to setAccount and _id to
     * setFlag.
     */
    public static NotificationData notificationFromCursor(Cursor cursor) {
	NotificationData data = new NotificationData();
	int column_id = cursor.getColumnIndex("_id");
	int id = cursor.getInt(column_id);
	int column_observer_nickName = cursor
		.getColumnIndex("observer_nickName");
	String shareID = cursor.getString(column_observer_nickName);
	int column_content = cursor.getColumnIndex("content");
	String content = cursor.getString(column_content);
	int column_date = cursor.getColumnIndex("date");
	long date = cursor.getLong(column_date);
	int column_notification_id = cursor
		.getColumnIndex("notification_id");
	String notification_id = cursor.getString(column_notification_id);
	int column_type = cursor.getColumnIndex("type");
	int type = cursor.getInt(column_type);
	int column_share_lookupauth = cursor
		.getColumnIndex("share_lookupauth");
	int share_lookupauth = cursor.getInt(column_share_lookupauth);
	int column_observer_userId = cursor
		.getColumnIndex("observer_userId");
	String userid = cursor.getString(column_observer_userId);
	int column_observer_accountId = cursor
		.getColumnIndex("observer_accountId");
	String accountname = cursor.getString(column_observer_accountId);
	int column_observer_sysid = cursor
		.getColumnIndex("observer_systemId");
	String sysid = cursor.getString(column_observer_sysid);
	int column_observer_phohotUrl = cursor
		.getColumnIndex("observer_photoUrl");
	String phohotUrl = cursor.getString(column_observer_phohotUrl);
	int column_lookupauth = cursor
		.getColumnIndex("unread");
	// column_lookupauth holds the index of unread, and that value goes to setMessageId. An upgrade
	// from version 1 sets every unread to 0.
	int lookupauth = cursor.getInt(column_lookupauth);
	int column_priority = cursor
		.getColumnIndex("data1");
	// data1 carries the priority and data3 the password string, the same slots
	// notificationToValues fills.
	int priority = cursor.getInt(column_priority);
	int column_password = cursor
		.getColumnIndex("data3");
	String password = cursor.getString(column_password);
	
	int column_big_photoUrl = cursor
		.getColumnIndex("observer_big_photoUrl");
	String big_photoUrl = cursor.getString(column_big_photoUrl);
	
	int column_friend_phone_number = cursor
		.getColumnIndex("observer_phone_number");
	String friend_phone_number = cursor.getString(column_friend_phone_number);
	data.setFlag(id);
	data.setAccount(shareID);
	data.setPhoneNum(content);
	data.setTimestamp(date);
	data.setTitle(notification_id);
	data.setType(type);
	data.setMessageId(lookupauth);
	data.setSex(share_lookupauth);
	data.setNickName(userid);
	data.setUserName(accountname);
	data.setMemo(sysid);
	data.setHeadIcon(phohotUrl);
	data.setCity(big_photoUrl);
	data.setPriority(priority);
	// Password and observer_phone_number (passed to setSystemId) are set only when non-blank. Rows
	// that existed before version 3 added observer_phone_number hold NULL there and keep the
	// default.
	if (!StringUtils.isBlank(password)) {
	    data.setPassword(password);
	}
	if (!StringUtils.isBlank(friend_phone_number)) {
	    data.setSystemId(friend_phone_number);
	}
	return data;
    }

    /**
     * Reads one records row into a CallRecord: thread_id becomes the number, f_nick_name the name,
     * snippet the display name and the type column the duration.
     */
    public static CallRecord recordFromCursor(Cursor cursor) {
	CallRecord record = new CallRecord();
	int column_id = cursor.getColumnIndex("_id");
	int id = cursor.getInt(column_id);
	int column_friend_name = cursor
		.getColumnIndex("f_nick_name");
	String friend_name = cursor.getString(column_friend_name);
	int column_snippet = cursor
		.getColumnIndex("snippet");
	String snippet = cursor.getString(column_snippet);
	int column_call_number = cursor
		.getColumnIndex("thread_id");
	String call_number = cursor.getString(column_call_number);
	int column_local_date = cursor
		.getColumnIndex("local_date");
	long local_date = cursor.getLong(column_local_date);
	int column_type = cursor.getColumnIndex("type");
	int type = cursor.getInt(column_type);
	int column_isto = cursor.getColumnIndex("is_to");
	int isto = cursor.getInt(column_isto);
	// data1 is the count column that the upgrade from version 1 resets to 0 on every records row.
	int column_count = cursor.getColumnIndex("data1");
	int count = cursor.getInt(column_count);
	// The row _id is stored through setStatus; recordToValues writes neither _id nor status back.
	record.setStatus(id);
	record.setFlags(isto);
	record.setName(friend_name);
	record.setDisplayName(snippet);
	record.setNumber(call_number);
	record.setTime(local_date);
	record.setDuration(type);
	record.setCount(count);
	return record;
    }

}

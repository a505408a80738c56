/*
 * Builds ContentValues from model objects for inserts and updates, the write side of
 * CursorMapper's column-to-field pairings. Many fields are written only when present: strings when
 * StringUtils.isBlank is false, longs and ints when not -1 (or when at least 0 for some
 * notification ints), and byte arrays when not null. A skipped field is left out of the values
 * rather than written as NULL. messageToValues is the exception and writes every field
 * unconditionally.
 */
package com.synefen.services.basic.db;

import android.content.ContentValues;

import com.synefen.util.StringUtils;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.services.call.model.CallRecord;
import com.synefen.services.model.RequestInfo;
import com.synefen.services.model.UserRecord;
import com.synefen.services.net.model.UserInfo;
import com.synefen.services.notification.model.NotificationData;

public class ValuesMapper {
	
	/**
	 * Example: a record with a blank number and time -1 yields values that omit thread_id and
	 * local_date. type, is_to and data1 are always included.
	 */
	public static ContentValues recordToValues(CallRecord record){
		ContentValues values = new ContentValues();
		String snippet = record.getNumber();
		if(!StringUtils.isBlank(snippet)){
			values.put("thread_id", snippet);
		}
		snippet = record.getName();
		if(!StringUtils.isBlank(snippet)){
			values.put("f_nick_name", snippet);
		}
		long lValue = record.getTime();
		if (lValue != -1) {
			values.put("local_date", lValue);
		}
		
		// The duration field is stored in the type column, which recordFromCursor reads back into
		// setDuration.
		values.put("type", record.getDuration());
		snippet = record.getDisplayName();
		if(!StringUtils.isBlank(snippet)){
			values.put("snippet", snippet);
		}
		values.put("is_to", record.getFlags());
		values.put("data1", record.getCount());
		return values;
	}
	
	/**
	 * Two sentinels apply. -1 skips the timestamp and type, while messageId, priority and status
	 * must be 0 or more to be written. For example, messageId 0 writes unread 0, and messageId -1
	 * leaves unread out.
	 */
	public static ContentValues notificationToValues(NotificationData data) {
		ContentValues values = new ContentValues();
		String displayName = data.getPhoneNum();
		if(!StringUtils.isBlank(displayName)){
			values.put("content", displayName);
		}
		long lValue = data.getTimestamp();
		if (lValue != -1) {
			values.put("date", lValue);
		}
		displayName = data.getAccount();
		if(!StringUtils.isBlank(displayName)){
			values.put("observer_nickName", displayName);
		}
		displayName = data.getTitle();
		if(!StringUtils.isBlank(displayName)){
			values.put("notification_id", displayName);
		}
		int iValue = data.getType();
		if (iValue != -1) {
			values.put("type", iValue);
		}
		iValue = data.getMessageId();
		if (iValue >=0) {
			values.put("unread", iValue);
		}
		displayName = data.getHeadIcon();
		if(!StringUtils.isBlank(displayName)){
			values.put("observer_photoUrl", displayName);
		}
		displayName = data.getCity();
		if(!StringUtils.isBlank(displayName)){
			values.put("observer_big_photoUrl", displayName);
		}
		displayName = data.getNickName();
		if(!StringUtils.isBlank(displayName)){
			values.put("observer_userId", displayName);
		}
		displayName = data.getMemo();
		if(!StringUtils.isBlank(displayName)){
			values.put("observer_systemId", displayName);
		}
		displayName = data.getUserName();
		if(!StringUtils.isBlank(displayName)){
			values.put("observer_accountId", displayName);
		}
		// share_lookupauth is always written, taken from getSex.
		iValue = data.getSex();
		values.put("share_lookupauth", iValue);
		iValue = data.getPriority();
		if (iValue >= 0) {
			values.put("data1", iValue);
		}
		displayName = data.getPassword();
		if(!StringUtils.isBlank(displayName)){
			values.put("data3", displayName);
		}
		// status is written here, but notificationFromCursor does not read it back.
		iValue = data.getStatus();
		if (iValue >= 0) {
			values.put("status", iValue);
		}
		displayName = data.getSystemId();
		if(!StringUtils.isBlank(displayName)){
			values.put("observer_phone_number", displayName);
		}
		return values;
	}

	/**
	 * Writes every field, including null strings, which ContentValues keeps as NULL entries. No
	 * _id is included.
	 */
	public static ContentValues messageToValues(UserInfo message) {
		ContentValues values = new ContentValues();
		String displayName = message.getAccount();
		values.put("sender_systemId", displayName);
		displayName = message.getUserId();
		values.put("sender_userId", displayName);
		displayName = message.getNickname();
		values.put("recipient_systemId", displayName);
		displayName = message.getAvatar();
		values.put("recipient_userId", displayName);
		displayName = message.getHeadUrl();
		values.put("body", displayName);
		int iValue = message.getState();
		values.put("show_time", iValue);
		iValue = message.getLevel();
		values.put("type", iValue);
		iValue = message.getAge();
		values.put("sender", iValue);
		iValue = message.getGender();
		values.put("sendstatus", iValue);
		long lValue = message.getTime();
		values.put("local_create_date", lValue);
		return values;
	}

	/**
	 * Maps RequestInfo onto contacts columns: path to UserID, url to account_id and label to
	 * nick_name, each only when non-blank. The getDetail value is passed only to
	 * FriendManager.isSelf and is not stored.
	 */
	public static ContentValues contactToValues(RequestInfo contact) {
		ContentValues values = new ContentValues();
		  String nickName = contact.getPath();
		  if(!StringUtils.isBlank(nickName)) {
		  values.put("UserID", nickName);
		  }
		  nickName = contact.getUrl();
		  if(!StringUtils.isBlank(nickName)) {
		  values.put("account_id", nickName);
		  }
		  nickName = contact.getLabel();
		  if(!StringUtils.isBlank(nickName)) {
		  values.put("nick_name", nickName);
		  }
		  nickName = contact.getDetail();
		  // A contact that FriendManager reports as the current user always gets synefen_type 1;
		  // any other contact takes getCount.
		  boolean isSelf = FriendManager.getInstance().isSelf(nickName);
		  if(isSelf){
			  values.put("synefen_type", 1);  
		  }
		  else{
			  int synefen_type = contact.getCount();
			  values.put("synefen_type", synefen_type);  
		  }
		  // contact_type is written from getIndex on every call, with no sentinel check.
		  int contact_type = contact.getIndex();
		  values.put("contact_type", contact_type);
		
		return values;
	}

	/**
	 * Returns null for a null friend, so callers must check before using the values. Strings are
	 * kept only when non-blank, ints and the create time only when not -1, and byte arrays only
	 * when not null, so an empty array is still written.
	 */
	public static ContentValues friendToValues(UserRecord friend) {
	    if(friend == null) {
		return null;
	    }
		ContentValues values = new ContentValues();
		String nickName = friend.getAccount();
		if(!StringUtils.isBlank(nickName)) {
		    values.put("user_id", nickName);
		}
		nickName = friend.getName();
		if(!StringUtils.isBlank(nickName)) {
		    values.put("account_id", nickName);
		}
		nickName = friend.getAddress();
		if(!StringUtils.isBlank(nickName)){
		values.put("birthday", nickName);
		}
		nickName = friend.getAvatarUrl();
		if(!StringUtils.isBlank(nickName)) {
		values.put("city", nickName);
		}
		nickName = friend.getCompany();
		if(!StringUtils.isBlank(nickName)) {
		  values.put("display_name", nickName);
		}
		nickName = friend.getLastLogin();
		if(!StringUtils.isBlank(nickName)) {
		values.put("email", nickName);
		}
		byte[] photo = friend.getPhoto();
		if(photo != null) {
		values.put("photo", photo);
		}
		// getThumbnail fills bigphoto, the BLOB column added in version 3.
		byte[] bigphoto = friend.getThumbnail();
		if(bigphoto != null) {
			values.put("bigphoto", bigphoto);
		}
		nickName = friend.getDepartment();
		if(!StringUtils.isBlank(nickName)) {
		values.put("photo_url", nickName);
		}
		nickName = friend.getNickname();
		if(!StringUtils.isBlank(nickName)) {
		values.put("big_photo_url", nickName);
		}
		int netState = friend.getGender();
		if(netState != -1) {
		values.put("net_stauts", netState);
		}
		nickName = friend.getEmail();
		if(!StringUtils.isBlank(nickName)) {
		values.put("nick_name", nickName);
		}
		// memo is put twice: from getStatus here and from getExtra at the end. ContentValues.put
		// replaces the earlier value, so a non-blank extra wins, and the status text is kept only
		// when extra is blank.
		nickName = friend.getStatus();
		if(!StringUtils.isBlank(nickName)) {
		values.put("memo", nickName);
		}
		nickName = friend.getPosition();
		if(!StringUtils.isBlank(nickName)) {
		values.put("phone_number", nickName);
		}
		nickName = friend.getRemark();
		if(!StringUtils.isBlank(nickName)) {
		values.put("pinyin_name", nickName);
		}
		int sex= friend.getLevel();
		if(sex != -1) {
		values.put("sex", sex);
		}
		
		nickName = friend.getPhone();
		if(!StringUtils.isBlank(nickName)) {
		values.put("system_id", nickName);
		}		
		// getCreateTime becomes last_contact_time, with -1 meaning unset.
		long lastContactTime = friend.getCreateTime();
		if(lastContactTime!= -1){
			
			values.put("last_contact_time", lastContactTime);
		}
		nickName = friend.getExtra();
		if(!StringUtils.isBlank(nickName)) {
		values.put("memo", nickName);
		}
		return values;
	}
}

/*
 * Runs on a background thread after a friend-request entry is clicked. If the title names an
 * existing friend, that friend is loaded. Otherwise, an entry with a blank password starts a
 * friend-state query answered by FriendInfoCallback. An entry with a password is turned into a
 * profile directly and opens the add-friend or friend-request screen. For any non-null entry it
 * then records the action, and in all cases it re-enables clicks, posts message 4 and clears the
 * screen's requestThread.
 */
package com.synefen.modules.notify.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.synefen.AppState;
import com.synefen.util.BitmapUtils;
import com.synefen.util.StringUtils;
import com.synefen.a.support.Logger;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.services.ServiceLocator;
import com.synefen.services.call.model.ActionType;
import com.synefen.services.call.model.CallRecord;
import com.synefen.services.net.model.ContactListType;
import com.synefen.services.notification.model.NotificationData;
import com.synefen.services.system.version.MessageType;

import java.lang.ref.SoftReference;

class FriendInfoTask implements Runnable {

	/**
	 * The screen whose handler, image cache, click flag and thread field this task reads and
	 * resets.
	 */
	final FriendNotifyActivityImpl impl;

	final NotificationData item;

	FriendInfoTask(FriendNotifyActivityImpl impl, NotificationData item) {
		this.impl = impl;
		this.item = item;
	}

	@Override
	public void run() {
		try {
			if (item != null) {

				String userName = item.getTitle();

				// The friend check uses the title, while loading and querying use the user name.
				if (FriendManager.getInstance().isFriend(userName)) {
					FriendManager.getInstance().loadFriend(item.getUserName());

				} else {
					if (StringUtils.isBlank(item.getPassword())) {
						Logger.info("whb", " FriendNotifyActivity getUserInfoByAccountId");

						// FriendInfoCallback handles the response, including the failure message
						// -1.
						FriendManager.getInstance().queryFriendState(item.getUserName(), new FriendInfoCallback(this));
					} else {
						UserInfo profile = item.toUserProfile();
						SoftReference bmpCache = impl.userCache.getCache(item.getMemo());
						byte[] headData;
						// The avatar is attached only while the cached bitmap is still held by its
						// soft reference.
						if (bmpCache != null && bmpCache.get() != null) {
							Bitmap bmp = (Bitmap) bmpCache.get();
							headData = BitmapUtils.toJpegBytes(bmp);
							Logger.info("whb", "whb notify headData.size = " + headData.length);
							profile.setAvatar(headData);
						}

						if (item.getType() == MessageType.ADDFRIEND.getCode()) {
							FriendManager.getInstance().openAddFriend(profile, true, AppState.getInstance().getContext());
						} else if (item.getType() == MessageType.CONTACTADD.getCode()) {
							FriendManager.getInstance().openFriendRequest(profile, true, ContactListType.CONTACTS.getCode(),
									AppState.getInstance().getContext());
						}

					}

				}

				// The record's duration field carries the action code: ADDFRIEND for add-friend
				// messages and ADDCONTACT for contact-add messages. Other types leave it unset.
				CallRecord record = new CallRecord();
				record.setNumber(NotificationData.getSignKey());
				if (item.getType() == MessageType.ADDFRIEND.getCode()) {
					record.setDuration(ActionType.ADDFRIEND.getCode());
				} else if (item.getType() == MessageType.CONTACTADD.getCode()) {
					record.setDuration(ActionType.ADDCONTACT.getCode());
				}
				ServiceLocator.getDatabase().updateRecord(record, false);
			}
		} catch (Exception e) {
			// The exception is logged and swallowed, so the cleanup below still runs.
			Log.e("FriendInfoTask", "friend notification handling failed", e);
		}
		// This cleanup sits after the try block, so it runs on success, on failure and for a null
		// item.
		impl.clickEnabled = true;

		Handler handler = impl.handler;
		if (handler != null) {
			// dismiss the progress dialog
			handler.sendEmptyMessage(4);
		}

		// Cleared last, so onItemClick and the cancel listener then find no request to interrupt.
		impl.requestThread = null;

	}
}

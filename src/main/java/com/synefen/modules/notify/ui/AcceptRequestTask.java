/*
 * Accepts one friend or contact request held in a NotificationData and takes one of three paths.
 * An account that is already a friend is reloaded. A request with a blank password asks the server
 * for the user's state through UserInfoCallback. Otherwise the request becomes a profile, gets the
 * cached head image, and is opened as an add-friend or contact request. A non-null request is then
 * recorded in the database. In every case the task re-enables clicks, sends message 4 to the
 * handler and clears requestThread, so AcceptCancelListener no longer sees it.
 */
package com.synefen.modules.notify.ui;

import android.graphics.Bitmap;
import android.os.Handler;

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

class AcceptRequestTask implements Runnable{

	final FriendNotifyActivity_old activity;
	final NotificationData request;

	AcceptRequestTask(FriendNotifyActivity_old friendNotify, NotificationData notification) {
		activity = friendNotify;
		request = notification;
	}

	public void run() {
		try {
			if (request != null) {
				String account = request.getTitle();
				if (FriendManager.getInstance().isFriend(account)) {
					FriendManager.getInstance().loadFriend(request.getUserName());
				} else if (StringUtils.isBlank(request.getPassword())) {
					Logger.info("whb", " FriendNotifyActivity getUserInfoByAccountId");
					FriendManager.getInstance().queryFriendState(request.getUserName(),
							new UserInfoCallback(AcceptRequestTask.this));
				} else {
					UserInfo user = request.toUserProfile();
					// The head image is cached under the memo value, and a SoftReference may
					// already be cleared, so both the reference and its referent are checked.
					SoftReference<Bitmap> headImage = activity.userCache.getCache(request.getMemo());
					if (headImage != null && headImage.get() != null) {
						byte[] photoImageData = BitmapUtils.toJpegBytes(headImage.get());
						Logger.info("whb", "whb notify headData.size = " + photoImageData.length);
						user.setAvatar(photoImageData);
					}
					if (request.getType() == MessageType.ADDFRIEND.getCode()) {
						FriendManager.getInstance().openAddFriend(user, true, AppState.getInstance().getContext());
					} else if (request.getType() == MessageType.CONTACTADD.getCode()) {
						FriendManager.getInstance().openFriendRequest(user, true, ContactListType.CONTACTS.getCode(), AppState.getInstance().getContext());
					}
				}
				// The record's duration field carries the action code; a type that is neither
				// ADDFRIEND nor CONTACTADD is saved with no duration set.
				CallRecord callRecord = new CallRecord();
				callRecord.setNumber(NotificationData.getSignKey());
				if (request.getType() == MessageType.ADDFRIEND.getCode()) {
					callRecord.setDuration(ActionType.ADDFRIEND.getCode());
				} else if (request.getType() == MessageType.CONTACTADD.getCode()) {
					callRecord.setDuration(ActionType.ADDCONTACT.getCode());
				}
				ServiceLocator.getDatabase().updateRecord(callRecord, false);
			}
		} catch (Exception e) {
			Logger.info("whb", "AcceptRequestTask accept request error: " + e);
		}
		// These steps run after success and after a caught exception alike, so the list is
		// unlocked and the activity is told with message 4 either way.
		activity.clickEnabled = true;// 是否点击状态
		Handler handler = activity.handler;
		if (handler != null) {
			handler.sendEmptyMessage(4);
		}
		activity.requestThread = null;
	}

}

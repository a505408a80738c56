/*
 * Handles the server reply for a request that AcceptRequestTask found with a blank password. A
 * successful reply that parses into a user gets the cached head image and is opened as an
 * add-friend or contact request. A notification carrying the request's title, priority and
 * password is then written to the database. A failed reply, or one that does not parse into a
 * user, sends -1 to the activity's handler if there is one.
 */
package com.synefen.modules.notify.ui;

import android.graphics.Bitmap;
import android.os.Handler;

import com.synefen.AppState;
import com.synefen.util.BitmapUtils;
import com.synefen.json.JsonUtil;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.services.ServiceLocator;
import com.synefen.services.net.model.ContactListType;
import com.synefen.services.notification.model.NotificationData;
import com.synefen.services.system.ResultCallback;
import com.synefen.services.system.version.MessageType;

import java.lang.ref.SoftReference;

class UserInfoCallback implements ResultCallback{

	final AcceptRequestTask task;

	UserInfoCallback(AcceptRequestTask task) {
		this.task=task;
	}

	public void onResult(String result) {
		// The handler is read once, so both failure branches use the same handler; when it is
		// null, no one is told.
		Handler handler = task.activity.handler;
		if (JsonUtil.isSuccess(result)) {
			final com.synefen.modules.user.model.UserInfo userInfo = JsonUtil.parseUser(result,
					true);
			if (userInfo != null) {
				SoftReference<Bitmap> headImageRef = task.activity.userCache
						.getCache(task.request.getMemo());
				if (headImageRef != null
						&& headImageRef.get() != null) {
					byte[] photoImageData = BitmapUtils
							.toJpegBytes(headImageRef.get());
					userInfo.setAvatar(photoImageData);
				}
				if (task.request.getType() == MessageType.ADDFRIEND.getCode()) {
					FriendManager.getInstance().openAddFriend(userInfo, true, AppState.getInstance().getContext());
				} else if (task.request.getType() == MessageType.CONTACTADD.getCode()) {
					FriendManager.getInstance().openFriendRequest(userInfo, true,
							ContactListType.CONTACTS.getCode(), AppState.getInstance().getContext());
				}
				// Only these three fields of the request are copied into the update.
				NotificationData notifyData = new NotificationData();
				notifyData.setTitle(task.request.getTitle());
				notifyData.setPriority(task.request.getPriority());
				notifyData.setPassword(task.request.getPassword());
				ServiceLocator.getDatabase().updateNotification(notifyData);
			} else if (handler != null) {
				handler.sendEmptyMessage(-1);
			}
		} else if (handler != null) {
			handler.sendEmptyMessage(-1);
		}
	}

}

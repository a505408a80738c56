/*
 * Handles the response to the friend-state query that FriendInfoTask starts for entries without a
 * password. On a successful parse it attaches the cached avatar if one is still held. It then
 * opens the add-friend or friend-request screen according to the message type, and writes a
 * notification record back to the database. Any other outcome posts message -1 to the screen's
 * handler, which shows a failure toast.
 */
package com.synefen.modules.notify.ui;

import android.graphics.Bitmap;
import android.os.Handler;

import com.synefen.AppState;
import com.synefen.util.BitmapUtils;
import com.synefen.json.JsonUtil;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.services.ServiceLocator;
import com.synefen.services.net.model.ContactListType;
import com.synefen.services.notification.model.NotificationData;
import com.synefen.services.system.ResultCallback;
import com.synefen.services.system.version.MessageType;

import java.lang.ref.SoftReference;

class FriendInfoCallback implements ResultCallback {

	private final FriendInfoTask task;

	FriendInfoCallback(FriendInfoTask task) {
		this.task = task;
	}

	@Override
	public void onResult(String responseJson) {
		if (JsonUtil.isSuccess(responseJson)) {
			UserInfo profile = JsonUtil.parseUser(responseJson, true);
			if (profile != null) {

				// The avatar cache is keyed by the entry's memo, which LoadNotifyListTask also
				// gives to the image loader as the nickname.
				SoftReference bmpCache = this.task.impl.userCache.getCache(task.item.getMemo());

				// A soft reference can be cleared under memory pressure, so both the reference and
				// its referent are checked.
				if (bmpCache != null && bmpCache.get() != null) {

					Bitmap bmp = (Bitmap) bmpCache.get();
					profile.setAvatar(BitmapUtils.toJpegBytes(bmp));
				}

				if (this.task.item.getType() == MessageType.ADDFRIEND.getCode()) {
					FriendManager.getInstance().openAddFriend(profile, true, AppState.getInstance().getContext());
				} else if (this.task.item.getType() == MessageType.CONTACTADD.getCode()) {
					FriendManager.getInstance().openFriendRequest(profile, true, ContactListType.CONTACTS.getCode(),
							AppState.getInstance().getContext());
				}

				// Only the title, priority and password are copied into the record passed to
				// updateNotification.
				NotificationData notification = new NotificationData();
				notification.setTitle(this.task.item.getTitle());

				notification.setPriority(this.task.item.getPriority());
				notification.setPassword(this.task.item.getPassword());

				ServiceLocator.getDatabase().updateNotification(notification);

				// Returning here skips the failure message below.
				return;
			}
		}
		Handler handler = this.task.impl.handler;
		if (handler != null) {
			// report that the user info could not be fetched
			handler.sendEmptyMessage(-1);
		}

	}
}

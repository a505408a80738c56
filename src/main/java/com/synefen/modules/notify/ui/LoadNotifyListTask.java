/*
 * Runs on a background thread to load the notification list into the screen's notifyList. It
 * builds one UserInfo per entry with an avatar path so ImageDownloader can fetch avatars. Entries
 * without a path fall back to a friend record or to paths from FriendManager, and non-friends
 * still lacking one are skipped. Whether the load succeeds or throws, it posts message 1 so the
 * handler shows the list and dismisses the dialog, then clears loadThread.
 */
package com.synefen.modules.notify.ui;

import android.os.Handler;

import com.synefen.util.StringUtils;
import com.synefen.modules.notify.data.NotifyManager;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.services.model.UserRecord;
import com.synefen.services.notification.model.NotificationData;

import java.util.ArrayList;
import java.util.List;

class LoadNotifyListTask implements Runnable {

	private final FriendNotifyActivityImpl impl;

	LoadNotifyListTask(FriendNotifyActivityImpl impl) {
		this.impl = impl;
	}

	@Override
	public void run() {
		try {
			// Stored in the shared field first, so message 1, posted later, gives the adapter this
			// same list.
			this.impl.notifyList = NotifyManager.getInstance().getNotifyList();

			List<UserInfo> items = new ArrayList<UserInfo>();
			for (NotificationData item : (List<NotificationData>) this.impl.notifyList) {
				String headIcon = item.getHeadIcon();
				String department = item.getCity();

				if (StringUtils.isBlank(headIcon)) {
					// The friend test uses the memo, but the record lookup uses the user name.
					if (FriendManager.getInstance().isFriend(item.getMemo())) {
						UserRecord friendRecord = FriendManager.getInstance().getFriendRecord(item.getUserName());
						if (friendRecord != null) {
							// The record's department becomes the icon path and its nickname the
							// second value.
							headIcon = friendRecord.getDepartment();
							department = friendRecord.getNickname();
						}
					} else {
						List<String> info = FriendManager.getInstance().getHeadIconPaths(item.getNickName());
						// Needs at least two paths; with one or none, the values from the
						// notification stay.
						if (info.size() > 1) {
							headIcon = info.get(0);
							department = info.get(1);
						}

						// Only the non-friend branch skips blank paths. A friend without a record
						// is still added with a blank path.
						if (StringUtils.isBlank(headIcon)) {
							continue;
						}
					}
				}

				UserInfo userProfile = new UserInfo();
				// The memo becomes the nickname, which is the cache key FriendInfoTask and
				// NotifyAdapter look up.
				userProfile.setNickName(item.getMemo());
				userProfile.setSignature(headIcon);
				userProfile.setRemark(department);

				items.add(userProfile);
			}

			this.impl.userCache.loadImages(items, this.impl);

			if (this.impl.handler != null) {
				// show the loaded list
				this.impl.handler.sendEmptyMessage(1);

			}
		} catch (Exception e) {
			// Message 1 is posted on failure too, so the dialog closes and whatever notifyList
			// holds is shown.
			e.printStackTrace();
			Handler handler = this.impl.handler;
			if (handler != null) {
				handler.sendEmptyMessage(1);
			}
		}

		this.impl.loadThread = null;
	}
}

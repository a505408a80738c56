/*
 * Loads the notification list into the activity and builds one UserInfo per notification, saying
 * where its head image is. These go to userCache.loadImages. When a notification has no head icon
 * path, a friend's path and name come from the friend record and a stranger's from
 * getHeadIconPaths. Strangers still without a path are left out. Afterwards message 1 goes to the
 * handler, also when an exception was caught, and loadThread is cleared.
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
import java.util.Iterator;
import java.util.List;

class NotifyLoadTask implements Runnable{

	final FriendNotifyActivity_old activity;

	NotifyLoadTask(FriendNotifyActivity_old friendNotify) {
		activity=friendNotify;
	}

	public void run() {
		try {
			activity.notifyList = NotifyManager.getInstance().getNotifyList();
			List<UserInfo> caches = new ArrayList<UserInfo>();
			for (Iterator<NotificationData> iterator = activity.notifyList.iterator(); iterator.hasNext();) {
				NotificationData data = iterator.next();
				String path = data.getHeadIcon();
				String name = data.getCity();
				if (StringUtils.isBlank(path)) {
					if (FriendManager.getInstance().isFriend(data.getMemo())) {
						UserRecord dbRecord = FriendManager.getInstance().getFriendRecord(data.getUserName());
						if (dbRecord != null) {
							path = dbRecord.getDepartment();
							name = dbRecord.getNickname();
						}
					} else {
						List<String> userInfo = FriendManager.getInstance().getHeadIconPaths(data.getAccount());
						// At least two entries are needed, the first being the path and the second
						// the name; fewer keeps the notification's own values.
						if (userInfo.size() > 1) {
							path = userInfo.get(0);
							name = userInfo.get(1);
						}
						// 没有头像信息的陌生人不加入缓存
						if (StringUtils.isBlank(path)) {
							continue;
						}
					}
				}
				UserInfo model = new UserInfo();
				// The memo goes into the nickname field, matching the memo key that
				// AcceptRequestTask and the adapter read from userCache.
				model.setNickName(data.getMemo());
				model.setSignature(path);
				model.setRemark(name);
				caches.add(model);
			}
			activity.userCache.loadImages(caches, activity);
			if (activity.handler != null) {
				// Message 1 is sent only after the head images are loaded. An exception sends it from the catch.
				activity.handler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Handler handler = activity.handler;
			if (handler != null) {
				handler.sendEmptyMessage(1);
			}
		}
		activity.loadThread = null;
	}

}

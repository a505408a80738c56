/*
 * Turns a server reply about a user into a friend-request notification. onResult parses the reply,
 * may start an avatar load, and builds a notification whose tap starts NotifyDispatchService with
 * the parsed user and add-friend flags. The VersionInfo supplies the title text and the icon, plus
 * the id used both as the PendingIntent request code and for postNotification on the owning
 * NotificationServiceImpl.
 */
package com.synefen.services.system.impl;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.synefen.AppState;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.modules.user.ui.AvatarLoader;
import com.synefen.services.system.ResultCallback;
import com.synefen.services.system.version.MessageType;
import com.synefen.services.system.version.VersionInfo;
import com.synefen.util.StringUtils;
import com.synefen.json.JsonUtil;
import com.synefen.a.support.Logger;

class AddFriendNotifier implements ResultCallback {
	final NotificationServiceImpl service;
	final VersionInfo config;

	AddFriendNotifier(NotificationServiceImpl service,
			VersionInfo config) {
		this.service = service;
		this.config = config;
	}

	@Override
	public void onResult(String result) {
		// Every later step needs the app context, so the reply is dropped when no context is set.
		if (AppState.getInstance().getContext() == null) {
			return;
		}
		if (!JsonUtil.isSuccess(result)) {
			return;
		}
		UserInfo user = JsonUtil.parseUser(result, true);
		if (user == null) {
			return;
		}
		// The avatar is requested only when the user has a non-blank signature, which is passed
		// along with the user id.
		if (!StringUtils.isBlank(user.getSignature())) {
			AvatarLoader.getInstance(AppState.getInstance().getContext())
					.loadAvatar(user.getUserId(), user.getSignature());
		}

		String title = "[" + config.getVersionName() + "]请求加您为好友!";
		Intent intent = new Intent();
		intent.setClass(AppState.getInstance().getContext(),
				NotifyDispatchService.class);
		intent.putExtra("NotifyType", MessageType.ADDFRIEND.getCode());
		Logger.info("whb", "whb SystemService showAddFriendNotify");
		intent.putExtra("friend", user);
		intent.putExtra("AddFriend", true);
		Notification notification = new Notification(config.getVersionCode(),
				title, System.currentTimeMillis());
		// -1 equals Notification.STREAM_DEFAULT, so DEFAULT_SOUND plays on the default stream. The
		// vibrate pattern is 100 ms wait, 250 ms on, 100 ms off, 500 ms on.
		notification.audioStreamType = -1;
		notification.vibrate = new long[] { 100, 250, 100, 500 };
		notification.defaults = Notification.DEFAULT_SOUND;
		// Because the request code is config.getId(), a later notification with the same id reuses
		// this PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with the newest user.
		PendingIntent pendingIntent = PendingIntent.getService(
				AppState.getInstance().getContext(), config.getId(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(
				AppState.getInstance().getContext(), "飞蚂蚁好友助手",
				title, pendingIntent);
		service.postNotification(config.getId(), notification);
	}
}

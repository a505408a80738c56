/*
 * Builds a notification suggesting the user add someone who has joined, from a server reply about
 * that user. It follows the same steps as AddFriendNotifier but adds an AddFriendFrom extra and
 * does no avatar load. Tapping starts NotifyDispatchService with the parsed user, and the
 * VersionInfo id serves as both the PendingIntent request code and the posted notification id.
 */
package com.synefen.services.system.impl;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.synefen.AppState;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.services.net.model.ContactListType;
import com.synefen.services.system.ResultCallback;
import com.synefen.services.system.version.MessageType;
import com.synefen.services.system.version.VersionInfo;
import com.synefen.json.JsonUtil;
import com.synefen.a.support.Logger;

class ContactNotifier implements ResultCallback {
	final NotificationServiceImpl service;
	final VersionInfo config;

	ContactNotifier(NotificationServiceImpl service, VersionInfo config) {
		this.service = service;
		this.config = config;
	}

	@Override
	public void onResult(String result) {
		if (AppState.getInstance().getContext() == null) {
			return;
		}
		// The raw reply is logged before the success check, so failed replies also show up in the
		// log.
		Logger.info("whb", "whb showContactNotify result=" + result);
		if (!JsonUtil.isSuccess(result)) {
			return;
		}
		UserInfo user = JsonUtil.parseUser(result, true);
		if (user == null) {
			return;
		}
		String title = "[" + config.getVersionName() + "]加入了飞蚂蚁，你可以加他为好友!";
		Intent intent = new Intent();
		intent.setClass(AppState.getInstance().getContext(),
				NotifyDispatchService.class);
		intent.putExtra("NotifyType", MessageType.ADDFRIEND.getCode());
		intent.putExtra("friend", user);
		intent.putExtra("AddFriend", true);
		// This is the only extra that makes this intent differ from the one AddFriendNotifier
		// builds; it is set to the contacts list code.
		intent.putExtra("AddFriendFrom",
				ContactListType.CONTACTS.getCode());
		Notification notification = new Notification(config.getVersionCode(),
				title, System.currentTimeMillis());
		notification.audioStreamType = -1;
		notification.vibrate = new long[] { 100, 250, 100, 500 };
		notification.defaults = Notification.DEFAULT_SOUND;
		PendingIntent pendingIntent = PendingIntent.getService(
				AppState.getInstance().getContext(), config.getId(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(AppState.getInstance().getContext(),
				"飞蚂蚁好友助手", title, pendingIntent);
		service.postNotification(config.getId(), notification);
	}
}

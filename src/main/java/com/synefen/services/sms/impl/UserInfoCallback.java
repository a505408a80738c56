/*
 * Handles the profile lookup that refreshContact starts. It copies the parsed profile into a new
 * NotificationData that keeps only the original notification's title, and hands it to
 * AvatarStore.updateNotification. Nothing is written when the result is not a success or does not
 * parse.
 */
package com.synefen.services.sms.impl;

import com.synefen.util.ServerConfig;
import com.synefen.util.StringUtils;
import com.synefen.json.JsonUtil;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.services.basic.db.store.AvatarStore;
import com.synefen.services.notification.model.NotificationData;
import com.synefen.services.system.ResultCallback;

class UserInfoCallback implements ResultCallback {

	final SmsServiceImpl owner;
	final NotificationData notifyModel;

	UserInfoCallback(SmsServiceImpl impl, NotificationData messageModel) {
		this.owner = impl;
		this.notifyModel = messageModel;
	}

	@Override
	public void onResult(String result) {
		if (JsonUtil.isSuccess(result)) {
			UserInfo userInfo = JsonUtil.parseUser(result, true);
			if (null != userInfo) {

				NotificationData notification = new NotificationData();
				notification.setTitle(this.notifyModel.getTitle());
				notification.setNickName(userInfo.getUserId());
				notification.setUserName(userInfo.getUserName());
				notification.setMemo(userInfo.getNickName());
				// Account is set only for a non-blank region. Otherwise it stays unset in the
				// update.
				if (!StringUtils.isBlank(userInfo.getRegion())) {
					notification.setAccount(userInfo.getRegion());
				}
				notification.setPriority(userInfo.getStatus());
				notification.setPassword(userInfo.getHeadUrl());
				String headIcon = userInfo.getSignature();
				// Strips the server prefix so that only the path is stored. For example, serverUrl
				// followed by "a/b.png" becomes "a/b.png". Null and other values are kept
				// unchanged, and the big icon below follows the same rule.
				if (null != headIcon && headIcon.startsWith(ServerConfig.serverUrl)) {
					headIcon = headIcon.substring(ServerConfig.serverUrl.length());
				}
				notification.setHeadIcon(headIcon);
				String bigIconUrl = userInfo.getRemark();
				if (null != bigIconUrl && bigIconUrl.startsWith(ServerConfig.serverUrl)) {
					bigIconUrl = bigIconUrl.substring(ServerConfig.serverUrl.length());
				}
				notification.setCity(bigIconUrl);
				AvatarStore.getInstance().updateNotification(notification);
			}
		}
	}
}

/*
 * Finishes deleting a friend once the server reply arrives. On success it sends the former friend
 * a delete-friend notice, removes them from the XMPP service's contacts and from FriendManager,
 * then reports a success text to the caller's callback. On failure only a failure text is
 * reported. The callback receives that human-readable string, not the raw reply.
 */
package com.synefen.modules.user.action;

import com.synefen.json.JsonUtil;
import com.synefen.a.support.Logger;
import com.synefen.AppState;
import com.synefen.services.ServiceLocator;
import com.synefen.services.net.model.ChatSession;
import com.synefen.services.notification.model.NotificationData;
import com.synefen.services.sms.impl.SmsServiceImpl;
import com.synefen.services.system.ResultCallback;
import com.synefen.services.system.version.MessageType;

class DeleteFriendCallback implements ResultCallback {
	final FriendManager manager;
	final String friendId;
	final ResultCallback callback;

	DeleteFriendCallback(FriendManager manager, String friendId,
			ResultCallback callback) {
		this.manager = manager;
		this.friendId = friendId;
		this.callback = callback;
	}

	@Override
	public void onResult(String status) {
		if (JsonUtil.isSuccess(status)) {
			Logger.info("kdl", "kdl deleteContact result=" + status);
			// The notice is wrapped in a ChatSession addressed from the current account to
			// friendId. Its remark holds the serialized NotificationData, and it is sent with the
			// DELFRIEND type.
			ChatSession session = new ChatSession();
			session.setName((AppState.getInstance().loadUser())
					.getAccountId());
			session.setTitle(this.friendId);
			NotificationData notificationData = new NotificationData();
			notificationData
					.setTitle((AppState.getInstance().loadUser())
							.getSystemId());
			notificationData
					.setAccount((AppState.getInstance().loadUser())
							.getNickName());
			notificationData.setType(MessageType.DELFRIEND.getCode());
			notificationData.setPhoneNum((AppState.getInstance().loadUser())
					.getNickName()
					+ "已把您从好友列表中删除");
			notificationData.setTimestamp(System.currentTimeMillis());
			session.setRemark(JsonUtil.serializeMessage(notificationData));
			SmsServiceImpl.getInstance().sendMessage(session,
					MessageType.DELFRIEND.getCode());
			ServiceLocator.getXmppService().removeContact(this.friendId);
			this.manager.deleteFriend(this.friendId);
			this.callback.onResult("删除好友成功");
		} else {
			this.callback.onResult("删除好友失败");
		}
	}
}

package com.synefen.modules.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.synefen.modules.user.action.FriendManager;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.services.net.model.ContactListType;

/**
 * Fetches fresh user info off the UI thread and posts it as message 5. A null result is dropped
 * silently and an exception is only logged, leaving the page as first drawn.
 */
class UserInfoLoader implements Runnable {
	private final AddFriendDetailFragment outer;
	private final String userId;

	UserInfoLoader(AddFriendDetailFragment outer, String userId) {
		this.outer = outer;
		this.userId = userId;
	}

	@Override
	public void run() {
		try {
			UserInfo newFriend = FriendManager.getInstance()
					.getFriendFromServer(userId);
			if (newFriend != null) {
				// 通讯录来源的好友不保存到本地
				if (outer.fromType != ContactListType.CONTACTS.getCode()) {
					FriendManager.getInstance().saveFriend(newFriend);
					outer.activity
							.sendBroadcast(new Intent(
									"com.synefen.action.user_list_changed"));
				}
				Bundle data = new Bundle();
				Message msg = new Message();
				msg.setData(data);
				msg.what = 5;
				data.putSerializable("userinfo", newFriend);
				// After onDestroy the handler is null and the result is discarded.
				if (outer.handler != null) {
					outer.handler.sendMessage(msg);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

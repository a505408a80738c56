/*
 * Background Runnable that sends a friend request for the activity's current friend, passing the
 * nickname, source type, message text, the activity and its handler to FriendManager.
 */
package com.synefen.modules.user.ui;

import com.synefen.modules.user.action.FriendManager;

class SendFriendRequestTask implements Runnable {
	final FriendsAddDetailActivity_old activity;
	final String message;

	SendFriendRequestTask(
			FriendsAddDetailActivity_old activity,
			String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		try {
			FriendManager.getInstance().addFriend(
					this.activity.friend.getNickName(), "",
					this.activity.sourceType, this.message, this.activity,
					this.activity.handler);
		} catch (Exception e) {
			// A failed request is reported to the handler as -1, if one exists.
			if (this.activity.handler != null)
				this.activity.handler.sendEmptyMessage(-1);
		}
		// Runs after success or failure, marking the activity idle and clearing its request
		// thread.
		this.activity.idle = true;
		this.activity.requestThread = null;
	}
}

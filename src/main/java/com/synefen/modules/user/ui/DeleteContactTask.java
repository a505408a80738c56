package com.synefen.modules.user.ui;

import com.synefen.modules.user.action.FriendManager;
import com.synefen.services.model.UserRecord;

/**
 * Runs the delete-friend request off the UI thread. The result comes back through DeleteContactCallback
 * as message 2.
 */
class DeleteContactTask implements Runnable {
	final UserActivityImpl activity;
	final UserRecord contact;

	DeleteContactTask(UserActivityImpl userActivity, UserRecord contact) {
		this.activity = userActivity;
		this.contact = contact;
	}

	@Override
	public void run() {
		try {
			FriendManager.getInstance().requestDeleteFriend(
					UserActivityImpl.activity,
					contact, 
					new DeleteContactCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
			if (activity.handler != null) {
				activity.handler.sendEmptyMessage(-1);
			}
		}
		// Cleared after the call returns, even when it threw.
		activity.sendThread = null;
	}

}

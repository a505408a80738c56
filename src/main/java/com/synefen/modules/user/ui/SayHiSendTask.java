/*
 * Sends a friend request for the activity's systemId with its addFriendFrom and message values,
 * reporting an exception as -1 to the handler, then sets sending to true and clears sendThread.
 */
package com.synefen.modules.user.ui;

import com.synefen.modules.user.action.FriendManager;

class SayHiSendTask implements Runnable {
	final SayHiActivity_old activity;

	SayHiSendTask(SayHiActivity_old SayHiActivity) {
		this.activity = SayHiActivity;
	}

	@Override
	public void run() {
		// 发送请求好友申请
		try {
			FriendManager.getInstance().addFriend(activity.systemId, "", activity.addFriendFrom, activity.message, activity, activity.handler);
		}
		catch (Exception e) {
			if (activity.handler != null) {
				activity.handler.sendEmptyMessage(-1);
			}
		}
		activity.sending = true;
		activity.sendThread = null;
	}

}

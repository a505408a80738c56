/*
 * Sends the add-friend request for the friend's nick name, with the source type and verification
 * text, through FriendManager.addFriend. A thrown exception posts -1 to dismiss progress, and in
 * every case canSend reopens and requestThread clears.
 */
package com.synefen.modules.user.ui;

import com.synefen.modules.user.action.FriendManager;

class SendRequestTask implements Runnable {
	private final AddFriendDetailFragment outer;
	private final String message;

	SendRequestTask(AddFriendDetailFragment outer, String input) {
		this.outer = outer;
		message = input;
	}

	@Override
	public void run() {
		try {
			FriendManager.getInstance().addFriend(
					outer.friend.getNickName(), "", outer.fromType, message,outer.activity,outer.handler);
		} catch (Exception e) {
			if (outer.handler != null) {
				outer.handler.sendEmptyMessage(-1);
			}
		}

		outer.canSend = true;
		outer.requestThread = null;

	}
}

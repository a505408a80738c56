/*
 * Runs FriendManager.requestFriendStatus off the UI thread with the fragment's handler. Whether it
 * succeeds or throws, it then reopens canSend and clears requestThread.
 */
package com.synefen.modules.user.ui;

import com.synefen.modules.user.action.FriendManager;

class AgreeRequestTask implements Runnable {
	private final AddFriendDetailFragment outer;
	private final boolean agree;

	AgreeRequestTask(AddFriendDetailFragment outer, boolean agrees) {
		this.outer = outer;
		this.agree = agrees;
	}

	@Override
	public void run() {
		try {
			FriendManager.getInstance().requestFriendStatus(outer.friendId,
					agree, outer.handler);
		} catch (Exception e) {
			e.printStackTrace();
		}

		outer.canSend = true;
		outer.requestThread = null;

	}
}

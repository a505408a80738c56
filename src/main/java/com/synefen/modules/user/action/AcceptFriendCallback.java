/*
 * Handles the server reply to answering a friend request. An accept passes the raw reply to
 * addRegisteredFriend. A reject shows a success or failure toast through startThread and signals
 * the optional handler with 2 or -1.
 */
package com.synefen.modules.user.action;

import android.os.Handler;

import com.synefen.AppState;
import com.synefen.json.JsonUtil;
import com.synefen.services.system.ResultCallback;

class AcceptFriendCallback implements ResultCallback {
	final FriendManager manager;
	final boolean accept;
	final Handler handler;

	AcceptFriendCallback(FriendManager manager, boolean accept, Handler handler) {
		this.manager = manager;
		this.accept = accept;
		this.handler = handler;
	}

	@Override
	public void onResult(String result) {
		// The accept path does not test JsonUtil.isSuccess here, so the raw reply goes on
		// unchecked.
		if (this.accept) {
			this.manager.addRegisteredFriend(result,
					AppState.getInstance().getContext(),
					this.handler);
		} else if (JsonUtil.isSuccess(result)) {
			this.manager.startThread("拒绝该好友成功!",
					AppState.getInstance().getContext());
			if (this.handler != null) {
				this.handler.sendEmptyMessage(2);
			}
		} else {
			this.manager.startThread("拒绝该好友失败!",
					AppState.getInstance().getContext());
			if (this.handler != null) {
				this.handler.sendEmptyMessage(-1);
			}
		}
	}
}

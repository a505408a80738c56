/*
 * Reports the outcome of an invitation. A success or failure toast is queued through
 * FriendManager.startThread, and then the optional handler receives -1.
 */
package com.synefen.modules.user.action;

import android.content.Context;
import android.os.Handler;

import com.synefen.json.JsonUtil;
import com.synefen.services.system.ResultCallback;

class InviteFriendCallback implements ResultCallback {
	final FriendManager manager;
	final Context context;
	final Handler handler;

	InviteFriendCallback(FriendManager manager, Context context, Handler handler) {
		this.manager = manager;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onResult(String result) {
		if (JsonUtil.isSuccess(result)) {
			this.manager.startThread("邀请成功!", this.context);
		} else {
			this.manager.startThread("邀请失败!", this.context);
		}
		// This signal is the same on success and failure, so the caller cannot tell them apart
		// from it.
		if (this.handler != null) {
			this.handler.sendEmptyMessage(-1);
		}
	}
}

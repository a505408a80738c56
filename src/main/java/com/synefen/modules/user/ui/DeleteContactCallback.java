/*
 * Forwards the outcome of a delete-friend request to the activity's handler as message 2, with the
 * text under the key deleteResult, then refreshes the main screen's unread count.
 */
package com.synefen.modules.user.ui;

import android.os.Bundle;
import android.os.Message;

import com.synefen.modules.main.ui.MainActivity;
import com.synefen.services.system.ResultCallback;
import com.synefen.a.support.BlockLog;

class DeleteContactCallback implements ResultCallback {
	final DeleteContactTask task;

	DeleteContactCallback(
			DeleteContactTask deleteTask) {
		this.task = deleteTask;
	}

	@Override
	public void onResult(String result) {
		// With no handler the result text is dropped, but the unread count below is still
		// refreshed.
		if (task.activity.handler != null) {
			Message message = new Message();
			message.what = 2;
			Bundle bundle = new Bundle();
			bundle.putString("deleteResult", result);
			message.setData(bundle);
			task.activity.handler.sendMessage(message);
		}

		// 删除好友，更新未读消息数
		if (MainActivity.hasInstance()) {
			BlockLog.logBug("UserActivity deleteContact refUnReadConut");
			MainActivity.getInstance().refreshUnreadCount();
		}
	}
}

/*
 * Runnable that looks up the searched user for FriendsAddActivity_old and posts the outcome to
 * activity.handler. Code 0 carries the UserInfo under "friend". Code 1 means a successful phone
 * search returned a blank "user" field, and code -1 means no user resulted.
 */
package com.synefen.modules.user.ui;

import android.os.Bundle;
import android.os.Message;

import com.synefen.AppState;
import com.synefen.util.StringUtils;
import com.synefen.json.JsonUtil;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.modules.user.model.UserInfo;

class SearchRunnable implements Runnable {
	private final String query;
	final SearchClickListener owner;

	SearchRunnable(SearchClickListener searchClickListener, String text) {
		this.owner = searchClickListener;
		this.query = text;
	}

	public void run() {
		try {
			UserInfo friend = null;
			// Phone numbers use the current user's account and user id. Other queries go to
			// getFriendFromServer.
			if (StringUtils.isValidPhone(query)) {
				// There is no null check on loadUser here. A missing user throws when getAccountId
				// is called, and the catch below reports that as -1.
				String s = FriendManager.getInstance().searchUserByPhone(query,
						AppState.getInstance().loadUser().getAccountId(),
						AppState.getInstance().loadUser().getUserId());
				boolean subSuccess = JsonUtil.isSuccess(s);
				// A response that is not a success leaves friend null, so the -1 branch reports
				// it.
				if (subSuccess) {
					String value = JsonUtil.extractField(s, "user");
					if (StringUtils.isBlank(value)) {
						owner.activity.handler.sendEmptyMessage(1);
						return;
					}
					friend = JsonUtil.parseUser(s, true);
				}
			} else {
				friend = FriendManager.getInstance().getFriendFromServer(query);
			}
			if (friend == null) {
				owner.activity.handler.sendEmptyMessage(-1);
			} else {
				Message msg = new Message();
				msg.what = 0;
				Bundle data = new Bundle();
				data.putSerializable("friend", friend);
				msg.setData(data);
				owner.activity.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			// An exception clears thread and posts -1 while the page still has a handler.
			owner.activity.thread = null;
			if (owner.activity.handler != null) {
				owner.activity.handler.sendEmptyMessage(-1);
			}
		}
	}
}

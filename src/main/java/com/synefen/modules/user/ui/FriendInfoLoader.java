/*
 * Runnable that looks up a user for a search query and reports the outcome as a message code to
 * the handler of the controller behind its AddFriendSearchClickListener. Code 0 carries the
 * UserInfo under "friend". Code 1 means a successful phone search had a blank "user" field. Code
 * -1 means no user resulted or an exception was thrown.
 */
package com.synefen.modules.user.ui;

import android.os.Bundle;
import android.os.Message;

import com.synefen.AppState;
import com.synefen.util.StringUtils;
import com.synefen.json.JsonUtil;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.modules.user.model.UserInfo;

class FriendInfoLoader implements Runnable {
	final AddFriendSearchClickListener owner;
	private final String query;

	FriendInfoLoader(AddFriendSearchClickListener addFriendSearchClickListener, String query) {
		this.owner = addFriendSearchClickListener;
		this.query = query;
	}

	public void run() {
		try {
			UserInfo friend = null;
			// Phone numbers are looked up with the current user's account and user id. Any other
			// query goes to getFriendFromServer.
			if (StringUtils.isValidPhone(query)) {
				// Without a loaded user the run ends here and posts no message at all.
				if (AppState.getInstance().loadUser() == null) {
					return;
				}
				String s=FriendManager.getInstance().searchUserByPhone(query,
						AppState.getInstance().loadUser().getAccountId(),
						AppState.getInstance().loadUser().getUserId());
				boolean subSuccess = JsonUtil.isSuccess(s);
				// A response that is not a success leaves friend null, so the -1 branch below
				// reports it.
				if (subSuccess) {
					String value = JsonUtil.extractField(s, "user");
					if (StringUtils.isBlank(value)) {
						owner.controller.handler.sendEmptyMessage(1);
						return;
					}
					// The user is parsed from the whole response s, not from the extracted value.
					friend = JsonUtil.parseUser(s, true);
				}
			} else {
				friend = FriendManager.getInstance().getFriendFromServer(query);
			}
			if (friend == null) {
				owner.controller.handler.sendEmptyMessage(-1);
			} else {
				Message msg = new Message();
				msg.what = 0;
				Bundle data = new Bundle();
				data.putSerializable("friend", friend);
				msg.setData(data);
				owner.controller.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			// An exception clears searchThread and posts -1 while the page still has a handler.
			owner.controller.searchThread = null;
			if (owner.controller.handler != null) {
				owner.controller.handler.sendEmptyMessage(-1);
			}
		}
	}
}

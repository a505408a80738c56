/*
 * Tapping a contact's head image opens the user's own info page when the tag names the current
 * user, and otherwise loads that friend by nick name, under the adapter's shared clickEnabled
 * guard.
 */
package com.synefen.modules.user.ui;

import android.view.View;

import com.synefen.modules.user.action.FriendManager;

class FriendToggleListener implements View.OnClickListener {
	final UserListAdapter adapter;

	FriendToggleListener(UserListAdapter userListAdapter) {
		this.adapter = userListAdapter;
	}

	@Override
	public void onClick(View view) {
		if (this.adapter.clickEnabled) {
			this.adapter.clickEnabled = false;
			String nickName = (String) view.getTag();
			if (FriendManager.getInstance().isSelf(nickName)) {
				FriendManager.getInstance().openSelfInfo(this.adapter.context);
				this.adapter.clickEnabled = true;
			} else {
				FriendManager.getInstance().loadFriend(nickName);
				this.adapter.clickEnabled = true;
			}
		}
	}
}

/*
 * Long-pressing a chat row opens the delete dialog for the contact named in the view tag, unless
 * that contact is the current user.
 */
package com.synefen.modules.user.ui;

import android.view.View;

import com.synefen.modules.user.action.FriendManager;

class DeleteLongClickListener implements View.OnLongClickListener {
	final UserListAdapter adapter;

	DeleteLongClickListener(UserListAdapter userListAdapter) {
		this.adapter = userListAdapter;
	}

	@Override
	public boolean onLongClick(View view) {
		boolean returnVal = true;
		String nickName = (String) view.getTag();
		// Returning false for the user's own row leaves the long press unconsumed, and no dialog
		// is shown.
		if (FriendManager.getInstance().isSelf(nickName)) {
			returnVal = false;
		} else {
			adapter.showDeleteDialog(nickName);
			returnVal = true;
		}
		return returnVal;
	}
}

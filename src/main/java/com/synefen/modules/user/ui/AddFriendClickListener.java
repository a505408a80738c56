/*
 * Click handler that asks the FriendManager singleton to open the add-friend screen, using the
 * activity held by the given FriendsView.
 */
package com.synefen.modules.user.ui;

import android.view.View;

import com.synefen.modules.user.action.FriendManager;

class AddFriendClickListener implements View.OnClickListener {
	private final FriendsView friendsView;

	AddFriendClickListener(FriendsView friendsView) {
		this.friendsView = friendsView;
	}

	@Override
	public void onClick(View v) {
		FriendManager.getInstance().openAddFriendView(friendsView.activity);
	}

}

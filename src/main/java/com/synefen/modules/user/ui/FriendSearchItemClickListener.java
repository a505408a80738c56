/*
 * Opens a friend-request view for the tapped search result, after checking that the position lies
 * inside friendList and the entry there is not null.
 */
package com.synefen.modules.user.ui;

import android.view.View;
import android.widget.AdapterView;

import com.synefen.AppState;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.services.net.model.ContactListType;
import com.synefen.a.support.Logger;

class FriendSearchItemClickListener implements AdapterView.OnItemClickListener {
	final FriendSearchActivityImpl activity;

	FriendSearchItemClickListener(FriendSearchActivityImpl FriendSearchActivity) {
		this.activity = FriendSearchActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		Logger.info("zpl", "zpl pos=" + pos
				+ ",shareList.size()=" + activity.friendList.size());

		if (pos >= 0 && pos < activity.friendList.size()
				&& activity.friendList.get(pos) != null) {
			UserInfo contact = (UserInfo) activity.friendList.get(pos);
			// isFriend ends up true when FriendManager does not report the nick name as a friend
			// and false when it does; that value goes to openFriendRequest with the friend-search
			// list type code.
			boolean isFriend = false;
			String nickName = contact.getNickName();
			if (FriendManager.getInstance().isFriend(nickName)) {
				isFriend = false;
			} else {
				isFriend = true;
			}
			FriendManager.getInstance().openFriendRequest(
					contact, 
					isFriend, 
					ContactListType.FRIENDSEARCH.getCode(),
					AppState.getInstance().getContext());
		}
	}
}

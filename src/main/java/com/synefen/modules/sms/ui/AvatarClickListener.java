/*
 * Handles taps on a bubble's avatar. The view tag holds the message account: when it equals the
 * conversation's phone, that friend is loaded, and otherwise the user's own profile opens.
 */
package com.synefen.modules.sms.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.synefen.modules.user.action.FriendManager;

class AvatarClickListener implements OnClickListener {
	final MessageAdapter mSelf;

	AvatarClickListener(MessageAdapter adapter) {
		this.mSelf = adapter;
	}

	@Override
	public void onClick(View v) {
		String account = (String) v.getTag();
		if (mSelf.conversation.getPhone().equals(account)) {
			FriendManager.getInstance().loadFriend(account);
		} else {
			FriendManager.getInstance().openSelfInfo(mSelf.mContext);
		}

	}
}

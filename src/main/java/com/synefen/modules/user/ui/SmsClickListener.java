/*
 * Opens the chat for the friend record looked up by the name in the view tag, under the adapter's
 * shared clickEnabled guard.
 */
package com.synefen.modules.user.ui;

import android.view.View;

import com.synefen.modules.sms.data.SmsModule;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.services.model.UserRecord;

class SmsClickListener implements View.OnClickListener {
	final UserListAdapter adapter;

	SmsClickListener(UserListAdapter userListAdapter) {
		this.adapter = userListAdapter;
	}

	@Override
	public void onClick(View view) {
		if (adapter.clickEnabled) {
			adapter.clickEnabled = false;
			String contactName = (String) view.getTag();
			// The tag holds the contact name that bindView set on the chat area, which is the key
			// getFriendRecord is given.
			UserRecord contact = FriendManager.getInstance().getFriendRecord(contactName);
			SmsModule.getInstance().openChat(contact);
			adapter.clickEnabled = true;
		}
	}
}

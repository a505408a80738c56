package com.synefen.modules.user.ui;

import android.content.DialogInterface;

import com.synefen.services.model.UserRecord;

class DeleteFriendDialogListener implements DialogInterface.OnClickListener {
	final UserListAdapter adapter;
	final UserRecord contact;

	DeleteFriendDialogListener(UserListAdapter userListAdapter,
			UserRecord contact2) {
		this.adapter = userListAdapter;
		this.contact = contact2;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		// The dialog has one item, so any selection passes contact to deleteContactAsync.
		UserActivityImpl.getInstance().deleteContactAsync(contact);
	}
}

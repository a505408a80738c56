/*
 * Dialog button listener whose onClick is empty; it keeps a FriendsAddActivity_old reference that
 * onClick never reads.
 */
package com.synefen.modules.user.ui;

import android.content.DialogInterface;

class NoOpClickListener implements android.content.DialogInterface.OnClickListener {
	final FriendsAddActivity_old activity;

	NoOpClickListener(FriendsAddActivity_old friendsAddActivity) {
		this.activity = friendsAddActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}

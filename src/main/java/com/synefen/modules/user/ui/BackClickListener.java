/*
 * Click listener that closes the FriendsAddActivity_old it was built with, by calling finish on
 * it.
 */
package com.synefen.modules.user.ui;

import android.view.View;

class BackClickListener implements android.view.View.OnClickListener {
	final FriendsAddActivity_old activity;

	BackClickListener(FriendsAddActivity_old friendsAddActivity) {
		this.activity = friendsAddActivity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}

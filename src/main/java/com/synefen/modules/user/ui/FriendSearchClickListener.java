/*
 * Closes the friend search screen on click, going through the screen's static instance rather than
 * the stored activity field.
 */
package com.synefen.modules.user.ui;

import android.view.View;

class FriendSearchClickListener implements View.OnClickListener {
	final FriendSearchActivityImpl activity;

	FriendSearchClickListener(FriendSearchActivityImpl FriendSearchActivity) {
		this.activity = FriendSearchActivity;
	}

	@Override
	public void onClick(View arg0) {
		FriendSearchActivityImpl.getInstance().close();
	}
}

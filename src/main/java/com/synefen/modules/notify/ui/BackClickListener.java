/*
 * Click listener for the header's back button. It closes the notification page through the shared
 * screen instance.
 */
package com.synefen.modules.notify.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final FriendNotifyActivityImpl owner;

	BackClickListener(FriendNotifyActivityImpl owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Reaches the screen through getInstance rather than through the stored owner.
		FriendNotifyActivityImpl.getInstance().exitPage();

	}

}

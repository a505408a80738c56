/*
 * Clicking retry sends message 3, the same reload request the end-of-list refresh sends; with no
 * handler the click is ignored.
 */
package com.synefen.modules.user.ui;

import android.view.View;

class FriendSearchRetryListener implements View.OnClickListener {
	final FriendSearchActivityImpl activity;

	FriendSearchRetryListener(FriendSearchActivityImpl FriendSearchActivity) {
		this.activity = FriendSearchActivity;
	}

	@Override
	public void onClick(View arg0) {
		if (activity.handler != null)
			activity.handler.sendEmptyMessage(3);
	}
}

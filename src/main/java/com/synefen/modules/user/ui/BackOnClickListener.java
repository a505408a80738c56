/*
 * Click handler that closes the given FriendsAddViewActivity_old by calling finish whenever its
 * view is clicked.
 */
package com.synefen.modules.user.ui;

import android.view.View;

class BackOnClickListener implements View.OnClickListener {
	final FriendsAddViewActivity_old activity;

	BackOnClickListener(FriendsAddViewActivity_old activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

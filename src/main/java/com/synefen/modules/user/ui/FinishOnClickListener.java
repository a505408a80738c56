/*
 * View click handler that ends the given FriendsAddDetailActivity_old by calling finish.
 */
package com.synefen.modules.user.ui;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
	final FriendsAddDetailActivity_old activity;

	FinishOnClickListener(FriendsAddDetailActivity_old activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.finish();
	}
}

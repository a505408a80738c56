/*
 * Closes the detail page, reached through the static getInstance, when the header's left button is
 * pressed.
 */
package com.synefen.modules.user.ui;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {
	private final AddFriendDetailFragment outer;

	BackClickListener2(AddFriendDetailFragment outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		AddFriendDetailFragment.getInstance().closeFragment();
	}
}

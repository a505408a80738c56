/*
 * Click handler for the header back button. It pops the add-friends page through
 * FriendsAddFragment.getInstance(), not through the stored fragment field.
 */
package com.synefen.modules.user.ui;

import android.view.View;

class BackClickListener3 implements View.OnClickListener {

	final FriendsAddFragment fragment;

	BackClickListener3(FriendsAddFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		FriendsAddFragment.getInstance().popBack();
	}

}

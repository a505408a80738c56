/*
 * Groups a row's head image and name views while bindView fills them.
 */
package com.synefen.modules.user.ui;

import android.widget.TextView;

class ViewHolder {
	final UserListAdapter adapter;
	FriendHeadView headView;
	TextView nameView;

	ViewHolder(UserListAdapter userListAdapter) {
		this.adapter = userListAdapter;
	}
}

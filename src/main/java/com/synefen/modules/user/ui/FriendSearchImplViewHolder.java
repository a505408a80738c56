/*
 * Holds one search row's name, detail, sex icon and head widgets; FriendSearchImplAdapter fills it
 * once per inflated row and stores it as that row's tag.
 */
package com.synefen.modules.user.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class FriendSearchImplViewHolder {
    final FriendSearchImplAdapter adapter;
	public TextView nameView;
	public TextView detailView;
	public ImageView sexView;
	public FriendHeadView headView;

	public FriendSearchImplViewHolder(FriendSearchImplAdapter adapter) {
		this.adapter = adapter;
    }
}

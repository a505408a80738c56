/*
 * Holds the child views of one friend-request row, so a recycled row can be rebound without
 * calling findViewById again; owner is the adapter that created it.
 */
package com.synefen.modules.notify.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 好友邀请列表项视图
 */
public final class ViewHolder2 {
	
	public ViewHolder2(FriendNotifyAdapter friendNotifyAdapter) {
		this.owner = friendNotifyAdapter;
	}

	public TextView timeView;
	public TextView userNameView;
	public ImageView headImageView;
	public TextView requestFromView;
	public TextView msgBodyView;
	public ImageView newStatusIcon;
	public ImageView oldStatusIcon;

	final FriendNotifyAdapter owner;
}

/*
 * Row widget holder for FriendSearchOldAdapter; it is filled once per inflated row and stored as
 * the row's tag, so recycled rows skip the view lookups.
 */
package com.synefen.modules.user.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class FriendSearchOldViewHolder {
    final FriendSearchOldAdapter adapter;
    public TextView nameView;
    public TextView detailView;
    public ImageView sexView;
    public FriendHeadView headView;

    public FriendSearchOldViewHolder(FriendSearchOldAdapter adapter) {
        this.adapter = adapter;
    }
}

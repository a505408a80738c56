/*
 * Holds the views of one HistoryAdapter row and the owning adapter: the friend's head image, name,
 * snippet and time text.
 */
package com.synefen.modules.history.ui;

import android.widget.TextView;

import com.synefen.modules.user.ui.FriendHeadView;

class ViewHolder {
    final HistoryAdapter adapter;
    /** 好友头像 */
    FriendHeadView headView;
    /** 好友名称 */
    TextView nameView;
    TextView snippetView;
    TextView timeView;

    ViewHolder(HistoryAdapter adapter) {
        this.adapter = adapter;
    }
}

/*
 * Click handler for the old list's load-more control; it posts message 3 so FriendSearchOldHandler
 * loads the next page, and does nothing once the handler is null.
 */
package com.synefen.modules.user.ui;

import android.view.View;

//点击加载更多 
class FriendSearchOldRetryListener implements View.OnClickListener {
    FriendSearchOldRetryListener(FriendSearchActivity_old activity) {
        this.activity = activity;
    }
    final FriendSearchActivity_old activity;

    @Override
    public void onClick(View v) {
        if (this.activity.handler != null) this.activity.handler.sendEmptyMessage(3);
    }
}

/*
 * Back button handler for the old friend search screen; it finishes that activity directly.
 */
package com.synefen.modules.user.ui;

import android.view.View;

//点击返回按钮
class FriendSearchOldBackListener implements View.OnClickListener {
    FriendSearchOldBackListener(FriendSearchActivity_old activity) {
        this.activity = activity;
    }
    final FriendSearchActivity_old activity;

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}

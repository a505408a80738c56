/*
 * On click, calls FriendManager's uploadSelfInfo and then finishes the activity, so the upload
 * request is made before the screen closes.
 */
package com.synefen.modules.setup.ui;

import android.view.View;

import com.synefen.modules.user.action.FriendManager;

class LogoutClickListener implements View.OnClickListener {

    final NameCardActivity_old activity;

    LogoutClickListener(final NameCardActivity_old activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        FriendManager.getInstance().uploadSelfInfo();
        this.activity.finish();
    }
}

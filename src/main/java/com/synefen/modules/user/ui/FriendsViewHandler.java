/*
 * Handler owned by FriendsView, running on the thread that created it. Message codes 0 and 1 both
 * call refresh to update the list and recompute the empty-list hints; other codes are ignored.
 */
package com.synefen.modules.user.ui;

import android.os.Handler;
import android.os.Message;

class FriendsViewHandler extends Handler {
    private final FriendsView friendsView;

    FriendsViewHandler(FriendsView friendsView) {
        this.friendsView = friendsView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:

            friendsView.refresh();
            break;
        case 1:
            friendsView.refresh();
            break;
        default:
            break;
        }

        super.handleMessage(msg);
    }
}

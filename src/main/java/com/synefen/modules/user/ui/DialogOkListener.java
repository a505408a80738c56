/*
 * Closes the detail page through getInstance when OK is pressed on the daily-limit alert that
 * checkAndAddFriend shows.
 */
package com.synefen.modules.user.ui;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {
    private final AddFriendDetailFragment outer;

    DialogOkListener(AddFriendDetailFragment outer){
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AddFriendDetailFragment.getInstance().closeFragment();
    }
}

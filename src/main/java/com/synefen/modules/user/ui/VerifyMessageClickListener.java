/*
 * OK handler of the verification-text dialog that checkAndAddFriend shows. It passes the typed
 * text to sendRequest, which substitutes the default request text when the input is blank.
 */
package com.synefen.modules.user.ui;

import android.content.DialogInterface;
import android.widget.EditText;

class VerifyMessageClickListener implements DialogInterface.OnClickListener {
    private final AddFriendDetailFragment outer;
    private final EditText input;

    VerifyMessageClickListener(AddFriendDetailFragment outer, EditText input) {
        this.outer  = outer;
        this.input  = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reopened first because sendRequest does nothing while canSend is false.
        outer.canSend = true;
        String verifyMesage = input.getText().toString();
        outer.sendRequest(verifyMesage);
    }
}

/*
 * Send-button click handler for the say-hi header, which calls sendRequest, and that method
 * returns early while canSend is false.
 */
package com.synefen.modules.user.ui;

import android.view.View;

class SayHiSendListener implements View.OnClickListener {
    private final SayHiFragment fragment;

    SayHiSendListener(SayHiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 申请加好友
        fragment.sendRequest();
    }

}

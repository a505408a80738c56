/*
 * Handles the results of a say-hi send on the thread that created it. Message 1 means the request
 * was sent: the progress dialog is dismissed and a notice says the other side must approve.
 * Confirming or cancelling that notice closes the screen through the SayHiFragment singleton. Any
 * other code, including -1 from a failed or cancelled send, dismisses and clears the progress
 * dialog.
 */
package com.synefen.modules.user.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

class SayHiHandler extends Handler {
    private final SayHiFragment fragment;

    SayHiHandler(SayHiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

        case 1: {
            if (fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(
            		fragment.activity);
            builder.setOnCancelListener(new SayHiCancelListener(this));
            builder.setMessage("请求已发送,需要对方验证后才能成为好友,并开始聊天!")
                    .setPositiveButton("确定", new SayHiOkListener(this));
            builder.create().show();
            break;
        }
        default:
            if (fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
                fragment.progressDialog = null;
            }
        }
    }
}

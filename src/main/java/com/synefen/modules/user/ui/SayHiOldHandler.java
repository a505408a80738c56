/*
 * Handles send results for a SayHiActivity_old. Code 1 dismisses the progress dialog and shows the
 * request-sent notice, and confirming or cancelling that notice finishes the activity through the
 * two Old listeners. Any other code dismisses the progress dialog and clears the activity's
 * reference to it. The activity field is package-visible so those listeners can reach it.
 */
package com.synefen.modules.user.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

class SayHiOldHandler extends Handler {
    final SayHiActivity_old activity;

    SayHiOldHandler(SayHiActivity_old activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

        case 1: {

            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            // 需要对方验证后才能成为好友,并开始聊天!
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setOnCancelListener(new OldCancelFinishListener(this));
            builder.setMessage("请求已发送,需要对方验证后才能成为好友,并开始聊天!")
                    .setPositiveButton("确定", new OldOkFinishListener(
                            this));
            builder.create().show();
            break;
        }
        default:
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }
        }
    }
}

/*
 * Handler that, on message 0, makes HistoryActivity_old redraw its offline banner from its stored
 * network state. Any other what value is ignored.
 */
package com.synefen.modules.history.ui;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler {
    final HistoryActivity_old activity;

    ActivityHandler(HistoryActivity_old activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            activity.updateNetLayout();
            break;
        default:
            break;
        }
    }
}

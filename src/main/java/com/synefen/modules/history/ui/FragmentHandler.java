package com.synefen.modules.history.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that, on message 0, makes HistoryFragment re-read the network state and show or hide its
 * offline banner. Any other what value is ignored.
 */
class FragmentHandler extends Handler {
    final HistoryFragment fragment;

    FragmentHandler(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            fragment.updateNetLayout();
            break;
        default:
            break;
        }
    }
}

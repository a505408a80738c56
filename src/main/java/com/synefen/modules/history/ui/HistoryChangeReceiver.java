package com.synefen.modules.history.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the history list when the records (history_list_changed) or the friend notifications
 * behind the assistant row (notify_list_changed) change.
 */
class HistoryChangeReceiver extends BroadcastReceiver {
    final HistoryFragment fragment;

    HistoryChangeReceiver(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.reloadList();
    }
}

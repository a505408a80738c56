package com.synefen.modules.history.ui;

import android.content.Intent;
import android.view.View;

/**
 * Click listener that starts NetWarningActivity from the HistoryActivity_old it holds. It uses an
 * explicit Intent that names the target class and carries no extras.
 */
class ActivityNetWarnListener implements View.OnClickListener {
    final HistoryActivity_old activity;

    ActivityNetWarnListener(HistoryActivity_old activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, NetWarningActivity.class);
        activity.startActivity(intent);
    }

}

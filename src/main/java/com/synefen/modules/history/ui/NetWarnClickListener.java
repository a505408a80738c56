package com.synefen.modules.history.ui;

import android.view.View;

/**
 * Click listener that shows the network warning through NetWarningFragment's shared instance,
 * passing null to showFragment.
 */
class NetWarnClickListener implements View.OnClickListener {
    final HistoryFragment fragment;

    NetWarnClickListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    	NetWarningFragment.getInstance().showFragment(null);
    }

}

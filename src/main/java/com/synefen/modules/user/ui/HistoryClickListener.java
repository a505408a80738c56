/*
 * On click shows the NetWarningFragment singleton with a null argument; the stored activity is not
 * used.
 */
package com.synefen.modules.user.ui;

import android.view.View;

import com.synefen.modules.history.ui.NetWarningFragment;

class HistoryClickListener implements View.OnClickListener {
	final UserActivityImpl activity;

	HistoryClickListener(UserActivityImpl account) {
		this.activity = account;
	}

	@Override
	public void onClick(View arg0) {
		NetWarningFragment.getInstance().showFragment(null);
	}
}

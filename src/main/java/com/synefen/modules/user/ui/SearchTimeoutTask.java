/*
 * Timer task that posts message 26 to the activity's handler when the search timeout fires.
 */
package com.synefen.modules.user.ui;

import java.util.TimerTask;

class SearchTimeoutTask extends TimerTask {
	final SearchClickListener owner;

	SearchTimeoutTask(SearchClickListener searchClickListener) {
		this.owner = searchClickListener;
	}

	public void run() {
		owner.activity.handler.sendEmptyMessage(26);
	}
}

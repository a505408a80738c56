/*
 * Cancel listener for the search progress dialog. It interrupts the activity's search thread if
 * that thread is still alive, then cancels and clears the timer, ignoring any exception from
 * cancel.
 */
package com.synefen.modules.user.ui;

import android.content.DialogInterface;

class SearchCancelListener implements android.content.DialogInterface.OnCancelListener {
	final SearchClickListener owner;

	SearchCancelListener(SearchClickListener searchClickListener) {
		this.owner = searchClickListener;
	}

	public void onCancel(DialogInterface dialog) {
		if (owner.activity.thread != null && owner.activity.thread.isAlive()) {
			owner.activity.thread.interrupt();
		}
		if (owner.activity.timer != null) {
			try {
				owner.activity.timer.cancel();
			} catch (Exception e) {
			}
			owner.activity.timer = null;
		}
	}
}

/*
 * Timer task that forces the soft keyboard up for the activity's phone input, calling
 * showSoftInput and then toggleSoftInput with SHOW_FORCED. When a Timer runs it, it executes on
 * that Timer's thread.
 */
package com.synefen.modules.user.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowInputTask extends TimerTask {
	final FriendsAddActivity_old activity;

	ShowInputTask(FriendsAddActivity_old friendsAddActivity) {
		this.activity = friendsAddActivity;
	}

	public void run() {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(activity.phoneInput, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);

	}
}

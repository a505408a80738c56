/*
 * Timer task that forces the soft keyboard up for the controller's phone input through its
 * activity's InputMethodManager, calling showSoftInput and then toggleSoftInput with SHOW_FORCED.
 */
package com.synefen.modules.user.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
	final AddFriendController owner;

	ShowKeyboardTask(AddFriendController addFriendController) {
		owner = addFriendController;
	}

	public void run() {
		InputMethodManager imm = (InputMethodManager) owner.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(owner.phoneInput, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);

	}
}

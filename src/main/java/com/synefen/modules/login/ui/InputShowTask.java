/*
 * Opens the soft keyboard on LoginPage's username field. LoginPage runs it once off a Timer
 * thread, 300 ms after focusing that field.
 */
package com.synefen.modules.login.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class InputShowTask extends TimerTask {

	final LoginPage controller;

	InputShowTask(LoginPage controller) {
		this.controller = controller;
	}
	
	@Override
	public void run() {
		// Needs controller.activity and usernameField to be set already; setExtras sets both
		// before it schedules this task.
		InputMethodManager  m = (InputMethodManager) controller.activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
        m.showSoftInput(controller.usernameField, InputMethodManager.RESULT_SHOWN);
        m.toggleSoftInput(InputMethodManager.RESULT_SHOWN, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
}

/*
 * Timer task, scheduled 300 ms after setExtras, that forces the soft keyboard up for the greeting
 * input. It runs on the Timer thread and reads the fragment's activity and messageInput, which
 * setExtras sets before scheduling it.
 */
package com.synefen.modules.user.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask2 extends TimerTask {
	private final SayHiFragment fragment;

	ShowKeyboardTask2(SayHiFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		InputMethodManager inputManager = (InputMethodManager) fragment.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE); // 手机系统键盘
		inputManager.showSoftInput(fragment.messageInput,
				InputMethodManager.SHOW_FORCED); // 显示软键盘
		inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

}

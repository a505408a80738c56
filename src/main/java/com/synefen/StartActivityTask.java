/*
 * One-shot task that routes the splash to its next screen, then cancels the timer that ran it.
 */
package com.synefen;

import java.util.Timer;
import java.util.TimerTask;

class StartActivityTask extends TimerTask {
	final AppActivity activity;
	final Timer timer;

	StartActivityTask(AppActivity activity, Timer timer) {
		this.activity = activity;
		this.timer = timer;
	}

	@Override
	public void run() {
		this.activity.startNextScreen();
		this.timer.cancel();
	}
}

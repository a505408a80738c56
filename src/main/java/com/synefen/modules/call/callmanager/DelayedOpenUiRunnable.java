/*
 * Sleeps one second on its own thread so the main activity brought forward by setState can come
 * up. Then it shows the call fragment unless CallActivity is already active; an interrupt only
 * prints a trace.
 */
package com.synefen.modules.call.callmanager;

import android.os.Bundle;

import com.synefen.modules.call.ui.CallActivity;

class DelayedOpenUiRunnable implements Runnable {
	final CallManager2 manager;
	final Bundle bundle;

	DelayedOpenUiRunnable(CallManager2 callManager2, Bundle bundle) {
		this.manager = callManager2;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (!CallActivity.isActive())
			CallActivity.getInstance().showFragment(this.bundle);
	}
}

package com.synefen.modules.user.action;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.synefen.AppState;

class ToastThread implements Runnable {
	final FriendManager manager;
	final String text;

	ToastThread(FriendManager manager, String text) {
		this.manager = manager;
		this.text = text;
	}

	@Override
	public void run() {
		// A Looper must exist on this thread before new Handler() can bind to it.
		Looper.prepare();
		Context context = AppState.getInstance().getContext();
		if (context != null) {
			new Handler().post(new ShowToastRunnable(this, context));
		}
		// loop() returns only when the looper is quit, and nothing here quits it.
		Looper.loop();
	}
}

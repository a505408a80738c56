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
		// The toast is shown on the main thread, so this thread needs no Looper of its own.
		Context context = AppState.getInstance().getContext();
		if (context != null) {
			new Handler(Looper.getMainLooper()).post(new ShowToastRunnable(this, context));
		}
	}
}

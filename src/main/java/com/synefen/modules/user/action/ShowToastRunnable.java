package com.synefen.modules.user.action;

import android.content.Context;
import android.widget.Toast;

/**
 * Runs on the main looper and reads its text from that task. A duration of 0 is
 * LENGTH_SHORT.
 */
class ShowToastRunnable implements Runnable {
	final ToastThread task;
	final Context context;

	ShowToastRunnable(ToastThread task, Context context) {
		this.task = task;
		this.context = context;
	}

	@Override
	public void run() {
		Toast.makeText(this.context, this.task.text, Toast.LENGTH_SHORT).show();
	}
}

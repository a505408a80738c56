/*
 * Cancelling the say-hi progress dialog while a send thread is alive interrupts it, sends -1 to
 * the handler and sets sending to true, as SayHiSendTask also does when it ends.
 */
package com.synefen.modules.user.ui;

import android.content.DialogInterface;

class SayHiCancelListener2 implements DialogInterface.OnCancelListener {
	final SayHiActivity_old activity;

	SayHiCancelListener2(SayHiActivity_old SayHiActivity) {
		this.activity = SayHiActivity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (activity.sendThread != null && activity.sendThread.isAlive()) {
			activity.sendThread.interrupt();
			if (activity.handler != null) {
				activity.handler.sendEmptyMessage(-1);
			}
			activity.sending = true;
		}
	}

}

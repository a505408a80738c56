/*
 * Passes each message's data Bundle to NotifyDispatchService.dispatchNotification, skipping a null
 * Bundle.
 */
package com.synefen.services.system.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class NotifyHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		if (bundle != null) {
			NotifyDispatchService.dispatchNotification(bundle);
		}
	}
}

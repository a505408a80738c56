/*
 * Timer task that, while the manager has a UI listener, stores the milliseconds elapsed since
 * startTime in the manager's callStartTime. It then passes that value to onContactRemoved,
 * formatted as HH:mm:ss in the Asia/beijing time zone.
 */
package com.synefen.modules.call.callmanager;

import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.TimerTask;

class CallDurationTask extends TimerTask {
	final CallManager manager;
	final long startTime;

	CallDurationTask(CallManager manager, long startTime) {
		this.manager = manager;
		this.startTime = startTime;
	}

	@Override
	public void run() {
		if (this.manager.callUiListener != null) {
			this.manager.callStartTime = (System.currentTimeMillis() - this.startTime);
			SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("Asia/beijing"));
			this.manager.callUiListener.onContactRemoved(format
					.format(Long.valueOf(this.manager.callStartTime)));
		}
	}
}

/*
 * Timer job that runs only on Wi-Fi. Once per day it stores today's day of month under
 * upload_time, but only when StaleFileChecker reports no stale files; offline and mobile states do
 * nothing.
 */
package com.synefen.services.system.impl;

import android.text.format.Time;

import com.synefen.services.ServiceLocator;
import com.synefen.a.prefs.PreferenceStore;
import com.synefen.a.support.StaleFileChecker;

import java.util.TimerTask;

class UploadTimerTask extends TimerTask {
	final NotificationServiceImpl service;

	UploadTimerTask(NotificationServiceImpl service) {
		this.service = service;
	}

	@Override
	public void run() {
		int state = ServiceLocator.getNetworkService().getState();
		if (state == NetworkType.OFFLINE.getValue()) {
			return;
		}
		if (state == NetworkType.WIFI.getValue()) {
			Time time = new Time();
			time.setToNow();
			// Only the day of month is kept, so the same date number in the next month matches and
			// is not stored again.
			Long day = Long.valueOf(time.monthDay);
			if (day != PreferenceStore.getLong("upload_time")
					&& !StaleFileChecker.getInstance().hasStaleFiles()) {
				PreferenceStore.putLong("upload_time", day);
			}
		}
	}
}

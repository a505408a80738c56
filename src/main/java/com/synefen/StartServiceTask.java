/*
 * One-shot task, scheduled by AppActivity 100 ms after resume. It starts AppService and then
 * FeimayiService using the splash's application context, then cancels its own timer. It runs on
 * the Timer thread.
 */
package com.synefen;

import android.content.Context;
import android.content.Intent;

import com.synefen.a.support.BlockLog;

import java.util.Timer;
import java.util.TimerTask;

class StartServiceTask extends TimerTask {
	final AppActivity activity;
	final Timer timer;

	StartServiceTask(AppActivity activity, Timer timer) {
		this.activity = activity;
		this.timer = timer;
	}

	@Override
	public void run() {
	  BlockLog.logLogin("AppActivity startService begin");
		Context ctx = this.activity.getApplicationContext();
		this.activity.startService(new Intent(ctx, AppService.class));
		this.activity.startService(new Intent(ctx, FeimayiService.class));
		this.timer.cancel();
		BlockLog.logLogin("AppActivity startService end");
	}
}

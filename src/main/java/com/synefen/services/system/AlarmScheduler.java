/*
 * Schedules a repeating wakeup alarm whose broadcast reaches a receiver registered at runtime,
 * which asks XmppManager for a keep-alive. start and stopAlarm are synchronized and treat
 * pendingIntent as the running flag. start returns early while it is set, and stopAlarm returns
 * early while it is null, so a repeated start or stop does nothing.
 */
package com.synefen.services.system;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.synefen.AppState;
import com.synefen.services.ServiceLocator;
import com.synefen.util.ServerConfig;

/**
 * A repeating alarm that calls XmppManager.sendKeepAlive(): it pings the XMPP server while
 * connected and queues a health check that reconnects a link found down or idle.
 */
public class AlarmScheduler implements Scheduler {

	static final String ACTION_KEEP_ALIVE = "com.synefen.action.keep_alive";
	/** Below the 3 minutes after which XmppConnectService counts a link as stale. */
	static final long INTERVAL = 2 * 60 * 1000;

	private static AlarmScheduler instance;

	private PendingIntent pendingIntent;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ServiceLocator.getXmppManager().sendKeepAlive();
		}
	};

	private AlarmScheduler() {
	}

	public static synchronized Scheduler getInstance() {
		if (instance == null) {
			instance = new AlarmScheduler();
		}
		return instance;
	}

	@Override
	public synchronized void start() {
		Context context = AppState.getInstance().getContext();
		if (context == null || !ServerConfig.keepAliveEnabled || pendingIntent != null) {
			return;
		}
		context.registerReceiver(receiver, new IntentFilter(ACTION_KEEP_ALIVE));
		Intent intent = new Intent(ACTION_KEEP_ALIVE);
		// Limiting the intent to this package keeps the keep-alive broadcast inside the app.
		intent.setPackage(context.getPackageName());
		pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first alarm fires one INTERVAL (120000 ms) from now and then repeats at that
		// spacing. It runs on elapsed time, so wall-clock changes do not move it, and it wakes the
		// device.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + INTERVAL, INTERVAL, pendingIntent);
	}

	@Override
	public synchronized void stopAlarm() {
		Context context = AppState.getInstance().getContext();
		if (context == null || pendingIntent == null) {
			return;
		}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
		// Clearing pendingIntent lets the next start register the receiver and schedule the alarm
		// again.
		pendingIntent = null;
		context.unregisterReceiver(receiver);
	}
}

/*
 * Hands each broadcast intent to a ReceiverTask on its own thread and holds the screen and time
 * listeners that task calls. getInstance shares one receiver, and each setter replaces any earlier
 * listener, so only one of each is kept.
 */
package com.synefen.services.system.impl;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.synefen.a.support.Logger;

public class SystemReceiver extends BroadcastReceiver {

	ScreenListener screenListener;
	TimeListener timeListener;

	private static SystemReceiver instance;

	public static synchronized SystemReceiver getInstance() {
		if (instance == null) {
			instance = new SystemReceiver();
		}
		return instance;
	}


	/**
	 * If the WiFi sleep policy isn't already WIFI_SLEEP_POLICY_NEVER, it is set to that. When the
	 * setting is missing, isSleep stays 0, which also leads to the write. Errors from the write
	 * are swallowed.
	 */
	void keepWifiAliveOnSleep(Context context){
		int isSleep=0;
		ContentResolver mResolver = context.getContentResolver();
		// 读取wifi_sleep_policy的值
		try {
			isSleep = Settings.System.getInt(mResolver, Settings.System.WIFI_SLEEP_POLICY);
			Logger.info("whb", "whb setScreenOnAliveWifiStatus sleep =" + isSleep);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		//判断是否经设置过，没有则进行设置
		if (isSleep != Settings.System.WIFI_SLEEP_POLICY_NEVER) {
			try {
				//设置wifi_sleep_policy为2，休眠时wifi保持连接
				Settings.System.putInt(mResolver, Settings.System.WIFI_SLEEP_POLICY,
						Settings.System.WIFI_SLEEP_POLICY_NEVER);
			} catch (Exception e) {
			}
		}

	}

	public void setScreenListener(ScreenListener screenListener) {
		this.screenListener = screenListener;
	}

	public void setTimeListener(TimeListener timeListener) {
		this.timeListener = timeListener;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// onReceive returns at once; the work runs off the main thread.
		new Thread(new ReceiverTask(this, intent, context)).start();
	}

}

/*
 * Detects day and month rollovers and passes them to registered DownloadCallback listeners.
 * SystemReceiver calls onTimeChanged, which compares today's day of month and month with the
 * values kept in PreferenceStore. A new day fires onComplete on each listener, and a new month
 * fires onError. Listeners join through onEvent, and onStart drops all of them.
 */
package com.synefen.services.system.impl;

import android.text.format.Time;

import com.synefen.services.system.Listener;
import com.synefen.services.system.callback.DownloadCallback;
import com.synefen.a.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DateChangeMonitor implements Listener, TimeListener {

	private static Listener instance;
	private List listeners;
	/**
	 * prefrence key
	 */
	private final String monthKey = "month_fisrt_day";
	private final String dayKey = "new_day";

	/**
	 * default value , time unset;
	 */
	private final int unsetValue = -1;

	/**
	 * Registering here means the single instance from getInstance receives every time change that
	 * SystemReceiver reports.
	 */
	private DateChangeMonitor() {
		SystemReceiver.getInstance().setTimeListener(this);

	}

	public static synchronized Listener getInstance() {
		if (instance == null) {
			instance = new DateChangeMonitor();
		}
		return instance;
	}

	/**
	 * 月份改变后，发送的事件
	 */
	private void notifyMonthChanged() {
		if (listeners == null)
			return;
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			// The cast holds because onEvent only ever adds DownloadCallback objects.
			DownloadCallback listener = (DownloadCallback) iterator.next();
			listener.onError();
		}
	}

	/**
	 * 新的一天，发送的事件
	 */
	private void notifyDayChanged() {
		if (listeners == null)
			return;
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			DownloadCallback listener = (DownloadCallback) iterator.next();
			listener.onComplete();
		}
	}

	@Override
	public void onStart() {
		if (listeners != null) {
			listeners.clear();
		}
	}

	@Override
	public void onEvent(DownloadCallback downloadService) {
		if (listeners == null) {
			listeners = new ArrayList();
		}
		listeners.add(downloadService);

	}

	@Override
	public void onTimeChanged() {
		Time time = new Time();
		time.setToNow();
		int month = time.month;
		int date = time.monthDay;
		// The unset default -1 differs from every real day, so the first call always stores the
		// date and fires both events. Example: stored day 14, today 15, so it stores 15 and
		// notifies day change. Time.month runs from 0 to 11.
		int dateBefore = PreferenceStore.getIntWithDefault(dayKey, unsetValue);
		if (dateBefore != date) {
			PreferenceStore.putInt(dayKey, date);
			notifyDayChanged();
		}
		int monthBefore = PreferenceStore.getIntWithDefault(monthKey,
				unsetValue);
		if (monthBefore != month) {
			PreferenceStore.putInt(monthKey, month);
			notifyMonthChanged();
		}
	}

}

package com.synefen.services.system;

import com.synefen.services.system.callback.DownloadCallback;

/**
 * Day and month change events (DateChangeMonitor): onComplete on a new day, onError on a new month.
 */
public interface Listener {

	/** Drops every registered callback. */
	public void onStart();

	/** Registers a callback. */
	public void onEvent(DownloadCallback callback);

}

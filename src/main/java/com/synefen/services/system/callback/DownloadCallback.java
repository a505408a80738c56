/*
 * Two no-argument callbacks that report a download finished or failed.
 */
package com.synefen.services.system.callback;

public interface DownloadCallback {
	void onComplete();

	void onError();
}

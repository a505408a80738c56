/*
 * Two no-argument callbacks that report an update finished or failed.
 */
package com.synefen.services.system.callback;

public interface UpdateCallback {
	void onComplete();

	void onError();
}

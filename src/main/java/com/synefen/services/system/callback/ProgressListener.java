/*
 * Callback that receives progress as a single int value.
 */
package com.synefen.services.system.callback;

public interface ProgressListener {
	void onProgress(int networkType);
}

package com.synefen.services.system.impl;

/**
 * Receives "SCREEN_ON" or "SCREEN_OFF" from ReceiverTask, on a background thread.
 */
public interface ScreenListener {
	/**
	 * screen state,such as screen on,screen off...
	 */
	void onScreenChanged(String screenState);
}

/*
 * Runnable posted by CallHandler that toggles the call screen's lock panel through the activity
 * the handler holds.
 */
package com.synefen.modules.call.ui;

class TogglePanelTask implements Runnable {
	
	final CallHandler handler;

	TogglePanelTask(CallHandler pHandler) {
		handler = pHandler;
	}

	@Override
	public void run() {
		handler.callActivity.togglePanel();
	}
	
}

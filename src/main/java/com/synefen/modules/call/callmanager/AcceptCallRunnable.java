package com.synefen.modules.call.callmanager;

import org.synefen.core.SynefenCoreException;

/**
 * Runs the pending-incoming accept off the calling thread. A SynefenCoreException is only printed
 * and never rethrown.
 */
class AcceptCallRunnable implements Runnable {
	final CallManager manager;

	AcceptCallRunnable(CallManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			this.manager.callService.acceptCallIfIncomingPending();
		} catch (SynefenCoreException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Registers itself as SystemReceiver's screen listener when first built and fans screen changes
 * out to UpdateCallback entries: SCREEN_ON calls onComplete, SCREEN_OFF calls onError, and any
 * other value is ignored. refresh empties the list and drops the instance, so the next getInstance
 * builds a new one and registers it with SystemReceiver again.
 */
package com.synefen.services.system.impl;

import com.synefen.services.system.Refreshable;
import com.synefen.services.system.callback.UpdateCallback;

import java.util.Iterator;
import java.util.List;

public class ScreenStateManager implements Refreshable, ScreenListener {
	private List listeners;

	private ScreenStateManager() {
		SystemReceiver.getInstance().setScreenListener(this);
	}

	private static ScreenStateManager instance;

	public static synchronized Refreshable getInstance() {
		if (null == instance) {
			instance = new ScreenStateManager();
		}
		return instance;
	}

	@Override
	public void refresh() {
		clearListeners();
		instance = null;
	}

	@Override
	public void onScreenChanged(String screenState) {
		// The strings come from ReceiverTask and are compared without regard to case.
		if (screenState.equalsIgnoreCase("SCREEN_ON")) {
			if(listeners != null){
				for (Iterator iter = listeners.iterator(); iter.hasNext();) {
					UpdateCallback ser = (UpdateCallback) iter.next();
					ser.onComplete();
				}
			}
		} else {
			if (screenState.equalsIgnoreCase("SCREEN_OFF")) {
				if(listeners != null){
					for (Iterator iter = listeners.iterator(); iter.hasNext();) {
						UpdateCallback ser = (UpdateCallback) iter.next();
						ser.onError();
					}
				}
			}
		}
	}

	public void clearListeners() {
		if(listeners != null){
			listeners.clear();
		}
	}
}

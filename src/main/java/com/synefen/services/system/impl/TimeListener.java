/*
 * Callback that ReceiverTask calls on time-tick and time-changed broadcasts.
 */
package com.synefen.services.system.impl;

public interface TimeListener {

	void onTimeChanged();
}

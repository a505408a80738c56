/*
 * Call origin codes sent to the call UI as fromtype: normal is 0, videoonline 1.
 */
package com.synefen.modules.call.callmanager;

public enum CallMode {
	normal(0), videoonline(1);

	private final int value;

	CallMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}

package com.synefen.services.call.model;

/**
 * 区分是呼出还是呼入：SENDER=0 ; RECEIVER=1
 * 
 */
public enum Direction {
	/**
	 * getValue returns these codes: SENDER is 0 for outgoing calls, RECEIVER is 1 for incoming
	 * calls.
	 */
	SENDER(0),
	RECEIVER(1);

	private final int value;

	Direction(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
};

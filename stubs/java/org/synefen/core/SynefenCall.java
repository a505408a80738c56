/*
 * Stand-in for the native SIP/video engine (an outside library that cannot be had): plain Java that
 * keeps the state its callers read and answers through SynefenManager.LinphoneServiceListener.
 */
package org.synefen.core;

public class SynefenCall {
	public enum State {
		Idle, OutgoingInit, OutgoingProgress, OutgoingRinging, OutgoingEarlyMedia, IncomingReceived,
		Connected, StreamsRunning, Error, CallEnd
	}

	private final CallDirection direction;
	private final SynefenAddress remote;
	State state = State.Idle;

	public SynefenCall(CallDirection direction, String remoteUser) {
		this.direction = direction;
		this.remote = new SynefenAddress(remoteUser);
	}

	public CallDirection getDirection() {
		return direction;
	}

	public SynefenAddress getRemoteAddress() {
		return remote;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}
}

/*
 * Stand-in for the native SIP/video engine (an outside library that cannot be had): plain Java, a
 * part of the engine that SynefenManager drives (see SynefenCore); it carries no audio or video.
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
	boolean video;
	private boolean cameraEnabled = true;

	public SynefenCall(CallDirection direction, String remoteUri) {
		this.direction = direction;
		this.remote = new SynefenAddress(remoteUri);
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

	public boolean isCameraEnabled() {
		return cameraEnabled;
	}

	public void enableCamera(boolean enabled) {
		cameraEnabled = enabled;
	}
}

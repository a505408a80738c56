/*
 * Stand-in for the native SIP/video engine (an outside library that cannot be had): plain Java that
 * takes the calls SynefenManager makes and plays the network's side, the far end included
 * (receiveCall, remoteAnswer, remoteHangUp, remoteReject), telling its Listener of each state change.
 * No network is used: registration is answered locally; it carries no audio or video.
 */
package org.synefen.core;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.synefen.core.SynefenCall.State;

/** The core SynefenManager starts: registration, calls, mic, video settings and window. */
public class SynefenCore {
	public enum GlobalState {
		GlobalOff, GlobalStartup, GlobalOn, GlobalShutdown
	}

	public enum RegistrationState {
		RegistrationNone, RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed
	}

	/** What the core tells its owner. */
	public interface Listener {
		void onGlobalState(GlobalState state, String message);

		void onRegistrationState(SynefenProxyConfig config, RegistrationState state, String message);

		void onCallState(SynefenCall call, State state, String message);

		void onDisplayStatus(String message);
	}

	private final Listener listener;
	private boolean networkReachable = true;
	private SynefenProxyConfig proxyConfig;
	private SynefenCall currentCall;
	private boolean micMuted;
	private int sendVideoSize;
	private Object videoWindow;
	private boolean videoEnabled;

	public SynefenCore(Listener listener) {
		this.listener = listener;
		listener.onGlobalState(GlobalState.GlobalOn, "Ready");
	}

	public void setNetworkReachable(boolean reachable) {
		networkReachable = reachable;
	}

	public SynefenProxyConfig getDefaultProxyConfig() {
		return proxyConfig;
	}

	/** Registers the account; without a reachable network the REGISTER fails. */
	public void addProxyConfig(SynefenProxyConfig config) {
		proxyConfig = config;
		if (!networkReachable) {
			listener.onRegistrationState(config, RegistrationState.RegistrationFailed, "Network unreachable");
			return;
		}
		config.setRegistered(true);
		listener.onRegistrationState(config, RegistrationState.RegistrationOk, "Registration successful");
	}

	/** The answer to the un-REGISTER arrives later from the network thread, as Cleared. */
	public void unregister() {
		final SynefenProxyConfig config = proxyConfig;
		if (config != null && config.isRegistered()) {
			config.setRegistered(false);
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(UNREGISTER_ROUND_TRIP_MS);
					} catch (InterruptedException e) {
						return;
					}
					listener.onRegistrationState(config, RegistrationState.RegistrationCleared, "Unregistration done");
				}
			}, "SynefenUnregister").start();
		}
	}

	private static final long UNREGISTER_ROUND_TRIP_MS = 100;

	/**
	 * The stand-in has no sockets to poll, keep alive, tune or route through STUN, and no media to
	 * code, echo-cancel or turn: these take the manager's calls and change nothing.
	 */
	public void iterate() {
	}

	public void sendKeepAlive() {
	}

	public void setNetStyle(int style) {
	}

	public void setStunServer(String server) {
	}

	public void enableEchoCancellation(boolean enable) {
	}

	public void enablePayloadType(String mime, int rate, boolean enable) {
	}

	public void setDeviceRotation(int rotation) {
	}

	public void updateCall(SynefenCall call) {
	}

	public void enableVideo(boolean enable) {
		videoEnabled = enable;
	}

	public boolean isVideoEnabled() {
		return videoEnabled;
	}

	// ---- calls

	private void changeState(SynefenCall call, State state, String message) {
		call.setState(state);
		listener.onCallState(call, state, message);
		if (state == State.StreamsRunning) {
			// the number of media streams: 2 when video runs beside audio
			listener.onDisplayStatus("stream#" + (call.video && videoEnabled ? 2 : 1));
		}
	}

	private void end(SynefenCall call, State state, String message) {
		if (call != null && call == currentCall) {
			currentCall = null;
			changeState(call, state, message);
		}
	}

	/** Places a call to a "sip:user@domain" address. */
	public SynefenCall invite(String to, boolean video) {
		SynefenCall call = new SynefenCall(CallDirection.Outgoing, to);
		call.video = video;
		currentCall = call;
		changeState(call, State.OutgoingInit, "Starting outgoing call");
		changeState(call, State.OutgoingProgress, "Outgoing call in progress");
		return call;
	}

	public void acceptCall(SynefenCall call, boolean video) {
		call.video = video;
		changeState(call, State.Connected, "Connected");
		changeState(call, State.StreamsRunning, "Streams running");
	}

	public void terminateCall(SynefenCall call) {
		end(call, State.CallEnd, "Call terminated");
	}

	/** The far end calls this account from "sip:user@domain". */
	public void receiveCall(String from) {
		if (currentCall == null) {
			currentCall = new SynefenCall(CallDirection.Incoming, from);
			changeState(currentCall, State.IncomingReceived, "Incoming call");
		}
	}

	/** The far end answers our outgoing call. */
	public void remoteAnswer() {
		SynefenCall call = currentCall;
		if (call != null && call.getDirection() == CallDirection.Outgoing) {
			changeState(call, State.OutgoingEarlyMedia, "Early media");
			changeState(call, State.Connected, "Connected");
			changeState(call, State.StreamsRunning, "Streams running");
		}
	}

	/** The far end hangs up. */
	public void remoteHangUp() {
		end(currentCall, State.CallEnd, "Call ended");
	}

	/** The far end refuses our call: "#busy" or "#notexist". */
	public void remoteReject(String reason) {
		end(currentCall, State.Error, reason);
	}

	/** Shuts the core down; a call still running ends without a report. */
	public void destroy() {
		if (currentCall != null) {
			currentCall.setState(State.CallEnd);
			currentCall = null;
		}
	}

	public SynefenCall getCurrentCall() {
		return currentCall;
	}

	public boolean isIncall() {
		return currentCall != null;
	}

	public boolean isMicMuted() {
		return micMuted;
	}

	public void muteMic(boolean muted) {
		micMuted = muted;
	}

	public int getSendVideoSize() {
		return sendVideoSize;
	}

	public void setSendVideoSize(int size) {
		sendVideoSize = size;
	}

	/** A GLSurfaceView gets a renderer that draws nothing (this stand-in decodes no video). */
	public void setVideoWindow(Object window) {
		if (window instanceof GLSurfaceView && window != videoWindow) {
			((GLSurfaceView) window).setRenderer(new GLSurfaceView.Renderer() {
				public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				}

				public void onSurfaceChanged(GL10 gl, int width, int height) {
				}

				public void onDrawFrame(GL10 gl) {
				}
			});
		}
		videoWindow = window;
	}
}

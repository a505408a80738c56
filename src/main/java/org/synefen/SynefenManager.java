/*
 * Stand-in for the native SIP/video engine (an outside library that cannot be had): plain Java that
 * keeps the state its callers read (registration, the current call and its state, speaker, mute,
 * camera) and answers through LinphoneServiceListener as the engine would. No network is used:
 * registration succeeds locally, and the far end of a call is played by receiveCall/remoteAnswer/
 * remoteHangUp/remoteReject.
 */
package org.synefen;

import android.content.Context;
import android.media.MediaPlayer;

import com.synefen.util.ServerConfig;

import org.synefen.core.CallDirection;
import org.synefen.core.SynefenCall;
import org.synefen.core.SynefenCall.State;
import org.synefen.core.SynefenCore;
import org.synefen.core.SynefenCore.GlobalState;
import org.synefen.core.SynefenCore.RegistrationState;
import org.synefen.core.SynefenProxyConfig;
import org.synefen.core.video.AndroidCameraRecordManager;

public class SynefenManager {

	/** What the engine reports to the hosting service. */
	public interface LinphoneServiceListener {
		void onCallStateChanged(SynefenCall call, State state, String message);

		void onRegistrationStateChanged(RegistrationState state, String message);

		void onGlobalStateChanged(GlobalState state, String message);

		void onAlreadyInVideoCall();

		void tryingNewOutgoingCallButAlreadyInCall();

		void tryingNewOutgoingCallButCannotGetCallParameters();

		void tryingNewOutgoingCallButWrongDestinationAddress();

		void onCallEncryptionChanged(SynefenCall call, boolean encrypted, String authenticationToken);

		void onDisplayStatus(String message);

		void onRingerPlayerCreated(MediaPlayer mediaPlayer);
	}

	/** The address field a call is dialled from. */
	public interface AddressType {
		void setText(CharSequence text);

		CharSequence getText();

		void setDisplayedName(String name);

		String getDisplayedName();
	}

	private static SynefenManager instance;

	private final Context context;
	private final LinphoneServiceListener listener;
	private final SynefenCore lc = new SynefenCore();
	private State lastCallState;
	private String user, password, server;
	private boolean speakerOn;
	private boolean videoEnabled = true;
	private boolean playRing = true;
	private boolean vibrate = true;

	private SynefenManager(Context context, LinphoneServiceListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public static synchronized void createAndStart(Context context, LinphoneServiceListener listener) {
		if (instance != null) {
			throw new RuntimeException("Linphone Manager is already initialized");
		}
		instance = new SynefenManager(context, listener);
		listener.onGlobalStateChanged(GlobalState.GlobalOn, "Ready");
	}

	public static synchronized void destroy(Context context) {
		if (instance == null) {
			return;
		}
		SynefenCall call = instance.lc.getCurrentCall();
		instance.lc.setCurrentCall(null);
		if (call != null) {
			call.setState(State.CallEnd);
		}
		instance = null;
	}

	public static synchronized SynefenManager getInstance() {
		if (instance == null) {
			throw new RuntimeException("Linphone Manager not instantiated or already destroyed");
		}
		return instance;
	}

	public static SynefenCore getLc() {
		return getInstance().lc;
	}

	public static synchronized SynefenCore getLcIfManagerNotDestroyedOrNull() {
		return instance == null ? null : instance.lc;
	}

	// ---- registration

	/** The SIP server the engine would resolve: the host the app is pointed at (synefen.server). */
	public String getSipServerIp() {
		return ServerConfig.serverHostPrimary;
	}

	public void setPref(String user, String password, String server) {
		this.user = user;
		this.password = password;
		this.server = server;
	}

	public void registerLinphone(Context context) throws SynefenConfigException {
		if (user == null || user.length() == 0 || server == null) {
			throw new SynefenConfigException("No username or domain");
		}
		SynefenProxyConfig config = new SynefenProxyConfig("sip:" + user + "@" + server, password, server);
		lc.setDefaultProxyConfig(config);
		if (!lc.isNetworkReachable()) {
			listener.onRegistrationStateChanged(RegistrationState.RegistrationFailed, "Network unreachable");
			return;
		}
		config.setRegistered(true);
		listener.onRegistrationStateChanged(RegistrationState.RegistrationOk, "Registration successful");
	}

	/** The answer to the un-REGISTER arrives later from the engine's network thread, as Cleared. */
	public void unRegister() {
		SynefenProxyConfig config = lc.getDefaultProxyConfig();
		if (config != null && config.isRegistered()) {
			config.setRegistered(false);
			final LinphoneServiceListener l = listener;
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(UNREGISTER_ROUND_TRIP_MS);
					} catch (InterruptedException e) {
						return;
					}
					l.onRegistrationStateChanged(RegistrationState.RegistrationCleared, "Unregistration done");
				}
			}, "SynefenUnregister").start();
		}
	}

	private static final long UNREGISTER_ROUND_TRIP_MS = 100;

	public void netStateReachable() {
	}

	public void sendKeepAlive() {
	}

	public void setNetStyle(int style) {
	}

	public void LcIterate() {
	}

	// ---- calls

	private void changeState(SynefenCall call, State state, String message) {
		call.setState(state);
		listener.onCallStateChanged(call, state, message);
		if (state == State.StreamsRunning) {
			// The engine reports the number of media streams: 2 when video runs beside audio.
			listener.onDisplayStatus("stream#" + (videoEnabled ? 2 : 1));
		}
	}

	public void newOutgoingCall(AddressType address) {
		if (lc.isIncall()) {
			listener.tryingNewOutgoingCallButAlreadyInCall();
			return;
		}
		CharSequence to = address.getText();
		if (to == null || to.length() == 0) {
			listener.tryingNewOutgoingCallButWrongDestinationAddress();
			return;
		}
		SynefenCall call = new SynefenCall(CallDirection.Outgoing, to.toString());
		lc.setCurrentCall(call);
		changeState(call, State.OutgoingInit, "Starting outgoing call");
		changeState(call, State.OutgoingProgress, "Outgoing call in progress");
	}

	/** The far end calls this account: IncomingReceived for a SIP user "<id>-<appkey>". */
	public void receiveCall(String fromUser) {
		if (lc.isIncall()) {
			return;
		}
		SynefenCall call = new SynefenCall(CallDirection.Incoming, fromUser);
		lc.setCurrentCall(call);
		changeState(call, State.IncomingReceived, "Incoming call");
	}

	/** The far end answers our outgoing call. */
	public void remoteAnswer() {
		SynefenCall call = lc.getCurrentCall();
		if (call != null && call.getDirection() == CallDirection.Outgoing) {
			changeState(call, State.OutgoingEarlyMedia, "Early media");
			changeState(call, State.Connected, "Connected");
			changeState(call, State.StreamsRunning, "Streams running");
		}
	}

	/** The far end hangs up. */
	public void remoteHangUp() {
		SynefenCall call = lc.getCurrentCall();
		if (call != null) {
			lc.setCurrentCall(null);
			changeState(call, State.CallEnd, "Call ended");
		}
	}

	/** The far end refuses our call: "#busy" or "#notexist". */
	public void remoteReject(String reason) {
		SynefenCall call = lc.getCurrentCall();
		if (call != null) {
			lc.setCurrentCall(null);
			changeState(call, State.Error, reason);
		}
	}

	public boolean acceptCallIfIncomingPending() {
		SynefenCall call = lc.getCurrentCall();
		if (call == null || call.getState() != State.IncomingReceived) {
			return false;
		}
		changeState(call, State.Connected, "Connected");
		changeState(call, State.StreamsRunning, "Streams running");
		return true;
	}

	public void terminateCall() {
		SynefenCall call = lc.getCurrentCall();
		if (call != null) {
			lc.setCurrentCall(null);
			changeState(call, State.CallEnd, "Call terminated");
		}
	}

	public boolean isInCall() {
		return lc.isIncall();
	}

	public State getLastCallState() {
		return lastCallState;
	}

	public void setLastCallState(State state) {
		lastCallState = state;
	}

	/** The remote SIP user of the current call ("<id>-<appkey>"), or "" without a call. */
	public String extractADisplayName() {
		SynefenCall call = lc.getCurrentCall();
		return call == null ? "" : call.getRemoteAddress().getUserName();
	}

	// ---- media

	public void addVideo() {
		videoEnabled = true;
	}

	public boolean isVideoEnabled() {
		return videoEnabled;
	}

	public boolean isSpeakerOn() {
		return speakerOn;
	}

	public void routeAudioToSpeaker() {
		speakerOn = true;
	}

	public void routeAudioToReceiver() {
		speakerOn = false;
	}

	public void setRenderOrientation(int orientation) {
	}

	public void setRingStyle(boolean playRing, boolean vibrate) {
		this.playRing = playRing;
		this.vibrate = vibrate;
	}

	public boolean isPlayRing() {
		return playRing;
	}

	public boolean isVibrate() {
		return vibrate;
	}

	public void switchCamera() {
		AndroidCameraRecordManager.getInstance().toggleUseFrontCamera();
	}

	public void toggleCameraMuting() {
	}
}

/*
 * Keeps one instance, made by createAndStart and cleared by destroy, that owns the SIP engine and
 * receives its callbacks. startEngine applies codec, video and camera settings, then drives the
 * engine by sending iterateIntent every second from both an alarm and a timer; LcIterate is where
 * lc.iterate runs. Call states reported by the engine switch ringing and the audio mode before the
 * listener hears of them. Instance methods use lc directly, so they belong between createAndStart
 * and destroy; getInstance throws outside that window.
 */
package org.synefen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;

import com.synefen.util.ServerConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

import org.synefen.core.Log;
import org.synefen.core.SynefenCall;
import org.synefen.core.SynefenCall.State;
import org.synefen.core.SynefenCore;
import org.synefen.core.SynefenCore.GlobalState;
import org.synefen.core.SynefenCore.RegistrationState;
import org.synefen.core.SynefenProxyConfig;
import org.synefen.core.video.AndroidCameraRecordManager;

/**
 * The app's layer over the SIP engine (org.synefen.core): starts it with the SIP settings, registers,
 * places, answers and ends calls, routes audio, rings, and reports what the engine tells it to the
 * LinphoneServiceListener.
 */
public class SynefenManager implements SynefenCore.Listener {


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

		/**
		 * This is called after the stream type is set and before looping and prepare, so the
		 * listener is where the player gets its ringtone source.
		 */
		void onRingerPlayerCreated(MediaPlayer mediaPlayer);
	}

	/** The address field a call is dialled from. */
	public interface AddressType {
		void setText(CharSequence text);

		/**
		 * newOutgoingCall dials this text as the user part of the SIP address; null or empty is
		 * reported as a wrong destination.
		 */
		CharSequence getText();

		void setDisplayedName(String name);

		String getDisplayedName();
	}

	/**
	 * Set only by createAndStart and cleared only by destroy; every static method that reads or
	 * writes it is synchronized.
	 */
	private static SynefenManager instance;

	/**
	 * The engine's iteration runs through LcIterateReceiver, on a timer and on a repeating alarm
	 * that wakes the device.
	 */
	private static final long ITERATE_INTERVAL_MS = 1000;

	private final Context context;
	private final LinphoneServiceListener listener;
	private final SynefenPreferenceManager prefs;
	private final AudioManager audio;
	private final Vibrator vibrator;
	/**
	 * One broadcast shared by the alarm and the timer, so that destroy can cancel the alarm with
	 * this same PendingIntent.
	 */
	private final PendingIntent iterateIntent;
	/**
	 * Runs on a daemon thread, so it does not keep the process alive; destroy cancels it.
	 */
	private final Timer iterateTimer = new Timer("iterate", true);
	private SynefenCore lc;
	/**
	 * Only setLastCallState changes this; onCallState does not record states here.
	 */
	private State lastCallState;
	private MediaPlayer ringer;
	private boolean playRing = true;
	private boolean vibrate = true;

	private SynefenManager(Context context, LinphoneServiceListener listener) {
		this.context = context;
		this.listener = listener;
		prefs = SynefenPreferenceManager.getInstance(context);
		audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		iterateIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, LcIterateReceiver.class), 0);
	}

	public static synchronized void createAndStart(Context context, LinphoneServiceListener listener) {
		if (instance != null) {
			throw new RuntimeException("SynefenManager already started");
		}
		instance = new SynefenManager(context, listener);
		instance.startEngine();
	}

	/** Starts the engine with the settings ConfigManage wrote, and its iteration. */
	private void startEngine() {
		ConfigManage.init_enableVideo(context);
		lc = new SynefenCore(this);
		lc.setStunServer(prefs.getString(MySharedPreferences.PREF_STUN_SERVER_KEY));
		lc.enableEchoCancellation(prefs.getBoolean(MySharedPreferences.PREF_ECHO_CANCELLATION_KEY, false));
		// Payload types are picked by name and clock rate. When a setting is absent, speex at 8
		// kHz and 16 kHz and VP8 default to on and H264 to off.
		lc.enablePayloadType("speex", 8000, prefs.getBoolean(MySharedPreferences.PREF_CODEC_SPEEX8_KEY, true));
		lc.enablePayloadType("speex", 16000, prefs.getBoolean(MySharedPreferences.PREF_CODEC_SPEEX16_KEY, true));
		lc.enablePayloadType("VP8", 90000, prefs.getBoolean(MySharedPreferences.PREF_VIDEO_CODEC_VP8_KEY, true));
		lc.enablePayloadType("H264", 90000, prefs.getBoolean(MySharedPreferences.PREF_VIDEO_CODEC_H264_KEY, false));
		lc.enableVideo(prefs.getBoolean(MySharedPreferences.PREF_VIDEO_ENABLE_KEY, false));
		AndroidCameraRecordManager.getInstance().setUseFrontCamera(
				prefs.getBoolean(MySharedPreferences.PREF_VIDEO_USE_FRONT_CAMERA_KEY, false));
		// The first alarm fires at the current elapsed time, then every ITERATE_INTERVAL_MS, and
		// it wakes the device.
		alarms().setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
				ITERATE_INTERVAL_MS, iterateIntent);
		// Repeating alarms are inexact and at least a minute apart on current releases, so the
		// timer sends the same broadcast at the interval.
		iterateTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					iterateIntent.send();
				} catch (PendingIntent.CanceledException e) {
					// Once the PendingIntent is cancelled every send would fail, so the task
					// removes itself from the timer.
					cancel();
				}
			}
		}, 0, ITERATE_INTERVAL_MS);
	}

	private AlarmManager alarms() {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Both iteration sources are stopped before the engine is destroyed, and audio is released
	 * while the instance is still set. A call without an instance does nothing.
	 */
	public static synchronized void destroy(Context context) {
		if (instance == null) {
			return;
		}
		instance.alarms().cancel(instance.iterateIntent);
		instance.iterateTimer.cancel();
		instance.releaseAudio();
		instance.lc.destroy();
		instance = null;
	}

	public static synchronized SynefenManager getInstance() {
		if (instance == null) {
			throw new RuntimeException("SynefenManager not started, or destroyed");
		}
		return instance;
	}

	public static SynefenCore getLc() {
		return getInstance().lc;
	}

	/**
	 * For callers that must cope with the manager being gone: this returns null where getInstance
	 * would throw.
	 */
	public static synchronized SynefenCore getLcIfManagerNotDestroyedOrNull() {
		return instance == null ? null : instance.lc;
	}

	// ---- what the engine tells

	public void onGlobalState(GlobalState state, String message) {
		listener.onGlobalStateChanged(state, message);
	}

	public void onRegistrationState(SynefenProxyConfig config, RegistrationState state, String message) {
		listener.onRegistrationStateChanged(state, message);
	}

	public void onCallState(SynefenCall call, State state, String message) {
		// Incoming calls ring; Connected stops ringing and switches to communication mode; CallEnd
		// and Error stop ringing and restore normal mode. Audio is set before the listener is
		// told.
		if (state == State.IncomingReceived) {
			startRinging();
		} else if (state == State.Connected) {
			stopRinging();
			audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
		} else if (state == State.CallEnd || state == State.Error) {
			releaseAudio();
		}
		listener.onCallStateChanged(call, state, message);
	}

	public void onDisplayStatus(String message) {
		listener.onDisplayStatus(message);
	}

	// ---- registration

	/** The SIP server: the host the app is pointed at (synefen.server), resolved; null when it can't be. */
	public String getSipServerIp() {
		try {
			// getByName blocks for the DNS lookup; only UnknownHostException is turned into null.
			return InetAddress.getByName(ServerConfig.serverHostPrimary).getHostAddress();
		} catch (UnknownHostException e) {
			Log.e(e, "cannot resolve the SIP server");
			return null;
		}
	}

	/**
	 * These are the keys registerLinphone reads back through prefs.
	 */
	public void setPref(String user, String password, String server) {
		MySharedPreferences.putString(MySharedPreferences.PREF_USERNAME_KEY, user, context);
		MySharedPreferences.putString(MySharedPreferences.PREF_PASSWD_KEY, password, context);
		MySharedPreferences.putString(MySharedPreferences.PREF_DOMAIN_KEY, server, context);
	}

	/** Registers the account the settings hold, through the proxy (or the domain) by TCP or UDP. */
	public void registerLinphone(Context context) throws SynefenConfigException {
		String user = prefs.getString(MySharedPreferences.PREF_USERNAME_KEY);
		String domain = prefs.getString(MySharedPreferences.PREF_DOMAIN_KEY);
		// Missing settings come back empty from SynefenPreferenceManager, so the length checks
		// cover absent values too.
		if (user.length() == 0 || domain.length() == 0) {
			throw new SynefenConfigException("No username or domain");
		}
		String proxy = prefs.getString(MySharedPreferences.PREF_PROXY_KEY);
		// Example: user u, domain d, no proxy and TCP on give identity sip:u@d and route
		// sip:d;transport=tcp.
		String route = "sip:" + (proxy.length() == 0 ? domain : proxy);
		if (prefs.getBoolean(MySharedPreferences.PREF_TRANSPORT_TCP_KEY, false)) {
			route += ";transport=tcp";
		}
		lc.addProxyConfig(new SynefenProxyConfig("sip:" + user + "@" + domain,
				prefs.getString(MySharedPreferences.PREF_PASSWD_KEY), route));
	}

	public void unRegister() {
		lc.unregister();
	}

	/** Tells the engine whether the network is reachable, as NetworkManager last saw it. */
	public void netStateReachable() {
		lc.setNetworkReachable(NetworkManager.getNetworkReachable());
	}

	public void sendKeepAlive() {
		lc.sendKeepAlive();
	}

	public void setNetStyle(int style) {
		lc.setNetStyle(style);
	}

	public void LcIterate() {
		lc.iterate();
	}

	// ---- calls

	public void newOutgoingCall(AddressType address) {
		// When the engine already has a call, the listener is told and nothing is dialled.
		if (lc.isIncall()) {
			listener.tryingNewOutgoingCallButAlreadyInCall();
			return;
		}
		CharSequence to = address.getText();
		if (to == null || to.length() == 0) {
			listener.tryingNewOutgoingCallButWrongDestinationAddress();
			return;
		}
		// Video is offered only when the engine has video enabled and the setting asks calls to
		// start with it.
		boolean video = lc.isVideoEnabled()
				&& prefs.getBoolean(MySharedPreferences.PREF_VIDEO_INITIATE_CALL_WITH_VIDEO_KEY, false);
		// Example: text 1001 with domain d is dialled as sip:1001@d.
		lc.invite("sip:" + to + "@" + prefs.getString(MySharedPreferences.PREF_DOMAIN_KEY), video);
	}

	public boolean acceptCallIfIncomingPending() {
		SynefenCall call = lc.getCurrentCall();
		// Returns false, and answers nothing, when there is no call or the current call is not a
		// pending incoming one.
		if (call == null || call.getState() != State.IncomingReceived) {
			return false;
		}
		// The call is answered with video exactly when the engine has video enabled.
		lc.acceptCall(call, lc.isVideoEnabled());
		return true;
	}

	public void terminateCall() {
		SynefenCall call = lc.getCurrentCall();
		if (call != null) {
			lc.terminateCall(call);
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
		// This only enables video in the engine; unlike switchCamera it does not call updateCall,
		// so the current call is not renegotiated here.
		lc.enableVideo(true);
	}

	public boolean isVideoEnabled() {
		return lc.isVideoEnabled();
	}

	public boolean isSpeakerOn() {
		return audio.isSpeakerphoneOn();
	}

	public void routeAudioToSpeaker() {
		audio.setSpeakerphoneOn(true);
	}

	public void routeAudioToReceiver() {
		audio.setSpeakerphoneOn(false);
	}

	public void setRenderOrientation(int orientation) {
		lc.setDeviceRotation(orientation);
	}

	public void setRingStyle(boolean playRing, boolean vibrate) {
		this.playRing = playRing;
		this.vibrate = vibrate;
	}

	/** An incoming call rings and vibrates as setRingStyle chose; the listener gives the ringtone. */
	private void startRinging() {
		if (vibrate) {
			// The pattern {0, 1000, 1000} with repeat index 1 starts at once, vibrates 1 s, pauses
			// 1 s, and loops from index 1 until stopRinging cancels it.
			vibrator.vibrate(new long[] { 0, 1000, 1000 }, 1);
		}
		if (playRing) {
			audio.setMode(AudioManager.MODE_RINGTONE);
			if (ringer != null) {
				// Releases the player from an earlier ring so that two players never loop at once.
				ringer.release();
			}
			ringer = new MediaPlayer();
			ringer.setAudioStreamType(AudioManager.STREAM_RING);
			listener.onRingerPlayerCreated(ringer);
			ringer.setLooping(true);
			try {
				ringer.prepare();
				ringer.start();
			} catch (IOException e) {
				Log.e(e, "cannot play the ringtone");
			}
		}
	}

	private void stopRinging() {
		// Cancels whether or not vibration was started, so this also works after rings that only
		// played sound.
		vibrator.cancel();
		if (ringer != null) {
			ringer.release();
			ringer = null;
		}
	}

	private void releaseAudio() {
		stopRinging();
		// After ringing or a call, normal mode gives the audio routing back to the rest of the
		// system.
		audio.setMode(AudioManager.MODE_NORMAL);
	}

	/** The other camera, for the call's video too. */
	public void switchCamera() {
		// The camera is toggled first, so that updateCall renegotiates the current call with the
		// new camera.
		AndroidCameraRecordManager.getInstance().toggleUseFrontCamera();
		SynefenCall call = lc.getCurrentCall();
		if (call != null) {
			lc.updateCall(call);
		}
	}

	public void toggleCameraMuting() {
		SynefenCall call = lc.getCurrentCall();
		if (call != null) {
			// Flips the camera of the current call only; updateCall then sends the change to the
			// other side.
			call.enableCamera(!call.isCameraEnabled());
			lc.updateCall(call);
		}
	}
}

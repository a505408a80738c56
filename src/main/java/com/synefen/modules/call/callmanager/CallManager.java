/*
 * Wraps one call-service object made by SynefenFactory as a lazily created singleton. It listens
 * to that service's call, phone and SIP events and to network-state changes, and passes them on to
 * two optional listeners: a CallStateListener for call setup and hang-up events, and a
 * ConnectionCallbacks UI listener for status text and connect or disconnect. The expected order is
 * getInstance, then startCallService (start, listeners, SIP register), then startCall and
 * placeCall for a call; onAnswer starts the duration timer. Hang-up callbacks all go through
 * hangUp, which coordinates with stopCurrentCall through the hungUp and readyToHangUp flags.
 * stopCallService tears everything down and clears the singleton.
 */
package com.synefen.modules.call.callmanager;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.view.SurfaceView;

import com.synefen.AppState;
import com.synefen.util.ConnectAction;
import com.synefen.util.StringUtils;
import com.synefen.util.XmppEventType;
import com.synefen.json.JsonUtil;
import com.synefen.a.prefs.PreferenceStore;
import com.synefen.a.session.SessionRecord;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.a.support.BlockLog;
import com.synefen.a.support.LogFileWriter;
import com.synefen.a.support.Logger;
import com.synefen.a.support.XmppLogWriter;
import com.synefen.modules.ToggleModule;
import com.synefen.modules.UiManager;
import com.synefen.modules.call.hangup.CallHungupType;
import com.synefen.modules.call.ui.CallActivity;
import com.synefen.modules.main.ui.MainActivity;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.phone.CallServiceException;
import com.synefen.phone.HungUpType;
import com.synefen.phone.ICallListener;
import com.synefen.phone.ICallService;
import com.synefen.phone.IGlobalPhoneListener;
import com.synefen.phone.ISipListener;
import com.synefen.phone.SynefenFactory;
import com.synefen.services.ServiceLocator;
import com.synefen.services.system.callback.ProgressListener;
import com.synefen.services.system.impl.NetworkType;
import com.synefen.services.xmpp.callback.CallStateListener;
import com.synefen.services.xmpp.callback.ConnectionCallbacks;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.synefen.core.SynefenCall;
import org.synefen.core.SynefenCoreException;

/**
 *
 * linphone接口类
 *
 */
public class CallManager extends ToggleModule implements ICallListener, IGlobalPhoneListener, ISipListener,
		ProgressListener {

	private static final String TAG = CallManager.class.getSimpleName();
	/**
	 * Set by unlockKeyguard from whether the keyguard currently restricts input; releaseKeyguard
	 * re-enables the keyguard only while this is true.
	 */
	private boolean keyguardDisabled = false;
	private static CallManager instance;
	/**
	 * Static, so the lock outlives a singleton reset by stopCallService; it is created lazily in
	 * unlockKeyguard and dropped in releaseKeyguard.
	 */
	private static KeyguardManager.KeyguardLock keyguardLock;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Replaced on every setCallTimer(true) and nulled by setCallTimer(false), so at most one
	 * duration timer is live.
	 */
	private Timer callTimer = null;
	private TimerTask callTimerTask = null;
	private String peerName = null;
	/**
	 * Reset to 0 each time the duration timer is restarted and by resetCallStartTime; read through
	 * getCallStartTime.
	 */
	long callStartTime = 0;
	private boolean outgoing = false;
	/**
	 * True after stopCurrentCall or setHungUp(true); cleared in dialCall when a call is handed to
	 * the callback listener. hangUp waits on it for up to 1.5 s after telling the UI.
	 */
	private boolean hungUp = false;
	private boolean supportsVideo = false;
	private String statusText;
	ICallService callService;
	private KeyguardManager keyguardManager;
	private CallStateListener callbackListener;
	String callee;
	ConnectionCallbacks callUiListener;
	/** 由于有开启的关闭的时间差，故而需要增加判断现在电话是不是还在正常计时 */
	private boolean inCall = false;
	/**
	 * Starts true; hangUp clears it once it has finished its first wait, and stopCurrentCall sets
	 * it again, so the next hangUp(true) waits until a local hang-up or the timeout.
	 */
	private boolean readyToHangUp = true;
	private static volatile int state = 1;


	/**
	 * Stores the new network type and pushes the matching net style to the service straight away.
	 */
	@Override
	public void onProgress(int networkType) {
		this.networkType = networkType;
		applyNetworkStyle(this.networkType);
	}

	/**
	 * Seeded in the constructor from the network service, updated by onProgress, and reapplied
	 * after each successful SIP registration.
	 */
	private int networkType;


	/**
	 * Registers for network progress before reading the current state, so a change that arrives
	 * after the read still reaches onProgress.
	 */
	private CallManager() {
		callService = SynefenFactory.instance().createICallService();
		Logger.info(TAG, "qrs CallActivity CallManager  mLinphoneCallService=" + callService);
		
		ServiceLocator.getNetworkService().register(this);
		networkType = ServiceLocator.getNetworkService().getState();
	}

	private void unregisterListeners() {
		callService.removeGlobalPhoneListener((IGlobalPhoneListener) this);
        callService.removeCallListener((ICallListener) this);
        callService.removeISipListener((ISipListener) this);
	}

	private void registerListeners() {
		callService.addIGlobalPhoneListener((IGlobalPhoneListener) this);
        callService.addICallListener((ICallListener) this);
        callService.addISipListener((ISipListener) this);
	}

	/**
	 * Empties every listener list of the service, not just this object's entries; startCallService
	 * and keepAlive call it before registerListeners so this manager is never added twice.
	 */
	private void clearListeners() {
		callService.clearICallListener();
        callService.clearIGlobalPhoneListener();
        callService.clearISipListener();
	}

	/**
	 * The null check matters because stopCallService and a failed keepAlive rebuild can leave
	 * callService null or replaced.
	 */
	private boolean isServiceRunning() {
        if (callService == null) {
            return false;
        }
        return callService.isRunning();
    }

	/**
	 * Forwards the latest statusText to the UI listener through onSubscriptionRequest; nothing is
	 * sent when no UI listener is set.
	 */
	private void notifyStatus() {
		if (callUiListener != null) {
			callUiListener.onSubscriptionRequest(this.statusText);
		}
	}

	/**
	 * Reads the stored user each time and registers only when both account id and password are
	 * non-blank; registerSipCall passes just the account id on to the service.
	 */
	private void reRegisterSip() {
		if (AppState.getInstance().loadUser() != null) {
			String username = AppState.getInstance().loadUser().getAccountId();
			String password = AppState.getInstance().loadUser().getLoginPwd();
			if (!StringUtils.isBlank(username) && !StringUtils.isBlank(password)) {
				registerSipCall(username, password);
			}
		}
	}

	/**
	 * Synchronized, so hang-up callbacks that arrive together run one after another. It records an
	 * analytics event, notifies the callback listener, stops the timer, then waits on the two
	 * flags before returning.
	 */
	private synchronized void hangUp(boolean isSleep,CallHungupType hungUpType) {
		inCall = false;
		BlockLog.logCall("CallManager hungup begin");
		
		// Stays "unKnown" when no user is stored, so the event still has both ends filled in.
		String phoneNumber = "unKnown";
		
		if (AppState.getInstance().loadUser() != null) {
			phoneNumber = AppState.getInstance().loadUser().getAccountId();
		}
		
		Map<String, String> eventMap = new HashMap<String, String>();
		
		// The local account is "from" for outgoing calls and "to" for incoming ones; peerName
		// fills the other side.
		if (outgoing) {
			eventMap.put("from", phoneNumber);
			eventMap.put("to", peerName);
		} else {
			eventMap.put("from", peerName);
			eventMap.put("to", phoneNumber);
		}
		eventMap.put("HungUpType", hungUpType.getValue() + "");
		String value = JsonUtil.toJson(eventMap);
		
		// The event payload is the JSON form of the from, to and HungUpType map.
		AnalyticsHelper.logEvent(
				AppState.getInstance().getContext(), 
				"41",
				value);
		
		BlockLog.logCall("CallManager hungup recordHungupCallEvent");
		
		notifyHangUp(hungUpType);
		BlockLog.logCall("CallManager hungup recordCallDuration");
		setCallTimer(false);
		BlockLog.logCall("CallManager hungup isSleep:" + isSleep + " begin");
		// Polls every 100 ms until readyToHangUp is true. If nothing sets it, the 15th sleep
		// brings time to 1500 and the flag is forced true, so the wait ends after about 1.5 s. An
		// interrupt also ends it early.
		if (isSleep) {
			int time = 0;
			try {
				while (!readyToHangUp) {
					Thread.sleep(100);
					time += 100;
					if (time == 1500) {
						readyToHangUp = true;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		BlockLog.logCall("CallManager hungup isSleep:" + isSleep + " end");
		readyToHangUp = false;
		// The wait on hungUp follows the same 100 ms and 1.5 s pattern, but it only happens when a
		// UI listener is present and has been told of the disconnect.
		if (callUiListener != null) {
			callUiListener.onDisconnected();
			int time = 0;
			try {
				while (!hungUp) {
					Thread.sleep(100);
					time += 100;
					if (time == 1500) {
						hungUp = true;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		BlockLog.logCall("CallManager hungup end");
	}

	/**
	 * Maps WIFI to 3, MOBILE to 1 and REALMOBILE to 2, and any other type to 0; nothing is sent
	 * while the service is not running.
	 */
	private void applyNetworkStyle(int networkType) {
		if (isServiceRunning()) {
			int netStyle = 0;
			if (networkType == NetworkType.WIFI.getValue()) {
				netStyle = 3;
			} else if (networkType == NetworkType.MOBILE.getValue()) {
				netStyle = 1;
			} else if (networkType == NetworkType.REALMOBILE.getValue()) {
				netStyle = 2;
			}
			this.callService.setNetStyle(netStyle);
		}
	}

	/**
	 * If a call is already running and not hung up, it returns without touching any state.
	 * Otherwise it records direction and peer, and clears hungUp only when a callback listener
	 * exists to receive the call.
	 */
	private synchronized void dialCall(String calleeName, boolean isOutcall) {
		if (isCallRunning(isOutcall) && !hungUp) {
			BlockLog.logCall("CallManager startCall isCallRunning=true isHunup:false");
			showStatus("正在呼叫...", false);
			return;
		}
		outgoing = isOutcall;
		peerName = calleeName;
		if (callbackListener != null) {
			hungUp = false;
			callbackListener.setState(peerName, outgoing);
		}
	}

	/**
	 * An active CallActivity counts as running in both directions; for outgoing calls the service
	 * is also asked. An incoming call with no active CallActivity is always reported as not
	 * running.
	 */
	private boolean isCallRunning(boolean isOutCall) {
		boolean isRunning = false;
		if (CallActivity.isActive()) {
			isRunning = true;
		} else if (isOutCall) {
			isRunning = this.callService.isCall();
			
			BlockLog.logCall("CallManager isCallRunning mLinphoneCallService.isCall:" + isRunning);
			showStatus(" is call :" + isRunning, false);
		}
		return isRunning;
	}

	/**
	 * Synchronized lazy creation; after stopCallService nulls the field, the next call builds a
	 * new manager with a new service.
	 */
	public static synchronized CallManager getInstance() {
		if (instance == null) {
			instance = new CallManager();
		}
		return instance;
	}

	private void showStatus(String status, boolean toast) {
	}

	/**
	 * With true, it cancels any previous timer and task, then schedules a CallDurationTask built
	 * with the current time, after 1 ms and every 1000 ms. With false, it cancels both and nulls
	 * them, so calling it twice is harmless.
	 */
	private void setCallTimer(boolean shouldSet) {
		if (shouldSet) {
			callStartTime = 0;
			long now = System.currentTimeMillis();
			if (callTimer != null) {
				callTimer.purge();
				callTimer.cancel();
				callTimer = null;
				if (callTimerTask != null) {
					callTimerTask.cancel();
					callTimerTask = null;
				}
			}

			// The second argument makes this a non-daemon timer thread named "call".
			callTimer = new Timer("call", false);
			callTimerTask = new CallDurationTask(this, now);
			callTimer.schedule(callTimerTask, 1, 1000);

		} else {
			if (callTimer != null) {
				callTimer.purge();
				callTimer.cancel();
			}

			if (callTimerTask != null) {
				callTimerTask.cancel();
			}
			callTimer = null;
			callTimerTask = null;
		}
	}

	/**
	 * 设置视频播放的宽高像素
	 * @param widthPixels  宽
	 * @param heightPixels 高
	 */
	public void setVideoRect(int widthPixels, int heightPixels) {
		// Service errors are only printed; the call carries on at its previous size.
		if (callService != null) {
			try {
				callService.setGlRect(widthPixels, heightPixels);
			} catch (CallServiceException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Must run before unlockKeyguard, which otherwise can neither create a lock nor read the
	 * keyguard state.
	 */
	public void initKeyguard(Context context) {
		this.keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
	}

	/**
	 * Front camera and preview are set only when a local view is given; the top activity is always
	 * passed while the service runs.
	 */
	public void bindVideoViews(SurfaceView localView, Object remoteWindowId) {
		
		BlockLog.logCall("CallManager setSurfaceView ");
		if (isServiceRunning()) {
			if (localView != null) {
				callService.setUseFrontCamera(true);
				callService.openPreviewBeforeCalled();
				callService.setLocalView(localView);
			}
			callService.setLocalActivity(UiManager.getTopActivity());
			if (remoteWindowId != null) {
				callService.setRemoteView(remoteWindowId);
			}
		}
	}

	public void notifyHangUp(CallHungupType callHungupType) {
		if (callbackListener != null) {
			callbackListener.onCallEvent(callHungupType);
		}
	}

	public void setCallbackListener(CallStateListener callbackListener) {
		this.callbackListener = callbackListener;
	}

	public void setUiListener(ConnectionCallbacks connectionListener) {
		this.callUiListener = connectionListener;
	}

	/**
	 * Keeps the number in callee and asks the service to dial it; the boolean result goes only to
	 * showStatus.
	 */
	public void placeCall(String number) {
		this.callee = number;
		BlockLog.logCall("CallManager startCall mLinphoneCallService.startCall begin");
		boolean result = callService.startCall(this.callee);
		BlockLog.logCall("CallManager startCall mLinphoneCallService.startCall end");
		showStatus("startLinphoneCall=" + result, false);
	}

	/**
	 * A start failure is only logged; listeners and SIP registration still follow, whether or not
	 * the service was already running.
	 */
	public void startCallService(String username, String password, Context context) {
		Logger.info(TAG, "start call name=" + username);

		BlockLog.logCall("CallManager startCallService begin");
		if (!isServiceRunning()) {
			BlockLog.logCall("CallManager startCallService mLinphoneCallService.start");
			try {
				callService.start(context);
			} catch (SynefenCoreException e) {
				BlockLog.logCall("CallManager startCallService mLinphoneCallService.start SynefenCoreException");
			}
		}
		clearListeners();
		registerListeners();
		registerSipCall(username, password);
		BlockLog.logCall("CallManager startCallService end");
	}

	public void setHungUp(boolean hungUp) {
		this.hungUp = hungUp;
	}

	/**
	 * Returns false for a blank username or password without calling the service; otherwise it
	 * returns the service's Register result.
	 */
	public boolean registerSipCall(String username, String password) {
		if (!StringUtils.isBlank(username) && !StringUtils.isBlank(password)) {
			BlockLog.logCall("CallManager registerSipCall");
			return callService.Register(username);
		}
		return false;
	}

	/**
	 * Returns false for a blank name, the user's own id, or a stopped service. Otherwise it sets
	 * the send video size from the "video_quality" preference, defaulting to 1 in tablet mode and
	 * 0 otherwise, and hands over to dialCall. It returns true even when dialCall returns early.
	 */
	public synchronized boolean startCall(String calleeName, boolean isDialing) {
		BlockLog.logCall("CallManager startCall begin ");
		if (StringUtils.isBlank(calleeName) || FriendManager.getInstance().isSelf(calleeName)) {
			return false;
		}

		if (!isServiceRunning()) {
			BlockLog.logCall("CallManager startCall isLinphoneServiceRunning :false");
			return false;
		}
		
		if (UiManager.isTabletMode()) {
			this.callService.setSendVideoSize(
					PreferenceStore.getIntWithDefault("video_quality", 1)
					);
			Logger.error("tuv", 
					PreferenceStore.getIntWithDefault("video_quality", 1)
					);
		} else {
			this.callService.setSendVideoSize(
					PreferenceStore.getIntWithDefault("video_quality", 0)
					);
			Logger.error("tuv", 
					PreferenceStore.getIntWithDefault("video_quality", 0)
					);
		}
		BlockLog.logCall("CallManager startCall startCallActivity");
		dialCall(calleeName, isDialing);
		BlockLog.logCall("CallManager startCall end ");
		return true;
	}

	@SuppressWarnings("deprecation")
	public void acquireWakeLock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_DIM_WAKE_LOCK, Logger.TAG);
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	/**
	 * The static lock is created only once, while it is null. The keyguard is disabled only when
	 * it currently restricts input, and that reading is saved for releaseKeyguard.
	 */
	public void unlockKeyguard() {

		BlockLog.logCall("CallManager unLockKeyguard begin");
		if (keyguardLock == null && keyguardManager != null) {
			keyguardLock = keyguardManager.newKeyguardLock("acmephone");
		}

		if (keyguardManager != null) {
			keyguardDisabled = keyguardManager.inKeyguardRestrictedInputMode();
		}

		if (keyguardDisabled) {
			if (keyguardLock != null) {
				keyguardLock.disableKeyguard();
			}
			keyguardDisabled = true;
		}
		BlockLog.logCall("CallManager unLockKeyguard end");
	}

	/**
	 * Dropping the static lock after re-enabling makes the next unlockKeyguard create a fresh one.
	 */
	public void releaseKeyguard() {
		BlockLog.logCall("CallManager releaseKeyguard begin");
		if (keyguardDisabled) {
			if (keyguardLock != null) {
				BlockLog.logCall("CallManager unLockKeyguard ock != null bgin");
				keyguardLock.reenableKeyguard();
				keyguardLock = null;
				BlockLog.logCall("CallManager unLockKeyguard ock != null end");
			}
			keyguardDisabled = false;
		}
		BlockLog.logCall("CallManager releaseKeyguard end");
	}

	public void releaseWakeLock() {
		BlockLog.logCall("CallManager releaseWakeLock begin");
		if (wakeLock != null && wakeLock.isHeld()) {
			BlockLog.logCall("CallManager releaseWakeLock release begin");
			wakeLock.release();
			wakeLock = null;
			BlockLog.logCall("CallManager releaseWakeLock release end");
		}
		BlockLog.logCall("CallManager releaseWakeLock end");

	}

	/**
	 * Reads the live state from the network service, not the cached networkType field.
	 */
	public int getNetworkType() {
		return ServiceLocator.getNetworkService().getState();
	}

	/**
	 * Unregisters from SIP before stopping the service. Nulling instance and callService makes
	 * later getInstance calls build a fresh manager, while old references see isServiceRunning and
	 * isCallActive as false.
	 */
	public void stopCallService() {

		Logger.info(TAG, "qrs CallActivity CallManager  stopCallService");
		if (isServiceRunning()) {
			BlockLog.logCall("CallManager stopCallService begin");
			this.callService.unRegister();
			this.callService.stop();
			BlockLog.logCall("CallManager stopCallService end");
		}
		
		unregisterListeners();
        
		// If the listener is still there after the first removal, it is removed again so the
		// network listener does not outlive the service.
		ServiceLocator.getNetworkService().unregister(this);
		if(ServiceLocator.getNetworkService().contains(this)) {
            ServiceLocator.getNetworkService().unregister(this);
		}
		
		callService = null;
		instance = null;
	}

	public void clearUiListener() {
		callUiListener = null;
	}

	/**
	 * Ring and vibrate both default to true when the user has never set them.
	 */
	public void applyRingSettings() {
        boolean ring = PreferenceStore.getBooleanWithDefault("call_ring_remind", true);
        boolean vibrate = PreferenceStore.getBooleanWithDefault("call_vibrate_remind", true);
        callService.setRingStyle(ring, vibrate);
	}

	/**
	 * inCall is set even when it then returns false for a stopped service. The answer itself runs
	 * on a new thread, so true means only that the thread was started.
	 */
	public boolean acceptCall() {
		inCall = true;
		if (!isServiceRunning()) {
			return false;
		}
		
		new Thread(new AcceptCallRunnable(this)).start();

		return true;
	}

	/**
	 * Setting both flags before stopping the call lets any hangUp that follows skip its 1.5 s
	 * waits.
	 */
	public boolean stopCurrentCall() {
		Logger.info("qrs", "qrs hungupLinphoneCall start");
		if (isServiceRunning()) {
			hungUp = true;
			readyToHangUp = true;
			Logger.info("qrs", "qrs mLinphoneCallService stopCurrCall");
			callService.stopCurrCall();
			return true;
		}
		return false;
	}

	public boolean hasFrontCamera() {
		return this.callService.hasFrontCamera();
	}

	public void switchCamera() {
		if (isServiceRunning()) {
			try {
				callService.switchCamera();
			} catch (CallServiceException e) {
				e.printStackTrace();
			}
		}
	}

	public void toggleMic() {
		if (isServiceRunning()) {
			try {
				callService.toggleMic();
			} catch (CallServiceException e) {
				e.printStackTrace();
			}
		}
	}

	public void toggleSpeaker() {
		if (isServiceRunning()) {
			try {
				callService.toggleSpeaker();
			} catch (CallServiceException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * On a service error this reports false, and so do isSpeaker and isVideoEnable below.
	 */
	public boolean isMute() {
		try {
			return callService.isMute();
		} catch (CallServiceException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean isSpeaker() {
		try {
			return callService.isSpeaker();
		} catch (CallServiceException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean isVideoEnable() {
		try {
			return callService.isVideoEnable();
		} catch (CallServiceException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean isHungUp() {
		return hungUp;
	}

	@Override
	public void onCallFlow(float rate) {
		if (callUiListener != null) {
			callUiListener.onContactAdded(rate+"");
		}
	}

	/**
	 * The duration timer starts at answer time, not when dialing; inCall is set before the UI is
	 * told it is connected.
	 */
	@Override
	public void onAnswer() {
		setCallTimer(true);
		inCall = true;
		if (callUiListener != null) {
			callUiListener.onConnected();
		}
	}

	/**
	 * The busy text reaches the UI before hangUp runs, because hangUp may block for up to 1.5 s
	 * per wait.
	 */
	@Override
	public void onBusyNow() {
		showStatus("user busy", false);
		
		statusText = "正忙,请稍后再拨";
		notifyStatus();
		BlockLog.logCall("CallManager onBusyNow hungup true");
		hangUp(true,CallHungupType.CALLHUNGUPTYPE_CALLEE_IS_BUSY);
	}

	/**
	 * If getContactID fails, contactId stays null and the final startCall returns false on the
	 * blank-name check.
	 */
	@Override
	public void onCallIn() {
		BlockLog.logCall("CallManager onCallIn begin");
		String contactId = null;
		try {
			contactId = callService.getContactID();
		} catch (CallServiceException e) {
			BlockLog.logCall("CallManager onCallIn CallServiceException:" + e.getMessage());
			e.printStackTrace();
		}
		// an incoming call ends the call that is still going on
		if (!hungUp) {
			BlockLog.logCall("CallManager onCallIn hungup false");
			hangUp(true, CallHungupType.CALLHUNGUPTYPE_CALLEE_NEW_CALLING);
		}
		if (MainActivity.isActive()) {
			BlockLog.logUi("BaseCallManager onCallIn refUnReadConut");
			MainActivity.getInstance().refreshUnreadCount();
		}
		// isDialing is false here, so dialCall treats the call as incoming and only an active
		// CallActivity blocks it.
		startCall(contactId, false);
	}

	@Override
	public void tryingNewOutgoingCallButAlreadyInCall() {

	}

	/**
	 * Only outgoing-setup, connected and call-end states change the text; every other state
	 * returns without notifying the UI.
	 */
	@Override
	public void onCallState(SynefenCall.State callState) {
		Logger.info("user State = " + callState);
        if (callState == SynefenCall.State.OutgoingEarlyMedia || callState == SynefenCall.State.OutgoingInit) {
			statusText = "正在连接";
		}else if (callState == SynefenCall.State.Connected || callState == SynefenCall.State.StreamsRunning) {
			statusText = "通话中";
		}else if (callState == SynefenCall.State.CallEnd) {
			statusText = "通话结束";
		} else {
			return;
		}
        notifyStatus();
	}

	/**
	 * Reports the callee as offline to the UI, then ends the call with the not-online hang-up
	 * type.
	 */
	@Override
	public void onErrorNumberOrOffLine() {
		showStatus("user onErrorNumberOrOffLine", false);
		long tId = Thread.currentThread().getId();
		String name = Thread.currentThread().getName();
		statusText = "暂时不在线";
		notifyStatus();
		Logger.info("user onErrorNumberOrOffLine threadID=" + tId + ";name=" + name);
		BlockLog.logCall("CallManager onErrorNumberOrOffLine hungup true");
		
		hangUp(true, CallHungupType.CALLHUNGUPTYPE_CALLEE_IS_NOT_ONLINE);
	}

	/**
	 * Same path as the busy case, with the cannot-connect hang-up type.
	 */
	@Override
	public void onErrorOccur() {
		showStatus("user onErrorOccur", false);
		
		statusText = "暂时无法呼叫";
		
		notifyStatus();
		Logger.info("user onErrorOccur");
		BlockLog.logCall("CallManager onErrorOccur hungup true");
		
		hangUp(true, CallHungupType.CALLHUNGUPTYPE_CALLEE_NOW_CANNOT_CONNECTED);
	}

	/**
	 * Each engine hang-up type maps to the CallHungupType of the same name; any type not listed
	 * falls through as UNKNOWN.
	 */
	@Override
	public void onHungUp(HungUpType hangUpType, String desc) {
		showStatus("user liUtilnphone onHungUp2", false);
		Logger.info("qrs", "qrs onHungup hangUpType=" + hangUpType);
		CallHungupType callHungupType = CallHungupType.CALLHUNGUPTYPE_UNKNOWN;
		switch (hangUpType) {
		case CALLER_INITIATE_HUNGUP_CONNECTING: {
			callHungupType = CallHungupType.CALLHUNGUPTYPE_CALLER_INITIATE_HUNGUP_CONNECTING;
			break;
		}

		case CALLER_INITIATE_HUNGUP_CONNECTED: {
			callHungupType = CallHungupType.CALLHUNGUPTYPE_CALLER_INITIATE_HUNGUP_CONNECTED;
			break;
		}

		case CALLER_PASSIVE_HUNGUP_CONNECTED: {
			callHungupType = CallHungupType.CALLHUNGUPTYPE_CALLER_PASSIVE_HUNGUP_CONNECTED;
			break;
		}

		case CALLER_INITIATE_HUNGUP_ONTHELINE: {
			callHungupType = CallHungupType.CALLHUNGUPTYPE_CALLER_INITIATE_HUNGUP_ONTHELINE;
			break;
		}

		case CALLER_PASSIVE_HUNGUP_ONTHELINE: {
			callHungupType = CallHungupType.CALLHUNGUPTYPE_CALLER_PASSIVE_HUNGUP_ONTHELINE;
			break;
		}
		case CALLEE_INITIATE_HUNGUP_CONNECTING: {
			// 被叫方主动挂断
			callHungupType = CallHungupType.CALLHUNGUPTYPE_CALLEE_INITIATE_HUNGUP_CONNECTING;
			break;
		}
		case CALLEE_INITIATE_HUNGUP_CONNECTED: {
			// 被叫方主动挂断
			callHungupType = CallHungupType.CALLHUNGUPTYPE_CALLEE_INITIATE_HUNGUP_CONNECTED;
			break;
		}
		case CALLEE_PASSIVE_HUNGUP_CONNECTED: {
			callHungupType = CallHungupType.CALLHUNGUPTYPE_CALLEE_PASSIVE_HUNGUP_CONNECTED;
			break;
		}
		case CALLEE_INITIATE_HUNGUP_ONTHELINE: {
			callHungupType = CallHungupType.CALLHUNGUPTYPE_CALLEE_INITIATE_HUNGUP_ONTHELINE;
			break;
		}
		case CALLEE_PASSIVE_HUNGUP_ONTHELINE: {
			callHungupType = CallHungupType.CALLHUNGUPTYPE_CALLEE_PASSIVE_HUNGUP_ONTHELINE;
			break;
		}
		case CALL_UNKNOWN_HUNGUP: {
			callHungupType = CallHungupType.CALLHUNGUPTYPE_UNKNOWN;
			break;
		}
		default: {
			Logger.info("qrs", "defaultungup hangUpType= default");
			break;
		}
		}

		BlockLog.logCall("CallManager onHungUp hungup true");
		hangUp(true, callHungupType);
	}

	@Override
	public void onRegisterState(boolean registerState) {
		Logger.error(TAG, "onRegisterState=" + registerState);
		showStatus("call sip register =" + registerState, true);

		if (registerState) {
			XmppLogWriter.getInstance().write("CallManager onRegisterState  updateOnlineStates true");
			FriendManager.getInstance().setOnlineCheckEnabled(true);
			
			applyRingSettings();
			applyNetworkStyle(this.networkType);
			
			long time = System.currentTimeMillis();
			SessionRecord sr = new SessionRecord();
			sr.setPayload(ConnectAction.connect);
			sr.setStatus(XmppEventType.onregister);
			sr.setTimestamp(time);
			LogFileWriter.getInstance().writeTestLog("CallManager onRegisterState=" + registerState + " time:" + time);
			ServiceLocator.getXmppManager().writeTask(sr);
			
			
			try {
				int deviceType = 0;
				if (UiManager.isTabletMode()) {
					deviceType = 1;
				} else {
					deviceType = 0;
				}
				this.callService.setDeviceType(deviceType);
			} catch (CallServiceException e) {
				Logger.info("tuv_CallServiceException", e.getMessage());
			}
		}
	}

	@Override
	public void onShowMsg(String extra) {
		if (callUiListener != null) {
			callUiListener.onContactUpdated(extra);
		}
	}

	@Override
	public void onSocketError(int errorType) {
		BlockLog.logCall("CallManager onSocketError");
		AnalyticsHelper.logEvent(null, "52", "");
        XmppLogWriter.getInstance().write("CallManager onSocketError updateOnlineStates ");
		FriendManager.getInstance().setOnlineCheckEnabled(false);
		
		long time = System.currentTimeMillis();
		SessionRecord sr = new SessionRecord();
		sr.setPayload(ConnectAction.disconnect);
		sr.setStatus(XmppEventType.onsocketerr);
		sr.setTimestamp(time);
		LogFileWriter.getInstance().writeTestLog("CallManager onSocketError time:" + time);
		ServiceLocator.getXmppManager().writeTask(sr);
		
		if (errorType == 1) {
			reRegisterSip();
			BlockLog.logCall("CallManager onSocketError reRegisterSipCall");
		}

	}
	
	@Override
	public void onSocketProgress(int progress) {
		BlockLog.logCall("CallManager onSocetProgress");
	}

	@Override
	public void onUnRegisterState(boolean unRegisterState) {
		Logger.error(TAG, "onUnRegisterState=" + unRegisterState);
	}

	/**
	 * The flag is kept for isVideoActive, and the callback listener is reset before the UI learns
	 * whether video is supported.
	 */
	@Override
	public void onSupportVideo(boolean isSupportVideo) {
		this.supportsVideo = isSupportVideo;
		if (callbackListener != null) {
			callbackListener.reset();
		}
		if (callUiListener != null) {
            callUiListener.onConnectionChanged(isSupportVideo);
        }
	}

	/**
	 * True only when the service reports video enabled and the peer support flag is set; service
	 * errors give false.
	 */
	public boolean isVideoActive() {
		try {
			return callService.isVideoEnable() && supportsVideo;
		} catch (CallServiceException e) {
			return false;
		}
	}

	/**
	 * A failed keep-alive rebuilds the service: it stops the old one, clears its listeners,
	 * creates and listens to a new one, starts it and registers SIP again. If the start fails,
	 * registration is skipped.
	 */
	public void keepAlive() {
		if (callService != null) {
			try {
				callService.sendKeepAlive();
			} catch (CallServiceException e) {
				BlockLog.logReceiver("CallManager callKeepAlive CallServiceException");
				callService.stop();
				clearListeners();
				callService = SynefenFactory.instance().createICallService();
				registerListeners();
				try {
					callService.start(AppState.getInstance().getContext());
					reRegisterSip();
				} catch (SynefenCoreException e2) {
					BlockLog.logCall("CallManager callKeepAlive mLinphoneCallService.start SynefenCoreException");
				}
				BlockLog.logCall("CallManager callKeepAlive CallServiceException end");
			}
		}

	}

	public long getCallStartTime() {
		return callStartTime;
	}
	
	public void resetCallStartTime() {
		callStartTime = 0;
	}

	/**
	 * Reports inCall only while a service object exists.
	 */
	public boolean isCallActive() {
		if (callService == null) {
			return false;
		} else {
			return inCall;
		}
	}

}

/*
 * Singleton front for the CallManager engine that registers itself as the engine's call state
 * listener, passes UI and media requests through to it, and records how calls end.
 * startCallWithNetCheck checks the network before outgoing calls, and startCall asks the engine to
 * start. The setState callback stores the peer and direction and opens the call UI. onCallEvent
 * reads the duration and hands the hang-up type to CallHungUpRunnable, which reads and writes
 * accountId, isOutgoing and callDuration here and uses the package helpers to build the message
 * and save the results.
 */
package com.synefen.modules.call.callmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;

import com.synefen.AppState;
import com.synefen.FeimayiService;
import com.synefen.R;
import com.synefen.UserInfo;
import com.synefen.util.StringUtils;
import com.synefen.util.TimeUtils;
import com.synefen.a.support.Logger;
import com.synefen.json.JsonUtil;
import com.synefen.modules.ToggleModule;
import com.synefen.modules.call.hangup.CallHungupType;
import com.synefen.modules.call.ui.CallActivity;
import com.synefen.modules.main.ui.PadMainActivity;
import com.synefen.services.ServiceLocator;
import com.synefen.services.call.model.ActionType;
import com.synefen.services.call.model.CallRecord;
import com.synefen.services.call.model.Direction;
import com.synefen.services.model.UserRecord;
import com.synefen.services.net.model.ChatSession;
import com.synefen.services.notification.model.NotificationData;
import com.synefen.services.sms.impl.SmsServiceImpl;
import com.synefen.services.system.impl.NetworkServiceImpl;
import com.synefen.services.system.impl.NetworkType;
import com.synefen.services.system.version.MessageType;
import com.synefen.services.system.version.VersionInfo;
import com.synefen.services.xmpp.callback.CallStateListener;
import com.synefen.services.xmpp.callback.ConnectionCallbacks;

public class CallManager2 extends ToggleModule implements CallStateListener {
	/**
	 * Peer of the current call, set by setState; onCallEvent ignores hang-ups while it is blank.
	 */
	String accountId = null;
	/**
	 * True when this side placed the call; it sets the record direction and the order of the
	 * account fields in saveCallLog.
	 */
	boolean isOutgoing = false;
	/**
	 * Value read from engine.getCallStartTime() in onCallEvent and formatted into the duration
	 * message.
	 */
	long callDuration = 0L;
	private boolean supportVideoReported = false;
	private static CallManager2 instance = null;
	/**
	 * Call origin sent to the UI as fromtype. It is set only when startCallWithNetCheck starts a
	 * call without the dialog, and it falls back to normal when setState has no context.
	 */
	private int fromType = CallMode.normal.getValue();
	CallManager engine = null;

	/**
	 * Returns at once for outgoing calls or a non-zero duration. Otherwise it posts the
	 * missed-call notification with the logo icon, the CALL type and the peer's getEmail() value
	 * in versionName.
	 */
	void showUnansweredNotification(UserRecord userRecord) {
		if ((this.isOutgoing) || (this.callDuration != 0L))
			return;
		VersionInfo notification = new VersionInfo();
		notification.setVersionCode(R.drawable.logo);
		notification.setMinVersionCode(MessageType.CALL.getCode());
		notification.setVersionName(userRecord.getEmail());
		notification.setId(VersionInfo.getMissedCallNotifyId());
		ServiceLocator.getNotificationService().showNotification(notification);
	}

	/**
	 * Adds one call entry to the message table, or nothing when no user is loaded. The caller
	 * always goes in account and userId and the callee in nickname and avatar: outgoing gives own
	 * system id then peer phone, incoming the reverse. The same pair is used to look up the
	 * previous entry.
	 */
	void saveCallLog(UserRecord userRecord, long time, String displayName) {
		if (AppState.getInstance().loadUser() == null)
			return;
		UserInfo selfInfo = AppState.getInstance().loadUser();
		String accountId1 = "";
		String accountId2 = "";
		com.synefen.services.net.model.UserInfo log = new com.synefen.services.net.model.UserInfo();
		if (this.isOutgoing) {
			accountId1 = selfInfo.getSystemId();
			accountId2 = userRecord.getPhone();
			log.setAccount(accountId1);
			log.setUserId(selfInfo.getUserId());
			log.setNickname(accountId2);
			log.setAvatar(userRecord.getAccount());
		} else {
			accountId1 = userRecord.getPhone();
			accountId2 = selfInfo.getSystemId();
			log.setAccount(accountId1);
			log.setUserId(userRecord.getAccount());
			log.setNickname(accountId2);
			log.setAvatar(selfInfo.getUserId());
		}
		com.synefen.services.net.model.UserInfo updateInfo = ServiceLocator
				.getDatabase().getMessage(accountId1, accountId2);
		// State is 0 only when an earlier entry exists for this caller and callee and
		// isGapAtLeastFiveMinutes(time, its time) is false. With no earlier entry, or when it
		// returns true, state is 1.
		boolean isDialStateTemp = !(updateInfo == null)
				&& !TimeUtils.isGapAtLeastFiveMinutes(time,
						updateInfo.getTime());
		log.setState(isDialStateTemp ? 0 : 1);
		// Age holds the direction (1 outgoing, 0 incoming), and headUrl holds the hang-up message.
		log.setAge(this.isOutgoing ? 1 : 0);
		log.setGender(0);
		log.setLevel(MessageType.CALL.getCode());
		log.setHeadUrl(displayName);
		log.setTime(time);
		ServiceLocator.getDatabase().insertMessage(log);
	}

	/**
	 * Saves a CallRecord with the direction flag, the peer's email as name, the hang-up message as
	 * display name and ActionType.CALL's code in the duration field.
	 */
	void saveCallRecordWithType(UserRecord userRecord, long time,
			String displayName, CallHungupType callhangUpType) {
		CallRecord record = new CallRecord();
		record.setFlags(this.isOutgoing ? Direction.SENDER.getValue()
				: Direction.RECEIVER.getValue());
		record.setName(userRecord.getEmail());
		record.setDisplayName(displayName);
		record.setNumber(userRecord.getAccount());
		record.setTime(time);
		record.setDuration(ActionType.CALL.getCode());
		record.setHangupType(callhangUpType);
		ServiceLocator.getDatabase().updateRecord(record, true);
	}

	/**
	 * Maps a hang-up type to fixed display text. A null result makes CallHungUpRunnable skip all
	 * saving and leave isOutgoing set.
	 */
	String getHungUpMessage(CallHungupType callhangUpType) {
		String message = null;
		switch (callhangUpType) {
		// These six types show a duration text, so callDuration must already hold the value set by
		// onCallEvent.
		case CALLHUNGUPTYPE_CALLER_INITIATE_HUNGUP_CONNECTING:
		case CALLHUNGUPTYPE_CALLER_INITIATE_HUNGUP_CONNECTED:
		case CALLHUNGUPTYPE_CALLER_INITIATE_HUNGUP_ONTHELINE:
		case CALLHUNGUPTYPE_CALLER_PASSIVE_HUNGUP_ONTHELINE:
		case CALLHUNGUPTYPE_CALLEE_INITIATE_HUNGUP_ONTHELINE:
		case CALLHUNGUPTYPE_CALLEE_PASSIVE_HUNGUP_ONTHELINE:
			Logger.info("jdo", "jdo onHungup mCallDuration= " + this.callDuration);
			message = "\u901a\u8bdd\u65f6\u957f "
					+ TimeUtils.formatMinutesSeconds(Long
							.valueOf(this.callDuration));
			break;
		// Gives the same text as CALLEE_IS_BUSY.
		case CALLHUNGUPTYPE_CALLER_PASSIVE_HUNGUP_CONNECTED:
			message = "\u5bf9\u65b9\u6b63\u5fd9,\u8bf7\u7a0d\u540e\u518d\u62e8";
			break;
		case CALLHUNGUPTYPE_CALLEE_INITIATE_HUNGUP_CONNECTED:
			message = "\u62d2\u63a5\u6765\u7535";
			break;
		case CALLHUNGUPTYPE_CALLEE_PASSIVE_HUNGUP_CONNECTED:
			message = "\u672a\u63a5\u6765\u7535";
			break;
		case CALLHUNGUPTYPE_CALLEE_IS_BUSY:
			message = "\u5bf9\u65b9\u6b63\u5fd9,\u8bf7\u7a0d\u540e\u518d\u62e8";
			break;
		case CALLHUNGUPTYPE_CALLEE_IS_NOT_ONLINE:
			message = "\u5bf9\u65b9\u6682\u65f6\u4e0d\u5728\u7ebf";
			break;
		case CALLHUNGUPTYPE_CALLEE_NOW_CANNOT_CONNECTED:
			Logger.info("jdo",
					"jdo onHungup CallhangUpType= CALLHUNGUPTYPE_CALLEE_NOW_CANNOT_CONNECTED");
			// Incoming calls get no text here, so nothing is saved for them.
			if (this.isOutgoing) {
				message = "\u6682\u65f6\u65e0\u6cd5\u547c\u53eb\u597d\u53cb";
			}
			break;
		default:
			break;
		}
		return message;
	}

	/**
	 * Does nothing when no user is loaded. Sends a CALLMISSED message through the SMS service,
	 * with the NotificationData in the session remark as JsonUtil.serializeMessage's fields.
	 */
	void saveMissedCall(String accountId) {
		if (AppState.getInstance().loadUser() == null)
			return;
		ChatSession session = new ChatSession();
		// Session name is the own system id, and title is the peer id passed in, which
		// CallHungUpRunnable supplies as the friend's phone.
		session.setName(AppState.getInstance().loadUser().getSystemId());
		session.setTitle(accountId);
		NotificationData data = new NotificationData();
		data.setTitle(AppState.getInstance().loadUser().getAccountId());
		String nickname = AppState.getInstance().loadUser().getNickName();
		if (StringUtils.isBlank(nickname))
			nickname = AppState.getInstance().loadUser().getAccountId();
		data.setAccount(nickname);
		data.setType(MessageType.CALLMISSED.getCode());
		data.setPhoneNum("\u672a\u63a5\u6765\u7535");
		data.setTimestamp(System.currentTimeMillis());
		session.setRemark(JsonUtil.serializeMessage(data));
		SmsServiceImpl.getInstance().sendMessage(session,
				MessageType.CALLMISSED.getCode());
	}

	/**
	 * Takes the engine singleton and registers this instance as its callback listener.
	 */
	private CallManager2() {
		this.engine = CallManager.getInstance();
		this.engine.setCallbackListener(this);
	}

	/**
	 * Lazy singleton; synchronized so concurrent first calls build and register only one instance.
	 */
	public static synchronized CallManager2 getInstance() {
		if (instance == null)
			instance = new CallManager2();
		return instance;
	}

	public void setVideoSize(int width, int height) {
		this.engine.setVideoRect(width, height);
	}

	public void clearNotification(Context context) {
		ServiceLocator.getNotificationService().cancelNotification(
				VersionInfo.getCallingNotifyId(), context);
	}

	/**
	 * Outgoing calls return silently when offline. On mobile data they show a warning dialog whose
	 * positive button starts the call through ConfirmDialogListener, without storing fromType.
	 * Incoming calls, and other network states, store fromType and start at once.
	 */
	public void startCallWithNetCheck(Context context, String accountId,
			boolean isOutgoing, int fromType) {
		Logger.info("jdo", "jdo checkNetStateBeforeCall begin");
		if (isOutgoing) {
			int currentNetState = NetworkServiceImpl.getInstance().getState();
			if (currentNetState == NetworkType.OFFLINE.getValue())
				return;
			if (currentNetState == NetworkType.MOBILE.getValue()) {
				new AlertDialog.Builder(context)
						.setMessage(
								"\u5f53\u524d\u7f51\u7edc\u73af\u5883\u53ef\u80fd\u4f1a\u5f71\u54cd\u901a\u8bdd\u8d28\u91cf,\u5efa\u8bae\u5728WiFi\u4e0b\u4f7f\u7528\u3002")
						.setPositiveButton(
								"\u7ee7\u7eed\u62e8\u6253",
								new ConfirmDialogListener(this,
										accountId, isOutgoing))
						.setNegativeButton("\u53d6\u6d88",
								new CancelDialogListener(this)).create()
						.show();
				return;
			}
		}
		this.fromType = fromType;
		startCall(accountId, isOutgoing);
		Logger.info("jdo", "jdo checkNetStateBeforeCall end");
	}

	public void setVideoView(SurfaceView localView, Object corverCamera) {
		this.engine.bindVideoViews(localView, corverCamera);
	}

	/**
	 * Ignored until setState has stored a peer. The duration is read on this thread before the
	 * runnable resets it and the engine start time.
	 */
	@Override
	public void onCallEvent(CallHungupType hungUpType) {
		if (!StringUtils.isBlank(this.accountId)) {
			this.callDuration = this.engine.getCallStartTime();
			new Thread(new CallHungUpRunnable(this, hungUpType)).start();
		}
	}

	public void setConnectionCallbacks(ConnectionCallbacks callbacks) {
		this.engine.setUiListener(callbacks);
	}

	public void placeCall(String accountId) {
		this.engine.placeCall(accountId);
	}

	/**
	 * Posts the ongoing-call notification with the call icon and the bundle under the calling id,
	 * the same id that clearNotification cancels.
	 */
	public void showCallingNotification(String accountId, Bundle bundle) {
		VersionInfo notification = new VersionInfo();
		notification.setMinVersionCode(MessageType.CALLING.getCode());
		notification.setVersionName(accountId);
		notification.setVersionCode(R.drawable.call);
		notification.setId(VersionInfo.getCallingNotifyId());
		ServiceLocator.getNotificationService().showOngoingCallNotification(notification,
				bundle);
	}

	public void setupCall(String accountId, String tag, Context context) {
		this.engine.startCallService(accountId, tag, context);
	}

	public void setHungUp(boolean isHangUp) {
		this.engine.setHungUp(isHangUp);
	}

	/**
	 * Returns false without asking the engine when a call is already active; otherwise returns the
	 * engine's result.
	 */
	public boolean startCall(final String accountId, final boolean isOutgoing) {
		Logger.info("jdo", "jdo CallManager startCall mManager.isInCall()="
				+ this.engine.isCallActive());
		return (!this.engine.isCallActive())
				&& this.engine.startCall(accountId, isOutgoing);
	}

	public void init(Context context) {
		this.engine.initKeyguard(context);
		this.engine.acquireWakeLock(context);
	}

	/**
	 * Records the peer and direction, then opens the call UI with a bundle of layout, tag,
	 * fromType, direction and account. The context comes from AppState, or else from the service
	 * instance; with neither, nothing is stored.
	 */
	@Override
	public synchronized void setState(String accountId,
			boolean isOutgoing) {
		Context context;
		if (AppState.getInstance().getContext() != null)
			context = AppState.getInstance().getContext();
		else
			context = FeimayiService.getInstance();
		if (context != null) {
			this.accountId = accountId;
			this.isOutgoing = isOutgoing;
			Bundle bundle = new Bundle();
			bundle.putInt("resId", R.layout.activity_call_video_new);
			bundle.putString("tag", CallActivity.class.getSimpleName());
			bundle.putInt("fromtype", this.fromType);
			bundle.putBoolean("callType", isOutgoing);
			bundle.putString("accountID", accountId);
			// When the pad main activity exists but is not resumed, it is brought to the front
			// first, and the fragment is shown a second later by DelayedOpenUiRunnable. Otherwise
			// the fragment is shown at once unless CallActivity is already active.
			if ((PadMainActivity.hasInstance())
					&& (!PadMainActivity.getInstance().isResumed())) {
				Intent intent = new Intent();
				intent.setClass(context, PadMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				new Thread(new DelayedOpenUiRunnable(this, bundle)).start();
			} else if (!CallActivity.isActive())
				CallActivity.getInstance().showFragment(bundle);
		} else {
			this.fromType = CallMode.normal.getValue();
		}
	}

	public void setSupportVideoReported(boolean supportVideoReported) {
		this.supportVideoReported = supportVideoReported;
	}

	public boolean stopCurrentCall() {
		return this.engine.stopCurrentCall();
	}

	public void clearUiListener() {
		this.engine.clearUiListener();
	}

	public void unlockKeyguard() {
		this.engine.unlockKeyguard();
	}

	public boolean isVideoActive() {
		return this.engine.isVideoActive();
	}

	public void releaseKeyguard() {
		this.engine.releaseKeyguard();
	}

	public void releaseWakeLock() {
		this.engine.releaseWakeLock();
	}

	public int getNetworkType() {
		return this.engine.getNetworkType();
	}

	public boolean isVideoEnabled() {
		return this.engine.isVideoEnable();
	}

	public boolean hasFrontCamera() {
		return this.engine.hasFrontCamera();
	}

	public boolean isSpeakerOn() {
		return this.engine.isSpeaker();
	}

	public boolean isMicMuted() {
		return this.engine.isMute();
	}

	public void toggleSpeaker() {
		this.engine.toggleSpeaker();
	}

	public void toggleMic() {
		this.engine.toggleMic();
	}

	public void switchCamera() {
		this.engine.switchCamera();
	}

	public boolean acceptCall() {
		return this.engine.acceptCall();
	}

	/**
	 * After stopping, takes the engine singleton again and re-registers, so later calls go to
	 * whatever instance getInstance now returns.
	 */
	public void stopCallService() {
		this.engine.stopCallService();
		this.engine = CallManager.getInstance();
		this.engine.setCallbackListener(this);
	}

	public void applyRingSettings() {
		this.engine.applyRingSettings();
	}

	public void keepAlive() {
		this.engine.keepAlive();
	}

	public boolean isHungUp() {
		return this.engine.isHungUp();
	}

	public boolean isInCall() {
		return this.engine.isCallActive();
	}

	/**
	 * Marks that the engine reported whether the call supports video. Only
	 * setSupportVideoReported(false) clears the flag again.
	 */
	@Override
	public void reset() {
		this.supportVideoReported = true;
	}

	public boolean isSupportVideoReported() {
		return this.supportVideoReported;
	}
}

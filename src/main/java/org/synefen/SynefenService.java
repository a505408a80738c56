/*
 * Android service that receives call, registration and status callbacks from SynefenManager as its
 * LinphoneServiceListener and passes them to listener lists held by a static ICallService.
 * onCreate starts a handler thread, builds the ICallService, loads preferences and config, starts
 * the manager with this service as listener, and only then publishes the static instance.
 * onDestroy takes these down again. Call-state events run one at a time on the handler thread and
 * store the last call state, which a later CallEnd reads to pick a hang-up type. Registration and
 * display-status events go out on new threads, and counters of failures in a row toggle network
 * reachability on the third failure.
 */
package org.synefen;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.synefen.phone.HungUpType;
import com.synefen.phone.ICallListener;
import com.synefen.phone.ICallService;
import com.synefen.phone.IGlobalPhoneListener;
import com.synefen.phone.ISipListener;
import com.synefen.phone.SynefenFactory;
import com.synefen.phoneimpl.ICallServiceImpl;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.synefen.SynefenManager.LinphoneServiceListener;
import org.synefen.core.CallDirection;
import org.synefen.core.Log;
import org.synefen.core.SynefenCall;
import org.synefen.core.SynefenCall.State;
import org.synefen.core.SynefenCore.GlobalState;
import org.synefen.core.SynefenCore.RegistrationState;

public final class SynefenService extends Service implements
		LinphoneServiceListener {
	/**
	 * Assigned in onCreate and never cleared. The two list getters below dereference it, so
	 * calling them before onCreate throws NullPointerException.
	 */
	static ICallService iCallService = null;
	/**
	 * Raw list whose elements the callers cast to ISipListener. Only "socket#" status messages use
	 * it.
	 */
	static final List getSipListenerLst() {
		return (List) iCallService.getISipListener();
	}

	/**
	 * Raw list whose elements the callers cast to ICallListener. Call-state, busy and non-socket
	 * status events are sent to it.
	 */
	static final List guiListener() {
		return (List) iCallService.getICallListener();
	}

	/**
	 * Set as the last step of onCreate and cleared in onDestroy, so isReady() is false while the
	 * manager is still starting.
	 */
	private static SynefenService instance = null;

	/**
	 * Handler on mThread's looper. Work posted here runs in posting order on one thread.
	 */
	private Handler mHandler = null;
	private HandlerThread mThread = null;
	/**
	 * Counts registration failures in a row. It is reset by a success, by reaching the threshold,
	 * and by any socket failure.
	 */
	int mRegfailCount = 0;
	/**
	 * Counts socket failures in a row reported through "socket#" status messages.
	 */
	int mSocketfailCount = 0;
	/**  * Must be call after the service is started  * 
	 * @return Current active service  
	 */
	public static SynefenService instance() {
		if (isReady()) {
			return instance;
		}

		throw new RuntimeException("LinphoneService not instantiated yet");
	}

	/**  * @return Returns true if the service is ready to work  */
	public static boolean isReady() {
		return instance != null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// No binder is offered. Other code reaches the service through the static instance()
		// accessor.
		return null;
	}
	
	@Override
	public void onCallStateChanged(final SynefenCall call,
			final State state, final String message) {
		// Posting to the single handler thread keeps setLastCallState at the end of one event
		// ahead of the next event's getLastCallState reads.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (guiListener() != null) {
					List lst = guiListener();
					// A list that is empty or has more than one listener is only logged.
					// Processing goes on with whatever the list holds.
					if(lst.size()==0||lst.size()>1){
						Log.writeCallJavaLog("ICallListener size="+lst.size());
					}
					// Returning here also skips setLastCallState, so the stored last state stays
					// as it was.
					if (SynefenManager.getLcIfManagerNotDestroyedOrNull() == null) {
						Log.writeCallJavaLog("lc have destroyed.");
						return;
					}
					// OutgoingInit has no callback of its own. Like every other state, it still
					// reaches onCallState below.
					if (state == State.OutgoingInit) {
					} else if (state == State.IncomingReceived) {
						for (Iterator iterator = lst.iterator(); iterator
								.hasNext();) {
							ICallListener gui = (ICallListener) iterator.next();
							gui.onCallIn();
						}
					} else if (state == State.Connected) {
						for (Iterator iterator = lst.iterator(); iterator
								.hasNext();) {
							ICallListener gui = (ICallListener) iterator.next();
							gui.onAnswer();
						}
					} else if (state == State.Error) {
						for (Iterator iterator = lst.iterator(); iterator
								.hasNext();) {
							ICallListener gui = (ICallListener) iterator.next();
							// The error message prefix picks the callback: "#busy" gives
							// onBusyNow, "#notexist" gives onErrorNumberOrOffLine, and anything
							// else gives onErrorOccur.
							if (message.startsWith("#busy")) {
								Log.writeCallJavaLog("用户忙");
								gui.onBusyNow();
							} else if (message.startsWith("#notexist")) {
								Log.writeCallJavaLog("不在线或不存在");
								gui.onErrorNumberOrOffLine();
							} else {
								Log.writeCallJavaLog("onErrorOccur，其他错误");
								gui.onErrorOccur();
							}
						}
					} else if (state == State.CallEnd) {
						for (Iterator iterator = lst.iterator(); iterator
								.hasNext();) {
							ICallListener gui = (ICallListener) iterator.next();
							// The hang-up type depends on three things: the call direction, the
							// state stored by the previous event, and the exact message text.
							// Example: an outgoing call last in StreamsRunning that ends with
							// "Call ended" gives CALLER_PASSIVE_HUNGUP_ONTHELINE, and with "Call
							// terminated" it gives CALLER_INITIATE_HUNGUP_ONTHELINE.
							if (call.getDirection().equals(CallDirection.Outgoing)) {
								// While the call was still in OutgoingProgress, only "Call
								// terminated" maps to a specific type. Any other text is reported
								// as unknown.
								if (SynefenManager.getInstance()
										.getLastCallState() == State.OutgoingProgress) {
									if (message.equals("Call terminated")) {
										gui.onHungUp(
												HungUpType.CALLER_INITIATE_HUNGUP_CONNECTING,
												call.getRemoteAddress().getUserName());
									} else {
										gui.onHungUp(HungUpType.CALL_UNKNOWN_HUNGUP,
												call.getRemoteAddress().getUserName());
									}
								} else if (SynefenManager.getInstance()
										.getLastCallState() == State.OutgoingEarlyMedia) {
									// In OutgoingEarlyMedia, "#declined" is also recognised and
									// maps to the passive connected type.
									if (message.equals("Call terminated")) {
										gui.onHungUp(
												HungUpType.CALLER_INITIATE_HUNGUP_CONNECTED,
												call.getRemoteAddress().getUserName());
									} else if (message.equals("#declined")) {
										gui.onHungUp(
												HungUpType.CALLER_PASSIVE_HUNGUP_CONNECTED,
												call.getRemoteAddress().getUserName());
									} else {
										gui.onHungUp(HungUpType.CALL_UNKNOWN_HUNGUP,
												call.getRemoteAddress().getUserName());
										Log.i(("xyz error HungUpType LinphoneCall.State.OutgoingEarlyMedia message:" + message));
									}
								} else if (SynefenManager.getInstance()
										.getLastCallState() == State.StreamsRunning) {
									if (message.equals("Call terminated")) {
										gui.onHungUp(
												HungUpType.CALLER_INITIATE_HUNGUP_ONTHELINE,
												call.getRemoteAddress().getUserName());
									} else if (message.equals("Call ended")) {
										gui.onHungUp(
												HungUpType.CALLER_PASSIVE_HUNGUP_ONTHELINE,
												call.getRemoteAddress().getUserName());
									} else {
										gui.onHungUp(HungUpType.CALL_UNKNOWN_HUNGUP,
												call.getRemoteAddress().getUserName());
										Log.i(("xyz error HungUpType LinphoneCall.State.StreamsRunning"));
									}
								} else {
									// Any other previous state of an outgoing call is reported as
									// unknown. The log shows the current state, which is always
									// CallEnd here.
									gui.onHungUp(HungUpType.CALL_UNKNOWN_HUNGUP,
											call.getRemoteAddress().getUserName());
									Log.i(("xyz no process type" + state
											.toString()));
								}
							} else if (call.getDirection().equals(CallDirection.Incoming)) {
								// The call ended while it was still IncomingReceived, before
								// Connected was recorded, so the CONNECTED variants are used.
								if (SynefenManager.getInstance()
										.getLastCallState() == State.IncomingReceived) {
									if (message.equals("Call terminated")) {
										gui.onHungUp(
												HungUpType.CALLEE_INITIATE_HUNGUP_CONNECTED,
												call.getRemoteAddress().getUserName());
									} else if (message.equals("Call ended")) {
										gui.onHungUp(
												HungUpType.CALLEE_PASSIVE_HUNGUP_CONNECTED,
												call.getRemoteAddress().getUserName());
									} else {
										gui.onHungUp(HungUpType.CALL_UNKNOWN_HUNGUP,
												call.getRemoteAddress().getUserName());
										Log.i(("xyz error HungUpType IncomingReceived"));
									}
								} else if (SynefenManager.getInstance()
										.getLastCallState() == State.StreamsRunning
										|| SynefenManager.getInstance()
												.getLastCallState() == State.Connected) {
									if (message.equals("Call terminated")) {
										gui.onHungUp(
												HungUpType.CALLEE_INITIATE_HUNGUP_ONTHELINE,
												call.getRemoteAddress().getUserName());
									} else if (message.equals("Call ended")) {
										gui.onHungUp(
												HungUpType.CALLEE_PASSIVE_HUNGUP_ONTHELINE,
												call.getRemoteAddress().getUserName());
									} else {
										gui.onHungUp(HungUpType.CALL_UNKNOWN_HUNGUP,
												call.getRemoteAddress().getUserName());
										Log.i(("xyz error HungUpType  LinphoneCall.State.StreamsRunning"));
									}
								} else {
									gui.onHungUp(HungUpType.CALL_UNKNOWN_HUNGUP,
											call.getRemoteAddress().getUserName());
									Log.i(("xyz error state: " + state.toString()
											+ "CurrentCallState():" + SynefenManager
											.getInstance().getLastCallState()));
								}
							} else {
								// A direction that is neither Outgoing nor Incoming still notifies
								// listeners, with the unknown type.
								gui.onHungUp(HungUpType.CALL_UNKNOWN_HUNGUP,
										call.getRemoteAddress().getUserName());
								Log.i(("xyz call.getDriection error"));
							}
						}
					}
				// Every state reaches onCallState on each listener, and this happens after any
				// specific callback above.
				for(Iterator iterator=lst.iterator();iterator.hasNext();){
					ICallListener gui = (ICallListener) iterator.next();
					gui.onCallState(state);
				}
			}
				// This line sits outside the listener check, so the state is stored even when
				// guiListener() returns null. It is skipped only by the early return above.
				SynefenManager.getInstance().setLastCallState(state);
			}
		});
	}

	/**
	 * Synchronized on this service, the same lock onDisplayStatus takes, so the two failure
	 * counters are not updated at the same time.
	 */
	@Override
	public synchronized void onRegistrationStateChanged(final RegistrationState state, String message) {

		if (state == RegistrationState.RegistrationOk
				|| state == RegistrationState.RegistrationFailed) {
			boolean onRegister = true;
			if (state == RegistrationState.RegistrationOk) {
			} else {
				onRegister = false;
			}
			Log.writeCallJavaLog("");
			Log.writeCallJavaLog("onRegister=" + onRegister);
			// The outcome is stored through ICallServiceImpl before any listener is notified.
			ICallServiceImpl.setRegState(onRegister);
			final boolean isRegisterFinal = onRegister;
			if(onRegister ==true){
				mRegfailCount = 0;
			}else{
				// Example: the first and second failures in a row are reported to listeners as
				// false. The third resets the count to 0, starts the reachability toggle, and
				// returns without reporting that failure.
				mRegfailCount += 1;
				if (mRegfailCount > 2) {
					mRegfailCount = 0;
					Log.writeCallJavaLog("mRegfailCount>2 resetExosip...");
					// The toggle runs on its own thread. After netStateReachable, it sets
					// reachability to false and then back to true.
					new Thread(new Runnable() {
						@Override
						public void run() {
								SynefenManager.getInstance().netStateReachable();
								SynefenManager.getLc().setNetworkReachable(
										false);
								SynefenManager.getLc().setNetworkReachable(
										true);
						}
					}).start();
					return;
				}
			}
			// Each event gets a new thread, so notifications for events close together may reach
			// listeners out of order.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (iCallService != null) {
						List lst = iCallService.getGlobalPhoneListener();
						for (Iterator iterator = lst.iterator(); iterator
								.hasNext();) {
							IGlobalPhoneListener gui = (IGlobalPhoneListener) iterator
									.next();
							gui.onRegisterState(isRegisterFinal);
						}
					}
				}
			}).start();
		} else if (state == RegistrationState.RegistrationCleared
                || state == RegistrationState.RegistrationFailed) {
			boolean onUnRegister = true;
			if (state == RegistrationState.RegistrationCleared) {
			} else {
				onUnRegister = false;
			}
			Log.writeCallJavaLog("");
			Log.writeCallJavaLog("onUnRegister=" + onUnRegister);
			final boolean isUnRegister = onUnRegister;
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (iCallService != null) {
						List lst = iCallService.getGlobalPhoneListener();
						for (Iterator iterator = lst.iterator(); iterator
								.hasNext();) {
							IGlobalPhoneListener gui = (IGlobalPhoneListener) iterator
									.next();
							gui.onUnRegisterState(isUnRegister);
						}
					}
				}
			}).start();
		}
	}

	@Override
	public void onGlobalStateChanged(GlobalState state, String message) {
		if (state == GlobalState.GlobalOn) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}

	@Override
	public void onAlreadyInVideoCall() {

	}

	/**
	 * Forwarded directly on the caller's thread, unlike call-state events, which are posted to
	 * mHandler.
	 */
	@Override
	public void tryingNewOutgoingCallButAlreadyInCall() {
		if (guiListener() != null) {
			List lst = guiListener();
			for (Iterator iterator = lst.iterator(); iterator
					.hasNext();) {
				ICallListener gui = (ICallListener) iterator
						.next();
				gui.tryingNewOutgoingCallButAlreadyInCall();
			}
		}
	}

	@Override
	public void tryingNewOutgoingCallButCannotGetCallParameters() {
	}

	@Override
	public void tryingNewOutgoingCallButWrongDestinationAddress() {
	}

	@Override
	public void onCallEncryptionChanged(SynefenCall call, boolean encrypted,
			String authenticationToken) {
	}
	
	@Override
	public void onDisplayStatus(final String message) {
		// "socket#" messages go to the SIP listeners and all other messages go to the call
		// listeners. Both cases run on a new thread.
		if(message.startsWith("socket#")){
			Log.writeCallJavaLog("onDisplayStatus "+message);
			new Thread(new Runnable(){
				public void run() {
					List lst = getSipListenerLst();
					boolean l = lst != null&&lst.size() >0;
					// With no SIP listeners the thread returns before any counting, so failures
					// reported while no listener exists are not counted.
					if(l){
						Log.writeCallJavaLog("ISipListener size="+lst.size());
					}else{
						return;
					}
					boolean reset = false;
					if(message.contains("fail")){
						synchronized (SynefenService.this) {
							// A socket failure also clears the registration failure count.
							mRegfailCount = 0;
							mSocketfailCount += 1;
							// On the third socket failure in a row each listener gets error 0 and
							// reachability is toggled. A "right" message resets this count.
							if(mSocketfailCount > 2){
								mSocketfailCount = 0;
								reset = true;
							}
						}
						// reset is decided once, before the loop, so every listener gets the same
						// error code for a given message.
						if(reset){
							Log.writeCallJavaLog("mSocketfailCount>2 resetExosip...");
						}
					}
					for (Iterator iterator = lst.iterator(); iterator
							.hasNext();) {
						ISipListener gui = (ISipListener) iterator
								.next();
						if(message.contains("fail")){
							if(reset){
								gui.onSocketError(0);
							}else{
								Log.writeCallJavaLog(message);
								// When there is no reset, a fail message containing "10" gives
								// error 0 and any other fail message gives error 1.
								if(message.contains("10")){
									gui.onSocketError(0);
								}else{
									gui.onSocketError(1);
								}
							}
						}else if(message.contains("progress")){
							Log.writeCallJavaLog("socket progress");
							gui.onSocketProgress(0);
						}else if(message.contains("right")){
							synchronized (SynefenService.this) {
								mSocketfailCount = 0;
							}
							Log.writeCallJavaLog("socket right.");
						}else{
							Log.writeCallJavaLog("unreachable message"+message);
						}
					}
					// Reachability is toggled off and back on only after all listeners have been
					// told about the error.
					if(reset){
						SynefenManager.getLc().setNetworkReachable(
								false);
						SynefenManager.getLc().setNetworkReachable(
								true);
					}
				}
			}).start();
		}else{
			new Thread(new Runnable(){
				public void run() {
					List lst = guiListener();
					boolean l = lst != null&&lst.size() >0;
					// "total#" is followed by a float for onCallFlow, taken after its 6
					// characters. "stream#" is followed by an int, taken after its 7 characters. A
					// text that does not parse throws NumberFormatException and ends this thread
					// before the remaining listeners are called.
					if(message.startsWith("total#")&&l){
						for (Iterator iterator = lst.iterator(); iterator
								.hasNext();) {
							ICallListener gui = (ICallListener) iterator
									.next();
							gui.onCallFlow(Float.parseFloat(message.substring(6)));
						}
					}else if(message.startsWith("stream#")&&l){
						for (Iterator iterator = lst.iterator(); iterator
								.hasNext();) {
							ICallListener gui = (ICallListener) iterator
									.next();
							int stream = Integer.parseInt(message.substring(7));
							// Example: "stream#2" reports video as supported, while "stream#1"
							// does not.
							boolean supportV = stream ==2;
							Log.writeCallJavaLog("流个数 "+stream);
							gui.onSupportVideo(supportV);
						}
					}else if(l){
						for (Iterator iterator = lst.iterator(); iterator
								.hasNext();) {
							ICallListener gui = (ICallListener) iterator
									.next();
							// Any other message is passed to each listener unchanged.
							gui.onShowMsg(message);
						}
					}
					else{
						Log.i("no ICallListener occur");
					}
				}
			}).start();
		}
	}

	@Override
	public void onRingerPlayerCreated(MediaPlayer mediaPlayer) { 
		// Uses the system default ringtone. An IOException is logged and not rethrown.
		Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		try { 
			mediaPlayer.setDataSource(getApplicationContext(), ringtoneUri); 
		} catch (IOException e) { 
			Log.e(e, "cannot set ringtone");
		} 
	}

	/**
	 * Does nothing unless onCreate has finished. Otherwise stopSelf leads the system to call
	 * onDestroy.
	 */
	public void stopService(){
		if(isReady()){
			stopSelf();
		}
	}

	/**
	 * The order matters. mHandler and iCallService must exist before createAndStart, because
	 * manager callbacks post to mHandler and read the listener lists. The instance is published
	 * last.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		mThread = new HandlerThread("_Handler");
		mThread.start();
		mHandler = new Handler(mThread.getLooper());
		iCallService = SynefenFactory.instance().createICallService();
		SynefenPreferenceManager.getInstance(this);
		ConfigManage.init_config(this);
		SynefenManager.createAndStart(this, this);
		instance = this;
		Log.writeCallJavaLog("LinphoneService onCreate()");
	}

	/**
	 * The manager is destroyed first, then the call listeners are cleared. HandlerThread.quit
	 * drops any runnables still queued on mHandler.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		SynefenManager.destroy(this);
		iCallService.clearICallListener();
		instance = null;
		mThread.quit();
		mThread = null;
		Log.writeCallJavaLog("LinphoneService onDestroy()");
	}
}

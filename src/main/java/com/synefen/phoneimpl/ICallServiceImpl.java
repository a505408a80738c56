/*
 * Implements the call service as one shared object that forwards requests to SynefenManager, the
 * core object returned by SynefenManager.getLc(), AndroidCameraRecordManager and GlDeviceManager.
 * start(Context) must come first: it loads the CLOUDCHAT_APPKEY metadata, keeps the PowerManager
 * and starts SynefenService. Most other methods check isRunning() and throw CallServiceException
 * when the service is not ready. Register, resetExosip, startCall and stopCurrCall post their core
 * work to one background HandlerThread, so that work runs in posting order off the caller's
 * thread. stop() shuts the service down, empties the listener lists, quits the thread and clears
 * the singleton so a later getInstance() builds a fresh one.
 */
package com.synefen.phoneimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.view.SurfaceView;

import com.synefen.phone.CallServiceException;
import com.synefen.phone.ICallListener;
import com.synefen.phone.ICallService;
import com.synefen.phone.IGlobalPhoneListener;
import com.synefen.phone.ISipListener;

import java.util.ArrayList;
import java.util.List;

import org.synefen.NetworkManager;
import org.synefen.SynefenConfigException;
import org.synefen.SynefenManager;
import org.synefen.SynefenPreferenceManager;
import org.synefen.SynefenService;
import org.synefen.core.Log;
import org.synefen.core.SynefenCoreException;
import org.synefen.core.SynefenProxyConfig;
import org.synefen.core.video.AndroidCameraRecordManager;
import org.synefen.core.video.GlDeviceManager;

public class ICallServiceImpl implements ICallService {

	/**
	 * Set lazily by getInstance() and reset to null by stop().
	 */
	private static ICallService instance = null;

	/**
	 * Static registration flag written only through setRegState(). isCall() and startCall() check
	 * it, while isRegister() ignores it and asks the proxy config directly.
	 */
	private static boolean isRegister = false;
	/**
	 * These are plain unsynchronized ArrayLists. The getters below return the live lists rather
	 * than copies.
	 */
	private List ICallListenerLst = null;
	/**
	 * Reused for every outgoing call: startCall() writes the callee into it before posting the
	 * runnable that reads it, and miNeedStop keeps a second call from overwriting it while that
	 * runnable is pending.
	 */
	AddressTypeImpl maddress = new AddressTypeImpl();
	private List IGlobalPhoneListenerLst = null;
	private List ISipListenerLst = null;
	private String mCloudChatKey;
	private String dnsIp = null;
	/**
	 * Stays 0 until Register's worker first registers with a non-null server address, then becomes
	 * 1. It gates the one-time reachability toggle in Register and the first-keepalive skip in
	 * sendKeepAlive().
	 */
	int haveReg = 0;
	/**
	 * Lets sendKeepAlive() skip only its first call made before any registration.
	 */
	private boolean isFirstkeepalive = true;
	private Handler mHandler = null;
	private HandlerThread mThread = null;

	String mSipServer;

	private PowerManager mPowerManager = null;
	private PowerManager.WakeLock mwl = null;

	/**
	 * Synchronized so that concurrent first calls create only one instance. After stop() has
	 * cleared the field, the next call creates a new instance with a new worker thread.
	 */
	public synchronized static ICallService getInstance() {
		if (instance == null) {
			instance = new ICallServiceImpl();
		}
		return instance;

	}

	/**
	 * The handler is bound to the worker thread's looper, so every runnable posted through
	 * mHandler runs on that single thread, one at a time.
	 */
	private ICallServiceImpl() {
		ICallListenerLst = new ArrayList();
		IGlobalPhoneListenerLst = new ArrayList();
		ISipListenerLst = new ArrayList();

		mThread = new HandlerThread("_ICallServiceThread");
		mThread.start();
		mHandler = new Handler(mThread.getLooper());
	}

	private boolean getRegState() {

		return isRegister;
	}

	/**
	 * Reads the application's manifest meta-data. If the package lookup fails, the exception is
	 * printed and mCloudChatKey keeps its previous value.
	 */
	private void initCloudkey(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			mCloudChatKey = appInfo.metaData.getString("CLOUDCHAT_APPKEY");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Treats null, whitespace-only input and the literal text "null" as empty, so both "  " and
	 * "null" return true.
	 */
	public static boolean isNullOrEmpty(String s) {
		return (s == null || "".equals(s) || s.trim().length() == 0 || "null"
				.equals(s));
	}

	/**
	 * Appends the app key to the name, for example "alice" with key "K1" gives "alice-K1". The key
	 * is reloaded from the running service only when it is still empty.
	 */
	private String linkCloudkey(String name) {

		if (isNullOrEmpty(name)) {
			return null;
		}
		if (isNullOrEmpty(mCloudChatKey)) {
			if(isRunning())
				initCloudkey(SynefenService.instance());
		}
		return name + "-" + mCloudChatKey;
	}

	public static synchronized void setRegState(boolean state) {
		isRegister = state;
	}

	/**
	 * Does nothing if a lock is already held or start() has not stored the PowerManager. Repeated
	 * calls therefore hold at most one lock, and a single release frees it.
	 */
	final void wakeLockAcquire() {
		if (mwl == null && mPowerManager != null) {
			mwl = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"ICallServiceImpl");
			mwl.acquire();
			Log.writeCallJavaLog("wakeLockAcquire()");
		}
	}

	/**
	 * Clears mwl after releasing, so a second call does nothing and a later acquire creates a new
	 * lock.
	 */
	final void wakeLockRelease() {
		if (mwl != null) {
			mwl.release();
			mwl = null;
			Log.writeCallJavaLog("wakeLockRelease()");
		}
	}

	/**
	 * Filled by Register() and handed to setPref() on the worker thread.
	 */
	String mUser, mPassword;

	/**
	 * Returning true means only that the registration work was posted, not that it succeeded.
	 * Returns false when the name is empty or the network is unreachable.
	 */
	@Override
	public boolean Register(String username) {
		boolean ret = false;

		mUser = linkCloudkey(username);
		if (isNullOrEmpty(mUser))
			return false;

		mPassword = "password";

		if (NetworkManager.getNetworkReachable()) {
			Log.writeCallJavaLog("Register() U=" + mUser + " p=" + mPassword + " S=" + mSipServer);
			
			mHandler.post(new Runnable() {

				@Override
				public void run() {

					int count = 0;

					// The wake lock spans the wait and the registration, and it is released at the
					// end of this runnable whichever path is taken.
					wakeLockAcquire();
					
					// wait up to about 15 seconds for the service to come up
					while (!isRunning()) {
						try {
							Thread.sleep(100);
							count++;

							// count passes 150 only after 151 sleeps of 100 ms, about 15.1 s. It
							// is then 151, so the check below skips registration. An interrupted
							// sleep does not advance count.
							if (count > 150) {
								mRegstate = 1;
								break;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}

					if (count <= 150) {
						try {
							
							Log.writeCallJavaLog("Register package will be send... haveReg=" + haveReg);
							// Registration is skipped while a call is in progress. The wake lock
							// is still released.
							if (! SynefenManager.getInstance().isInCall()) {
								
								Log.writeCallJavaLog("getSipServerIp begin");
								mSipServer = SynefenManager.getInstance().getSipServerIp();
								Log.writeCallJavaLog("getSipServerIp result=" + mSipServer);
								
								// With no server address nothing is registered and haveReg stays
								// 0, so a later Register() will still do the one-time toggle.
								if(mSipServer != null){
									SynefenManager.getInstance().setPref(mUser, mPassword, mSipServer);
									SynefenManager.getInstance().registerLinphone(SynefenService.instance());
									// Only on the first successful attempt, the core's network
									// reachability is switched off and back on after
									// registerLinphone.
									if (haveReg == 0) {
										haveReg = 1;
										Log.writeCallJavaLog("Register() haveReg="+ haveReg + " and reset eXosip begin.");
										SynefenManager.getLc().setNetworkReachable(false);
										SynefenManager.getLc().setNetworkReachable(true);
										Log.writeCallJavaLog("Register() reset eXosip end.");
									}
								}	
							} else {
								Log.writeCallJavaLog("isInCall()==ture,不注册.");
							}

						} catch (SynefenConfigException e) {
							e.printStackTrace();
						}

					}

					wakeLockRelease();
				}
			});
			Log.writeCallJavaLog("Register() end");
			ret = true;

		} else {
			Log.writeCallJavaLog("NetworkInfo.State.DISCONNECTED Register() return false");
		}

		return ret;
	}

	@Override
	public boolean acceptCallIfIncomingPending() {
		return SynefenManager.getInstance().acceptCallIfIncomingPending();
	}

	@Override
	public void addICallListener(ICallListener i) {

		this.ICallListenerLst.add(i);
	}

	@Override
	public void addIGlobalPhoneListener(IGlobalPhoneListener i) {
		this.IGlobalPhoneListenerLst.add(i);

	}

	@Override
	public void addISipListener(ISipListener i) {
		this.ISipListenerLst.add(i);
	}

	@Override
	public boolean addVideo() throws CallServiceException {
		if (!isRunning()) {
			throw new CallServiceException("电话服务未运行");
		}
		SynefenManager.getInstance().addVideo();
		return true;
	}

	@Override
	public void clearICallListener() {
		this.ICallListenerLst.clear();
	}

	@Override
	public void clearIGlobalPhoneListener() {
		this.IGlobalPhoneListenerLst.clear();

	}

	@Override
	public void clearISipListener() {
		this.ISipListenerLst.clear();

	}

	/**
	 * Strips the key suffix at the last '-'. For example "bob-K1" gives "bob" and "a-b-K1" gives
	 * "a-b", while a name with no dash gives "Unknown".
	 */
	@Override
	public String getContactID() throws CallServiceException {
		if (!isRunning()) {
			throw new CallServiceException("电话服务未运行");
		}
		String numberOrName = SynefenManager.getInstance().extractADisplayName();
		int index = numberOrName.lastIndexOf('-');
		if (index == -1) {
			return "Unknown";
		}
		return numberOrName.substring(0, index);
	}

	@Override
	public String getDnsServerIp() {
		return dnsIp;
	}

	@Override
	public List getGlobalPhoneListener() {

		return IGlobalPhoneListenerLst;
	}

	@Override
	public List getICallListener() {

		return ICallListenerLst;
	}

	@Override
	public List getISipListener() {

		return ISipListenerLst;
	}

	@Override
	public boolean hasFrontCamera() {
		return AndroidCameraRecordManager.getInstance().hasSeveralCameras();
	}

	/**
	 * Returns false when the static flag is unset or the core has been destroyed. Otherwise it
	 * asks the core.
	 */
	@Override
	public boolean isCall() {

		boolean isCall = false;
		
		Log.writeCallJavaLog("isCall() begin");
		
		if (!getRegState()) {
			Log.writeCallJavaLog("isCall() end, 电话未注册");
		} else {
			if(SynefenManager.getLcIfManagerNotDestroyedOrNull() != null)
				isCall = SynefenManager.getLc().isIncall();
			Log.writeCallJavaLog("isCall() end,and result=" + isCall);
		}

		return isCall;
	}

	@Override
	public boolean isMute() throws CallServiceException {
		if (!isRunning()) {
			throw new CallServiceException("电话服务未运行");
		}
		return SynefenManager.getLc().isMicMuted();
	}

	/**
	 * Reads the live state of the default proxy config and returns false when there is no core or
	 * no config.
	 */
	@Override
	public boolean isRegister() {

		boolean isReg = false;
		
		if(SynefenManager.getLcIfManagerNotDestroyedOrNull() != null){
			SynefenProxyConfig config = SynefenManager.getLc().getDefaultProxyConfig();
				if (config != null) {
					isReg = config.isRegistered();
		    }
		}

		return isReg;
	}
	
	@Override
	public boolean isRunning() {
		return SynefenService.isReady();
	}

	@Override
	public boolean isSpeaker() throws CallServiceException {
		if (!isRunning()) {
			throw new CallServiceException("电话服务未运行");
		}
		return SynefenManager.getInstance().isSpeakerOn();
	}

	@Override
	public boolean isVideoEnable() throws CallServiceException {
		if (!isRunning()) {
			throw new CallServiceException("电话服务未运行");
		}
		return SynefenManager.getInstance().isVideoEnabled();
	}

	@Override
	public void muteMic(boolean isMuted) throws CallServiceException {
		if (!isRunning()) {
			throw new CallServiceException("电话服务未运行");
		}
		SynefenManager.getLc().muteMic(isMuted);

	}

	@Override
	public void openPreviewBeforeCalled() {
		AndroidCameraRecordManager.getInstance().setCameraParam();

	}

	@Override
	public void removeCallListener(ICallListener i) {
		this.ICallListenerLst.remove(i);
	}

	@Override
	public void removeGlobalPhoneListener(IGlobalPhoneListener i) {
		this.IGlobalPhoneListenerLst.remove(i);

	}

	@Override
	public void removeISipListener(ISipListener i) {
		this.ISipListenerLst.remove(i);

	}

	/**
	 * When the network is unreachable it returns without checking isRunning(), so it throws only
	 * when the network is reachable and the service is down.
	 */
	@Override
	public void resetExosip() throws CallServiceException {
		
		if (NetworkManager.getNetworkReachable()) {
			Log.writeCallJavaLog("NetworkInfo.State.CONNECTED resetExosip() do.");
			if (!isRunning()) {
				throw new CallServiceException("电话服务未运行");
			}
			
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					
					SynefenManager.getInstance().netStateReachable();
					SynefenManager.getLc().setNetworkReachable(false);
					SynefenManager.getLc().setNetworkReachable(true);
					
				}
			});
			
		} else {
			Log.writeCallJavaLog("NetworkInfo.State.DISCONNECTED resetExosip() return");
		}

		
	}

	/**
	 * Before any registration, the first call returns quietly and clears isFirstkeepalive, and
	 * later calls go on to the normal checks.
	 */
	@Override
	public void sendKeepAlive() throws CallServiceException {
		
		Log.writeCallJavaLog("");
		
		if (haveReg == 0) {
			if (isFirstkeepalive) {
				
				Log.writeCallJavaLog("never register and isFirstkeepalive=" + isFirstkeepalive + " sendkeepalive() return");
				
				isFirstkeepalive = false;
				return;
			} else {
				Log.writeCallJavaLog("never register and isFirstkeepalive=" + isFirstkeepalive + " sendkeepalive() continue");
			}
		}
		if (!isRunning()) {
			Log.writeCallJavaLog("sendkeepalive() Exception,电话服务未运行");
			throw new CallServiceException("电话服务未运行");
		}


		// A keepalive is sent only when dealWithNetworkEvent returns false and the network is
		// reachable.
		if (!NetworkManager.dealWithNetworkEvent(SynefenService.instance())) {

			if (NetworkManager.getNetworkReachable()) {
				
				Log.writeCallJavaLog("sendkeepalive() begin");
				
				SynefenManager.getInstance().sendKeepAlive();
				
				Log.writeCallJavaLog("sendkeepalive() end");

			} else {
				Log.writeCallJavaLog("NetworkInfo.State.DISCONNECTED sendkeepalive() return");
			}

		}
	}

	@Override
	public void setDeviceType(int t) throws CallServiceException {
		if (!isRunning()) {
			throw new CallServiceException("电话服务未运行");
		}
		GlDeviceManager.setDeviceType(t);

	}

	@Override
	public void setDnsServerIp(String Ip) {
		dnsIp = Ip;

	}

	@Override
	public void setGlRect(int w, int h) throws CallServiceException {
		if (!isRunning()) {
			throw new CallServiceException("电话服务未运行");
		}
		GlDeviceManager.setGlRect(w, h);

	}

	@Override
	public void setLocalActivity(Activity a) {
		AndroidCameraRecordManager.getInstance().setLocalCameraActivity(a);

	}

	@Override
	public boolean setLocalView(SurfaceView localView) {

		AndroidCameraRecordManager.getInstance().setSurfaceView(localView);
		return true;
	}

	/**
	 * Ignored without error while the service is not running, and setRingStyle behaves the same
	 * way.
	 */
	@Override
	public void setNetStyle(int style) {

		if (isRunning()) {
			SynefenManager.getInstance().setNetStyle(style);
		}

	}

	/**
	 * Returns false instead of throwing when the core is gone.
	 */
	@Override
	public boolean setRemoteView(Object o) {
		
		boolean ret = false;
		
		if(SynefenManager.getLcIfManagerNotDestroyedOrNull() != null){
			SynefenManager.getLc().setVideoWindow(o);
			ret = true;
		}
		
		return ret;
	}

	@Override
	public void setRenderOrientation(int orientation) throws CallServiceException {
		if (!isRunning()) {
			Log.w("Trying to set Render Orientation while service already stoped!");
			throw new CallServiceException("电话服务未运行");
		}
		
		SynefenManager.getInstance().setRenderOrientation(orientation);
	}

	@Override
	public void setRingStyle(boolean ring, boolean vibrate) {

		if (isRunning()) {
			SynefenManager.getInstance().setRingStyle(ring, vibrate);
		}

	}

	@Override
	public void setSendVideoSize(int i) {

		SynefenManager.getLc().setSendVideoSize(i);

	}

	@Override
	public void setUseFrontCamera(boolean front) {
		AndroidCameraRecordManager.getInstance().setUseFrontCamera(front);

	}
	
	/**
	 * A null context returns false. A missing app key throws before the service is started. The
	 * PowerManager is stored here so that the wake-lock helpers can work.
	 */
	@Override
	public boolean start(Context context) throws SynefenCoreException {
		
		Log.writeCallJavaLog("start() begin,LinphoneService");
		
		if (context == null) {
			Log.writeCallJavaLog("start() error");
			return false;
		} else {
			initCloudkey(context);
			if (isNullOrEmpty(mCloudChatKey))
				throw new SynefenCoreException("未找到CLOUDCHAT_APPKEY！");
		}
		
		SynefenPreferenceManager.getInstance(context);
		
		mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		
		context.startService(new Intent(Intent.ACTION_MAIN).setClass(context,	SynefenService.class));
		
		Log.writeCallJavaLog("start() end,LinphoneService");
		
		return true;
	}

	/**
	 * Set to 1 when Register's wait for the service times out.
	 */
	int mRegstate = -1;

	/**
	 * 1 while an outgoing call is posted but not yet run on the worker thread. It is volatile
	 * because the worker thread clears it and caller threads read it.
	 */
	volatile int miNeedStop = 0;

	/**
	 * Returns true only when the call was posted. It returns false for an empty callee, a stopped
	 * service, an unset registration flag, a call already pending, or a destroyed core.
	 */
	@Override
	public boolean startCall(String callee) {
		
		boolean ret = false;
		
		Log.writeCallJavaLog("");
		Log.writeCallJavaLog("startCall() with " + callee);
		
		String junheCallee = linkCloudkey(callee);
		if (isNullOrEmpty(junheCallee))
			return false;

		
		if (!isRunning()) {
			Log.writeCallJavaLog("startCall() 服务未运行");
		} else {
			
			if (!getRegState()) {
				Log.writeCallJavaLog("startCall() 电话未注册");
			} else {
				// A second startCall() made before the worker has placed the first call returns
				// false and leaves maddress untouched.
				if (miNeedStop == 1) {
					// the previous outgoing call has not been placed yet
				} else {
					maddress.setText(junheCallee);
					miNeedStop = 1;

					if(SynefenManager.getLcIfManagerNotDestroyedOrNull() != null){
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								SynefenManager.getInstance().newOutgoingCall(maddress);
								miNeedStop = 0;
							}
						});
						Log.writeCallJavaLog("startCall() end");
						ret = true;
					}else{
						Log.writeCallJavaLog("startCall() error ,linphone core already destroyed");
					}	
				}
			}

		}	
		return ret;
	}

	/**
	 * Releases the wake lock first. HandlerThread.quit() drops runnables that have not started
	 * yet, and clearing instance makes the next getInstance() build a new object.
	 */
	@Override
	public boolean stop() {
		
		Log.writeCallJavaLog("stop() begin,LinphoneService");
		
		wakeLockRelease();

		if (isRunning()) {
			SynefenService.instance().stopService();
		} else {
			Log.writeCallJavaLog("stop(), Service never run.");
		}
		
		this.clearICallListener();
		this.clearIGlobalPhoneListener();
		this.clearISipListener();
		mThread.quit();
		instance = null;
		
		Log.writeCallJavaLog("stop() end,LinphoneService");
		
		return true;
	}

	/**
	 * true means the hang-up was posted to the worker thread, not that it has finished.
	 */
	@Override
	public boolean stopCurrCall() {
		
		Log.writeCallJavaLog("stopCurrCall() begin");
		
		boolean ret = false;
		
		if(SynefenManager.getLcIfManagerNotDestroyedOrNull() != null){
			
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					SynefenManager.getInstance().terminateCall();
				}
			});
			
			Log.writeCallJavaLog("stopCurrCall() end");
			ret = true;	
		}else{
			Log.writeCallJavaLog("stopCurrCall() end error,LinphoneManager already destroyed");
		}
		
		return ret;
	}

	@Override
	public void switchCamera() throws CallServiceException {
		if (!isRunning()) {
			throw new CallServiceException("电话服务未运行");
		}
		SynefenManager.getInstance().switchCamera();

	}

	@Override
	public void switchSpeaker(boolean onSpeaker) {

		if (onSpeaker) {
			SynefenManager.getInstance().routeAudioToSpeaker();
		} else {
			SynefenManager.getInstance().routeAudioToReceiver();
		}

	}

	@Override
	public void toggleCamera() throws CallServiceException {
		if (!isRunning()) {
			throw new CallServiceException("电话服务未运行");
		}
		SynefenManager.getInstance().toggleCameraMuting();

	}

	/**
	 * Reads the mute state and then writes the opposite. Both steps throw if the service is not
	 * running.
	 */
	@Override
	public void toggleMic() throws CallServiceException {

		if (isMute()) {
			muteMic(false);
		} else {
			muteMic(true);
		}

	}

	/**
	 * isSpeaker() supplies the running check, because switchSpeaker() itself does not check.
	 */
	@Override
	public void toggleSpeaker() throws CallServiceException {
		if (isSpeaker()) {
			switchSpeaker(false);
		} else {
			switchSpeaker(true);
		}

	}

	/**
	 * Unregisters only when the proxy config reports it is registered and the core still exists.
	 */
	@Override
	public void unRegister() {

		if (isRegister()) {
			if(SynefenManager.getLcIfManagerNotDestroyedOrNull() != null)
				SynefenManager.getInstance().unRegister();
		}

	}

}

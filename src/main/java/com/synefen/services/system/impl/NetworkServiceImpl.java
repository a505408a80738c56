package com.synefen.services.system.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.synefen.AppState;
import com.synefen.a.support.Logger;
import com.synefen.modules.history.ui.HistoryFragment;
import com.synefen.modules.main.manager.MainManager;
import com.synefen.modules.user.ui.UserActivityImpl;
import com.synefen.services.system.ChannelController;
import com.synefen.services.system.callback.ProgressListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that maps the active network to a NetworkType value and tells registered listeners
 * when that value changes.
 */
public class NetworkServiceImpl implements ChannelController{

	private ConnectivityManager connectivityManager;
	/**
	 * Starts as UNKONE (-1), which no refresh produces.
	 */
	int mNetworkType=NetworkType.UNKONE.getValue();
	/**
	 * The type NetworkChangeTask last reported; only that task moves it. It starts as UNKONE, so
	 * the first task always counts as a change.
	 */
	int lastNetworkType=NetworkType.UNKONE.getValue();

	private static ChannelController instance = null;
	/**
	 * Static list of ProgressListener entries. Every new instance clears it in clearListeners(), then
	 * re-registers only the listeners its constructor finds.
	 */
	static List listeners;
	int listenerIndex=0;

	/**
	 * Without a context, connectivityManager stays null; refreshNetworkState fetches it later.
	 */
	private NetworkServiceImpl() {
		if (AppState.getInstance().getContext() != null) {
			connectivityManager = (ConnectivityManager) AppState.getInstance()
					.getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}

		clearListeners();
		if(MainManager.isCreated()) {
			Logger.info("whb","whb NetworkServiceImpl isMainManagerExist");
			register(MainManager.getInstance().asNetworkListener());
		}

		if(UserActivityImpl.isRunning()){
			register(UserActivityImpl.getInstance());
		}

		if(HistoryFragment.hasInstance()){
			register(HistoryFragment.getInstance());
		}
		Logger.info("whb","whb NetworkServiceImpl create");

	}

	/**
	 * 将不同的mobile网络类型归并
	 */
	private void mapMobileSubtype(int subType){
		// The first subtype group maps to MOBILE (2), the second to REALMOBILE (3). Any subtype
		// not listed also counts as REALMOBILE (3), since the network is available.
		switch (subType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				mNetworkType = NetworkType.MOBILE.getValue();
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_LTE:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				mNetworkType = NetworkType.REALMOBILE.getValue();
				break;
			default:
				mNetworkType = NetworkType.REALMOBILE.getValue();
				Logger.error("network isAvailable but mobile network subtype is unknown!");
				break;
		}
	}

	public static synchronized ChannelController getInstance() {
		if (null == instance) {
			instance = new NetworkServiceImpl();
		}
		return instance;
	}

	/**
	 * Maps the active network into mNetworkType. With no manager, it does not change. No active
	 * network, or one that is unavailable, gives OFFLINE.
	 */
	final void refreshNetworkState(){

		if (AppState.getInstance().getContext() != null && connectivityManager == null) {
			connectivityManager = (ConnectivityManager) AppState.getInstance()
					.getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}

		if(connectivityManager!=null){
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
				Logger.error("SynefenApp","SynefenApp networkChanged handler networkInfo="+ networkInfo.toString());

				// Example: TYPE_MOBILE with subtype LTE gives 3. WIMAX is counted as WIFI (1).
				switch (networkInfo.getType()) {
					case ConnectivityManager.TYPE_MOBILE:
					case ConnectivityManager.TYPE_MOBILE_MMS:
					case ConnectivityManager.TYPE_MOBILE_SUPL:
					case ConnectivityManager.TYPE_MOBILE_DUN:
					case ConnectivityManager.TYPE_MOBILE_HIPRI:
						mapMobileSubtype(networkInfo.getSubtype());
						break;
					case ConnectivityManager.TYPE_WIFI:
					case ConnectivityManager.TYPE_WIMAX:
						mNetworkType = NetworkType.WIFI.getValue();
						break;
					default:
						mNetworkType = NetworkType.OFFLINE.getValue();
						Logger.error("network isAvailable but network type is unknown!");
						break;
				}
			} else {
				mNetworkType = NetworkType.OFFLINE.getValue();
			}
		}

	}

	@Override
	public int getState() {
 		// Refreshes on the caller's thread. lastNetworkType stays, so the next NetworkChangeTask
 		// still reports a change seen here first.
 		refreshNetworkState();
		return mNetworkType;
	}

	@Override
	public void clearListeners() {
		Logger.info("whb","whb NetworkServiceImpl removeNetworkListener clear all");
		if (listeners != null){
			listeners.clear();
		}
	}

	@Override
	public void checkNetworkChange() {
		// It only starts a refresh; every call runs on its own new thread.
		Thread thread = new Thread(new NetworkChangeTask(this));
		thread.start();
	}

	@Override
	public void register(ProgressListener listener) {
		Logger.info("whb","whb NetworkServiceImpl addNetworkListener listener" + listener);
		if(listeners == null){
			// The list is created lazily and duplicates are not checked, so a listener registered
			// twice is notified twice.
			listeners = new ArrayList();
		}
		listeners.add(listener);

	}

	@Override
	public void unregister(ProgressListener listener) {
		Logger.info("whb","whb NetworkServiceImpl removeNetworkListener listener" + listener);
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	@Override
	public boolean contains(ProgressListener listener) {
		if(listeners != null){
			return listeners.contains(listener);
		}
		return false;
	}

	@Override
	public void reset() {
		clearListeners();
		// Clears listeners and drops the singleton. The next getInstance builds a fresh one.
		instance = null;
	}


	@Override
	public boolean isNetworkAvailable() {
		// True only when there is a context and an active network that reports available.
		boolean flag = false;
		if (AppState.getInstance().getContext() != null) {
			ConnectivityManager cm = (ConnectivityManager) AppState.getInstance()
					.getContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			cm.getActiveNetworkInfo();
			if (cm.getActiveNetworkInfo() != null)
					flag = cm.getActiveNetworkInfo()
								.isAvailable();
		}
		return flag;
	}

	@Override
	public boolean isConnected() {
		// True when the active network is connected. Any exception, including a missing context,
		// gives false.
		try{
			ConnectivityManager conn = (ConnectivityManager) AppState.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if(conn!=null){
				NetworkInfo info = conn.getActiveNetworkInfo();
				if (info != null&& info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}catch (Exception e){
		}

		return false;
	}

}

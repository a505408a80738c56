/*
 * Reacts to connectivity broadcasts. When the delivered network info reports CONNECTED and the
 * shared connection exists, it starts the login thread; no-connectivity or DISCONNECTED broadcasts
 * are only logged. Two static counters number the broadcasts received and the state lines logged.
 */
package com.synefen.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkReceiver extends BroadcastReceiver {
	
	private static final String TAG = NetworkReceiver.class.getSimpleName();
	
	static int receiveCount = 0;
	static int stateCount = 0;
	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		receiveCount++;
		Log.i(TAG, "hd receiver;i=" + receiveCount + " Network info [" + networkInfo + "]");
		
		Boolean noConnectivityObject = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		boolean noConnectivity = noConnectivityObject;
		Log.i(TAG, "hd state=" + (networkInfo == null ? null : networkInfo.getState()) + ";j=" + ++stateCount);
		// The plain | evaluates both sides, but the null check inside the right operand keeps a
		// broadcast without network info from throwing here.
		if (noConnectivity | (networkInfo != null && networkInfo.getState() == NetworkInfo.State.DISCONNECTED)) {
			// 断线时不做处理
		} else if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
			if (TestLibqsmackActivity.getConnection() != null) {
				TestLibqsmackActivity.startLoginThread();
			}
		}
	}
}

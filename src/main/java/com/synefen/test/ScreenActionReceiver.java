/*
 * On every broadcast it receives, whatever the intent's action, it starts login through
 * startLoginThread, but only once the shared connection has been created.
 */
package com.synefen.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ScreenActionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("smack","smack ScreenActionReceiver onReceive");
		if (TestLibqsmackActivity.getConnection() != null) {
			TestLibqsmackActivity.startLoginThread();
		}
	}
}

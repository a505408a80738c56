/*
 * Starts SynefenService on any broadcast this receiver gets, but only when the stored autostart
 * preference is true; a missing preference counts as false.
 */
package org.synefen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean autoStart = MySharedPreferences.getBoolean(
				MySharedPreferences.PREF_AUTOSTART_KEY, false, context);
		if (autoStart) {
			Intent synefenService = new Intent(Intent.ACTION_MAIN);
			synefenService.setClass(context, SynefenService.class);
			context.startService(synefenService);
		}
	}
}

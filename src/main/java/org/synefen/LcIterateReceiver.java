/*
 * Runs SynefenManager's LcIterate on a new thread for each broadcast, skipping it when the manager
 * lookup returns null, so onReceive returns without waiting.
 */
package org.synefen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LcIterateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (SynefenManager.getLcIfManagerNotDestroyedOrNull() == null) {
					return;
				}
				SynefenManager.getInstance().LcIterate();
			}
		}).start();
	}

}

/*
 * Stand-in for the native SIP/video engine (an outside library that cannot be had): plain Java that
 * keeps the state its callers read and answers through SynefenManager.LinphoneServiceListener.
 */
package org.synefen;

import android.content.Context;

/** The engine's preference holder: keeps the application context. */
public class SynefenPreferenceManager {
	private static SynefenPreferenceManager instance;
	private final Context context;

	private SynefenPreferenceManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized SynefenPreferenceManager getInstance(Context context) {
		if (instance == null) {
			instance = new SynefenPreferenceManager(context);
		}
		return instance;
	}

	public Context getContext() {
		return context;
	}
}

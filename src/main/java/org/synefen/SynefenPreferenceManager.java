/*
 * Stand-in for the native SIP/video engine (an outside library that cannot be had): plain Java that
 * keeps the state its callers read and answers through SynefenManager.LinphoneServiceListener.
 */
package org.synefen;

import android.content.Context;

/** The engine's preference holder; the stand-in keeps no preferences. */
public class SynefenPreferenceManager {
	private static SynefenPreferenceManager instance;

	private SynefenPreferenceManager(Context context) {
	}

	public static synchronized SynefenPreferenceManager getInstance(Context context) {
		if (instance == null) {
			instance = new SynefenPreferenceManager(context);
		}
		return instance;
	}
}

package org.synefen;

import android.content.Context;

/**
 * The SIP settings (MySharedPreferences) as SynefenManager reads them when it starts the engine, in
 * the application of the last start (SynefenService and ICallServiceImpl.start call getInstance).
 */
public class SynefenPreferenceManager {
	private static SynefenPreferenceManager instance;
	private Context context;

	public static synchronized SynefenPreferenceManager getInstance(Context context) {
		if (instance == null) {
			instance = new SynefenPreferenceManager();
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	String getString(String key) {
		return MySharedPreferences.getString(key, "", context);
	}

	boolean getBoolean(String key, boolean defaultValue) {
		return MySharedPreferences.getBoolean(key, defaultValue, context);
	}
}

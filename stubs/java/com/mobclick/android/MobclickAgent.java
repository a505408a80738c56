/*
 * Stand-in for the analytics SDK (an outside library that cannot be had): it sends nothing and only
 * logs what it is given.
 */
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static boolean debugMode;

	public static void updateOnlineConfig(Context context) {
		Log.d(TAG, "updateOnlineConfig");
	}

	public static void setDebugMode(boolean mode) {
		debugMode = mode;
	}

	public static void onResume(Context context) {
		if (debugMode) Log.d(TAG, "onResume " + context);
	}

	public static void onPause(Context context) {
		if (debugMode) Log.d(TAG, "onPause " + context);
	}

	public static void onError(Context context) {
		if (debugMode) Log.d(TAG, "onError " + context);
	}

	public static void reportError(Context context, String error) {
		Log.d(TAG, "reportError " + error);
	}
}

/*
 * Stand-in for the native SIP/video engine (an outside library that cannot be had): plain Java, a
 * part of the engine that SynefenManager drives (see SynefenCore); it carries no audio or video.
 */
package org.synefen.core;

/** The engine's log: joins its arguments and writes them to android.util.Log under tag "Synefen". */
public final class Log {
	private static final String TAG = "Synefen";

	private static String join(Object... objects) {
		StringBuilder sb = new StringBuilder();
		for (Object o : objects) {
			sb.append(o);
		}
		return sb.toString();
	}

	public static void i(Object... objects) {
		android.util.Log.i(TAG, join(objects));
	}

	public static void w(Object... objects) {
		android.util.Log.w(TAG, join(objects));
	}

	public static void e(Throwable t, Object... objects) {
		android.util.Log.e(TAG, join(objects), t);
	}

	public static void writeCallJavaLog(String text) {
		android.util.Log.i(TAG, text);
	}
}

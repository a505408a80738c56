/*
 * Stand-in for the native SIP/video engine (an outside library that cannot be had): plain Java, a
 * part of the engine that SynefenManager drives (see SynefenCore); it carries no audio or video.
 */
package org.synefen.core;

import android.os.Build;

public final class Version {
	public static boolean isArmv7() {
		return Build.CPU_ABI != null && Build.CPU_ABI.startsWith("armeabi-v7");
	}

	/** The stand-in can place video calls (its video is a renderer that draws nothing). */
	public static boolean isVideoCapable() {
		return true;
	}
}

/*
 * Stand-in for the native SIP/video engine (an outside library that cannot be had): plain Java, a
 * part of the engine that SynefenManager drives (see SynefenCore); it carries no audio or video.
 */
package org.synefen.core.video;

/** Keeps the device type (1 tablet, 0 phone); the GL rectangle goes to no renderer here. */
public final class GlDeviceManager {
	private static int deviceType;

	public static void setDeviceType(int type) {
		deviceType = type;
	}

	public static int getDeviceType() {
		return deviceType;
	}

	public static void setGlRect(int width, int height) {
	}
}

/*
 * Stand-in for the native SIP/video engine (an outside library that cannot be had): plain Java, a
 * part of the engine that SynefenManager drives (see SynefenCore); it carries no audio or video.
 */
package org.synefen.core;

public final class Hacks {
	/** Device quirk table of the engine; no device here needs software volume. */
	public static boolean needSoftvolume() {
		return false;
	}
}

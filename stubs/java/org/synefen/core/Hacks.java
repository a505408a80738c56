/*
 * Stand-in for the native SIP/video engine (an outside library that cannot be had): plain Java that
 * keeps the state its callers read and answers through SynefenManager.LinphoneServiceListener.
 */
package org.synefen.core;

public final class Hacks {
	/** Device quirk table of the engine; no device here needs software volume. */
	public static boolean needSoftvolume() {
		return false;
	}
}

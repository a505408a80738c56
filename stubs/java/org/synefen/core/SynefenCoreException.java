/*
 * Stand-in for the native SIP/video engine (an outside library that cannot be had): plain Java, a
 * part of the engine that SynefenManager drives (see SynefenCore); it carries no audio or video.
 */
package org.synefen.core;

/** Engine failure. Unchecked: callers catch it around calls that do not declare it. */
public class SynefenCoreException extends RuntimeException {
	public SynefenCoreException(String message) {
		super(message);
	}
}

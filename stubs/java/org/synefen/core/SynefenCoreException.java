/*
 * Stand-in for the native SIP/video engine (an outside library that cannot be had): plain Java that
 * keeps the state its callers read and answers through SynefenManager.LinphoneServiceListener.
 */
package org.synefen.core;

/** Engine failure. Unchecked: callers catch it around calls that do not declare it. */
public class SynefenCoreException extends RuntimeException {
	public SynefenCoreException(String message) {
		super(message);
	}
}

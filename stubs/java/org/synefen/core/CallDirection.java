/*
 * Stand-in for the native SIP/video engine (an outside library that cannot be had): plain Java that
 * keeps the state its callers read and answers through SynefenManager.LinphoneServiceListener.
 */
package org.synefen.core;

public enum CallDirection {
	Outgoing, Incoming
}

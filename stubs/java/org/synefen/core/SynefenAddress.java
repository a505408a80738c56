/*
 * Stand-in for the native SIP/video engine (an outside library that cannot be had): plain Java, a
 * part of the engine that SynefenManager drives (see SynefenCore); it carries no audio or video.
 */
package org.synefen.core;

/** A SIP address "sip:user@domain"; the user name is "<id>-<appkey>". */
public class SynefenAddress {
	private final String userName;

	public SynefenAddress(String uri) {
		int at = uri.indexOf('@');
		this.userName = uri.substring(uri.startsWith("sip:") ? 4 : 0, at < 0 ? uri.length() : at);
	}

	public String getUserName() {
		return userName;
	}
}

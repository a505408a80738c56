/*
 * Stand-in for the native SIP/video engine (an outside library that cannot be had): plain Java that
 * keeps the state its callers read and answers through SynefenManager.LinphoneServiceListener.
 */
package org.synefen.core;

/** A SIP address; the user name is "<id>-<appkey>". */
public class SynefenAddress {
	private final String userName;

	public SynefenAddress(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}
}

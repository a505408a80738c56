/*
 * Stand-in for the native SIP/video engine (an outside library that cannot be had): plain Java, a
 * part of the engine that SynefenManager drives (see SynefenCore); it carries no audio or video.
 */
package org.synefen.core;

/** The account the engine registers: identity, password, server and whether it is registered. */
public class SynefenProxyConfig {
	final String identity;
	final String password;
	final String server;
	boolean registered;

	public SynefenProxyConfig(String identity, String password, String server) {
		this.identity = identity;
		this.password = password;
		this.server = server;
	}

	public boolean isRegistered() {
		return registered;
	}

	public void setRegistered(boolean registered) {
		this.registered = registered;
	}
}

package com.synefen.services.basic.xmpp2;

import com.synefen.a.support.XmppLogWriter;
import com.synefen.services.ServiceLocator;

import org.jivesoftware.smack.ConnectionListener;

/**
 * Watches the Smack connection. Smack's own reconnection is off, so a link closed on an error is
 * handed to XmppManager's health check, which reconnects when the last action was a connect.
 */
class ConnectionStateListener implements ConnectionListener {

	final XmppServiceImpl service;

	ConnectionStateListener(XmppServiceImpl xmpp) {
		service = xmpp;
	}

	@Override
	public void connectionClosed() {
		XmppLogWriter.getInstance().write("XmppServiceImpl connectionClosed");
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		XmppLogWriter.getInstance().write("XmppServiceImpl connectionClosedOnError " + e);
		ServiceLocator.getXmppManager().sendKeepAlive();
	}

	@Override
	public void reconnectingIn(int seconds) {
	}

	@Override
	public void reconnectionSuccessful() {
	}

	@Override
	public void reconnectionFailed(Exception e) {
	}
}

/*
 * Runs when Smack creates a connection, binding it to the shared XmppServiceImpl by setting the
 * service name and attaching that service's listeners.
 */
package com.synefen.services.basic.xmpp2;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionCreationListener;

class ConnectionCreatedListener implements ConnectionCreationListener {
	
	final XmppServiceImpl service;
	
	ConnectionCreatedListener(XmppServiceImpl xmpp){
		service = xmpp;
	}

	@Override
	public void connectionCreated(Connection connection) {
		service.setServiceName(connection);
		// Listener instances come from service fields, so every connection shares them.
		service.registerPacketListener(connection, service.packetListener);
		service.registerRosterListener(connection, service.rosterListener);
		service.addConnectionListener(connection, service.connectionListener);
	}
}

/*
 * Receives packets from a connection, stamps the service-wide last-activity time, logs the packet
 * XML and hands it to XmppServiceImpl as a chat message.
 */
package com.synefen.services.basic.xmpp2;

import com.synefen.a.support.XmppLogWriter;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

class MessagePacketListener implements PacketListener {
	
	final XmppServiceImpl service;
	
	MessagePacketListener(XmppServiceImpl xmpp){
		service = xmpp;
	}

	@Override
	public void processPacket(Packet packet) {
		XmppServiceImpl.setLastActivityTime(System.currentTimeMillis());
		// Assumes only Message packets reach this listener; any other packet type makes this cast
		// throw.
		Message message = (Message) packet;
		XmppLogWriter.getInstance().write("XmppServiceImpl processPacket message.packet="+packet.toXML());
		service.dispatchMessage(message);
	}
}

/*
 * Mutable holder that ties a timestamp to a ConnectAction payload and an XmppEventType status;
 * SessionRegistry stores these.
 */
package com.synefen.a.session;

import com.synefen.util.ConnectAction;
import com.synefen.util.XmppEventType;

public class SessionRecord {
	private long timestamp;
	private ConnectAction payload;
	private XmppEventType status;
	

	public Long getTimestamp() {
		return this.timestamp;
	}
	
	/**
	 * The Long is unboxed into a primitive field, so null throws NullPointerException.
	 */
	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}
	
	public ConnectAction getPayload() {
		return this.payload;
	}
	
	public void setPayload(ConnectAction payload) {
		this.payload = payload;
	}
	
	public XmppEventType getStatus() {
		return this.status;
	}
	
	public void setStatus(XmppEventType status) {
		this.status = status;
	}
}

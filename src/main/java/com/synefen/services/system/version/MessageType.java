/*
 * Enumerates message kinds, each carrying a fixed int code, with ERROR using -1.
 */
package com.synefen.services.system.version;

public enum MessageType {
	ADDFRIEND(1), CALL(2), SMS(3), ADDAGREED(4), ADDDECLIEND(5), DELFRIEND(6), 
	SUGGEST(7), CALLING(8), UPDATEAPP(9), CALLMISSED(10), CONTACTADD(11), VIDEOONLINE(12), 
	ERROR(-1);
	
	private final int code;
	MessageType(int code) {
		this.code = code;
	}
	public int getCode() {
		return code;
	}
	
	

}

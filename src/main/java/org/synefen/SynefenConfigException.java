package org.synefen;

/**
 * Exception for configuration problems; every constructor only passes the message and cause on to
 * SynefenException.
 */
public class SynefenConfigException extends SynefenException {
	
	public SynefenConfigException() {
	}

	public SynefenConfigException(String message) {
		super(message);
	}
	
	public SynefenConfigException(String message, Throwable t) {
		super(message,t);
	}
	
	public SynefenConfigException(Throwable t) {
		super(t);
	}
}

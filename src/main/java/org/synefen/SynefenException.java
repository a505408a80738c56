/*
 * Checked base exception for the app; each constructor only forwards its message and cause to
 * Exception.
 */
package org.synefen;

public class SynefenException extends Exception {
	
	public SynefenException() {
		
	}

	public SynefenException(String message) {
		super(message);
	}
	
	public SynefenException(String message, Throwable t) {
		super(message,t);
	}
	
	public SynefenException(Throwable t) {
		super(t);
	}	
}

/*
 * Checked exception for call-service failures; each constructor passes its message and cause
 * straight to Exception and adds no state.
 */
package com.synefen.phone;

public class CallServiceException extends Exception {

    public CallServiceException() {
    }

    public CallServiceException(String message) {
        super(message);
    }

    public CallServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public CallServiceException(Throwable cause) {
        super(cause);
    }

}

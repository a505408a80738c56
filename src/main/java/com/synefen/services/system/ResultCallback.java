package com.synefen.services.system;

/**
 * Receives the response text of an asynchronous request (the raw server JSON, or a message made by
 * the caller).
 */
public interface ResultCallback {

	public void onResult(String result);

}

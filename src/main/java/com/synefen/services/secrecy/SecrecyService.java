package com.synefen.services.secrecy;

/**
 * Service that changes a user's search and recommendation visibility settings.
 */
public interface SecrecyService {
	/**
	 * Sets the user's secrecy settings.
	 */
	public String requestSecrecy(String userId, String account, String searchStatus, String recommendStatus);

	public boolean reset();
}

/*
 * Declares two callbacks: one takes an account with an int status, the other a ChatSession.
 */
package com.synefen.services.net.listener;

import com.synefen.services.net.model.ChatSession;

public interface ChatListener
{
	void onStatusChanged(String account, int status);

	void onSessionChanged(ChatSession session);
}

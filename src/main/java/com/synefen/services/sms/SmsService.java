/*
 * Declares the chat message service: looking up, sending and deleting stored messages, querying
 * conversations, registering ChatListener callbacks, and tearing the service down.
 */
package com.synefen.services.sms;

import android.database.Cursor;

import com.synefen.services.net.listener.ChatListener;
import com.synefen.services.net.model.ChatSession;
import com.synefen.services.net.model.UserInfo;

public interface SmsService {

	public UserInfo getSmsById(long msgId);

	public void addListener(ChatListener listener);

	public void removeListener(ChatListener listener);

	/**
	 * The implementation treats the first argument as a second message id, not as a time.
	 */
	public boolean updateStatus(long time, long msgId);

	public boolean sendMessage(ChatSession session, int action);

	public boolean deleteBySystemId(String systemId);

	public boolean deleteById(long msgId);

	public Cursor queryMessages(String account, String duration, int action);

	public void clearHistory();

	public void destroy();

	public void release();
}

package com.dramenia.conversation;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/** One item of a Conversation, read from {"key": ..., "status": "Fail"|"Sending" (optional), "date": millis}. */
public class ConversationItem {
	public String key;
	public ItemStatus status;
	public Date date;

	public ConversationItem(JSONObject json) throws JSONException {
		key = json.getString("key");
		String s = json.optString("status", null);
		status = s == null ? null : ItemStatus.valueOf(s);
		date = json.has("date") ? new Date(json.getLong("date")) : null;
	}
}

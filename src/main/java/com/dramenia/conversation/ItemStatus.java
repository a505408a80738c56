package com.dramenia.conversation;

/** The send state of one conversation item. */
public enum ItemStatus {
	Fail, Sending
}

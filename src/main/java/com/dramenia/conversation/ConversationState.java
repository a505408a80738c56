package com.dramenia.conversation;

/** Normal; HasFail: some item failed; PureFail / PureSending: the only item failed / is sending. */
public enum ConversationState {
	Normal, HasFail, PureFail, PureSending
}

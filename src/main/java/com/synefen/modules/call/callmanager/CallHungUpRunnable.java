/*
 * Handles a hang-up on its own thread. It builds the hang-up message, then clears the call
 * duration and the engine start time. When there is a message and the peer is a friend, it saves
 * the call record and log, then shows an unanswered notification or sends a missed-call message
 * for two hang-up types.
 */
package com.synefen.modules.call.callmanager;

import com.synefen.modules.call.hangup.CallHungupType;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.services.model.UserRecord;

class CallHungUpRunnable implements Runnable {
	final CallManager2 manager;
	final CallHungupType hungUpType;

	CallHungUpRunnable(CallManager2 manager,
			CallHungupType hungUpType) {
		this.manager = manager;
		this.hungUpType = hungUpType;
	}

	@Override
	public void run() {
		String message = this.manager.getHungUpMessage(this.hungUpType);
		// Zeroed only after getHungUpMessage has formatted it, so showUnansweredNotification below
		// sees zero and in effect tests only isOutgoing.
		this.manager.callDuration = 0L;
		this.manager.engine.resetCallStartTime();
		if (message != null) {
			UserRecord userRecord = FriendManager.getInstance()
					.getFriendRecord(this.manager.accountId);
			long currentTime = System.currentTimeMillis();
			if (userRecord != null) {
				this.manager.saveCallRecordWithType(userRecord, currentTime, message,
						this.hungUpType);
				this.manager.saveCallLog(userRecord, currentTime, message);
				if (this.hungUpType == CallHungupType.CALLHUNGUPTYPE_CALLEE_PASSIVE_HUNGUP_CONNECTED)
					this.manager.showUnansweredNotification(userRecord);
				else if (this.hungUpType == CallHungupType.CALLHUNGUPTYPE_CALLEE_IS_NOT_ONLINE)
					this.manager.saveMissedCall(userRecord.getPhone());
			}
			// Cleared after saving, because both saves use it for direction; a null message leaves
			// it set.
			this.manager.isOutgoing = false;
		}
	}
}

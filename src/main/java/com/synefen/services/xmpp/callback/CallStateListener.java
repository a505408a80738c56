package com.synefen.services.xmpp.callback;

import com.synefen.modules.call.hangup.CallHungupType;

/**
 * Receives call progress for display: a tip text with an error flag, a reset, and the hangup
 * event.
 */
public interface CallStateListener {
    void setState(String accountId,  boolean isOutgoing);
    void reset();
    void onCallEvent(CallHungupType event);
}

package com.synefen.services.basic.xmpp;

import com.synefen.a.session.SessionRecord;

/**
 * Entry point for scheduling XMPP work: keep-alives and queued session records.
 */
public interface XmppManager {
    void sendKeepAlive();

    void writeTask(SessionRecord session);

}

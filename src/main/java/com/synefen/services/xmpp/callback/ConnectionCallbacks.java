package com.synefen.services.xmpp.callback;

/**
 * Connection and roster events. Contacts are identified by their JID string.
 */
public interface ConnectionCallbacks {
    void onConnected();
    void onDisconnected();
    void onConnectionChanged(boolean available);

    void onContactAdded(String jid);
    void onContactRemoved(String jid);
    void onContactUpdated(String jid);

    void onSubscriptionRequest(String jid);
}

/*
 * XMPP event kinds, each with an int code (0, 1, 2) returned by getValue.
 */
package com.synefen.util;

public enum XmppEventType {
    onsocketerr(0),
    onregister(1),
    keepalive(2);

    private final int value;

    private XmppEventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}

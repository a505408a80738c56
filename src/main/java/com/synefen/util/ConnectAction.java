/*
 * Three connection actions, each carrying an int code (-1, 0, 1) returned by getValue.
 */
package com.synefen.util;

public enum ConnectAction {
    noaction(-1),
    disconnect(0),
    connect(1);

    private final int value;

    private ConnectAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}

/*
 * Integer codes for network states; UNKONE (-1) marks a state not yet read.
 */
package com.synefen.services.system.impl;

public enum NetworkType {

    OFFLINE(0),
    WIFI(1),
    MOBILE(2),
    REALMOBILE(3),
    UNKONE(-1);

    NetworkType(int value) {
        this.value = value;
    }

    private final int value;

    public int getValue() {
        return value;
    }
}

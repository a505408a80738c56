/*
 * Gives each hang-up case a fixed integer code, read back through getValue: -1 for unknown, 1 to 5
 * for caller cases and 6 to 14 for callee cases.
 */
package com.synefen.modules.call.hangup;

/**
 * 挂断类型代表关键节点挂断情况
 */
public enum CallHungupType {
    /**
     * Codes are passed explicitly, so reordering the constants leaves getValue results unchanged,
     * while ordinal() would differ from these codes.
     */
    CALLHUNGUPTYPE_UNKNOWN((int) -1),
    CALLHUNGUPTYPE_CALLER_INITIATE_HUNGUP_CONNECTING((int) 1),
    CALLHUNGUPTYPE_CALLER_INITIATE_HUNGUP_CONNECTED((int) 2),
    CALLHUNGUPTYPE_CALLER_PASSIVE_HUNGUP_CONNECTED((int) 3),
    CALLHUNGUPTYPE_CALLER_INITIATE_HUNGUP_ONTHELINE((int) 4),
    CALLHUNGUPTYPE_CALLER_PASSIVE_HUNGUP_ONTHELINE((int) 5),

    CALLHUNGUPTYPE_CALLEE_INITIATE_HUNGUP_CONNECTING((int) 6),
    CALLHUNGUPTYPE_CALLEE_INITIATE_HUNGUP_CONNECTED((int) 7),
    CALLHUNGUPTYPE_CALLEE_PASSIVE_HUNGUP_CONNECTED((int) 8),
    CALLHUNGUPTYPE_CALLEE_INITIATE_HUNGUP_ONTHELINE((int) 9),
    CALLHUNGUPTYPE_CALLEE_PASSIVE_HUNGUP_ONTHELINE((int) 10),
    CALLHUNGUPTYPE_CALLEE_IS_BUSY((int) 11),
    CALLHUNGUPTYPE_CALLEE_IS_NOT_ONLINE((int) 12),
    CALLHUNGUPTYPE_CALLEE_NOW_CANNOT_CONNECTED((int) 13),
    CALLHUNGUPTYPE_CALLEE_NEW_CALLING((int) 14);

    private final int value;
    private CallHungupType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

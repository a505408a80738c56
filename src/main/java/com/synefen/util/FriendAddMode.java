/*
 * Friend-adding modes with int codes 1, 0 and -1 exposed through getValue.
 */
package com.synefen.util;

public enum FriendAddMode {
    friend(1), unAddFriend(0), verify(-1);
    private final int value;

    private FriendAddMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

}

/*
 * Checked exception from AttachmentPaths.getSdCardDir when external storage is not mounted, passed
 * up through every path getter.
 */
package com.synefen.util;

/**
 * sdcard不存在或不可读写时抛出此异常
 */
public class SdCardUnavailableException extends Exception {
    public SdCardUnavailableException(String msg) {
        super(msg);
    }

    public SdCardUnavailableException() {
        super();
    }
}

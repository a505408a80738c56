/*
 * Every check returns true regardless of its argument, so callers always take the enabled path.
 */
package com.synefen.util;

import com.synefen.AppState;

public class FeatureFlags {
    public static boolean isAvailable(AppState shunFocus) {
        return true;
    }

    public static boolean isAvailable() {
        return true;
    }

    public static boolean release() {
        return true;
    }
}

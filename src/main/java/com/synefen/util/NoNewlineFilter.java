/*
 * Input filter that drops an edit only when the whole inserted text equals one of the blocked
 * control strings.
 */
package com.synefen.util;

import android.text.InputFilter;
import android.text.Spanned;

public class NoNewlineFilter implements InputFilter {
    private static final String[] blockedChars = new String[]{"\n", "\r", "\r\n", "\t", "\b"};

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
        for (int i = 0; i < blockedChars.length; i++) {
            // Compares the entire source and ignores start and end. A lone typed newline is
            // dropped, but pasted text that contains one passes unchanged. Returning null keeps
            // the edit, and "" removes it.
            if (blockedChars[i].contentEquals(source)) {
                return "";
            }
        }
        return null;
    }
}

package com.minonix.aklpudding.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits a name by display width: an ASCII character counts 1 and any other character (e.g.
 * Chinese) counts 2, so maxLength 16 allows 16 letters or 8 Chinese characters. Input that does
 * not fit is cut at the last whole character that fits.
 */
public class AdnNameLengthFilter implements InputFilter {
    private final int maxLength;

    public AdnNameLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // keep is the width still free once the text being replaced is left out. Example: max 16
        // with 7 Chinese characters elsewhere leaves 2.
        int keep = maxLength - (length(dest, 0, dstart) + length(dest, dend, dest.length()));
        if (keep <= 0) {
            return "";
        }
        int used = 0;
        for (int i = start; i < end; i++) {
            used += weight(source.charAt(i));
            // With keep 2, typing "中a" keeps "中", since "a" would make 3.
            if (used > keep) {
                return source.subSequence(start, i);
            }
        }
        // null tells the framework to accept the input unchanged.
        return null; // keep the whole input
    }

    private static int length(CharSequence s, int from, int to) {
        int len = 0;
        for (int i = from; i < to; i++) {
            len += weight(s.charAt(i));
        }
        return len;
    }

    private static int weight(char c) {
        // The weight is counted per UTF-16 char: anything at or above 0x80 counts 2.
        return c < 0x80 ? 1 : 2;
    }
}

/*
 * Turns a Unicode code point into a String.
 */
package com.drabetro.cloud.base;

public class EmojiUtils {

    public static String getEmojiStringByUnicode(int unicode) {
        // A code point above 0xFFFF becomes a two-char surrogate pair. An invalid code point makes
        // `toChars` throw IllegalArgumentException.
        return new String(Character.toChars(unicode));
    }
}

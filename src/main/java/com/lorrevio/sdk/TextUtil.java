/*
 * Checks strings for emptiness; whitespace counts as text, so " " is not empty.
 */
package com.lorrevio.sdk;

public class TextUtil {

    /** null and "" are empty. */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}

package com.tallavex.virtualmakeovertool.utils;

/**
 * Text helpers for names and titles shown to the user.
 */
public class StringUtils {

    /**
     * Lower-cases the text and then upper-cases the first letter of every word, where words are
     * split by whitespace: "ann LEE" gives "Ann Lee". Null gives null.
     */
    public static String capitalizeFully(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toLowerCase().toCharArray();
        boolean wordStart = true;
        for (int i = 0; i < chars.length; i++) {
            if (Character.isWhitespace(chars[i])) {
                wordStart = true;
            } else if (wordStart) {
                chars[i] = Character.toTitleCase(chars[i]);
                wordStart = false;
            }
        }
        return new String(chars);
    }
}

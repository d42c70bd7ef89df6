/*
 * A stateless utility with one static check. It walks a string by code point, so characters stored
 * as surrogate pairs are tested whole.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common;

/**
 * Checks user input before it is stored or sent to the watch.
 */
public class InputChecker {

    /**
     * True when the text holds an emoji: a symbol outside the Basic Multilingual Plane, a
     * dingbat or miscellaneous symbol (U+2600-U+27BF), or an emoji joiner or presentation
     * selector. Null and empty text hold none.
     */
    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        // Steps by code point width, not by char: an emoji outside the BMP takes two chars, so i
        // advances by 2.
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            // U+1F600 is above 0x10000 and of type OTHER_SYMBOL, so it matches; U+2764 matches
            // through the dingbat range; a letter outside the BMP is not a symbol and passes.
            if ((cp >= 0x10000 && Character.getType(cp) == Character.OTHER_SYMBOL)
                    || (cp >= 0x2600 && cp <= 0x27BF)
                    || cp == 0x200D || cp == 0xFE0F || cp == 0x20E3) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}

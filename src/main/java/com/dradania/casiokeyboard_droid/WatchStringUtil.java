/*
 * Maps between the watch's one-byte codes and their text. A 256-entry table is filled once at
 * class load by decoding each single byte through CityInfo, and getText reads that table. getCodes
 * encodes by scanning the same table, so both directions agree with getTexts. getEnableText chains
 * encoding and decoding to drop what the watch cannot show.
 */
package com.dradania.casiokeyboard_droid;

import com.dradania.casiomap.CityInfo;

import java.io.ByteArrayOutputStream;

/**
 * The watch's one-byte character set: ASCII 0x20-0x7e, half-width katakana 0xa1-0xdf and the
 * special signs 0x80-0x93. Decoding is CityInfo.convertBytesToString's; encoding goes back
 * through the same table, and where two codes show the same text the lower code is used.
 */
public class WatchStringUtil {

    /** 空白コード */
    private static final byte SPACE = (byte) 0x20;

    /** Text of each code 0x00-0xff; "" for codes the watch cannot show. */
    private static final String[] TEXTS = new String[256];

    static {
        // Every byte value 0x00-0xff is decoded on its own here, so later lookups never call
        // CityInfo again.
        for (int code = 0; code < TEXTS.length; code++) {
            TEXTS[code] = CityInfo.convertBytesToString(new byte[] { (byte) code });
        }
    }

    private WatchStringUtil() {
    }

    /**
     * @param code 文字コード
     * @return the text the watch shows for the code, "" for a code it cannot show
     */
    public static String getText(byte code) {
        // The mask turns a negative byte into its unsigned index: (byte) 0xa1 is -95 and reads
        // entry 161. Without the mask the array access would throw for every code from 0x80 up.
        return TEXTS[code & 0xff];
    }

    /**
     * @param codes 文字コード列(null可)
     * @return the texts of the codes joined, "" for null
     */
    public static String getTexts(byte[] codes) {
        return CityInfo.convertBytesToString(codes);
    }

    /**
     * @param code 文字コード
     * @return the label of the key that types the code
     */
    public static String getDisplayText(byte code) {
        // Returns exactly what getText returns, so a key's label is the text the watch shows for
        // that code.
        return getText(code);
    }

    /**
     * Encodes text, taking at each place the longest text of a code that starts there. Characters
     * that no code shows are left out.
     * @param text 文字列
     * @return 文字コード列
     */
    public static byte[] getCodes(String text) {
        ByteArrayOutputStream codes = new ByteArrayOutputStream();
        int index = 0;
        while (index < text.length()) {
            int found = -1;
            for (int code = 0; code < TEXTS.length; code++) {
                String codeText = TEXTS[code];
                // Empty texts are skipped because startsWith with "" always matches, and its
                // length of 0 would leave index unchanged and loop forever. Only a strictly longer
                // text replaces the current pick, so among texts of equal length the lowest code
                // stays.
                if (codeText.length() > 0 && text.startsWith(codeText, index)
                        && (found < 0 || codeText.length() > TEXTS[found].length())) {
                    found = code;
                }
            }
            // A character that no code's text starts with is dropped, and the scan moves on by one
            // char.
            if (found < 0) {
                index++;
            } else {
                // found is at most 255, so the single byte written is the code itself.
                codes.write(found);
                index += TEXTS[found].length();
            }
        }
        return codes.toByteArray();
    }

    /**
     * @param text 文字列
     * @return the text with the characters that the watch cannot show left out
     */
    public static String getEnableText(String text) {
        // The round trip keeps only the characters some code matched, rebuilt from the table's
        // texts.
        return getTexts(getCodes(text));
    }

    /**
     * @param code 文字コード
     * @return whether the code is the blank
     */
    public static boolean isSpace(byte code) {
        return code == SPACE;
    }
}

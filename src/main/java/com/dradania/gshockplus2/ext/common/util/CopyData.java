package com.dradania.gshockplus2.ext.common.util;

import java.util.Arrays;
import java.util.Date;

/**
 * 比較用に値のコピーを作成する。
 */
public class CopyData {

    /**
     * 深いコピー 文字列
     *
     * @param org 元の文字列（Stringオブジェクト）
     * @return 新しいStringのオブジェクト（同一性を見るときに使う)
     */
    public static String copy(final String org) {
        if (org == null) {
            return null;
        }

        // Going through a char array yields a String equal to org but a distinct object.
        final char[] copychar = org.toCharArray();
        final String newStr = String.copyValueOf(copychar);

        return newStr;
    }

    /**
     * 深いコピー Int型
     *
     * @param org 元のオブジェクト（Integerオブジェクト）
     * @return 新しいIntegerのオブジェクト（同一性を見るときに使う)
     */
    public static Integer copy(final Integer org) {
        if (org == null) {
            return null;
        }

        // Integer.hashCode is the int value itself, so the boxed result is equal to org.
        final Integer newInt = org.hashCode();

        return newInt;
    }

    /**
     * 深いコピー Date型
     *
     * @param org 元のオブジェクト（Dateオブジェクト）
     * @return 新しいDateのオブジェクト（同一性を見るときに使う)
     */
    public static Date copy(final Date org) {
        if (org == null) {
            return null;
        }

        // Copying the milliseconds means a later setTime on either Date leaves the other
        // unchanged.
        final Date newDate = new Date(org.getTime());

        return newDate;
    }

    /**
     * 深いコピー byte[]型
     *
     * @param org 元のオブジェクト（byte[]オブジェクト）
     * @return 新しいbyte[]のオブジェクト（同一性を見るときに使う)
     */
    public static byte[] copy(final byte[] org) {
        if (org == null) {
            return null;
        }
        final int byteLen = org.length;

        // A new array of the same length with equal elements. Changes to one do not affect the
        // other.
        final byte[] newByte = Arrays.copyOf(org, byteLen);

        return newByte;
    }

}

package com.dradania.casiolib.ble.common;

public final class BleUtil {

    /**
     * value that means enabling Client Characteristic Configuration Descriptor for Notification
     */
    public static final int ENABLE_NOTIFICATION = 0x0001;

    private static final int BCD_BIT_MASK = 0xf;
    private static final int BCD_BIT_SHIFT = 4;

    private BleUtil() {
        /* nothing */
    }

    public static byte toBCDFromInt(int value) {
        // Packs a decimal value into two BCD nibbles, e.g. 59 gives 5*16+9 = 0x59. The result is
        // only meaningful for 0..99.
        return (byte) ((value / 10 * 16) + value % 10);
    }

    public static int toIntFromBCD(byte bcd) {
        // Reverses the packing, e.g. 0x59 gives 5*10+9 = 59. Masking each nibble removes sign
        // extension from negative bytes.
        return (((bcd >> BCD_BIT_SHIFT) & BCD_BIT_MASK) * 10) + (bcd & BCD_BIT_MASK);
    }

    /**
     * check if the given CCC (Client Characteristic Configuration) descriptor value means enabling Notification
     *
     * @param value byte array representing CCC descriptor's value
     * @return true if the given value means enabling Notification or false otherwise
     */
    public static boolean isEnabledCccDescriptor(byte[] value) {
        if ((value == null) || (value.length == 0)) {
            return false;
        }

        // Only bit 0 of the first byte is tested. {2, 0} (Indication only) gives false, and
        // DEFAULT_CCC_VALUE {3, 0} gives true.
        return (value[0] & ENABLE_NOTIFICATION) != 0;
    }

}

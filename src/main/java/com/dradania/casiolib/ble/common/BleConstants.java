/*
 * Holds the BLE constants used by the library: descriptor values for switching notification or
 * indication on and off, result status codes, a byte-valued alert level enum, and an enum of
 * service, characteristic and descriptor UUIDs. Each GattUuid member expands its int prefix into a
 * full 128-bit UUID once, when the enum is loaded, on one of two base UUIDs. getGattUuidFromUuid
 * maps a UUID back to its member by checking the members one by one.
 */
package com.dradania.casiolib.ble.common;

import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;

/**
 * constants for BLE connection and communication
 */
public final class BleConstants {

    // constants
    /**
     * value that means enabling Client Characteristic Configuration Descriptor for Notification
     */
    public static final byte[] ENABLE_NOTIFICATION_VALUE = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;

    /**
     * Android's Client Characteristic Configuration value for switching on indication, the
     * counterpart of ENABLE_NOTIFICATION_VALUE above.
     */
    public static final byte[] ENABLE_INDICATION_VALUE = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;

    /**
     * value that means disabling Client Characteristic Configuration Descriptor for Notification
     */
    public static final byte[] DISABLE_NOTIFICATION_VALUE = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;

    /**
     * default Client Characteristic Configuration Descriptor value which means enabling Indication and Notification
     */
    public static final byte[] DEFAULT_CCC_VALUE = {3, 0};

    /**
     * status value that means successful operation
     */
    public static final int STATUS_OK = 0;

    /**
     * Error status codes that are distinct from STATUS_OK and STATUS_NOT_OK; the move-hand error
     * has a second, legacy code.
     */
    public static final int STATUS_ERR_MOVE_HAND = 130;
    public static final int STATUS_ERR_MOVE_HAND_LEGACY = 241;
    public static final int STATUS_ERR_PAIRING = 5;
    public static final int STATUS_ERR_CORRECT_STATE = 240;
    
    /**
     * status value that means failed operation
     */
    public static final int STATUS_NOT_OK = 6;

    /**
     * level which indicates the level of an alert.
     */
    public enum AlertLevel {
        /**
         * Each level keeps a small code that getValue hands back as one byte.
         */
        NO_ALERT(0x00), MILD_ALERT(0x01), HIGH_ALERT(0x02);

        /**
         * Narrowed to a byte in the constructor; the codes 0 to 2 fit, so nothing is lost.
         */
        private final byte mValue;

        private AlertLevel(int value) {
            mValue = (byte) value;
        }

        public byte getValue() {
            return mValue;
        }
    }

    /**
     * values that represent UUID containing services, characteristics and descriptors or values
     */
    public enum GattUuid {
        /**
         * Plain 16-bit prefixes: their upper 16 bits are zero, so the constructor builds them on
         * the Bluetooth base UUID.
         */
        GAP_SERVICE(0x1800),
        ALERT_NOTIFICATION_SERVICE(0x1811),
        IMMEDIATE_ALERT_SERVICE(0x1802),
        LINK_LOSS_SERVICE(0x1803),
        TX_POWER_SERVICE(0x1804),
        DEVICE_INFORMATION_SERVICE(0x180A),
        CURRENT_TIME_SERVICE(0x1805),
        PHONE_ALERT_STATUS_SERVICE(0x180E),

        /**
         * Prefixes whose upper 16 bits are 0x26eb; the constructor builds these on the vendor base
         * UUID.
         */
        KEY_COMMANDER_SERVICE(0x26eb0018),

        MORE_ALERT_NOTIFICATION_SERVICE(0x26eb001A),

        CASIO_ALERT_NOTIFICATION_SERVICE(0x26eb0000),

        CASIO_PHONE_ALERT_STATUS_SERVICE(0x26eb0001),

        CASIO_CURRENT_TIME_SERVICE(0x26eb0002),

        CASIO_IMMEDIATE_ALERT_SERVICE(0x26eb0005),

        CASIO_VIRTUAL_SERVER_SERVICE(0x26eb0007),

        CASIO_WATCH_FEATURES_SERVICE(0x26eb000d),

        /* characteristics UUID */
        /* ----------------------------------------------- */

        DEVICE_NAME(0x2A00),
        SUPPORTED_NEW_ALERT_CATEGORY(0x2A47),
        NEW_ALERT(0x2A46),
        SUPPORTED_UNREAD_ALERT_CATEGORY(0x2A48),
        UNREAD_ALERT_STATUS(0x2A45),
        ALERT_NOTIFICATION_CONTROL_POINT(0x2A44),
        ALERT_LEVEL(0x2A06),

        TX_POWER_LEVEL(0x2A07),
        FIRMWARE_REVISION_STRING(0x2A26),
        CURRENT_TIME(0x2A2B),
        LOCAL_TIME_INFORMATION(0x2A0F),
        ALERT_STATUS(0x2A3F),  // Alert Status
        RINGER_SETTING(0x2A41),
        RINGER_CONTROL_POINT(0x2A40),

        KEY_CONTAINER(0x26eb0019),

        NAME_OF_APPLICATION(0x26eb001D),

        MORE_ALERT(0x26eb001B),

        MORE_ALERT_FOR_LONG(0x26eb001C),

        CASIO_DESTINATION_OF_KEY_COMMANDER(0x26eb001E),

        CASIO_A_NOT_W_REQ_NOT(0x26eb0009),

        CASIO_A_NOT_COM_SET_NOT(0x26eb000a),

        CASIO_VIRTUAL_SERVER_FEATURE(0x26eb0008),

        CASIO_BLE_FEATURES(0x26eb000e),

        CASIO_SETTING_FOR_BLE(0x26eb000f),

        CASIO_SETTING_FOR_ALM(0x26eb0013),

        CASIO_SETTING_FOR_TMR(0x26eb0015),

        CASIO_DST_FLAG(0x26eb0017),

        CASIO_SETTING_FOR_BASIC(0x26eb0011),

        CASIO_SETTING_FOR_HAND_SET(0x26eb0020),

        CASIO_SETTING_FOR_STW(0x26eb0022),

        CASIO_DATA_REQUEST_SP(0x26eb0023),

        CASIO_CONVOY(0x26eb0024),

        CASIO_DST_WATCH_STATE(0x26eb0025),

        CASIO_DST_SETTING(0x26eb0026),

        CASIO_CITY_NAME(0x26eb0027),

        CASIO_VERSION_INFORMATION(0x26eb0028),

        CASIO_DST_TRANSACTION(0x26eb0029),

        CASIO_APP_INFORMATION(0x26eb002a),

        CASIO_WATCH_NAME(0x26eb002b),

        CASIO_READ_REQUEST_FOR_ALL_FEATURES(0x26eb002c),

        CASIO_ALL_FEATURES(0x26eb002d),

        CASIO_MULTIPLE_READ_REQUEST_FOR_ALL_FEATURES(0x26eb002e),

        CASIO_MULTIPLE_ALL_FEATURES(0x26eb002f),

        CASIO_NOTIFICATION(0x26eb0030),

        /**
         * Members from here to CASIO_SETTING_FOR_FISH use consecutive negative prefixes; the
         * constructor still chooses the base by looking only at the upper 16 bits.
         */
        CASIO_LOCATION_AND_RADIO_INFORMATION(-220),

        CASIO_LEAP_SECOND_INFORMATION(-219),

        CASIO_MODULE_ID(-218),

        CASIO_KISYU_DATA_INFORMATION(-217),

        CASIO_WATCH_CONDITION(-216),

        CASIO_SETTING_FOR_STW_TARGET_TIME(-215),

        CASIO_SETTING_FOR_PROGRAM_TMR(-214),

        CASIO_SETTING_FOR_STW_CONNECTION_PARAMETER(-213),

        CASIO_STW_CONTROL(-212),

        CASIO_SETTING_FOR_EXERCISE(-211),

        CASIO_TIDE_DATA(-210),

        CASIO_SETTING_FOR_SENSOR(-209),

        CASIO_REMINDER_NAME(-208),

        CASIO_SETTING_FOR_REMINDER(-207),

        CASIO_COUNT_DOWN_ALARM_NAME(-206),

        CASIO_SETTING_FOR_COUNT_DOWN_ALARM(-205),

        CASIO_SETTING_FOR_STW_TARGET_LAST_TIME(-204),

        CASIO_LOCATION_INDICATOR(-203),

        CASIO_CORRECT_SENSOR(-202),

        CASIO_MISSION_LOG(-201),

        CASIO_SETTING_FOR_MODE_CUSTOMIZE(-200),

        CASIO_CURRENT_TIME_MANAGER(-199),

        CASIO_CONNECTION_PARAMETER_MANAGER(-198),

        CASIO_ADVERTISE_PARAMETER_MANAGER(-197),

        CASIO_SETTING_FOR_SCHEDULE_TIMER(-196),

        CASIO_NOTIFICATION_MANAGER(-195),

        CASIO_SETTING_FOR_RUN_MODE_FACE(-194),

        CASIO_SETTING_FOR_CUSTOM_ALERT(-193),

        CASIO_SETTING_FOR_RUN_MEASUREMENT(-192),

        CASIO_SETTING_FOR_HEART_RATE_MONITOR(-191),

        CASIO_SETTING_FOR_NOTIFICATION_METHOD(-190),

        CASIO_SETTING_FOR_TARGET_VALUE(-189),

        CASIO_TIMER_NAME(-188),

        CASIO_SETTING_FOR_USER_PROFILE(-187),

        CASIO_SETTING_FOR_MARKING_NAVI_POINT(-186),

        CASIO_SERVICE_DISCOVERY_MANAGER(-185),

        CASIO_LOCATION_SERVICE_FOR_RUN_MODE(-184),

        CASIO_CONNECTION_CHECK(-183),

        CASIO_SETTING_FOR_MODE_CUSTOMIZE_2(-182),

        CASIO_SETTING_FOR_FISH(-181),

        /* Descriptor UUID */
        /* ----------------------------------------------- */
        CCC(0x2902);

        /**
         * Raw prefix exactly as declared; nothing reassigns it after the constructor.
         */
        private int mUuidPrefix;
        /**
         * Full UUID, worked out once per member so later lookups don't format strings again.
         */
        private final UUID mUuid;

        /**
         * Runs once for each member while the enum is loaded, so a bad format string here would
         * make the class fail to load.
         */
        private GattUuid(int uuidPrefix) {
            mUuidPrefix = uuidPrefix;

            // prefixes whose upper 16 bits are 0x26eb use the vendor base UUID, others the Bluetooth base UUID
            if ((uuidPrefix >>> 16) == 0x26eb) {
                // %08x pads the prefix to eight hex digits; for example 0x26eb0018 becomes
                // "26eb0018-b012-49a8-b1f8-394fb2032b0f".
                mUuid = UUID.fromString(String.format("%08x-b012-49a8-b1f8-394fb2032b0f", mUuidPrefix));
            } else {
                // For example 0x1800 becomes "00001800-0000-1000-8000-00805f9b34fb".
                mUuid = UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", mUuidPrefix));
            }
        }

        /**
         * Returns the int as declared, not the expanded UUID.
         */
        public int getUuidPrefix() {
            return mUuidPrefix;
        }

        /**
         * Returns the precomputed UUID, which is suitable for matching services or characteristics
         * found on a device.
         */
        public UUID getUuid() {
            return mUuid;
        }

        /**
         * get the GattUuid from UUID
         *
         * @param uuid UUID which points to the GattUuid
         * @return GattUuid that is converted to or null if there is no GattUuid corresponding to the given UUID
         */
        public static GattUuid getGattUuidFromUuid(UUID uuid) {
            // Linear scan in declaration order; the first member whose UUID is equal wins.
            for (GattUuid gattUuid : values()) {
                if (gattUuid.getUuid().equals(uuid)) {
                    return gattUuid;
                }
            }
            // Unknown UUIDs, and a null argument, end here, so callers must handle null.
            return null;
        }

    }

    // method
    private BleConstants() {
        // Private so this constant holder can't be instantiated.
        super();
    }

}

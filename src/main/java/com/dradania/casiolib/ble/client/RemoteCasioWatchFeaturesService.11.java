package com.dradania.casiolib.ble.client;
import java.util.Arrays;

/**
 * CASIO WATCH features services
 */
public class RemoteCasioWatchFeaturesService extends RemoteGattServiceBase {

    // ------------------------------------------------------------------------------------------
    /**
     * Each version information
     */
    public enum VersionInformation {
        DST_VERSION(0),
        DST_ID(1),
        PROTECT_WATCH_SOFT(2),
        REWRITABLE_WATCH_SOFT(3),
        MAP(4),
        TZ_DST_TBL(5),
        SONY_FIRM(7, 8),
        CASIO_FIRM(9),
        BLE_FIRM_VER(12);

        private final int mOffset1;
        private final int mOffset2;

        VersionInformation(int offset) {
            // -1 in mOffset2 marks a one-byte field; getVersion and setVersion branch on it.
            this(offset, -1);
        }

        VersionInformation(int offset1, int offset2) {
            mOffset1 = offset1;
            mOffset2 = offset2;
        }

        @SuppressWarnings("unused")
        public int getVersion(byte[] data) {
            return (mOffset2 == -1 ?
                        getVersion(data, mOffset1) : getVersion(data, mOffset1, mOffset2)
            );
        }

        @SuppressWarnings("unused")
        public void setVersion(byte[] data, int version) {
            if (mOffset2 == -1) {
                setVersion(data, version, mOffset1);
            } else {
                setVersion(data, version, mOffset1, mOffset2);
            }
        }

        /**
         * Returns the byte as 0..255, or -1 when data is null or too short.
         */
        private static int getVersion(byte[] data, int offset) {
            int result = (
                    ((data == null) || (data.length <= offset) ? -1 : (
                            data[offset] & 0xff
                    ))
            );

            return result;
        }

        /**
         * Little-endian 16-bit value: offset1 holds the low byte and offset2 the high byte. With
         * bytes 7 = 0x34 and 8 = 0x12, SONY_FIRM reads 0x1234 (4660). The bounds check uses
         * offset2 only, so offset2 must be the larger offset.
         */
        private static int getVersion(byte[] data, int offset1, int offset2) {
            int result = (
                    ((data == null) || (data.length <= offset2) ? -1 : (
                            (
                                    ((data[offset2] & 0xff) << 8) | (data[offset1] & 0xff)
                            )
                    ))
            );

            return result;
        }

        /**
         * A null or too-short array is left untouched, and no error is raised. Only the low 8 bits
         * of version are stored.
         */
        private static void setVersion(byte[] data, int version, int offset) {
            if ((data != null) && (data.length > offset)) {
                data[offset] = (byte) (version & 0xff);
            }
        }

        /**
         * Writes the low byte at offset1 and the next byte at offset2. Bits above 16 are dropped,
         * and nothing is written unless both offsets fit.
         */
        private static void setVersion(byte[] data, int version, int offset1, int offset2) {
            if ((data != null) && (data.length > offset2)) {
                data[offset1] = (byte) (version & 0xff);

                data[offset2] = (byte) ((version >>> 8) & 0xff);
            }
        }

    }//public enum VersionInformation

    // ------------------------------------------------------------------------------------------
    /**
     * Convoy Data
     */
    @SuppressWarnings("unused")
    static class ConvoyData {
        static final int KIND_OF_DATA_OFFSET  = 0;
        static final byte    KIND_OF_DATA_START_STATE                     =   0;
        static final byte    KIND_OF_DATA_AIR_DATA_INFORMATION            =   1;
        static final byte    KIND_OF_DATA_CURRENT_PARAMETER               =   2;
        static final byte    KIND_OF_DATA_FAIL_REASON                     =   3;
        static final byte    KIND_OF_DATA_CONNECTION_PARAMETER            =   4;
        static final byte    KIND_OF_DATA_AIR_DATA                        =   5;
        static final byte    KIND_OF_DATA_CURRENT_PARAMETER_2             =   6;
        static final byte    KIND_OF_DATA_LOG_STATUS_MANAGER              =   7;

        static final byte    START_STATE_REASON_LOW_BATTERY               =   1;
        static final byte    START_STATE_REASON_LOW_TEMPERATURE           =   2;
        static final byte    START_STATE_REASON_LOW_FLASH_IS_NOT_ERASE    =   3;
        static final byte    START_STATE_REASON_LOW_BUSY                  =   4;

        private byte[] mData;

        public ConvoyData(byte[] data) {
            this(data, true);
        }

        /**
         * copyOn defaults to true so an outside caller's array is not shared. The factories pass
         * false because they own the array they just built. getData returns this stored array, not
         * a copy.
         */
        public ConvoyData(byte[] data, boolean copyOn) {
            if (data == null) {
                data = null;

            } else if (copyOn) {
                data = Arrays.copyOf(data, data.length);

            }

            mData = data;

        }

        @SuppressWarnings("WeakerAccess")
        public static ConvoyData createFromStartState() {
            // 3 bytes: kind, state and reason, with the last two left zero; getStartState and
            // getStartReason read them back.
            byte[] data = new byte[3];
            data[KIND_OF_DATA_OFFSET] = (KIND_OF_DATA_START_STATE);

            ConvoyData that = new ConvoyData(data, false);
            return that;
        }

        public static ConvoyData createFromAirDataInformation(
                    long airDataWriteAddress, long airDataSize,
                    int csAirData, int csCurrentParameter, int csAirDataInformation
        ) {
            // 12-byte frame. Address and size are sent as 32-bit little-endian values, so bits
            // above 32 of the longs are dropped. Each checksum keeps only its low 8 bits.
            byte[] data = {
                        KIND_OF_DATA_AIR_DATA_INFORMATION, //KindOfData

                        (byte)((airDataWriteAddress >>>  0) & 0xff), //LSB First
                        (byte)((airDataWriteAddress >>>  8) & 0xff),
                        (byte)((airDataWriteAddress >>> 16) & 0xff),
                        (byte)((airDataWriteAddress >>> 24) & 0xff),

                        (byte)((airDataSize         >>>  0) & 0xff), //LSB First
                        (byte)((airDataSize         >>>  8) & 0xff),
                        (byte)((airDataSize         >>> 16) & 0xff),
                        (byte)((airDataSize         >>> 24) & 0xff),

                        (byte)(csAirData & 0xff),
                        (byte)(csCurrentParameter & 0xff),
                        (byte)(csAirDataInformation & 0xff),
            };

            ConvoyData that = new ConvoyData(data, false);
            return that;
        }

        public static ConvoyData createFromAirData(
                    byte[] airDataPart
        ) {
            // The kind byte comes first, followed by the air data part unchanged.
            byte[] data = new byte[1 + airDataPart.length];

            data[KIND_OF_DATA_OFFSET] = KIND_OF_DATA_AIR_DATA;

            System.arraycopy(airDataPart, 0, data, 1, airDataPart.length);

            ConvoyData that = new ConvoyData(data, false);
            return that;
        }

        public static ConvoyData createFromCurrentParameter() {
            // 11 bytes for kind 2, the shortest length that covers the area number at offset 10.
            byte[] data = new byte[11];
            data[KIND_OF_DATA_OFFSET] = (KIND_OF_DATA_CURRENT_PARAMETER);

            ConvoyData that = new ConvoyData(data, false);
            return that;
        }

        public static ConvoyData createFromFailReason(boolean noIssue) {
            byte[] data = {
                        KIND_OF_DATA_FAIL_REASON, //KindOfData
                        (byte)(noIssue ? 0 : 1),
            };

            ConvoyData that = new ConvoyData(data, false);
            return that;
        }

        public static ConvoyData createFromConnectionParameterForNotChange() {
            byte[] data = new byte[10];
            data[KIND_OF_DATA_OFFSET] = (KIND_OF_DATA_CONNECTION_PARAMETER);
            // A 0 in byte 1 marks "no change", against 1 in the other connection-parameter
            // builders. The other eight bytes stay zero but the frame keeps the same 10-byte
            // length.
            data[1] = (byte)0;

            ConvoyData that = new ConvoyData(data, false);
            return that;
        }

        public static ConvoyData createFromConnectionParameterForAndroid(
                    int timeOutInMillisecond
        ) {
            byte[] data = new byte[10];
            data[KIND_OF_DATA_OFFSET] = (KIND_OF_DATA_CONNECTION_PARAMETER);

            // Truncating division: 2005 ms gives 200. Only the low 16 bits of the result are sent.
            int timeOutInUnit10ms = timeOutInMillisecond / 10;

            int dataOffset = 1;
            data[0 + dataOffset] = (byte)1; //AndroidONLY
            // Min and max intervals are fixed at 24 units of 1.25 ms, i.e. 30 ms; only the timeout
            // comes from the caller.
            data[1 + dataOffset] = (byte)24; //MinLSB
            data[2 + dataOffset] = (byte)0; //MinMSB
            data[3 + dataOffset] = (byte)24; //MaxLSB
            data[4 + dataOffset] = (byte)0; //MaxMSB
            data[5 + dataOffset] = (byte)0; //Latency
            data[6 + dataOffset] = (byte)0; //Latency0
            data[7 + dataOffset] = (byte)((timeOutInUnit10ms >>> 0) & 0xff); //TimeOutLSB
            data[8 + dataOffset] = (byte)((timeOutInUnit10ms >>> 8) & 0xff); //TimeOutMSB

            ConvoyData that = new ConvoyData(data, false);
            return that;
        }

        public static ConvoyData createFromConnectionParameterForFinishTransData(
                    int minIntervalInMillisecond, int maxIntervalInMillisecond,
                    int timeOutInMillisecond
        ) {
            byte[] data = new byte[10];
            data[KIND_OF_DATA_OFFSET] = (KIND_OF_DATA_CONNECTION_PARAMETER);

            // Intervals go out in 1.25 ms units, so ms * 100 / 125 with integer truncation: 30 ms
            // gives 24, and 31 ms also gives 24.
            int minIntervalInUnit1_25ms = minIntervalInMillisecond * 100 / 125;
            int maxIntervalInUnit1_25ms = maxIntervalInMillisecond * 100 / 125;
            // The supervision timeout goes out in 10 ms units, truncated: 5000 ms gives 500, sent
            // as 0xF4 then 0x01.
            int timeOutInUnit10ms = timeOutInMillisecond / 10;

            int dataOffset = 1;
            data[0 + dataOffset] = (byte)1; //AndroidONLY
            data[1 + dataOffset] = (byte)((minIntervalInUnit1_25ms >>> 0) & 0xff); //MinLSB
            data[2 + dataOffset] = (byte)((minIntervalInUnit1_25ms >>> 8) & 0xff); //MinMSB
            data[3 + dataOffset] = (byte)((maxIntervalInUnit1_25ms >>> 0) & 0xff); //MaxLSB
            data[4 + dataOffset] = (byte)((maxIntervalInUnit1_25ms >>> 8) & 0xff); //MaxMSB
            // Unlike the Android-only variant, which sends 0, this one sends a latency of 4.
            data[5 + dataOffset] = (byte)4; //Latency
            data[6 + dataOffset] = (byte)((0                   >>> 0) & 0xff); //Latency0
            data[7 + dataOffset] = (byte)((timeOutInUnit10ms   >>> 0) & 0xff); //TimeOutLSB
            data[8 + dataOffset] = (byte)((timeOutInUnit10ms   >>> 8) & 0xff); //TimeOutMSB

            ConvoyData that = new ConvoyData(data, false);
            return that;
        }

        public static ConvoyData createFromCurrentParameter2() {
            // 14 bytes for kind 6, so the area number at 11 and the CRC size at 12..13 all fit.
            byte[] data = new byte[14];
            data[KIND_OF_DATA_OFFSET] = (KIND_OF_DATA_CURRENT_PARAMETER_2);

            ConvoyData that = new ConvoyData(data, false);
            return that;
        }

        public static ConvoyData createFromLogStatusManager(
                    boolean rotateDefault, byte[] logStatusManagerPart
        ) {
            byte[] data = new byte[1 + 1 + logStatusManagerPart.length];

            int offset = 0;
            data[offset++] = (KIND_OF_DATA_LOG_STATUS_MANAGER);
            // 0 means rotateDefault and 1 means not, followed by the caller's bytes.
            data[offset++] = (rotateDefault ? (byte)0 : (byte)1);

            System.arraycopy(
                        logStatusManagerPart, 0, data, offset, logStatusManagerPart.length
            );

            ConvoyData that = new ConvoyData(data, false);
            return that;
        }

        /**
         * The caller supplies the kind byte, so no KIND_OF_DATA constant is enforced here.
         */
        public static ConvoyData createFromSotbData(byte kindOfData, byte[] sotbDataPart) {
            byte[] data = new byte[1 + sotbDataPart.length];

            data[KIND_OF_DATA_OFFSET] = kindOfData;

            System.arraycopy(sotbDataPart, 0, data, 1, sotbDataPart.length);

            ConvoyData that = new ConvoyData(data, false);
            return that;
        }

        public byte[] getData() {
            return (mData);
        }

        /**
         * -1 stands for "no kind", since the data is null or empty.
         */
        public byte getKindOfData() {
            return (
                        (mData == null) || (mData.length <= 0) ? -1 : mData[KIND_OF_DATA_OFFSET]
            );
        }

        public byte getStartState() {
            return (
                        (mData == null) || (mData.length <= 1) ? -1 : mData[KIND_OF_DATA_OFFSET + 1]
            );
        }

        public byte getStartReason() {
            return (
                        (mData == null) || (mData.length <= 2) ? -1 : mData[KIND_OF_DATA_OFFSET + 2]
            );
        }

        /**
         * Kind 2 carries the MTU in one byte at offset 1, and kind 6 carries it in two
         * little-endian bytes at 1..2. Any other kind gives -1.
         */
        public int getCurrentParameterMtuSize() {
            byte kindOfData = getKindOfData();

            if (kindOfData == KIND_OF_DATA_CURRENT_PARAMETER) {
                return (
                        (mData == null) || (mData.length <= 1) ? -1 : (
                                (mData[KIND_OF_DATA_OFFSET + 1]) & 0xff
                        )
                );

            } else if (kindOfData == KIND_OF_DATA_CURRENT_PARAMETER_2) {
                return (
                        (mData == null) || (mData.length <= 2) ? -1 : (
                                (
                                        ((mData[KIND_OF_DATA_OFFSET + 2] & 0xff) << 8)
                                        | (mData[KIND_OF_DATA_OFFSET + 1] & 0xff)
                                )
                        )
                );

            } else {
                return (-1);
            }

        }

        /**
         * Always reads bytes 1..2 as a 16-bit little-endian value for both current-parameter
         * kinds. getCurrentParameterMtuSize reads a single byte for kind 2.
         */
        public int getCurrentParameterMtuSizeOnAppData() {
            byte kindOfData = getKindOfData();

            int result = -1;

            if ( (kindOfData == KIND_OF_DATA_CURRENT_PARAMETER)
                        || (kindOfData == KIND_OF_DATA_CURRENT_PARAMETER_2) ) {
                result = (
                            (mData == null) || (mData.length <= 2) ? result : (
                                    (
                                            ((mData[KIND_OF_DATA_OFFSET + 2] & 0xff) << 8)
                                            | (mData[KIND_OF_DATA_OFFSET + 1] & 0xff)
                                    )
                            )
                );

            }

            return (result);
        }

        /**
         * The 4-byte little-endian size ends at offset 5 for kind 2 (bytes 2..5) and at offset 6
         * for kind 6 (bytes 3..6).
         */
        public long getCurrentParameterDataSizeOf1Sector() {
            byte kindOfData = getKindOfData();

            int dataSizeOfOffset;

            if (kindOfData == KIND_OF_DATA_CURRENT_PARAMETER) {
                dataSizeOfOffset = 5;

            } else if (kindOfData == KIND_OF_DATA_CURRENT_PARAMETER_2) {
                dataSizeOfOffset = 6;

            } else {
                return (-1);
            }

            return (
                        (mData == null) || (mData.length <= dataSizeOfOffset) ? -1 : (
                                (
                                        ((mData[KIND_OF_DATA_OFFSET + dataSizeOfOffset] & 0xff) << 24)
                                        | ((mData[KIND_OF_DATA_OFFSET + dataSizeOfOffset - 1] & 0xff) << 16)
                                        | ((mData[KIND_OF_DATA_OFFSET + dataSizeOfOffset - 2] & 0xff) << 8)
                                        | (mData[KIND_OF_DATA_OFFSET + dataSizeOfOffset - 3] & 0xff)
                                )
                        )
            );

        }

        /**
         * The 4-byte little-endian field is at bytes 6..9 for kind 2 and 7..10 for kind 6. A wrong
         * kind returns -1, but data too short for the field returns 0.
         */
        public long getCurrentParameterOffsetSector() {
            byte kindOfData = getKindOfData();

            int offsetSectorOffset;

            if (kindOfData == KIND_OF_DATA_CURRENT_PARAMETER) {
                offsetSectorOffset = 9;

            } else if (kindOfData == KIND_OF_DATA_CURRENT_PARAMETER_2) {
                offsetSectorOffset = 10;

            } else {
                return (-1);
            }

            return (
                        (mData == null) || (mData.length <= offsetSectorOffset) ? 0 : (
                                (
                                        ((mData[KIND_OF_DATA_OFFSET + offsetSectorOffset] & 0xff) << 24)
                                        | ((mData[KIND_OF_DATA_OFFSET + offsetSectorOffset - 1] & 0xff) << 16)
                                        | ((mData[KIND_OF_DATA_OFFSET + offsetSectorOffset - 2] & 0xff) << 8)
                                        | (mData[KIND_OF_DATA_OFFSET + offsetSectorOffset - 3] & 0xff)
                                )
                        )
            );

        }

        /**
         * A single byte at 10 (kind 2) or 11 (kind 6), returned signed; -1 when it is absent.
         */
        public byte getCurrentParameterAreaNumber() {
            byte kindOfData = getKindOfData();

            int areaNumberOffset;

            if (kindOfData == KIND_OF_DATA_CURRENT_PARAMETER) {
                areaNumberOffset = 10;

            } else if (kindOfData == KIND_OF_DATA_CURRENT_PARAMETER_2) {
                areaNumberOffset = 11;

            } else {
                return (-1);
            }

            return (
                        (mData == null) || (mData.length <= areaNumberOffset) ? -1 : mData[KIND_OF_DATA_OFFSET + areaNumberOffset]
            );
        }

        /**
         * True only when byte 1 is 0, which createFromFailReason writes for noIssue. Null or short
         * data counts as an issue.
         */
        public boolean isFailReasonNoIssue() {
            return (
                        (mData == null) || (mData.length <= (KIND_OF_DATA_OFFSET + 1)) ? false : (
                                (mData[KIND_OF_DATA_OFFSET + 1] == 0)
                        )
            );
        }

        /**
         * Drops the leading kind byte.
         */
        public byte[] getAirData() {
            byte[] airData = Arrays.copyOfRange(mData, KIND_OF_DATA_OFFSET + 1, mData.length);
            return (airData);
        }

        /**
         * Bytes 12..13 little-endian. A length of at least 14 is needed, which matches the frame
         * size from createFromCurrentParameter2.
         */
        public int getCurrentParameter2DataSizeForCrcCalc() {
            return (
                        (mData == null) || (mData.length <= (12 + 1)) ? -1 : (
                                (((mData[13] & 0xff) << 8) | (mData[12] & 0xff))
                        )
            );

        }

        /**
         * Never returns null: empty data gives an empty array, and a kind-only frame also yields
         * an empty array.
         */
        public byte[] getSotbDataValue() {
            byte[] sotbDataValue;

            if ( (mData == null) || (mData.length == 0) ) {
                sotbDataValue = new byte[0];

            } else {
                sotbDataValue = Arrays.copyOfRange(mData, KIND_OF_DATA_OFFSET + 1, mData.length);

            }

            return (sotbDataValue);
        }

    }//static class ConvoyData

    // ------------------------------------------------------------------------------------------
    /**
     * Convoy RAM Data
     */
    static class ConvoyRamData {
        static final int    COMMAND_OFFSET              =   0;
        static final byte   COMMAND_WRITE               =   0;
        static final byte   COMMAND_RAMDATA_NOTIFICATION =   (byte)1;
        static final byte   COMMAND_RAMVER_NOTIFICATION  =   (byte)2;

        private byte[] mData;

        public ConvoyRamData(byte[] data) {
            this(data, true);
        }

        /**
         * Private, so only the public copying constructor and the factories below create
         * instances.
         */
        private ConvoyRamData(byte[] data, boolean copyOn) {
            if (data == null) {
                data = null;

            } else if (copyOn) {
                data = Arrays.copyOf(data, data.length);

            }

            mData = data;

        }

        @SuppressWarnings("unused")
        public static ConvoyRamData createFromWrite(
                    int writeAddress, int writeLength, long writeData
        ) {
            // The payload area is pre-sized to writeLength zero bytes, so a writeData that needs
            // fewer bytes is padded with zeros.
            byte[] data = new byte[4 + writeLength];
            data[COMMAND_OFFSET] = (COMMAND_WRITE);

            // Only 16 bits of the address and 8 bits of the length are sent.
            data[COMMAND_OFFSET + 1] = (byte)((writeAddress >>>  0) & 0xff); //LSB First
            data[COMMAND_OFFSET + 2] = (byte)((writeAddress >>>  8) & 0xff);
            data[COMMAND_OFFSET + 3] = (byte)( writeLength & 0xff);

            long v = writeData;
            // Bytes are emitted low byte first until the remaining value is zero. The array grows
            // when writeData needs more than writeLength bytes, while byte 3 still holds
            // writeLength. Example: length 2, data 0x1234 gives [0, addrL, addrH, 2, 0x34, 0x12].
            // The unsigned shift means a negative value ends after 8 bytes.
            for (int i = COMMAND_OFFSET + 4; v != 0; ++i) { //LSB First
                if (data.length < (i + 1)) {
                    data = Arrays.copyOf(data, i + 1);

                }
                data[i] = (byte)(0xff & v);

                v = (v >>> 8);

            }

            ConvoyRamData that = new ConvoyRamData(data, false);
            return that;
        }

        @SuppressWarnings("unused")
        public static ConvoyRamData createFromRamDataNotification(
                    int ramDataAddress, int ramDataLength
        ) {
            // 4-byte frame: command, 16-bit address low byte first, then 8-bit length.
            byte[] data = {
                        COMMAND_RAMDATA_NOTIFICATION, //Command
                        (byte)((ramDataAddress >>>  0) & 0xff), //LSB First
                        (byte)((ramDataAddress >>>  8) & 0xff),
                        (byte)( ramDataLength & 0xff),
            };

            ConvoyRamData that = new ConvoyRamData(data, false);
            return that;
        }

        public byte[] getData() {
            return (mData);
        }

        public byte getCommand() {
            return (
                        (mData == null) || (mData.length <= 0) ? -1 : mData[COMMAND_OFFSET]
            );
        }

        public int getWriteAddress() {
            return (
                        (mData == null) || (mData.length <= 2) ? -1 : (
                                (
                                        ((mData[COMMAND_OFFSET + 2] & 0xff) << 8)
                                        | (mData[COMMAND_OFFSET + 1] & 0xff)
                                )
                        )
            );

        }

        public int getWriteLength() {
            return (
                        (mData == null) || (mData.length <= 3) ? -1 : (
                                (mData[COMMAND_OFFSET + 3] & 0xff)
                        )
            );

        }

        public long getWriteData() {
            long result = 0;

            // Collects every byte after the 4-byte header, low byte first: bytes 0x34, 0x12 read
            // back as 0x1234.
            for (int i = 0; (COMMAND_OFFSET + 4 + i) < mData.length; ++i) {
                result |= (long)((mData[COMMAND_OFFSET + 4 + i] & 0xff) << (i * 8)); //LSB First

            }

            return (result);
        }

        public int getRamDataAddress() {
            return (getWriteAddress());
        }

        public int getRamDataLength() {
            return (getWriteLength());
        }

        @SuppressWarnings("WeakerAccess")
        public int getRamVer() {
            // Reads the same bytes 1..2 as getWriteAddress, little-endian.
            return (
                        (mData == null) || (mData.length <= 2) ? -1 : (
                                (
                                        ((mData[COMMAND_OFFSET + 2] & 0xff) << 8)
                                        | (mData[COMMAND_OFFSET + 1] & 0xff)
                                )
                        )
            );

        }

    }//static class ConvoyRamData

    // ------------------------------------------------------------------------------------------
    /**
     * Hand Set Command Record
     */
    public static class HandSetCommand {
        public static final int COMMAND_ID_SET_POSITION         = 2;
        public static final int COMMAND_ID_ADD_STEP             = 3;
        public static final int COMMAND_ID_NORMAL_POSITION      = 4;
        public static final int COMMAND_ID_HAND_SET_IN          = 6;
        public static final int COMMAND_ID_HAND_SET_OUT         = 7;
        public static final int COMMAND_ID_SEND_SET_POSITION    = 8;
        public static final int COMMAND_ID_SEND_NORMAL_POSITION = 9;

        private final int mCommandId;
        /**
         * Motor and counter start at 0 until set.
         */
        private int mMotor = 0;
        private int mCounter = 0;

        @SuppressWarnings("unused")
        public HandSetCommand(int id) {
            mCommandId = id;

        }

        @SuppressWarnings("unused")
        public int getCommandId() {
            return (mCommandId);
        }

        @SuppressWarnings("unused")
        public void setMotor(int motor) {
            mMotor = motor;
        }

        @SuppressWarnings("unused")
        public int getMotor() {
            return (mMotor);
        }

        @SuppressWarnings("unused")
        public void setCounter(int count) {
            mCounter = count;
        }

        @SuppressWarnings("unused")
        public int getCounter() {
            return (mCounter);
        }

        @SuppressWarnings("unused")
        @Override
        public String toString() {
            return (
                        "HandSetCommand id=" + mCommandId + ", motor=" + mMotor + ", counter=" + mCounter
            );
        }

    }// public static class HandSetCommand

    // ------------------------------------------------------------------------------------------

}//class RemoteCasioWatchFeaturesService

/*
 * Downloads activity logs, lap data and GPS logs from a connected watch over BLE and hands each
 * completed log to the rest of the library. After a liveness check, a handshake on the
 * data-request and Convoy characteristics opens a transfer and fixes MTU and sector size. The
 * group header then shows which log slots hold data the app does not have yet; each such slot's
 * header is read, and the logs are fetched one at a time, oldest start time first, as chains of
 * 4096-byte blocks. The header and every block of the log in progress are also written to an
 * interruption table keyed by module id, so a later run can continue a log that was cut short. All
 * protocol steps run on one HandlerThread: each phase installs its own Handler in mCurrentHandler,
 * and WatchFeatureServiceListener turns write completions and watch notifications into messages
 * for whichever Handler is current.
 */
package com.dradania.casiolib.ble.client;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.DateFormat;

import com.dradania.casiolib.airdata.dstinfo.CityInfo;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.WatchDataManager;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.ble.common.IOnExtraBleEventListener;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibDBHelper;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;
import com.dradania.casiolib.ble.client.RemoteCasioWatchFeaturesService.ConvoyData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.co.dradania.crc.CalcCrcApi;

/**
 * One instance serves one run: loadActAndGpsLog starts it and finish ends it by quitting the
 * looper it created. mNotifyCompleteEvent is never cleared, so at most one completion event is
 * reported per instance.
 */
public class WatchDataForQW3475LogReceiver {

    /** 時計からの応答待機タイムアウト時間. ([単位]: ミリ秒) */
    private static final long WAIT_WATCH_TIMEOUT_TIME = TimeUnit.SECONDS.toMillis(5);
    /** BLE通信結果待機タイムアウト時間. ([単位]: ミリ秒) */
    private static final long BLE_RESULT_TIMEOUT_TIME = TimeUnit.SECONDS.toMillis(10);

    /** ユーザ操作要求時間. ([単位]: ミリ秒) */
    private static final long USER_REQUEST_TIMEOUT_TIME = TimeUnit.SECONDS.toMillis(30);

    /**
     * Pattern for DateFormat.format that gives a 12-digit local stamp from year down to minute; it
     * is taken once per run and becomes part of every saved file name through getFileNamePrefix.
     */
    private static final String START_TIME_FORMAT = "yyyyMMddHHmm";
    /**
     * State words that end each file name. getFileNameSuffix uses success for a good part;
     * otherwise it uses cancel when the user asked to stop (mUserCanceled) and fail in every other
     * case.
     */
    private static final String NAME_STATE_SUCCESS = "success";
    private static final String NAME_STATE_CANCEL = "cancel";
    private static final String NAME_STATE_FAIL = "fail";
    /** ACTIVITY_AND_GPS_LOG用のグループヘッダデータファイル名. */
    private static final String NAME_DATA_ACT_GROUP_HEADER = "act_groupheader";
    /** ACTIVITY_AND_GPS_LOG用のアクティビティログヘッダーデータファイル名. ({@code %d}: ActLogHeaderのビット). */
    private static final String NAME_DATA_ACT_HEADER_D = "act_log%dheader";
    /** ACTIVITY_AND_GPS_LOG用のアクティビティログデータファイル名. ({@code %d}: ActLogHeaderのビット). */
    private static final String NAME_DATA_ACT_LOG_DATA_D = "act_log%ddata";
    /** ACTIVITY_AND_GPS_LOG用のアクティビティラップデータファイル名. ({@code %d}: ActLogHeaderのビット). */
    private static final String NAME_DATA_ACT_LAP_DATA_D = "act_log%dlap";
    /** ACTIVITY_AND_GPS_LOG用のGPSログヘッダデータファイル名. ({@code %d}: ActLogHeaderのビット). */
    private static final String NAME_DATA_GPS_HEADER_D = "gps_log%dheader";
    /** ACTIVITY_AND_GPS_LOG用のGPSログデータファイル名. ({@code %d}: ActLogHeaderのビット). */
    private static final String NAME_DATA_GPS_LOG_DATA_D = "gps_log%ddata";

    /* message */
    private static final int MSG_FINISH_WRITE_DRSP_CCC_ENABLE = 1;  // WFS:次操作待ち
    private static final int MSG_FINISH_WRITE_DRSP_CCC_DISABLE = 2; // WFS:次操作待ち
    private static final int MSG_FINISH_WRITE_CONVOY_CCC_ENABLE = 3;    // WFS:次操作待ち
    private static final int MSG_FINISH_WRITE_CONVOY_CCC_DISABLE = 4;   // WFS:次操作待ち
    /**
     * WatchFeatureServiceListener posts codes 5 to 16 once the write of a matching data-request
     * command or Convoy kind completes with result 0. A code with no case in the current Handler,
     * such as 12 after the start-state write, is dropped, and that phase waits for the watch's
     * notification instead.
     */
    private static final int MSG_FINISH_WRITE_DRSP_START_TRANSACTION = 5;
    private static final int MSG_FINISH_WRITE_DRSP_ABORT_TRANSACTION = 6;
    private static final int MSG_FINISH_WRITE_DRSP_END_TRANSACTION = 7;
    private static final int MSG_FINISH_WRITE_DRSP_RESTART_SECTOR = 8;
    private static final int MSG_FINISH_WRITE_DRSP_CONFIRMATION_SECTOR_END = 9;
    private static final int MSG_FINISH_WRITE_DRSP_CONFIRMATION_SECTOR_FAIL = 10;
    private static final int MSG_FINISH_WRITE_DRSP_CONFIRMATION_ALL_DATA = 11;
    private static final int MSG_FINISH_WRITE_CONVOY_START_STATE = 12;
    private static final int MSG_FINISH_WRITE_CONVOY_CONNECTION_PARAMETER = 13;
    private static final int MSG_FINISH_WRITE_CONVOY_CURRENT_PARAMETER_2 = 14;
    private static final int MSG_FINISH_WRITE_CONVOY_LOG_STATUS_MANAGER = 15;
    private static final int MSG_FINISH_WRITE_CONVOY_FAIL_REASON = 16;

    /**
     * Codes 50 to 59 come from notifications sent by the watch. The data-request ones arrive
     * through onChangedDataRequestSP and the Convoy ones through onChangedConvoy; the Convoy ones
     * carry the parsed ConvoyData as msg.obj.
     */
    private static final int MSG_CHANGED_DRSP_START_TRANSACTION = 50;
    private static final int MSG_CHANGED_DRSP_CONFIRMATION_SECTOR_END = 51;
    private static final int MSG_CHANGED_DRSP_RESTART_SECTOR = 52;
    private static final int MSG_CHANGED_DRSP_CONFIRMATION_ALL_DATA = 53;
    private static final int MSG_CHANGED_CONVOY_START_STATE = 54;
    private static final int MSG_CHANGED_CONVOY_CONNECTION_PARAMETER = 55;
    private static final int MSG_CHANGED_CONVOY_CURRENT_PARAMETER_2 = 56;
    private static final int MSG_CHANGED_CONVOY_AIR_DATA = 57;
    private static final int MSG_CHANGED_CONVOY_LOG_STATUS_MANAGER = 58;
    private static final int MSG_CHANGED_CONVOY_FAIL_REASON = 59;

    /**
     * Codes 90 to 92 drive the user prompt in startReadyToTransDataSequence: 90 is the 30 second
     * prompt timer, and 91 and 92 carry the user's yes or no from mWatchDataUserInterface.
     */
    private static final int MSG_USER_REQUEST_TIMEOUT = 90;
    private static final int MSG_USER_TRANS_START = 91;
    private static final int MSG_USER_TRANS_NOT_START = 92;

    /**
     * 98 closes the transfer as a normal interruption and 99 as an abnormal one. 99 is also the 10
     * second watchdog armed after every write, and the listener's marker for a completion nobody
     * registered for.
     */
    private static final int MSG_INTERRUPT_NORMAL = 98;
    private static final int MSG_INTERRUPT_ABNORMAL = 99;

    /**
     * Row types in the interruption table. InterruptWatchData sorts rows by this value and then by
     * row number, so the header comes before its log blocks, then lap blocks, then the GPS header
     * and GPS blocks.
     */
    private static final int DATA_TYPE_ACT_LOG_HEADER = 1;
    private static final int DATA_TYPE_ACT_LOG_DATA = 2;
    private static final int DATA_TYPE_ACT_LAP_DATA = 3;
    private static final int DATA_TYPE_GPS_LOG_HEADER = 4;
    private static final int DATA_TYPE_GPS_LOG_DATA = 5;

    // inner classes
    /** 受信処理結果コールバック. */
    public interface IOnFinishListener {
        /**
         * 通信手段で処理した結果を通知する。
         *
         * @param success 通信結果を示す {@code true=受信成功, false=受信失敗}
         */
        public void onFinish(boolean success);
    }

    /**
     * Wraps the 512-byte GPS header of one log slot. The slot number (bit) places it in watch
     * memory, and its little-endian fields give the payload size, the entry count and the address
     * of the first GPS block.
     */
    private static final class GpsLogHeaderParser {

        private static final int HEADER_LENGTH = 512;

        /**
         * Base of the GPS header table; getHeaderAddress adds 512 bytes per slot.
         */
        private static final int HEADER_FIRST_ADDRESS = 0x2000;

        private final int mBit;

        private final byte[] mData;

        public GpsLogHeaderParser(int aBit, byte[] aData) {
            mBit = aBit;
            mData = aData;
        }

        public final int getBit() {
            return mBit;
        }

        public final byte[] getData() {
            return mData;
        }

        /**
         * Assembles four little-endian bytes. The top byte is widened to long before shifting so
         * that sizes of 0x80000000 and above stay positive; for example, bytes 00 10 00 00 give
         * 0x1000 = 4096. A header too short to hold the field yields 0.
         */
        public final long getTotalLogDataSize() {
            if (mData == null || mData.length <= 0x107) {
                return 0;
            }
            // [4bytes]0x104-0x107=GPSログ総データサイズ
            return (mData[0x104] & 0xff) | ((mData[0x105] & 0xff) << 8) | ((mData[0x106] & 0xff) << 16) | ((long) (mData[0x107] & 0xff) << 24);
        }

        /**
         * This is an entry count, not a byte size; startReceiveGpsLogData skips the block download
         * entirely when it is 0. It is built as an int, so a top byte of 0x80 or more gives a
         * negative value.
         */
        public final int getTotalLogDataCount() {
            if (mData == null || mData.length <= 0x10b) {
                return 0;
            }
            // [4bytes]0x108-0x10b=GPSログ総データ数
            return (mData[0x108] & 0xff) | ((mData[0x109] & 0xff) << 8) | ((mData[0x10a] & 0xff) << 16) | ((mData[0x10b] & 0xff) << 24);
        }

        /**
         * The address field starts at the odd offset 0x113, so it is not four-byte aligned; a
         * short header yields 0.
         */
        public final int getFirstBlockAddress() {
            if (mData == null || mData.length <= 0x116) {
                return 0;
            }
            // [4bytes]0x113-0x116=GPSログ先頭データブロック開始アドレス
            return (mData[0x113] & 0xff) | ((mData[0x114] & 0xff) << 8) | ((mData[0x115] & 0xff) << 16) | ((mData[0x116] & 0xff) << 24);
        }

        /**
         * Slot header address; for example, bit 3 gives 0x2000 + 512 * 3 = 0x2600.
         */
        public static int getHeaderAddress(int aBit) {
            return HEADER_FIRST_ADDRESS + HEADER_LENGTH * aBit;
        }

    }

    /**
     * Reads one 4096-byte log block. A 16-byte prefix holds a two-byte payload length and the
     * four-byte address of the following block, and the payload starts at byte 16. The blocks of
     * one log form a linked chain, which the receive methods follow until the header's total size
     * is reached or no next block is given.
     */
    private static final class BlockDataParser {

        private static final int BLOCK_DATA_LENGTH = 4096;

        /* 有効データサイズの先頭インデックス */
        private static final int INDEX_DATA_SIZE_ON_GPS = 0;
        /**
         * GPS blocks keep the length at bytes 0-1 and the next address at bytes 5-8; activity and
         * lap blocks keep them one byte later, at 1-2 and 6-9.
         */
        private static final int INDEX_DATA_SIZE_ON_ACT = 1;

        /* 次ブロックアドレスの先頭インデックス */
        private static final int INDEX_NEXT_BLOCK_FIRST_ON_GPS = 5;
        private static final int INDEX_NEXT_BLOCK_FIRST_ON_ACT = 6;

        private final byte[] mData;

        private final int mIndexDataSize;
        private final int mIndexNextBlockFirst;

        public BlockDataParser(byte[] aData, boolean aIsGpsData) {
            mData = aData;

            mIndexDataSize = aIsGpsData ? INDEX_DATA_SIZE_ON_GPS : INDEX_DATA_SIZE_ON_ACT;
            mIndexNextBlockFirst = aIsGpsData ? INDEX_NEXT_BLOCK_FIRST_ON_GPS : INDEX_NEXT_BLOCK_FIRST_ON_ACT;
        }

        /**
         * このデータブロック内にあるログデータを返す。
         * */
        public byte[] getEnabledData() {
            // Returns the payload named by the length field. For example, an activity block whose
            // bytes 1 and 2 are 0x00 and 0x0F gives 0x0F00 = 3840 bytes, copied from index 16. A
            // null or too-short array gives an empty array.
            if (mData == null || mData.length <= (mIndexDataSize + 1)) {
                return new byte[0];
            }
            int enableDataSize = (mData[mIndexDataSize] & 0xff) | ((mData[mIndexDataSize + 1] & 0xff) << 8);
            // Payload room left after the 16-byte prefix; for a full 4096-byte block this is 4080.
            int dataSize = mData.length - 16;
            if (dataSize < enableDataSize) {
                Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver BlockDataParser - getEnabledData() warning data len. "
                        + "enableDataSize=" + enableDataSize + ", dataSize=" + dataSize);
                // A length field larger than the received payload room, as with a block that ended
                // early, is clamped so that copyOfRange stays within what was received.
                enableDataSize = Math.max(0, dataSize);
            }
            return Arrays.copyOfRange(mData, 16, 16 + enableDataSize);
        }

        /**
         * 次のデータブロックが存在しているか否かを返す。
         * */
        public boolean hasNextBlock() {
            // Because each of the four bytes must differ from 0xFF, an address such as 0x0012FF00
            // also counts as the end of the chain, not only 0xFFFFFFFF.
            if (mData == null || mData.length <= (mIndexNextBlockFirst + 3)) {
                return false;
            }

            // 4バイトすべてが0xFF以外の場合のみ次のブロックありとする
            return mData[mIndexNextBlockFirst] != (byte) 0xff
                    && mData[mIndexNextBlockFirst + 1] != (byte) 0xff
                    && mData[mIndexNextBlockFirst + 2] != (byte) 0xff
                    && mData[mIndexNextBlockFirst + 3] != (byte) 0xff;
        }

        /**
         * 次のデータブロックのアドレスを返す。
         * */
        public int getNextBlockAddress() {
            // Returns 0 at the end of the chain; startReceiveInterruptData reads 0 as nothing left
            // to resume for the activity log.
            if (!hasNextBlock()) {
                return 0;
            }
            return (mData[mIndexNextBlockFirst] & 0xff)
                    | ((mData[mIndexNextBlockFirst + 1] & 0xff) << 8)
                    | ((mData[mIndexNextBlockFirst + 2] & 0xff) << 16)
                    | ((mData[mIndexNextBlockFirst + 3] & 0xff) << 24);
        }

        /** ログの有効データを全て取得する. */
        public static byte[] getAllEnabledData(final List<BlockDataParser> aParserList) {
            // Joins the payloads in list order, so the list must hold blocks in chain order. Each
            // step reallocates, so the cost grows with the square of the block count.
            byte[] allData = new byte[0];
            for (BlockDataParser parser : aParserList) {
                byte[] dataPart = parser.getEnabledData();
                int index = allData.length;
                allData = Arrays.copyOf(allData, index + dataPart.length);
                System.arraycopy(dataPart, 0, allData, allData.length - dataPart.length, dataPart.length);
            }
            return allData;
        }

        /**
         * Builds the full joined array only to measure its length; the receive loops call this
         * after every block to compare against the header's total size.
         */
        public static int getAllEnabledDataSize(final List<BlockDataParser> aParserList) {
            return getAllEnabledData(aParserList).length;
        }

        /**
         * Unlike getAllEnabledData, this keeps each block whole, including its 16-byte prefix, and
         * skips blocks whose array is null.
         */
        public static byte[] getAllConnectedData(final List<BlockDataParser> aParserList) {
            byte[] allData = new byte[0];
            for (BlockDataParser parser : aParserList) {
                if (parser.mData == null) {
                    continue;
                }
                int index = allData.length;
                allData = Arrays.copyOf(allData, index + parser.mData.length);
                System.arraycopy(parser.mData, 0, allData, index, parser.mData.length);
            }
            return allData;
        }


    }

    /**
     * Wraps the 256-byte header of one activity log slot: the GPS flag, the total log and lap
     * sizes, the first log and lap block addresses, and the start time.
     */
    private static final class ActLogHeaderParser {

        private static final int HEADER_LENGTH = 256;

        /**
         * Base of the activity header table; for example, bit 2 sits at 0x46A100 + 256 * 2 =
         * 0x46A300.
         */
        private static final int HEADER_FIRST_ADDRESS = 0x46A100;

        private final int mBit;

        private final byte[] mData;

        public ActLogHeaderParser(int aBit, byte[] aData) {
            mBit = aBit;
            mData = aData;
        }

        public final int getBit() {
            return mBit;
        }

        public final byte[] getData() {
            return mData;
        }

        /**
         * For example, a first byte of 0x00 or 0x01 reports GPS data and 0x02 or 0x03 reports
         * none; a null or empty header reports none.
         */
        public final boolean hasGpsData() {
            // GPSログが存在する場合: 0x00のbit1が0
            return (mData != null)
                    && (0 < mData.length)
                    && ((mData[0x00] & 0x02) == 0x00);
        }

        /**
         * Little-endian total of activity log payload bytes; startReceiveActLogData skips straight
         * to lap data when it is 0.
         */
        public final long getTotalLogDataSize() {
            if (mData == null || mData.length <= 0x87) {
                return 0;
            }
            // [4bytes]0x84-0x87=アクティビティログ総データサイズ
            return (mData[0x84] & 0xff) | ((mData[0x85] & 0xff) << 8) | ((mData[0x86] & 0xff) << 16) | ((long) (mData[0x87] & 0xff) << 24);
        }

        /**
         * Little-endian total of lap payload bytes; when it is 0, startReceiveActLapData goes
         * straight to the GPS step without opening a read.
         */
        public final long getTotalLapDataSize() {
            if (mData == null || mData.length <= 0x8d) {
                return 0;
            }
            // [4bytes]0x8C-0x8F=アクティビティラップデータ総データサイズ
            return (mData[0x8C] & 0xff) | ((mData[0x8D] & 0xff) << 8) | ((mData[0x8E] & 0xff) << 16) | ((long) (mData[0x8F] & 0xff) << 24);
        }

        /**
         * Start of the activity block chain, passed to startReceiveActLogData as the first block
         * address.
         */
        public final int getFirstLogDataAddress() {
            if (mData == null || mData.length <= 0xa6) {
                return 0;
            }
            // [4bytes]0xA3-0xA6=アクティビティログ先頭データ開始アドレス
            return (mData[0xa3] & 0xff) | ((mData[0xa4] & 0xff) << 8) | ((mData[0xa5] & 0xff) << 16) | ((mData[0xa6] & 0xff) << 24);
        }

        public final int getFirstLapDataAddress() {
            if (mData == null || mData.length <= 0xaa) {
                return 0;
            }
            // [4bytes]0xa7-0xaa=アクティビティラップ先頭データ開始アドレス
            return (mData[0xa7] & 0xff) | ((mData[0xa8] & 0xff) << 8) | ((mData[0xa9] & 0xff) << 16) | ((mData[0xaa] & 0xff) << 24);
        }

        /**
         * Returns null for a header too short to hold the seven time bytes; the sort in
         * startReceiveActLogData treats such a header as equal to any other.
         */
        public final Calendar getStartCalendar() {
            if (mData == null || mData.length <= 0x9b) {
                return null;
            }
            // [2bytes] 0x95-0x96=開始日時年
            // [1byte] 0x97=開始日時月
            // [1byte] 0x98=開始日時日
            // [1byte] 0x99=開始日時時
            // [1byte] 0x9A=開始日時分
            // [1byte] 0x9B=開始日時秒
            int year = (mData[0x95] & 0xff) | ((mData[0x96] & 0xff) << 8);
            // The month is stored 1-based and converted with month - 1 because Calendar months
            // start at 0, so a stored 1 becomes Calendar.JANUARY.
            int month = mData[0x97] & 0xff;
            int date = mData[0x98] & 0xff;
            int hourOfDay = mData[0x99] & 0xff;
            int minute = mData[0x9a] & 0xff;
            int second = mData[0x9b] & 0xff;

            // The fields are set on a UTC calendar, so ordering between headers does not depend on
            // the phone's time zone.
            Calendar cal = TimeCorrectInfo.getCommonCalendarUTC(0);
            cal.set(year, month - 1, date, hourOfDay, minute, second);

            return cal;
        }

        /**
         * 指定されたアクティビティログヘッダーと開始日時が同じか否かを返す。
         * */
        public final boolean isEqualsStartCalendar(ActLogHeaderParser aOtherParser) {
            // Compares the seven raw time bytes rather than Calendar objects. This is how a log
            // stored in the interruption table is matched to a freshly read header; the slot bit
            // plays no part in the match.
            if (mData == null || mData.length <= 0x9b
                    || aOtherParser.mData == null || aOtherParser.mData.length <= 0x9b) {
                return false;
            }
            for(int i = 0x95; i <= 0x9b; i++) {
                if (mData[i] != aOtherParser.mData[i]) {
                    return false;
                }
            }
            return true;
        }

        public static int getHeaderAddress(int aBit) {
            return HEADER_FIRST_ADDRESS + HEADER_LENGTH * aBit;
        }

    }

    /**
     * Wraps the 256-byte group header at 0x46A000, which holds two bitmaps over the log slots,
     * least significant bit first. From byte 0, a clear bit means the slot holds a log; from byte
     * 0x8A, a clear bit means the app already has it.
     */
    private static final class ActLogGroupHeaderParser {

        private static final int HEADER_LENGTH = 256;

        private static final int HEADER_ADDRESS = 0x46A000;

        private final byte[] mData;

        public ActLogGroupHeaderParser(byte[] aData) {
            mData = aData;
        }

        /**
         * For example, bit 10 reads byte 10 / 8 = 1 with mask 1 << (10 % 8) = 0x04; a header too
         * short for that byte reports no log.
         */
        public boolean isEnableLog(int aBit) {
            int index = aBit / 8;
            int bit = aBit % 8;
            // [1bit] 0 : 対象のログデータ有り, 1 : 対象のログデータ無し
            return (mData != null)
                    && (mData.length > index)
                    && ((mData[index] & (1 << bit)) == 0);
        }

        /**
         * For example, bit 10 reads byte 0x8A + 1 = 0x8B with mask 0x04; a missing byte reports
         * not finished.
         */
        public boolean isFinishedForAppTrans(int aBit) {
            int index = 0x8a + aBit / 8;
            int bit = aBit % 8;
            // 0x8A-0x96=アクティビティログアプリ転送完了情報
            // [1bit] 0 : アプリ転送完了済み, 1 : アプリ転送未完了
            return (mData != null)
                    && (mData.length > index)
                    && ((mData[index] & (1 << bit)) == 0);
        }

        /**
         * 指定したBitをアプリ転送完了済みとする。
         *
         * @param aBit Activityログのビット
         */
        public void setFinishedForAppTrans(int aBit) {
            // Clears the bit in the received array itself, so later hasNeedTransData and
            // getAppTransValues calls see the slot as done. Nothing reaches the watch until
            // startEndOneLogDataCloseSequence sends getAppTransValues.
            int index = 0x8a + aBit / 8;
            int bit = aBit % 8;

            if (mData != null) {
                if (mData.length > index) {
                    mData[index] = (byte) (mData[index] & (~(1 << bit)));
                }
            }
        }

        /**
         * Scans slots 0 to 99 and returns true at the first slot that holds a log the app does not
         * have yet; the result becomes the need flag of the log-status write.
         */
        public boolean hasNeedTransData() {
            for(int i = 0; i < 100; i++) {
                boolean isEnableLog = isEnableLog(i);
                boolean isFinishedForAppTrans = isFinishedForAppTrans(i);
                if (isEnableLog == true && isFinishedForAppTrans == false) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Packs the done bitmap for slots 0 to 99 into 13 bytes (104 bits). Bits 100 to 103 have
         * no slot and stay 1. For example, with only slot 9 done, byte 1 is 0xFD and every other
         * byte is 0xFF.
         */
        public byte[] getAppTransValues() {
            final int size = 13;
            byte[] result = new byte[size];
            Arrays.fill(result, (byte) 0xFF);
            // アプリ転送完了済みのビットを0にする
            for (int i = 0; i < 100; i++) {
                if (isFinishedForAppTrans(i)) {
                    int index = i / 8;
                    int bit = i % 8;
                    result[index] &= (byte) ~(1 << bit);
                }
            }
            return result;
        }

    }

    /**
     * Reassembles one read transaction. Notification chunks gather in mReceivingData until one
     * unit of mOneDataSize bytes plus a two-byte CRC is present. Checked units are bit-inverted
     * and copied into the sector buffer, and closed sectors are copied into mAllReceiveData. It is
     * an inner class because it reads mDebugMode and the progress counters of the outer instance.
     */
    private class ReceiveData {

        /**
         * Unit sizes: the group header and the activity headers use 256-byte units, while GPS
         * headers and all 4096-byte blocks use 512-byte units.
         */
        private static final int DECODE_ONE_DATA_SIZE_256 = 256;
        private static final int DECODE_ONE_DATA_SIZE_512 = 512;

        private byte[] mSectorData;
        private final byte[] mAllReceiveData;
        private int mSectorDataIndex;
        private int mAllReceiveDataIndex;

        private byte[] mReceivingData;

        private final int mSectorSize;

        private final int mOneDataSize;

        private boolean mUseSector;

        /**
         * aDataSize is the byte count asked for in the start-transaction request; aSectorSize sets
         * the size of one sector buffer.
         */
        private ReceiveData(int aDataSize, int aSectorSize, int aOneDataSize, boolean aUseSector) {
            mSectorData = null;
            mReceivingData = null;
            mAllReceiveData = new byte[aDataSize];
            mAllReceiveDataIndex = 0;

            mSectorSize = aSectorSize;
            mOneDataSize = aOneDataSize;
            mUseSector = aUseSector;
        }

        /**
         * Without sectors, the whole transfer is one sector of aDataSize bytes, which
         * registerReceivingData closes as soon as it is full.
         */
        public ReceiveData(int aDataSize, int aDecodeOneDataSize) {
            this(aDataSize, aDataSize, aDecodeOneDataSize, false);
        }

        /**
         * With sectors, the watch sends a sector-end notification after each sector, and the
         * handler in startReceiveData then calls onSectorEnd.
         */
        public ReceiveData(int aDataSize, int aSectorSize, int aDecodeOneDataSize) {
            this(aDataSize, aSectorSize, aDecodeOneDataSize, true);
        }

        /**
         * 受信したデータを処理する.
         *
         * @param aData 受信したデータ(データ+CRC2byte)
         * @return CRC不一致の場合は {@code false}
         * */
        public boolean onReceive(byte[] aData) {
            // Returns true both when a unit was accepted and when more chunks are still needed. It
            // returns false only on a CRC mismatch, after which the caller asks for a resend.
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver.ReceiveData onReceive() data length: " + aData.length);

            // 受信済み＋受信したデータを結合する
            if (mReceivingData == null) {
                mReceivingData = Arrays.copyOf(aData, aData.length);
            } else {
                // Appends the new chunk. For example, three 200-byte chunks for a 512-byte unit
                // give 200, then 400, then 600 buffered bytes, and only the last reaches the
                // checks below.
                int startIndex = mReceivingData.length;
                mReceivingData = Arrays.copyOf(mReceivingData, mReceivingData.length + aData.length);
                System.arraycopy(aData, 0, mReceivingData, startIndex, aData.length);
            }

            // 受信データが指定サイズに満たない場合は、次のデータを受信する
            int allDataLength = mReceivingData.length - 2;
            // Two of the buffered bytes are the CRC, so 400 buffered bytes mean 398 data bytes;
            // that is below 512, so the method waits for more.
            if (allDataLength < mOneDataSize) {
                return true;
            }

            // 指定したサイズ以上のデータ長が来た場合はエラーとして残す
            if (allDataLength > mOneDataSize) {
                // A longer buffer is still handled: everything before the last two bytes counts as
                // data, so 600 buffered bytes give 598 data bytes, which are checked and stored.
                Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver.ReceiveData invalid data length: " + allDataLength);
            }

            // debug mode でCRCが0の場合はCRCチェックを行わない
            if (WatchDataForQW3475LogReceiver.this.mDebugMode) {
                if (mReceivingData[allDataLength] == 0x00
                        && mReceivingData[allDataLength + 1] == 0x00) {
                    Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver.ReceiveData no check crc on debug mode.");
                    for (int i = 0; i < allDataLength; i++) {
                        // The compound assignment casts back to byte, so each byte has all eight
                        // bits flipped; for example, 0x0F becomes 0xF0.
                        mReceivingData[i] ^= 0xFFFFFFFF;

                    }
                    registerReceivingData(allDataLength);
                    mReceivingData = null;
                    return true;
                }
            }

            // CRC計算
            int crc = CalcCrcApi.crc(allDataLength, mReceivingData);

            // CRCが不正な場合
            if ((byte) (crc & 0xFF) != mReceivingData[allDataLength]
                    || (byte) ((crc >>> 8) & 0xFF) != mReceivingData[allDataLength + 1]) {
                // The CRC is compared low byte first, so 0x1234 must arrive as 0x34 then 0x12. On
                // a mismatch, mReceivingData is kept, and the restart or abort that follows
                // discards it.
                Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver.ReceiveData mismatch CRC. crc=" + crc
                        + ", receive=" + CasioLibUtil.toHaxString(mReceivingData));
                return false;
            }

            //受信したデータをbit反転する
            for (int i = 0; i < allDataLength; i++) {
                // Inversion happens only after the CRC check, so the CRC covers the bytes as sent,
                // not the decoded ones.
                mReceivingData[i] ^= 0xFFFFFFFF;
            }

            // 受信したデータの更新を行う
            registerReceivingData(allDataLength);

            // Clearing the buffer makes the next chunk start a new unit.
            mReceivingData = null;
            return true;
        }

        /**
         * Opens a sector buffer when none is open, copies the decoded unit into it and reports
         * progress. aDataLength is the data part of mReceivingData, which still holds the unit
         * when this runs.
         */
        private void registerReceivingData(int aDataLength) {
            if (mSectorData == null) {
                mSectorData = new byte[mSectorSize];
                mSectorDataIndex = 0;
            }

            // セクタサイズを超える場合は収まる長さに補正
            if (mSectorDataIndex + aDataLength > mSectorData.length) {
                Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver.ReceiveData over data length. sectorIndex=" + mSectorDataIndex
                        + ", dataLength=" + aDataLength);
                // For example, with a 4096-byte sector already filled to 3840, a 512-byte unit
                // would overflow, so only 256 bytes are copied and the rest is dropped.
                aDataLength = mSectorData.length - mSectorDataIndex;
            }

            System.arraycopy(mReceivingData, 0, mSectorData, mSectorDataIndex, aDataLength);
            mSectorDataIndex += aDataLength;

            // Progress counts earlier completed blocks (mTransDataLength) plus closed sectors plus
            // the open sector, measured against the estimate in mTotalDataLength.
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver.ReceiveData inserted new sector data. index=" + mSectorDataIndex);

            // プログレス更新
            notifyWatchDataTransmitProgress(mTransDataLength + mAllReceiveDataIndex + mSectorDataIndex, mTotalDataLength);

            // セクタサイズなしの場合は次のセクタを受け付けるようにする
            if (!mUseSector) {
                // Without sectors, the one sector equals the whole transfer, so filling it closes
                // it here; with sectors, the handler waits for the watch's sector-end
                // notification.
                if (mSectorData.length <= mSectorDataIndex) {
                    onSectorEnd();
                }
            }
        }

        /**
         * Drops the open sector and any partial unit but keeps sectors already moved into
         * mAllReceiveData, so the watch resends only the current sector.
         */
        public void onRestartSector() {
            mSectorData = null;
            mSectorDataIndex = 0;
            mReceivingData = null;
        }

        /**
         * True when no sector is open, either before the first unit or after onSectorEnd.
         */
        public boolean isSectorEnd() {
            return mSectorData == null;
        }

        /**
         * Moves the open sector into the full buffer. It returns false when no sector is open, or
         * when the sector is short while the full buffer is still incomplete; the handler then
         * sends a sector-fail confirmation.
         */
        public boolean onSectorEnd() {
            if (mSectorData == null) {
                Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver.ReceiveData onSectorEnd() sector data is null.");
                return false;
            }
            // A short sector is accepted only when it completes the transfer. For example, with
            // 4096 bytes requested and 3072 already stored, a last sector of 1024 passes and one
            // of 800 fails.
            if (mSectorData.length > mSectorDataIndex
                    && mAllReceiveData.length > (mAllReceiveDataIndex + mSectorDataIndex)) {
                Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver.ReceiveData invalid sector size. "
                        + "sectorData.Len=" + mSectorData.length
                        + ", sectorDataIndex=" + mSectorDataIndex
                        + ", allData.Len=" + mAllReceiveData.length
                        + ", allDataIndex=" + mAllReceiveDataIndex);
                return false;
            }

            // Never copies past the end of the full buffer, even when the sector array is longer
            // than the bytes still missing.
            int copylength = Math.min(mSectorData.length, mAllReceiveData.length - mAllReceiveDataIndex);
            System.arraycopy(mSectorData, 0, mAllReceiveData, mAllReceiveDataIndex, copylength);
            mAllReceiveDataIndex += copylength;

            mSectorData = null;
            mSectorDataIndex = 0;
            return true;
        }

        /**
         * True once as many bytes as were requested have been moved out of closed sectors; bytes
         * still in an open sector do not count.
         */
        public boolean isReceivedAllData() {
            return mAllReceiveData.length <= mAllReceiveDataIndex;
        }

        /**
         * Returns a copy sized to the bytes stored so far, so an interrupted transfer still yields
         * its completed sectors.
         */
        public byte[] getAllData() {
            return Arrays.copyOf(mAllReceiveData, mAllReceiveDataIndex);
        }

    }

    /**
     * Holds the five parts of one stored log, as returned by convertReceivedActivityAndGpsLogInfo;
     * any part may be null.
     */
    @SuppressWarnings("unused")
    public static final class ActivityAndGpsLogInfo {
        public byte[] mActLogHeaderData;
        public byte[] mActLogData;
        public byte[] mActLapData;
        public byte[] mGpsLogHeaderData;
        public byte[] mGpsLogData;
    }

    /**
     * Rebuilds the pieces of a cut-short transfer from the interruption rows of one module: the
     * activity header, the log, lap and GPS block lists, and the GPS header.
     */
    private static final class InterruptWatchData {
        private ActLogHeaderParser mActLogHeaderParser;
        private final List<BlockDataParser> mActLogBlockDataParserList;
        private final List<BlockDataParser> mActLapBlockDataParserList;
        private GpsLogHeaderParser mGpsLogHeaderParser;
        private final List<BlockDataParser> mGpsLogBlockDataParserList;

        /**
         * Sorts the list it is given, so the caller's list order changes.
         */
        public InterruptWatchData(List<CasioLibDBHelper.WatchDataForInterruptionInfo> aInfoList) {
            mActLogHeaderParser = null;
            mActLogBlockDataParserList = new ArrayList<>();
            mActLapBlockDataParserList = new ArrayList<>();
            mGpsLogHeaderParser = null;
            mGpsLogBlockDataParserList = new ArrayList<>();

            // 通信途中のデータを復活させる
            Collections.sort(aInfoList, new Comparator<CasioLibDBHelper.WatchDataForInterruptionInfo>() {
                @Override
                public int compare(
                        CasioLibDBHelper.WatchDataForInterruptionInfo lhs,
                        CasioLibDBHelper.WatchDataForInterruptionInfo rhs) {
                    // Sorting by type first and row number second means the blocks of each kind
                    // are appended in the order they were received.
                    if (lhs.mDataType != rhs.mDataType) {
                        return lhs.mDataType - rhs.mDataType;
                    }
                    return lhs.mDataNum - rhs.mDataNum;
                }
            });
            for (CasioLibDBHelper.WatchDataForInterruptionInfo info : aInfoList) {
                if (info.mDataType == DATA_TYPE_ACT_LOG_HEADER) {
                    if (mActLogHeaderParser != null) {
                        Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver InterruptWatchData() ActLogHeaderParser is not null.");
                    }
                    // A repeated header row replaces the earlier one after a warning. Block rows
                    // with a gap in numbering are still appended, so list position then no longer
                    // matches the row number.
                    mActLogHeaderParser = new ActLogHeaderParser(info.mDataNum, info.mData);

                } else if (info.mDataType == DATA_TYPE_ACT_LOG_DATA) {
                    if (mActLogBlockDataParserList.size() != info.mDataNum) {
                        Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver InterruptWatchData() mismatch Act Log Block Data list size and data num. list="
                                + mActLogBlockDataParserList.size() + ", data-num=" + info.mDataNum);
                    }
                    mActLogBlockDataParserList.add(new BlockDataParser(info.mData, false));

                } else if (info.mDataType == DATA_TYPE_ACT_LAP_DATA) {
                    if (mActLapBlockDataParserList.size() != info.mDataNum) {
                        Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver InterruptWatchData() mismatch Act Lap Block Data list size and data num. list="
                                + mActLapBlockDataParserList.size() + ", data-num=" + info.mDataNum);
                    }
                    mActLapBlockDataParserList.add(new BlockDataParser(info.mData, false));

                } else if (info.mDataType == DATA_TYPE_GPS_LOG_HEADER) {
                    if (mGpsLogHeaderParser != null) {
                        Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver InterruptWatchData() GpsLogHeaderParser is not null.");
                    }
                    mGpsLogHeaderParser = new GpsLogHeaderParser(info.mDataNum, info.mData);

                } else if (info.mDataType == DATA_TYPE_GPS_LOG_DATA) {
                    if (mGpsLogBlockDataParserList.size() != info.mDataNum) {
                        Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver InterruptWatchData() mismatch GPS Log Block Data list size and data num. list="
                                + mGpsLogBlockDataParserList.size() + ", data-num=" + info.mDataNum);
                    }
                    mGpsLogBlockDataParserList.add(new BlockDataParser(info.mData, true));

                }
            }
        }
    }

    /**
     * Receives the user's answers from GattClientService and forwards only those for this data
     * type and device.
     */
    private final GattClientService.WatchDataUserInterfaceBase mWatchDataUserInterface = new GattClientService.WatchDataUserInterfaceBase() {
        @Override
        public void onWatchDataTransmitAskResult(
                BluetoothDevice aDevice, WatchDataManager.WatchDataType aType, boolean aTransmit) {
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - onWatchDataTransmitAskResult() device=" + aDevice + ", type=" + aType + ", transmit=" + aTransmit);
            if (aType != mWatchDataType) {
                return;
            }

            // The answer becomes a message for the current Handler. Only the Handler of
            // startReadyToTransDataSequence reacts to it, and only while its prompt timer is still
            // pending.
            if (mDevice.equals(aDevice)) {
                Handler handler = mCurrentHandler;
                if (handler != null) {
                    // Handlerが既に動かない状態であればイベントが来ないのでtimeoutまで待つことになる
                    handler.sendEmptyMessage(aTransmit ? MSG_USER_TRANS_START : MSG_USER_TRANS_NOT_START);
                }
            }
        }

        @Override
        public void onWatchDataTransmitCancelRequest(
                BluetoothDevice aDevice, WatchDataManager.WatchDataType aType) {
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - onWatchDataTransmitCancelRequest() device=" + aDevice + ", type=" + aType);
            if (aType != mWatchDataType) {
                return;
            }

            if (mDevice.equals(aDevice)) {
                // Cancel only sets a flag. startReceiveData checks it when the next data chunk
                // arrives and then closes the transfer normally, and getFileNameSuffix uses it to
                // pick the cancel suffix.
                mUserCanceled = true;
            }
        }
    };

    /**
     * Read once from preferences. In debug mode, a unit with a zero CRC is accepted unchecked and
     * resuming from the interruption table is skipped.
     */
    private final boolean mDebugMode;

    private final GattClientService mGattClientService;

    private final ConnectWatchClient mConnectWatchClient;

    private final RemoteCasioWatchFeaturesService mWatchFeaturesService;

    private final IOnFinishListener mCallback;

    private final BluetoothDevice mDevice;

    private final CasioLibUtil.DeviceType mDeviceType;

    private final WatchDataManager.WatchDataType mWatchDataType;

    private final String mModuleId;

    private final boolean mOnConfiguration;

    /**
     * Looper of the thread created for each run; every phase Handler is built on it, and finish
     * quits it.
     */
    private volatile Looper mHandlerThreadLooper;
    /**
     * Handler of the phase now running. Each phase replaces it, and listener callbacks from other
     * threads read it to deliver their messages, hence volatile.
     */
    private volatile Handler mCurrentHandler = null;
    /**
     * One listener for the whole run, registered in loadActAndGpsLog and removed in finish.
     */
    private WatchFeatureServiceListener mWatchFeatureServiceListener = new WatchFeatureServiceListener();

    private String mWatchName;
    private String mStartTimeStr;

    /**
     * Set at the end of the opening handshake. startReceiveData and
     * startReadyToGpsTransDataSequence read its MTU and sector size, so they can run only after
     * that handshake succeeded.
     */
    private RemoteCasioWatchFeaturesService.ConvoyData mCurrentParameterData = null;

    /**
     * Null until the group header arrives; every later step that marks a slot done reads it, and
     * finish sets it back to null.
     */
    private ActLogGroupHeaderParser mActLogGroupHeaderParser = null;

    /**
     * Headers of the slots still to transfer, filled in bit order and then sorted by start time.
     */
    private final List<ActLogHeaderParser> mActLogHeaderParserList = new ArrayList<>();
    /**
     * Blocks and GPS header of the log being received. They are cleared before each log, or seeded
     * with the stored pieces when resuming.
     */
    private final List<BlockDataParser> mCurrentActLogBlockDataParserList = new ArrayList<>();
    private final List<BlockDataParser> mCurrentActLapBlockDataParserList = new ArrayList<>();
    private GpsLogHeaderParser mCurrentGpsLogHeaderParser = null;
    private final List<BlockDataParser> mCurrentGpsLogBlockDataParserList = new ArrayList<>();

    /**
     * Progress estimate: each log adds its log size three times when it has GPS data, plus its lap
     * size, so a 1000-byte log with GPS and 200 lap bytes adds 3200. Sizes from GPS headers are
     * not added.
     */
    private long mTotalDataLength = 0;
    /**
     * Bytes counted as received: whole block arrays for new blocks, and payload sizes for blocks
     * restored from the interruption table.
     */
    private long mTransDataLength = 0;
    private int mLastNotifyProgress = 0;

    /**
     * Written by the cancel callback on another thread and read on the handler thread, hence
     * volatile.
     */
    private volatile boolean mUserCanceled = false;

    /**
     * Makes notifyWatchDataTransmitCompleted report only once; the first caller decides the
     * reported outcome.
     */
    private volatile boolean mNotifyCompleteEvent = false;

    /**
     * Set once the opening handshake has switched the connection parameters, so that
     * startCloseSequence writes parameters again before ending.
     */
    private boolean mIsNeedChangeConnectionParameterOnCloseSequence = false;

    /**
     * Result record for analytics; each phase starts a new category on it and sets the outcome.
     */
    private volatile WatchDataSequenceResultInfo mResultInfo = null;

    /**
     * Token granted to this run by ConnectWatchClient; finish releases it and clears the field.
     */
    private ConnectWatchClient.ConnectionProcessToken mConnectionProcessToken = null;

    /**
     * The public entry uses prompted mode, so the user is asked before any data is fetched.
     */
    public WatchDataForQW3475LogReceiver(GattClientService aGattClientService, ConnectWatchClient aConnectWatchClient, IOnFinishListener aCallback) {
        this(aGattClientService, aConnectWatchClient, aCallback, false);
    }

    /**
     * aOnConfiguration true skips the user prompt and starts fetching as soon as the watch opens
     * the transaction.
     */
    WatchDataForQW3475LogReceiver(GattClientService aGattClientService, ConnectWatchClient aConnectWatchClient, IOnFinishListener aCallback, boolean aOnConfiguration) {
        mGattClientService = aGattClientService;

        mConnectWatchClient = aConnectWatchClient;
        mWatchFeaturesService = mConnectWatchClient.getCasioWatchFeaturesService();
        mDevice = mConnectWatchClient.getDevice();
        mDeviceType = mConnectWatchClient.getDeviceType();
        // Two device types select the ACTIVITY_AND_GPS_LOG_QW3481 data type, and every other type
        // selects ACTIVITY_AND_GPS_LOG_QW3475. The choice tags every notification, every saved
        // file and the debug-mode lookup below.
        mWatchDataType = mDeviceType == CasioLibUtil.DeviceType.GBD_100 || mDeviceType == CasioLibUtil.DeviceType.GBX_100 ?
                WatchDataManager.WatchDataType.ACTIVITY_AND_GPS_LOG_QW3481 : WatchDataManager.WatchDataType.ACTIVITY_AND_GPS_LOG_QW3475;
        mModuleId = mGattClientService.getWatchInfo(mDevice).getModuleId();
        mCallback = aCallback;
        mOnConfiguration = aOnConfiguration;

        mDebugMode = CasioLibPrefs.isWatchDataTransmitDebugMode(mGattClientService, mWatchDataType);
    }

    private WatchInfo getWatchInfo() {
        return mGattClientService.getWatchInfo(mDevice);
    }

    private void updateWatchInfo(WatchInfo aWatchInfo) {
        mGattClientService.updateWatchInfo(aWatchInfo);
    }

    private CasioLibDBHelper getDBHelper() {
        return CasioLib.getInstance().getDBHelper();
    }

    /**
     * The watch name and run stamp are fixed in loadActAndGpsLog, so every file of one run shares
     * this prefix.
     */
    private String getFileNamePrefix() {
        return mWatchName + "_" + mStartTimeStr;
    }

    /**
     * For example, a failed read of slot 0's log data after a user cancel ends with
     * _act_log1data_cancel.
     */
    private String getFileNameSuffix(String aDataName, boolean aSuccess) {
        return "_" + aDataName + "_" + (aSuccess ? NAME_STATE_SUCCESS : (mUserCanceled ? NAME_STATE_CANCEL : NAME_STATE_FAIL));
    }

    /**
     * Starts a run. Without the watch features service, the callback is called at once with false,
     * on the caller's thread. Otherwise the remaining setup waits until ConnectWatchClient grants
     * a connection-process token.
     */
    public void loadActAndGpsLog() {
        if (mWatchFeaturesService == null) {
            Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - loadActAndGpsLog() not found CASIO Watch Features Service.");
            mCallback.onFinish(false);
            return;
        }

        Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - loadActAndGpsLog() post");

        mConnectWatchClient.requestConnectionProcessToken(ConnectWatchClient.ConnectionProcessTokenType.WATCH_DATA_FOR_QW3475_LOG_RECEIVER,
            new ConnectWatchClient.ConnectionProcessTokenTask() {
                @Override
                protected void run(ConnectWatchClient.ConnectionProcessToken aConnectionProcessToken) {
                    Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - loadActAndGpsLog() run");
                    mConnectionProcessToken = aConnectionProcessToken;

                    // A fresh HandlerThread is created for each run; its looper is quit in finish.
                    HandlerThread thread = new HandlerThread("watchdata-qw3475-receiver-handler");
                    thread.start();
                    mHandlerThreadLooper = thread.getLooper();

                    // Both listeners are registered before any write, so no completion or user
                    // answer is missed.
                    mGattClientService.addWatchDataUserInterface(mWatchDataUserInterface);
                    mWatchFeaturesService.addListener(mWatchFeatureServiceListener);

                    // 初期設定
                    mWatchName = getWatchInfo().getName();
                    // The stamp is taken from TimeCorrectInfo's common calendar and formatted once
                    // per run.
                    mStartTimeStr = DateFormat.format(START_TIME_FORMAT, TimeCorrectInfo.getCommonCalendar()).toString();

                    requestLiveCheck();
                }
            }
        );
    }

    /**
     * Asks the service whether the link is alive. The result listener removes itself on its first
     * result, and only a live link goes on to startActAndGpsLog.
     */
    private void requestLiveCheck() {
        mGattClientService.addOnExtraBleEventListener(new IOnExtraBleEventListener() {
            @Override
            public void onSetLiveCheckResult(boolean aAlive) {
                Log.d(Log.Tag.OTHER, "WatchDataForQW3475LogReceiver onSetLiveCheckResult() alive=" + aAlive);
                mGattClientService.removeOnExtraBleEventListener(this);

                if (aAlive) {
                    startActAndGpsLog();
                } else {
                    finish(false);
                }
            }

            @Override
            public void onAppTimeZoneChanged(IOnExtraBleEventListener.ChangeTimeZoneType aChangeTimeZoneType, CityInfo aCityInfo) {}

            @Override
            public void onFixedKindsOfConnection(BluetoothDevice aDevice, Calendar aCalendar, int aValue, boolean aToUpdate) {}

            @Override
            public void onGtsUpdated(boolean aGtsUpdated) {}

            @Override
            public void onLiveCheckRequest() {}

            @Override
            public void onNotificationChanged() {}

            @Override
            public void onScheduleTimerScheduleUpdated(BluetoothDevice aDevice, boolean aOnSuccessReceiveSchedule) {}

            @Override
            public void onUpdateTimeConnectionLogHistory(BluetoothDevice aDevice, List<Calendar> aSuccessList, int aValue, boolean aFirstConnect) {}
        });
        // The request is sent after the listener is added, so a result that arrives at once is
        // still caught.
        mGattClientService.notifyOnLiveCheckRequest();
    }

    /**
     * Tells listeners that a transfer starts before any BLE write, then runs the opening handshake
     * and, on success, the group header read.
     */
    private void startActAndGpsLog() {
        Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startActAndGpsLog() debug=" + mDebugMode);
        // ACT_AND_GPS_LOGユーザ取得開始通知(init処理前通知)
        mGattClientService.notifyWatchDataTransmitStarted(mDevice, mWatchDataType);

        // init + read process
        startReadyToTransDataSequence(new IOnFinishListener() {
            @Override
            public void onFinish(boolean aSuccess) {
                // Closes the handshake's analytics category before the next read opens its own;
                // startReadyToTransDataSequence created mResultInfo, so it is not null here.
                mResultInfo.finishWriteAirData();
                if (aSuccess) {
                    startReceiveActLogGroupHeaderData();
                } else {
                    finish(false);
                }
            }
        });
    }

    /**
     * Joins each current block list into one array, then stores the set in the database and
     * reports it to listeners, in that order.
     */
    private void onActivityAndGpsLogReceived(ActLogHeaderParser aActLogHeaderParser) {
        byte[] actLogHeaderData = aActLogHeaderParser.getData();
        byte[] actLogData = BlockDataParser.getAllEnabledData(mCurrentActLogBlockDataParserList);
        // Empty payloads become null, so a log without lap or GPS blocks is stored and reported
        // with those parts missing.
        if (actLogData.length == 0) {
            actLogData = null;
        }
        byte[] actLapData = BlockDataParser.getAllEnabledData(mCurrentActLapBlockDataParserList);
        if (actLapData.length == 0) {
            actLapData = null;
        }
        // The GPS header is null when the log has no GPS data.
        byte[] gpsLogHeaderData = (mCurrentGpsLogHeaderParser == null) ? null : mCurrentGpsLogHeaderParser.getData();
        byte[] gpsLogData = BlockDataParser.getAllEnabledData(mCurrentGpsLogBlockDataParserList);
        if (gpsLogData.length == 0) {
            gpsLogData = null;
        }

        saveReceivedWatchDataInfo(actLogHeaderData, actLogData, actLapData, gpsLogHeaderData, gpsLogData);
        notifyActivityAndGpsLogReceived(actLogHeaderData, actLogData, actLapData, gpsLogHeaderData, gpsLogData);
    }

    /**
     * Builds five records chained through mLinkedDataInfo in the order log header, log data, lap
     * data, GPS header, GPS data, and passes only the head to insertReceivedWatchDataInfo. Only
     * the head carries the data type.
     */
    private long saveReceivedWatchDataInfo(byte[] aActLogHeaderData, byte[] aActLogData, byte[] aActLapData, byte[] aGpsLogHeaderData, byte[] aGpsLogData) {
        String deviceAddress = mDevice.getAddress();

        CasioLibDBHelper.ReceivedWatchDataInfo actLogHeaderDataInfo = new CasioLibDBHelper.ReceivedWatchDataInfo();
        actLogHeaderDataInfo.mDeviceAddress = deviceAddress;
        actLogHeaderDataInfo.mDataType = mWatchDataType;
        actLogHeaderDataInfo.mData = aActLogHeaderData;

        CasioLibDBHelper.ReceivedWatchDataInfo actLogDataInfo = new CasioLibDBHelper.ReceivedWatchDataInfo();
        actLogDataInfo.mDeviceAddress = deviceAddress;
        actLogDataInfo.mData = aActLogData;

        CasioLibDBHelper.ReceivedWatchDataInfo actLapDataInfo = new CasioLibDBHelper.ReceivedWatchDataInfo();
        actLapDataInfo.mDeviceAddress = deviceAddress;
        actLapDataInfo.mData = aActLapData;

        CasioLibDBHelper.ReceivedWatchDataInfo gpsLogHeaderDataInfo = new CasioLibDBHelper.ReceivedWatchDataInfo();
        gpsLogHeaderDataInfo.mDeviceAddress = deviceAddress;
        gpsLogHeaderDataInfo.mData = aGpsLogHeaderData;

        CasioLibDBHelper.ReceivedWatchDataInfo gpsLogDataInfo = new CasioLibDBHelper.ReceivedWatchDataInfo();
        gpsLogDataInfo.mDeviceAddress = deviceAddress;
        gpsLogDataInfo.mData = aGpsLogData;

        actLogHeaderDataInfo.mLinkedDataInfo = actLogDataInfo;
        actLogDataInfo.mLinkedDataInfo = actLapDataInfo;
        actLapDataInfo.mLinkedDataInfo = gpsLogHeaderDataInfo;
        gpsLogHeaderDataInfo.mLinkedDataInfo = gpsLogDataInfo;
        getDBHelper().insertReceivedWatchDataInfo(actLogHeaderDataInfo);
        // The number is read back from the head after the insert; onActivityAndGpsLogReceived does
        // not use it.
        return actLogHeaderDataInfo.mDataNo;
    }

    /**
     * Walks the same five-link chain; a missing link makes that part and every later part null.
     */
    public static ActivityAndGpsLogInfo convertReceivedActivityAndGpsLogInfo(CasioLibDBHelper.ReceivedWatchDataInfo aInfo) {
        CasioLibDBHelper.ReceivedWatchDataInfo actLogHeaderDataInfo = aInfo;
        CasioLibDBHelper.ReceivedWatchDataInfo actLogDataInfo = actLogHeaderDataInfo == null ? null : actLogHeaderDataInfo.mLinkedDataInfo;
        CasioLibDBHelper.ReceivedWatchDataInfo actLapDataInfo = actLogDataInfo == null ? null : actLogDataInfo.mLinkedDataInfo;
        CasioLibDBHelper.ReceivedWatchDataInfo gpsLogHeaderDataInfo = actLapDataInfo == null ? null : actLapDataInfo.mLinkedDataInfo;
        CasioLibDBHelper.ReceivedWatchDataInfo gpsLogDataInfo = gpsLogHeaderDataInfo == null ? null : gpsLogHeaderDataInfo.mLinkedDataInfo;
        ActivityAndGpsLogInfo info = new ActivityAndGpsLogInfo();
        info.mActLogHeaderData = (actLogHeaderDataInfo == null) ? null : actLogHeaderDataInfo.mData;
        info.mActLogData = (actLogDataInfo == null) ? null : actLogDataInfo.mData;
        info.mActLapData = (actLapDataInfo == null) ? null : actLapDataInfo.mData;
        info.mGpsLogHeaderData = (gpsLogHeaderDataInfo == null) ? null : gpsLogHeaderDataInfo.mData;
        info.mGpsLogData = (gpsLogDataInfo == null) ? null : gpsLogDataInfo.mData;
        return info;
    }

    /**
     * Reads the 256-byte group header as one 256-byte unit without sectors. The raw bytes are
     * saved to a file with the state word in the name, even when the read failed.
     */
    private void startReceiveActLogGroupHeaderData() {
        Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveActLogGroupHeaderData()");
        startReceiveData(new OnFinishReceiveDataListener() {
            @Override
            void onFinish(boolean aSuccess, byte[] aData) {
                Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveActLogGroupHeaderData() finished success=" + aSuccess);
                WatchDataManager.saveNewBinaryData(
                        mGattClientService,
                        aData,
                        mDeviceType,
                        mWatchDataType,
                        getFileNamePrefix(),
                        getFileNameSuffix(NAME_DATA_ACT_GROUP_HEADER, aSuccess)
                );
                mResultInfo.finishWriteAirData();
                if (aSuccess) {
                    // The parser keeps the received array itself, so setFinishedForAppTrans later
                    // edits these same bytes.
                    mActLogGroupHeaderParser = new ActLogGroupHeaderParser(aData);

                    // 次は各ログのヘッダーから各ログを取得する
                    startReceiveActLogHeader();
                } else {
                    finish(false);
                }
            }
        }, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_ACT_LOG_GROUP_HEADER, ActLogGroupHeaderParser.HEADER_ADDRESS, ActLogGroupHeaderParser.HEADER_LENGTH, ReceiveData.DECODE_ONE_DATA_SIZE_256, false);
    }

    /**
     * Reads slot headers in order from bit 0. After each success the callback starts the next bit,
     * and after bit 100 it moves on to the block data. Any failure ends the run.
     */
    private void startReceiveActLogHeader() {
        startReceiveActLogHeader(0, new IOnFinishReceiveSingleBitCallback() {
            @Override
            public void onFinish(int aBit, boolean aSuccess) {
                if (aSuccess) {
                    if (aBit < 100) {
                        // Passing this reuses one callback for every bit.
                        startReceiveActLogHeader(aBit + 1, this);
                    } else {
                        startReceiveActLogData();
                    }
                } else {
                    finish(false);
                }
            }
        });
    }

    /**
     * Reads the header of one slot unless the group header says the slot is empty or already
     * transferred; in that case the callback is called at once with success.
     */
    private void startReceiveActLogHeader(int aBit, final IOnFinishReceiveSingleBitCallback aCallback) {
        if (mActLogGroupHeaderParser == null) {
            aCallback.onFinish(aBit, false);
            return;
        }

        // データ有無を確認
        boolean isEnable = mActLogGroupHeaderParser.isEnableLog(aBit);
        boolean isFinished = mActLogGroupHeaderParser.isFinishedForAppTrans(aBit);
        Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveActLogHeader() bit=" + aBit
                + ", isEnableLog=" + isEnable
                + ", isFinishedForAppTrans=" + isFinished);
        if (isEnable == false || isFinished == true) {
            aCallback.onFinish(aBit, true);
            return;
        }

        final int bit = aBit;
        startReceiveData(new OnFinishReceiveDataListener() {
            @Override
            void onFinish(boolean aSuccess, byte[] aData) {
                Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveActLogHeader() finished bit=" + bit + ", success=" + aSuccess);
                // File names count slots from 1, so bit 0 is saved as act_log1header.
                WatchDataManager.saveNewBinaryData(
                        mGattClientService,
                        aData,
                        mDeviceType,
                        mWatchDataType,
                        getFileNamePrefix(),
                        getFileNameSuffix(String.format(Locale.ENGLISH, NAME_DATA_ACT_HEADER_D, bit + 1), aSuccess)
                );

                if (aSuccess) {
                    // Only good headers join the list; a failed one is saved to a file but ends
                    // the run through the callback.
                    mActLogHeaderParserList.add(new ActLogHeaderParser(bit, aData));
                }

                aCallback.onFinish(bit, aSuccess);
            }
        }, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_ACT_LOG_HEADER, ActLogHeaderParser.getHeaderAddress(aBit), ActLogHeaderParser.HEADER_LENGTH, ReceiveData.DECODE_ONE_DATA_SIZE_256, false);
    }

    private void startReceiveActLogData() {
        // Act Logの実データの取得開始
        // Act Logは開始日時でソートして取得する
        Collections.sort(mActLogHeaderParserList, new Comparator<ActLogHeaderParser>() {
            @Override
            public int compare(ActLogHeaderParser aLhs, ActLogHeaderParser aRhs) {
                Calendar lhsC = aLhs.getStartCalendar();
                Calendar rhsC = aRhs.getStartCalendar();
                // A header too short for a start time compares equal to anything; Collections.sort
                // is stable, so it keeps its order among equal elements.
                if (lhsC == null || rhsC == null) return 0;

                return lhsC.compareTo(rhsC);
            }
        });

        // Recomputed here because the full header list is known only now; progress counters start
        // over from 0.
        mTotalDataLength = 0;
        for (ActLogHeaderParser parser : mActLogHeaderParserList) {
            mTotalDataLength += parser.getTotalLogDataSize() * (parser.hasGpsData() ? 3 : 1);
            mTotalDataLength += parser.getTotalLapDataSize();
        }
        mTransDataLength = 0;
        mLastNotifyProgress = 0;
        // Resume runs first. It reports the slot bit it finished, or -1, and the loop below skips
        // that bit.
        startReceiveInterruptData(new IOnFinishReceiveSingleBitCallback() {
            @Override
            public void onFinish(final int aInterruptedBit, boolean aSuccess) {
                if (aSuccess == false) {
                    finish(false);
                    return;
                }

                // No slot needed a transfer, so the transaction is closed as NO_DATA and the run
                // ends.
                if (mActLogHeaderParserList.isEmpty()) {
                    startCloseSequence(new IOnFinishListener() {
                        @Override
                        public void onFinish(boolean aSuccess) {
                            finish(aSuccess);
                        }
                    }, CloseType.NO_DATA, false);
                    return;
                }

                // ログを1件ずつ順に取得する
                final Iterator<ActLogHeaderParser> iterator = mActLogHeaderParserList.iterator();
                // Fetches logs one after another: each successful log calls run again for the
                // next, and the end of the iterator closes the transaction with SUCCESS.
                final Runnable receiveOneDataTaskF = new Runnable() {
                    @Override
                    public void run() {
                        final CasioLibDBHelper helper = getDBHelper();
                        // deleteWatchDataForInterruptionInfo is called for this module before each
                        // next log and at the end. A failure calls finish without it, which leaves
                        // the rows for the next run.
                        helper.deleteWatchDataForInterruptionInfo(mModuleId);
                        if (iterator.hasNext() == false) {
                            startCloseSequence(new IOnFinishListener() {
                                @Override
                                public void onFinish(boolean aSuccess) {
                                    finish(aSuccess);
                                }
                            }, CloseType.SUCCESS, false);
                            return;
                        }
                        final ActLogHeaderParser actLogHeaderParser = iterator.next();
                        Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveActLogData() data bit="
                                + actLogHeaderParser.getBit() + ", start=" + actLogHeaderParser.getStartCalendar());

                        // The resumed log was already delivered, so it is skipped by calling run
                        // again directly.
                        if (actLogHeaderParser.getBit() == aInterruptedBit) {
                            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveActLogData() skip this data for interrupted data.");
                            run();
                            return;
                        }

                        mCurrentActLogBlockDataParserList.clear();
                        mCurrentActLapBlockDataParserList.clear();
                        mCurrentGpsLogHeaderParser = null;
                        mCurrentGpsLogBlockDataParserList.clear();

                        // The header row is written before any block so that an interrupted log
                        // can later be matched by start time.
                        CasioLibDBHelper.WatchDataForInterruptionInfo info = new CasioLibDBHelper.WatchDataForInterruptionInfo();
                        info.mModuleId = mModuleId;
                        info.mDataType = DATA_TYPE_ACT_LOG_HEADER;
                        info.mDataNum = actLogHeaderParser.getBit();
                        info.mData = actLogHeaderParser.getData();
                        helper.insertWatchDataForInterruptionInfo(info);
                        // Starts at the first activity block; the chain continues through lap data
                        // and GPS data before this callback fires.
                        startReceiveActLogData(actLogHeaderParser, new IOnFinishReceiveSingleBitCallback() {
                            @Override
                            public void onFinish(int aBit, boolean aSuccess) {
                                if (aSuccess) {
                                    onActivityAndGpsLogReceived(actLogHeaderParser);
                                    // 次のActLogHeaderデータの処理
                                    run();
                                } else {
                                    finish(false);
                                }
                            }
                        }, actLogHeaderParser.getFirstLogDataAddress());

                    }
                };
                receiveOneDataTaskF.run();
            }
        });
    }

    /**
     * Resumes a log stored in the interruption table. It matches the stored header to a fresh one
     * by start time, restores the stored blocks into the current lists and continues from the
     * first missing part: log, then lap, then GPS. The callback gets the finished slot bit, or -1
     * when nothing was resumed.
     */
    private void startReceiveInterruptData(final IOnFinishReceiveSingleBitCallback aCallback) {

        // In debug mode, stored rows are neither read nor used.
        if (mDebugMode) {
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveInterruptData() debug mode is on.");
            aCallback.onFinish(-1, true);
            return;
        }

        List<CasioLibDBHelper.WatchDataForInterruptionInfo> dataForInterruptionInfoList = getDBHelper().getWatchDataForInterruptionInfoList(mModuleId);
        final InterruptWatchData interruptWatchData = new InterruptWatchData(dataForInterruptionInfoList);
        if (interruptWatchData.mActLogHeaderParser == null) {
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveInterruptData() nothing interrupt watch data.");
            aCallback.onFinish(-1, true);
            return;
        }

        // 中断データと同じ開始日時のデータを検索する
        ActLogHeaderParser actLogHeaderParserF = null;
        // The match uses the seven start-time bytes, so the stored log is found even if its slot
        // bit is different; the first match wins.
        for (ActLogHeaderParser parser : mActLogHeaderParserList) {
            if (parser.isEqualsStartCalendar(interruptWatchData.mActLogHeaderParser)) {
                actLogHeaderParserF = parser;
                break;
            }
        }
        if (actLogHeaderParserF == null) {
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveInterruptData() nothing same start calendar data.");
            aCallback.onFinish(-1, true);
            return;
        }
        final ActLogHeaderParser actLogHeaderParserOnSameStartCalendarF = actLogHeaderParserF;

        // Without a stored size or stored activity blocks there is nothing to resume, and the main
        // loop fetches that log from the start.
        if (interruptWatchData.mActLogHeaderParser.getTotalLogDataSize() == 0
                || interruptWatchData.mActLogBlockDataParserList.isEmpty()) {
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveInterruptData() total log data size is 0.");
            aCallback.onFinish(-1, true);
            return;
        }

        // 成功時には受信したログを通知する
        final IOnFinishReceiveSingleBitCallback notifyCallback = new IOnFinishReceiveSingleBitCallback() {
            @Override
            public void onFinish(int aBit, boolean aSuccess) {
                // Only a successful resume is delivered as a log; in either case the outcome goes
                // on to the callback of startReceiveActLogData.
                if (aSuccess) {
                    onActivityAndGpsLogReceived(actLogHeaderParserOnSameStartCalendarF);
                }
                aCallback.onFinish(aBit, aSuccess);
            }
        };

        // 中断済みのActLogデータの残りを取得する
        int actLogDataSize = BlockDataParser.getAllEnabledDataSize(interruptWatchData.mActLogBlockDataParserList);
        // Next address of the last stored block, or 0 when that block ended the chain.
        final int actLogAddress = interruptWatchData.mActLogBlockDataParserList.isEmpty() ? 0 :
                interruptWatchData.mActLogBlockDataParserList.get(interruptWatchData.mActLogBlockDataParserList.size() - 1).getNextBlockAddress();
        // Stored bytes count as already transferred, so progress starts above 0.
        mTransDataLength += actLogDataSize;
        mCurrentActLogBlockDataParserList.addAll(interruptWatchData.mActLogBlockDataParserList);
        // The activity chain continues only when bytes are missing and a next block exists; for
        // example, 8160 of 10000 bytes stored, with a next address, resumes at that address.
        if (actLogDataSize < interruptWatchData.mActLogHeaderParser.getTotalLogDataSize() && actLogAddress != 0) {
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveInterruptData() restart from interrupted Act Log data.");
            startReceiveActLogData(actLogHeaderParserOnSameStartCalendarF, notifyCallback, actLogAddress);
            return;
        }

        // 次にラップデータを取得する
        int actLapDataSize = BlockDataParser.getAllEnabledDataSize(interruptWatchData.mActLapBlockDataParserList);
        // With no stored lap blocks, lap data starts from the header's first lap address;
        // otherwise it starts from the last stored block's next address.
        final int actLapAddress = interruptWatchData.mActLapBlockDataParserList.isEmpty() ? interruptWatchData.mActLogHeaderParser.getFirstLapDataAddress() :
                interruptWatchData.mActLapBlockDataParserList.get(interruptWatchData.mActLapBlockDataParserList.size() - 1).getNextBlockAddress();
        mTransDataLength += actLapDataSize;
        mCurrentActLapBlockDataParserList.addAll(interruptWatchData.mActLapBlockDataParserList);
        // Lap data is resumed whenever the stored lap bytes fall short of the header's lap total.
        if (actLapDataSize < interruptWatchData.mActLogHeaderParser.getTotalLapDataSize()) {
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveInterruptData() restart from interrupted Act Lap data.");
            startReceiveActLapData(actLogHeaderParserOnSameStartCalendarF, notifyCallback, actLapAddress);
            return;
        }

        // 次にGPSデータを取得する
        if (interruptWatchData.mActLogHeaderParser.hasGpsData() == false) {
            // Without GPS data the log is complete. The slot is marked done and the log-status
            // write reports it, with no end-transaction write, since no GPS transaction was opened
            // on this path.
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveInterruptData() completed interrupted watch data.");
            final int bit = actLogHeaderParserOnSameStartCalendarF.getBit();

            mActLogGroupHeaderParser.setFinishedForAppTrans(bit);
            startEndOneLogDataCloseSequence(new IOnFinishListener() {
                @Override
                public void onFinish(boolean aSuccess) {
                    notifyCallback.onFinish(bit, aSuccess);
                }
            }, false, mActLogGroupHeaderParser.hasNeedTransData(), mActLogGroupHeaderParser.getAppTransValues());
            return;
        }
        // No GPS header was stored, so the GPS step starts over with its own handshake.
        if (interruptWatchData.mGpsLogHeaderParser == null) {
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveInterruptData() restart from GPS Log header.");
            startReceiveGpsData(actLogHeaderParserOnSameStartCalendarF, notifyCallback);
            return;
        }

        // A GPS header was stored: it and the stored GPS blocks are restored, then the next
        // missing block is fetched, or the log is closed if all bytes are present.
        mCurrentGpsLogHeaderParser = interruptWatchData.mGpsLogHeaderParser;
        int gpsLogDataSize = BlockDataParser.getAllEnabledDataSize(interruptWatchData.mGpsLogBlockDataParserList);
        final int gpsLogAddress = interruptWatchData.mGpsLogBlockDataParserList.isEmpty() ? interruptWatchData.mGpsLogHeaderParser.getFirstBlockAddress() :
                interruptWatchData.mGpsLogBlockDataParserList.get(interruptWatchData.mGpsLogBlockDataParserList.size() - 1).getNextBlockAddress();
        mTransDataLength += gpsLogDataSize;
        mCurrentGpsLogBlockDataParserList.addAll(interruptWatchData.mGpsLogBlockDataParserList);
        if (gpsLogDataSize >= interruptWatchData.mGpsLogHeaderParser.getTotalLogDataSize()) {
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveInterruptData() completed interrupted watch data.");
            final int bit = actLogHeaderParserOnSameStartCalendarF.getBit();

            mActLogGroupHeaderParser.setFinishedForAppTrans(bit);
            startEndOneLogDataCloseSequence(new IOnFinishListener() {
                @Override
                public void onFinish(boolean aSuccess) {
                    notifyCallback.onFinish(bit, aSuccess);
                }
            }, false, mActLogGroupHeaderParser.hasNeedTransData(), mActLogGroupHeaderParser.getAppTransValues());
            return;
        }

        Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveInterruptData() restart from interrupted GPS Log data.");
        // GPS blocks are read inside a GPS transaction, so that handshake runs again before the
        // remaining blocks.
        startReadyToGpsTransDataSequence(new IOnFinishListener() {
            @Override
            public void onFinish(boolean success) {
                Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveInterruptData() ready to gps onFinish success=" + success);
                if (success) {
                    startReceiveGpsLogData(interruptWatchData.mGpsLogHeaderParser, notifyCallback, gpsLogAddress);
                } else {
                    finish(false);
                }
            }
        });
    }

    /**
     * Reads the activity block chain from aAddress, one 4096-byte block per transaction, in
     * 512-byte units with sectors. Each block is counted, stored as an interruption row and
     * checked against the header's total before the next one is requested. When done, the log data
     * is saved to a file and lap data follows.
     */
    private void startReceiveActLogData(final ActLogHeaderParser aActLogHeaderParser, final IOnFinishReceiveSingleBitCallback aCallback, final int aAddress) {
        if (aActLogHeaderParser.getTotalLogDataSize() == 0) {
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveActLogData() total log data size is 0.");
            startReceiveActLapData(aActLogHeaderParser, aCallback, aActLogHeaderParser.getFirstLapDataAddress());
            return;
        }

        startReceiveData(new OnFinishReceiveDataListener() {
            @Override
            void onFinish(boolean aSuccess, byte[] aData) {
                Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveActLogData() onFinish success=" + aSuccess);
                if (aSuccess == true) {
                    // Whole block arrays count toward progress, prefix included.
                    mTransDataLength += (aData == null) ? 0 : aData.length;
                    final BlockDataParser parser = new BlockDataParser(aData, false);
                    mCurrentActLogBlockDataParserList.add(parser);

                    CasioLibDBHelper.WatchDataForInterruptionInfo info = new CasioLibDBHelper.WatchDataForInterruptionInfo();
                    info.mModuleId = mModuleId;
                    info.mDataType = DATA_TYPE_ACT_LOG_DATA;
                    // The row number is the block's list position, found by identity, since
                    // BlockDataParser keeps Object's equals.
                    info.mDataNum = mCurrentActLogBlockDataParserList.indexOf(parser);
                    info.mData = aData;
                    getDBHelper().insertWatchDataForInterruptionInfo(info);

                    // For example, a total of 10000 with full 4080-byte payloads stops after the
                    // third block, at 12240 bytes; a block with no next address also stops the
                    // chain.
                    if (BlockDataParser.getAllEnabledDataSize(mCurrentActLogBlockDataParserList) < aActLogHeaderParser.getTotalLogDataSize()
                            && parser.hasNextBlock()) {
                        // The same listener is passed again, so the same checks run for each
                        // block.
                        startReceiveData(this,
                                RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_ACT_LOG_DATA, parser.getNextBlockAddress(), BlockDataParser.BLOCK_DATA_LENGTH, ReceiveData.DECODE_ONE_DATA_SIZE_512, true);
                        return;
                    }

                    byte[] allData = BlockDataParser.getAllEnabledData(mCurrentActLogBlockDataParserList);
                    WatchDataManager.saveNewBinaryData(
                            mGattClientService,
                            allData,
                            mDeviceType,
                            mWatchDataType,
                            getFileNamePrefix(),
                            getFileNameSuffix(String.format(Locale.ENGLISH, NAME_DATA_ACT_LOG_DATA_D, aActLogHeaderParser.getBit() + 1), true)
                    );

                    startReceiveActLapData(aActLogHeaderParser, aCallback, aActLogHeaderParser.getFirstLapDataAddress());

                } else {
                    // Data gathered before the failure is still saved, with a fail or cancel
                    // suffix, and the run ends through the callback.
                    byte[] allData = BlockDataParser.getAllEnabledData(mCurrentActLogBlockDataParserList);
                    WatchDataManager.saveNewBinaryData(
                            mGattClientService,
                            allData,
                            mDeviceType,
                            mWatchDataType,
                            getFileNamePrefix(),
                            getFileNameSuffix(String.format(Locale.ENGLISH, NAME_DATA_ACT_LOG_DATA_D, aActLogHeaderParser.getBit() + 1), false)
                    );

                    aCallback.onFinish(aActLogHeaderParser.getBit(), false);
                }
            }

            @Override
            boolean hasNextBlock(byte[] aAllReceivingData) {
                // startReceiveData calls this after a sector end, with the current block's bytes
                // so far. True means the block already shows that more data is needed and a next
                // address exists, so the transaction completes early instead of ending with an
                // end-transaction write.
                final BlockDataParser parser = new BlockDataParser(aAllReceivingData, false);
                return BlockDataParser.getAllEnabledDataSize(mCurrentActLogBlockDataParserList) + parser.getEnabledData().length < aActLogHeaderParser.getTotalLogDataSize()
                        && parser.hasNextBlock();
            }
        }, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_ACT_LOG_DATA, aAddress, BlockDataParser.BLOCK_DATA_LENGTH, ReceiveData.DECODE_ONE_DATA_SIZE_512, true);
    }

    /**
     * Same block loop as startReceiveActLogData, but for lap data, counted against the header's
     * lap total; it ends by starting the GPS step.
     */
    private void startReceiveActLapData(final ActLogHeaderParser aActLogHeaderParser, final IOnFinishReceiveSingleBitCallback aCallback, final int aAddress) {
        if (aActLogHeaderParser.getTotalLapDataSize() == 0) {
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveActLogData() total lap data size is 0.");
            startReceiveGpsData(aActLogHeaderParser, aCallback);
            return;
        }

        startReceiveData(new OnFinishReceiveDataListener() {
            @Override
            void onFinish(boolean aSuccess, byte[] aData) {
                Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveActLapData() onFinish success=" + aSuccess);
                if (aSuccess == true) {
                    mTransDataLength += (aData == null) ? 0 : aData.length;
                    final BlockDataParser parser = new BlockDataParser(aData, false);
                    mCurrentActLapBlockDataParserList.add(parser);

                    CasioLibDBHelper.WatchDataForInterruptionInfo info = new CasioLibDBHelper.WatchDataForInterruptionInfo();
                    info.mModuleId = mModuleId;
                    info.mDataType = DATA_TYPE_ACT_LAP_DATA;
                    info.mDataNum = mCurrentActLapBlockDataParserList.indexOf(parser);
                    info.mData = aData;
                    getDBHelper().insertWatchDataForInterruptionInfo(info);

                    if (BlockDataParser.getAllEnabledDataSize(mCurrentActLapBlockDataParserList) < aActLogHeaderParser.getTotalLapDataSize()
                            && parser.hasNextBlock()) {
                        startReceiveData(this,
                                RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_ACT_LAP_DATA, parser.getNextBlockAddress(), BlockDataParser.BLOCK_DATA_LENGTH, ReceiveData.DECODE_ONE_DATA_SIZE_512, true);
                        return;
                    }

                    byte[] allData = BlockDataParser.getAllEnabledData(mCurrentActLapBlockDataParserList);
                    WatchDataManager.saveNewBinaryData(
                            mGattClientService,
                            allData,
                            mDeviceType,
                            mWatchDataType,
                            getFileNamePrefix(),
                            getFileNameSuffix(String.format(Locale.ENGLISH, NAME_DATA_ACT_LAP_DATA_D, aActLogHeaderParser.getBit() + 1), true)
                    );

                    startReceiveGpsData(aActLogHeaderParser, aCallback);

                } else {
                    byte[] allData = BlockDataParser.getAllEnabledData(mCurrentActLapBlockDataParserList);
                    WatchDataManager.saveNewBinaryData(
                            mGattClientService,
                            allData,
                            mDeviceType,
                            mWatchDataType,
                            getFileNamePrefix(),
                            getFileNameSuffix(String.format(Locale.ENGLISH, NAME_DATA_ACT_LAP_DATA_D, aActLogHeaderParser.getBit() + 1), false)
                    );

                    aCallback.onFinish(aActLogHeaderParser.getBit(), false);
                }
            }

            @Override
            boolean hasNextBlock(byte[] aAllReceivingData) {
                final BlockDataParser parser = new BlockDataParser(aAllReceivingData, false);
                return BlockDataParser.getAllEnabledDataSize(mCurrentActLapBlockDataParserList) + parser.getEnabledData().length < aActLogHeaderParser.getTotalLapDataSize()
                        && parser.hasNextBlock();
            }
        }, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_ACT_LAP_DATA, aAddress, BlockDataParser.BLOCK_DATA_LENGTH, ReceiveData.DECODE_ONE_DATA_SIZE_512, true);
    }

    private void startReceiveGpsData(final ActLogHeaderParser aActLogHeaderParser, final IOnFinishReceiveSingleBitCallback aCallback) {
        if (aActLogHeaderParser.hasGpsData() == false) {
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveGpsData() GPS data is nothing.");
            // GPSログなし
            mActLogGroupHeaderParser.setFinishedForAppTrans(aActLogHeaderParser.getBit());
            // The slot was marked done on the line before, so hasNeedTransData and
            // getAppTransValues already include it.
            startEndOneLogDataCloseSequence(new IOnFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    aCallback.onFinish(aActLogHeaderParser.getBit(), success);
                }
            }, false, mActLogGroupHeaderParser.hasNeedTransData(), mActLogGroupHeaderParser.getAppTransValues());
            return;
        }

        // The GPS handshake runs before the GPS header read, because GPS reads happen inside the
        // transaction it opens.
        startReadyToGpsTransDataSequence(new IOnFinishListener() {
            @Override
            public void onFinish(boolean aSuccess) {
                Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveGpsData() onFinish success=" + aSuccess);
                if (aSuccess) {
                    startReceiveGpsLogHeaderData(aActLogHeaderParser, aCallback);
                } else {
                    finish(false);
                }
            }
        });
    }

    /**
     * Reads the slot's 512-byte GPS header as one unit without sectors, stores it as an
     * interruption row, and starts the GPS block chain at the header's first block address.
     */
    private void startReceiveGpsLogHeaderData(final ActLogHeaderParser aActLogHeaderParser, final IOnFinishReceiveSingleBitCallback aCallback) {
        Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveGpsLogHeaderData()");
        startReceiveData(new OnFinishReceiveDataListener() {
            @Override
            void onFinish(boolean aSuccess, byte[] aData) {
                Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveGpsLogHeaderData() onFinish success=" + aSuccess);
                WatchDataManager.saveNewBinaryData(
                        mGattClientService,
                        aData,
                        mDeviceType,
                        mWatchDataType,
                        getFileNamePrefix(),
                        getFileNameSuffix(String.format(Locale.ENGLISH, NAME_DATA_GPS_HEADER_D, aActLogHeaderParser.getBit() + 1), aSuccess)
                );

                if (aSuccess == true) {
                    mCurrentGpsLogHeaderParser = new GpsLogHeaderParser(aActLogHeaderParser.getBit(), aData);

                    // With the GPS header row stored, a later resume can skip the header and
                    // continue with GPS blocks.
                    CasioLibDBHelper.WatchDataForInterruptionInfo info = new CasioLibDBHelper.WatchDataForInterruptionInfo();
                    info.mModuleId = mModuleId;
                    info.mDataType = DATA_TYPE_GPS_LOG_HEADER;
                    info.mDataNum = aActLogHeaderParser.getBit();
                    info.mData = aData;
                    getDBHelper().insertWatchDataForInterruptionInfo(info);

                    startReceiveGpsLogData(mCurrentGpsLogHeaderParser, aCallback, mCurrentGpsLogHeaderParser.getFirstBlockAddress());
                } else {
                    aCallback.onFinish(aActLogHeaderParser.getBit(), false);
                }
            }
        }, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GPS_LOG_HEADER, GpsLogHeaderParser.getHeaderAddress(aActLogHeaderParser.getBit()), GpsLogHeaderParser.HEADER_LENGTH, ReceiveData.DECODE_ONE_DATA_SIZE_512, false);
    }

    /**
     * Reads the GPS block chain from aAddress like the activity chain, but with the GPS block
     * layout and against the GPS header's total; it then marks the slot done and ends the GPS
     * transaction.
     */
    private void startReceiveGpsLogData(final GpsLogHeaderParser aGpsLogHeaderParser, final IOnFinishReceiveSingleBitCallback aCallback, final int aAddress) {
        final Runnable endTransactionSequence = new Runnable() {
            @Override
            public void run() {
                // The slot is marked done before the log-status write, so the written bitmap
                // includes it.
                mActLogGroupHeaderParser.setFinishedForAppTrans(aGpsLogHeaderParser.getBit());
                // 次に一連のログが終了したらアプリ転送完了とする
                startEndOneLogDataCloseSequence(new IOnFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        aCallback.onFinish(aGpsLogHeaderParser.getBit(), success);
                    }
                }, true, mActLogGroupHeaderParser.hasNeedTransData(), mActLogGroupHeaderParser.getAppTransValues());
            }
        };
        // With zero GPS entries nothing is read, but the GPS transaction opened by the handshake
        // is still ended.
        if (aGpsLogHeaderParser.getTotalLogDataCount() == 0) {
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveGpsLogData() gps log data count is 0.");
            endTransactionSequence.run();
            return;
        }

        startReceiveData(new OnFinishReceiveDataListener() {
            @Override
            void onFinish(boolean aSuccess, byte[] aData) {
                Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveGpsLogData() onFinish success=" + aSuccess);
                if (aSuccess == true) {
                    mTransDataLength += (aData == null) ? 0 : aData.length;
                    final BlockDataParser parser = new BlockDataParser(aData, true);
                    mCurrentGpsLogBlockDataParserList.add(parser);

                    CasioLibDBHelper.WatchDataForInterruptionInfo info = new CasioLibDBHelper.WatchDataForInterruptionInfo();
                    info.mModuleId = mModuleId;
                    info.mDataType = DATA_TYPE_GPS_LOG_DATA;
                    info.mDataNum = mCurrentGpsLogBlockDataParserList.indexOf(parser);
                    info.mData = aData;
                    getDBHelper().insertWatchDataForInterruptionInfo(info);

                    if (BlockDataParser.getAllEnabledDataSize(mCurrentGpsLogBlockDataParserList) < aGpsLogHeaderParser.getTotalLogDataSize()
                            && parser.hasNextBlock()) {
                        startReceiveData(this, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GPS_LOG_DATA,
                                parser.getNextBlockAddress(), BlockDataParser.BLOCK_DATA_LENGTH, ReceiveData.DECODE_ONE_DATA_SIZE_512, true);
                        return;
                    }

                    byte[] allData = BlockDataParser.getAllEnabledData(mCurrentGpsLogBlockDataParserList);
                    WatchDataManager.saveNewBinaryData(
                            mGattClientService,
                            allData,
                            mDeviceType,
                            mWatchDataType,
                            getFileNamePrefix(),
                            getFileNameSuffix(String.format(Locale.ENGLISH, NAME_DATA_GPS_LOG_DATA_D, aGpsLogHeaderParser.getBit() + 1), true)
                    );

                    // Ends with an end-transaction write for the GPS category, since
                    // startReadyToGpsTransDataSequence opened one.
                    endTransactionSequence.run();

                } else {
                    byte[] allData = BlockDataParser.getAllEnabledData(mCurrentGpsLogBlockDataParserList);
                    WatchDataManager.saveNewBinaryData(
                            mGattClientService,
                            allData,
                            mDeviceType,
                            mWatchDataType,
                            getFileNamePrefix(),
                            getFileNameSuffix(String.format(Locale.ENGLISH, NAME_DATA_GPS_LOG_DATA_D, aGpsLogHeaderParser.getBit() + 1), false)
                    );

                    aCallback.onFinish(aGpsLogHeaderParser.getBit(), false);
                }
            }

            @Override
            boolean hasNextBlock(byte[] aAllReceivingData) {
                final BlockDataParser parser = new BlockDataParser(aAllReceivingData, true);
                return BlockDataParser.getAllEnabledDataSize(mCurrentGpsLogBlockDataParserList) + parser.getEnabledData().length < aGpsLogHeaderParser.getTotalLogDataSize()
                        && parser.hasNextBlock();
            }
        }, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GPS_LOG_DATA, aAddress, BlockDataParser.BLOCK_DATA_LENGTH, ReceiveData.DECODE_ONE_DATA_SIZE_512, true);
    }

    /**
     * Ends the run. It reports failure only if nothing was reported yet, tears down the thread,
     * listeners and token, and calls the owner's callback last.
     */
    private void finish(boolean aSuccess) {
        Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - finish() success=" + aSuccess);
        notifyWatchDataTransmitCompleted(aSuccess, false, -1);

        mActLogGroupHeaderParser = null;
        // Quitting the looper discards any messages still queued, including the watchdog timers of
        // the last phase.
        mHandlerThreadLooper.quit();
        mGattClientService.removeWatchDataUserInterface(mWatchDataUserInterface);
        mWatchFeaturesService.removeListener(mWatchFeatureServiceListener);
        // The token is released once and the field cleared.
        if (mConnectionProcessToken != null) {
            mConnectionProcessToken.releaseToken();
            mConnectionProcessToken = null;
        }

        mCallback.onFinish(aSuccess);
    }

    /** Act Log処理でInit+ReadByteProcessまでを行う. */
    private void startReadyToTransDataSequence(final IOnFinishListener aCallback) {
        // Opening handshake, in order: enable data-request notifications, enable Convoy
        // notifications, and write start-transaction for ACT_LOG. Next, write the start state and
        // wait up to 5 s for the watch's start state, then wait for the watch to open the
        // transaction, optionally asking the user. Finally, write a not-change connection
        // parameter, then the phone-side parameters, then request the current parameters and echo
        // them back once before succeeding. Every step waits for a callback routed through
        // mCurrentHandler.
        Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReadyToTransDataSequence().");

        // A new result record is made for each run; later phases reuse it.
        mResultInfo = new WatchDataSequenceResultInfo(mGattClientService, mDeviceType);
        mResultInfo.startWriteAirData(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_ACT_LOG);
        mGattClientService.getAnalyticsServer().setAirDataSequenceResultInfo(mDevice, mResultInfo);

        mCurrentHandler = new Handler(mHandlerThreadLooper) {
            private boolean mWriteConvoyCurrentParameter2All0;
            private boolean mWriteConvoyConnectionParameterNotChange;
            private boolean mClose = false;
            @Override
            public void handleMessage(Message msg) {
                // Once a close has begun, late messages for this Handler are ignored.
                if (mClose) {
                    return;
                }

                Object obj = msg.obj;
                switch (msg.what) {
                    case MSG_FINISH_WRITE_DRSP_CCC_ENABLE:  // WFS:次操作待ち
                        requestWriteConvoyCcc(true);
                        break;

                    case MSG_FINISH_WRITE_CONVOY_CCC_ENABLE:    // WFS:次操作待ち
                        // Both notifications are on, so the transaction request for the ACT_LOG
                        // category can be written.
                        requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_ACT_LOG);
                        break;

                    case MSG_FINISH_WRITE_DRSP_START_TRANSACTION:
                        // 開始状態を書き込み、時計からの応答を待つ
                        requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromStartState());
                        // Watchdog for the watch's answer; the start-state notification removes
                        // it.
                        sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME);
                        break;

                    case MSG_CHANGED_CONVOY_START_STATE: {
                        removeMessages(MSG_INTERRUPT_NORMAL);
                        RemoteCasioWatchFeaturesService.ConvoyData convoyData = null;
                        if (obj instanceof RemoteCasioWatchFeaturesService.ConvoyData) {
                            convoyData = (RemoteCasioWatchFeaturesService.ConvoyData) obj;
                        }
                        if (convoyData == null
                                || convoyData.getKindOfData() != ConvoyData.KIND_OF_DATA_START_STATE) {
                            Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReadyToTransDataSequence() invalid start state data.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            return;
                        }
                        mResultInfo.setStartStateReason(convoyData.getStartReason());
                        // State 0 lets the transfer go on: nothing is written, and the Handler
                        // waits for the watch's transaction-start notification.
                        if (convoyData.getStartState() == 0) {
                            // 何もせず「開始待ち」にする
                            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReadyToTransDataSequence() start state ok. wait for start transaction.");

                        } else {
                            byte startReason = convoyData.getStartReason();
                            // Any nonzero state ends the handshake. Reasons 1 and 2 also report a
                            // failure at once, with a popup only the first time that day, because
                            // the warning time is updated when it was not today.
                            if (startReason == 1 || startReason == 2) {
                                // 警告通知日時が当日でなければ更新する
                                WatchInfo watchInfo = getWatchInfo();
                                boolean isTodayOnGtsTime = CasioLibUtil.isTodayOnGtsTime(watchInfo.getTime(WatchInfo.TimeDataType.NOTIFY_LOG_AND_POINT_MEMORY_DATA_WARNING_FOR_APP));
                                if (!isTodayOnGtsTime) {
                                    watchInfo.setTime(
                                            WatchInfo.TimeDataType.NOTIFY_LOG_AND_POINT_MEMORY_DATA_WARNING_FOR_APP,
                                            TimeCorrectInfo.getInstance().currentTimeMillis());
                                    updateWatchInfo(watchInfo);
                                }
                                Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - notifyAirDataCannotUpdated() isToday=" + isTodayOnGtsTime);
                                // This sets mNotifyCompleteEvent, so the failure reports later
                                // made by the close and by finish are not sent again.
                                notifyWatchDataTransmitCompleted(false, !isTodayOnGtsTime, startReason);
                            }

                            sendEmptyMessage(MSG_INTERRUPT_NORMAL);
                            return;
                        }
                        break;
                    }

                    case MSG_CHANGED_DRSP_START_TRANSACTION: {
                        // In prompted mode the user decides. A 30 s timer limits the wait, and the
                        // yes or no answer arrives as MSG_USER_TRANS_START or
                        // MSG_USER_TRANS_NOT_START.
                        if (!mOnConfiguration) {
                            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - notifyAirDataUpdateAsked()");
                            mGattClientService.notifyWatchDataTransmitAsked(mDevice, mWatchDataType);
                            // ユーザ応答待ち
                            sendEmptyMessageDelayed(MSG_USER_REQUEST_TIMEOUT, USER_REQUEST_TIMEOUT_TIME);
                            return;
                        }
                        notifyWatchDataTransmitProgress(0, false);

                        // ConnectionParameterを変更不要とする
                        mWriteConvoyConnectionParameterNotChange = true;
                        requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromConnectionParameterForNotChange());
                        break;
                    }

                    case MSG_USER_TRANS_START: {
                        // An answer that arrives after the timer fired, or a second answer, finds
                        // no pending timer and is ignored.
                        if (!hasMessages(MSG_USER_REQUEST_TIMEOUT)) {
                            break;
                        }
                        removeMessages(MSG_USER_REQUEST_TIMEOUT);

                        // ACT_AND_GPS_LOGユーザ応答通知
                        notifyWatchDataTransmitProgress(0, false);

                        // ConnectionParameterを変更不要とする
                        mWriteConvoyConnectionParameterNotChange = true;
                        requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromConnectionParameterForNotChange());
                        break;
                    }

                    case MSG_USER_TRANS_NOT_START: {
                        if (!hasMessages(MSG_USER_REQUEST_TIMEOUT)) {
                            break;
                        }

                        // A declined prompt is recorded as a user cancel and closed as a normal
                        // interruption.
                        mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.USER_CANCEL);
                        removeMessages(MSG_USER_REQUEST_TIMEOUT);
                        sendEmptyMessage(MSG_INTERRUPT_NORMAL);
                        break;
                    }

                    case MSG_USER_REQUEST_TIMEOUT: {
                        Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - notifyWatchDataTransmitCompleted() user_request_timeout");
                        // The timeout is reported here without a popup, so the close that follows
                        // cannot report anything else.
                        notifyWatchDataTransmitCompleted(false, false, -1);
                        sendEmptyMessage(MSG_INTERRUPT_NORMAL);
                        break;
                    }

                    case MSG_CHANGED_CONVOY_CONNECTION_PARAMETER: {
                        // The first connection-parameter notification answers the not-change write
                        // and is followed by the phone-side parameter write. The second answers
                        // that write and leads on to the current-parameter exchange.
                        if (mWriteConvoyConnectionParameterNotChange) {
                            // 終了処理で接続パラメータを戻す必要があることを記録
                            mWriteConvoyConnectionParameterNotChange = false;
                            mIsNeedChangeConnectionParameterOnCloseSequence = true;

                            // 接続パラメータをAndroid用に変更する
                            requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromConnectionParameterForAndroid(15000));

                        } else {
                            // ConvoyCurrentParameter2を書き込む
                            mWriteConvoyCurrentParameter2All0 = true;
                            requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromCurrentParameter2());
                        }
                        break;
                    }

                    case MSG_CHANGED_CONVOY_CURRENT_PARAMETER_2: {
                        RemoteCasioWatchFeaturesService.ConvoyData currentParameter2Data = null;
                        if (obj instanceof RemoteCasioWatchFeaturesService.ConvoyData) {
                            currentParameter2Data = (RemoteCasioWatchFeaturesService.ConvoyData) obj;
                        }
                        if (currentParameter2Data == null
                                || currentParameter2Data.getKindOfData() != ConvoyData.KIND_OF_DATA_CURRENT_PARAMETER_2
                                || currentParameter2Data.getCurrentParameterMtuSize() <= 0
                                || currentParameter2Data.getCurrentParameterDataSizeOf1Sector() < 0) {
                            Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReadyToTransDataSequence() invalid current parameter data.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            return;
                        }
                        // The MTU is recorded from both current-parameter notifications.
                        mResultInfo.setMtuSize(currentParameter2Data.getCurrentParameterMtuSize());
                        // The first notification answers the request, and its data is written back
                        // unchanged; the second answers that echo and ends the handshake with
                        // success.
                        if (mWriteConvoyCurrentParameter2All0) {
                            // 受信した値をそのまま書き込む
                            mWriteConvoyCurrentParameter2All0 = false;
                            requestWriteConvoy(currentParameter2Data);

                        } else {
                            // 現在のパラメータを保持する
                            mCurrentParameterData = currentParameter2Data;

                            // Success leaves this Handler installed; the next read replaces it
                            // with its own.
                            mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.SUCCESS);
                            // 処理成功にする
                            aCallback.onFinish(true);
                        }
                        break;
                    }

                    // The callback receives false from the close, since only SUCCESS closes report
                    // true, and startActAndGpsLog then calls finish.
                    case MSG_INTERRUPT_NORMAL: {
                        Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReadyToTransDataSequence() interrupt normal.");
                        mClose = true;
                        // 次片付け
                        mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.ABORT);
                        startCloseSequence(aCallback, CloseType.INTERRUPT_NORMAL, true);
                        break;
                    }

                    case MSG_INTERRUPT_ABNORMAL: {
                        Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReadyToTransDataSequence() interrupt abnormal.");
                        mClose = true;
                        // 次片付けして接続断
                        startCloseSequence(aCallback, CloseType.INTERRUPT_ABNORMAL, true);
                        break;
                    }

                    // The watch sent its own fail reason, so none is written back. A no-issue
                    // reason closes normally and any other closes abnormally.
                    case MSG_CHANGED_CONVOY_FAIL_REASON: {
                        RemoteCasioWatchFeaturesService.ConvoyData failReasonData = null;
                        if (obj instanceof RemoteCasioWatchFeaturesService.ConvoyData) {
                            failReasonData = (RemoteCasioWatchFeaturesService.ConvoyData) obj;
                        }
                        if (failReasonData == null || failReasonData.getKindOfData() != ConvoyData.KIND_OF_DATA_FAIL_REASON) {
                            Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReadyToTransDataSequence() invalid fail reason data.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            return;
                        }
                        // Convoyで失敗理由によって次処理を決定
                        mClose = true;
                        if (failReasonData.isFailReasonNoIssue()) {
                            mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.ABORT);
                        }
                        startCloseSequence(aCallback,
                                failReasonData.isFailReasonNoIssue() ? CloseType.INTERRUPT_NORMAL : CloseType.INTERRUPT_ABNORMAL,
                                false
                        );
                        break;
                    }
                }
            }
        };
        // The Handler is installed first because every write reads mCurrentHandler to arm its
        // watchdog.
        requestWriteDataRequestSPCcc(true);
    }

    /** GPSログ転送の準備を行う. */
    private void startReadyToGpsTransDataSequence(final IOnFinishListener aCallback) {
        // Short handshake for GPS data: notifications and parameters from the opening handshake
        // still hold, so it only opens a GPS_LOG transaction, checks the start state, and succeeds
        // when the watch starts the transaction.
        Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReadyToGpsTransDataSequence().");

        if (mResultInfo == null) {
            mResultInfo = new WatchDataSequenceResultInfo(mGattClientService, mDeviceType);
        }
        mResultInfo.startWriteAirData(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GPS_LOG);
        // Needs mCurrentParameterData from the opening handshake.
        mResultInfo.setMtuSize(mCurrentParameterData.getCurrentParameterMtuSize());

        mCurrentHandler = new Handler(mHandlerThreadLooper) {
            private boolean mClose = false;
            @Override
            public void handleMessage(Message msg) {
                if (mClose) {
                    return;
                }

                Object obj = msg.obj;
                switch (msg.what) {
                    case MSG_FINISH_WRITE_DRSP_START_TRANSACTION:
                        // 開始状態を書き込み、時計からの応答を待つ
                        requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromStartState());
                        sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME);
                        break;

                    // Success closes this Handler; the GPS header or block read then installs its
                    // own.
                    case MSG_CHANGED_DRSP_START_TRANSACTION: {
                        mClose = true;
                        aCallback.onFinish(true);
                        break;
                    }

                    case MSG_CHANGED_CONVOY_START_STATE: {
                        removeMessages(MSG_INTERRUPT_NORMAL);
                        RemoteCasioWatchFeaturesService.ConvoyData convoyData = null;
                        if (obj instanceof RemoteCasioWatchFeaturesService.ConvoyData) {
                            convoyData = (RemoteCasioWatchFeaturesService.ConvoyData) obj;
                        }
                        if (convoyData == null
                                || convoyData.getKindOfData() != ConvoyData.KIND_OF_DATA_START_STATE) {
                            Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReadyToGpsTransDataSequence() invalid start state data.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            return;
                        }
                        mResultInfo.setStartStateReason(convoyData.getStartReason());
                        if (convoyData.getStartState() == 0) {
                            // 何もせず「開始待ち」にする
                            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReadyToGpsTransDataSequence() start state ok. wait for start transaction.");

                        } else {
                            byte startReason = convoyData.getStartReason();
                            if (startReason == 1 || startReason == 2) {
                                // 警告通知日時が当日でなければ更新する
                                WatchInfo watchInfo = getWatchInfo();
                                boolean isTodayOnGtsTime = CasioLibUtil.isTodayOnGtsTime(watchInfo.getTime(WatchInfo.TimeDataType.NOTIFY_LOG_AND_POINT_MEMORY_DATA_WARNING_FOR_APP));
                                if (!isTodayOnGtsTime) {
                                    watchInfo.setTime(
                                            WatchInfo.TimeDataType.NOTIFY_LOG_AND_POINT_MEMORY_DATA_WARNING_FOR_APP,
                                            TimeCorrectInfo.getInstance().currentTimeMillis());
                                    updateWatchInfo(watchInfo);
                                }
                                Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - notifyAirDataCannotUpdated() isToday=" + isTodayOnGtsTime);
                                notifyWatchDataTransmitCompleted(false, !isTodayOnGtsTime, startReason);
                            }

                            sendEmptyMessage(MSG_INTERRUPT_NORMAL);
                            return;
                        }
                        break;
                    }

                    case MSG_INTERRUPT_NORMAL: {
                        Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReadyToGpsTransDataSequence() interrupt normal.");
                        mClose = true;
                        // 次片付け
                        mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.ABORT);
                        startCloseSequence(aCallback, CloseType.INTERRUPT_NORMAL, true);
                        break;
                    }

                    case MSG_INTERRUPT_ABNORMAL: {
                        Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReadyToGpsTransDataSequence() interrupt abnormal.");
                        mClose = true;
                        // 次片付けして接続断
                        startCloseSequence(aCallback, CloseType.INTERRUPT_ABNORMAL, true);
                        break;
                    }

                    case MSG_CHANGED_CONVOY_FAIL_REASON: {
                        RemoteCasioWatchFeaturesService.ConvoyData failReasonData = null;
                        if (obj instanceof RemoteCasioWatchFeaturesService.ConvoyData) {
                            failReasonData = (RemoteCasioWatchFeaturesService.ConvoyData) obj;
                        }
                        if (failReasonData == null || failReasonData.getKindOfData() != ConvoyData.KIND_OF_DATA_FAIL_REASON) {
                            Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReadyToGpsTransDataSequence() invalid fail reason data.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            return;
                        }
                        // Convoyで失敗理由によって次処理を決定
                        mClose = true;
                        if (failReasonData.isFailReasonNoIssue()) {
                            mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.ABORT);
                        }
                        startCloseSequence(aCallback,
                                failReasonData.isFailReasonNoIssue() ? CloseType.INTERRUPT_NORMAL : CloseType.INTERRUPT_ABNORMAL,
                                false
                        );
                        break;
                    }
                }
            }
        };
        requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GPS_LOG);
    }

    /**
     * Callback of startReceiveData. hasNextBlock lets block readers end a transaction right after
     * a sector; the default, false, always ends with an end-transaction write.
     */
    private static abstract class OnFinishReceiveDataListener {
        abstract void onFinish(boolean aSuccess, byte[] aData);
        boolean hasNextBlock(byte[] aAllReceivingData) {
            return false;
        }
    }

    private interface IOnFinishReceiveSingleBitCallback {
        public void onFinish(int aBit, boolean aSuccess);
    }

    /**
     * Runs one read transaction. It writes start-transaction with address and length, builds a
     * ReceiveData when the watch starts sending, and feeds it each air-data chunk while confirming
     * each sector end. On the watch's all-data notification it confirms and ends the transaction
     * before calling aCallback with the bytes. CRC errors, short sectors and short data without
     * sectors are each retried once before the transfer is closed as abnormal.
     */
    private void startReceiveData(final OnFinishReceiveDataListener aCallback, final byte aCategories, final int aAddress, final int aLength, final int aDecodeOneDataSize, final boolean aUseSector) {
        if (mResultInfo == null) {
            mResultInfo = new WatchDataSequenceResultInfo(mGattClientService, mDeviceType);
        }
        mResultInfo.startWriteAirData(aCategories);
        // Needs mCurrentParameterData from the opening handshake.
        mResultInfo.setMtuSize(mCurrentParameterData.getCurrentParameterMtuSize());

        // Counters and flags live in this Handler, so each call starts with fresh ones.
        mCurrentHandler = new Handler(mHandlerThreadLooper) {
            private ReceiveData mReceiveData = null;
            // True between a CRC error and the watch's restart or new transaction; chunks that
            // arrive meanwhile are dropped.
            private boolean mCancelReceiveDataForWaitRestart = false;

            private boolean mClose = false;
            // Retry counters for this transaction. The CRC and sector counters reset after each
            // good sector end; the data-size counter never resets.
            private int mMismatchCrcCount = 0;
            private int mMismatchSectorSizeCount = 0;
            private int mMismatchDataSizeCount = 0;

            @Override
            public void handleMessage(Message msg) {
                if (mClose) {
                    return;
                }

                Object obj = msg.obj;
                switch (msg.what) {
                    // Reached after a CRC error or short data without sectors: the old ReceiveData
                    // is dropped, and the same request is written again.
                    case MSG_FINISH_WRITE_DRSP_ABORT_TRANSACTION: {
                        // トランザクションを最初からやり直す
                        mReceiveData = null;
                        requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION, aCategories, aAddress, aLength);
                        break;
                    }

                    // Reports success whenever a ReceiveData exists, passing the bytes gathered so
                    // far.
                    case MSG_FINISH_WRITE_DRSP_END_TRANSACTION: {
                        mClose = true;
                        ReceiveData receiveData = mReceiveData;
                        if (receiveData != null) {
                            mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.SUCCESS);
                        }
                        aCallback.onFinish(receiveData != null, receiveData == null ? null : receiveData.getAllData());
                        break;
                    }

                    case MSG_FINISH_WRITE_DRSP_CONFIRMATION_SECTOR_END: {
                        ReceiveData receiveData = mReceiveData;
                        // Asks the block reader whether the bytes gathered so far already show a
                        // further block; if so, the read completes here without an end-transaction
                        // write.
                        if (aCallback.hasNextBlock(receiveData == null ? null : receiveData.getAllData())) {
                            Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveData() on sector end. has next block.");
                            mClose = true;
                            if (receiveData != null) {
                                mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.SUCCESS);
                            }
                            aCallback.onFinish(receiveData != null, receiveData == null ? null : receiveData.getAllData());
                            break;
                        }
                        Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveData() on sector end. end transaction.");
                        // Otherwise the transaction is ended right after this sector's
                        // confirmation.
                        requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION, aCategories);
                        break;
                    }

                    case MSG_FINISH_WRITE_DRSP_CONFIRMATION_SECTOR_FAIL: {
                        Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveData() mismatch sector size count: " + mMismatchSectorSizeCount);
                        // The first sector failure asks the watch to send the sector again; a
                        // second one closes the transfer.
                        if (++mMismatchSectorSizeCount >= 2) {
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                        } else {
                            requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_RESTART_SECTOR, aCategories);
                        }
                        break;
                    }

                    // The all-data confirmation is followed directly by the end-transaction write.
                    case MSG_FINISH_WRITE_DRSP_CONFIRMATION_ALL_DATA:
                        requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION, aCategories);
                        break;

                    // The watch opened the transaction, so a fresh ReceiveData sized to aLength
                    // starts here, including after a restart that followed an abort.
                    case MSG_CHANGED_DRSP_START_TRANSACTION: {
                        mCancelReceiveDataForWaitRestart = false;
                        if (aUseSector) {
                            // Sector size comes from the current parameters, cast to int.
                            mReceiveData = new ReceiveData(aLength, (int) mCurrentParameterData.getCurrentParameterDataSizeOf1Sector(), aDecodeOneDataSize);
                        } else {
                            mReceiveData = new ReceiveData(aLength, aDecodeOneDataSize);
                        }
                        break;
                    }

                    case MSG_CHANGED_CONVOY_AIR_DATA: {
                        RemoteCasioWatchFeaturesService.ConvoyData airData = null;
                        if (obj instanceof RemoteCasioWatchFeaturesService.ConvoyData) {
                            airData = (RemoteCasioWatchFeaturesService.ConvoyData) obj;
                        }
                        if (airData == null || airData.getKindOfData() != ConvoyData.KIND_OF_DATA_AIR_DATA) {
                            Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveData() invalid air data.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            return;
                        }
                        // Data that arrives before the watch starts the transaction has nowhere to
                        // go and is treated as a protocol error.
                        if (mReceiveData == null) {
                            Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveData() not start transaction on receive air data.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            return;
                        }

                        // The user's cancel takes effect here, at the next chunk, and closes the
                        // transfer normally.
                        if (mUserCanceled) {
                            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveData() canceled from user.");
                            sendEmptyMessage(MSG_INTERRUPT_NORMAL);
                            return;
                        }

                        if (mCancelReceiveDataForWaitRestart) {
                            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveData() cancel receive data for wait restart.");
                            return;
                        }

                        // Feeds the chunk; when the last byte is in, a 5 s timer waits for the
                        // watch to confirm all data.
                        boolean isOnSuccess = mReceiveData.onReceive(airData.getAirData());
                        if (isOnSuccess) {
                            if (mReceiveData.isReceivedAllData()) {
                                Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveData() all data received. wait for confirmation all data.");
                                sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME);
                            }

                        } else {
                            Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveData() mismatch crc count: " + mMismatchCrcCount);

                            // CRC不一致時は、セクタ使用時はセクタ再送・それ以外はトランザクション再送を行う（2回目でエラー）
                            mCancelReceiveDataForWaitRestart = true;
                            // The first CRC error asks for the sector again, or for the whole
                            // transaction when there are no sectors; a second error closes the
                            // transfer.
                            if (++mMismatchCrcCount >= 2) {
                                sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            } else {
                                if (aUseSector == true) {
                                    requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_RESTART_SECTOR, aCategories);
                                } else {
                                    requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_ABORT_TRANSACTION, aCategories);
                                }
                            }
                        }
                        break;
                    }

                    case MSG_CHANGED_DRSP_CONFIRMATION_SECTOR_END:
                        // A sector end also cancels the 5 s all-data timer.
                        removeMessages(MSG_INTERRUPT_NORMAL);
                        if (mReceiveData == null) {
                            Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveData() not start transaction on sector end.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            return;
                        }

                        // A good sector resets the CRC and sector counters; a short one is
                        // reported back as a sector failure.
                        if (mReceiveData.onSectorEnd()) {
                            mMismatchCrcCount = 0;
                            mMismatchSectorSizeCount = 0;
                            requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_SECTOR_END, aCategories);

                        } else {
                            requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_SECTOR_FAIL, aCategories);
                        }
                        break;

                    case MSG_CHANGED_DRSP_RESTART_SECTOR:
                        if (mReceiveData == null) {
                            Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveData() not start transaction on restart sector.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            return;
                        }

                        // セクタ再送回数を加算
                        mResultInfo.incrementRestartSectorCount();
                        // The watch is resending, so chunks are accepted again and the partial
                        // sector is discarded.
                        mCancelReceiveDataForWaitRestart = false;
                        mReceiveData.onRestartSector();
                        break;

                    case MSG_CHANGED_DRSP_CONFIRMATION_ALL_DATA: {
                        removeMessages(MSG_INTERRUPT_NORMAL);
                        if (mReceiveData == null) {
                            Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveData() not receive data.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            return;
                        }
                        // Closes a sector that is still open, such as the not-full last sector of
                        // a transfer without sectors.
                        if (mReceiveData.isSectorEnd() == false) {
                            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveData() end sector on confirmation all data.");
                            mReceiveData.onSectorEnd();
                        }
                        if (mReceiveData.isReceivedAllData()) {
                            requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_ALL_DATA, aCategories);

                        } else {
                            Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveData() mismatch data size count: " + mMismatchCrcCount);

                            // 受信したにもかかわらずデータサイズが不足している場合、
                            // セクタの場合はエラー、セクタなしの場合は1回までトランザクション再送、
                            // それ以上はエラーと判断する
                            if (aUseSector) {
                                // With sectors, short data after confirmation is fatal at once;
                                // without sectors, one full retry by abort is allowed.
                                sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            } else {
                                if (++mMismatchDataSizeCount >= 2) {
                                    sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                                } else {
                                    requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_ABORT_TRANSACTION, aCategories);
                                }
                            }
                        }
                        break;
                    }

                    // Normal close with a fail reason. The read then reports failure with the
                    // partial bytes, recorded as USER_STOP when the user cancelled and ABORT
                    // otherwise.
                    case MSG_INTERRUPT_NORMAL: {
                        Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveData() interrupt normal.");
                        mClose = true;
                        startCloseSequence(new IOnFinishListener() {
                            @Override
                            public void onFinish(boolean aSuccess) {
                                // 必要データ取得結果を保存
                                mResultInfo.setSequenceResult(mUserCanceled ? WatchDataSequenceResultInfo.SequenceResult.USER_STOP : WatchDataSequenceResultInfo.SequenceResult.ABORT);
                                // mReceiveData is null when the close came before the watch
                                // started the transaction, which gives null data.
                                ReceiveData receiveData = mReceiveData;
                                aCallback.onFinish(false, receiveData == null ? null : receiveData.getAllData());
                            }
                        }, CloseType.INTERRUPT_NORMAL, true);
                        break;
                    }

                    // Abnormal close, then failure reported with the partial bytes.
                    case MSG_INTERRUPT_ABNORMAL: {
                        Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveData() interrupt abnormal.");
                        mClose = true;
                        startCloseSequence(new IOnFinishListener() {
                            @Override
                            public void onFinish(boolean aSuccess) {
                                ReceiveData receiveData = mReceiveData;
                                aCallback.onFinish(false, receiveData == null ? null : receiveData.getAllData());
                            }
                        }, CloseType.INTERRUPT_ABNORMAL, true);
                        break;
                    }

                    // The watch sent a fail reason, so the transfer closes without writing one
                    // back, and the read reports failure.
                    case MSG_CHANGED_CONVOY_FAIL_REASON: {
                        RemoteCasioWatchFeaturesService.ConvoyData failReasonData = null;
                        if (obj instanceof RemoteCasioWatchFeaturesService.ConvoyData) {
                            failReasonData = (RemoteCasioWatchFeaturesService.ConvoyData) obj;
                        }
                        if (failReasonData == null || failReasonData.getKindOfData() != ConvoyData.KIND_OF_DATA_FAIL_REASON) {
                            Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReadyToTransDataSequence() invalid fail reason data.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            return;
                        }
                        // Convoyで失敗理由によって次処理を決定
                        mClose = true;
                        if (failReasonData.isFailReasonNoIssue()) {
                            mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.ABORT);
                        }
                        startCloseSequence(new IOnFinishListener() {
                            @Override
                            public void onFinish(boolean aSuccess) {
                                ReceiveData receiveData = mReceiveData;
                                aCallback.onFinish(false, receiveData == null ? null : receiveData.getAllData());
                            }
                        },
                        failReasonData.isFailReasonNoIssue() ? CloseType.INTERRUPT_NORMAL : CloseType.INTERRUPT_ABNORMAL,
                                false
                        );
                        break;
                    }
                }
            }
        };
        // Writing the request starts the transaction; everything after this is driven by
        // callbacks.
        requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION, aCategories, aAddress, aLength);
    }

    /**
     * Finishes one log. When aWriteDataRequest is true it first ends the GPS transaction. It then
     * writes a log-status record with aHasNeedTransData and the 13-byte done bitmap, and reports
     * success when the watch answers with its own log-status notification. Any failure closes the
     * whole transfer and reports false.
     */
    private void startEndOneLogDataCloseSequence(final IOnFinishListener aCallback, final boolean aWriteDataRequest, final boolean aHasNeedTransData, final byte[] aLogGroupHeaderAppTransValues) {
        mCurrentHandler = new Handler(mHandlerThreadLooper) {
            private boolean mClose = false;

            @Override
            public void handleMessage(Message msg) {
                if (mClose) {
                    return;
                }

                Object obj = msg.obj;
                switch (msg.what) {

                    // The end-transaction completion, whether real or posted from below, starts
                    // the log-status write.
                    case MSG_FINISH_WRITE_DRSP_END_TRANSACTION: {
                        // The flag and bitmap were taken when this sequence was built, after the
                        // slot was marked done.
                        requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromLogStatusManager(aHasNeedTransData, aLogGroupHeaderAppTransValues));
                        break;
                    }

                    // The watch's log-status notification ends this step with success; the caller
                    // then goes on to the next log or the final close.
                    case MSG_CHANGED_CONVOY_LOG_STATUS_MANAGER: {
                        mClose = true;
                        aCallback.onFinish(true);
                        break;
                    }

                    case MSG_CHANGED_CONVOY_FAIL_REASON: {
                        RemoteCasioWatchFeaturesService.ConvoyData failReasonData = null;
                        if (obj instanceof RemoteCasioWatchFeaturesService.ConvoyData) {
                            failReasonData = (RemoteCasioWatchFeaturesService.ConvoyData) obj;
                        }
                        if (failReasonData == null || failReasonData.getKindOfData() != ConvoyData.KIND_OF_DATA_FAIL_REASON) {
                            Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReadyToTransDataSequence() invalid fail reason data.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            return;
                        }
                        // Convoyで失敗理由によって次処理を決定
                        mClose = true;
                        if (failReasonData.isFailReasonNoIssue()) {
                            mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.ABORT);
                        }
                        startCloseSequence(new IOnFinishListener() {
                            @Override
                            public void onFinish(boolean aSuccess) {
                                aCallback.onFinish(false);
                            }
                        },
                                failReasonData.isFailReasonNoIssue() ? CloseType.INTERRUPT_NORMAL : CloseType.INTERRUPT_ABNORMAL,
                                false
                        );
                        break;
                    }

                    case MSG_INTERRUPT_NORMAL: {
                        Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveData() interrupt normal.");
                        mClose = true;
                        startCloseSequence(new IOnFinishListener() {
                            @Override
                            public void onFinish(boolean aSuccess) {
                                // 必要データ取得結果を保存
                                mResultInfo.setSequenceResult(mUserCanceled ? WatchDataSequenceResultInfo.SequenceResult.USER_STOP : WatchDataSequenceResultInfo.SequenceResult.ABORT);
                                aCallback.onFinish(false);
                            }
                        }, CloseType.INTERRUPT_NORMAL, true);
                        break;
                    }

                    case MSG_INTERRUPT_ABNORMAL: {
                        Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startReceiveData() interrupt abnormal.");
                        mClose = true;
                        startCloseSequence(new IOnFinishListener() {
                            @Override
                            public void onFinish(boolean aSuccess) {
                                aCallback.onFinish(false);
                            }
                        }, CloseType.INTERRUPT_ABNORMAL, true);
                        break;
                    }
                }
            }
        };
        if (aWriteDataRequest) {
            requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GPS_LOG);
        } else {
            // With no transaction to end, the end-transaction completion is posted directly so the
            // log-status write follows at once.
            mCurrentHandler.sendEmptyMessage(MSG_FINISH_WRITE_DRSP_END_TRANSACTION);
        }
    }

    /**
     * SUCCESS ends the transaction and the other three abort it. A fail reason is written only for
     * non-SUCCESS closes asked to write one, with the flag true only for INTERRUPT_NORMAL.
     */
    private enum CloseType {
        SUCCESS,
        NO_DATA,
        INTERRUPT_NORMAL,
        INTERRUPT_ABNORMAL
    }
    /**
     * Closes the transfer in order: an optional fail-reason write and 3 s pause, then connection
     * parameters set again if the handshake changed them, then end or abort of the ACT_LOG
     * transaction. Next both notifications are disabled, and a completion report is chosen by
     * close type. aCallback receives true only for SUCCESS.
     */
    private void startCloseSequence(final IOnFinishListener aCallback, final CloseType aCloseType, final boolean aWriteFailReason) {
        Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startCloseSequence(). type=" + aCloseType
                + ", writeFailReason=" + aWriteFailReason
                + ", isNeedChangeConnectionParameter=" + mIsNeedChangeConnectionParameterOnCloseSequence);
        mCurrentHandler = new Handler(mHandlerThreadLooper) {
            private boolean mWriteConvoyConnectionParameterNotChange;

            private boolean mClose = false;
            @Override
            public void handleMessage(Message msg) {
                if (mClose) {
                    return;
                }

                Object obj = msg.obj;
                switch (msg.what) {
                    case MSG_FINISH_WRITE_CONVOY_FAIL_REASON: {
                        // The pause follows only a fail reason this side wrote; when the watch
                        // sent one, there is no wait.
                        if (aWriteFailReason) {
                            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startCloseSequence() wait 3 seconds for stop transmit data...");
                            // Blocks the handler thread for 3 s; callbacks that arrive meanwhile
                            // wait in its queue.
                            SystemClock.sleep(3000);
                        }

                        // First a not-change write, then the finish parameters once the watch
                        // answers it.
                        if (mIsNeedChangeConnectionParameterOnCloseSequence) {
                            // ConvoyConnectionParameterを変更不要とする
                            mWriteConvoyConnectionParameterNotChange = true;
                            requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromConnectionParameterForNotChange());
                        } else {
                            mWriteConvoyConnectionParameterNotChange = false;
                            // With no parameters to restore, this goes straight to ending the
                            // transaction; the local flag is false, so no notification data is
                            // checked.
                            sendEmptyMessage(MSG_CHANGED_CONVOY_CONNECTION_PARAMETER);
                        }
                        break;
                    }

                    case MSG_CHANGED_CONVOY_CONNECTION_PARAMETER: {
                        if (mWriteConvoyConnectionParameterNotChange) {
                            RemoteCasioWatchFeaturesService.ConvoyData rspData = null;
                            if (obj instanceof RemoteCasioWatchFeaturesService.ConvoyData) {
                                rspData = (RemoteCasioWatchFeaturesService.ConvoyData) obj;
                            }
                            if (rspData == null
                                    || rspData.getKindOfData() != ConvoyData.KIND_OF_DATA_CONNECTION_PARAMETER) {
                                Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startCloseSequence() invalid connection parameter data.");
                                sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                                return;
                            }
                            mWriteConvoyConnectionParameterNotChange = false;
                            // The numbers are passed as they stand to
                            // createFromConnectionParameterForFinishTransData; the next
                            // notification then leads to the transaction end.
                            requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromConnectionParameterForFinishTransData(380,400,15000));
                        } else {
                            // The whole session was opened under ACT_LOG, so it is ended under
                            // ACT_LOG on success and aborted under ACT_LOG otherwise.
                            if (aCloseType == CloseType.SUCCESS) {
                                requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_ACT_LOG);
                            } else {
                                requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_ABORT_TRANSACTION, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_ACT_LOG);
                            }
                        }
                        break;
                    }

                    // Both outcomes continue the same way: Convoy notifications are disabled, then
                    // data-request notifications.
                    case MSG_FINISH_WRITE_DRSP_ABORT_TRANSACTION:
                    case MSG_FINISH_WRITE_DRSP_END_TRANSACTION:
                        requestWriteConvoyCcc(false);
                        break;

                    case MSG_FINISH_WRITE_CONVOY_CCC_DISABLE:   // WFS:次操作待ち
                        requestWriteDataRequestSPCcc(false);
                        break;

                    // Disabling data-request notifications is the last write; its completion ends
                    // the close.
                    case MSG_FINISH_WRITE_DRSP_CCC_DISABLE: {    // WFS:次操作待ち
                        mClose = true;
                        // 終了処理完了通知
                        if (aCloseType == CloseType.INTERRUPT_ABNORMAL) {
                            // Branch order matters. Abnormal and no-data closes win, then a user
                            // cancel with bytes still missing, then a complete transfer; for
                            // example, 3200 of 3200 bytes is reported as success even after a
                            // normal interruption. A normal close with bytes missing and no cancel
                            // reports nothing here, and finish reports the failure later.
                            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - notifyWatchDataTransmitCompleted() abnormal");
                            notifyWatchDataTransmitCompleted(false, true, -1);

                        } else if (aCloseType == CloseType.NO_DATA) {
                            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - notifyWatchDataTransmitCompleted() no data.");
                            notifyWatchDataTransmitCompleted(false, true, -3);

                        } else if (mTransDataLength < mTotalDataLength && mUserCanceled) {
                            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - notifyWatchDataTransmitCompleted() user cancel");
                            notifyWatchDataTransmitProgress(mLastNotifyProgress, true);
                            notifyWatchDataTransmitCompleted(false, false, -2);

                        } else if (mTotalDataLength <= mTransDataLength) {
                            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - notifyWatchDataTransmitCompleted() finish all data transmit.");
                            notifyWatchDataTransmitCompleted(true, true, -1);
                        }

                        aCallback.onFinish(aCloseType == CloseType.SUCCESS);
                        break;
                    }

                    // An interruption during closing skips the remaining steps and the report; the
                    // callback receives false.
                    case MSG_INTERRUPT_NORMAL: {
                        Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startCloseSequence() interrupt normal.");
                        mClose = true;
                        // 接続断
                        aCallback.onFinish(false);
                        break;
                    }

                    case MSG_INTERRUPT_ABNORMAL: {
                        Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - startCloseSequence() interrupt abnormal.");
                        mClose = true;
                        // 接続断
                        aCallback.onFinish(false);
                        break;
                    }

                }
            }
        };
        // Convoyでの終了処理を行う
        if (aCloseType == CloseType.SUCCESS) {
            // SUCCESS, and closes that write no fail reason, jump straight to the step that
            // follows the fail-reason write.
            mCurrentHandler.sendEmptyMessage(MSG_FINISH_WRITE_CONVOY_FAIL_REASON);
        } else {    // INTERRUPT_NORMAL / INTERRUPT_ABNORMAL / NO_DATA
            if (aWriteFailReason) {
                requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromFailReason(aCloseType == CloseType.INTERRUPT_NORMAL));
            } else {
                mCurrentHandler.sendEmptyMessage(MSG_FINISH_WRITE_CONVOY_FAIL_REASON);
            }
        }
    }

    private void notifyWatchDataTransmitProgress(long aWriteSize, long aTotalSize) {
        // A zero total, as before any header was read, reports no progress.
        if (aTotalSize <= 0) {
            return;
        }
        Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - notifyWatchDataTransmitProgress()"
                + " write=" + aWriteSize + ", totalSize=" + aTotalSize);
        // For example, 1600 of 3200 bytes gives 50. The multiplication is done in long, and the
        // result is clamped to 0..100 because the byte counts are estimates.
        int progress = Math.min(Math.max(0, (int) (100 * aWriteSize / aTotalSize)), 100);
        notifyWatchDataTransmitProgress(progress, false);
    }

    /** 進行度を通知する. ([単位]:%(0~100)) */
    private void notifyWatchDataTransmitProgress(int aProgress, boolean aCanceled) {
        Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - notifyWatchDataTransmitProgress() progress=" + aProgress + ", canceled=" + aCanceled);
        // Kept so that a cancel can report the last percentage with the canceled flag.
        mLastNotifyProgress = aProgress;
        mGattClientService.notifyWatchDataTransmitProgressUpdated(mDevice, mWatchDataType, aProgress, aCanceled);
    }

    private void notifyWatchDataTransmitCompleted(boolean aSuccess, boolean aShowPopupError, int aRes) {
        // Only the first report of a run is sent; later ones, including the one in finish, are
        // dropped.
        if (mNotifyCompleteEvent) {
            return;
        }
        mNotifyCompleteEvent = true;

        Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - notifyWatchDataTransmitCompleted() success=" + aSuccess + ", showPopup=" + aShowPopupError + ", reason=" + aRes);
        mGattClientService.notifyWatchDataTransmitCompleted(mDevice, mWatchDataType, aSuccess, aShowPopupError, aRes, null);
    }

    private void notifyActivityAndGpsLogReceived(
            byte[] aActLogHeaderData,
            byte[] aActLogData,
            byte[] aActLapData,
            byte[] aGpsLogHeaderData,
            byte[] aGpsLogData) {
        Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - notifyActivityAndGpsLogReceived() actLogHeaderData=" + CasioLibUtil.toHaxString(aActLogHeaderData));
        mGattClientService.notifyActivityAndGpsLogReceived(mDevice, aActLogHeaderData, aActLogData, aActLapData, aGpsLogHeaderData, aGpsLogData);
    }

    /**
     * RSPのCCCへの書き込みを行う。
     *
     * @param aEnable 書き込む値：{@code true=ENABLE/false=DISABLE}
     */
    private void requestWriteDataRequestSPCcc(boolean aEnable) {
        // Registers the completion message before writing, then arms a 10 s watchdog unless the
        // completion is already queued; callHandler removes the watchdog when the completion
        // arrives.
        Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - requestWriteDataRequestSPCcc() enable=" + aEnable);
        Handler handler = mCurrentHandler;
        int callbackMsg = aEnable ? MSG_FINISH_WRITE_DRSP_CCC_ENABLE : MSG_FINISH_WRITE_DRSP_CCC_DISABLE;
        mWatchFeatureServiceListener.setOneTimeWriteCccCallbackMsg(callbackMsg);
        mWatchFeaturesService.writeEnabledCasioDataRequestSPNotification(aEnable);

        // 動作伝達を開始し、動作待ち状態にする
        if (!handler.hasMessages(callbackMsg)) { // 既に送信済みの場合には送信しない
            handler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * ConVOYのCCCへの書き込みを行う。
     *
     * @param aEnable 書き込む値：{@code true=ENABLE/false=DISABLE}
     */
    private void requestWriteConvoyCcc(boolean aEnable) {
        Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - requestWriteConvoyCcc() enable=" + aEnable);
        Handler handler = mCurrentHandler;
        int callbackMsg = aEnable ? MSG_FINISH_WRITE_CONVOY_CCC_ENABLE : MSG_FINISH_WRITE_CONVOY_CCC_DISABLE;
        // Shares the single CCC slot with the data-request CCC write, so only one CCC write may be
        // waiting at a time.
        mWatchFeatureServiceListener.setOneTimeWriteCccCallbackMsg(callbackMsg);
        mWatchFeaturesService.writeEnabledCasioConvoyNotification(aEnable);

        // 動作伝達を開始し、動作待ち状態にする
        if (!handler.hasMessages(callbackMsg)) { // 既に送信済みの場合には送信しない
            handler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * RemoteWriteDataRequestSPの動作を書き込む。
     *
     * @param aCommands RemoteWriteDataRequestSPの書き込み動作情報
     * @param aCategories 必要データ種別情報
     */
    private void requestWriteDataRequestSP(byte aCommands, byte aCategories) {
        requestWriteDataRequestSP(aCommands, aCategories, 0, 0);
    }

    /**
     * RemoteWriteDataRequestSPの動作を書き込む。
     *
     * @param aCommands RemoteWriteDataRequestSPの書き込み動作情報
     * @param aCategories 必要データ種別情報
     * @param aAddress 必要データ開始アドレス
     * @param aLength 必要データ数
     */
    private void requestWriteDataRequestSP(byte aCommands, byte aCategories, int aAddress, int aLength) {
        // Picks the completion message for the command, queues it in the listener, writes the
        // command and arms the 10 s watchdog; an unknown command closes the transfer as abnormal.
        Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - requestWriteWFSDataRequestSP() commands=" + aCommands);
        Handler handler = mCurrentHandler;
        int callbackMsg = 0;
        if (aCommands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION) {
            callbackMsg = MSG_FINISH_WRITE_DRSP_START_TRANSACTION;
        } else if (aCommands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_ABORT_TRANSACTION) {
            // Aborts of data categories are always sent for ACT_LOG, for example an abort after a
            // CRC error in a GPS block.
            if (aCategories == RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_ACT_LOG_DATA || aCategories == RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_ACT_LAP_DATA || aCategories == RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GPS_LOG || aCategories == RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GPS_LOG_DATA) {
                aCategories = RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_ACT_LOG;
            }
            callbackMsg = MSG_FINISH_WRITE_DRSP_ABORT_TRANSACTION;
        } else if (aCommands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION) {
            callbackMsg = MSG_FINISH_WRITE_DRSP_END_TRANSACTION;
        } else if (aCommands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_RESTART_SECTOR) {
            callbackMsg = MSG_FINISH_WRITE_DRSP_RESTART_SECTOR;
        } else if (aCommands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_SECTOR_END) {
            callbackMsg = MSG_FINISH_WRITE_DRSP_CONFIRMATION_SECTOR_END;
        } else if (aCommands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_SECTOR_FAIL) {
            callbackMsg = MSG_FINISH_WRITE_DRSP_CONFIRMATION_SECTOR_FAIL;
        } else if (aCommands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_ALL_DATA) {
            callbackMsg = MSG_FINISH_WRITE_DRSP_CONFIRMATION_ALL_DATA;
        } else {
            Log.w(Log.Tag.BLUETOOTH, "unknown commands. commands=" + aCommands);
            handler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }
        // Completions are matched first in, first out, so writes must complete in the order they
        // were made.
        mWatchFeatureServiceListener.setOneTimeWriteDataRequestSPCallbackMsg(callbackMsg);
        mWatchFeaturesService.writeCasioDataRequestSP(aCommands, aCategories, aAddress, aLength);

        // 動作伝達を開始し、動作待ち状態にする
        if (!handler.hasMessages(callbackMsg)) { // 既に送信済みの場合には送信しない
            handler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * RemoteConVOYの動作を書き込む。
     *
     * @param aConVOYData ConVOYの動作情報
     */
    private void requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData aConVOYData) {
        // Same pattern as requestWriteDataRequestSP, keyed by the kind byte of the Convoy data; a
        // kind with no completion message closes the transfer.
        Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - requestWriteConvoy() data=" + CasioLibUtil.toHaxString(aConVOYData.getData()));
        Handler handler = mCurrentHandler;
        int callbackMsg = 0;
        byte kindOfData = aConVOYData.getKindOfData();
        if (kindOfData == ConvoyData.KIND_OF_DATA_START_STATE) {
            callbackMsg = MSG_FINISH_WRITE_CONVOY_START_STATE;
        } else if (kindOfData == ConvoyData.KIND_OF_DATA_CONNECTION_PARAMETER) {
            callbackMsg = MSG_FINISH_WRITE_CONVOY_CONNECTION_PARAMETER;
        } else if (kindOfData == ConvoyData.KIND_OF_DATA_CURRENT_PARAMETER_2) {
            callbackMsg = MSG_FINISH_WRITE_CONVOY_CURRENT_PARAMETER_2;
        } else if (kindOfData == ConvoyData.KIND_OF_DATA_LOG_STATUS_MANAGER) {
            callbackMsg = MSG_FINISH_WRITE_CONVOY_LOG_STATUS_MANAGER;
        } else if (kindOfData == ConvoyData.KIND_OF_DATA_FAIL_REASON) {
            callbackMsg = MSG_FINISH_WRITE_CONVOY_FAIL_REASON;
        } else {
            Log.w(Log.Tag.BLUETOOTH, "unknown kindOfData. kindOfData=" + kindOfData);
            handler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }
        mWatchFeatureServiceListener.setOneTimeWriteConvoyCallbackMsg(callbackMsg);
        mWatchFeaturesService.writeCasioConvoy(aConVOYData.getData());

        // 動作伝達を開始し、動作待ち状態にする
        if (!handler.hasMessages(callbackMsg)) { // 既に送信済みの場合には送信しない
            handler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * Bridges BLE callbacks to the current Handler. A write completion pops the message registered
     * for it, and a notification from the watch is mapped to its message code.
     * MSG_INTERRUPT_ABNORMAL stands for nothing registered.
     */
    private class WatchFeatureServiceListener extends RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase {
        /**
         * Holds one pending message; reading it resets it.
         */
        private volatile int mOneTimeWriteCccCallbackMsg = MSG_INTERRUPT_ABNORMAL;
        /**
         * FIFO queues of pending completion messages, guarded by mCallbackMsgLock together with
         * the CCC slot.
         */
        private final List<Integer> mOneTimeWriteDataRequestSPCallbackMsgList = new ArrayList<>();
        private final List<Integer> mOneTimeWriteConvoyCallbackMsgMsgList = new ArrayList<>();
        private final Object mCallbackMsgLock = new Object();

        public void setOneTimeWriteCccCallbackMsg(int aCallbackMsg) {
            synchronized (mCallbackMsgLock) {
                mOneTimeWriteCccCallbackMsg = aCallbackMsg;
            }
        }

        public int getOneTimeWriteCccCallbackMsg() {
            synchronized (mCallbackMsgLock) {
                int msg = mOneTimeWriteCccCallbackMsg;
                mOneTimeWriteCccCallbackMsg = MSG_INTERRUPT_ABNORMAL;
                return msg;
            }
        }

        @Override
        public void onWriteDataRequestSPCcc(int aRes) {
            int callbackMsg = getOneTimeWriteCccCallbackMsg();
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - onWriteDataRequestSPCcc state=" + aRes + ", msg=" + callbackMsg);
            // 動作転送完了後、完了待ち状態を終了させる
            if (callbackMsg != MSG_INTERRUPT_ABNORMAL) {
                // A CCC completion that nobody waits for is dropped instead of closing the
                // transfer.
                callHandler(aRes, callbackMsg);
            }
        }

        public void setOneTimeWriteDataRequestSPCallbackMsg(int aCallbackMsg) {
            synchronized (mCallbackMsgLock) {
                mOneTimeWriteDataRequestSPCallbackMsgList.add(aCallbackMsg);
            }
        }

        public int getOneTimeWriteDataRequestSPCallbackMsg() {
            synchronized (mCallbackMsgLock) {
                if (mOneTimeWriteDataRequestSPCallbackMsgList.isEmpty()) {
                    return MSG_INTERRUPT_ABNORMAL;
                }
                return mOneTimeWriteDataRequestSPCallbackMsgList.remove(0);
            }
        }

        @Override
        public void onWriteDataRequestSP(int res) {
            int callbackMsg = getOneTimeWriteDataRequestSPCallbackMsg();
            // An abort's result code is passed as 0, so the next step runs even when the abort
            // write itself failed.
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - onWriteDataRequestSP state=" + res + ", msg=" + callbackMsg);
            // 動作転送完了後、完了通知待ち状態にする
            callHandler(callbackMsg == MSG_FINISH_WRITE_DRSP_ABORT_TRANSACTION ? 0 : res, callbackMsg);
        }

        @Override
        public void onChangedDataRequestSP(byte commands, byte aCategories, int aAddress, int aLength) {
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - onChangedDataRequestSP commands=" + commands + ", categories=" + aCategories);
            // Commands other than these four close the transfer as abnormal.
            int callbackMsg = MSG_INTERRUPT_ABNORMAL;
            if (commands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION) {
                callbackMsg = MSG_CHANGED_DRSP_START_TRANSACTION;
            } else if (commands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_SECTOR_END) {
                callbackMsg = MSG_CHANGED_DRSP_CONFIRMATION_SECTOR_END;
            } else if (commands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_RESTART_SECTOR) {
                callbackMsg = MSG_CHANGED_DRSP_RESTART_SECTOR;
            } else if (commands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_ALL_DATA) {
                callbackMsg = MSG_CHANGED_DRSP_CONFIRMATION_ALL_DATA;
            }

            // Notifications carry no result code, so 0 is passed.
            callHandler(0, callbackMsg);
        }

        @Override
        public void onWriteConvoyCcc(int res) {
            int callbackMsg = getOneTimeWriteCccCallbackMsg();
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - onWriteConvoyCcc state=" + res + ", msg=" + callbackMsg);
            // 動作転送完了後、完了通知待ち状態にする
            if (callbackMsg != MSG_INTERRUPT_ABNORMAL) {
                callHandler(res, callbackMsg);
            }
        }

        @Override
        public void onChangedConvoy(byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - onChangedConvoy value=" + CasioLibUtil.toHaxString(value));
            // Kinds not listed map to MSG_INTERRUPT_ABNORMAL; in every case the parsed data
            // travels as msg.obj.
            RemoteCasioWatchFeaturesService.ConvoyData data = new RemoteCasioWatchFeaturesService.ConvoyData(value);
            int msg = MSG_INTERRUPT_ABNORMAL;
            byte kindOfData = data.getKindOfData();
            switch (kindOfData) {
                case ConvoyData.KIND_OF_DATA_START_STATE:
                    msg = MSG_CHANGED_CONVOY_START_STATE;
                    break;
                case ConvoyData.KIND_OF_DATA_CONNECTION_PARAMETER:
                    msg = MSG_CHANGED_CONVOY_CONNECTION_PARAMETER;
                    break;
                case ConvoyData.KIND_OF_DATA_CURRENT_PARAMETER_2:
                    msg = MSG_CHANGED_CONVOY_CURRENT_PARAMETER_2;
                    break;
                case ConvoyData.KIND_OF_DATA_AIR_DATA:
                    msg = MSG_CHANGED_CONVOY_AIR_DATA;
                    break;
                case ConvoyData.KIND_OF_DATA_LOG_STATUS_MANAGER:
                    msg = MSG_CHANGED_CONVOY_LOG_STATUS_MANAGER;
                    break;
                case ConvoyData.KIND_OF_DATA_FAIL_REASON:
                    msg = MSG_CHANGED_CONVOY_FAIL_REASON;
                    break;
            }
            callHandler(0, msg, data);
        }

        public void setOneTimeWriteConvoyCallbackMsg(int aCallbackMsg) {
            synchronized (mCallbackMsgLock) {
                mOneTimeWriteConvoyCallbackMsgMsgList.add(aCallbackMsg);
            }
        }

        public int getOneTimeWriteConvoyCallbackMsg() {
            synchronized (mCallbackMsgLock) {
                if (mOneTimeWriteConvoyCallbackMsgMsgList.isEmpty()) {
                    return MSG_INTERRUPT_ABNORMAL;
                }
                return mOneTimeWriteConvoyCallbackMsgMsgList.remove(0);
            }
        }

        @Override
        public void onWriteConvoy(int res) {
            // A completion with nothing queued pops MSG_INTERRUPT_ABNORMAL and closes the
            // transfer.
            int callbackMsg = getOneTimeWriteConvoyCallbackMsg();
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - onWriteConvoy state=" + res + ", msg=" + callbackMsg);
            // 動作転送完了後、完了通知待ち状態にする
            callHandler(res, callbackMsg);
        }

        private void callHandler(int aRes, int aCallbackMsg) {
            callHandler(aRes, aCallbackMsg, null);
        }

        /**
         * Any delivery first cancels the pending 10 s watchdog of the current Handler, and a
         * nonzero result replaces the message with MSG_INTERRUPT_ABNORMAL. Callbacks that arrive
         * before the first phase installs a Handler are dropped.
         */
        private void callHandler(int aRes, int aCallbackMsg, Object aObj) {
            if (aCallbackMsg == MSG_INTERRUPT_ABNORMAL) {
                Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver - callHandler interrupt abnormal.");
            }

            Handler handler = mCurrentHandler;
            if (handler != null) {
                handler.removeMessages(MSG_INTERRUPT_ABNORMAL); // 完了待ち状態を終了させる
                if (aRes == 0) {
                    if (aObj == null) {
                        handler.sendEmptyMessage(aCallbackMsg);
                    } else {
                        handler.sendMessage(handler.obtainMessage(aCallbackMsg, aObj));
                    }
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "WatchDataForQW3475LogReceiver is failed. what=" + aCallbackMsg);
                    handler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                }
            }
        }

    }

}

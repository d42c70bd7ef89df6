package com.dradania.casiolib.ble.client;

import android.os.Handler;

import com.dradania.casiolib.airdata.AirData;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import jp.co.dradania.crc.CalcCrcApi;

public class BleConfigurationAirDataSequence {

    // =============================================================================================
    // Handler
    // =============================================================================================

    /** コールバックのイベント通知オブジェクト */
    private volatile Handler mCurrentHandler = null;

    // =============================================================================================
    // Watch Feature のコールバックリスナ
    // =============================================================================================
    /** Casio Watch Feature のコールバック */
    private class WatchFeatureServiceListener extends RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase {
        /**
         * Each read callback reports only its status and a fixed message code to the handler. The
         * returned value is logged and not forwarded. Codes run in read/write pairs from 54 to 79,
         * with reads even and writes odd.
         */
        @Override
        public void onReadTideData(int status, byte result, byte[] value){
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadTideData state=" + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 54);
        }

        @Override
        public void onWriteTideData(int status, byte result) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteTideData state=" + status);
            callHandler(status, 55);
        }

        @Override
        public void onReadReminderName(int status, byte value[]) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadReminderName state=" + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 56);
        }

        @Override
        public void onWriteReminderName(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteReminderName state=" + status);
            callHandler(status, 57);
        }

        @Override
        public void onReadSettingForReminder(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForReminder state=" + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 58);
        }

        @Override
        public void onWriteSettingForReminder(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForReminder state=" + status);
            callHandler(status, 59);
        }

        @Override
        public void onReadSettingForRunModeFace(int status, byte value[]) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForRunModeFace state=" + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 60);
        }

        @Override
        public void onWriteSettingForRunModeFace(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForRunModeFace state=" + status);
            callHandler(status, 61);
        }

        @Override
        public void onReadSettingForCustomAlert(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForCustomAlert state=" + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 62);
        }

        @Override
        public void onWriteSettingForCustomAlert(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForCustomAlert state=" + status);
            callHandler(status, 63);
        }

        @Override
        public void onReadSettingForRunMeasurement(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForRunMeasurement state=" + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 64);
        }

        @Override
        public void onWriteSettingForRunMeasurement(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForRunMeasurement state=" + status);
            callHandler(status, 65);
        }

        @Override
        public void onReadSettingForHeartRateMonitor(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForHeartRateMonitor state=" + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 66);
        }

        @Override
        public void onWriteSettingForHeartRateMonitor(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForHeartRateMonitor state=" + status);
            callHandler(status, 67);
        }

        @Override
        public void onReadSettingForNotificationMethod(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForNotificationMethod state=" + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 68);
        }

        @Override
        public void onWriteSettingForNotificationMethod(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForNotificationMethod state=" + status);
            callHandler(status, 69);
        }

        @Override
        public void onReadNotificationManager(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadNotificationManager state=" + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 70);
        }

        @Override
        public void onWriteNotificationManager(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteNotificationManager state=" + status);
            callHandler(status, 71);
        }

        @Override
        public void onReadSettingForTargetValue(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForTargetValue state=" + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 72);
        }

        @Override
        public void onWriteSettingForTargetValue(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForTargetValue state=" + status);
            callHandler(status, 73);
        }

        @Override
        public void onReadSettingForUserProfile(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForUserProfile state=" + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 74);
        }

        @Override
        public void onWriteSettingForUserProfile(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForUserProfile state=" + status);
            callHandler(status, 75);
        }

        @Override
        public void onReadSettingForMarkingNaviPoint(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForMarkingNaviPoint state=" + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 76);
        }

        @Override
        public void onWriteSettingForMarkingNaviPoint(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForMarkingNaviPoint state=" + status);
            callHandler(status, 77);
        }

        @Override
        public void onReadSettingForModeCustomize2(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForModeCustomize2 state=" + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 78);
        }

        @Override
        public void onWriteSettingForModeCustomize2(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForModeCustomize2 state=" + status);
            callHandler(status, 79);
        }

        /**
         * Posts the code with no payload. A nonzero status still becomes the failure code 999.
         */
        private void callHandler(int status, int what) {
            callHandler(status, what, null);
        }

        private void callHandler(int status, int what, Object obj) {
            // 999 is the failure code. Passing it directly only adds this warning; it is still
            // posted when status is 0.
            if (what == 999) {  // 失敗通知用のwhatが直接渡された場合はログを出す
                Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - callHandler interrupt abnormal.");
            }
            // Reads the volatile field once, so the null check and the posts below use the same
            // handler even if it is replaced meanwhile.
            Handler current = BleConfigurationAirDataSequence.this.mCurrentHandler;
            // With no current handler the result is dropped without any notice.
            if (null != current) {
                // Any 999 message still queued is removed before this result is posted, so it
                // cannot arrive after this success or duplicate this failure.
                current.removeMessages(999);
                if (status == 0) {
                    if (null == obj) {
                        current.sendEmptyMessage(what);
                    } else {
                        current.sendMessage(current.obtainMessage(what, obj));
                    }
                } else {
                    // On failure the caller's code is only logged. The handler receives 999 alone.
                    Log.w(Log.Tag.BLUETOOTH, "AirDataSequence is failed. what=" + what);
                    current.sendEmptyMessage(999);
                }
            }
        }
    }

    // =============================================================================================
    // その他
    // =============================================================================================

    /** 転送データ情報クラス */
    private static class WriteData {

        /** セクター単位の未送信データリスト */
        private final List<byte[]> mSectorDataList = new ArrayList<byte[]>();
        /** セクター内のオフセット用 */
        private int mCountInSector = 0;
        /** CRCを付加した送信データ */
        private byte[] mWriteData = null;
        /** MTUサイズ */
        private int mMtuSize = 1;
        /** writeDataの転送回数の記録用 */
        private int mCountInWriteData = 0;

        /** onRequestForSameDataの実行回数の記録用 */
        private int mRequestForSameDataCount = 0;
        /** 同じwriteDataの再要求が許容される回数 */
        private static final int MAX_REQUEST_FOR_SAME_DATA_COUNT = 1;

        /** onRestartSectorの実行回数の記録用 */
        private int mRestartSectorCount = 0;
        /** onRestartSectorが実行可能な数 */
        private static final int MAX_RESTART_SECTOR_COUNT = 1;

        /** CRC計算用のデータ長 */
        private int mDataSizeForCrcCalc = DEFAULT_MAX_WRITE_DATA_SIZE;
        /** 基本データ長 */
        private static final int DEFAULT_MAX_WRITE_DATA_SIZE = 0x100;
        /** 全データ長(開始セクターより前のデータを除いた合計) */
        private long mWriteAllDataSize = 0L;
        /** 全データ本体 */
        private byte[] mAllData;

        /**
         * A null source becomes an empty array, so building sectors yields an empty list.
         */
        public WriteData(byte[] data) {
            this.mAllData = null != data ? data : new byte[0];
        }

        /**
         * Unlike the constructor, this stores the argument as given, with no null substitution.
         */
        public void setData(byte[] data) {
            this.mAllData = data;
        }

        /** 現在の設定情報をセット */
        public void setCurrentParameter(int mtuSize, long dataSize, long startSector) {
            // Reserves 4 bytes of the MTU and never goes below 1 byte per packet. For example, an
            // MTU of 185 within the cap gives 181-byte packets, and an MTU of 4 or less gives
            // 1-byte packets.
            setCurrentParameter(Math.max(Math.min(mtuSize, CasioLibUtil.getMaxMtuSizeForAirData()) - 4, 1), dataSize, startSector, DEFAULT_MAX_WRITE_DATA_SIZE);
        }

        public void setCurrentParameter2(int mtuSize, long dataSize, long startSector, int dataSizeForCrc) {
            // Same 4-byte reservation, but uses the MTU-dependent cap and the caller's chunk size
            // for CRC blocks instead of 0x100.
            setCurrentParameter(Math.max(CasioLibUtil.getMaxMtuSizeForAirData(mtuSize) - 4, 1), dataSize, startSector, dataSizeForCrc);
        }

        /**
         * Rebuilds the pending sector list from startSector onward. For example, 1000 bytes, a
         * sector size of 256 and startSector 1 give sectors of 256, 256 and 232 bytes, and a total
         * of 744. If startSector * dataSize reaches the data length, the list stays empty.
         */
        private void setCurrentParameter(int mtuSize, long dataSize, long startSector, int dataSizeForCrc) {
            mMtuSize = mtuSize;
            mDataSizeForCrcCalc = dataSizeForCrc;

            mSectorDataList.clear();

            long offsetL = startSector;
            long restSize = mAllData.length - offsetL * dataSize;
            while (restSize > 0) {
                // Only the last sector may be shorter than dataSize.
                int sectorSize = (int) Math.min(dataSize, restSize);            // 一番最後のデータの場合は最小サイズに合わせる
                byte[] newData = new byte[sectorSize];
                System.arraycopy(mAllData, (int) (offsetL * dataSize), newData, 0, sectorSize);
                mSectorDataList.add(newData);

                offsetL++;
                restSize = mAllData.length - offsetL * dataSize;
            }

            // 全体サイズから書き込み済みの情報を減算しているため二重計算にならないようにstartの方を掛け算するのがポイント
            mWriteAllDataSize = mAllData.length - (dataSize * startSector);
        }

        /** CRC計算用のデータ長を取得 */
        public int getDataSizeForCrcCalc() {
            return mDataSizeForCrcCalc;
        }

        private void log(String label, boolean isBegin) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - WriteData#" + label + (isBegin ? "() [in]" : "() [out]") +
                                         " sectorDataList.size=" + mSectorDataList.size() +
                                         ", countInSector=" + mCountInSector + ", writeData.length=" + (null == mWriteData ? -1 : mWriteData.length) + ", countInWriteData=" + mCountInWriteData);
        }

        /** データ情報の存在確認 */
        public boolean hasSectorData() {
            return !(mSectorDataList.isEmpty());
        }

        /** 転送開始情報のセット */
        public void onStartTransaction() {
            log("onStartTransaction", true);
            // Starts from the first CRC chunk of the head sector.
            mCountInSector = 0;
            setWriteData();
            log("onStartTransaction", false);
        }

        /** 転送再開用情報のセット */
        public void onRestartTransaction() {
            log("onRestartTransaction", true);
            // Moves to the next CRC chunk. After onSectorEnd or onRestartSector has set the index
            // to -1, this brings it back to 0, which is the first chunk of the head sector.
            mCountInSector++;
            setWriteData();
            log("onRestartTransaction", false);
        }

        /** 転送同一データの再要求用情報のセット(異常動作時との区別のため戻り値でtrue/falseで返す) */
        public boolean onRequestForSameData() {
            log("onRequestForSameData", true);
            // The counter is reset only by setWriteData, so each chunk may be re-sent from its
            // first packet once.
            if (++mRequestForSameDataCount > MAX_REQUEST_FOR_SAME_DATA_COUNT) {
                return false;
            }
            // Rewinds to the first MTU packet of the same chunk. The chunk and its CRC are not
            // rebuilt.
            mCountInWriteData = 0;
            log("onRequestForSameData", false);
            return true;
        }

        /** SectorEnd処理用 */
        public boolean onSectorEnd() {
            log("onSectorEnd", true);
            // An empty list means there is no sector to end.
            if (mSectorDataList.isEmpty()) return false;    // 異常系回避

            byte[] trgData = mSectorDataList.get(0);
            // If this is 0 or less, every chunk of the head sector has been built, and the sector
            // may end without further checks.
            int sectorRestSize = trgData.length - (mDataSizeForCrcCalc * mCountInSector);
            if (sectorRestSize > 0) {
                // Otherwise the current chunk must cover the rest of the sector, which means it is
                // the last chunk. The 2 CRC bytes are excluded from this comparison.
                if (mWriteData == null || mWriteData.length - 2 < sectorRestSize) {  // CRCを除いたデータサイズが未転送データより小さい場合は異常系
                    return false;
                }
                // The current chunk must also have been handed out completely in MTU packets.
                if (mWriteData.length - mMtuSize * mCountInWriteData > 0) {         // mWriteDataの未MTU転送があるなら処理しない
                    return false;
                }
            }

            mSectorDataList.remove(0);
            // -1 makes the next onRestartTransaction start at chunk 0 of the new head sector.
            mCountInSector = -1;
            mWriteData = null;

            // A sector restart is allowed once for each sector that ends successfully.
            mRestartSectorCount = 0;    // SectorEndが来たときセクター再送の回数をリセット
            log("onSectorEnd", false);
            return true;
        }

        /** セクター最初からの再送用 */
        public boolean onRestartSector() {
            log("onRestartSector", true);
            // Fails on the second restart before a sector end. The counter is not reset by
            // onStartTransaction.
            if (++mRestartSectorCount > MAX_RESTART_SECTOR_COUNT) {
                return false;
            }

            // Keeps the head sector and rewinds to its first chunk on the next
            // onRestartTransaction.
            mCountInSector = -1;
            mWriteData = null;
            log("onRestartSector", false);
            return true;
        }

        /** 全データ転送最終確認用 */
        public boolean onConfirmationAllData() {
            log("onConfirmationAllData", true);
            // If a chunk is still pending, the sector must close first. Success then requires that
            // no sector is left.
            if (mWriteData != null && !onSectorEnd())
                return false;           // 異常系回避
            if (!mSectorDataList.isEmpty()) return false;    // 異常系回避
            log("onConfirmationAllData", false);
            return true;
        }

        /** セクター内のデータ転送を(MTU含めない)初期化する際のセット */
        private void setWriteData() {
            mWriteData = null;
            mCountInWriteData = 0;
            mRequestForSameDataCount = 0;
            // With no sector left, or an index past the sector end, mWriteData stays null and
            // getWriteDataInMtu returns null.
            if (mSectorDataList.isEmpty()) return;

            byte[] trgData = mSectorDataList.get(0);

            int currentOffset = mDataSizeForCrcCalc * mCountInSector;
            int restSize = trgData.length - currentOffset;
            if (restSize <=0) return;

            // CRCの2バイトを足して新たな配列を生成
            int calcSize = Math.min(mDataSizeForCrcCalc, restSize);
            byte[] newData = new byte[calcSize + 2];        //CRCのため+2

            // コピー
            System.arraycopy(trgData, currentOffset, newData, 0, calcSize);
            // The bytes are inverted before the CRC is computed, so the CRC covers the inverted
            // bytes and not the source.
            for (int i = 0; i < calcSize; i++) {            //データをビット反転
                newData[i] = (byte) (~newData[i]);
            }

            // CRCを下位、上位の順で末尾に付加
            int crc = CalcCrcApi.crc(calcSize, newData);
            // The CRC goes at the end with the low byte first.
            newData[newData.length - 2] = (byte) (crc & 0x00ff);
            newData[newData.length - 1] = (byte) (crc >>> 8 & 0x00ff);

            mWriteData = newData;
        }

        /** MTUサイズに合わせたデータの取得 */
        public byte[] getWriteDataInMtu() {
            log("getWriteDataInMtu", true);
            if (null == mWriteData) return null;

            int currentOffset = mMtuSize * mCountInWriteData;
            int restSize = mWriteData.length - currentOffset;   // CRCを含む残りのデータサイズ
            if (restSize <= 0) return null;                     // 送信済み

            int calcMtuSize = Math.min(mMtuSize, restSize);
            byte[] newData = new byte[calcMtuSize];
            System.arraycopy(mWriteData, currentOffset, newData, 0, calcMtuSize);

            // Counts packets handed out. onSectorEnd uses this count to confirm that the chunk was
            // fully sent.
            mCountInWriteData++;
            log("getWriteDataInMtu", false);
            return newData;
        }

        /** 全データ量の取得 */
        public long getWriteAllDataSize() {
            return mWriteAllDataSize;
        }

        /** 進行済みの転送データ量の取得 */
        public long getWriteFinishedDataSize() {
            long restDataSize = 0;
            for (byte[] data : mSectorDataList) {
                restDataSize += data.length;
            }
            return mWriteAllDataSize - restDataSize;
        }
    }

    /** 今の転送で使うデータの情報を格納するためのクラス */
    private static class WriteDataInfo {
        /** バージョン情報 */
        public byte[] mVersionInformation;
        /** 全データ長 */
        public long mTotalDataLength;
        /** データを判断するためのparam1 */
        public int mAcceptor1;
        /** データを判断するためのparam2 */
        public int mAcceptor2;
        /** 今の転送で使うデータの本体 */
        public byte[] mData;
        /** データのタイプ */
        public WriteAirDataType mDataType;
    }

    /** Watch Conditionに乗っているデータ用ワーカー。値を解釈してわかりやすくするためのクラス */
    private static class ConditionDataInfo {
        /** Version Information 用 */
        private byte[] mVersionInformationValue;
        /** Watch Condition 用 */
        private byte[] mWatchConditionValue;

        /**
         * Keeps a copy so later changes by the caller do not affect it. The value must not be
         * null.
         */
        public void setVersionInformation(byte[] value) {
            mVersionInformationValue = Arrays.copyOf(value, value.length);
        }

        /**
         * Returns the stored array itself, not a copy.
         */
        public byte[] getVersionInformation() {
            return mVersionInformationValue;
        }

        /**
         * Keeps a copy, and the value must not be null. The getters below parse this copy.
         */
        public void setWatchCondition(byte[] value) {
            mWatchConditionValue = Arrays.copyOf(value, value.length);
        }

        public int getBatteryLevel() {
            return RemoteCasioWatchFeaturesService.getWatchConditionBatteryLevel(mWatchConditionValue);
        }

        public int getTemperature() {
            return RemoteCasioWatchFeaturesService.getWatchConditionTemperature(mWatchConditionValue);
        }

        public int getFlashStatus() {
            return RemoteCasioWatchFeaturesService.getWatchConditionFlashStatus(mWatchConditionValue);
        }

        /**
         * Tests the condition bit of the given type, so types that share a bit give the same
         * answer.
         */
        public boolean isFlashStatusNotErase(WriteAirDataType type) {
            return RemoteCasioWatchFeaturesService.isWatchConditionFlashStatusNotErase(mWatchConditionValue, type.getWatchConditionBit());
        }
    }

    /** DRSPに関連する設定用パラメータをまとめるためのクラス */
    private static class DataRequestSPData {
        /** Commands */
        private final byte mCommands;
        /** Categories */
        private final byte mCategories;

        public DataRequestSPData(byte commands, byte categories) {
            mCommands = commands;
            mCategories = categories;
        }

        public byte getCommands() {
            return mCommands;
        }

        public byte getCategories() {
            return mCategories;
        }
    }

    /** Check Update 用の callback */
    public interface ICheckUpdateCallback {
        void onFinish(Set<AirData.Type> airDataType);
    }

    /** Sequence 全体用の callback */
    public interface ISequenceCallback {
        void onFinish(boolean success);
    }

    /** Sequence 内で動く個々のタスクのためのcallback */
    private interface IOnLoadConditionDataCallback {
        /** Watch Conditionのデータ読み込み時に呼ばれる */
        void onLoad(ConditionDataInfo info);
    }

    private interface IOnWriteCallback {
        /** 書き込み状態の通知 */
        void onWrite(WriteState writeState);
    }

    /** Sequence としての処理を行ったときの書き込みの終着方法 */
    private enum WriteState {
        /** 書き込み中 */
        WRITING,
        /** 書き込み完了 */
        COMPLETED,
        /** 書き込み中断(正常) */
        CANCEL_NORMAL,
        /** 書き込み中断(異常) */
        CANCEL_ABNORMAL
    }

    /** AirDataTypeと書き込み用パラメータを対応させるための列挙体 */
    private enum WriteAirDataType {
            /**
             * WATCH_SOFT and SOTB_WATCH_SOFT share condition bit 1 but use different DRSP
             * categories. Every type here has a timeout of 0 minutes.
             */
            DST_INFO(AirData.Type.DST_INFO, (byte) 0x0b, 0, 0),
            WATCH_SOFT(AirData.Type.WATCH_SOFT, (byte) 0x01, 1, 0),
            MAP(AirData.Type.MAP, (byte) 0x07, 2, 0),
            SONY_FIRM(AirData.Type.SONY_FIRM, (byte) 0x09, 3, 0),
            CASIO_FIRM(AirData.Type.CASIO_FIRM, (byte) 0x0a, 4, 0),
            BLE_FIRM(AirData.Type.BLE_FIRM, (byte) 0x1a, 5, 0),
            SOTB_WATCH_SOFT(AirData.Type.SOTB_WATCH_SOFT, (byte) 0x1b, 1, 0);
        /** GlobalType */
        private final AirData.Type mType;
        /** DRSP送信用Categories値 */
        private final byte mDrspCategories;
        /** Watch Conditionのパース用の位置情報 */
        private final int mWatchConditionBit;
        /** このタイプの転送のTimeout時間(分) */
        private final int mTimeoutMinute;

        private WriteAirDataType(AirData.Type type, byte categories, int conditionBit, int timeoutMinute) {
            mType = type;
            mDrspCategories = categories;
            mWatchConditionBit = conditionBit;
            mTimeoutMinute = timeoutMinute;
        }

        public AirData.Type getGlobalType() {
            return mType;
        }

        public byte getDrspCategories() {
            return mDrspCategories;
        }

        public int getWatchConditionBit() {
            return mWatchConditionBit;
        }

        public int getTimeoutMinute() {
            return mTimeoutMinute;
        }
    }

}

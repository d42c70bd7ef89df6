package com.dradania.casiolib.ble.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dradania.casiolib.R;
import com.dradania.casiolib.airdata.AirData;
import com.dradania.casiolib.airdata.blefirmware.BleFirmData;
import com.dradania.casiolib.airdata.blefirmware.BleFirmSetting;
import com.dradania.casiolib.airdata.blefirmware.BleFirmVersion;
import com.dradania.casiolib.airdata.gpsfirmware.CasioFirmData;
import com.dradania.casiolib.airdata.gpsfirmware.CasioFirmSetting;
import com.dradania.casiolib.airdata.gpsfirmware.CasioFirmVersion;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Drives over-the-air updates: reads the watch's version and condition, decides whether to write
 * BLE or CASIO firmware, and reminds the user to reconnect when an update is waiting.
 */
public class BleConfigurationAirDataSequence {

    // ======================================================================================
    // インナークラス、インターフェース、列挙型
    // ======================================================================================

    /**
     * ファームウェア書き込み結果
     */
    private enum WriteState {
        /**
         * Only COMPLETED counts as success in the write callbacks; every other state is treated as
         * failure.
         */
        WRITING,         // 書き込み中
        COMPLETED,       // 書き込み完了
        CANCEL_NORMAL,   // 正常
        CANCEL_ABNORMAL, // 異常
    }

    /**
     * 書き込みに使用するデータ情報
     */
    private static class WriteDataInfo {
        public WriteAirDataType mDataType;
        public byte[] mVersionInformation;  // 書き込み後のバージョン情報
        /**
         * Taken from the setting file, not from the length of mData.
         */
        public long mTotalDataLength;
        public int mAcceptor1;
        public int mAcceptor2;
        public byte[] mData;
    }

    /**
     * ファームウェア書き込み結果をコールバックするインターフェース
     */
    private interface IOnWriteCallback {
        void onWrite(WriteState result);
    }

    /**
     * 状態データの読み込み結果をコールバックするインターフェース
     */
    private interface IOnLoadConditionDataCallback {
        void onLoad(ConditionDataInfo info);
    }

    // ======================================================================================
    // メンバ変数
    // ======================================================================================

    // フィールド
    private final GattClientService mGattClientService;
    private final ConnectWatchClient mConnectWatchClient;
    private final WatchInfo mWatchInfo;
    private final CasioLibUtil.DeviceType mDeviceType;
    private final int mKindsOfConnection;
    private final WatchDataSequenceResultInfo mResultInfo;

    private CasioFirmVersion mCasioFirmVersion = null;
    private CasioFirmSetting mCasioFirmSetting = null;
    private CasioFirmData mCasioFirmData = null;

    private BleFirmVersion mBleFirmVersion = null;
    private BleFirmSetting mBleFirmSetting = null;
    private BleFirmData mBleFirmData = null;

    // スレッド
    private volatile Looper mHandlerThreadLooper;
    /**
     * Each load replaces it with a new handler bound to mHandlerThreadLooper.
     */
    private volatile Handler mCurrentHandler = null;

    /**
     * CASIOファームウェアを書き込む
     */
    private void writeCasioFirm(ConditionDataInfo conditionData) {
        WriteDataInfo writeDataInfo = new WriteDataInfo();
        writeDataInfo.mDataType = WriteAirDataType.CASIO_FIRM;
        {
            // バージョン情報更新
            byte[] versionInformation = Arrays.copyOf(conditionData.getVersionInformation(),
                    conditionData.getVersionInformation().length);
            RemoteCasioWatchFeaturesService.VersionInformation.CASIO_FIRM
                    .setVersion(versionInformation, mCasioFirmVersion.getAppVersion());
            writeDataInfo.mVersionInformation = versionInformation;
        }
        writeDataInfo.mTotalDataLength = mCasioFirmSetting.getDataLength();
        writeDataInfo.mAcceptor1 = mCasioFirmSetting.getAcceptor1();
        writeDataInfo.mAcceptor2 = mCasioFirmSetting.getAcceptor2();
        writeDataInfo.mData = mCasioFirmData.getData();

        writeData(writeDataInfo, new IOnWriteCallback() {
            @Override
            public void onWrite(WriteState state) {
                // On success the remote value cache is copied into the watch info and stored
                // before the sequence moves on.
                if (state == WriteState.COMPLETED) {
                    mWatchInfo.setRemoteValueCache(mConnectWatchClient.getRemoteValueCache());
                    mGattClientService.updateWatchInfo(mWatchInfo);
                }
                if (state == WriteState.COMPLETED) {
                    nextFromCasioFirm(null);
                } else {
                    finish(false);
                }
            }
        });
    }

    private void loadBleFirmFiles() {
        BleFirmVersion bleFirmVersion = BleFirmVersion.load(mGattClientService, mDeviceType);
        BleFirmSetting bleFirmSetting = bleFirmVersion == null ? null : BleFirmSetting.load(
                mGattClientService, bleFirmVersion.isUsePreset(), mDeviceType);
        // The setting is non-null only when the version loaded, so bleFirmVersion cannot be null
        // here.
        BleFirmData bleFirmData = bleFirmSetting == null ? null : BleFirmData.load(mGattClientService,
                bleFirmVersion.isUsePreset(), mDeviceType, bleFirmSetting.getFileName());
        // The three files are kept together or not at all; on any failure the fields keep whatever
        // they held before.
        if (bleFirmVersion == null || bleFirmSetting == null || bleFirmData == null) {
            return;
        }
        mBleFirmVersion = bleFirmVersion;
        mBleFirmSetting = bleFirmSetting;
        mBleFirmData = bleFirmData;
    }

    /**
     * 時計のベースとなるプログラムのバージョンをチェックして自動更新をするかチェックする
     */
    private boolean checkUpdateBleFirm(ConditionDataInfo conditionData, boolean isWriteBeforeWatchSoft) {
        if (mBleFirmVersion == null || mBleFirmSetting == null) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateBleFirm() nothing data.");
            return false;
        }

        // 設定が一致しない場合は一致したタイミング時に書き込む
        if (mBleFirmSetting.isWriteBeforeWatchSoft() != isWriteBeforeWatchSoft) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateBleFirm() isBeforeWatchSoft setting=" + mBleFirmSetting.isWriteBeforeWatchSoft()
                    + ", arg=" + isWriteBeforeWatchSoft);
            return  false;
        }

        // 強制更新が定義されている場合は更新を優先させる
        if (CasioLib.getInstance().getConfig().mForceUpdateAirDataTypes.contains(AirData.Type.BLE_FIRM)) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateBleFirm() setting is force update.");
            return true;
        }

        // 設定で無効になっている場合は更新しない
        if (!mBleFirmSetting.isEnable()) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateBleFirm() setting is disable.");
            return false;
        }

        // ファームウェアの更新が必要かチェックする
        int watchBleFirmVer = RemoteCasioWatchFeaturesService.VersionInformation.BLE_FIRM_VER.getVersion(conditionData.getVersionInformation());
        int appBleFirmVer = mBleFirmVersion.getAppVersion();
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateBleFirm() ver watch=" + watchBleFirmVer
                + ", app=" + appBleFirmVer);

        // バージョン情報が不正
        if (watchBleFirmVer < 0 || appBleFirmVer < 0) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateBleFirm() invalid version data.");
            return false;
        }

        // 時計のバージョンが最新の場合は更新不要
        if (watchBleFirmVer >= appBleFirmVer) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateBleFirm() no update.");
            return false;
        }

        return true;
    }

    /**
     * BLEファームウェアを書き込む
     */
    private void writeBleFirm(ConditionDataInfo conditionData, final IOnWriteCallback aCallback) {
        WriteDataInfo writeDataInfo = new WriteDataInfo();
        writeDataInfo.mDataType = WriteAirDataType.BLE_FIRM;
        {
            // バージョン情報更新
            byte[] versionInformation = Arrays.copyOf(conditionData.getVersionInformation(),
                    conditionData.getVersionInformation().length);
            RemoteCasioWatchFeaturesService.VersionInformation.BLE_FIRM_VER
                    .setVersion(versionInformation, mBleFirmVersion.getAppVersion());
            writeDataInfo.mVersionInformation = versionInformation;
        }
        writeDataInfo.mTotalDataLength = mBleFirmSetting.getDataLength();
        writeDataInfo.mAcceptor1 = mBleFirmSetting.getAcceptor1();
        writeDataInfo.mAcceptor2 = mBleFirmSetting.getAcceptor2();
        writeDataInfo.mData = mBleFirmData.getData();

        writeData(writeDataInfo, new IOnWriteCallback() {
            @Override
            public void onWrite(WriteState state) {
                if (state == WriteState.COMPLETED) {
                    mWatchInfo.setRemoteValueCache(mConnectWatchClient.getRemoteValueCache());
                    mGattClientService.updateWatchInfo(mWatchInfo);
                }
                // Unlike the CASIO write, the caller decides what follows for every state.
                aCallback.onWrite(state);
            }
        });
    }

    /**
     * ローカル時間が昼かどうかを判別する。
     */
    private boolean isNoonTimeOnLocalTime() {
        Calendar calendar = TimeCorrectInfo.getInstance().currentCalendar();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Daytime runs from 9:00 up to 20:59; at 21:00 this returns false.
        return 9 <= hour && hour < 21;
    }

    /**
     * 新しいデータへ更新できるので再接続を案内する。
     * ただし、条件などを判別し自動時刻補正の接続の場合のみ通知する。
     */
    private void sendPleaseReconnectForAirDataUpdateNotification(
            WriteAirDataType type, ConditionDataInfo conditionData) {
        // 今日既に通知済みか
        boolean isToday = CasioLibUtil
                .isTodayOnGtsTime(mWatchInfo
                        .getTime(WatchInfo.TimeDataType.NOTIFY_RECONNECT_ON_AIR_DATA_FOR_NM));
        boolean isNoonTime = isNoonTimeOnLocalTime();
        boolean isFlashStatusNotErase = conditionData.isFlashStatusNotErase(type);
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - sendPleaseReconnectForAirDataUpdateNotification() type=" + type
                + ", kindOfConnection=" + mKindsOfConnection
                + ", isToday=" + isToday
                + ", isNoonTime=" + isNoonTime
                + ", isFlashStatusNotErase=" + isFlashStatusNotErase);
        // The notice goes out at most once per day, only in daytime, only on auto time-adjust
        // connections, and not when the flash status for this type reports not erased.
        if (isAutoTimeConnection() && !isToday && isNoonTime && !isFlashStatusNotErase) {
            String message = null;
            Context context = mGattClientService;
            if (type == WriteAirDataType.WATCH_SOFT
                    || type == WriteAirDataType.BLE_FIRM) {

                // 時計のファームウェア更新の場合温度も見る
                if (mDeviceType.isNoCheckTemperatureOnAirDataSequence()
                        || conditionData.getTemperature() >= 15) {
                    message = context.getString(R.string.lib_a_new_watch_software_update)
                            + context.getString(R.string.lib_please_connect_the_watch);
                } else {
                    // 温度がダメ
                    message = context.getString(R.string.lib_a_new_watch_software_update)
                            + context.getString(R.string.lib_please_connect_the_wtch_in_suitable_temperature_condition);
                }
            } else if (type == WriteAirDataType.MAP
                    || type == WriteAirDataType.SONY_FIRM
                    || type == WriteAirDataType.CASIO_FIRM
                    || type == WriteAirDataType.SOTB_WATCH_SOFT) {
                // バッテリーと温度を見る
                if (conditionData.getBatteryLevel() >= 7
                        && conditionData.getTemperature() >= 15) {
                    message = context.getString(R.string.lib_a_new_watch_software_update)
                            + context.getString(R.string.lib_please_connect_the_watch);
                } else {
                    // バッテリーか温度がダメ
                    message = context.getString(R.string.lib_a_new_watch_software_update)
                            + context.getString(R.string.lib_please_connect_the_wtch_in_suitable_battery_temperature_condition);
                }
            }

            // Types not listed leave the message null, so nothing is sent and the daily timestamp
            // is not touched.
            if (message != null) {
                // The time is saved before notifying so that later calls on the same day are
                // suppressed.
                mWatchInfo.setTime(WatchInfo.TimeDataType.NOTIFY_RECONNECT_ON_AIR_DATA_FOR_NM,
                        TimeCorrectInfo.getInstance().currentTimeMillis());
                mGattClientService.updateWatchInfo(mWatchInfo);

                CasioLibUtil.notifyMessage(mGattClientService, message, 5);
            }
        }
    }

    /**
     * 時計のバージョン情報と状態を読み込む。
     *
     * @param callback         コールバックイベント
     */
    private void loadConditionData(IOnLoadConditionDataCallback callback) {
        // Reads both the version information and the watch condition.
        loadConditionData(callback, false);
    }

    /**
     * 時計のバージョン情報と状態を読み込む。
     *
     * @param aCallback                      コールバックイベント
     * @param aOnlyVersionInformation  バージョン情報のみ読み込む場合true
     */
    private void loadConditionData(final IOnLoadConditionDataCallback aCallback,
                                   final boolean aOnlyVersionInformation) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - loadConditionData()"
                + " onlyVersionInformation=" + aOnlyVersionInformation);

        // Each load installs a fresh handler on the worker looper, so replies meant for an earlier
        // load no longer reach this callback; it is assigned before the first read request so the
        // reply has a handler to land on.
        mCurrentHandler = new Handler(mHandlerThreadLooper) {
            private boolean mClose = false;
            private ConditionDataInfo mCallbackData = new ConditionDataInfo();

            @Override
            public void handleMessage(Message msg) {
                // Once a result has been delivered, every later message is dropped, so the
                // callback fires at most once per load.
                if (mClose) {
                    return;
                }
                Object callbackValue = msg.obj;

                switch (msg.what) {
                    case 1: {
                        byte[] value = null;
                        // バージョンインフォメーション取得
                        if (callbackValue instanceof byte[]) {
                            value = (byte[]) callbackValue;
                        }
                        if (value == null) {
                            // バージョンインフォメーション異常
                            sendEmptyMessage(999);
                            return;
                        } else {
                            mCallbackData.setVersionInformation(value);
                        }
                        // When only version information is wanted, the watch condition is never
                        // requested and the result carries no battery, temperature or flash state.
                        if (aOnlyVersionInformation) {
                            // バージョン情報のみで終了
                            mClose = true;
                            aCallback.onLoad(mCallbackData);
                            return;
                        }
                        // 他の項目を取得する
                        requestReadWatchCondition();
                        break;
                    }
                    case 2: {
                        byte[] value = null;
                        // 時計の状態取得
                        if (callbackValue instanceof byte[]) {
                            value = (byte[]) callbackValue;
                        }
                        if (value == null) {
                            // 時計の状態異常
                            sendEmptyMessage(999);
                            return;
                        } else {
                            mCallbackData.setWatchCondition(value);
                        }
                        // すべて読み込んだので終了
                        mClose = true;
                        // The shared result info is updated only after both reads succeed;
                        // version-only loads and failures leave it unchanged.
                        mResultInfo.updateConditionData(
                                mCallbackData.getBatteryLevel(),
                                mCallbackData.getTemperature(),
                                mCallbackData.getFlashStatus(),
                                mCallbackData.getVersionInformation()
                        );
                        aCallback.onLoad(mCallbackData);
                        break;
                    }
                    case 999: {
                        mClose = true;
                        aCallback.onLoad(null);
                        break;
                    }
                }
            }
        };

        // 条件取得開始
        requestReadVersionInformation();
    }
}

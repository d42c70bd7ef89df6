/*
 * Flat Firebase Realtime Database form of one connection log record, built from a
 * WatchConnectionCollectLogInfo with short keys v01 to v40 in the Info field order. @Exclude keeps
 * the row id vId and the raw time v02_long on the object but out of the written data.
 * @IgnoreExtraProperties lets unknown keys be skipped when reading. Info's numeric strings become
 * ints, and any text that is null or cannot be parsed becomes -1.
 */
package com.dradania.casiolib.analytics;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

/**
 * WatchConnectionCollectLogItem クラス
 */
@IgnoreExtraProperties
public class WatchConnectionCollectLogItem {
    /** 識別子 */
    @Exclude
    public long vId;
    /** Watch ID */
    public String v01;
    /** CollectTime(64bit数値) */
    @Exclude
    public long v02_long;
    /** CollectTime("yyyy/MM/dd HH:mm:ss.SSS") */
    public String v02;
    /** City No. */
    public String v03;
    /** Device Brand */
    public String v04;
    /** Device Manufacturer */
    public String v05;
    /** Device Model */
    public String v06;
    /** OS Version */
    public String v07;
    /** Application Name */
    public String v08;
    /** Application Version */
    public String v09;
    /** Sim Card Operator */
    public String v10;
    /** Network Type */
    public int v11;
    /** Network Connection Type */
    public int v12;
    /** WiFi Link Speed */
    public int v13;
    /** Airplane Mode */
    public int v14;
    /** WiFi State */
    public int v15;
    /** Log Type(0:BT OFF, 1:BT ON, 2:BLE 接続) */
    public int v16;
    /** Battery Level */
    public int v17;
    /** Is Battery Charging */
    public int v18;
    /** Clear OS Pairing Flag(アプリが保持しているペアリング済みデバイスがすべてOS側のデバイス一覧に含まれるかどうかでチェック。含まれないものがあれば1。それ以外は0) */
    public int v19;
    /** mAppState(現在のアプリの状態。0:画面OFF、1：画面ON、2：フォアグランド) */
    public int v20;
    /** mClearAppPairingFlag(ClearAppPairingを実行したか) */
    public int v21;
    /** mBLEWatchModel(対象Watchの機種) */
    public String v22;
    /** mBLEConnectType(接続種別) */
    public String v23;
    /** mBLEDisconnectedState(切断原因) */
    public String v24;
    /** mBLEConnectionTime(BLE接続時間) */
    public String v25;
    /** mBLEDisconnectedReason(BLE切断理由) */
    public String v26;
    /** mBLERssi0(細分化RSSI値0) */
    public String v27;
    /** mBLERssi1(細分化RSSI値1) */
    public String v28;
    /** mBLERssi2(細分化RSSI値2) */
    public String v29;
    /** mBLERssi3(細分化RSSI値3) */
    public String v30;
    /** mAirDataResult(通信結果) */
    public String v31;
    /** mAirDataWatchVersion(同期開始時点の時計のバージョン) */
    public String v32;
    /** mAirDataAppVersion(同期開始時点のアプリのバージョン) */
    public String v33;
    /** mAirDataCategories(同期後の各カテゴリの処理結果) */
    public String v34;
    /** mAirDataBatteryLevel(時計のバッテリー残量) */
    public String v35;
    /** mAirDataTemperature(時計の温度) */
    public String v36;
    /** mAirDataFlashStatus(フラッシュ状態) */
    public String v37;
    /** mAirDataStartStateReason(同期を開始した状態) */
    public String v38;
    /** mAirDataMtuSize(MTUサイズ) */
    public String v39;
    /** mAirDataRestartSectorCount(リトライセクタ数) */
    public String v40;

    /**
     * Firebase's object mapper needs a public no-argument constructor to create instances when
     * reading data.
     */
    public WatchConnectionCollectLogItem() {
    }

    /**
     * String fields are copied as the same references; only v11 to v21 are converted.
     */
    public WatchConnectionCollectLogItem(WatchConnectionCollectLogInfo info) {
        // The row id travels with the item but is excluded from the upload.
        this.vId = info.mId;
        this.v01 = info.mWatchId;
        this.v02_long = info.mCollectTimeMillis;
        this.v02 = info.mCollectTime;
        this.v03 = info.mCityNo;
        this.v04 = info.mDeviceBrand;
        this.v05 = info.mDeviceManufacturer;
        this.v06 = info.mDeviceModel;
        this.v07 = info.mOSVersion;
        this.v08 = info.mAppName;
        this.v09 = info.mAppVersion;
        this.v10 = info.mSimOperator;
        // Example: mWiFiLinkSpeed is null when not on Wi-Fi, so v13 becomes -1. The value is then
        // indistinguishable from an explicit "-1" such as an unknown battery level.
        this.v11 = parseInt(info.mNetworkType);
        this.v12 = parseInt(info.mConnectionType);
        this.v13 = parseInt(info.mWiFiLinkSpeed);
        this.v14 = parseInt(info.mAirplaneMode);
        this.v15 = parseInt(info.mWiFiState);
        this.v16 = parseInt(info.mLogType);
        this.v17 = parseInt(info.mBatteryLevel);
        this.v18 = parseInt(info.mIsBatteryCharging);
        this.v19 = parseInt(info.mClearOSPairingFlag);
        this.v20 = parseInt(info.mAppState);
        this.v21 = parseInt(info.mClearAppPairingFlag);
        this.v22 = info.mBLEWatchModel;
        this.v23 = info.mBLEConnectType;
        this.v24 = info.mBLEDisconnectedState;
        this.v25 = info.mBLEConnectionTime;
        this.v26 = info.mBLEDisconnectedReason;
        this.v27 = info.mBLERssi0;
        this.v28 = info.mBLERssi1;
        this.v29 = info.mBLERssi2;
        this.v30 = info.mBLERssi3;
        this.v31 = info.mAirDataResult;
        this.v32 = info.mAirDataWatchVersion;
        this.v33 = info.mAirDataAppVersion;
        this.v34 = info.mAirDataCategories;
        this.v35 = info.mAirDataBatteryLevel;
        this.v36 = info.mAirDataTemperature;
        this.v37 = info.mAirDataFlashStatus;
        this.v38 = info.mAirDataStartStateReason;
        this.v39 = info.mAirDataMtuSize;
        this.v40 = info.mAirDataRestartSectorCount;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, and
     * any exception gives -1. Example: "12" gives 12, while "abc" or null gives -1.
     */
    private int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return -1;
        }
    }
}

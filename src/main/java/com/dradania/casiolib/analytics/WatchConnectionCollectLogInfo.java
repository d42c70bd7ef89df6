/*
 * Collects a snapshot of phone, network, app and Bluetooth pairing state into string fields, then
 * stores it as one connection log record. setFixedValueAndSave fills most fields right away and
 * registers a receiver for the sticky battery broadcast. When that broadcast is delivered, the
 * receiver adds the battery fields, dumps every field to the debug log, and inserts the object
 * through the DB helper. On a positive insert result it starts
 * WatchConnectionCollectLogSenderService. The BLE and air-data fields are not set in this class;
 * they keep whatever value they hold when the broadcast arrives. The pairing check shares saved
 * addresses and a clear flag with CasioLibPrefs, and the BLE log type resets both.
 */
package com.dradania.casiolib.analytics;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.dradania.casiolib.airdata.dstinfo.CityInfo;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.ble.client.DstWatchStateValuesCreator;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.gts.UseDeviceTime;
import com.dradania.casiolib.util.CasioLibDBHelper;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * WatchConnectionCollectLogInfo クラス
 */
public class WatchConnectionCollectLogInfo {
    public static final int LOG_TYPE_BT_OFF = 0;    // BT OFF
    public static final int LOG_TYPE_BT_ON = 1;     // BT ON
    public static final int LOG_TYPE_BLE = 2;       // BLE 接続

    /**
     * One formatter is shared by every instance; its pattern matches the layout documented for
     * mCollectTime.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.ENGLISH);
    static {
        // Runs once at class load, so every setCollectTime call formats in the library's common
        // UTC zone rather than the JVM default zone.
        SDF.setTimeZone(TimeCorrectInfo.getCommonTimeZoneUTC());
    }

    /** 識別子 */
    public long mId;
    /** Watch ID */
    public String mWatchId;
    /** CollectTime(64bit数値、デバイス時刻) */
    @UseDeviceTime
    public long mCollectTimeMillis;
    /** CollectTime("yyyy/MM/dd HH:mm:ss.SSS"(タイムゾーンにCasioLibの基準TimeZoneを使用)でCollectTimeMillisから求めた値) */
    public String mCollectTime;
    /** City No.(HTのCityNo) */
    public String mCityNo;
    /** Device Brand(Build#BRAND) */
    public String mDeviceBrand;
    /** Device Manufacturer(Build#MANUFACTURER) */
    public String mDeviceManufacturer;
    /** Device Model(Build#MODEL) */
    public String mDeviceModel;
    /** OS Version(Build.VERSION#RELEASE) */
    public String mOSVersion;
    /** Application Name(packageName) */
    public String mAppName;
    /** Application Version(CasioLibUtil#getApplicationVersionName) */
    public String mAppVersion;
    /** Sim Card Operator(TelephonyManager#getSimOperator) */
    public String mSimOperator;
    /** Network Type(TelephonyManager#getDataNetworkType / TelephonyManager#getNetworkType) */
    public String mNetworkType;
    /** Network Connection Type(ConnectivityManager#getActiveNetworkInfo#getType) */
    public String mConnectionType;
    /** WiFi Link Speed(WifiManager#getConnectionInfo#getLinkSpeed) */
    public String mWiFiLinkSpeed;
    /** Airplane Mode(Settings.Global#AIRPLANE_MODE_ON) */
    public String mAirplaneMode;
    /** WiFi State(Settings.Global#WIFI_ON) */
    public String mWiFiState;
    /** Log Type(LOG_TYPE_BT_OFF / LOG_TYPE_BT_ON / LOG_TYPE_BLE) */
    public String mLogType;
    /** Battery Level(BatteryManager#EXTRA_LEVEL, BatteryManager#EXTRA_SCALE) */
    public String mBatteryLevel;
    /** Is Battery Charging(BatteryManager#EXTRA_STATUS) */
    public String mIsBatteryCharging;
    /** Clear OS Pairing Flag(アプリが保持しているペアリング済みデバイスがすべてOS側のデバイス一覧に含まれるかどうかでチェック。含まれないものがあれば1。それ以外は0) */
    public String mClearOSPairingFlag;
    /** mAppState(現在のアプリの状態。0:画面OFF、1：画面ON、2：フォアグランド) */
    public String mAppState;
    /** mClearAppPairingFlag(ClearAppPairingを実行したか) */
    public String mClearAppPairingFlag;
    /** mBLEWatchModel(対象Watchの機種) */
    public String mBLEWatchModel;
    /** mBLEConnectType(接続種別) */
    public String mBLEConnectType;
    /** mBLEDisconnectedState(切断原因) */
    public String mBLEDisconnectedState;
    /** mBLEConnectionTime(BLE接続時間) */
    public String mBLEConnectionTime;
    /** mBLEDisconnectedReason(BLE切断理由) */
    public String mBLEDisconnectedReason;
    /** mBLERssi0(細分化RSSI値0) */
    public String mBLERssi0;
    /** mBLERssi1(細分化RSSI値1) */
    public String mBLERssi1;
    /** mBLERssi2(細分化RSSI値2) */
    public String mBLERssi2;
    /** mBLERssi3(細分化RSSI値3) */
    public String mBLERssi3;
    /** mAirDataResult(通信結果) */
    public String mAirDataResult;
    /** mAirDataWatchVersion(同期開始時点の時計のバージョン) */
    public String mAirDataWatchVersion;
    /** mAirDataAppVersion(同期開始時点のアプリのバージョン) */
    public String mAirDataAppVersion;
    /** mAirDataCategories(同期後の各カテゴリの処理結果) */
    public String mAirDataCategories;
    /** mAirDataBatteryLevel(時計のバッテリー残量) */
    public String mAirDataBatteryLevel;
    /** mAirDataTemperature(時計の温度) */
    public String mAirDataTemperature;
    /** mAirDataFlashStatus(フラッシュ状態) */
    public String mAirDataFlashStatus;
    /** mAirDataStartStateReason(同期を開始した状態) */
    public String mAirDataStartStateReason;
    /** mAirDataMtuSize(MTUサイズ) */
    public String mAirDataMtuSize;
    /** mAirDataRestartSectorCount(リトライセクタ数) */
    public String mAirDataRestartSectorCount;

    /**
     * 収集時刻設定
     * @param collectTimeMillis 収集時刻
     */
    public void setCollectTime(long collectTimeMillis) {
        // Sets the millis and the formatted string together, so mCollectTime always mirrors
        // mCollectTimeMillis after this call.
        mCollectTimeMillis = collectTimeMillis;

        // The calendar is built in the same common UTC zone as SDF, so the text shows the UTC
        // clock reading of the given instant.
        Calendar collectCalendar = TimeCorrectInfo.getCommonCalendarUTC(collectTimeMillis);
        mCollectTime = SDF.format(collectCalendar.getTime());
    }

    /**
     * 固定値取得と保存
     * @param context context
     * @param logType LOG_TYPE_BT_OFF / LOG_TYPE_BT_ON / LOG_TYPE_BLE
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public void setFixedValueAndSave(Context context, int logType) {
        Log.d(Log.Tag.OTHER, "WatchConnectionCollectLogInfo called setFixedValueAndSave");
        // The city is looked up from the device time zone and is used here only for its number.
        final CityInfo cityInfo = DstWatchStateValuesCreator.getHTCityInfo(TimeCorrectInfo.getDeviceTimeZone());
        final ApplicationInfo applicationInfo = context.getApplicationInfo();
        final String applicationVersionName = CasioLibUtil.getApplicationVersionName(context);

        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Uses the raw device clock, not the corrected time that the sender service compares
        // against.
        setCollectTime(TimeCorrectInfo.getDeviceCurrentTimeMillis());
        mCityNo = String.valueOf(cityInfo.getCityNo());
        mDeviceBrand = Build.BRAND;
        mDeviceManufacturer = Build.MANUFACTURER;
        mDeviceModel = Build.MODEL;
        mOSVersion = Build.VERSION.RELEASE;
        mAppName = applicationInfo.packageName;
        mAppVersion = applicationVersionName;

        // The operator is read only while the SIM is ready; otherwise mSimOperator keeps its prior
        // value, which is null on a new instance.
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            mSimOperator = telephonyManager.getSimOperator();
        }
        // Without READ_PHONE_STATE the network type is recorded as NETWORK_TYPE_UNKNOWN. From API
        // N onward the data network type is read instead of getNetworkType.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mNetworkType = String.valueOf(telephonyManager.getDataNetworkType());
            } else {
                mNetworkType = String.valueOf(telephonyManager.getNetworkType());
            }
        } else {
            mNetworkType = String.valueOf(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        }
        // With no active network, mConnectionType and mWiFiLinkSpeed stay unset, and
        // WatchConnectionCollectLogItem later turns them into -1.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            final int connectionType = networkInfo.getType();
            mConnectionType = String.valueOf(connectionType);
            if (connectionType == ConnectivityManager.TYPE_WIFI) {
                final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // Example: a reported 1200 Mbps is stored as "999", while 72 is stored unchanged.
                final int linkSpeed = Math.min(wifiInfo.getLinkSpeed(), 999);   // 最大値は999に制限
                mWiFiLinkSpeed = String.valueOf(linkSpeed);
            }
        }
        // Both settings default to 0 when the key is absent, so the flags are always "0" or the
        // stored integer.
        mAirplaneMode = String.valueOf(Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0));
        mWiFiState = String.valueOf(Settings.Global.getInt(context.getContentResolver(), Settings.Global.WIFI_ON, 0));
        mLogType = String.valueOf(logType);

        // OSペアリング状態確認
        Set<String> osPairingDeviceSet = new HashSet<>(CasioLibPrefs.getOsPairingDeviceSet(context));
        // The comparison starts from the persisted flag, so once a missing device has been found,
        // later BT logs report 1 until a BLE log clears the flag.
        boolean clearOsPairing = CasioLibPrefs.isClearOsPairing(context);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // If Bluetooth is off or the permission is missing, no comparison or merge happens, and
        // the flag reflects only the persisted value.
        if (bluetoothAdapter.isEnabled()) {
            if(!CasioLibUtil.isSetBluetoothPermission(context)) {
                Log.d(Log.Tag.OTHER,"GattClientService BLUETOOTH_CONNECT or BLUETOOTH_SCAN permission denied.");
            } else {
                boolean needSave = false;
                Set<BluetoothDevice> boundedDeviceSet = bluetoothAdapter.getBondedDevices();

                // アプリが保持しているペアリング済みデバイスがOS側のデバイス一覧に含まれるか比較
                if (!clearOsPairing) {
                    // The labelled break ends the outer loop at the first saved address that has
                    // no bonded match. Example: saved {A,B} and bonded {A} gives B not found, so
                    // the flag becomes 1.
                    loop:
                    for (String savedDevice : osPairingDeviceSet) {
                        boolean found = false;
                        for (BluetoothDevice boundedDevice : boundedDeviceSet) {
                            if (savedDevice.equals(boundedDevice.getAddress())) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            // The flag is persisted only for BT on/off logs, because a BLE log
                            // clears these preferences a few steps later anyway.
                            if (logType != LOG_TYPE_BLE) {
                                CasioLibPrefs.setClearOsPairing(context, true);
                            }
                            clearOsPairing = true;
                            break loop;
                        }
                    }
                }

                // OSのペアリング済みデバイス一覧をMergeして保存
                for (BluetoothDevice boundedDevice : boundedDeviceSet) {
                    final String address = boundedDevice.getAddress();
                    if (address != null) {
                        needSave |= osPairingDeviceSet.add(address);
                    }
                }
                // The saved set is written only when it grew and the log is not BLE, which avoids
                // a preferences write when nothing changed.
                if (needSave && logType != LOG_TYPE_BLE) {
                    CasioLibPrefs.setOsPairingDeviceSet(context, osPairingDeviceSet);
                }
            }
        }
        mClearOSPairingFlag = String.valueOf(clearOsPairing ? 1 : 0);
        // After the flag is recorded, a BLE log empties the saved set and clears the flag, so the
        // next comparison starts from nothing and cannot find a missing device.
        if (logType == LOG_TYPE_BLE) {
            CasioLibPrefs.setOsPairingDeviceSet(context, Collections.<String>emptySet());
            CasioLibPrefs.setClearOsPairing(context, false);
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The foreground check is made only while the screen is on, which gives 2 in the
        // foreground and 1 otherwise; a screen that is off always gives 0.
        if (powerManager.isScreenOn()) {
            mAppState = String.valueOf(CasioLib.getInstance().getActivityLifecycleCallbacks().isApplicationInForeground() ? 2 : 1);
        } else {
            mAppState = String.valueOf(0);
        }
        // The flag is read before a BLE log resets it, so it is reported once and then starts
        // over.
        mClearAppPairingFlag = String.valueOf(CasioLibPrefs.isClearAppPairing(context) ? 1 : 0);
        if (logType == LOG_TYPE_BLE) {
            CasioLibPrefs.setClearAppPairing(context, false);
        }

        // バッテリー状態取得
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregisters on the first delivery, so each setFixedValueAndSave call inserts at
                // most one record even as the battery keeps changing.
                context.unregisterReceiver(this);

                int bLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int bScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                int bStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // bScaleが100以外のときは百分率に換算
                if (bLevel >= 0 && bScale >= 0) {
                    mBatteryLevel = String.valueOf(bScale != 100 ? ((bLevel * 100) / bScale) : bLevel);
                } else {
                    mBatteryLevel = String.valueOf(-1);
                }
                // Only BATTERY_STATUS_CHARGING counts as 1; any other present status, such as
                // full, gives 0, and a missing status gives -1.
                if (bStatus >= 0) {
                    // 充電中のときだけ1
                    boolean isCharging = (bStatus == BatteryManager.BATTERY_STATUS_CHARGING);
                    mIsBatteryCharging = String.valueOf((isCharging ? 1 : 0));
                } else {
                    mIsBatteryCharging = String.valueOf(-1);
                }

                // The dump runs before the insert, so the log shows exactly the values that are
                // stored.
                dumpStatus();

                final CasioLibDBHelper dbHelper = CasioLib.getInstance().getDBHelper();
                // The whole object, including any BLE and air-data fields set by then, is
                // inserted. The sender starts only on a positive result.
                if (dbHelper.insertWatchConnectionCollectLog(WatchConnectionCollectLogInfo.this) > 0) {
                    WatchConnectionCollectLogSenderService.startActionSend(context);
                }
            }
        };
        // Both battery fields hold -1 until the broadcast arrives, so any read before then sees
        // them as unknown.
        mBatteryLevel = String.valueOf(-1);
        mIsBatteryCharging = String.valueOf(-1);
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // The receiver gets the same context back as its onReceive parameter, and it unregisters
        // itself through that context.
        context.registerReceiver(receiver, iFilter);
    }

    /**
     * ステータスを出力
     */
    private void dumpStatus() {
        // Writes every field, including ones still null, to the debug log in groups matching the
        // record layout.
        Log.d(Log.Tag.OTHER, "dump WatchConnectionCollectLogInfo status. WatchId=" + mWatchId);
        Log.d(Log.Tag.OTHER, "    CollectTime=" + mCollectTime + ", CityNo=" + mCityNo);
        Log.d(Log.Tag.OTHER, "    DeviceBrand=" + mDeviceBrand + ", DeviceManufacturer=" + mDeviceManufacturer + ", DeviceModel=" + mDeviceModel + ", OSVersion=" + mOSVersion);
        Log.d(Log.Tag.OTHER, "    AppName=" + mAppName + ", AppVersion=" + mAppVersion);
        Log.d(Log.Tag.OTHER, "    SimOperator=" + mSimOperator + ", NetworkType=" + mNetworkType + ", ConnectionType=" + mConnectionType + ", WiFiLinkSpeed=" + mWiFiLinkSpeed + ", AirplaneMode=" + mAirplaneMode + ", WiFiState=" + mWiFiState + ", LogType=" + mLogType);
        Log.d(Log.Tag.OTHER, "    BatteryLevel=" + mBatteryLevel + ", IsBatteryCharging=" + mIsBatteryCharging + ", ClearOSPairingFlag=" + mClearOSPairingFlag);
        Log.d(Log.Tag.OTHER, "    AppState=" + mAppState + ", ClearAppPairingFlag=" + mClearAppPairingFlag);
        Log.d(Log.Tag.OTHER, "    BLEWatchModel=" + mBLEWatchModel + ", BLEConnectType=" + mBLEConnectType + ", BLEDisconnectedState=" + mBLEDisconnectedState + ", BLEConnectionTime=" + mBLEConnectionTime + ", BLEDisconnectedReason=" + mBLEDisconnectedReason);
        Log.d(Log.Tag.OTHER, "    BLERssi0=" + mBLERssi0 + ", BLERssi1=" + mBLERssi1 + ", BLERssi2=" + mBLERssi2 + ", BLERssi3=" + mBLERssi3);
        Log.d(Log.Tag.OTHER, "    AirData Result=" + mAirDataResult + ", WatchVersion=" + mAirDataWatchVersion + ", AppVersion=" + mAirDataAppVersion + ", Categories=" + mAirDataCategories);
        Log.d(Log.Tag.OTHER, "    AirData BatteryLevel=" + mAirDataBatteryLevel + ", Temperature=" + mAirDataTemperature + ", FlashStatus=" + mAirDataFlashStatus + ", Categories=" + mAirDataCategories);
        Log.d(Log.Tag.OTHER, "    AirData StartStateReason=" + mAirDataStartStateReason + ", MtuSize=" + mAirDataMtuSize + ", RestartSectorCount=" + mAirDataRestartSectorCount);
    }
}

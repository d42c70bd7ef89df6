/*
 * Holds the per-watch state kept for one Bluetooth device: identity and model data, user settings
 * such as button functions and world-time cities, connection and auto-connect history, battery
 * logs, time stamps and value caches. Equality and hash rest only on the BluetoothDevice, so two
 * instances for the same device are interchangeable as map keys. setDeviceName ties the device
 * name to a DeviceType, which resets the button defaults and the visible city count, so the
 * constructor calls it before filling the city list. A separate advertise timer, driven by
 * updateAdvertiseTime and read by isAdvertising, posts start and stop callbacks to a Handler and
 * listener supplied by the caller. Nested types carry daily status counters read from the DB,
 * connection-history records with a readable log form, and the enums for time-zone source, buttons
 * and button functions.
 */
package com.dradania.casiolib.application;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.SparseLongArray;

import com.dradania.casiolib.analytics.WatchGoogleAnalyticsInfo;
import com.dradania.casiolib.ble.client.ConnectWatchClient;
import com.dradania.casiolib.ble.client.RemoteValueCache;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibDBHelper;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 時計に関する情報を扱うクラスです.
 */
public final class WatchInfo {

    /**
     * シリアルの取得に失敗した場合の値です.
     */
    public static final String SERIAL_FAILED = "NG";

    /**
     * 都市リストのデフォルト値です.
     */
    private static final List<String> DEFAULT_CITY_LIST = new ArrayList<>();

    static {
        // Six default cities; their count fixes the length of every stored world-time list and is
        // the visible count until a device type supplies its own.
        DEFAULT_CITY_LIST.add("New York, United States");
        DEFAULT_CITY_LIST.add("London, UK");
        DEFAULT_CITY_LIST.add("Paris, France");
        DEFAULT_CITY_LIST.add("Hong Kong, Hong Kong SAR");
        DEFAULT_CITY_LIST.add("Tokyo, Japan");
        DEFAULT_CITY_LIST.add("Rio de Janeiro, Brazil");
    }

    /**
     * 自動接続の履歴日時のデフォルト表示フォーマット
     */
    private static final String AUTO_CONNECT_HISTORY_FORMAT = "yyyy/MM/dd/HH:mm";

    /**
     * 自動接続の履歴日時の保存数(実質無制限)
     */
    private static final int AUTO_CONNECT_HISTORY_SIZE = 2147483647;

    /**
     * バッテリー情報の保存数
     */
    private static final int BATTERY_LOG_HISTORY_SIZE = 12;

    /**
     * アドバタイズ再開要求を受けたときのコンテンツを隠蔽する時間(ミリ秒)です.
     */
    private static final long ADVERTISE_DURATION_ONLY_ONCE = 30 * 1000;

    /**
     * アドバタイズ再開要求が連続して入っているときのコンテンツ隠蔽時間(ミリ秒)です.
     */
    private static final long ADVERTISE_DURATION_CONSECUTIVE = 3 * 1000;

    /**
     * コンテンツを隠蔽する場合に遅れを保証するコールバックの遅延時間(ミリ秒)です.
     */
    private static final long CALLBACK_DELAY = 10;

    /**
     * 接続先
     */
    private final BluetoothDevice mDevice;

    /**
     * 接続時のタイムゾーン
     */
    private int mTimeZoneInMinute = 0;

    /**
     * 接続時のDstOffset
     */
    private int mDstOffsetInMinute = 0;

    /**
     * 接続時のタイムゾーンの取得方法
     */
    private TzProvider mTzProvider = TzProvider.UNKNOWN;

    /**
     * DBのID
     */
    private long mId = -1;

    /**
     * ペアリングを行った日時
     */
    private long mPairingTime = -1;

    /**
     * ログ収集用の時計ID
     */
    private String mWatchIdForCollectLog = null;

    /**
     * モジュールID
     */
    private String mModuleId = null;

    /**
     * シリアル
     */
    private String mSerial = null;

    /**
     * モデル名(グローバル)
     */
    private String mModelNameGlobal = null;

    /**
     * 保証期間開始日時
     */
    private String mWarrantyStartDate = null;

    /**
     * 保証期間
     */
    private String mWarrantyPeriod = null;

    /**
     * 時計のボタン機能の割り当て
     */
    private ButtonFunction[] mButtonFunctions = new ButtonFunction[]{};

    /**
     * デバイス名(広告時)
     */
    private String mDeviceName;

    /**
     * Null until setDeviceName sees a name that DeviceType.getDeviceType recognises; an
     * unrecognised name at construction leaves this, mDeviceName and the button array unset.
     */
    private CasioLibUtil.DeviceType mDeviceType;

    /**
     * デバイスニックネーム
     */
    private String mName;

    /**
     * 都市リスト
     */
    private final List<String> mWTCityList = new ArrayList<>();

    /**
     * お気に入り都市リスト
     */
    private final Set<String> mFavoriteWTCityList = new HashSet<>();

    /**
     * 世界時計の履歴サイズ
     */
    private int mCityListSize = DEFAULT_CITY_LIST.size();

    /**
     * 追加された世界時計の都市
     */
    private String mWTExtraCity = null;

    /**
     * 接続日時
     */
    private long mConnectedTime = 0;

    /**
     * 接続順番
     */
    private int mConnectedOrder = 0;

    /**
     * 自動接続の時刻
     */
    private int mAutoConnectTime = -1;

    /**
     * 自動接続の履歴日時(yyyy/MM/dd/HH:mm)で記録
     */
    private final List<String> mAutoConnectHistory = new ArrayList<>();

    /**
     * Google Analyticsのデータ
     */
    private byte[] mTransGoogleAnalyticsData = null;

    /**
     * Google Analyticsのデータ送信の最終時刻。 1日1回の判定用に時刻を保持する
     */
    private long mTransGoogleAnalyticsTimeForOnceADay = 0;

    /**
     * 時計で取得したバッテリー履歴
     */
    private final byte[] mBatteryLogHistory = new byte[BATTERY_LOG_HISTORY_SIZE];

    /**
     * 最新の電池残量
     */
    private byte mBatteryLogLatest = (byte) 0;

    /**
     * Starts true; this class only stores and returns it.
     */
    private boolean mEnableUpdateDigitalAttentionData = true;

    /**
     * 時刻に関するデータ
     */
    private final SparseLongArray mTimeData = new SparseLongArray();

    /**
     * Handed out by reference through getRemoteValueCache; setRemoteValueCache replaces its
     * contents rather than the object, so holders of the reference see the new data.
     */
    private final RemoteValueCache mRemoteValueCache = new RemoteValueCache();
    /**
     * Separate cache for display data; it is returned by reference and never replaced or merged by
     * this class.
     */
    private final RemoteValueCache mRemoteValueCacheForDisplay = new RemoteValueCache();


    /**
     * Connect type from the latest updateAdvertiseTime, or copied by setAdvertiseTime; null until
     * either runs.
     */
    private ConnectWatchClient.ConnectType mConnectType = null;
    /**
     * Deadline on the SystemClock.elapsedRealtime clock; isAdvertising is true while the clock is
     * below it, so the initial 0 means not hiding.
     */
    private long mAdvertiseTime = 0;
    /**
     * True while the current hiding window is the 30-second one started from idle;
     * updateAdvertiseTime uses it to decide whether a quick repeat request cuts the window to 3
     * seconds.
     */
    private boolean mUseAdvertiseDurationOnlyOnce = false;

    /**
     * Listener and Handler are set together; when mHandler is null nothing is posted, and when
     * only the listener is null the posted tasks run and do nothing.
     */
    private IOnAdvertiseStateChangedListener mOnAdvertiseStateChangedListener = null;
    private Handler mHandler = null;

    /**
     * Posted once when a hiding window starts from idle; it reads the listener field when it runs,
     * so a listener swapped after posting is the one called.
     */
    private final Runnable mCallOnAdvertiseStateStartListenerTask = new Runnable() {

        @Override
        public void run() {
            Log.d(Log.Tag.BLUETOOTH, "onChangedAdvertiseState Start - " + mDevice.toString());
            // Read into a local once, so the null check and the call see the same listener even if
            // the field changes in between.
            final IOnAdvertiseStateChangedListener listener = mOnAdvertiseStateChangedListener;
            if (listener != null) {
                listener.onChangedAdvertiseState(WatchInfo.this);
            }
        }
    };

    /**
     * Posted for the moment a hiding window ends; it calls the same listener method as the start
     * task, so the listener must ask isAdvertising to tell the two apart.
     */
    private final Runnable mCallOnAdvertiseStateStopListenerTask = new Runnable() {

        @Override
        public void run() {
            Log.d(Log.Tag.BLUETOOTH, "onChangedAdvertiseState Stop - " + mDevice.toString());
            final IOnAdvertiseStateChangedListener listener = mOnAdvertiseStateChangedListener;
            if (listener != null) {
                listener.onChangedAdvertiseState(WatchInfo.this);
            }
        }
    };

    /**
     * 時計のボタンの種類を指定してボタンの機能を設定
     *
     * @param button   ボタンの種類
     * @param function ボタンの機能
     */
    public void setButtonFunction(final Button button, final ButtonFunction function) {
        // Indexes by the button's zero-based value; a button the device type has no slot for, or
        // any button while the array is still empty, is silently ignored. Example: with a
        // three-slot array BUTTON4 (value 3) is dropped.
        if (button.mValue < mButtonFunctions.length) {
            mButtonFunctions[button.mValue] = function;
        }
    }

    /**
     * 時計のボタンの種類を指定してボタンの機能を取得
     *
     * @param button ボタンの種類
     * @return ボタンの機能
     */
    public ButtonFunction getButtonFunction(final Button button) {
        // Mirrors the bound check in setButtonFunction, so an unsupported button reads as NONE
        // instead of throwing.
        if (button.mValue < mButtonFunctions.length) {
            return mButtonFunctions[button.mValue];
        }

        return ButtonFunction.NONE;
    }

    /**
     * setDeviceName runs first so mCityListSize comes from the device type; the display name also
     * becomes the nickname, with null turned into an empty string by setName.
     */
    public WatchInfo(final BluetoothDevice device, final String displayName) {
        mDevice = device;
        setDeviceName(displayName);
        setName(displayName);
        // Copies the defaults into the instance list, so later edits never touch the shared static
        // list.
        setWTCityList(DEFAULT_CITY_LIST);
        // Every history slot starts as 0x00, the value isEnableBatteryLogData rejects as empty.
        Arrays.fill(mBatteryLogHistory, (byte) 0);
    }

    /**
     * 接続先を取得
     *
     * @return 接続先
     */
    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public long getId() {
        return mId;
    }

    public void setId(final long id) {
        // mId stays -1 until a DB ID is set here; isPaired depends on it being zero or more.
        mId = id;
    }

    public long getPairingTime() {
        return mPairingTime;
    }

    public void setPairingTime(final long pairingTime) {
        mPairingTime = pairingTime;
    }

    /**
     * 広告されている時計のデバイス名を指定
     *
     * @param deviceName デバイス名
     */
    public void setDeviceName(final String deviceName) {
        // An unrecognised name logs a warning and returns before any field changes, so an earlier
        // valid name, type, button layout and city count all survive.
        final CasioLibUtil.DeviceType deviceType = CasioLibUtil.DeviceType.getDeviceType(deviceName);
        if (deviceType == null) {
            // 未知の機種
            Log.w(Log.Tag.BLUETOOTH, "WatchInfo setDeviceName() unknown type from device name. "
                    + "device=" + mDevice
                    + ", name=" + deviceName
                    + ", m-name=" + mDeviceName);
            return;
        }

        mDeviceName = deviceName;
        mDeviceType = deviceType;
        // 設定変更時に上書きされるため、デフォルト設定を退避
        final ButtonFunction[] defaultButtonFunctions = deviceType.getDefaultWatchButtonFunctions();
        // The copy keeps setButtonFunction edits out of the array held by the device type; each
        // successful call therefore resets user button assignments to the defaults.
        mButtonFunctions = Arrays.copyOf(defaultButtonFunctions, defaultButtonFunctions.length);
        // Visible city count used by getWTCityList; it must not exceed the six stored cities,
        // because getWTCityList cuts the list with subList up to this value.
        mCityListSize = mDeviceType.getCityListHistorySize();
    }

    /**
     * 広告されている時計のデバイス名を取得
     *
     * @return デバイス名
     */
    public String getDeviceName() {
        return mDeviceName;
    }

    /**
     * 時計の機種を取得
     *
     * @return 時計の機種
     */
    public CasioLibUtil.DeviceType getDeviceType() {
        return mDeviceType;
    }

    /**
     * 時計のニックネームを設定
     *
     * @param name ニックネーム
     */
    public void setName(final String name) {
        // Null is stored as an empty string, so getName never returns null.
        mName = (name == null) ? "" : name;
    }

    /**
     * 時計のニックネームを取得
     *
     * @return ニックネーム
     */
    public String getName() {
        return mName;
    }

    /**
     * ログ収集用の時計ID
     *
     * @return 時計ID
     */
    public String getWatchIdForCollectLog() {
        // Generated once and cached; a value loaded earlier through setWatchIdForCollectLog
        // prevents generation. When the device has no address the method returns null and tries
        // again on the next call.
        if (mWatchIdForCollectLog == null) {
            final String address = mDevice.getAddress();
            if (address != null) {
                final String addressWithoutColon = address.replace(":", "");
                final String random = UUID.randomUUID().toString().replace("-", "");
                // Joins the last 8 hex digits of a random UUID with the last 4 characters of the
                // colon-free address, 12 characters in all, then passes them through
                // CasioLibUtil.toUpperCase. Example: address AA:BB:CC:DD:EE:FF and a UUID ending
                // in 1a2b3c4d give 1a2b3c4dEEFF before that call.
                mWatchIdForCollectLog = CasioLibUtil.toUpperCase(random.substring(random.length() - 8) + addressWithoutColon.substring(addressWithoutColon.length() - 4));
                Log.d(Log.Tag.OTHER, "set watch-id for collect log. " + "device=" + mDevice + ", watch-id=" + mWatchIdForCollectLog);
            }
        }

        return mWatchIdForCollectLog;
    }

    /**
     * ログ収集用の時計ID を設定
     *
     * @param watchIdForCollectLog 時計ID
     */
    public void setWatchIdForCollectLog(final String watchIdForCollectLog) {
        // Null or empty input is ignored, so a missing stored ID cannot erase one already set or
        // generated.
        if (TextUtils.isEmpty(watchIdForCollectLog)) {
            return;
        }

        mWatchIdForCollectLog = watchIdForCollectLog;
    }

    /**
     * モジュールIDを設定
     *
     * @param moduleId モジュールID
     */
    public void setModuleId(final String moduleId) {
        mModuleId = moduleId;
    }

    /**
     * モジュールIDを取得
     *
     * @return モジュールID
     */
    public String getModuleId() {
        return mModuleId;
    }

    /**
     * シリアルを設定
     *
     * @param serial シリアル
     */
    public void setSerial(final String serial) {
        mSerial = serial;
    }

    /**
     * シリアルを取得
     *
     * @return シリアル
     */
    public String getSerial() {
        return mSerial;
    }

    /**
     * グローバルでのモデルを指定
     *
     * @param modelNameGlobal グローバルでのモデル
     */
    public void setModelNameGlobal(final String modelNameGlobal) {
        mModelNameGlobal = modelNameGlobal;
    }

    /**
     * グローバルでのモデルを取得
     *
     * @return グローバルでのモデル
     */
    public String getModelNameGlobal() {
        return mModelNameGlobal;
    }

    /**
     * 保証期間開始日時を指定
     *
     * @param warrantyStartDate 保証期間開始日時
     */
    public void setWarrantyStartDate(final String warrantyStartDate) {
        mWarrantyStartDate = warrantyStartDate;
    }

    /**
     * 保証期間開始日時を取得
     *
     * @return 保証期間開始日時
     */
    public String getWarrantyStartDate() {
        return mWarrantyStartDate;
    }

    /**
     * 保証期間を指定
     *
     * @param warrantyPeriod 保証期間
     */
    public void setWarrantyPeriod(final String warrantyPeriod) {
        mWarrantyPeriod = warrantyPeriod;
    }

    /**
     * 保証期間を取得
     *
     * @return 保証期間
     */
    public String getWarrantyPeriod() {
        return mWarrantyPeriod;
    }

    /**
     * 時計の世界時刻に存在する都市リストを取得
     *
     * @return 都市リスト。返るリストを変更しても都市リストの内容は変更されない
     */
    public List<String> getWTCityList() {
        // Returns a copy of the first mCityListSize entries; with the default size of six this is
        // the whole list.
        return new ArrayList<>(mWTCityList.subList(0, mCityListSize));
    }

    /**
     * 時計の世界時刻に存在する都市リストを設定
     *
     * @param wtCityList 都市リスト
     */
    public void setWTCityList(final List<String> wtCityList) {
        // The stored list always ends with exactly six entries: input of that size is copied,
        // shorter input is padded from the defaults, longer input is cut to its first six.
        mWTCityList.clear();

        final int size = wtCityList.size();
        final int defaultSize = DEFAULT_CITY_LIST.size();
        if (size == defaultSize) {
            mWTCityList.addAll(wtCityList);
        } else if (size < defaultSize) {
            mWTCityList.addAll(wtCityList);

            // 最大数に満たない場合はデフォルトの都市名でリストを埋める
            for (final String city : DEFAULT_CITY_LIST) {
                // Padding appends defaults from the start of the default list, not the missing
                // positions, so duplicates can occur. Example: input "Tokyo, Japan" and "London,
                // UK" gets New York, London, Paris and Hong Kong added, leaving London twice.
                mWTCityList.add(city);
                if (mWTCityList.size() == defaultSize) {
                    break;
                }
            }
        } else {
            // Cities past the sixth are dropped.
            mWTCityList.addAll(wtCityList.subList(0, defaultSize));
        }
    }

    /**
     * 追加されている都市名を取得。未設定の場合は null
     *
     * @return 追加された都市名
     */
    public String getWTExtraCity() {
        return mWTExtraCity;
    }

    /**
     * 追加された都市名を設定
     *
     * @param wtExtraCity 追加位置に存在する都市名
     */
    public void setWTExtraCity(final String wtExtraCity) {
        mWTExtraCity = wtExtraCity;
    }

    /**
     * 指定された都市名がお気に入りかどうか取得
     *
     * @param city 都市名
     * @return お気に入りに設定されている場合 true, そうでない場合 false
     */
    public boolean isFavoriteWTCity(final String city) {
        return mFavoriteWTCityList.contains(city);
    }

    /**
     * 指定された都市名のお気に入り設定を変更
     *
     * @param city        都市名
     * @param isFavorite お気に入りの設定にするかどうか
     */
    public void setFavoriteWTCity(final String city, final boolean isFavorite) {
        // Favourites live in a set independent of the city list, so adding a city twice has no
        // extra effect and removing an absent one does nothing.
        if (isFavorite) {
            mFavoriteWTCityList.add(city);
        } else {
            mFavoriteWTCityList.remove(city);
        }
    }

    /**
     * 前回の接続日時UTCを保存
     *
     * @param connectedTime 前回の接続日時
     */
    public void setConnectedTime(final long connectedTime) {
        mConnectedTime = connectedTime;
    }

    /**
     * 前回の接続日時UTCを取得
     *
     * @return 前回の接続日時
     */
    public long getConnectedTime() {
        return mConnectedTime;
    }

    /**
     * 接続順番を設定
     *
     * @param connectedOrder 接続順番
     */
    public void setConnectedOrder(final int connectedOrder) {
        mConnectedOrder = connectedOrder;
    }

    /**
     * 接続順番を取得
     *
     * @return 接続順番
     */
    public int getConnectedOrder() {
        return mConnectedOrder;
    }

    /**
     * 接続処理時のタイムゾーン情報を一時設定
     *
     * @param tz                タイムゾーン(分)
     * @param dstOffsetInMinute DstOffset(分)
     * @param tzProvider        タイムゾーン情報の取得方法
     */
    public void setCtsLtiDataOnConnect(final int tz, final int dstOffsetInMinute, final WatchInfo.TzProvider tzProvider) {
        Log.d(Log.Tag.BLUETOOTH, "setCtsLtiDataOnConnect() " + "tz=" + tz + ", dst-offset=" + dstOffsetInMinute + ", " + "provider=" + tzProvider);
        // Held only until saveConnectionHistory snapshots them or clearCtsLtiDataOnConnect resets
        // them; each call overwrites the previous values.
        mTimeZoneInMinute = tz;
        mDstOffsetInMinute = dstOffsetInMinute;
        mTzProvider = tzProvider;
    }

    /**
     * 一時設定されたタイムゾーン情報をクリア
     */
    public void clearCtsLtiDataOnConnect() {
        // Back to the initial values; with UNKNOWN, a history entry's toString leaves out its
        // time-zone line.
        mTimeZoneInMinute = 0;
        mDstOffsetInMinute = 0;
        mTzProvider = TzProvider.UNKNOWN;
    }

    /**
     * 接続履歴を保存.<br>
     * 通信中に取得したCTSタイムゾーンデータを履歴へ記録する
     *
     * @param kinds 接続種別
     */
    public void saveConnectionHistory(final int kinds) {
        Log.d(Log.Tag.BLUETOOTH, "saveConnectionHistory() kinds=" + kinds);
        // Uses the corrected current time from TimeCorrectInfo and whatever setCtsLtiDataOnConnect
        // left, so that call must come first for the record to carry real values; otherwise it
        // stores 0, 0 and UNKNOWN.
        final ConnectionHistory connectionHistory = new ConnectionHistory(TimeCorrectInfo.getInstance().currentTime(), kinds, mTimeZoneInMinute, mDstOffsetInMinute, mTzProvider);
        CasioLib.getInstance().getDBHelper().insertConnectionHistory(this, connectionHistory);
    }

    /**
     * 接続履歴を取得.
     *
     * @return 接続履歴
     */
    public List<ConnectionHistory> getConnectionHistory() {
        // Reads through to the DB on every call; nothing is cached here.
        return CasioLib.getInstance().getDBHelper().getConnectionHistoryList(this);
    }

    /**
     * 時計がペアリング済みかどうか調べます.
     *
     * @return ペアリング済みの場合 true, そうでない場合 false
     */
    public boolean isPaired() {
        // Paired once setId has given a DB ID of zero or more; the initial -1 means unpaired.
        return (mId >= 0);
    }

    /**
     * 自動接続の時刻を指定
     *
     * @param autoConnectTime 自動接続の時刻
     */
    public void setAutoConnectTime(final int autoConnectTime) {
        // Stored as given; -1 until set.
        mAutoConnectTime = autoConnectTime;
    }

    /**
     * 自動接続の時刻を取得
     *
     * @return 自動接続の時刻
     */
    public int getAutoConnectTime() {
        return mAutoConnectTime;
    }

    /**
     * 自動接続の履歴情報を先頭に追加 yyyy/MM/dd/HH:mmの形式で保持
     */
    public void addAutoConnectHistory() {
        // The time comes from TimeCorrectInfo's calendar rather than the raw system clock,
        // formatted as yyyy/MM/dd/HH:mm; the newest entry goes to index 0.
        final String currentTime = DateFormat.format(AUTO_CONNECT_HISTORY_FORMAT, TimeCorrectInfo.getInstance().currentCalendar()).toString();
        mAutoConnectHistory.add(0, currentTime);
        final int autoConnectHistorySize = mAutoConnectHistory.size();
        // The oldest entry, at the end, is dropped only once the list grows past
        // AUTO_CONNECT_HISTORY_SIZE.
        if (autoConnectHistorySize > AUTO_CONNECT_HISTORY_SIZE) {
            mAutoConnectHistory.remove(AUTO_CONNECT_HISTORY_SIZE);
        }
    }

    /**
     * 自動接続の履歴を設定
     *
     * @param autoConnectHistory 自動接続の履歴
     */
    public void setAutoConnectHistory(final List<String> autoConnectHistory) {
        mAutoConnectHistory.clear();

        final int size = autoConnectHistory.size();
        // Keeps the caller's order, so index 0 is taken as newest; input beyond the size bound is
        // cut from the tail.
        if (size <= AUTO_CONNECT_HISTORY_SIZE) {
            mAutoConnectHistory.addAll(autoConnectHistory);
        } else {
            mAutoConnectHistory.addAll(autoConnectHistory.subList(0, AUTO_CONNECT_HISTORY_SIZE));
        }
    }

    /**
     * 自動接続の履歴を取得
     *
     * @return 自動接続の履歴
     */
    public List<String> getAutoConnectHistory() {
        // Copy, so callers cannot change the stored history.
        return new ArrayList<>(mAutoConnectHistory);
    }

    public void setTransGoogleAnalyticsData(final WatchGoogleAnalyticsInfo googleAnalyticsInfo) {
        // A null info clears the analytics bytes but leaves both battery fields as they were.
        setTransGoogleAnalyticsData(googleAnalyticsInfo == null ? null : googleAnalyticsInfo.getData());
        if (googleAnalyticsInfo != null) {
            final byte[] logLatest = googleAnalyticsInfo.getBatteryLogLatest();
            // Only the first byte of the latest-battery array is kept; a null or empty array
            // leaves the previous value.
            if (logLatest != null && logLatest.length > 0) {
                setBatteryLogLatest(logLatest[0]);
            }
            // History is merged by setBatteryLogHistory, which ignores null.
            setBatteryLogHistory(googleAnalyticsInfo.getBatteryLogHistory());
        }
    }

    public void setTransGoogleAnalyticsData(final byte[] data) {
        // Stored as a copy and returned as a copy, so no caller array shares memory with this
        // field.
        mTransGoogleAnalyticsData = data == null ? null : Arrays.copyOf(data, data.length);
    }

    public byte[] getTransGoogleAnalyticsData() {
        return (mTransGoogleAnalyticsData == null) ? null : Arrays.copyOf(mTransGoogleAnalyticsData, mTransGoogleAnalyticsData.length);
    }

    /**
     * 前回のGoogle Analyticsローカルログ送信の最終時刻を設定 (1日1回の判定で使用する)
     *
     * @param timeInMillis ミリ秒単位の時刻
     */
    public void setTransGoogleAnalyticsTimeForOnceADay(final long timeInMillis) {
        // Plain store; the once-a-day check itself is done by callers using this value.
        mTransGoogleAnalyticsTimeForOnceADay = timeInMillis;
    }

    /**
     * 前回のGoogle Analyticsローカルログ送信の最終時刻を取得 (1日1回の判定で使用する)
     *
     * @return ミリ秒単位の時刻
     */
    public long getTransGoogleAnalyticsTimeForOnceADay() {
        return mTransGoogleAnalyticsTimeForOnceADay;
    }

    /**
     * 電池残量情報 取得済みの履歴を返す
     *
     * @return 電池残量
     */
    public byte[] getBatteryLogHistory() {
        // Copy of all 12 slots, newest first as arranged by setBatteryLogHistory.
        return Arrays.copyOf(mBatteryLogHistory, mBatteryLogHistory.length);
    }

    /**
     * 電池残量情報 履歴を保持
     *
     * @param batteryLogHistory 電池残量履歴
     */
    public void setBatteryLogHistory(final byte[] batteryLogHistory) {
        if (batteryLogHistory == null) {
            return;
        }

        final int size = batteryLogHistory.length;

        // 先頭から有効なデータの数を数える
        int insertIndex = 0;
        // Counts valid bytes from the start, stopping at the first 0x00 or 0xFF or after 12; a
        // valid byte that follows an invalid one is never taken.
        for (int i = 0; i < size; i++) {
            if (!isEnableBatteryLogData(batteryLogHistory[i]) || insertIndex >= BATTERY_LOG_HISTORY_SIZE) {
                break;
            }
            insertIndex++;
        }

        // Shifts the old history right by insertIndex, dropping the oldest entries off the end,
        // then copies the new bytes to the front; System.arraycopy handles the overlap. Example:
        // old a to l, input x, y, 0x00, z gives insertIndex 2 and x, y, a, b through j. With
        // insertIndex 0 nothing changes.
        System.arraycopy(mBatteryLogHistory, 0, mBatteryLogHistory, insertIndex, mBatteryLogHistory.length - insertIndex);
        System.arraycopy(batteryLogHistory, 0, mBatteryLogHistory, 0, insertIndex);
    }

    public byte getBatteryLogLatest() {
        return mBatteryLogLatest;
    }

    public void setBatteryLogLatest(final byte batteryLogLatest) {
        mBatteryLogLatest = batteryLogLatest;
    }

    public boolean isEnableUpdateDigitalAttentionData() {
        return mEnableUpdateDigitalAttentionData;
    }

    public void setEnableUpdateDigitalAttentionData(final boolean flag) {
        mEnableUpdateDigitalAttentionData = flag;
    }

    /**
     * 時刻に関するデータを取得
     *
     * @return 時刻に関するデータ。返るデータに変更を加えても元のデータに影響はない
     */
    public SparseLongArray getTimeData() {
        // clone gives an independent SparseLongArray, so changes to the result do not reach this
        // instance.
        return mTimeData.clone();
    }

    /**
     * 時刻に関するデータを設定。引数指定のデータ内容で置き換える。
     *
     * @param srcData 設定する時刻に関するデータ
     */
    public void setTimeData(final SparseLongArray srcData) {
        // Clearing first means keys absent from srcData do not survive; srcData must be non-null.
        mTimeData.clear();
        for (int i = 0; i < srcData.size(); i++) {
            mTimeData.put(srcData.keyAt(i), srcData.valueAt(i));
        }
    }

    /**
     * Each mValue is the key under which mTimeData stores that type's time, so values must stay
     * unique and changing one orphans anything stored under the old key.
     */
    public enum TimeDataType {
        WRITE_WATCH_SETTING_LIMIT_ON_AIR_DATA(3),
        NOTIFY_RECONNECT_ON_AIR_DATA_FOR_NM(4),
        NOTIFY_RECONNECT_ON_AIR_DATA_FOR_APP(5),
        SET_TIME_LATEST(6),
        GET_GOOGLE_ANALYTICS_DATA_LATEST(7),
        GET_TIME_CONNECTION_LATEST_TIME(8),
        NOTIFY_LOG_AND_POINT_MEMORY_DATA_WARNING_FOR_APP(9),
        GET_LOG_AND_POINT_MEMORY_DATA_LATEST_ON_AUTO(10),;

        public final int mValue;

        TimeDataType(final int value) {
            mValue = value;
        }
    }

    /**
     * 指定された時刻データの種類に関連付けられた時刻を取得
     *
     * @param type 時刻データの種類
     * @return 日時(ミリ秒base:1970/01/01 00:0:00.00)
     */
    public long getTime(final TimeDataType type) {
        // A type never set reads as 0, the SparseLongArray default.
        return mTimeData.get(type.mValue);
    }

    /**
     * 指定された時刻データの種類に関連付けられた時刻を設定
     *
     * @param type         時刻データの種類
     * @param timeInMillis 日時(ミリ秒base:1970/01/01 00:0:00.00)
     */
    public void setTime(final TimeDataType type, final long timeInMillis) {
        // Overwrites any earlier time for the same type.
        mTimeData.put(type.mValue, timeInMillis);
    }

    /**
     * 更新が必要なデータをキャッシュに保持します.
     *
     * @return RemoteValueCacheクラスのインスタンス
     */
    public RemoteValueCache getRemoteValueCache() {
        // Returned by reference; callers work on the live cache.
        return mRemoteValueCache;
    }

    public void setRemoteValueCache(final RemoteValueCache cache) {
        // Order matters: the incoming cache's copyDstDataIfEmpty runs with this instance's cache
        // before this cache's contents are replaced with the incoming data; the held object itself
        // is kept.
        cache.copyDstDataIfEmpty(mRemoteValueCache);
        mRemoteValueCache.replaceData(cache.getData());
    }

    /**
     * アプリ表示用データをキャッシュに保持します.
     *
     * @return RemoteValueCacheクラスのインスタンス
     */
    public RemoteValueCache getRemoteValueCacheForDisplay() {
        return mRemoteValueCacheForDisplay;
    }

    /**
     * アドバタイズ状態更新の通知を受け取るリスナをセットします.
     *
     * @param listener リスナ
     * @param handler  ハンドラ
     */
    public void setOnUpdateAdvertiseStateListener(final IOnAdvertiseStateChangedListener listener, final Handler handler) {
        // Removes a stop callback still pending on the old Handler so it cannot fire after the
        // switch; a pending start callback is not removed.
        if (mHandler != null) {
            mHandler.removeCallbacks(mCallOnAdvertiseStateStopListenerTask);
        }

        mOnAdvertiseStateChangedListener = listener;
        mHandler = handler;
    }

    /**
     * 時計のコンテンツ隠蔽を必要とするアドバタイズ状態に遷移させます.<br>
     * 通信周期の反映状態は引数のWatchInfoに依存します.
     *
     * @param applyInfo 反映情報
     */
    public void setAdvertiseTime(final WatchInfo applyInfo) {
        // Copies only the connect type and deadline from applyInfo; the 30-second flag is not
        // copied and no start callback is posted.
        mConnectType = applyInfo.mConnectType;
        mAdvertiseTime = applyInfo.mAdvertiseTime;

        final long currentTime = SystemClock.elapsedRealtime();
        Log.d(Log.Tag.OTHER, "setAdvertiseTime now=" + currentTime + ", mAdvertiseTime=" + mAdvertiseTime);
        final Handler handler = mHandler;
        final long advertiseTime = mAdvertiseTime;
        // If the copied deadline is still ahead, the stop callback is scheduled for its end plus
        // CALLBACK_DELAY; an expired deadline schedules nothing.
        if (currentTime < advertiseTime) {
            if (handler != null) {
                handler.postDelayed(mCallOnAdvertiseStateStopListenerTask, advertiseTime - currentTime + CALLBACK_DELAY);
            }
        }
    }

    /**
     * 時計のコンテンツ隠蔽を必要とするアドバタイズ状態に遷移させます.<br>
     * 隠蔽中でない場合 : 30秒隠蔽<br>
     * 30秒隠蔽の開始から3秒以内に再度要求を受けたら3秒隠蔽<br>
     * それ以外の隠蔽中の要求では30秒隠蔽、3秒隠蔽後の要求では3秒隠蔽<br>
     *
     * @param connectType 接続種別
     */
    public void updateAdvertiseTime(final ConnectWatchClient.ConnectType connectType) {
        mConnectType = connectType;

        final long currentTime = SystemClock.elapsedRealtime();
        final Handler handler = mHandler;
        Log.d(Log.Tag.OTHER, "updateAdvertiseTime now=" + currentTime + ", mAdvertiseTime=" + mAdvertiseTime);
        // A deadline strictly below now means idle: a new 30-second window starts, the start
        // listener is posted, and the 3-second shortcut becomes available. A deadline equal to now
        // counts as still active.
        if (mAdvertiseTime < currentTime) {
            // 未起動
            mAdvertiseTime = currentTime + ADVERTISE_DURATION_ONLY_ONCE;
            mUseAdvertiseDurationOnlyOnce = true;
            if (handler != null) {
                handler.post(mCallOnAdvertiseStateStartListenerTask);
            }
        } else {
            if (mUseAdvertiseDurationOnlyOnce) {
                // remainMilliSecond holds the time elapsed since the 30-second window began, the
                // start being the deadline minus 30 seconds. Example: start at 100000 gives
                // deadline 130000; a request at 101500 yields 1500, under 3000, so the deadline
                // becomes 104500 and the flag clears.
                final long remainMilliSecond = currentTime - (mAdvertiseTime - ADVERTISE_DURATION_ONLY_ONCE);
                if (remainMilliSecond < ADVERTISE_DURATION_CONSECUTIVE) {
                    // 3秒間隠蔽してから再開
                    mAdvertiseTime = currentTime + ADVERTISE_DURATION_CONSECUTIVE;
                    mUseAdvertiseDurationOnlyOnce = false;
                } else {
                    // A repeat 3 seconds or more into the 30-second window restarts a full 30
                    // seconds from now and keeps the flag; a request at 110000 moves the deadline
                    // to 140000.
                    mAdvertiseTime = currentTime + ADVERTISE_DURATION_ONLY_ONCE;
                }
            } else {
                // Once the shortened window is in use, each request while hiding extends only to 3
                // seconds from now.
                mAdvertiseTime = currentTime + ADVERTISE_DURATION_CONSECUTIVE;
            }

            if (handler != null) {
                // The pending stop callback targets the old deadline, so it is removed before one
                // is posted for the new deadline.
                handler.removeCallbacks(mCallOnAdvertiseStateStopListenerTask);
            }
        }

        if (handler != null) {
            // CALLBACK_DELAY places the stop callback 10 ms past the deadline, so isAdvertising
            // already returns false when the listener checks it.
            handler.postDelayed(mCallOnAdvertiseStateStopListenerTask, mAdvertiseTime - currentTime + CALLBACK_DELAY);
        }
    }

    /**
     * 内部保持している接続種別を取得
     *
     * @return 接続種別
     */
    public ConnectWatchClient.ConnectType getConnectType() {
        return mConnectType;
    }

    /**
     * 時計がコンテンツ隠蔽を必要とするアドバタイズ状態かどうかを調べます.
     *
     * @return 隠蔽状態の場合 true, 通常状態の場合 false
     */
    public boolean isAdvertising() {
        // Reads the clock on each call, so the result turns false at the deadline whether or not
        // the stop callback has run.
        return (SystemClock.elapsedRealtime() < mAdvertiseTime);
    }

    @Override
    public String toString() {
        return "[device=" + mDevice + ", isPaired=" + isPaired() + "]";
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof WatchInfo) {
            // Identity is the BluetoothDevice alone; nickname, ID and all other state are ignored,
            // matching hashCode.
            return mDevice.equals(((WatchInfo) o).mDevice);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return mDevice.hashCode();
    }

    private static boolean isEnableBatteryLogData(final byte data) {
        // Both 0x00 and 0xFF count as empty battery entries; every other byte is kept.
        return (data != (byte) 0x00 && data != (byte) 0xFF);
    }

    // -------------------------------------------------------------------------------------------
    //  Nested classes
    // -------------------------------------------------------------------------------------------

    /**
     * 時計の設定状態の情報を保持するクラス
     */
    public static class StatusInfo {

        /**
         * HT針を示すフラグ
         */
        public static final int HAND_HT_HOUR_FLAG = 0x00000004;
        /**
         * Distinct bits 4, 2 and 1 for hour, minute and second, so they can be combined with
         * bitwise OR in one int.
         */
        public static final int HAND_HT_MINUTE_FLAG = 0x00000002;
        public static final int HAND_HT_SECOND_FLAG = 0x00000001;

        /**
         * 日付
         */
        private final int mDate;

        /**
         * 時刻合わせ回数
         */
        private int mSetTimeCount = 0;

        /**
         * OtherBLEでの時刻合わせ回数
         */
        private int mSetTimeOtherBLECount = 0;

        /**
         * 充電電池の電流(Watch Setting用)
         */
        private int mChargePower = -1;

        /**
         * 充電電池の電流(Digital Attention用)
         */
        private int mChargePowerDa = -1;

        /**
         * 電池の供給可能電流ピーク値
         */
        private int mBatteryPeak = -1;

        /**
         * Sleep(HT停止)時間
         */
        private int mSleepTime = -1;

        /**
         * GPSでの時刻・位置取得回数
         */
        private int mGpsTimePlaceGetCount = -1;

        /**
         * 自動修正HT針CLEAR設定値
         */
        private int mAutoHandSetHands = 0;

        /**
         * 連続してEL点灯を試みた回数
         */
        private int mLightCount = -1;

        /**
         * アラーム・時報ブザー回数
         */
        private int mBuzzerCount = -1;

        /**
         * タイドグラフのデータ更新回数
         */
        private int mTideCalcCount = -1;

        /**
         * 秒針位置自動調整 最大値
         */
        private int mSecondHandPositionAutoDetectionMaxValue = -1;

        /**
         * 秒針位置自動調整 ずれ方向エラー
         */
        private boolean mSecondHandPositionAutoDetectionPolarityError = false;

        /**
         * 秒針位置自動調整 輪列エラー
         */
        private boolean mSecondHandPositionAutoDetectionGearError = false;

        /**
         * 分針位置自動調整 最大値
         */
        private int mMinuteHandPositionAutoDetectionMaxValue = -1;

        /**
         * 分針位置自動調整 輪列エラー
         */
        private boolean mMinuteHandPositionAutoDetectionGearError = false;

        /**
         * パルスエラー
         */
        private boolean mPulseControllerError = false;

        /**
         * 引数で指定された時計の今日のステータス情報をDBから取得
         *
         * @param device 時計の機器情報
         * @return 時計のステータス情報
         */
        public static StatusInfo getTodayWatchStatus(final BluetoothDevice device) {
            // Works out today's date from the corrected current time in UTC, then returns the
            // first DB record whose date equals it exactly; if none matches it returns a new
            // record with default values, which this method does not save.
            final CasioLibDBHelper dbHelper = CasioLib.getInstance().getDBHelper();
            final long currentTime = TimeCorrectInfo.getInstance().currentTimeMillis();
            final int todayDate = getDateFromTime(currentTime);
            StatusInfo todayStatus = null;
            // Integer.MAX_VALUE is passed as the helper's count argument; the loop checks each
            // record's date itself rather than relying on the query.
            for (StatusInfo status : dbHelper.getWatchStatusList(device, todayDate, Integer.MAX_VALUE)) {
                if (status.getDate() == todayDate) {
                    todayStatus = status;
                    break;
                }
            }

            return todayStatus == null ? new StatusInfo(todayDate) : todayStatus;
        }

        /**
         * 指定された時刻から時計の日付を計算
         *
         * @param timeInMillis 時刻(ミリ秒base:1970/01/01 00:0:00.00)
         * @return 時計の日付。 yyyymmdd形式
         */
        public static int getDateFromTime(final long timeInMillis) {
            final Calendar calendar = TimeCorrectInfo.getCommonCalendarUTC(timeInMillis);
            // Calendar.MONTH is zero-based, so one is added: year Y, month index 2 and day 5 give
            // Y*10000 + 305, a yyyymmdd int ending in 0305. The date is taken in UTC, not local
            // time.
            return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
        }

        /**
         * 日付と時刻合わせ回数を指定して生成
         *
         * @param date              日付のパラメータ
         * @param setTimeCount      時刻合わせ回数のパラメータ
         */
        public StatusInfo(final int date, final int setTimeCount) {
            // Delegates to the date-only constructor, then overrides the set-time count; every
            // other field keeps its default.
            this(date);
            mSetTimeCount = setTimeCount;
        }

        /**
         * 日付のみ指定して生成 その他の値は初期値となる。
         *
         * @param date 日付
         */
        public StatusInfo(final int date) {
            // The date is final; most counters start at -1, while both set-time counts and
            // mAutoHandSetHands start at 0, the same values the clear methods restore.
            mDate = date;
        }

        /**
         * 日付を取得
         *
         * @return 日付
         */
        public int getDate() {
            return mDate;
        }

        /**
         * 時刻合わせ回数を取得
         *
         * @return 時刻合わせ回数
         */
        public int getSetTimeCount() {
            return mSetTimeCount;
        }

        /**
         * 時刻合わせ回数を設定
         *
         * @param setTimeCount 時刻合わせ回数
         */
        public void setSetTimeCount(final int setTimeCount) {
            mSetTimeCount = setTimeCount;
        }

        /**
         * 時刻合わせ回数を更新
         *
         * @param addCount 加算する時刻合わせ回数
         */
        public void addSetTimeCount(final int addCount) {
            // Plain int addition; a negative argument lowers the count.
            mSetTimeCount += addCount;
        }

        /**
         * OtherBLEでの時刻合わせ回数を取得
         *
         * @return OtherBLEでの時刻合わせ回数
         */
        public int getSetTimeOtherBLECount() {
            return mSetTimeOtherBLECount;
        }

        /**
         * OtherBLEでの時刻合わせ回数を設定
         *
         * @param setTimeOtherBLECount OtherBLEでの時刻合わせ回数
         */
        public void setSetTimeOtherBLECount(final int setTimeOtherBLECount) {
            mSetTimeOtherBLECount = setTimeOtherBLECount;
        }

        /**
         * OtherBLEでの時刻合わせ回数を更新
         *
         * @param addCount 加算するOtherBLEでの時刻合わせ回数
         */
        public void addSetTimeOtherBLECount(final int addCount) {
            mSetTimeOtherBLECount += addCount;
        }

        /**
         * 充電電池の電流を取得(Watch Setting用)
         *
         * @return 充電電池の電流
         */
        public int getChargePower() {
            return mChargePower;
        }

        /**
         * 充電電池の電流を設定(Watch Setting用)
         *
         * @param chargePower 充電電池の電流
         */
        public void setChargePower(final int chargePower) {
            mChargePower = chargePower;
        }

        /**
         * 充電電池の電流を取得(Digital Attention用)
         *
         * @return 充電電池の電流
         */
        public int getChargePowerDa() {
            return mChargePowerDa;
        }

        /**
         * 充電電池の電流を設定(Digital Attention用)
         *
         * @param chargePowerDa 充電電池の電流
         */
        public void setChargePowerDa(final int chargePowerDa) {
            mChargePowerDa = chargePowerDa;
        }

        /**
         * 電池の供給可能電流ピーク値を取得
         *
         * @return 電池の供給可能電流ピーク値
         */
        public int getBatteryPeak() {
            return mBatteryPeak;
        }

        /**
         * 電池の供給可能電流ピーク値を設定
         *
         * @param batteryPeak 電池の供給可能電流ピーク値
         */
        public void setBatteryPeak(final int batteryPeak) {
            mBatteryPeak = batteryPeak;
        }

        /**
         * Sleep(HT停止)時間を取得
         *
         * @return Sleep(HT停止)時間
         */
        public int getSleepTime() {
            return mSleepTime;
        }

        /**
         * Sleep(HT停止)時間を設定
         *
         * @param sleepTime Sleep(HT停止)時間
         */
        public void setSleepTime(final int sleepTime) {
            mSleepTime = sleepTime;
        }

        /**
         * GPSでの時刻・位置取得回数を取得
         *
         * @return GPSでの時刻・位置取得回数
         */
        public int getGpsTimePlaceGetCount() {
            return mGpsTimePlaceGetCount;
        }

        /**
         * GPSでの時刻・位置取得回数を設定
         *
         * @param gpsTimePlaceGetCount GPSでの時刻・位置取得回数
         */
        public void setGpsTimePlaceGetCount(final int gpsTimePlaceGetCount) {
            mGpsTimePlaceGetCount = gpsTimePlaceGetCount;
        }

        /**
         * 自動修正HT針CLEAR設定値を取得
         *
         * @return 自動修正HT針CLEAR設定値
         */
        public int getAutoHandSetHands() {
            return mAutoHandSetHands;
        }

        /**
         * 自動修正HT針CLEAR設定値を設定
         *
         * @param autoHandSetHands 自動修正HT針CLEAR設定値
         */
        public void setAutoHandSetHands(final int autoHandSetHands) {
            mAutoHandSetHands = autoHandSetHands;
        }

        /**
         * 連続してEL点灯を試みた回数を取得
         *
         * @return 連続してEL点灯を試みた回数
         */
        public int getLightCount() {
            return mLightCount;
        }

        /**
         * 連続してEL点灯を試みた回数を設定
         *
         * @param lightCount 連続してEL点灯を試みた回数
         */
        public void setLightCount(final int lightCount) {
            mLightCount = lightCount;
        }

        /**
         * アラーム・時報ブザー回数を取得
         *
         * @return アラーム・時報ブザー回数
         */
        public int getBuzzerCount() {
            return mBuzzerCount;
        }

        /**
         * アラーム・時報ブザー回数を設定
         *
         * @param buzzerCount アラーム・時報ブザー回数
         */
        public void setBuzzerCount(final int buzzerCount) {
            mBuzzerCount = buzzerCount;
        }

        /**
         * タイドグラフのデータ更新回数を取得
         *
         * @return タイドグラフのデータ更新回数
         */
        public int getTideCalcCount() {
            return mTideCalcCount;
        }

        /**
         * タイドグラフのデータ更新回数を設定
         *
         * @param tideCalcCount タイドグラフのデータ更新回数
         */
        public void setTideCalcCount(final int tideCalcCount) {
            mTideCalcCount = tideCalcCount;
        }

        /**
         * 秒針位置自動調整時の最大位置補正値を取得
         *
         * @return 秒針位置自動調整時の最大位置補正値
         */
        public int getSecondHandPositionAutoDetectionMaxValue() {
            return mSecondHandPositionAutoDetectionMaxValue;
        }

        /**
         * 秒針位置自動調整時の最大位置補正値を設定
         *
         * @param secondHandPositionAutoDetectionMaxValue 秒針位置自動調整時の最大位置補正値
         */
        public void setSecondHandPositionAutoDetectionMaxValue(final int secondHandPositionAutoDetectionMaxValue) {
            mSecondHandPositionAutoDetectionMaxValue = secondHandPositionAutoDetectionMaxValue;
        }

        /**
         * 秒針位置自動調整時のずれ方向エラーフラグを取得
         *
         * @return 秒針位置自動調整時のずれ方向エラーフラグ
         */
        public boolean isSecondHandPositionAutoDetectionPolarityError() {
            return mSecondHandPositionAutoDetectionPolarityError;
        }

        /**
         * 秒針位置自動調整時のずれ方向エラーフラグを設定
         *
         * @param secondHandPositionAutoDetectionPolarityError 秒針位置自動調整時のずれ方向エラーフラグ
         */
        public void setSecondHandPositionAutoDetectionPolarityError(final boolean secondHandPositionAutoDetectionPolarityError) {
            mSecondHandPositionAutoDetectionPolarityError = secondHandPositionAutoDetectionPolarityError;
        }

        /**
         * 秒針位置自動調整時の輪列エラーフラグを取得
         *
         * @return 秒針位置自動調整時の輪列エラーフラグ
         */
        public boolean isSecondHandPositionAutoDetectionGearError() {
            return mSecondHandPositionAutoDetectionGearError;
        }

        /**
         * 秒針位置自動調整時の輪列エラーフラグを設定
         *
         * @param secondHandPositionAutoDetectionGearError 秒針位置自動調整時の輪列エラーフラグ
         */
        public void setSecondHandPositionAutoDetectionGearError(final boolean secondHandPositionAutoDetectionGearError) {
            mSecondHandPositionAutoDetectionGearError = secondHandPositionAutoDetectionGearError;
        }

        /**
         * 分針位置自動調整時の最大位置補正値を取得
         *
         * @return 分針位置自動調整時の最大位置補正値
         */
        public int getMinuteHandPositionAutoDetectionMaxValue() {
            return mMinuteHandPositionAutoDetectionMaxValue;
        }

        /**
         * 分針位置自動調整時の最大位置補正値を設定
         *
         * @param minuteHandPositionAutoDetectionMaxValue 分針位置自動調整時の最大位置補正値
         */
        public void setMinuteHandPositionAutoDetectionMaxValue(final int minuteHandPositionAutoDetectionMaxValue) {
            mMinuteHandPositionAutoDetectionMaxValue = minuteHandPositionAutoDetectionMaxValue;
        }

        /**
         * 分針位置自動調整時の輪列エラーフラグを設定
         *
         * @param minuteHandPositionAutoDetectionGearError 分針位置自動調整時の輪列エラーフラグ
         */
        public void setMinuteHandPositionAutoDetectionGearError(final boolean minuteHandPositionAutoDetectionGearError) {
            mMinuteHandPositionAutoDetectionGearError = minuteHandPositionAutoDetectionGearError;
        }

        /**
         * 分針位置自動調整時の輪列エラーフラグを取得
         *
         * @return 分針位置自動調整時の輪列エラーフラグ
         */
        public boolean isMinuteHandPositionAutoDetectionGearError() {
            return mMinuteHandPositionAutoDetectionGearError;
        }

        /**
         * パルスエラーフラグを取得
         *
         * @return パルスエラーフラグ
         */
        public boolean isPulseControllerError() {
            return mPulseControllerError;
        }

        /**
         * パルスエラーフラグを設定
         *
         * @param pulseControllerError パルスエラーフラグ
         */
        public void setPulseControllerError(final boolean pulseControllerError) {
            mPulseControllerError = pulseControllerError;
        }

        /**
         * 時刻合わせ回数、OtherBLEでの時刻合わせ回数、充電電池の電流(Watch Setting用)の値をクリア
         */
        public void clearWatchStatusData() {
            // Resets only these three fields to their initial values; the rest are left for
            // clearDigitalAttentionData.
            mSetTimeCount = 0;
            mSetTimeOtherBLECount = 0;
            mChargePower = -1;
        }

        /**
         * 時計の設定状況に関する情報のうち、時計から更新される設定値をクリア
         */
        public void clearDigitalAttentionData() {
            // Restores every other field to its initial value, leaving the date, both set-time
            // counts and mChargePower untouched.
            mChargePowerDa = -1;
            mBatteryPeak = -1;
            mSleepTime = -1;
            mGpsTimePlaceGetCount = -1;
            mAutoHandSetHands = 0;
            mLightCount = -1;
            mBuzzerCount = -1;
            mTideCalcCount = -1;
            mSecondHandPositionAutoDetectionMaxValue = -1;
            mSecondHandPositionAutoDetectionPolarityError = false;
            mSecondHandPositionAutoDetectionGearError = false;
            mMinuteHandPositionAutoDetectionMaxValue = -1;
            mMinuteHandPositionAutoDetectionGearError = false;
            mPulseControllerError = false;
        }

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();
            // The date first, then each field as name=value in declaration order inside brackets.
            builder.append(mDate).append(" ").append("[").append("setTimeCount=").append(mSetTimeCount).append(", ").append("setTimeOtherBLECount=").append(mSetTimeOtherBLECount).append(", ").append("chargePower=").append(mChargePower).append(", ").append("chargePowerDa=").append(mChargePowerDa).append(", ").append("batteryPeak=").append(mBatteryPeak).append(", ").append("sleepTime=").append(mSleepTime).append(", ").append("gpsTimePlaceGetCount=").append(mGpsTimePlaceGetCount).append(", ").append("autoHandSetHands=").append(mAutoHandSetHands).append(", ").append("lightCount=").append(mLightCount).append(", ").append("buzzerCount=").append(mBuzzerCount).append(", ").append("tideCalcCount=").append(mTideCalcCount).append(", ").append("secondHandPositionAutoDetectionMaxValue=").append(mSecondHandPositionAutoDetectionMaxValue).append(", ").append("secondHandPositionAutoDetectionPolarityError=").append(mSecondHandPositionAutoDetectionPolarityError).append(", ").append("secondHandPositionAutoDetectionGearError=").append(mSecondHandPositionAutoDetectionGearError).append(", ").append("minuteHandPositionAutoDetectionMaxValue=").append(mMinuteHandPositionAutoDetectionMaxValue).append(", ").append("minuteHandPositionAutoDetectionGearError=").append(mMinuteHandPositionAutoDetectionGearError).append(", ").append("pulseControllerError=").append(mPulseControllerError).append("]");
            return builder.toString();
        }
    }

    /**
     * 接続履歴を保持するクラス
     */
    public static class ConnectionHistory {

        /**
         * 表示フォーマット
         */
        private static final CharSequence FORMAT = "yyyy/MM/dd/HH:mm";

        /**
         * 接続時刻
         */
        private final TimeCorrectInfo.GtsTime mGtsTime;

        /**
         * 接続種別
         */
        private final int mKinds;

        /**
         * 接続時のタイムゾーン情報
         */
        private final int mTimeZoneInMinute;

        /**
         * 接続時のDstOffset情報
         */
        private final int mDstOffsetInMinute;

        /**
         * 接続時のタイムゾーンの取得方法
         */
        private final TzProvider mTzProvider;

        /**
         * コンストラクタ
         *
         * @param gtsTime              接続時刻
         * @param kinds              接続種別
         * @param timeZoneInMinute   接続時のタイムゾーン情報
         * @param dstOffsetInMinute 接続時のDstOffset情報
         * @param tzProvider         接続時のタイムゾーンの取得方法
         */
        public ConnectionHistory(final TimeCorrectInfo.GtsTime gtsTime, final int kinds, final int timeZoneInMinute, final int dstOffsetInMinute, final TzProvider tzProvider) {
            // All fields are final, so a record never changes after saveConnectionHistory builds
            // it.
            mGtsTime = gtsTime;
            mKinds = kinds;
            mTimeZoneInMinute = timeZoneInMinute;
            mDstOffsetInMinute = dstOffsetInMinute;
            mTzProvider = tzProvider;
        }

        /**
         * 接続時刻を取得
         *
         * @return 接続時刻
         */
        public TimeCorrectInfo.GtsTime getGtsTime() {
            return mGtsTime;
        }

        /**
         * 接続種別を取得
         *
         * @return 接続種別
         */
        public int getKinds() {
            return mKinds;
        }

        /**
         * 接続時のタイムゾーン情報を取得
         *
         * @return 接続時のタイムゾーン情報
         */
        public int getTimeZoneInMinute() {
            return mTimeZoneInMinute;
        }

        /**
         * 接続時のDstOffset情報を取得
         *
         * @return 接続時のDstOffset情報
         */
        public int getDstOffsetInMinute() {
            return mDstOffsetInMinute;
        }

        /**
         * 接続時のタイムゾーンの取得方法を取得
         *
         * @return 接続時のタイムゾーンの取得方法
         */
        public TzProvider getTzProvider() {
            return mTzProvider;
        }

        @Override
        public String toString() {
            // The connection time is shown in TimeCorrectInfo's default time zone, not in the zone
            // stored in this record.
            final Calendar calendar = TimeCorrectInfo.getCommonCalendar(TimeCorrectInfo.getInstance().getDefaultTimeZone(), mGtsTime.getTime());

            final TimeCorrectInfo.GtsTime gtsTime = getGtsTime();
            final String connectionKind;
            // Kinds 1 and 5 both print Reconnect; any value outside 0 to 5 prints a dash.
            switch (getKinds()) {
                case 0:
                    connectionKind = "Pairing";
                    break;
                case 1:
                case 5:
                    connectionKind = "Reconnect";
                    break;
                case 2:
                    connectionKind = "FindMe";
                    break;
                case 3:
                    connectionKind = "AutoTimeConnection";
                    break;
                case 4:
                    connectionKind = "GetTime";
                    break;
                default:
                    connectionKind = "-";
                    break;
            }

            final StringBuilder strBuilder = new StringBuilder(256);
            strBuilder.append(DateFormat.format(FORMAT, calendar).toString());
            strBuilder.append(" ").append(connectionKind);
            // NTP and GPS sources add their offset, the device source states no offset, and any
            // other source adds nothing. Example: the formatted time, then " Reconnect NTP
            // Offset:" followed by the offset.
            switch (gtsTime.getTimeProvider()) {
                case NTP:
                    strBuilder.append(" NTP Offset:").append(gtsTime.getOffset());
                    break;
                case GPS:
                    strBuilder.append(" GPS Offset:").append(gtsTime.getOffset());
                    break;
                case DEVICE:
                    strBuilder.append(" No Offset (Device Time)");
                    break;
                default:
                    break;
            }
            // A second line with the zone source, the GMT offset from CasioLibUtil.getTimeZone and
            // the DST minutes appears only when the source is known.
            if (getTzProvider() != TzProvider.UNKNOWN) {
                strBuilder.append("\n");
                switch (getTzProvider()) {
                    case DEVICE:
                        strBuilder.append("TimeZone (Device)");
                        break;
                    case TZ_LIB:
                        strBuilder.append("TimeZone (Lib)");
                        break;
                    default:
                        break;
                }
                strBuilder.append(" GMT").append(CasioLibUtil.getTimeZone(getTimeZoneInMinute()));
                strBuilder.append(" DST Offset:").append(getDstOffsetInMinute());
                strBuilder.append("min");
            }
            return strBuilder.toString();
        }
    }

    /**
     * タイムゾーン情報の取得方法を示す列挙型
     */
    public enum TzProvider {
        /**
         * 不明
         */
        UNKNOWN(-1),

        /**
         * スマホから取得
         */
        DEVICE(0),
        /**
         * ライブラリから取得
         */
        TZ_LIB(1);

        private final int mValue;

        /**
         * The numbers -1, 0 and 1 are the stored form; getTzProvider maps them back.
         */
        TzProvider(final int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * タイムゾーン情報の取得方法の値からTzProviderの列挙型を取得
         *
         * @param value タイムゾーン情報の取得方法の値
         * @return タイムゾーン情報の取得方法の列挙型
         */
        public static TzProvider getTzProvider(final int value) {
            // Linear search; any unmatched number, such as 7, maps to UNKNOWN rather than null.
            for (final TzProvider provider : TzProvider.values()) {
                if (provider.mValue == value) {
                    return provider;
                }
            }

            return TzProvider.UNKNOWN;
        }
    }

    /**
     * 時計のボタン種類の列挙型
     */
    public enum Button {
        /**
         * mValue is the index into mButtonFunctions, so it must line up with each device type's
         * default array.
         */
        BUTTON1(0),
        BUTTON2(1),
        BUTTON3(2),
        BUTTON4(3),
        BUTTON5(4);

        private final int mValue;

        Button(final int value) {
            mValue = value;
        }

        /**
         * KeyCommanderService設定のボタン値からButtonの列挙型を取得
         *
         * @param value ボタンの値:注意 1始まりの値
         * @return ボタンの種類の列挙型
         */
        public static Button getButtonFromKeyCommanderServiceButtonValue(final int value) {
            // Input is 1-based and mValue 0-based, so 3 gives BUTTON3 (mValue 2); 0, 6 or any
            // value outside 1 to 5 returns null, which callers must handle.
            final int indexValue = value - 1;
            for (final Button button : Button.values()) {
                if (button.mValue == indexValue) {
                    return button;
                }
            }

            return null;
        }
    }

    /**
     * 時計のボタンの機能割り当ての列挙型
     */
    public enum ButtonFunction {
        /**
         * getValue gives the stored numeric form; getButtonFunction maps it back.
         */
        NONE(0),
        PLAY_PAUSE(1),
        NEXT(2),
        BACK(3),
        VOLUME_PLUS(4),
        VOLUME_MINUS(5),
        OPTIONS_DISPLAY(6);

        private final int mValue;

        ButtonFunction(final int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        public static ButtonFunction getButtonFunction(final int value) {
            // Unmatched values, such as 9, fall back to NONE, the same result
            // WatchInfo.getButtonFunction gives for an unsupported button.
            for (final ButtonFunction function : ButtonFunction.values()) {
                if (function.mValue == value) {
                    return function;
                }
            }

            return ButtonFunction.NONE;
        }
    }

    /**
     * Receives both the start and stop advertise callbacks, on the Handler passed to
     * setOnUpdateAdvertiseStateListener; isAdvertising tells which one it is.
     */
    public interface IOnAdvertiseStateChangedListener {

        /**
         * 時計が隠蔽を必要とする広告状態かどうかの通知を受け取ります.
         *
         * @param info 該当する時計
         */
        void onChangedAdvertiseState(WatchInfo info);
    }
}

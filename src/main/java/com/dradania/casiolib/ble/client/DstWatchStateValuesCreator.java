package com.dradania.casiolib.ble.client;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradania.casiolib.airdata.dstinfo.CityInfo;
import com.dradania.casiolib.airdata.dstinfo.DstIdData;
import com.dradania.casiolib.airdata.dstinfo.DstRules;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.location.LocationUtils;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.ArrayList;
import java.util.Locale;
import com.dradania.casiolib.application.DSTCityInfo;
import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.gts.GpsClient;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import jp.co.dradania.tzlibandroid.TzLibApi;
import android.bluetooth.BluetoothGatt;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 時計へ書き込むDST・都市設定の値一式を生成するクラスです。
 */
public class DstWatchStateValuesCreator {

    /**
     * Receives the 19-byte home-time Location and Radio Information value from
     * createLocationAndRadioInformationHomeTimeValue. That method may call onCreate straight away
     * or only after a location lookup finishes, so callers continue their write chain inside
     * onCreate rather than after the call returns.
     */
    private static interface IOnCreateLocationAndRadioInformationHomeTimeValue{
        void onCreate(@NonNull byte[] homeTimeValue);
    }

    /**
     * Common type returned by every getDstWatchStateValues factory. A caller keeps the object and
     * calls requestWriteWfs, and the isDstState accessors read the edited DST Watch State held by
     * the concrete subclass.
     */
    public static abstract class DstWatchStateValues{
        /**
         * Watch number 0 is written at byte 0 for the home-time slot in the two-city and six-city
         * layouts. Some code also passes this constant as a byte index, which works because the
         * home-time watch number sits at index 0.
         */
        protected static final int WATCH_NO_HT = 0;
        /** World Time用watch no. */
        protected static final int WATCH_NO_WT = 1;

        /**
         * Request writing DST Watch State values on the watch
         * @param client Connect Watch Client instance
         * @param aListener Callback listener to retrieve data after written to that on the watch
         */
        public abstract void requestWriteWfs(@NonNull ConnectWatchClient aConnectWatchClient,
                                             @Nullable IOnWriteDstWatchStateValuesListener aListener);

        /**
         * Home TimeのDSTオン/オフ状態を返す.
         * @return trueはDST On。falseはDST OFF
         */
        public abstract boolean isDstStateHTDstOn();
        /**
         * Subclasses read the auto flag of state byte 2, testing bit 2 when the device uses the
         * extended auto format and bit 1 otherwise.
         */
        public abstract boolean isDstStateHTAuto();
    }

    /**
     * CITY_NO_BIT_MASK and the other *_BIT_MASK values are the 0xFF masks that the helpers below
     * write as literals when splitting numbers into single bytes.
     */
    private static final int CITY_NO_BIT_MASK = 255;
    /**
     * 65531, 65532 and 65534 are FFFB, FFFC and FFFE in hex; together with FFFD they are the city
     * numbers that isEnableDstRule rejects and for which createDstSettingValue keeps the offsets
     * and rule bytes read from the watch.
     */
    private static final int CITY_NO_CLEARED_FFFB = 65531;
    private static final int CITY_NO_CLEARED_FFFC = 65532;
    private static final int CITY_NO_CLEARED_FFFE = 65534;
    private static final int CITY_NO_FIEST_BIT_SHIFT = 0;
    /**
     * Filler city number for unused slots; setDstWatchStateCityNo stores it as the two bytes FF
     * FF. The code below mostly writes the literal 65535 or 0xffff instead of this constant.
     */
    private static final int CITY_NO_NONE = 65535;
    private static final int CITY_NO_SECOND_BIT_SHIFT = 8;
    /**
     * CITY_NO_UNSUPPORT (65533, FFFD in hex) is given to a home-time city built from an OS time
     * zone that has no matching list entry. Because isEnableDstRule returns false for it, the
     * factories set the DST-on bit for such a city from the current time themselves.
     */
    public static final int CITY_NO_UNSUPPORT = 65533;
    private static final int CN_INDEX_WATCH_NO = 0;
    private static final int DST_DIFF_BIT_MASK = 255;
    private static final int DST_RULE_BIT_MASK = 255;
    /**
     * A DST Setting value is 6 bytes: byte 0 is the watch number, bytes 1-2 the little-endian city
     * number, byte 3 the standard offset and byte 4 the DST difference (both in 15-minute units),
     * and byte 5 the DST rule, as createDstSettingValue writes them.
     */
    private static final int DST_SETTING_VALUE_LENGTH = 6;
    /**
     * These are the bits of a state byte: bit 0 (value 1) means DST on, bit 1 (value 2) is the
     * auto flag, and bit 2 (value 4) is the auto flag of the extended format. The setters below
     * use the literals 0x01, 0x02 and 0x04.
     */
    private static final int DST_STATE_BIT_MASK_AUTO_FULL = 2;
    private static final int DST_STATE_BIT_MASK_AUTO_REP = 4;
    private static final int DST_STATE_BIT_MASK_DST_ON = 1;
    /**
     * A full DST Watch State holds two watch-number bytes and two state bytes, followed by five
     * two-byte city numbers at offsets 4, 6, 8, 10 and 12, for 2 + 2 + 10 = 14 bytes.
     */
    private static final int DST_WATCH_STATE_VALUE_LENGTH = 14;
    /**
     * This is the shortest value the two-city factories accept. The watch numbers, the state bytes
     * and the city numbers at offsets 4 and 6 fill exactly 8 bytes, and shorter input makes those
     * factories return null.
     */
    private static final int DST_WATCH_STATE_VALUE_MIN_LENGTH_5429 = 8;
    /**
     * The DS_INDEX_* values name the DST Setting offsets that createDstSettingValue writes as
     * literals. getDstWatchStateValuesOn5427 reuses DS_INDEX_WATCH_NO (0) as the index of the
     * home-time watch number in the DST Watch State.
     */
    private static final int DS_INDEX_CITY_NO = 1;
    private static final int DS_INDEX_DST_DIFF = 4;
    private static final int DS_INDEX_DST_RULE = 5;
    private static final int DS_INDEX_TIME_ZONE = 3;
    private static final int DS_INDEX_WATCH_NO = 0;
    /**
     * These are the five city-number offsets. Which offset belongs to which watch depends on the
     * layout, as updateDstStateIfAutoOn5427 and updateDstStateIfAutoOn5429 show.
     */
    private static final int DWS_INDEX_CITY_NO_1 = 4;
    private static final int DWS_INDEX_CITY_NO_2 = 6;
    private static final int DWS_INDEX_CITY_NO_3 = 8;
    private static final int DWS_INDEX_CITY_NO_4 = 10;
    private static final int DWS_INDEX_CITY_NO_5 = 12;
    /**
     * State bytes 2 and 3 belong to the first and second watch number of a value, that is, home
     * time and world time in the two-city layout.
     */
    private static final int DWS_INDEX_DST_STATE_HT = 2;
    private static final int DWS_INDEX_DST_STATE_WT = 3;
    private static final int DWS_INDEX_WATCH_NO_HT = 0;
    private static final int DWS_INDEX_WATCH_NO_WT = 1;
    /**
     * These are status codes for createLocationAndRadioInformationNoPositionValue, stored in the
     * upper four bits of byte 1. The home-time builder passes the literal 1 when no location is
     * available and 3 when the time-zone lookup fails.
     */
    private static final int LOCATION_AND_RADIO_INFORMATION_NO_POSITION_REASON_CANNOT_ACCESS_TZLIB = 3;
    private static final int LOCATION_AND_RADIO_INFORMATION_NO_POSITION_REASON_CANNOT_GET_LOCATION = 1;
    private static final int LOCATION_AND_RADIO_INFORMATION_NO_POSITION_REASON_DONT_MATCH_TZLIB = 2;
    /**
     * Matches the 15-minute unit: createDstSettingValue divides offsets by it and
     * updateCityInfoOnExtraData multiplies them back.
     */
    private static final int TIME_DEVISION_NUMBER = 15;
    private static final int WATCH_NO_BIT_MASK = 255;
    /**
     * In the 5427 layout, a watch number at or below this value selects the lower city offsets (4
     * for home time, 8 for world time). The code compares against the literal 40.
     */
    private static final int WATCH_NO_PRESET_MAX = 40;

    /** Constructor. 使用禁止 */
    private DstWatchStateValuesCreator(){
        // 使用禁止
    }

    /**
     * Both lookups go through the library singleton on every call, so they always see the DST data
     * it currently holds; nothing is cached in this class.
     */
    private static DstRules getDstRules(){
        return CasioLib.getInstance().getAirData().getDstInfo().getDstRules();
    }

    private static List<CityInfo> getCityInfoList(){
        return CasioLib.getInstance().getAirData().getDstInfo().getCityInfoList();
    }

    /**
     * Returns a city resolved through TzLib for the test coordinates when the test-location
     * preference is on, and otherwise the city TimeCorrectInfo currently holds. The test path uses
     * DstIdData loaded for one fixed device type, whatever watch is connected.
     */
    public static CityInfo getHTCityInfo(@NonNull Context aContext){
        Location testLocation = getTestLocationForHTCity(aContext);
        if(testLocation == null){
            return TimeCorrectInfo.getInstance().getGtsCityInfo().getCityInfo();
        }else{
            DstIdData idData = DstIdData.load(aContext, CasioLibUtil.DeviceType.GPW_2000);
            return CityInfo.createCityInfoFromTzLib(null, testLocation.getLatitude(), testLocation.getLongitude(), idData);
        }
    }

    /**
     * Picks the first list entry of type ANDROID whose time-zone ID equals the zone's ID exactly.
     * When none matches, it builds a dummy city numbered CITY_NO_UNSUPPORT from the zone and the
     * DST rule that DstRules derives from it, so the result is never null.
     */
    @NonNull
    public static CityInfo getHTCityInfo(@NonNull TimeZone aHomeTimeZone){
        String tzId = aHomeTimeZone.getID();
        CityInfo htCityInfo = null;
        for(CityInfo cityInfo : getCityInfoList()){
            if(cityInfo.getCityType() == CityInfo.CityType.ANDROID
                    && tzId.equals(cityInfo.getTimeZoneId())){
                htCityInfo = cityInfo;
                break;
            }
        }
        // For example, a zone whose ID has no ANDROID entry gives a dummy city with number 65533,
        // which later makes the DST factories set the DST-on bit from the current time.
        if(htCityInfo == null){
            CityInfo osTimeZoneCityInfo = CityInfo.createDummyCityInfoFromTimeZone(
                    CITY_NO_UNSUPPORT, aHomeTimeZone, getDstRules().getDstRuleFromTimeZone(aHomeTimeZone));
            htCityInfo = osTimeZoneCityInfo;
        }
        Log.d(Log.Tag.OTHER, "getHTCityInfo id=" + tzId + ", city-no=" + htCityInfo.getCityNo());
        return htCityInfo;
    }

    /**
     * Convenience form that never returns null: an unknown number yields a dummy city.
     */
    private static CityInfo getCityInfo(int aWtCityNo){
        return getCityInfo(aWtCityNo, true);
    }

    /**
     * Linear search that returns the first entry with that city number. With aCreateIfNotExist
     * false, the result is null for an unknown number.
     */
    private static CityInfo getCityInfo(int aWtCityNo, boolean aCreateIfNotExist){
        CityInfo wtCityInfo = null;
        for(CityInfo cityInfo : getCityInfoList()){
            if(cityInfo.getCityNo() == aWtCityNo){
                wtCityInfo = cityInfo;
                break;
            }
        }
        if(aCreateIfNotExist && wtCityInfo == null){
            // The dummy keeps the requested number and passes 0 for the three other arguments, so
            // callers can use the result without a null check.
            wtCityInfo = CityInfo.createDummyCityInfoFrom(aWtCityNo, 0, 0, 0);
        }
        return wtCityInfo;
    }

    /**
     * Stores the home-time zone and DST offset in the WatchInfo kept for this device. The offset
     * is 0 while DST is off, so zone 60 with a difference of 60 and DST off stores 60 and 0.
     */
    private static void setCtsLtiDataOnConnectForWatchInfo(
            @NonNull GattClientService aService,
            @NonNull BluetoothDevice aDevice,
            int aHtTimeZone,
            int aHtDstDiff,
            boolean aHtDstState){
        boolean isUseTestLocationForHtCity = CasioLibPrefs.isUseTestLocationForHTCity(aService);
        // DEVICE is chosen only when the home city comes from the OS time zone and the
        // test-location preference is off; every other case records TZ_LIB.
        WatchInfo.TzProvider tzProvider = TimeCorrectInfo.getInstance().isCityInfoByOsTimezone() && !isUseTestLocationForHtCity ? WatchInfo.TzProvider.DEVICE : WatchInfo.TzProvider.TZ_LIB;
        aService.getWatchInfo(aDevice).setCtsLtiDataOnConnect(aHtTimeZone, aHtDstState ? aHtDstDiff : 0, tzProvider);
    }

    /**
     * Builds the values for the 5427 layout, where a watch number above 40 moves the home-time
     * city to offset 6 and the world-time city to offset 10 (watch 42) or 12 (any other). Home
     * time becomes watch 41 showing the app's home city, and two world cities are kept.
     */
    public static DstWatchStateValues getDstWatchStateValuesOn5427(@NonNull final GattClientService aService,
                                                          @NonNull final ConnectWatchClient aConnectWatchClient,
                                                          @NonNull final byte[] aDeviceValue){
        Log.d(Log.Tag.BLUETOOTH, "getDstWatchStateValuesOn5427  value:" + CasioLibUtil.toHaxString(aDeviceValue));
        // Null input or input shorter than 14 bytes returns null after logging, so callers must
        // check the result before calling requestWriteWfs.
        if(aDeviceValue == null || aDeviceValue.length < DST_WATCH_STATE_VALUE_LENGTH){
            Log.d(Log.Tag.BLUETOOTH, "  invalid value.");
            return null;
        }
        DstWatchStateSettings settings = new DstWatchStateSettings();
        final CityInfo htCityInfo = getHTCityInfo(aService);
        // Byte 0 is the home-time watch number as read; below it decides whether the watch already
        // showed its home city at offset 6.
        int watchNoPreset = getDstWatchStateWatchNo(aDeviceValue, DS_INDEX_WATCH_NO);
        // Offsets 6, 10 and 12 hold the cities of watch numbers 41, 42 and 43 in this layout, and
        // each number is passed through getAndroidCityNoFromIOS before use.
        int htCityNoByLt = getDstWatchStateCityNo(aDeviceValue, DWS_INDEX_CITY_NO_2);
        int wtCityNo1 = getDstWatchStateCityNo(aDeviceValue, DWS_INDEX_CITY_NO_4);
        int wtCityNo2 = getDstWatchStateCityNo(aDeviceValue, DWS_INDEX_CITY_NO_5);
        int iosHtCityNoByLt = CityInfo.getAndroidCityNoFromIOS(htCityNoByLt);
        int iosWtCityNo1 = CityInfo.getAndroidCityNoFromIOS(wtCityNo1);
        int iosWtCityNo2 = CityInfo.getAndroidCityNoFromIOS(wtCityNo2);
        // Works on a copy so the caller's array keeps the read bytes; copyOf also drops any bytes
        // beyond 14.
        byte[] settingValue = Arrays.copyOf(aDeviceValue, DST_WATCH_STATE_VALUE_LENGTH);
        // Forcing watch number 41 makes offset 6 the home-time city, both for
        // updateDstStateIfAutoOn5427 and for the watch.
        setDstWatchStateWatchNo(settingValue, DWS_INDEX_WATCH_NO_HT, 41);
        // Auto is switched on only when the watch already used watch 41 and showed a different
        // city than the app's home city. That lets the DST-on bit be recomputed for the new city
        // below; this call changes only the auto bits.
        if(watchNoPreset == 41 && iosHtCityNoByLt != htCityInfo.getCityNo()){
            setDstWatchStateDstStateAuto(settingValue, DWS_INDEX_DST_STATE_HT, htCityInfo.getCityNo(), settings.mUseAutoRep, true);
        }
        // Offset 4 serves home-time watch numbers up to 40, which no longer apply after the forced
        // 41, so it is cleared to 65535.
        setDstWatchStateCityNo(settingValue, DWS_INDEX_CITY_NO_1, CITY_NO_NONE);
        setDstWatchStateCityNo(settingValue, DWS_INDEX_CITY_NO_2, htCityInfo.getCityNo());
        setDstWatchStateCityNo(settingValue, DWS_INDEX_CITY_NO_4, iosWtCityNo1);
        setDstWatchStateCityNo(settingValue, DWS_INDEX_CITY_NO_5, iosWtCityNo2);
        // getCityInfo never returns null here, so the listener can use these cities even for
        // numbers missing from the list.
        final CityInfo wtCityInfo1 = getCityInfo(iosWtCityNo1);
        final CityInfo wtCityInfo2 = getCityInfo(iosWtCityNo2);
        // CITY_NO_UNSUPPORT equals FFFD, which isEnableDstRule rejects, so
        // updateDstStateIfAutoOn5427 leaves its DST-on bit unchanged. This block sets the bit from
        // the current time instead: it uses the Android zone rules when the city came from the OS
        // time zone without a test location, and the city's own summer-time check otherwise.
        if(htCityInfo.getCityNo() == CITY_NO_UNSUPPORT
            && isDstWatchStateDstStateAuto(settingValue, DWS_INDEX_DST_STATE_HT, settings.mUseAutoRep)){
            TimeCorrectInfo tci = TimeCorrectInfo.getInstance();
            boolean isUseTestLocationForHTCity = CasioLibPrefs.isUseTestLocationForHTCity(aService);
            boolean isOn = tci.isCityInfoByOsTimezone() && !isUseTestLocationForHTCity ? htCityInfo.isSummerTimeOnAndroidTimeZone(tci.currentTimeMillis())
                    : htCityInfo.isSummerTime(tci.currentTimeMillis(), null);
            setDstWatchStateDstStateDstOn(settingValue, DWS_INDEX_DST_STATE_HT, isOn);
        }
        // Recomputes the DST-on bit of both state bytes for cities whose auto flag is set, using
        // the city selected by each watch number.
        updateDstStateIfAutoOn5427(settingValue, settings.mUseAutoRep);
        // LtiParam設定
        setCtsLtiDataOnConnectForWatchInfo(aService, aConnectWatchClient.getDevice(),
                htCityInfo.getTimeZone(null), htCityInfo.getDstDiff(null),
                isDstWatchStateDstStateDstOn(settingValue, DWS_INDEX_DST_STATE_HT));
        // The single-value writer calls this hook after reading two DST Setting values. It refills
        // the setting and city name lists for watch numbers 41, 42 and 43, and because both lists
        // end with three entries, the writer alternates a setting write and a name write for each
        // index.
        DstWatchStateValuesOnSingleValue values = new DstWatchStateValuesOnSingleValue(settingValue, settings,
                new OnReadDstSettingsListenerBase<DstWatchStateValuesOnSingleValue>(){
            @Override
            public void onReadDstSettings(@NonNull DstWatchStateValuesOnSingleValue aValues,
                                          @NonNull byte[] aDstSettingValueHT, byte [] aDstSettingValueWT,
                                          List<byte[]> aRadioInformationValueList,
                                          @NonNull Runnable aFinishCallBack){
                // Clears all three lists so that a second call does not append duplicates.
                aValues.clear();
                aValues.addDstSettingValue(createDstSettingValue(41, htCityInfo));
                // With false, the four-argument createCityNameValue sizes the value to the name
                // plus one watch byte. The null device type matches none of the conversions in
                // convertCityNameForDeviceType.
                aValues.addCityNameValue(createCityNameValue(41, htCityInfo, false, null));
                aValues.addDstSettingValue(createDstSettingValue(42, wtCityInfo1));
                aValues.addCityNameValue(createCityNameValue(42, wtCityInfo1, false, null));
                // Only watch 43 reuses a read value, namely the second DST Setting read.
                // createDstSettingValue keeps its offsets and rule when the city number is one of
                // FFFB to FFFE, and rebuilds the value from the city otherwise.
                aValues.addDstSettingValue(createDstSettingValue(43, wtCityInfo2, aDstSettingValueWT));
                aValues.addCityNameValue(createCityNameValue(43, wtCityInfo2, false, null));
                aValues.dump();
                // Running the callback continues the write chain; if it is not run,
                // requestWriteWfs stops after the reads.
                aFinishCallBack.run();
            }
        });
        return values;
    }

    /**
     * DST情報を書き込む際に必要な値一式を生成して返します。
     * @param aService GATTサービスクラスです。
     * @return 書き込む値一式を格納したDstWatchStateValuesオブジェクトを返します。
     */
    public static DstWatchStateValues getDstWatchStateValues(@NonNull final GattClientService aService,
                                                             @NonNull final ConnectWatchClient aConnectWatchClient,
                                                             @NonNull final byte[] aDeviceValue){
        // Builds values for the two-city layout, with watch 0 as home time at offset 4 and watch 1
        // as world time at offset 6. The home city is replaced by the app's home city, the world
        // city is kept, and the three other city slots are cleared.
        CasioLibUtil.DeviceType deviceType = aConnectWatchClient.getDeviceType();
        Log.d(Log.Tag.BLUETOOTH, "getDstWatchStateValues value:"
                + CasioLibUtil.toHaxString(aDeviceValue) + ", deviceType:" + deviceType);
        // Eight bytes are enough because only the first two cities are read. The copy below pads
        // the value to 14 bytes with zeros before the unused slots are set.
        if(aDeviceValue == null || aDeviceValue.length < DST_WATCH_STATE_VALUE_MIN_LENGTH_5429){
            Log.w(Log.Tag.BLUETOOTH, "  invalid value.");
            return null;
        }
        // The settings follow the device type, so the auto-bit format and the optional location,
        // city name, sensor, user-profile and tide steps differ from watch to watch.
        final DstWatchStateSettings settings = new DstWatchStateSettings(deviceType);
        final CityInfo htCityInfo = getHTCityInfo(aService);
        int htCityNoByLt = getDstWatchStateCityNo(aDeviceValue, DWS_INDEX_CITY_NO_1);
        int wtCityNo1 = getDstWatchStateCityNo(aDeviceValue, DWS_INDEX_CITY_NO_2);
        int iosHtCityNoByLt = CityInfo.getAndroidCityNoFromIOS(htCityNoByLt);
        int iosWtCityNo1 = CityInfo.getAndroidCityNoFromIOS(wtCityNo1);
        final CityInfo wtCityInfo = getCityInfo(iosWtCityNo1);
        byte[] settingValue = Arrays.copyOf(aDeviceValue, DST_WATCH_STATE_VALUE_LENGTH);
        setDstWatchStateWatchNo(settingValue, DWS_INDEX_WATCH_NO_HT, DstWatchStateValues.WATCH_NO_HT);
        setDstWatchStateWatchNo(settingValue, DWS_INDEX_WATCH_NO_WT, DstWatchStateValues.WATCH_NO_WT);
        // Unlike the 5427 form, any difference between the watch's home city and the app's home
        // city switches auto on, whatever the watch number was.
        if(iosHtCityNoByLt != htCityInfo.getCityNo()){
            setDstWatchStateDstStateAuto(settingValue, DWS_INDEX_DST_STATE_HT, htCityInfo.getCityNo(), settings.mUseAutoRep, true);
        }
        setDstWatchStateCityNo(settingValue, DWS_INDEX_CITY_NO_1, htCityInfo.getCityNo());
        setDstWatchStateCityNo(settingValue, DWS_INDEX_CITY_NO_2, iosWtCityNo1);
        // Offsets 8, 10 and 12 are unused in this layout and are written as 65535, so the written
        // value never carries stale cities.
        setDstWatchStateCityNo(settingValue, DWS_INDEX_CITY_NO_3, CITY_NO_NONE);
        setDstWatchStateCityNo(settingValue, DWS_INDEX_CITY_NO_4, CITY_NO_NONE);
        setDstWatchStateCityNo(settingValue, DWS_INDEX_CITY_NO_5, CITY_NO_NONE);
        // The same FFFD reasoning as in getDstWatchStateValuesOn5427 applies:
        // updateDstStateIfAutoOn5429 skips that city number, so the DST-on bit is taken from the
        // current time here.
        if(htCityInfo.getCityNo() == CITY_NO_UNSUPPORT
                && isDstWatchStateDstStateAuto(settingValue, DWS_INDEX_DST_STATE_HT, settings.mUseAutoRep)){
            TimeCorrectInfo tci = TimeCorrectInfo.getInstance();
            boolean isUseTestLocationForHTCity = CasioLibPrefs.isUseTestLocationForHTCity(aService);
            boolean isOn = tci.isCityInfoByOsTimezone() && !isUseTestLocationForHTCity ? htCityInfo.isSummerTimeOnAndroidTimeZone(tci.currentTimeMillis())
                    : htCityInfo.isSummerTime(tci.currentTimeMillis(), null);
            setDstWatchStateDstStateDstOn(settingValue, DWS_INDEX_DST_STATE_HT, isOn);
        }
        // Runs after the FFFD block so that auto cities with a rule get their DST-on bit from
        // DstRules; the special numbers keep the bit set above.
        updateDstStateIfAutoOn5429(settingValue, settings.mUseAutoRep);
        // LtiParam設定
        setCtsLtiDataOnConnectForWatchInfo(aService, aConnectWatchClient.getDevice(),
                htCityInfo.getTimeZone(null), htCityInfo.getDstDiff(null),
                isDstWatchStateDstStateDstOn(settingValue, DWS_INDEX_DST_STATE_HT));
        // The listener captures the cities found above. Its hooks run in the order the
        // single-value writer calls them: DST Setting first, then City Name, then the sensor,
        // user-profile and tide settings.
        DstWatchStateValuesOnSingleValue values = new DstWatchStateValuesOnSingleValue(settingValue, settings,
                    new OnReadDstSettingsListenerBase<DstWatchStateValuesOnSingleValue>(){
            private boolean mCheckedIsJapan = false;
            private boolean mIsJapan = false;
            // The two fields cache the isJapanForHomeTimeOnSensorSettings result for this values
            // object, so the lookup runs at most once across the sensor, user-profile and tide
            // hooks.
            private boolean isJapan(){
                if(mCheckedIsJapan){
                    return mIsJapan;
                }else{
                    mIsJapan = LocationUtils.isJapanForHomeTimeOnSensorSettings(aService, aService.getServiceHandler());
                    mCheckedIsJapan = true;
                    return mIsJapan;
                }
            }
            @Override
            public void onReadDstSettings(@NonNull DstWatchStateValuesOnSingleValue aValues,
                                          @NonNull byte[] aDstSettingValueHT, byte [] aDstSettingValueWT,
                                          List<byte[]> aRadioInformationValueList,
                                          @NonNull Runnable aFinishCallBack){
                aValues.clear();
                // The home-time setting is rebuilt from the app city without a read value. The
                // world-time setting passes the second read value, so special city numbers keep
                // the watch's offsets and rule.
                aValues.addDstSettingValue(createDstSettingValue(DstWatchStateValues.WATCH_NO_HT, htCityInfo));
                aValues.addDstSettingValue(createDstSettingValue(DstWatchStateValues.WATCH_NO_WT, wtCityInfo, aDstSettingValueWT));
                // Location values are produced only for device types that use them. In that case
                // the finish callback runs from inside onCreate, so the writer waits until the
                // home-time value exists.
                if(settings.mSetLocationAndRadioInformation){
                    RemoteValueCache remoteValueCache = aConnectWatchClient.getRemoteValueCache();
                    // Refreshes the world city from the cached DST Setting of watch 1 when that
                    // cache entry has the same city number, which picks up cached offsets and, for
                    // FFFD, name and coordinates.
                    CityInfo updatedWtCityInfo =
                            updateCityInfoOnExtraData(remoteValueCache, wtCityInfo, 1, wtCityInfo.getCityNo());
                    createLocationAndRadioInformationHomeTimeValue(aService, aConnectWatchClient, DstWatchStateValues.WATCH_NO_HT, htCityInfo, settings.mSetLocationAndRadioInformationOnHighAccuracy, deviceType,
                            new IOnCreateLocationAndRadioInformationHomeTimeValue(){
                        @Override
                        public void onCreate(@NonNull byte[] aHomeTimeValue)
                        {
                            // If fewer than two values were read before writing, the world-time
                            // value is built from the city; otherwise the value read for watch 1
                            // is written back unchanged.
                            byte[] worldTimeValue = (aRadioInformationValueList.size() < 2)
                                    ? createLocationAndRadioInformationWorldTimeValue(DstWatchStateValues.WATCH_NO_WT, updatedWtCityInfo, deviceType)
                                    : aRadioInformationValueList.get(1);
                            // Home time is added first so that the list order matches watch
                            // numbers 0 then 1, which is the order in which the writer sends them.
                            aValues.addLocationAndRadioInformationValue(aHomeTimeValue);
                            aValues.addLocationAndRadioInformationValue(worldTimeValue);
                            aValues.dump();
                            aFinishCallBack.run();
                        }
                    });
                }else{
                    aValues.dump();
                    aFinishCallBack.run();
                }
            }
            @Override
            public void onReadCityName(@NonNull DstWatchStateValuesOnSingleValue aValues,
                                       @NonNull byte[] aBtCityNameValueHT, byte [] aBtCityNameValueWT){
                // The home-time name is built with no read value because its city was replaced.
                // The world-time name may keep the read bytes when its city number is FFFD.
                if(settings.mReadAndWriteCityName){
                    aValues.addCityNameValue(
                            createCityNameValue(
                                    DstWatchStateValues.WATCH_NO_HT, htCityInfo, null, aValues.isDstStateHTDstOn(), deviceType));
                    RemoteValueCache remoteValueCache = aConnectWatchClient.getRemoteValueCache();
                    CityInfo updatedWtCityInfo =
                            updateCityInfoOnExtraData(remoteValueCache, wtCityInfo, 1, wtCityInfo.getCityNo());
                    aValues.addCityNameValue(
                            createCityNameValue(
                                    DstWatchStateValues.WATCH_NO_WT, updatedWtCityInfo, aBtCityNameValueWT, aValues.isDstStateWTDstOn(), deviceType));
                }
                aValues.dump();
            }
            @Override
            public void onReadSettingForSensor(
                    @NonNull DstWatchStateValuesOnSingleValue aValues,
                    @NonNull byte[] aValueBeforeWrite){
                Log.Tag logTag = Log.Tag.BLUETOOTH;
                Log.d(logTag, "Setting for Sensor before : " + CasioLibUtil.toHaxString(aValueBeforeWrite));
                // When the device supports it, the sensor value is edited in place. The writer
                // then writes this same array back, so the change reaches the watch.
                if(settings.mReadAndWriteSettingForSensor){
                    RemoteCasioWatchFeaturesService.updateSettingForSensorValueForHomeTime(aValueBeforeWrite, isJapan());
                }
                Log.d(logTag, "Setting for Sensor after  : " + CasioLibUtil.toHaxString(aValueBeforeWrite));
            }
            @Override
            public void onReadSettingForUserProfile(
                    @NonNull DstWatchStateValuesOnSingleValue values,
                    @NonNull byte[] aValueBeforeWrite){
                Log.Tag logTag = Log.Tag.BLUETOOTH;
                Log.d(logTag, "Setting for User Profile before : " + CasioLibUtil.toHaxString(aValueBeforeWrite));
                // Follows the same in-place pattern as the sensor hook: the user-profile array is
                // updated using the cached region result and then written back by the writer.
                if(settings.mReadAndWriteSettingForUserProfile){
                    RemoteCasioWatchFeaturesService.updateSettingForUserProfile(aValueBeforeWrite, isJapan());
                }
                Log.d(logTag, "Setting for User Profile after  : " + CasioLibUtil.toHaxString(aValueBeforeWrite));
            }
            @Override
            public void onReadTideData(@NonNull DstWatchStateValuesOnSingleValue values,
                                       @NonNull byte[] aValueBeforeWrite){
                Log.Tag logTag = Log.Tag.BLUETOOTH;
                Log.d(logTag, "TIDE Data before : " + CasioLibUtil.toHaxString(aValueBeforeWrite));
                // Tide data is updated through the same cached isJapan result, so one lookup
                // drives all three settings.
                if(settings.mReadAndWriteTideData){
                    RemoteCasioWatchFeaturesService.updateTideDataOnTideSettingsWithoutUnit(
                            aValueBeforeWrite, isJapan());
                }
                Log.d(logTag, "TIDE Data after  : " + CasioLibUtil.toHaxString(aValueBeforeWrite));
            }
        });
        return values;
    }

    /*
     * 時計の標準設定(DST ON/OFFや都市の設定等)に関する、様々な情報を作成するクラス.
     */

    public static DstWatchStateValues getDstWatchStateValuesOnWT5City(final GattClientService aService,
                                                                      final ConnectWatchClient aConnectWatchClient,
                                                                      final byte[] aValue) {
        // Builds values for watches with five world cities, where three paired DST Watch State
        // values hold watch numbers 0-1, 2-3 and 4-5. The array passed in only seeds the list; the
        // editing happens in the listener once requestWriteWfs has read all three values.
        final CasioLibUtil.DeviceType deviceType = aConnectWatchClient.getDeviceType();

        Log.d(Log.Tag.BLUETOOTH, "getDstWatchStateValuesOnWT5City"
                + " value:" + CasioLibUtil.toHaxString(aValue) + ", deviceType:" + deviceType);

        // Requires 14 bytes; null or shorter input logs and returns null.
        if (aValue != null && 14 <= aValue.length) {
            final DstWatchStateSettings settings = new DstWatchStateSettings(deviceType);
            return new DstWatchStateValuesOnWT5City(aValue, settings, new OnReadDstSettingsListenerBase<DstWatchStateValuesOnWT5City>() {
                // onReadDstWatchState～()～onReadDstSettings()で共有するデータ
                private final List<CityInfo> mCityList = new ArrayList<>();
                // Keeps the Location and Radio Information values read together with the DST Watch
                // State, because the DST Setting hook receives only the setting values.
                private final List<byte[]> mRadioInformationValueList = new ArrayList<>();
                /** Home Time都市を置き換えた場合はtrue. */
                private boolean mIsReplaceHTCity = false;

                @Override
                public void onReadDstWatchStateAndRadioInformation(final DstWatchStateValuesOnWT5City aValues,
                                                                   final List<byte[]> aDstWatchStateValueList,
                                                                   final List<byte[]> aRadioInformationValueList) {
                    // The hook rebuilds the list from the three read values, so the list is
                    // cleared first; the city list and the replace flag are reset too, so a
                    // repeated call starts fresh.
                    aValues.clearDstWatchStateValue();
                    mCityList.clear();
                    mIsReplaceHTCity = false;

                    // 0, 1 を作成. Home Time都市をアプリのHome Time都市に合わせ、CTS Lti Dataも作り直す.
                    final byte[] htValue = aDstWatchStateValueList.get(0);
                    final CityInfo htCityInfo = getHTCityInfo(aService);
                    // Only the first value receives the home city, which replaces its offset-4
                    // city and sets mIsReplaceHTCity when the numbers differ.
                    updateDstWatchStateValue(htValue, 0, 1, htCityInfo);
                    // Reads the DST-on bit after updateDstWatchStateValue has recomputed it, so
                    // the stored offset matches the value that will be written.
                    setCtsLtiDataOnConnectForWatchInfo(aService, aConnectWatchClient.getDevice(),
                            htCityInfo.getTimeZone(null), htCityInfo.getDstDiff(null), isDstWatchStateDstStateDstOn(htValue, 2));
                    aValues.addDstWatchStateValue(htValue);
                    mCityList.add(htCityInfo);
                    // mCityList entries follow watch-number order: index 0 is the app home city
                    // and index 1 is the second city of the first value.
                    mCityList.add(getCityInfo(getDstWatchStateCityNo(htValue, 6)));

                    // 2, 3 を作成
                    final byte[] wt1Value = aDstWatchStateValueList.get(1);
                    // The other two values keep their own cities; passing null only renumbers
                    // their watches, converts their city numbers and clears the unused slots.
                    updateDstWatchStateValue(wt1Value, 2, 3, null);
                    aValues.addDstWatchStateValue(wt1Value);
                    mCityList.add(getCityInfo(getDstWatchStateCityNo(wt1Value, 4)));
                    mCityList.add(getCityInfo(getDstWatchStateCityNo(wt1Value, 6)));

                    // 4, 5 を作成
                    final byte[] wt2Value = aDstWatchStateValueList.get(2);
                    updateDstWatchStateValue(wt2Value, 4, 5, null);
                    aValues.addDstWatchStateValue(wt2Value);
                    mCityList.add(getCityInfo(getDstWatchStateCityNo(wt2Value, 4)));
                    mCityList.add(getCityInfo(getDstWatchStateCityNo(wt2Value, 6)));

                    aValues.dump();

                    mRadioInformationValueList.clear();
                    // Replaces the stored list with this read so that later hooks use the values
                    // of the current write run.
                    mRadioInformationValueList.addAll(aRadioInformationValueList);
                }

                /**
                 * 都市NoをiOS用からAndroid用に変換し、watch noと都市Noを設定する.<br>
                 * aHomeTimeCityInfoがnullでない場合は、1つ目の都市をその都市に置き換える.
                 */
                private void updateDstWatchStateValue(final byte[] aValue, final int aWatchNo, final int aWatchNo1,
                                                      final CityInfo aHomeTimeCityInfo) {
                    // 都市NoをAndroid用に変換する.
                    final int htCityNo = getDstWatchStateCityNo(aValue, 4);
                    // Reads both cities before anything is overwritten, then converts them with
                    // getAndroidCityNoFromIOS.
                    final int wtCityNo = getDstWatchStateCityNo(aValue, 6);
                    final int cnvHTCityNo = CityInfo.getAndroidCityNoFromIOS(htCityNo);
                    final int cnvWTCityNo = CityInfo.getAndroidCityNoFromIOS(wtCityNo);

                    // The watch numbers are assigned by position, so the value at list index k
                    // carries watch numbers 2k and 2k+1.
                    setDstWatchStateWatchNo(aValue, 0, aWatchNo);
                    setDstWatchStateWatchNo(aValue, 1, aWatchNo1);
                    // Switching auto on when the home city changes lets the DST-on bit be
                    // recomputed below for the new city.
                    if (aHomeTimeCityInfo != null && cnvHTCityNo != aHomeTimeCityInfo.getCityNo()) {
                        mIsReplaceHTCity = true;
                        setDstWatchStateDstStateAuto(aValue, 2, aHomeTimeCityInfo.getCityNo(),
                                settings.mUseAutoRep, true);
                    }
                    // The first city slot takes the app home city only in the home-time value; the
                    // other values keep their converted city.
                    setDstWatchStateCityNo(aValue, 4, (aHomeTimeCityInfo != null) ? aHomeTimeCityInfo.getCityNo() : cnvHTCityNo);
                    setDstWatchStateCityNo(aValue, 6, cnvWTCityNo);
                    // Offsets 8 to 12 are unused in this paired layout and are filled with 65535.
                    setDstWatchStateCityNo(aValue, 8, 65535);
                    setDstWatchStateCityNo(aValue, 10, 65535);
                    setDstWatchStateCityNo(aValue, 12, 65535);

                    // 都市No 65533でDSTオートの場合は、現在時刻からDSTオン/オフを決める.
                    if (aHomeTimeCityInfo != null && aHomeTimeCityInfo.getCityNo() == 65533
                            && isDstWatchStateDstStateAuto(aValue, 2, settings.mUseAutoRep)) {
                        // Uses the Android zone rules only when TimeCorrectInfo reports an OS-zone
                        // city and the test-location preference is off; otherwise it uses the
                        // city's own summer-time check.
                        final TimeCorrectInfo currentTime = TimeCorrectInfo.getInstance();
                        final boolean isCityInfoByOsTimezone = CasioLibPrefs.isUseTestLocationForHTCity(aService);
                        setDstWatchStateDstStateDstOn(aValue, 2, currentTime.isCityInfoByOsTimezone()
                                && !isCityInfoByOsTimezone ? aHomeTimeCityInfo.isSummerTimeOnAndroidTimeZone(currentTime.currentTimeMillis())
                                : aHomeTimeCityInfo.isSummerTime(currentTime.currentTimeMillis(), null));
                    }
                    // After the FFFD case, this recomputes the DST-on bit for any auto city that
                    // has a DST rule.
                    updateDstStateIfAutoOn5429(aValue, settings.mUseAutoRep);
                }

                @Override
                public void onReadDstSettings(final DstWatchStateValuesOnWT5City aValues,
                                              final List<byte[]> aDstSettingValueList,
                                              final Runnable aFinishCallback) {
                    aValues.clearDstSettingValue();
                    // Both the city list from the first hook and the six read settings must be
                    // present; otherwise no setting is added.
                    if (6 <= mCityList.size() && 6 <= aDstSettingValueList.size()) {
                        // 6都市分のDST Settingを作成する.
                        final CityInfo htCityInfo = mCityList.get(0);
                        final CityInfo wt1CityInfo = mCityList.get(1);
                        final CityInfo wt2CityInfo = mCityList.get(2);
                        final CityInfo wt3CityInfo = mCityList.get(3);
                        final CityInfo wt4CityInfo = mCityList.get(4);
                        final CityInfo wt5CityInfo = mCityList.get(5);
                        // Home time is rebuilt from the app city. Each world city passes its own
                        // read setting so that special city numbers keep the watch's offsets and
                        // rule.
                        aValues.addDstSettingValue(createDstSettingValue(0, htCityInfo));
                        aValues.addDstSettingValue(createDstSettingValue(1, wt1CityInfo, aDstSettingValueList.get(1)));
                        aValues.addDstSettingValue(createDstSettingValue(2, wt2CityInfo, aDstSettingValueList.get(2)));
                        aValues.addDstSettingValue(createDstSettingValue(3, wt3CityInfo, aDstSettingValueList.get(3)));
                        aValues.addDstSettingValue(createDstSettingValue(4, wt4CityInfo, aDstSettingValueList.get(4)));
                        aValues.addDstSettingValue(createDstSettingValue(5, wt5CityInfo, aDstSettingValueList.get(5)));

                        // Location and Radio Information
                        if (settings.mSetLocationAndRadioInformation && 6 <= mRadioInformationValueList.size()) {
                            aValues.clearLocationAndRadioInformationValue();
                            final byte[] wt1RiValue = mRadioInformationValueList.get(1);
                            final byte[] wt2RiValue = mRadioInformationValueList.get(2);
                            final byte[] wt3RiValue = mRadioInformationValueList.get(3);
                            final byte[] wt4RiValue = mRadioInformationValueList.get(4);
                            final byte[] wt5RiValue = mRadioInformationValueList.get(5);
                            final RemoteValueCache cache = aConnectWatchClient.getRemoteValueCache();
                            // Each world city is refreshed from the cached DST Setting with the
                            // same watch number, and only when the cached city number matches.
                            final CityInfo updatedWt1CityInfo = updateCityInfoOnExtraData(cache, wt1CityInfo, 1, wt1CityInfo.getCityNo());
                            final CityInfo updatedWt2CityInfo = updateCityInfoOnExtraData(cache, wt2CityInfo, 2, wt2CityInfo.getCityNo());
                            final CityInfo updatedWt3CityInfo = updateCityInfoOnExtraData(cache, wt3CityInfo, 3, wt3CityInfo.getCityNo());
                            final CityInfo updatedWt4CityInfo = updateCityInfoOnExtraData(cache, wt4CityInfo, 4, wt4CityInfo.getCityNo());
                            final CityInfo updatedWt5CityInfo = updateCityInfoOnExtraData(cache, wt5CityInfo, 5, wt5CityInfo.getCityNo());

                            // Home Timeの値を作成した後、World Time都市の値を作成する.
                            createLocationAndRadioInformationHomeTimeValue(aService, aConnectWatchClient, 0,
                                    htCityInfo, settings.mSetLocationAndRadioInformationOnHighAccuracy, deviceType,
                                    new IOnCreateLocationAndRadioInformationHomeTimeValue() {
                                        @Override
                                        public void onCreate(final byte[] aHomeTimeCityLocationValue) {
                                            // World Time都市は読み込んだ座標を使って作成する.
                                            final byte[] wt1CityLocationValue = createLocationAndRadioInformationWorldTimeValue(1, updatedWt1CityInfo,
                                                    getLocationAndRadioInformationLatitude(wt1RiValue),
                                                    getLocationAndRadioInformationLongitude(wt1RiValue), deviceType);
                                            // For city number FFFD the five-argument builder uses
                                            // the coordinates read from the watch instead of the
                                            // city's own, so user cities keep their position.
                                            final byte[] wt2CityLocationValue = createLocationAndRadioInformationWorldTimeValue(2, updatedWt2CityInfo,
                                                    getLocationAndRadioInformationLatitude(wt2RiValue),
                                                    getLocationAndRadioInformationLongitude(wt2RiValue), deviceType);
                                            final byte[] wt3CityLocationValue = createLocationAndRadioInformationWorldTimeValue(3, updatedWt3CityInfo,
                                                    getLocationAndRadioInformationLatitude(wt3RiValue),
                                                    getLocationAndRadioInformationLongitude(wt3RiValue), deviceType);
                                            final byte[] wt4CityLocationValue = createLocationAndRadioInformationWorldTimeValue(4, updatedWt4CityInfo,
                                                    getLocationAndRadioInformationLatitude(wt4RiValue),
                                                    getLocationAndRadioInformationLongitude(wt4RiValue), deviceType);
                                            final byte[] wt5CityLocationValue = createLocationAndRadioInformationWorldTimeValue(5, updatedWt5CityInfo,
                                                    getLocationAndRadioInformationLatitude(wt5RiValue),
                                                    getLocationAndRadioInformationLongitude(wt5RiValue), deviceType);

                                            // Values are added in watch-number order 0 to 5,
                                            // matching the order in which the writer sends them.
                                            aValues.addLocationAndRadioInformationValue(aHomeTimeCityLocationValue);
                                            aValues.addLocationAndRadioInformationValue(wt1CityLocationValue);
                                            aValues.addLocationAndRadioInformationValue(wt2CityLocationValue);
                                            aValues.addLocationAndRadioInformationValue(wt3CityLocationValue);
                                            aValues.addLocationAndRadioInformationValue(wt4CityLocationValue);
                                            aValues.addLocationAndRadioInformationValue(wt5CityLocationValue);

                                            aValues.dump();
                                            aFinishCallback.run();
                                        }
                                    });
                            // Returning here skips the dump and finish below, because the onCreate
                            // callback runs them once the home-time value is ready.
                            return;
                        }
                    }
                    aValues.dump();
                    aFinishCallback.run();
                }

                @Override
                public void onReadCityName(final DstWatchStateValuesOnWT5City aValues,
                                           final List<byte[]> aCityNameValueList) {
                    // Cleared before rebuilding, so the six read names are replaced by the values
                    // to write; if the guard fails, the list stays empty.
                    aValues.clearCityNameValue();
                    if (6 <= mCityList.size() && 6 <= aCityNameValueList.size()) {

                        final RemoteValueCache cache = aConnectWatchClient.getRemoteValueCache();
                        // The three-argument overload compares the cached setting against the
                        // city's own number.
                        final CityInfo wt1CityInfo = updateCityInfoOnExtraData(cache, mCityList.get(1), 1);
                        final CityInfo wt2CityInfo = updateCityInfoOnExtraData(cache, mCityList.get(2), 2);
                        final CityInfo wt3CityInfo = updateCityInfoOnExtraData(cache, mCityList.get(3), 3);
                        final CityInfo wt4CityInfo = updateCityInfoOnExtraData(cache, mCityList.get(4), 4);
                        final CityInfo wt5CityInfo = updateCityInfoOnExtraData(cache, mCityList.get(5), 5);

                        // 全都市の City Name 更新
                        // Home Time都市を置き換えた場合は、読み込んだ値を使わずに作成する.
                        aValues.addCityNameValue(createCityNameValue(0, mCityList.get(0),
                                mIsReplaceHTCity ? null : aCityNameValueList.get(0), aValues.isDstStateHTDstOn(), deviceType));
                        // World-time names keep the read bytes for FFFD cities, and each DST flag
                        // comes from the state byte of the matching watch number.
                        aValues.addCityNameValue(createCityNameValue(1, wt1CityInfo, aCityNameValueList.get(1), aValues.isDstStateDstOn(1), deviceType));
                        aValues.addCityNameValue(createCityNameValue(2, wt2CityInfo, aCityNameValueList.get(2), aValues.isDstStateDstOn(2), deviceType));
                        aValues.addCityNameValue(createCityNameValue(3, wt3CityInfo, aCityNameValueList.get(3), aValues.isDstStateDstOn(3), deviceType));
                        aValues.addCityNameValue(createCityNameValue(4, wt4CityInfo, aCityNameValueList.get(4), aValues.isDstStateDstOn(4), deviceType));
                        aValues.addCityNameValue(createCityNameValue(5, wt5CityInfo, aCityNameValueList.get(5), aValues.isDstStateDstOn(5), deviceType));
                    }
                    aValues.dump();
                }
            });
        }
        // Reached only when the seed value is null or shorter than 14 bytes.
        Log.w(Log.Tag.BLUETOOTH, "  invalid value.");
        return null;
    }

    /**
     * 複数都市設定の時計用の値を取得する.
     */
    public static DstWatchStateValues getDstWatchStateValuesOnMultiple(final GattClientService aService,
                                                                       final ConnectWatchClient aConnectWatchClient,
                                                                       final DstWatchStateValuesReader aReader) {
        final CasioLibUtil.DeviceType deviceType = aConnectWatchClient.getDeviceType();
        // The reader's array is edited in place and not copied, so the
        // DstWatchStateValuesOnMultiple object built below writes these same bytes.
        final byte[] aValue = aReader.mDstWatchStateValue;

        Log.d(Log.Tag.BLUETOOTH, "getDstWatchStateValuesOnMultiple"
                + " value:" + CasioLibUtil.toHaxString(aValue) + ", deviceType:" + deviceType);

        // Eight bytes are accepted and the array is not padded, so city slots 8 to 12 are written
        // directly into the reader's array.
        if (aValue != null && 8 <= aValue.length) {
            final DstWatchStateSettings settings = new DstWatchStateSettings(deviceType);
            // Home Time都市をアプリのHome Time都市に合わせる.
            final CityInfo htCityInfo = getHTCityInfo(aService);
            // The world-time city is looked up from the converted number, while the home-time city
            // is always the app's.
            final CityInfo wtCityInfo;
            {// WTのCityInfoを取得し、値を更新する
                final int htCityNo = getDstWatchStateCityNo(aValue, 4);
                final int wtCityNo = getDstWatchStateCityNo(aValue, 6);
                final int cnvHTCityNo = CityInfo.getAndroidCityNoFromIOS(htCityNo);
                final int cnvWTCityNo = CityInfo.getAndroidCityNoFromIOS(wtCityNo);

                wtCityInfo = getCityInfo(cnvWTCityNo);
                setDstWatchStateWatchNo(aValue, 0, 0);
                setDstWatchStateWatchNo(aValue, 1, 1);
                // Any difference from the app home city switches auto on so that the DST-on bit is
                // recomputed for the new city.
                if (cnvHTCityNo != htCityInfo.getCityNo()) {
                    setDstWatchStateDstStateAuto(aValue, 2, htCityInfo.getCityNo(), settings.mUseAutoRep, true);
                }
                setDstWatchStateCityNo(aValue, 4, htCityInfo.getCityNo());
                setDstWatchStateCityNo(aValue, 6, cnvWTCityNo);
                setDstWatchStateCityNo(aValue, 8, 65535);
                setDstWatchStateCityNo(aValue, 10, 65535);
                setDstWatchStateCityNo(aValue, 12, 65535);

                // 都市No 65533でDSTオートの場合は、現在時刻からDSTオン/オフを決める.
                if (htCityInfo.getCityNo() == 65533
                        && isDstWatchStateDstStateAuto(aValue, 2, settings.mUseAutoRep)) {
                    final TimeCorrectInfo currentTime = TimeCorrectInfo.getInstance();
                    final boolean isCityInfoByOsTimezone = CasioLibPrefs.isUseTestLocationForHTCity(aService);
                    setDstWatchStateDstStateDstOn(aValue, 2, currentTime.isCityInfoByOsTimezone()
                            && !isCityInfoByOsTimezone ? htCityInfo.isSummerTimeOnAndroidTimeZone(currentTime.currentTimeMillis())
                            : htCityInfo.isSummerTime(currentTime.currentTimeMillis(), null));
                }
                // Recomputes the DST-on bit for auto cities that have a rule, after which the LTI
                // data below reads the final bit.
                updateDstStateIfAutoOn5429(aValue, settings.mUseAutoRep);

                // 更新後のHome Time都市からCTS Lti Dataを作り直す.
                setCtsLtiDataOnConnectForWatchInfo(aService, aConnectWatchClient.getDevice(),
                        htCityInfo.getTimeZone(null), htCityInfo.getDstDiff(null),
                        isDstWatchStateDstStateDstOn(aValue, 2));
            }

            // DST Setting値をHome Time/World Time都市で作り直す.
            final byte[] wtDstSettingValue = aReader.mDstSettingValueList.get(1);
            // The two read settings are replaced with rebuilt ones. The world-time setting is
            // saved first because clear drops it, and the constructor then copies the new list.
            aReader.mDstSettingValueList.clear();
            aReader.mDstSettingValueList.add(createDstSettingValue(0, htCityInfo));
            aReader.mDstSettingValueList.add(createDstSettingValue(1, wtCityInfo, wtDstSettingValue));

            // The reader-based writer batches requests, and this listener's hooks run after the
            // DST settings are written and after the names and settings have been read.
            return new DstWatchStateValuesOnMultiple(aReader, settings, new OnReadDstSettingsListenerBase<DstWatchStateValuesOnMultiple>() {
                private boolean mCheckedIsJapan = false;
                private boolean mIsJapan = false;

                /** 日本地域かどうかを返す. 一度取得した値を保持する.
                 * @return 日本地域ならtrue
                 */
                private boolean isJapan() {
                    if (mCheckedIsJapan) {
                        return mIsJapan;
                    }
                    mIsJapan = LocationUtils.isJapanForHomeTimeOnSensorSettings(aService, aService.getServiceHandler());
                    mCheckedIsJapan = true;
                    return mIsJapan;
                }

                // Called once every DST Setting write has been acknowledged. Location values are
                // produced here so that nextStepIfNeeded can send them in one batch.
                @Override
                public void onWriteDstSettings(final DstWatchStateValuesOnMultiple aValues,
                                               final List<byte[]> aRadioInformationValueList,
                                               final Runnable aFinishCallback) {
                    if (settings.mSetLocationAndRadioInformation) {
                        final RemoteValueCache cache = aConnectWatchClient.getRemoteValueCache();
                        final CityInfo updatedWtCityInfo = updateCityInfoOnExtraData(
                                cache, wtCityInfo, 1, wtCityInfo.getCityNo());

                        // Home Timeの値を作成した後、World Time1都市の値を用意する.
                        createLocationAndRadioInformationHomeTimeValue(aService, aConnectWatchClient, 0,
                                htCityInfo, settings.mSetLocationAndRadioInformationOnHighAccuracy, deviceType,
                                new IOnCreateLocationAndRadioInformationHomeTimeValue() {
                                    @Override
                                    public void onCreate(final byte[] aHomeTimeCityLocationValue) {
                                        final byte[] wtCityLocationValue;
                                        // The list holds the values read before writing, if the
                                        // device reads them first. Without a read value for watch
                                        // 1, the world-time value is built from the city.
                                        if (aRadioInformationValueList.size() < 2) {
                                            // 読み込んだ値がない場合は作成する.
                                            wtCityLocationValue = createLocationAndRadioInformationWorldTimeValue(1,
                                                    updatedWtCityInfo, deviceType);
                                        } else {
                                            wtCityLocationValue = aRadioInformationValueList.get(1);
                                        }
                                        // Clears any values read before writing so that only the
                                        // two rebuilt entries are sent.
                                        aValues.clearLocationAndRadioInformationValue();
                                        aValues.addLocationAndRadioInformationValue(aHomeTimeCityLocationValue);
                                        aValues.addLocationAndRadioInformationValue(wtCityLocationValue);
                                        aValues.dump();
                                        aFinishCallback.run();
                                    }
                                });
                        return;
                    }
                    aValues.dump();
                    aFinishCallback.run();
                }

                /** {@inheritDoc} */
                @Override
                public void onReadCityName(final DstWatchStateValuesOnMultiple aValues,
                                           final List<byte[]> aCityNameValueList) {
                    if (settings.mReadAndWriteCityName) {
                        // Index 1 is the world-time name read; the home-time name is built fresh
                        // because the city was replaced.
                        final byte[] wtCityNameValue = aCityNameValueList.get(1);

                        aValues.clearCityNameValue();
                        aValues.addCityNameValue(
                                createCityNameValue(0, htCityInfo, null, aValues.isDstStateHTDstOn(), deviceType));
                        final RemoteValueCache cache = aConnectWatchClient.getRemoteValueCache();
                        final CityInfo updatedWtCityInfo = updateCityInfoOnExtraData(
                                cache, wtCityInfo, 1, wtCityInfo.getCityNo());
                        aValues.addCityNameValue(
                                createCityNameValue(1, updatedWtCityInfo, wtCityNameValue, aValues.isDstStateWTDstOn(), deviceType));
                    }
                    aValues.dump();
                }

                @Override
                public void onReadSettingForSensor(final DstWatchStateValuesOnMultiple aValues, final byte[] aValue) {
                    Log.d(Log.Tag.BLUETOOTH, "Setting for Sensor before : " + CasioLibUtil.toHaxString(aValue));
                    if (settings.mReadAndWriteSettingForSensor) {
                        // The sensor array is edited in place and is the same reference the writer
                        // stores and later writes.
                        RemoteCasioWatchFeaturesService.updateSettingForSensorValueForHomeTime(aValue, isJapan());
                    }
                    Log.d(Log.Tag.BLUETOOTH, "Setting for Sensor after  : " + CasioLibUtil.toHaxString(aValue));
                }

                @Override
                public void onReadSettingForUserProfile(final DstWatchStateValuesOnMultiple aValues, final byte[] aValue) {
                    Log.d(Log.Tag.BLUETOOTH, "Setting for User Profile before : " + CasioLibUtil.toHaxString(aValue));
                    if (settings.mReadAndWriteSettingForUserProfile) {
                        RemoteCasioWatchFeaturesService.updateSettingForUserProfile(aValue, isJapan());
                    }
                    Log.d(Log.Tag.BLUETOOTH, "Setting for User Profile after  : " + CasioLibUtil.toHaxString(aValue));
                }

                @Override
                public void onReadTideData(final DstWatchStateValuesOnMultiple aValues,
                                           final byte[] aValue) {
                    Log.d(Log.Tag.BLUETOOTH, "TIDE Data before : " + CasioLibUtil.toHaxString(aValue));
                    if (settings.mReadAndWriteTideData) {
                        RemoteCasioWatchFeaturesService.updateTideDataOnTideSettingsWithoutUnit(aValue, isJapan());
                    }
                    Log.d(Log.Tag.BLUETOOTH, "TIDE Data after  : " + CasioLibUtil.toHaxString(aValue));
                }
            });
        }
        Log.w(Log.Tag.BLUETOOTH, "  invalid value.");
        return null;
    }

    /*
     * class to create DST Watch state data.
     */

    // ======================================================================
    // * public static methods
    // ======================================================================


    /**
     * Sets DST of the Hour Time city on DST Watch State data for watch no 41 to 43.
     *
     * @param dstWatchStateValue  DST Watch State Value (at least 14 bytes)
     * @param isDstOn             DST On/Off
     * @param isAuto              DST Auto ON/Off if the city has auto setting.
     * @return Dst Watch State Values, or null if the value is invalid
     */
    public static DstWatchStateValues getDstWatchStateValuesSetHTDstOn5427(byte[] dstWatchStateValue, boolean isDstOn, boolean isAuto) {
        // Edits the DST state of home time in a 5427-layout value and rebuilds the settings and
        // names of watch numbers 41 to 43. It copies the input, so the caller's bytes are not
        // changed.
        Log.Tag tag = Log.Tag.BLUETOOTH;
        Log.d(tag, "getDstWatchStateValuesSetHTDstOn5427"
                + "  value:" + CasioLibUtil.toHaxString(dstWatchStateValue)
                + ", DstOn=" + isDstOn + ", auto=" + isAuto);
        if (dstWatchStateValue == null || dstWatchStateValue.length < 14) {
            Log.d(tag, "  invalid value.");
            return null;
        }

        DstWatchStateSettings settings = new DstWatchStateSettings();

        // A fixed 14-byte copy of the input; the length check above ensures there is enough to
        // copy.
        byte[] newDstWatchStateValue = new byte[14];
        System.arraycopy(dstWatchStateValue, 0, newDstWatchStateValue, 0, 14);

        // the city no offset of the Hour Time depends on the watch no
        final int htCityNoOffset = (getDstWatchStateWatchNo(newDstWatchStateValue, 0) <= 40) ? 4 : 6;
        // 2: Local Watch
        setDstWatchStateDstState(newDstWatchStateValue, 2, getDstWatchStateCityNo(newDstWatchStateValue, htCityNoOffset), settings.mUseAutoRep, isDstOn, isAuto);

        // watch no 41
        CityInfo worldTime1CityInfo = getCityInfo(getDstWatchStateCityNo(newDstWatchStateValue, 6));
        // watch no 42
        CityInfo worldTime2CityInfo = getCityInfo(getDstWatchStateCityNo(newDstWatchStateValue, 10));
        // watch no 43
        CityInfo worldTime3CityInfo = getCityInfo(getDstWatchStateCityNo(newDstWatchStateValue, 12));

        // Recomputes DST-on from the rules for whichever state bytes are still in auto after the
        // change above.
        updateDstStateIfAutoOn5427(newDstWatchStateValue, settings.mUseAutoRep);
        return new DstWatchStateValuesOnSingleValue(newDstWatchStateValue, settings, new OnReadDstSettingsListenerBase<DstWatchStateValuesOnSingleValue>() {

            @Override
            public void onReadDstSettings(DstWatchStateValuesOnSingleValue dstWatchStateData, byte[] htDstSetting, byte[] wtDstSetting, List<byte[]> wtUnknownSetting, Runnable readCityNameNext) {
                dstWatchStateData.clear();
                // Hour Time
                dstWatchStateData.addDstSettingValue(createDstSettingValue(41, worldTime1CityInfo, htDstSetting));
                // The name for each watch is built from the city's preset name, with no device
                // conversion and sized to the name.
                dstWatchStateData.addCityNameValue(createCityNameValue(41, worldTime1CityInfo, false, null));
                // World Time 1
                dstWatchStateData.addDstSettingValue(createDstSettingValue(42, worldTime2CityInfo));
                // The setting for watch 42 is rebuilt from the city; the settings for 41 and 43
                // copy the first and second DST Setting reads, so special city numbers keep the
                // watch's offsets.
                dstWatchStateData.addCityNameValue(createCityNameValue(42, worldTime2CityInfo, false, null));
                // World Time 2
                dstWatchStateData.addDstSettingValue(createDstSettingValue(43, worldTime3CityInfo, wtDstSetting));
                dstWatchStateData.addCityNameValue(createCityNameValue(43, worldTime3CityInfo, false, null));

                dstWatchStateData.dump();

                // Continues the write chain; with the default settings the writer alternates
                // setting and name writes for the three indexes.
                readCityNameNext.run();
            }
        });
    }

    /**
     * Sets DST of the Hour Time city on DST Watch State data for watch no 0 (Hour Time) and 1 (World Time).
     *
     * <p>If the Hour Time city no is 0, DST and auto setting are not set.</p>
     *
     * @param dstWatchStateValue     DST Watch State Value (at least 8 bytes)
     * @param isDstOn                DST ON/Off
     * @param isAuto                 DST Auto Setting flag
     * @return Dst Watch State Values, or null if the value is invalid
     */
    public static DstWatchStateValues getDstWatchStateValuesSetHTDst(GattClientService gattClientService, final ConnectWatchClient aConnectWatchClient, byte[] dstWatchStateValue, boolean isDstOn, boolean isAuto) {

        // Edits the DST state of home time in the two-city layout. The input is padded to 14
        // bytes, watch numbers are forced to 0 and 1, and the three unused slots are cleared.
        CasioLibUtil.DeviceType deviceType = aConnectWatchClient.getDeviceType();

        Log.Tag tag = Log.Tag.BLUETOOTH;
        Log.d(tag, "getDstWatchStateValuesSetHTDst"
                + " value:" + CasioLibUtil.toHaxString(dstWatchStateValue)
                + ", DstOn=" + isDstOn + ", auto=" + isAuto + ", deviceType=" + deviceType);
        if (dstWatchStateValue == null || dstWatchStateValue.length < 8) {
            Log.d(tag, "  invalid value.");
            return null;
        }
        final DstWatchStateSettings settings = new DstWatchStateSettings(deviceType);

        // copy and update data (padded to 14 bytes)
        byte[] newDstWatchStateValue = Arrays.copyOf(dstWatchStateValue, 14);

        // 4: Local Watch
        final int localWatchCityNo = getDstWatchStateCityNo(newDstWatchStateValue, 4);

        // set Watch No to {0, 1}
        setDstWatchStateWatchNo(newDstWatchStateValue, 0, 0);
        // Forces the second slot to watch number 1, matching the two-city layout that the rest of
        // this method assumes.
        setDstWatchStateWatchNo(newDstWatchStateValue, 1, 1);

        // set Hour Time DST Data
        if (localWatchCityNo == 0) {
            // When the home city number is 0, the existing state bits are kept unchanged and only
            // the slots and settings are rebuilt.
            Log.d(tag, "getDstWatchStateValuesSetHTDst cannot set dst and auto setting. ht city no is 0.");
        } else {
            setDstWatchStateDstState(newDstWatchStateValue, 2, localWatchCityNo, settings.mUseAutoRep, isDstOn, isAuto);
        }

        // reset the other cities
        setDstWatchStateCityNo(newDstWatchStateValue, 8, 65535);
        // Together with offset 8 above, this clears offsets 10 and 12 to 65535.
        setDstWatchStateCityNo(newDstWatchStateValue, 10, 65535);
        setDstWatchStateCityNo(newDstWatchStateValue, 12, 65535);

        // Cities are looked up after editing, so they match the numbers that will be written.
        final CityInfo htCityInfo = getCityInfo(getDstWatchStateCityNo(newDstWatchStateValue, 4));
        final CityInfo wtCityInfo = getCityInfo(getDstWatchStateCityNo(newDstWatchStateValue, 6));

        // The auto recompute runs after the new state bits are set, so an auto request ends with
        // the rule's DST-on value.
        updateDstStateIfAutoOn5429(newDstWatchStateValue, settings.mUseAutoRep);
        return new DstWatchStateValuesOnSingleValue(newDstWatchStateValue, settings, new OnReadDstSettingsListenerBase<DstWatchStateValuesOnSingleValue>() {

            @Override
            public void onReadDstSettings(DstWatchStateValuesOnSingleValue dstWatchStateData, byte[] htDstSetting, byte[] wtDstSetting, List<byte[]> wtUnknownSetting, Runnable readCityNameNext) {

                dstWatchStateData.clear();
                // Both settings copy their read values, which matters only for the special city
                // numbers FFFB to FFFE.
                dstWatchStateData.addDstSettingValue(createDstSettingValue(0, htCityInfo, htDstSetting));
                dstWatchStateData.addDstSettingValue(createDstSettingValue(1, wtCityInfo, wtDstSetting));

                // The cached location values are written back unchanged. A missing cache entry
                // adds null, and the writer then ends with status 6 when it reaches that entry.
                if (settings.mSetLocationAndRadioInformation) {
                    // set location & radio information
                    RemoteValueCache remoteValueCache = aConnectWatchClient.getRemoteValueCache();
                    byte[] htRadioInfo = getLocationAndRadioInformationCache(remoteValueCache, 0);
                    byte[] wtRadioInfo = getLocationAndRadioInformationCache(remoteValueCache, 1);
                    dstWatchStateData.addLocationAndRadioInformationValue(htRadioInfo);
                    dstWatchStateData.addLocationAndRadioInformationValue(wtRadioInfo);
                }
                dstWatchStateData.dump();
                readCityNameNext.run();
            }

            @Override
            public void onReadCityName(DstWatchStateValuesOnSingleValue dstWatchStateData, byte[] htCityNameData, byte[] wtCityNameData) {

                if (settings.mReadAndWriteCityName) {
                    RemoteValueCache remoteValueCache = aConnectWatchClient.getRemoteValueCache();
                    // Each city is refreshed from the cached DST Setting of its watch, when that
                    // entry has the same city number.
                    CityInfo htExtendCityInfo = updateCityInfoOnExtraData(remoteValueCache, htCityInfo, 0);
                    CityInfo wtExtendCityInfo = updateCityInfoOnExtraData(remoteValueCache, wtCityInfo, 1);

                    // set city name
                    dstWatchStateData.addCityNameValue(createCityNameValue(0, htExtendCityInfo, htCityNameData, dstWatchStateData.isDstStateHTDstOn(), deviceType));
                    // For FFFD cities the read names are kept; other cities get their preset
                    // names.
                    dstWatchStateData.addCityNameValue(createCityNameValue(1, wtExtendCityInfo, wtCityNameData, dstWatchStateData.isDstStateWTDstOn(), deviceType));
                }
                dstWatchStateData.dump();
            }

            @Override
            public void onReadSettingForUserProfile(DstWatchStateValuesOnSingleValue value, byte[] data) {
                // These hooks only log; the read values are written back as they are.
                Log.Tag tag = Log.Tag.BLUETOOTH;
                Log.d(tag, "Setting for User Profile before : " + CasioLibUtil.toHaxString(data));
                Log.d(tag, "Setting for User Profile after  : " + CasioLibUtil.toHaxString(data));
            }

            @Override
            public void onReadSettingForSensor(DstWatchStateValuesOnSingleValue value, byte[] data) {
                Log.Tag tag = Log.Tag.BLUETOOTH;
                Log.d(tag, "Setting for Sensor before : " + CasioLibUtil.toHaxString(data));
                Log.d(tag, "Setting for Sensor after  : " + CasioLibUtil.toHaxString(data));
            }

            @Override
            public void onReadTideData(DstWatchStateValuesOnSingleValue value, byte[] data) {
                Log.Tag tag = Log.Tag.BLUETOOTH;
                Log.d(tag, "TIDE Data before : " + CasioLibUtil.toHaxString(data));
                Log.d(tag, "TIDE Data after  : " + CasioLibUtil.toHaxString(data));
            }
        });
    }

    /**
     * <p>Sets DST of the Hour Time city on DST Watch State data for up to 6 watches
     * (watch no 0 to 5, two per DST Watch State value).</p>
     *
     * <p>Since call back is sent several times, don't forget to clear value in the callback.</p>
     *
     * @param gattClientService GattClient
     * @param aConnectWatchClient  ConnectWatchClient
     * @param aDstWatchStateValue Dst Watch State Value (at least 14 bytes)
     * @param aDstOn  DST On/Off
     * @param aAuto   DST Auto Setting flag
     * @return Dst Watch State Values, or null if the value is invalid
     */
    public static DstWatchStateValues getDstWatchStateValuesSetHTDstOnWT5City(GattClientService gattClientService,
                                                                              final ConnectWatchClient aConnectWatchClient,
                                                                              byte[] aDstWatchStateValue,
                                                                              boolean aDstOn, boolean aAuto) {

        // Edits the home-time DST state for the five-city layout. All editing happens in
        // onReadDstWatchStateAndRadioInformation, once the writer has read the three paired
        // values.
        CasioLibUtil.DeviceType deviceType = aConnectWatchClient.getDeviceType();

        Log.Tag tag = Log.Tag.BLUETOOTH;
        Log.d(tag, "getDstWatchStateValuesSetHTDstOnWT5City"
                + " value:" + CasioLibUtil.toHaxString(aDstWatchStateValue)
                + ", DstOn=" + aDstOn + ", auto=" + aAuto + ", deviceType:" + deviceType);
        // Requires 14 bytes, because the value becomes the first entry of the writer's three-value
        // list.
        if (aDstWatchStateValue == null || aDstWatchStateValue.length < 14) {
            Log.w(tag, "  invalid value.");
            return null;
        }
        final DstWatchStateSettings settings = new DstWatchStateSettings(deviceType);

        // The array itself seeds the writer's list and is not copied.
        return new DstWatchStateValuesOnWT5City(aDstWatchStateValue, settings, new OnReadDstSettingsListenerBase<DstWatchStateValuesOnWT5City>() {

            @Override
            public void onReadDstWatchStateAndRadioInformation(DstWatchStateValuesOnWT5City value, List<byte[]> allDstWatchState, List<byte[]> radioList) {
                value.clearDstWatchStateValue();
                byte[] dstWatchStateValue1 = allDstWatchState.get(0);
                // The new state bits are set before updateDstWatchStateValue, so its auto
                // recompute sees the requested auto flag.
                setDstWatchStateDstState(dstWatchStateValue1, 2, getDstWatchStateCityNo(dstWatchStateValue1, 4), settings.mUseAutoRep, aDstOn, aAuto);
                updateDstWatchStateValue(dstWatchStateValue1, 0, 1);
                value.addDstWatchStateValue(dstWatchStateValue1);

                byte[] dstWatchStateValue2 = allDstWatchState.get(1);
                // The world-time values are only renumbered and cleaned; their state bits are
                // recomputed only where auto is set.
                updateDstWatchStateValue(dstWatchStateValue2, 2, 3);
                value.addDstWatchStateValue(dstWatchStateValue2);

                byte[] dstWatchStateValue3 = allDstWatchState.get(2);
                updateDstWatchStateValue(dstWatchStateValue3, 4, 5);
                value.addDstWatchStateValue(dstWatchStateValue3);

                value.dump();
            }

            private void updateDstWatchStateValue(byte[] value1, int watchState1, int watchState2) {
                // Both numbers are converted with getAndroidCityNoFromIOS and written back, so
                // later lookups use the converted numbers.
                int htCityNo = getDstWatchStateCityNo(value1, 4);
                int wtCityNo = getDstWatchStateCityNo(value1, 6);
                htCityNo = CityInfo.getAndroidCityNoFromIOS(htCityNo);
                wtCityNo = CityInfo.getAndroidCityNoFromIOS(wtCityNo);

                // set watch no of the first city
                setDstWatchStateWatchNo(value1, 0, watchState1);
                // set watch no of the second city
                setDstWatchStateWatchNo(value1, 1, watchState2);

                // set city no
                setDstWatchStateCityNo(value1, 4, htCityNo);
                // Together with the line above, this rewrites the two cities with their converted
                // numbers.
                setDstWatchStateCityNo(value1, 6, wtCityNo);

                // reset the other cities
                setDstWatchStateCityNo(value1, 8, 65535);
                // Slots 8 to 12 are unused in the paired layout.
                setDstWatchStateCityNo(value1, 10, 65535);
                setDstWatchStateCityNo(value1, 12, 65535);

                updateDstStateIfAutoOn5429(value1, settings.mUseAutoRep);
            }

            // The DST settings are not changed: this only dumps and continues, so the six values
            // read are written back unchanged.
            @Override
            public void onReadDstSettings(DstWatchStateValuesOnWT5City value, List<byte[]> allDstSetting, Runnable readCityNameNext) {
                value.dump();
                readCityNameNext.run();
            }

            @Override
            public void onReadCityName(DstWatchStateValuesOnWT5City value, List<byte[]> allCityName) {
                value.clearCityNameValue();
                // Six watch numbers, 0 to 5, are expected, and names are rebuilt only when six
                // were read.
                final int maxWatchNo = 6;
                if (maxWatchNo <= allCityName.size()) {
                    RemoteValueCache remoteValueCache = aConnectWatchClient.getRemoteValueCache();

                    for (int watchNo = 0; watchNo < maxWatchNo; watchNo++) {
                        // getCityNo returns -1 when no value carries that watch number, and such
                        // watches are skipped.
                        int cityNo = value.getCityNo(watchNo);
                        if (0 <= cityNo) {
                            CityInfo cityInfo = getCityInfo(cityNo);
                            CityInfo cityInfoOnExtraData = updateCityInfoOnExtraData(remoteValueCache, cityInfo, watchNo);
                            // Watch 0 uses the home-time accessor; the others look up their state
                            // byte by watch number.
                            boolean useDstOffset = (watchNo == 0) ? value.isDstStateHTDstOn() : value.isDstStateDstOn(watchNo);
                            value.addCityNameValue(createCityNameValue(watchNo, cityInfoOnExtraData, allCityName.get(watchNo), useDstOffset, deviceType));
                        }
                    }
                }
                value.dump();
            }
        });
    }

    /**
     * <p>Sets DST of the Hour Time city on the values held by the reader,
     * for watch no 0 (Hour Time) and 1 (World Time).</p>
     *
     * <p>If the Hour Time city no is 0, DST and auto setting are not set.</p>
     *
     * <p>Since call back is sent several times, don't forget to clear value in the callback.</p>
     *
     * @param gattClientService GattClient
     * @param aConnectWatchClient  ConnectWatchClient
     * @param anInputDstWatchStateValue Dst Watch State Value
     * @param aDstOn DST On/Off
     * @param aAuto This is the flag for auto-update of DST status.
     * @return Dst Watch State Values, or null if the value is invalid
     */
    public static DstWatchStateValues getDstWatchStateValuesSetHTDstOnMultiple(GattClientService gattClientService, final ConnectWatchClient aConnectWatchClient, final DstWatchStateValuesReader anInputDstWatchStateValue, boolean aDstOn, boolean aAuto) {
        // Edits the home-time DST state in the reader's array in place and rebuilds the two
        // settings held by the reader.
        CasioLibUtil.DeviceType deviceType = aConnectWatchClient.getDeviceType();
        byte[] dstWatchStateValue = anInputDstWatchStateValue.mDstWatchStateValue;

        Log.Tag tag = Log.Tag.BLUETOOTH;
        Log.d(tag, "getDstWatchStateValuesSetHTDstOnMultiple"
                + " value:" + CasioLibUtil.toHaxString(dstWatchStateValue)
                + ", deviceType:" + deviceType);
        // Null or shorter than 8 bytes returns null and leaves the reader unchanged.
        if (dstWatchStateValue == null || dstWatchStateValue.length < 8) {
            Log.w(tag, "  invalid value.");
            return null;
        }
        final DstWatchStateSettings settings = new DstWatchStateSettings(deviceType);

        // 4: Local Watch
        final int localWatchCityNo = getDstWatchStateCityNo(dstWatchStateValue, 4);

        // set Watch No to {0, 1}
        setDstWatchStateWatchNo(dstWatchStateValue, 0, 0);
        // The two-city layout needs watch numbers 0 and 1 regardless of what was read.
        setDstWatchStateWatchNo(dstWatchStateValue, 1, 1);

        if (localWatchCityNo == 0) {
            // When the home city number is 0, the existing state bits are kept unchanged.
            Log.d(tag, "getDstWatchStateValuesSetHTDstOnMultiple cannot set dst and auto setting. ht city no is 0.");
        } else {
            // set Hour Time DST Data
            setDstWatchStateDstState(dstWatchStateValue, 2, localWatchCityNo, settings.mUseAutoRep, aDstOn, aAuto);
        }

        // reset the other cities
        setDstWatchStateCityNo(dstWatchStateValue, 8, 65535);
        // Slots 8 to 12 are written directly into the reader's array.
        setDstWatchStateCityNo(dstWatchStateValue, 10, 65535);
        setDstWatchStateCityNo(dstWatchStateValue, 12, 65535);

        final CityInfo htCityInfo = getCityInfo(getDstWatchStateCityNo(dstWatchStateValue, 4));
        final CityInfo wtCityInfo = getCityInfo(getDstWatchStateCityNo(dstWatchStateValue, 6));

        // Recomputes DST-on for auto cities after the requested bits have been set.
        updateDstStateIfAutoOn5429(dstWatchStateValue, settings.mUseAutoRep);

        // Both read settings are saved before clear, then rebuilt with their read values so
        // special city numbers keep the watch's bytes.
        byte[] htDstSetting = anInputDstWatchStateValue.mDstSettingValueList.get(0);
        byte[] wtDstSetting = anInputDstWatchStateValue.mDstSettingValueList.get(1);
        anInputDstWatchStateValue.mDstSettingValueList.clear();
        anInputDstWatchStateValue.mDstSettingValueList.add(createDstSettingValue(0, htCityInfo, htDstSetting));
        anInputDstWatchStateValue.mDstSettingValueList.add(createDstSettingValue(1, wtCityInfo, wtDstSetting));

        return new DstWatchStateValuesOnMultiple(anInputDstWatchStateValue, settings, new OnReadDstSettingsListenerBase<DstWatchStateValuesOnMultiple>() {

            @Override
            public void onWriteDstSettings(DstWatchStateValuesOnMultiple dstWatchStateData, List<byte[]> readWtSettingDataList, Runnable readCityNameNext) {
                // Location values are taken from the cache unchanged and replace any read before
                // writing.
                if (settings.mSetLocationAndRadioInformation) {
                    // set location & radio information
                    RemoteValueCache remoteValueCache = aConnectWatchClient.getRemoteValueCache();
                    byte[] htRadioInfo = getLocationAndRadioInformationCache(remoteValueCache, 0);
                    byte[] wtRadioInfo = getLocationAndRadioInformationCache(remoteValueCache, 1);
                    dstWatchStateData.clearLocationAndRadioInformationValue();
                    dstWatchStateData.addLocationAndRadioInformationValue(htRadioInfo);
                    dstWatchStateData.addLocationAndRadioInformationValue(wtRadioInfo);
                }
                dstWatchStateData.dump();
                readCityNameNext.run();
            }

            @Override
            public void onReadCityName(DstWatchStateValuesOnMultiple dstWatchStateData, List<byte[]> readCityNameDataList) {
                if (settings.mReadAndWriteCityName) {
                    RemoteValueCache remoteValueCache = aConnectWatchClient.getRemoteValueCache();

                    // The city name list is cleared first because the writer has already filled it
                    // with the names it read.
                    dstWatchStateData.clearCityNameValue();
                    CityInfo htExtendCityInfo = updateCityInfoOnExtraData(remoteValueCache, htCityInfo, 0);
                    CityInfo wtExtendCityInfo = updateCityInfoOnExtraData(remoteValueCache, wtCityInfo, 1);

                    // set city name
                    dstWatchStateData.addCityNameValue(createCityNameValue(0, htExtendCityInfo, readCityNameDataList.get(0), dstWatchStateData.isDstStateHTDstOn(), deviceType));
                    dstWatchStateData.addCityNameValue(createCityNameValue(1, wtExtendCityInfo, readCityNameDataList.get(1), dstWatchStateData.isDstStateWTDstOn(), deviceType));
                }
                dstWatchStateData.dump();
            }

            @Override
            public void onReadSettingForUserProfile(DstWatchStateValuesOnMultiple value, byte[] data) {
                // These hooks only log, so the read values are written back unchanged.
                Log.Tag tag = Log.Tag.BLUETOOTH;
                Log.d(tag, "Setting for User Profile before : " + CasioLibUtil.toHaxString(data));
                Log.d(tag, "Setting for User Profile after  : " + CasioLibUtil.toHaxString(data));
            }

            @Override
            public void onReadSettingForSensor(DstWatchStateValuesOnMultiple value, byte[] data) {
                Log.Tag tag = Log.Tag.BLUETOOTH;
                Log.d(tag, "Setting for Sensor before : " + CasioLibUtil.toHaxString(data));
                Log.d(tag, "Setting for Sensor after  : " + CasioLibUtil.toHaxString(data));
            }

            @Override
            public void onReadTideData(DstWatchStateValuesOnMultiple value, byte[] data) {
                Log.Tag tag = Log.Tag.BLUETOOTH;
                Log.d(tag, "TIDE Data before : " + CasioLibUtil.toHaxString(data));
                Log.d(tag, "TIDE Data after  : " + CasioLibUtil.toHaxString(data));
            }
        });
    }

    /**
     * Sets the World Time city (watch no 42) and its DST on DST Watch State data for watch no 41 to 43.
     * The city of watch no 43 is reset.
     *
     * @param dstWatchStateValue  DST Watch State Value (at least 14 bytes)
     * @param wtCityInfo          World Time city
     * @param isDstOn             DST On/Off
     * @param isAuto              DST Auto ON/Off if the city has auto setting.
     * @return Dst Watch State Values, or null if the value is invalid
     */
    public static DstWatchStateValues getDstWatchStateValuesSetWTOn5427(byte[] dstWatchStateValue, CityInfo wtCityInfo, boolean isDstOn, boolean isAuto) {
        // Sets the world city of a 5427-layout value: watch 42 with its city at offset 10. Watch
        // 43 is cleared, and the DST settings and names for 41 to 43 are rebuilt.
        Log.Tag tag = Log.Tag.BLUETOOTH;
        Log.d(tag, "getDstWatchStateValuesSetWTOn5427"
                + "  value:" + CasioLibUtil.toHaxString(dstWatchStateValue)
                + ", cityInfo=" + wtCityInfo
                + ", DstOn=" + isDstOn + ", auto=" + isAuto);
        if (dstWatchStateValue == null || dstWatchStateValue.length < 14) {
            Log.d(tag, "  invalid value.");
            return null;
        }

        DstWatchStateSettings settings = new DstWatchStateSettings();

        // Copies 14 bytes, so the caller's array is not changed.
        byte[] newDstWatchStateValue = Arrays.copyOf(dstWatchStateValue, 14);

        // World Time 1: watch no 42
        setDstWatchStateWatchNo(newDstWatchStateValue, 1, 42);
        // State byte 3 belongs to the world-time watch number at byte 1.
        setDstWatchStateDstState(newDstWatchStateValue, 3, wtCityInfo.getCityNo(), settings.mUseAutoRep, isDstOn, isAuto);
        setDstWatchStateCityNo(newDstWatchStateValue, 10, wtCityInfo.getCityNo());
        // reset World Time 2
        setDstWatchStateCityNo(newDstWatchStateValue, 12, 65535);

        // The home city is taken from offset 6, the slot used when the home watch number is above
        // 40.
        CityInfo htCityInfo = getCityInfo(getDstWatchStateCityNo(newDstWatchStateValue, 6));
        // Looks up or creates a city for number 65535 so that watch 43 still gets a setting and a
        // name.
        CityInfo wt2CityInfo = getCityInfo(65535);

        updateDstStateIfAutoOn5427(newDstWatchStateValue, settings.mUseAutoRep);
        return new DstWatchStateValuesOnSingleValue(newDstWatchStateValue, settings, new OnReadDstSettingsListenerBase<DstWatchStateValuesOnSingleValue>() {

            @Override
            public void onReadDstSettings(DstWatchStateValuesOnSingleValue dstWatchStateData, byte[] htDstSetting, byte[] wtDstSetting, List<byte[]> wtUnknownSetting, Runnable readCityNameNext) {
                dstWatchStateData.clear();
                // Hour Time
                dstWatchStateData.addDstSettingValue(createDstSettingValue(41, htCityInfo, htDstSetting));
                // The home-time setting copies the first read value; the settings for watches 42
                // and 43 are rebuilt from their cities.
                dstWatchStateData.addCityNameValue(createCityNameValue(41, htCityInfo, false, null));
                // World Time 1
                dstWatchStateData.addDstSettingValue(createDstSettingValue(42, wtCityInfo));
                dstWatchStateData.addCityNameValue(createCityNameValue(42, wtCityInfo, false, null));
                // World Time 2
                dstWatchStateData.addDstSettingValue(createDstSettingValue(43, wt2CityInfo));
                dstWatchStateData.addCityNameValue(createCityNameValue(43, wt2CityInfo, false, null));

                dstWatchStateData.dump();

                readCityNameNext.run();
            }
        });
    }

	/*
	 * DSTの状態に設定を行う値を作成する。
	 */

	//===========================================================
	// ワールドタイム設定用の値の作成
	//===========================================================

	/**
	 * ワールドタイム(1都市)を設定するDSTの状態値を取得する。
	 * @param aService
	 * @param aConnectWatchClient
	 * @param aValue		リードしたDST Watch Stateの値
	 * @param aWTCityInfo	ワールドタイムの都市
	 * @param aDstOn		DSTの設定
	 * @param aAuto			Autoの設定
	 * @return		値が不正な場合は null を返す。
	 */
	public static DstWatchStateValues getDstWatchStateValuesSetWT(GattClientService aService,
			ConnectWatchClient aConnectWatchClient, byte[] aValue, CityInfo aWTCityInfo, boolean aDstOn, boolean aAuto) {
		// Sets a new world city in the two-city layout while keeping the home city and its DST
		// state as read.
		CasioLibUtil.DeviceType tDeviceType = aConnectWatchClient.getDeviceType();
		Log.Tag tTag = Log.Tag.BLUETOOTH;
		Log.d(tTag,
				"getDstWatchStateValuesSet value:" + CasioLibUtil.toHaxString(aValue) + ", cityInfo=" + aWTCityInfo
				+ ", DstOn=" + aDstOn + ", auto=" + aAuto + ", deviceType=" + tDeviceType);
		// Eight bytes are accepted; the copy below pads to 14 so that the unused slots can be
		// cleared.
		if (aValue != null && aValue.length >= 8) {
			DstWatchStateSettings tSettings = new DstWatchStateSettings(tDeviceType);
			byte[] tValue = Arrays.copyOf(aValue, 14);
			setDstWatchStateWatchNo(tValue, 0, 0);
			setDstWatchStateWatchNo(tValue, 1, 1);
			// State byte 3 takes the requested DST and auto flags for the new world city.
			setDstWatchStateDstState(tValue, 3, aWTCityInfo.getCityNo(), tSettings.mUseAutoRep, aDstOn, aAuto);
			setDstWatchStateCityNo(tValue, 6, aWTCityInfo.getCityNo());
			setDstWatchStateCityNo(tValue, 8, 65535);
			setDstWatchStateCityNo(tValue, 10, 65535);
			setDstWatchStateCityNo(tValue, 12, 65535);
			// The home city is read from offset 4, which this method leaves unchanged.
			CityInfo tHtCityInfo = getCityInfo(getDstWatchStateCityNo(tValue, 4));
			// Recomputes DST-on for both slots if auto is set, so the requested DST flag can be
			// overridden by the rule.
			updateDstStateIfAutoOn5429(tValue, tSettings.mUseAutoRep);
			return new DstWatchStateValuesOnSingleValue(tValue, tSettings,
					new OnReadDstSettingsListenerBase<DstWatchStateValuesOnSingleValue>() {
				@Override
				public void onReadDstSettings(DstWatchStateValuesOnSingleValue aValues, byte[] aHtDstSettingValue,
						byte[] aWtDstSettingValue, List<byte[]> aValueList, Runnable aFinishCallback) {
					aValues.clear();
					// Home time copies its read setting, while world time is rebuilt from the new
					// city.
					aValues.addDstSettingValue(DstWatchStateValuesCreator.createDstSettingValue(0, tHtCityInfo, aHtDstSettingValue));
					aValues.addDstSettingValue(DstWatchStateValuesCreator.createDstSettingValue(1, aWTCityInfo));
					if (tSettings.mSetLocationAndRadioInformation) {
						// The home-time location comes from the cache as is, while the world-time
						// location is built from the new city.
						byte[] tHomeTimeValue = DstWatchStateValuesCreator.getLocationAndRadioInformationCache(
								aConnectWatchClient.getRemoteValueCache(), 0);
						byte[] tWorldTimeValue = DstWatchStateValuesCreator.createLocationAndRadioInformationWorldTimeValue(1,
								aWTCityInfo, tDeviceType);
						aValues.addLocationAndRadioInformationValue(tHomeTimeValue);
						aValues.addLocationAndRadioInformationValue(tWorldTimeValue);
					}
					aValues.dump();
					aFinishCallback.run();
				}

				@Override
				public void onReadCityName(DstWatchStateValuesOnSingleValue aValues, byte[] aHtCityNameValue,
						byte[] aWtCityNameValue) {
					if (tSettings.mReadAndWriteCityName) {
						aValues.addCityNameValue(DstWatchStateValuesCreator.createCityNameValue(0,
								DstWatchStateValuesCreator.updateCityInfoOnExtraData(aConnectWatchClient.getRemoteValueCache(),
								tHtCityInfo, 0), aHtCityNameValue, aValues.isDstStateHTDstOn(), tDeviceType));
						// The world-time name is built without a read value, so it comes from the
						// new city or falls back to a UTC offset name.
						aValues.addCityNameValue(DstWatchStateValuesCreator.createCityNameValue(1, aWTCityInfo, null,
								aValues.isDstStateWTDstOn(), tDeviceType));
					}
					aValues.dump();
				}

				@Override
				public void onReadSettingForSensor(DstWatchStateValuesOnSingleValue aValues, byte[] aSettingForSensorValue) {
					Log.Tag tSensorTag = Log.Tag.BLUETOOTH;
					Log.d(tSensorTag, "Setting for Sensor before : " + CasioLibUtil.toHaxString(aSettingForSensorValue));
					if (tSettings.mReadAndWriteSettingForSensor) {
						// The world-time variant of the sensor update decides the region from the
						// new world city, not from the home city.
						RemoteCasioWatchFeaturesService.updateSettingForSensorValueForWorldTime(aSettingForSensorValue,
								LocationUtils.isJapanForWorldTimeOnSensorSettings(aWTCityInfo));
					}
					Log.d(tSensorTag, "Setting for Sensor after  : " + CasioLibUtil.toHaxString(aSettingForSensorValue));
				}

				@Override
				public void onReadSettingForUserProfile(DstWatchStateValuesOnSingleValue aValues, byte[] aUserProfileValue) {
					Log.Tag tProfileTag = Log.Tag.BLUETOOTH;
					Log.d(tProfileTag, "Setting for User Profile before : " + CasioLibUtil.toHaxString(aUserProfileValue));
					Log.d(tProfileTag, "Setting for User Profile after  : " + CasioLibUtil.toHaxString(aUserProfileValue));
				}

				@Override
				public void onReadTideData(DstWatchStateValuesOnSingleValue aValues, byte[] aTideDataValue) {
					Log.Tag tTideTag = Log.Tag.BLUETOOTH;
					Log.d(tTideTag, "TIDE Data before : " + CasioLibUtil.toHaxString(aTideDataValue));
					Log.d(tTideTag, "TIDE Data after  : " + CasioLibUtil.toHaxString(aTideDataValue));
				}
			});
		}
		Log.d(tTag, "  invalid value.");
		return null;
	}

	/**
	 * ワールドタイム(5都市)を設定するDSTの状態値を取得する。
	 * @return		値が不正な場合は null を返す。
	 */
	public static DstWatchStateValues getDstWatchStateValuesSetWTOnWT5City(GattClientService aService,
			ConnectWatchClient aConnectWatchClient, byte[] aValue, CityInfo aWTCityInfo1, boolean aDstOn1, boolean aAuto1,
			CityInfo aWTCityInfo2, boolean aDstOn2, boolean aAuto2, CityInfo aWTCityInfo3, boolean aDstOn3,
			boolean aAuto3, CityInfo aWTCityInfo4, boolean aDstOn4, boolean aAuto4, CityInfo aWTCityInfo5,
			boolean aDstOn5, boolean aAuto5) {
		// Sets all five world cities in the six-city layout while keeping the home city and its
		// DST state as read.
		CasioLibUtil.DeviceType tDeviceType = aConnectWatchClient.getDeviceType();
		Log.Tag tTag = Log.Tag.BLUETOOTH;
		Log.d(tTag,
				"getDstWatchStateValuesSetWTOnWT5City value:" + CasioLibUtil.toHaxString(aValue) + ", deviceType="
				+ tDeviceType);
		Log.d(tTag,
				"    cityInfo1=" + aWTCityInfo1 + ", DstOn1=" + aDstOn1 + ", auto1=" + aAuto1 + ", cityInfo2="
				+ aWTCityInfo2 + ", DstOn2=" + aDstOn2 + ", auto2=" + aAuto2);
		Log.d(tTag,
				"    cityInfo3=" + aWTCityInfo3 + ", DstOn3=" + aDstOn3 + ", auto3=" + aAuto3 + ", cityInfo4="
				+ aWTCityInfo4 + ", DstOn4=" + aDstOn4 + ", auto4=" + aAuto4);
		Log.d(tTag, "    cityInfo5=" + aWTCityInfo5 + ", DstOn5=" + aDstOn5 + ", auto5=" + aAuto5);
		// Eight bytes are accepted here, but the value is used only as the first entry of the
		// writer's list.
		if (aValue != null && aValue.length >= 8) {
			DstWatchStateSettings tSettings = new DstWatchStateSettings(tDeviceType);
			DstWatchStateValuesOnWT5City tValues = new DstWatchStateValuesOnWT5City(aValue, tSettings,
					new OnReadDstSettingsListenerBase<DstWatchStateValuesOnWT5City>() {
				/** HomeTimeの都市 */
				private CityInfo mHtCityInfo = null;

				@Override
				public void onReadDstWatchStateAndRadioInformation(DstWatchStateValuesOnWT5City aValues,
						List<byte[]> aDstWatchStateValueList, List<byte[]> aRadioInformationValueList) {
					Log.Tag tReadTag = Log.Tag.BLUETOOTH;
					Log.d(tReadTag, "onReadDstWatchStateAndRadioInformation() before dump");
					// Dumps before and after the edit so that the log shows both states.
					aValues.dump();
					aValues.clearDstWatchStateValue();
					byte[] tValue1 = aDstWatchStateValueList.get(0);
					// HomeTimeは現在の値のまま、WT1を設定する
					updateDstWatchStateValue(tValue1, 0, DstWatchStateValuesCreator.getDstWatchStateCityNo(tValue1, 4),
							DstWatchStateValuesCreator.isDstWatchStateDstStateDstOn(tValue1, 2),
							DstWatchStateValuesCreator.isDstWatchStateDstStateAuto(tValue1, 2, tSettings.mUseAutoRep), 1,
							aWTCityInfo1.getCityNo(), aDstOn1, aAuto1);
					// The first value keeps its home-time city and bits, passed back in unchanged,
					// while world city 1 is set.
					aValues.addDstWatchStateValue(tValue1);
					// Resolves the home city after the edit and refreshes it from the cached DST
					// Setting of watch 0, keeping it for the later hooks.
					mHtCityInfo = DstWatchStateValuesCreator.getCityInfo(DstWatchStateValuesCreator.getDstWatchStateCityNo(tValue1,
							4));
					mHtCityInfo = DstWatchStateValuesCreator.updateCityInfoOnExtraData(aConnectWatchClient.getRemoteValueCache(),
							mHtCityInfo, 0, mHtCityInfo.getCityNo());
					byte[] tValue2 = aDstWatchStateValueList.get(1);
					// The second and third values hold world cities 2-3 and 4-5.
					updateDstWatchStateValue(tValue2, 2, aWTCityInfo2.getCityNo(), aDstOn2, aAuto2, 3,
							aWTCityInfo3.getCityNo(), aDstOn3, aAuto3);
					aValues.addDstWatchStateValue(tValue2);
					byte[] tValue3 = aDstWatchStateValueList.get(2);
					updateDstWatchStateValue(tValue3, 4, aWTCityInfo4.getCityNo(), aDstOn4, aAuto4, 5,
							aWTCityInfo5.getCityNo(), aDstOn5, aAuto5);
					aValues.addDstWatchStateValue(tValue3);
					Log.d(tReadTag, "onReadDstWatchStateAndRadioInformation() after dump");
					aValues.dump();
				}

				/**
				 * 2都市分のDSTの状態値を設定する。
				 */
				private void updateDstWatchStateValue(byte[] aStateValue, int aWatchNo1, int aCityNo1, boolean aStateDstOn1,
						boolean aStateAuto1, int aWatchNo2, int aCityNo2, boolean aStateDstOn2, boolean aStateAuto2) {
					// Numbers are passed through getAndroidCityNoFromIOS, including the
					// already-read home-time number.
					int tAndroidCityNo1 = CityInfo.getAndroidCityNoFromIOS(aCityNo1);
					int tAndroidCityNo2 = CityInfo.getAndroidCityNoFromIOS(aCityNo2);
					DstWatchStateValuesCreator.setDstWatchStateWatchNo(aStateValue, 0, aWatchNo1);
					DstWatchStateValuesCreator.setDstWatchStateWatchNo(aStateValue, 1, aWatchNo2);
					// The state bits are set before the cities, and updateDstStateIfAutoOn5429
					// runs last so that auto cities get the rule's DST-on bit.
					DstWatchStateValuesCreator.setDstWatchStateDstState(aStateValue, 2, tAndroidCityNo1,
							tSettings.mUseAutoRep, aStateDstOn1, aStateAuto1);
					DstWatchStateValuesCreator.setDstWatchStateDstState(aStateValue, 3, tAndroidCityNo2,
							tSettings.mUseAutoRep, aStateDstOn2, aStateAuto2);
					DstWatchStateValuesCreator.setDstWatchStateCityNo(aStateValue, 4, tAndroidCityNo1);
					DstWatchStateValuesCreator.setDstWatchStateCityNo(aStateValue, 6, tAndroidCityNo2);
					DstWatchStateValuesCreator.setDstWatchStateCityNo(aStateValue, 8, 65535);
					DstWatchStateValuesCreator.setDstWatchStateCityNo(aStateValue, 10, 65535);
					DstWatchStateValuesCreator.setDstWatchStateCityNo(aStateValue, 12, 65535);
					DstWatchStateValuesCreator.updateDstStateIfAutoOn5429(aStateValue, tSettings.mUseAutoRep);
				}

				@Override
				public void onReadDstSettings(DstWatchStateValuesOnWT5City aValues, List<byte[]> aDstSettingValueList,
						Runnable aFinishCallback) {
					Log.Tag tReadTag = Log.Tag.BLUETOOTH;
					Log.d(tReadTag, "onReadDstSettings() before dump");
					aValues.dump();
					aValues.clearDstSettingValue();
					// mHtCityInfo is null when the first hook did not run, in which case no
					// settings are added.
					if (mHtCityInfo != null && 6 <= aDstSettingValueList.size()) {
						// Home time copies its read setting; the world settings are rebuilt from
						// the new cities.
						aValues.addDstSettingValue(DstWatchStateValuesCreator.createDstSettingValue(0, mHtCityInfo,
								aDstSettingValueList.get(0)));
						aValues.addDstSettingValue(DstWatchStateValuesCreator.createDstSettingValue(1, aWTCityInfo1));
						aValues.addDstSettingValue(DstWatchStateValuesCreator.createDstSettingValue(2, aWTCityInfo2));
						aValues.addDstSettingValue(DstWatchStateValuesCreator.createDstSettingValue(3, aWTCityInfo3));
						aValues.addDstSettingValue(DstWatchStateValuesCreator.createDstSettingValue(4, aWTCityInfo4));
						aValues.addDstSettingValue(DstWatchStateValuesCreator.createDstSettingValue(5, aWTCityInfo5));
						// The home-time location is built asynchronously, and the world-time ones
						// use each city's own coordinates.
						if (tSettings.mSetLocationAndRadioInformation) {
							aValues.clearLocationAndRadioInformationValue();
							DstWatchStateValuesCreator.createLocationAndRadioInformationHomeTimeValue(aService,
									aConnectWatchClient, 0, mHtCityInfo,
									tSettings.mSetLocationAndRadioInformationOnHighAccuracy, tDeviceType,
									new IOnCreateLocationAndRadioInformationHomeTimeValue() {
								@Override
								public void onCreate(byte[] aHomeTimeValue) {
									byte[] tWorldTimeValue1 = DstWatchStateValuesCreator.createLocationAndRadioInformationWorldTimeValue(1,
											aWTCityInfo1, aWTCityInfo1.getLatitude(), aWTCityInfo1.getLongitude(), tDeviceType);
									byte[] tWorldTimeValue2 = DstWatchStateValuesCreator.createLocationAndRadioInformationWorldTimeValue(2,
											aWTCityInfo2, aWTCityInfo2.getLatitude(), aWTCityInfo2.getLongitude(), tDeviceType);
									byte[] tWorldTimeValue3 = DstWatchStateValuesCreator.createLocationAndRadioInformationWorldTimeValue(3,
											aWTCityInfo3, aWTCityInfo3.getLatitude(), aWTCityInfo3.getLongitude(), tDeviceType);
									byte[] tWorldTimeValue4 = DstWatchStateValuesCreator.createLocationAndRadioInformationWorldTimeValue(4,
											aWTCityInfo4, aWTCityInfo4.getLatitude(), aWTCityInfo4.getLongitude(), tDeviceType);
									byte[] tWorldTimeValue5 = DstWatchStateValuesCreator.createLocationAndRadioInformationWorldTimeValue(5,
											aWTCityInfo5, aWTCityInfo5.getLatitude(), aWTCityInfo5.getLongitude(), tDeviceType);
									aValues.addLocationAndRadioInformationValue(aHomeTimeValue);
									aValues.addLocationAndRadioInformationValue(tWorldTimeValue1);
									aValues.addLocationAndRadioInformationValue(tWorldTimeValue2);
									aValues.addLocationAndRadioInformationValue(tWorldTimeValue3);
									aValues.addLocationAndRadioInformationValue(tWorldTimeValue4);
									aValues.addLocationAndRadioInformationValue(tWorldTimeValue5);
									Log.d(Log.Tag.BLUETOOTH, "onReadDstSettings() after dump");
									aValues.dump();
									aFinishCallback.run();
								}
							});
							// Returning here skips the dump and finish below, which the onCreate
							// callback runs instead.
							return;
						}
					}
					Log.d(tReadTag, "onReadDstSettings() after dump");
					aValues.dump();
					aFinishCallback.run();
				}

				@Override
				public void onReadCityName(DstWatchStateValuesOnWT5City aValues, List<byte[]> aCityNameValueList) {
					Log.Tag tReadTag = Log.Tag.BLUETOOTH;
					Log.d(tReadTag, "onReadCityName() before dump");
					aValues.dump();
					aValues.clearCityNameValue();
					// The home-time name may keep the read bytes; the world-time names are built
					// from the new cities.
					if (mHtCityInfo != null && 6 <= aCityNameValueList.size()) {
						aValues.addCityNameValue(DstWatchStateValuesCreator.createCityNameValue(0, mHtCityInfo,
								aCityNameValueList.get(0), aValues.isDstStateHTDstOn(), tDeviceType));
						aValues.addCityNameValue(DstWatchStateValuesCreator.createCityNameValue(1, aWTCityInfo1, null,
								aValues.isDstStateDstOn(1), tDeviceType));
						aValues.addCityNameValue(DstWatchStateValuesCreator.createCityNameValue(2, aWTCityInfo2, null,
								aValues.isDstStateDstOn(2), tDeviceType));
						aValues.addCityNameValue(DstWatchStateValuesCreator.createCityNameValue(3, aWTCityInfo3, null,
								aValues.isDstStateDstOn(3), tDeviceType));
						aValues.addCityNameValue(DstWatchStateValuesCreator.createCityNameValue(4, aWTCityInfo4, null,
								aValues.isDstStateDstOn(4), tDeviceType));
						aValues.addCityNameValue(DstWatchStateValuesCreator.createCityNameValue(5, aWTCityInfo5, null,
								aValues.isDstStateDstOn(5), tDeviceType));
					}
					Log.d(tReadTag, "onReadCityName() after dump");
					aValues.dump();
				}
			});
			return tValues;
		}
		Log.d(tTag, "  invalid value.");
		return null;
	}

	/**
	 * ワールドタイム(1都市)を設定するDSTの状態値を、リード済みの値から取得する。
	 * @return		値が不正な場合は null を返す。
	 */
	public static DstWatchStateValues getDstWatchStateValuesSetWTOnMultiple(GattClientService aService,
			ConnectWatchClient aConnectWatchClient, DstWatchStateValuesReader aReader, CityInfo aWTCityInfo, boolean aDstOn,
			boolean aAuto) {
		// The reader-based form of setting one world city. The reader's array is edited in place.
		CasioLibUtil.DeviceType tDeviceType = aConnectWatchClient.getDeviceType();
		byte[] tValue = aReader.mDstWatchStateValue;
		Log.Tag tTag = Log.Tag.BLUETOOTH;
		Log.d(tTag,
				"getDstWatchStateValuesSetWTOnMultiple value:" + CasioLibUtil.toHaxString(tValue) + ", deviceType:"
				+ tDeviceType);
		// The array is used without padding, so slots 8 to 12 are written directly into it.
		if (tValue != null && tValue.length >= 8) {
			DstWatchStateSettings tSettings = new DstWatchStateSettings(tDeviceType);
			setDstWatchStateWatchNo(tValue, 0, 0);
			setDstWatchStateWatchNo(tValue, 1, 1);
			setDstWatchStateDstState(tValue, 3, aWTCityInfo.getCityNo(), tSettings.mUseAutoRep, aDstOn, aAuto);
			setDstWatchStateCityNo(tValue, 6, aWTCityInfo.getCityNo());
			setDstWatchStateCityNo(tValue, 8, 65535);
			setDstWatchStateCityNo(tValue, 10, 65535);
			setDstWatchStateCityNo(tValue, 12, 65535);
			CityInfo tHtCityInfo = getCityInfo(getDstWatchStateCityNo(tValue, 4));
			updateDstStateIfAutoOn5429(tValue, tSettings.mUseAutoRep);
			// The home-time setting is saved before clear; the world-time setting is rebuilt from
			// the new city.
			byte[] tHtDstSettingValue = aReader.mDstSettingValueList.get(0);
			aReader.mDstSettingValueList.clear();
			aReader.mDstSettingValueList.add(createDstSettingValue(0, tHtCityInfo, tHtDstSettingValue));
			aReader.mDstSettingValueList.add(createDstSettingValue(1, aWTCityInfo));
			return new DstWatchStateValuesOnMultiple(aReader, tSettings,
					new OnReadDstSettingsListenerBase<DstWatchStateValuesOnMultiple>() {
				@Override
				public void onWriteDstSettings(DstWatchStateValuesOnMultiple aValues, List<byte[]> aDstSettingValueList,
						Runnable aFinishCallback) {
					// The cached home-time location is kept, while the world-time location is
					// rebuilt for the new city.
					if (tSettings.mSetLocationAndRadioInformation) {
						byte[] tHomeTimeValue = DstWatchStateValuesCreator.getLocationAndRadioInformationCache(
								aConnectWatchClient.getRemoteValueCache(), 0);
						byte[] tWorldTimeValue = DstWatchStateValuesCreator.createLocationAndRadioInformationWorldTimeValue(1,
								aWTCityInfo, tDeviceType);
						aValues.clearLocationAndRadioInformationValue();
						aValues.addLocationAndRadioInformationValue(tHomeTimeValue);
						aValues.addLocationAndRadioInformationValue(tWorldTimeValue);
					}
					aValues.dump();
					aFinishCallback.run();
				}

				@Override
				public void onReadCityName(DstWatchStateValuesOnMultiple aValues, List<byte[]> aCityNameValueList) {
					if (tSettings.mReadAndWriteCityName) {
						aValues.addCityNameValue(DstWatchStateValuesCreator.createCityNameValue(0,
								DstWatchStateValuesCreator.updateCityInfoOnExtraData(aConnectWatchClient.getRemoteValueCache(),
								tHtCityInfo, 0), aCityNameValueList.get(0), aValues.isDstStateHTDstOn(), tDeviceType));
						aValues.addCityNameValue(DstWatchStateValuesCreator.createCityNameValue(1, aWTCityInfo, null,
								aValues.isDstStateWTDstOn(), tDeviceType));
					}
					aValues.dump();
				}

				@Override
				public void onReadSettingForSensor(DstWatchStateValuesOnMultiple aValues, byte[] aSettingForSensorValue) {
					Log.Tag tSensorTag = Log.Tag.BLUETOOTH;
					Log.d(tSensorTag, "Setting for Sensor before : " + CasioLibUtil.toHaxString(aSettingForSensorValue));
					if (tSettings.mReadAndWriteSettingForSensor) {
						// The region for the sensor update comes from the new world city.
						RemoteCasioWatchFeaturesService.updateSettingForSensorValueForWorldTime(aSettingForSensorValue,
								LocationUtils.isJapanForWorldTimeOnSensorSettings(aWTCityInfo));
					}
					Log.d(tSensorTag, "Setting for Sensor after  : " + CasioLibUtil.toHaxString(aSettingForSensorValue));
				}

				@Override
				public void onReadSettingForUserProfile(DstWatchStateValuesOnMultiple aValues, byte[] aUserProfileValue) {
					Log.Tag tProfileTag = Log.Tag.BLUETOOTH;
					Log.d(tProfileTag, "Setting for User Profile before : " + CasioLibUtil.toHaxString(aUserProfileValue));
					Log.d(tProfileTag, "Setting for User Profile after  : " + CasioLibUtil.toHaxString(aUserProfileValue));
				}

				@Override
				public void onReadTideData(DstWatchStateValuesOnMultiple aValues, byte[] aTideDataValue) {
					Log.Tag tTideTag = Log.Tag.BLUETOOTH;
					Log.d(tTideTag, "TIDE Data before : " + CasioLibUtil.toHaxString(aTideDataValue));
					Log.d(tTideTag, "TIDE Data after  : " + CasioLibUtil.toHaxString(aTideDataValue));
				}
			});
		}
		Log.w(tTag, "  invalid value.");
		return null;
	}

    /*
     * DST Watch State を扱うクラス.
     */

    /**
     * CASIO_WFS_DST_STATE_REP_HT_WT_ON_5427 の対応処理.
     *
     * @param aReadValue CASIO_WFS_DST_STATE_REP_HT_WT_ON_5427 で読み出した値
     * @return CASIO_WFS_DST_STATE_REP_HT_WT_ON_5427 を編集して読み出した値
     */
    public static DstWatchStateValues getDstWatchStateValuesReplaceHTWTOn5427(final byte[] aReadValue) {
        // Swaps home time and world time in a 5427-layout value. The watch numbers chosen decide
        // which city offsets are used, as the pattern below shows.
        Log.d(Log.Tag.BLUETOOTH, "getDstWatchStateValuesReplaceHTWTOn5427  value:" + CasioLibUtil.toHaxString(aReadValue));
        if (aReadValue == null || aReadValue.length < 14) {
            Log.d(Log.Tag.BLUETOOTH, "  invalid value.");
            return null;
        }

        final DstWatchStateSettings settings = new DstWatchStateSettings();

        // 割り当てパターン
        //   1 〜 3: HT の WATCH NO が 40 以下
        //   4 〜 6: HT の WATCH NO が 40 より大きい
        //   WT の WATCH NO が 40 以下 → 1 / 4、42 → 2 / 5、それ以外 → 3 / 6
        final int watchNoHT_old = getDstWatchStateWatchNo(aReadValue, 0);
        // For example, home watch 41 and world watch 43 give pattern 6: both numbers are above 40
        // or not 42, so the home half chooses 4 to 6 and the world half chooses 6.
        final int watchNoWT_old = getDstWatchStateWatchNo(aReadValue, 1);
        final int pattern = (watchNoHT_old <= 40) ?
                (watchNoWT_old <= 40) ? 1 : (watchNoWT_old == 42) ? 2 : 3
                :
                (watchNoWT_old <= 40) ? 4 : (watchNoWT_old == 42) ? 5 : 6;

        // A 14-byte copy is edited, while the original keeps supplying the read bytes for the
        // swap.
        final byte[] value = Arrays.copyOf(aReadValue, 14);
        if (pattern == 1 || pattern == 4) {
            // In patterns 1 and 4 the old world watch number, which is at most 40, becomes the
            // home watch number; otherwise home time becomes 41.
            value[0] = aReadValue[1];
        } else {
            setDstWatchStateWatchNo(value, 0, 41);
        }
        if (pattern < 4) {
            // In patterns 1 to 3 the old home watch number, which is at most 40, becomes the world
            // watch number; otherwise world time becomes 43.
            value[1] = aReadValue[0];
        } else {
            setDstWatchStateWatchNo(value, 1, 43);
        }
        // The state bytes are swapped from the original array, so neither assignment reads an
        // already overwritten byte.
        value[2] = aReadValue[3];
        value[3] = aReadValue[2];

        // 都市番号の割り当て
        if (pattern == 1 || pattern == 4) {
            // In patterns 1 and 4 the new home city goes to offset 4, read from old offset 8;
            // otherwise it goes to 6 from old offset 10 or 12.
            setDstWatchStateCityNo(value, 4, getDstWatchStateCityNo(aReadValue, 8));
            setDstWatchStateCityNo(value, 6, 65535);
        } else {
            setDstWatchStateCityNo(value, 4, 65535);
            if (pattern == 2 || pattern == 5) {
                setDstWatchStateCityNo(value, 6, getDstWatchStateCityNo(aReadValue, 10));
            } else {
                setDstWatchStateCityNo(value, 6, getDstWatchStateCityNo(aReadValue, 12));
            }
        }
        if (pattern < 4) {
            // Pattern 2 example: home 5 and world 42 give watch numbers 41 and 5. Offset 6 then
            // holds the old world city from 10, and offset 8 holds the old home city from 4.
            setDstWatchStateCityNo(value, 8, getDstWatchStateCityNo(aReadValue, 4));
            setDstWatchStateCityNo(value, 12, 65535);
        } else {
            setDstWatchStateCityNo(value, 8, 65535);
            setDstWatchStateCityNo(value, 12, getDstWatchStateCityNo(aReadValue, 6));
        }

        // Cities for watch numbers 41, 42 and 43 come from offsets 6, 10 and 12 after the swap; an
        // empty slot gives the city for 65535.
        final CityInfo cityHT = getCityInfo(getDstWatchStateCityNo(value, 6));
        final CityInfo cityWT1 = getCityInfo(getDstWatchStateCityNo(value, 10));
        final CityInfo cityWT2 = getCityInfo(getDstWatchStateCityNo(value, 12));

        updateDstStateIfAutoOn5427(value, settings.mUseAutoRep);

        return new DstWatchStateValuesOnSingleValue(value, settings,
                new OnReadDstSettingsListenerBase<DstWatchStateValuesOnSingleValue>() {
                    @Override
                    public void onReadDstSettings(final DstWatchStateValuesOnSingleValue aDstWatchState,
                                                  final byte[] aSettingForSensor,
                                                  final byte[] aSettingForUserProfile,
                                                  final List<byte[]> aCityNames,
                                                  final Runnable aFinishHandler) {
                        aDstWatchState.clear();

                        // The second and third parameters receive the first and second DST Setting
                        // reads. In patterns 3 and 6, watch 41 copies the second read so special
                        // city numbers keep those bytes.
                        if (pattern == 3 || pattern == 6) {
                            aDstWatchState.addDstSettingValue(createDstSettingValue(41, cityHT, aSettingForUserProfile));
                        } else {
                            aDstWatchState.addDstSettingValue(createDstSettingValue(41, cityHT));
                        }
                        aDstWatchState.addCityNameValue(createCityNameValue(41, cityHT, false, null));

                        aDstWatchState.addDstSettingValue(createDstSettingValue(42, cityWT1));
                        aDstWatchState.addCityNameValue(createCityNameValue(42, cityWT1, false, null));

                        if (pattern < 4) {
                            aDstWatchState.addDstSettingValue(createDstSettingValue(43, cityWT2));
                        } else {
                            // In patterns 4 to 6, watch 43 copies the first read.
                            aDstWatchState.addDstSettingValue(createDstSettingValue(43, cityWT2, aSettingForSensor));
                        }
                        aDstWatchState.addCityNameValue(createCityNameValue(43, cityWT2, false, null));

                        aDstWatchState.dump();

                        aFinishHandler.run();
                    }
                });
    }

    /**
     * CASIO_WFS_DST_STATE_REP_HT_WT_5429 の対応処理.
     *
     * @param aService     GATT クライアントサービス
     * @param aWatchClient 接続中のウォッチ
     * @param aReadValue   CASIO_WFS_DST_STATE_REP_HT_WT_5429 で読み出した値
     * @return CASIO_WFS_DST_STATE_REP_HT_WT_5429 を編集して読み出した値
     */
    public static DstWatchStateValues getDstWatchStateValuesReplaceHTWT(final GattClientService aService,
                                                                        final ConnectWatchClient aWatchClient,
                                                                        final byte [] aReadValue) {

        // Swaps home time and world time in the two-city layout: the cities at offsets 4 and 6 and
        // the state bytes 2 and 3 are exchanged.
        final CasioLibUtil.DeviceType deviceType = aWatchClient.getDeviceType();
        Log.d(Log.Tag.BLUETOOTH, "getDstWatchStateValuesReplaceHTWT value:" + CasioLibUtil.toHaxString(aReadValue) +
                ", deviceType=" + deviceType);
        if (aReadValue == null || aReadValue.length < 8) {
            Log.d(Log.Tag.BLUETOOTH, "  invalid value.");
            return null;
        }

        final DstWatchStateSettings settings = new DstWatchStateSettings(deviceType);

        // Reads both city numbers from the original before the copy is edited.
        final int cityNoHT = getDstWatchStateCityNo(aReadValue, 6);
        final int cityNoWT = getDstWatchStateCityNo(aReadValue, 4);

        final byte[] value = Arrays.copyOf(aReadValue, 14);

        // HT と WT を入れ替える
        setDstWatchStateWatchNo(value, 0, 0);
        setDstWatchStateWatchNo(value, 1, 1);
        // Reads from the original array, so the two assignments do not overwrite each other's
        // source.
        value[2] = aReadValue[3];
        value[3] = aReadValue[2];
        setDstWatchStateCityNo(value, 4, cityNoHT);
        setDstWatchStateCityNo(value, 6, cityNoWT);
        setDstWatchStateCityNo(value, 8, 65535); // 欠番
        setDstWatchStateCityNo(value, 10, 65535); // 欠番
        setDstWatchStateCityNo(value, 12, 65535); // 欠番

        final CityInfo cityHT = getCityInfo(cityNoHT);
        final CityInfo cityWT = getCityInfo(cityNoWT);

        // Recomputes DST-on for auto cities after the swap, using the new city in each slot.
        updateDstStateIfAutoOn5429(value, settings.mUseAutoRep);

        return new DstWatchStateValuesOnSingleValue(value, settings,
                new OnReadDstSettingsListenerBase<DstWatchStateValuesOnSingleValue>() {
                    @Override
                    public void onReadDstSettings(final DstWatchStateValuesOnSingleValue aDstWatchState,
                                                  final byte[] aSettingForWTSensor,
                                                  final byte[] aSettingForHTSensor,
                                                  final List<byte[]> aCityNames,
                                                  final Runnable aFinishHandler) {
                        aDstWatchState.clear();

                        // The new home-time setting copies the read setting passed third and the
                        // new world-time setting copies the one passed second, which are the
                        // second and first reads.
                        aDstWatchState.addDstSettingValue(createDstSettingValue(0, cityHT, aSettingForHTSensor));
                        aDstWatchState.addDstSettingValue(createDstSettingValue(1, cityWT, aSettingForWTSensor));

                        if (settings.mSetLocationAndRadioInformation) {
                            // キャッシュ済みの位置・電波情報の WATCH NO を入れ替える
                            final RemoteValueCache remoteValueCache = aWatchClient.getRemoteValueCache();
                            // The cached location values are fetched and their byte 0 is
                            // rewritten, so each value is sent with the other watch number.
                            final byte[] valueWT = getLocationAndRadioInformationCache(remoteValueCache, 1);
                            final byte[] valueHT = getLocationAndRadioInformationCache(remoteValueCache, 0);
                            setLocationAndRadioInformationWatchNo(valueWT, 0);
                            setLocationAndRadioInformationWatchNo(valueHT, 1);
                            aDstWatchState.addLocationAndRadioInformationValue(valueWT);
                            aDstWatchState.addLocationAndRadioInformationValue(valueHT);
                        }

                        aDstWatchState.dump();

                        aFinishHandler.run();
                    }

                    @Override
                    public void onReadCityName(final DstWatchStateValuesOnSingleValue aDstWatchState,
                                               final byte[] aCityNameWT,
                                               final byte[] aCityNameHT) {
                        if (settings.mReadAndWriteCityName) {
                            final RemoteValueCache remoteValueCache = aWatchClient.getRemoteValueCache();
                            final CityInfo cityHTWithCityName = updateCityInfoOnExtraData(remoteValueCache, cityHT, 0);
                            final CityInfo cityWTWithCityName = updateCityInfoOnExtraData(remoteValueCache, cityWT, 1);

                            // The third parameter receives the second name read, watch 1's, which
                            // now belongs to home time; the second parameter, watch 0's, goes to
                            // world time.
                            aDstWatchState.addCityNameValue(createCityNameValue(0, cityHTWithCityName, aCityNameHT, aDstWatchState.isDstStateHTDstOn(), deviceType));
                            aDstWatchState.addCityNameValue(createCityNameValue(1, cityWTWithCityName, aCityNameWT, aDstWatchState.isDstStateWTDstOn(), deviceType));
                        }

                        aDstWatchState.dump();
                    }

                    @Override
                    public void onReadSettingForSensor(final DstWatchStateValuesOnSingleValue aDstWatchState, final byte[] aSensorValue) {
                        Log.d(Log.Tag.BLUETOOTH, "Setting for Sensor before : " + CasioLibUtil.toHaxString(aSensorValue));

                        if (settings.mReadAndWriteSettingForSensor) {
                            // The swap variant of the sensor update decides the region from the
                            // system locale.
                            RemoteCasioWatchFeaturesService.updateSettingForSensorValueForSwapHomeTimeAndWorldTime(
                                    aSensorValue, LocationUtils.isJapanOnSystemLocale());
                        }
                        Log.d(Log.Tag.BLUETOOTH, "Setting for Sensor after  : " + CasioLibUtil.toHaxString(aSensorValue));
                    }

                    @Override
                    public void onReadSettingForUserProfile(final DstWatchStateValuesOnSingleValue aDstWatchState, final byte[] aProfileValue) {
                        Log.d(Log.Tag.BLUETOOTH, "Setting for User Profile before : " + CasioLibUtil.toHaxString(aProfileValue));

                        // HT \ WT が入れ替わったことによる制御は必要なし
                        Log.d(Log.Tag.BLUETOOTH, "Setting for User Profile after  : " + CasioLibUtil.toHaxString(aProfileValue));
                    }

                    @Override
                    public void onReadTideData(final DstWatchStateValuesOnSingleValue aDstWatchState, final byte[] aTideValue) {
                        Log.d(Log.Tag.BLUETOOTH, "TIDE Data before : " + CasioLibUtil.toHaxString(aTideValue));

                        // HT \ WT が入れ替わったことによる制御は必要なし
                        Log.d(Log.Tag.BLUETOOTH, "TIDE Data after  : " + CasioLibUtil.toHaxString(aTideValue));
                    }
                });
    }

    /**
     * WT 5 都市のウォッチでの HT と WT の入れ替え処理.
     *
     * @param aService     GATT クライアントサービス
     * @param aWatchClient 接続中のウォッチ
     * @param aReadValue   CASIO_WFS_DST_STATE_REP_HT_WT_5429 で読み出した値
     * @param aWTCityNum   HT と入れ替える WT の都市番号(1~5)
     * @return CASIO_WFS_DST_STATE_REP_HT_WT_5429 を編集して読み出した値
     */
    public static DstWatchStateValues getDstWatchStateValuesReplaceHTWTOnWT5City(final GattClientService aService,
                                                                                 final ConnectWatchClient aWatchClient,
                                                                                 final byte [] aReadValue,
                                                                                 final int aWTCityNum) {
        // Swaps home time with one of five world cities. aWTCityNum, from 1 to 5, picks the value
        // and half holding that city.
        final CasioLibUtil.DeviceType deviceType = aWatchClient.getDeviceType();
        Log.d(Log.Tag.BLUETOOTH, "getDstWatchStateValuesReplaceHTWTOnWT5City value:" + CasioLibUtil.toHaxString(aReadValue) +
                ", deviceType=" + deviceType + ", WTCityNum=" + aWTCityNum);
        // Requires 14 bytes because the value seeds the writer's three-value list.
        if (aReadValue == null || aReadValue.length < 14) {
            Log.w(Log.Tag.BLUETOOTH, "  invalid value.");
            return null;
        }

        final DstWatchStateSettings settings = new DstWatchStateSettings(deviceType);

        return new DstWatchStateValuesOnWT5City(aReadValue, settings,
                new OnReadDstSettingsListenerBase<DstWatchStateValuesOnWT5City>() {

                    // 入れ替え後の都市情報
                    private CityInfo mAfterHTCityInfo = null;
                    private CityInfo mAfterWTCityInfo = null;

                    // 位置・電波情報
                    private final List<byte[]> mRadioInformationValueList = new ArrayList<>();

                    @Override
                    public void onReadDstWatchStateAndRadioInformation(final DstWatchStateValuesOnWT5City aDstWatchState,
                                                                       final List<byte[]> aDstWatchStateValueList,
                                                                       final List<byte[]> aRadioInformationValueList) {
                        Log.d(Log.Tag.BLUETOOTH, "onReadDstWatchStateAndRadioInformation() before dump");
                        aDstWatchState.dump();

                        aDstWatchState.clearDstWatchStateValue();

                        // Index 0 holds watches 0-1, index 1 holds 2-3 and index 2 holds 4-5.
                        final byte[] ht = aDstWatchStateValueList.get(0);
                        final byte[] wt2 = aDstWatchStateValueList.get(1);
                        final byte[] wt3 = aDstWatchStateValueList.get(2);

                        // With 1, both arguments are the same array and false selects its second
                        // half. With 2 or 4 the first half of the other value is selected, with 3
                        // or 5 the second half. Any other number swaps nothing and leaves the city
                        // fields null.
                        if (aWTCityNum == 1) { // hometime ⇄ worldtime1
                            replaceCityDataOnDstWatchState(ht, ht, false);
                        } else if (aWTCityNum == 2 || aWTCityNum == 3) { // hometime ⇄ worldtime2 or worldtime3
                            replaceCityDataOnDstWatchState(ht, wt2, (aWTCityNum == 2));
                        } else if (aWTCityNum == 4 || aWTCityNum == 5) { // hometime ⇄ worldtime4 or worldtime5
                            replaceCityDataOnDstWatchState(ht, wt3, (aWTCityNum == 4));
                        }

                        // All three values are renumbered and cleaned after the swap, whichever
                        // one was touched.
                        updateDstWatchStateValue(ht, 0, 1);
                        aDstWatchState.addDstWatchStateValue(ht);
                        updateDstWatchStateValue(wt2, 2, 3);
                        aDstWatchState.addDstWatchStateValue(wt2);
                        updateDstWatchStateValue(wt3, 4, 5);
                        aDstWatchState.addDstWatchStateValue(wt3);

                        mRadioInformationValueList.clear();
                        // Keeps the read location values so that the DST Setting hook can swap
                        // them.
                        mRadioInformationValueList.addAll(aRadioInformationValueList);

                        Log.d(Log.Tag.BLUETOOTH, "onReadDstWatchStateAndRadioInformation() after dump");
                        aDstWatchState.dump();
                    }

                    /**
                     * HT の都市データと入れ替え対象の都市データを交換.
                     *
                     * @param aTargetDstWatchState  HT を含む CASIO_WFS_DST_STATE_REP_HT_WT_5429 の値
                     * @param aReplaceDstWatchState 入れ替え対象を含む CASIO_WFS_DST_STATE_REP_HT_WT_5429 の値
                     * @param aTargetIsHT           入れ替え対象が値の前半(index 4)にあるか
                     */
                    private void replaceCityDataOnDstWatchState(final byte[] aTargetDstWatchState, final byte[] aReplaceDstWatchState, final boolean aTargetIsHT) {
                        // Both numbers are read before any write, so the original values survive
                        // the exchange.
                        final int replaceCityNo = getDstWatchStateCityNo(aReplaceDstWatchState, aTargetIsHT ? 4 : 6);
                        final int targetCityNo = getDstWatchStateCityNo(aTargetDstWatchState, 4);

                        // DST 状態の交換
                        final byte replacePos = aReplaceDstWatchState[aTargetIsHT ? 2 : 3];
                        // Exchanges the whole state byte, including the DST-on and auto bits.
                        aReplaceDstWatchState[aTargetIsHT ? 2 : 3] = aTargetDstWatchState[2];
                        aTargetDstWatchState[2] = replacePos;

                        // 都市番号の入れ替え
                        setDstWatchStateCityNo(aTargetDstWatchState, 4, replaceCityNo);
                        // With aWTCityNum 1, both writes hit the same array at offsets 4 and 6,
                        // which exchanges the two cities of the first value.
                        setDstWatchStateCityNo(aReplaceDstWatchState, aTargetIsHT ? 4 : 6, targetCityNo);

                        // Cities are looked up from the numbers as read, before
                        // updateDstWatchStateValue converts them.
                        mAfterHTCityInfo = getCityInfo(replaceCityNo);
                        mAfterWTCityInfo = getCityInfo(targetCityNo);
                    }

                    /**
                     * CASIO_WFS_DST_STATE_REP_HT_WT_5429 の WATCH NO と CITY NO を更新.
                     *
                     * @param aTargetDstWatchState 更新する値
                     * @param aHomeTimeWatchNo 前半に割り当てる WATCH NO
                     * @param aWorldTimeWatchNo 後半に割り当てる WATCH NO
                     */
                    private void updateDstWatchStateValue(final byte[] aTargetDstWatchState, final int aHomeTimeWatchNo, final int aWorldTimeWatchNo) {
                        // Converted numbers are written back so that later lookups by watch number
                        // use them.
                        int htCityNo = getDstWatchStateCityNo(aTargetDstWatchState, 4);
                        int wtCityNo = getDstWatchStateCityNo(aTargetDstWatchState, 6);

                        // iOS の都市番号を Android の都市番号へ変換
                        htCityNo = CityInfo.getAndroidCityNoFromIOS(htCityNo);
                        wtCityNo = CityInfo.getAndroidCityNoFromIOS(wtCityNo);

                        setDstWatchStateWatchNo(aTargetDstWatchState, 0, aHomeTimeWatchNo);
                        setDstWatchStateWatchNo(aTargetDstWatchState, 1, aWorldTimeWatchNo);
                        setDstWatchStateCityNo(aTargetDstWatchState, 4, htCityNo);
                        setDstWatchStateCityNo(aTargetDstWatchState, 6, wtCityNo);
                        // Offsets 8 to 12 are unused in the paired layout.
                        setDstWatchStateCityNo(aTargetDstWatchState, 8, 65535); // 欠番
                        setDstWatchStateCityNo(aTargetDstWatchState, 10, 65535); // 欠番
                        setDstWatchStateCityNo(aTargetDstWatchState, 12, 65535); // 欠番

                        // The auto recompute runs on the swapped state bytes, so each auto city
                        // takes its rule's DST-on bit.
                        updateDstStateIfAutoOn5429(aTargetDstWatchState, settings.mUseAutoRep);
                    }

                    @Override
                    public void onReadDstSettings(final DstWatchStateValuesOnWT5City aDstWatchState,
                                                  final List<byte[]> aDstSettingValueList,
                                                  final Runnable aFinishHandler) {
                        Log.d(Log.Tag.BLUETOOTH, "onReadDstSettings() before dump");
                        aDstWatchState.dump();

                        aDstWatchState.clearDstSettingValue();

                        // Both cities are null when aWTCityNum was outside 1 to 5, in which case
                        // nothing is added and the cleared setting list stays empty.
                        if (mAfterHTCityInfo != null && mAfterWTCityInfo != null
                                && 6 <= aDstSettingValueList.size()) {

                            // The new home time copies the read setting of the swapped watch,
                            // while the swapped watch copies watch 0's read setting.
                            aDstWatchState.addDstSettingValue(createDstSettingValue(0, mAfterHTCityInfo, aDstSettingValueList.get(aWTCityNum)));
                            for (int i = 1; i <= 5; i++) {
                                if (aWTCityNum == i) { // hometime ⇄ replace worldtime
                                    aDstWatchState.addDstSettingValue(createDstSettingValue(aWTCityNum, mAfterWTCityInfo, aDstSettingValueList.get(0)));
                                } else {
                                    // The other world settings are written back unchanged, keeping
                                    // their own watch numbers.
                                    aDstWatchState.addDstSettingValue(aDstSettingValueList.get(i));
                                }
                            }

                            if (settings.mSetLocationAndRadioInformation && 6 <= mRadioInformationValueList.size()) {
                                aDstWatchState.clearLocationAndRadioInformationValue();

                                byte[] locationAndRadioInfoArray;
                                // Each location value has byte 0 rewritten in place to its new
                                // watch number before it is queued. For example, with 3, index 3
                                // becomes watch 0 and index 0 becomes watch 3.
                                locationAndRadioInfoArray = mRadioInformationValueList.get(aWTCityNum);
                                setLocationAndRadioInformationWatchNo(locationAndRadioInfoArray, 0);
                                aDstWatchState.addLocationAndRadioInformationValue(locationAndRadioInfoArray);
                                for (int i = 1; i <= 5; i++) {
                                    if (aWTCityNum == i) { // hometime ⇄ replace worldtime
                                        locationAndRadioInfoArray = mRadioInformationValueList.get(0);
                                        setLocationAndRadioInformationWatchNo(locationAndRadioInfoArray, aWTCityNum);
                                        aDstWatchState.addLocationAndRadioInformationValue(locationAndRadioInfoArray);
                                    } else {
                                        locationAndRadioInfoArray = mRadioInformationValueList.get(i);
                                        setLocationAndRadioInformationWatchNo(locationAndRadioInfoArray, i);
                                        aDstWatchState.addLocationAndRadioInformationValue(locationAndRadioInfoArray);
                                    }
                                }
                            }
                        }

                        Log.d(Log.Tag.BLUETOOTH, "onReadDstSettings() after dump");
                        aDstWatchState.dump();

                        aFinishHandler.run();
                    }

                    @Override
                    public void onReadCityName(final DstWatchStateValuesOnWT5City aDstWatchState, final List<byte[]> aCityNameList) {
                        Log.d(Log.Tag.BLUETOOTH, "onReadCityName() before dump");
                        aDstWatchState.dump();

                        aDstWatchState.clearCityNameValue();

                        if (mAfterHTCityInfo != null && mAfterWTCityInfo != null
                                && 6 <= aCityNameList.size()) {

                            final RemoteValueCache remoteValueCache = aWatchClient.getRemoteValueCache();

                            CityInfo city = updateCityInfoOnExtraData(remoteValueCache, mAfterHTCityInfo, 0);
                            // The new home-time name uses the name read for the swapped watch.
                            aDstWatchState.addCityNameValue(createCityNameValue(0, city, aCityNameList.get(aWTCityNum),
                                    aDstWatchState.isDstStateHTDstOn(), deviceType));

                            for (int i = 1; i <= 5; i++) {
                                if (aWTCityNum == i) {
                                    city = updateCityInfoOnExtraData(remoteValueCache, mAfterWTCityInfo, aWTCityNum);
                                    aDstWatchState.addCityNameValue(createCityNameValue(aWTCityNum, city, aCityNameList.get(0),
                                            aDstWatchState.isDstStateDstOn(i), deviceType));
                                } else {
                                    // The other watches are resolved from the edited values
                                    // through getCityNo and the cached settings.
                                    city = getCityInfo(aDstWatchState.getCityNo(i));
                                    city = updateCityInfoOnExtraData(remoteValueCache, city, i);
                                    aDstWatchState.addCityNameValue(createCityNameValue(i, city, aCityNameList.get(i),
                                            aDstWatchState.isDstStateDstOn(i), deviceType));
                                }
                            }
                        }

                        Log.d(Log.Tag.BLUETOOTH, "onReadCityName() after dump");
                        aDstWatchState.dump();
                    }
                });
    }


    /**
     * Get writable DST watch state values (replaced HT and WT settings, used in multiple procedure)
     * @param connectWatchClient Bluetooth connected watch client.
     * @param reader Results of read items for DST.
     * @return Wrapper object for wfs values. Return null if wfs value is invalid.
     */
    public static DstWatchStateValues getDstWatchStateValuesReplaceHTWTOnMultiple(GattClientService clientService,
                                                                                  ConnectWatchClient connectWatchClient,
                                                                                  DstWatchStateValuesReader reader) {
        // Swaps home time and world time in the reader's array in place and swaps the two DST
        // settings it holds.
        CasioLibUtil.DeviceType deviceType = connectWatchClient.getDeviceType();
        final byte[] value = reader.mDstWatchStateValue;
        Log.d(Log.Tag.BLUETOOTH, "getDstWatchStateValuesReplaceHTWTOnMultiple value:" + CasioLibUtil.toHaxString(value) + ", deviceType:" + deviceType);
        if (value == null || value.length < 8) {
            Log.w(Log.Tag.BLUETOOTH, "  invalid value.");
            return null;
        }

        final DstWatchStateSettings settings = new DstWatchStateSettings(deviceType);

        // read and store setting values
        int worldTimeCityNo = getDstWatchStateCityNo(value, DstWatchStateValues.WATCH_NO_WT * 2 + 4);
        // WATCH_NO_WT * 2 + 4 = 6 and WATCH_NO_HT * 2 + 4 = 4 are the two-city offsets.
        int homeTimeCityNo = getDstWatchStateCityNo(value, DstWatchStateValues.WATCH_NO_HT * 2 + 4);

        // The copy keeps the original state bytes; without it, value[3] = value[2] would read the
        // byte just overwritten.
        byte[] orgValue = Arrays.copyOf(value, value.length);

        // set watch number
        setDstWatchStateWatchNo(value, DstWatchStateValues.WATCH_NO_HT, DstWatchStateValues.WATCH_NO_HT);
        // Writes watch number 1 at index 1 of the two-city layout.
        setDstWatchStateWatchNo(value, DstWatchStateValues.WATCH_NO_WT, DstWatchStateValues.WATCH_NO_WT);

        // DST ON/OFF state of HT and WT
        value[2] = orgValue[3];
        // Exchanges the home-time and world-time state bytes, DST-on and auto bits included.
        value[3] = orgValue[2];

        // city number of HT and WT
        setDstWatchStateCityNo(value, DstWatchStateValues.WATCH_NO_HT * 2 + 4, worldTimeCityNo);
        // Offsets 4 and 6 exchange their cities.
        setDstWatchStateCityNo(value, DstWatchStateValues.WATCH_NO_WT * 2 + 4, homeTimeCityNo);
        // 6 + 2, 6 + 4 and 6 + 6 are offsets 8, 10 and 12, the unused slots.
        setDstWatchStateCityNo(value, DstWatchStateValues.WATCH_NO_WT * 2 + 4 + 2, 0xffff);
        setDstWatchStateCityNo(value, DstWatchStateValues.WATCH_NO_WT * 2 + 4 + 4, 0xffff);
        setDstWatchStateCityNo(value, DstWatchStateValues.WATCH_NO_WT * 2 + 4 + 6, 0xffff);

        // city information of the swapped HT and WT cities
        final CityInfo homeTimeCityInfo = getCityInfo(worldTimeCityNo);
        // Both cities are resolved from the numbers read before the swap.
        final CityInfo worldTimeCityInfo = getCityInfo(homeTimeCityNo);

        // update DST-ON state for auto import rules
        updateDstStateIfAutoOn5429(value, settings.mUseAutoRep);

        // swap setting values between world time and home time
        final byte[] worldTimeOrgSetting = reader.mDstSettingValueList.get(1);
        // Both settings are saved before clear, then written with their watch numbers exchanged
        // and the other slot's read bytes copied.
        final byte[] homeTimeOrgSetting = reader.mDstSettingValueList.get(0);
        reader.mDstSettingValueList.clear();
        reader.mDstSettingValueList.add(createDstSettingValue(DstWatchStateValues.WATCH_NO_HT, homeTimeCityInfo, worldTimeOrgSetting));
        reader.mDstSettingValueList.add(createDstSettingValue(DstWatchStateValues.WATCH_NO_WT, worldTimeCityInfo, homeTimeOrgSetting));

        return new DstWatchStateValuesOnMultiple(reader, settings, new OnReadDstSettingsListenerBase<DstWatchStateValuesOnMultiple>() {

            @Override
            public void onWriteDstSettings(DstWatchStateValuesOnMultiple self, List<byte[]> writeValueList, Runnable runnable) {
                if (settings.mSetLocationAndRadioInformation) {
                    final RemoteValueCache remoteValueCache = connectWatchClient.getRemoteValueCache();
                    byte[] worldTimeLocationAndReadioInformation = getLocationAndRadioInformationCache(remoteValueCache, DstWatchStateValues.WATCH_NO_WT);
                    byte[] homeTimeLocationAndReadioInformation = getLocationAndRadioInformationCache(remoteValueCache, DstWatchStateValues.WATCH_NO_HT);
                    // Exchanges the watch numbers of the two cached location values.
                    setLocationAndRadioInformationWatchNo(worldTimeLocationAndReadioInformation, DstWatchStateValues.WATCH_NO_HT);
                    setLocationAndRadioInformationWatchNo(homeTimeLocationAndReadioInformation, DstWatchStateValues.WATCH_NO_WT);
                    self.clearLocationAndRadioInformationValue();
                    self.addLocationAndRadioInformationValue(worldTimeLocationAndReadioInformation);
                    self.addLocationAndRadioInformationValue(homeTimeLocationAndReadioInformation);
                }

                self.dump();
                runnable.run();
            }

            @Override
            public void onReadCityName(DstWatchStateValuesOnMultiple self, final List<byte[]> dstCityValueList) {
                if (settings.mReadAndWriteCityName) {
                    RemoteValueCache remoteValueCache = connectWatchClient.getRemoteValueCache();
                    // update city information here for get the remote value cache.
                    final CityInfo homeTimeCityInfo2 = updateCityInfoOnExtraData(remoteValueCache, homeTimeCityInfo, DstWatchStateValues.WATCH_NO_HT);
                    final CityInfo worldTimeCityInfo2 = updateCityInfoOnExtraData(remoteValueCache, worldTimeCityInfo, DstWatchStateValues.WATCH_NO_WT);

                    // add city name value for write.
                    self.addCityNameValue(createCityNameValue(DstWatchStateValues.WATCH_NO_HT,
                            homeTimeCityInfo2,
                            dstCityValueList.get(1),
                            self.isDstStateHTDstOn(),
                            deviceType));
                    // The new world time takes the name read for watch 0.
                    self.addCityNameValue(createCityNameValue(DstWatchStateValues.WATCH_NO_WT,
                            worldTimeCityInfo2,
                            dstCityValueList.get(0),
                            self.isDstStateWTDstOn(),
                            deviceType));
                }

                self.dump();
            }

            @Override
            public void onReadSettingForSensor(DstWatchStateValuesOnMultiple self, final byte[] settingForSensorValue) {
                Log.d(Log.Tag.BLUETOOTH, "Setting for Sensor before : " + CasioLibUtil.toHaxString(settingForSensorValue));
                if (settings.mReadAndWriteSettingForSensor) {
                    // The sensor value is updated for the swap using the system-locale check.
                    RemoteCasioWatchFeaturesService.updateSettingForSensorValueForSwapHomeTimeAndWorldTime(settingForSensorValue, LocationUtils.isJapanOnSystemLocale());
                }
                Log.d(Log.Tag.BLUETOOTH, "Setting for Sensor after  : " + CasioLibUtil.toHaxString(settingForSensorValue));
            }

            @Override
            public void onReadSettingForUserProfile(DstWatchStateValuesOnMultiple self, byte[] settingForUserProfileValue) {
                Log.d(Log.Tag.BLUETOOTH, "Setting for User Profile before : " + CasioLibUtil.toHaxString(settingForUserProfileValue));
                Log.d(Log.Tag.BLUETOOTH, "Setting for User Profile after  : " + CasioLibUtil.toHaxString(settingForUserProfileValue));
            }

            @Override
            public void onReadTideData(DstWatchStateValuesOnMultiple self, final byte[] tide) {
                Log.d(Log.Tag.BLUETOOTH, "TIDE Data before : " + CasioLibUtil.toHaxString(tide));
                Log.d(Log.Tag.BLUETOOTH, "TIDE Data after  : " + CasioLibUtil.toHaxString(tide));
            }
        });
    }

    /**
     * Get read only DST watch state values.
     * @param connectWatchClient Bluetooth connected watch client.
     * @param value DST watch state value.
     * @return Wrapper object for wfs values. Return null if wfs value is invalid.
     */
    public static DstWatchStateValues getDstWatchStateValuesReadWT(GattClientService clientService,
                                                                   ConnectWatchClient connectWatchClient,
                                                                   byte[] value) {
        // Read-only form: the value is not edited and nothing is written.
        CasioLibUtil.DeviceType deviceType = connectWatchClient.getDeviceType();
        Log.d(Log.Tag.BLUETOOTH, "getDstWatchStateValuesReadWT value:" + CasioLibUtil.toHaxString(value));
        if (value == null || value.length < 8) {
            Log.d(Log.Tag.BLUETOOTH, "  invalid value.");
            return null;
        }

        // forRead makes the single-value writer read the DST settings and, if supported, the city
        // names, and then finish.
        final DstWatchStateSettings settings = new DstWatchStateSettings(deviceType, true);
        // The default listener only runs the continuation, so the reads go through and nothing is
        // rebuilt.
        return new DstWatchStateValuesOnSingleValue(value, settings, new OnReadDstSettingsListenerBase<DstWatchStateValuesOnSingleValue>() {
        });
    }

    /**
     * Get read only DST watch state values.
     * @param connectWatchClient Bluetooth connected watch client.
     * @param reader Results of read items for DST.
     * @return Wrapper object for wfs values. Return null if wfs value is invalid.
     */
    public static DstWatchStateValues getDstWatchStateValuesReadWTOnMultiple(GattClientService clientService,
                                                                             ConnectWatchClient connectWatchClient,
                                                                             DstWatchStateValuesReader reader) {
        // Read-only form of the reader-based writer.
        CasioLibUtil.DeviceType deviceType = connectWatchClient.getDeviceType();
        byte[] value = reader.mDstWatchStateValue;
        Log.d(Log.Tag.BLUETOOTH, "getDstWatchStateValuesReadWTOnMultiple value:" + CasioLibUtil.toHaxString(value) + ", deviceType:" + deviceType);
        if (value == null || value.length < 8) {
            Log.w(Log.Tag.BLUETOOTH, "  invalid value.");
            return null;
        }

        // With forRead, nextStepIfNeeded skips every write step and only reads the names and
        // settings the device supports.
        final DstWatchStateSettings settings = new DstWatchStateSettings(deviceType, true);
        return new DstWatchStateValuesOnMultiple(reader, settings, new OnReadDstSettingsListenerBase<DstWatchStateValuesOnMultiple>() {
        });
    }

    /**
     * If the DST state is auto, the DST-ON state is updated from the DST rule of the city.
     * For city number 65532, DST is forced off.
     * @param value DST watch state values for update.
     * @param useExtendedFormat Use extended DST format flag. ({@code true} if target device uses the extended):
     */
    private static void updateDstStateIfAutoOn5429(byte[] value, boolean useExtendedFormat) {
        // Extended format example: for city 65532 in auto, the state byte gets bit 0 and bit 1
        // cleared, while bit 2 stays set because auto is kept true.
        if (isDstWatchStateDstStateAuto(value, 2, useExtendedFormat)) {
            int cityNo = getDstWatchStateCityNo(value, 4);
            if (cityNo == 65532) {
                setDstWatchStateDstState(value, 2, cityNo, useExtendedFormat, false, true); // force dst off
            } else if (isEnableDstRule(cityNo)) {
                CityInfo cityInfo = getCityInfo(cityNo);
                setDstWatchStateDstState(value,
                                         2,
                                         cityNo,
                                         useExtendedFormat,
                                         getDstRules().isSummerTime(cityInfo, null),
                                         true);
            }
        }
        // The world-time half uses state byte 3 and the city at offset 6.
        if (isDstWatchStateDstStateAuto(value, 3, useExtendedFormat)) {
            int cityNo = getDstWatchStateCityNo(value, 6);
            if (cityNo == 65532) {
                setDstWatchStateDstState(value, 3, cityNo, useExtendedFormat, false, true); // force dst off
            } else if (isEnableDstRule(cityNo)) {
                CityInfo cityInfo = getCityInfo(cityNo);
                setDstWatchStateDstState(value,
                                         3,
                                         cityNo,
                                         useExtendedFormat,
                                         getDstRules().isSummerTime(cityInfo, null),
                                         true);
            }
        }
    }

    /**
     * If the DST state is auto, the DST-ON state is updated from the DST rule of the city.
     * For city number 65532, DST is forced off.
     * @param value DST watch state values for update.
     * @param useExtendedFormat Use extended DST format flag. ({@code true} if target device uses the extended):
     */
    private static void updateDstStateIfAutoOn5427(byte[] value, boolean useExtendedFormat) {
        // The same rule as the 5429 form, but the city for each state byte is chosen by watch
        // number.
        if (isDstWatchStateDstStateAuto(value, 2, useExtendedFormat)) {
            // WATCH_NO_HT is 0 here, the index of the home-time watch-number byte.
            int watchNo = getDstWatchStateWatchNo(value, DstWatchStateValues.WATCH_NO_HT);
            int cityNo;
            // A home watch number up to 40 uses offset 4, and any higher one uses offset 6.
            if (watchNo <= 40) {
                cityNo = getDstWatchStateCityNo(value, 4);
            } else {
                cityNo = getDstWatchStateCityNo(value, 6);
            }
            if (cityNo == 65532) {
                setDstWatchStateDstState(value, 2, cityNo, useExtendedFormat, false, true); // force dst off
            } else if (isEnableDstRule(cityNo)) {
                CityInfo cityInfo = getCityInfo(cityNo);
                setDstWatchStateDstState(value,
                                         2,
                                         cityNo,
                                         useExtendedFormat,
                                         getDstRules().isSummerTime(cityInfo, null),
                                         true);
            }
        }
        if (isDstWatchStateDstStateAuto(value, 3, useExtendedFormat)) {
            int watchNo = getDstWatchStateWatchNo(value, DstWatchStateValues.WATCH_NO_WT);
            int cityNo;
            // World watch numbers select offset 8 for values up to 40, 10 for 42 and 12 for
            // anything else.
            if (watchNo <= 40) {
                cityNo = getDstWatchStateCityNo(value, 8);
            } else if (watchNo == 42) {
                cityNo = getDstWatchStateCityNo(value, 10);
            } else {
                cityNo = getDstWatchStateCityNo(value, 12);
            }
            if (cityNo == 65532) {
                setDstWatchStateDstState(value, 3, cityNo, useExtendedFormat, false, true); // force dst off
            } else if (isEnableDstRule(cityNo)) {
                CityInfo cityInfo = getCityInfo(cityNo);
                setDstWatchStateDstState(value,
                                         3,
                                         cityNo,
                                         useExtendedFormat,
                                         getDstRules().isSummerTime(cityInfo, null),
                                         true);
            }
        }
    }

    /**
     * Set the watch number value.
     * @param value DST WFS watch state value.
     * @param index The order of watch number in WFS.
     * @param watchNo The watch number value.
     */
    private static void setDstWatchStateWatchNo(byte[] value, int index, int watchNo) {
        // The cast keeps only the low 8 bits, so 256 would be written as 0.
        value[index] = (byte)watchNo;
    }

    /**
     * Get the watch number value.
     * @param value DST WFS watch state value.
     * @param index The order of watch number in WFS.
     */
    private static int getDstWatchStateWatchNo(byte[] value, int index) {
        // The mask keeps bytes above 127 positive, so 0xFF reads as 255 and not -1.
        return value[index] & 0xff;
    }

    /**
     * Set the value of DST state (DST On/Off)
     * @param value DST WFS watch state value.
     * @param index The order of DST state in WFS.
     * @param cityNo Target city number. is used for check auto import rules.
     * @param useExtendedFormat Use extended format.
     * @param isDstOn DST state.
     * @param isAuto Auto import rules or not.
     */
    private static void setDstWatchStateDstState(byte[] value, int index, int cityNo, boolean useExtendedFormat, boolean isDstOn, boolean isAuto) {
        // For city FFFC in auto, the DST-on bit is always cleared whatever isDstOn says, and the
        // auto bits are set after it.
        if (cityNo == 0xfffc && isAuto) {
            // DST is never turned on for this city while auto.
            setDstWatchStateDstStateDstOn(value, index, false);
        } else {
            setDstWatchStateDstStateDstOn(value, index, isDstOn);
        }
        setDstWatchStateDstStateAuto(value, index, cityNo, useExtendedFormat, isAuto);
    }

    /**
     * Set the value for DST ON/OFF.
     * @param value DST WFS watch state value.
     * @param index The order of DST state in WFS.
     * @param isDstOn DST or not.
     */
    private static void setDstWatchStateDstStateDstOn(byte[] value, int index, boolean isDstOn) {
        // Only bit 0 changes; the auto bits are kept.
        if (isDstOn) {
            value[index] |= 0x01;
        } else {
            value[index] &= ~0x01;
        }
    }

    /**
     * Set the value for auto import rules.
     * @param value DST WFS watch state value.
     * @param index The order of DST state in WFS.
     * @param cityNo Target city number.
     * @param useExtendedFormat Use extended format.
     * @param isAuto Auto import rules or not.
     */
    private static void setDstWatchStateDstStateAuto(byte[] value, int index, int cityNo, boolean useExtendedFormat, boolean isAuto) {
        // Bit 1 is set only when auto is requested and the city is not 65532. Bit 2 is changed
        // only in the extended format and left as it is otherwise.
        if (isAuto && cityNo != 65532) {
            value[index] |= 0x02;
        } else {
            value[index] &= ~0x02;
        }
        if (useExtendedFormat) {
            if (isAuto) {
                // For example, state 0x01 with auto on, the extended format and city 100 becomes
                // 0x07.
                value[index] |= 0x04;
            } else {
                value[index] &= ~0x04;
            }
        }
    }

    /**
     * Check the DST-ON is set for wall clock.
     * @param value DST watch state value for check.
     * @param index The order of DST state in WFS.
     */
    private static boolean isDstWatchStateDstStateDstOn(byte[] value, int index) {
        return (value[index] & 0x01) != 0;
    }

    /**
     * Check the auto import is set for wall clock.
     * @param value DST watch state value for check.
     * @param index The order of DST state in WFS.
     * @param useExtendedFormat Use extended format.
     */
    private static boolean isDstWatchStateDstStateAuto(byte[] value, int index, boolean useExtendedFormat) {
        // Only one bit is tested: bit 2 in the extended format, bit 1 otherwise.
        return (useExtendedFormat ? ((value[index] & 0x04) != 0) : ((value[index] & 0x02) != 0));
    }

    /**
     * Set the city number for the order of city number in WFS.
     * @param value DST WFS watch state value.
     * @param index The order of city number in WFS.
     * @param cityNo The city number value.
     */
    private static void setDstWatchStateCityNo(byte[] value, int index, int cityNo) {
        // The city number is stored little-endian in two bytes, so 65533 becomes FD FF; any bits
        // above 16 are dropped.
        value[index + 0] = (byte)((cityNo >>> 0 ) & 0xff);
        value[index + 1] = (byte)((cityNo >>> 8 ) & 0xff);
    }

    /**
     * Get city number from the order of city number in WFS.
     * @param value DST WFS watch state value.
     * @param index The order of city number in WFS.
     * @return The city number value.
     */
    private static int getDstWatchStateCityNo(byte[] value, int index) {
        // For example, the bytes 0x2C 0x01 read as 300.
        return ((value[index + 0] & 0xff) << 0 |
                (value[index + 1] & 0xff) << 8 );
    }

    /**
     * Create DST auto import rules value.
     * @param watchNo Target watch number.
     * @param cityInfo Target city information.
     * @return Setting values for auto import rules.
     */
    private static byte[] createDstSettingValue(int watchNo, CityInfo cityInfo) {
        byte[] ret = new byte[6];
        // Watch numbers are stored in one byte and city numbers as two little-endian bytes.
        ret[0] = (byte)(watchNo & 0xff);
        int cityNo = cityInfo.getCityNo();
        ret[1] = (byte)((cityNo >>> 0) & 0xff);
        ret[2] = (byte)((cityNo >>> 8) & 0xff);
        // Offsets are in minutes and are stored in 15-minute units with integer division. For
        // example, 540 becomes 36 and -300 becomes -20, stored as 0xEC, which
        // updateCityInfoOnExtraData reads back as a signed byte.
        ret[3] = (byte)(cityInfo.getTimeZone(null)/15);
        // A DST difference of 60 minutes becomes 4.
        ret[4] = (byte)((cityInfo.getDstDiff(null)/15) & 0xff);
        ret[5] = (byte)(cityInfo.getDstRule(null) & 0xff);
        return ret;
    }

    /**
     * Create DST auto import rules value.
     * @param watchNo Target watch number.
     * @param cityInfo Target city information.
     * @param copiedValue Value which the original value for copy.
     * @return Setting values for auto import rules.
     */
    private static byte[] createDstSettingValue(int watchNo, CityInfo cityInfo, byte[] copiedValue) {
        // A null copy or one shorter than 6 bytes is not usable, so the value is rebuilt from the
        // city.
        if (copiedValue == null || copiedValue.length < 6) {
            Log.w(Log.Tag.BLUETOOTH, "createDstSettingValue() invalid copied value. value=" + CasioLibUtil.toHaxString(copiedValue));
            return createDstSettingValue(watchNo, cityInfo);
        }

        int cityNo = cityInfo.getCityNo();
        // For these four special numbers, bytes 3 to 5 come from the watch's own read value; only
        // the watch and city numbers are rewritten.
        if (cityNo == 0xfffd || cityNo == 0xfffe || cityNo == 0xfffb || cityNo == 0xfffc) {
            byte[] ret = Arrays.copyOf(copiedValue, 6);
            ret[0] = (byte)(watchNo & 0xff);
            ret[1] = (byte)((cityNo >>> 0) & 0xff);
            ret[2] = (byte)((cityNo >>> 8) & 0xff);
            return ret;
        } else {
            return createDstSettingValue(watchNo, cityInfo);
        }
    }

    /**
     * Set watch number value on the city name value.
     * @param watchNo Target watch number.
     * @param cityName City information for write.
     * @return The city name value for write with setting watch number.
     */
    private static byte[] setWatchNoOnCityNameValue(int watchNo, byte[] cityName) {
        if (cityName.length > 0) {
            cityName[0] = (byte)(watchNo & 0xff);
        }
        return cityName;
    }

    /**
     * Convert city name for device type.
     * @param watchNo Target watch number.
     * @param value Original city name value for device type.
     * @param deviceType Target device type.
     * @return Converted city name value.
     */
    private static byte[] convertCityNameForDeviceType(int watchNo, byte[] value, CasioLibUtil.DeviceType deviceType) {
        // Applies only to three listed device types and only to watch 0 when the locale is not
        // Japanese.
        if (deviceType == CasioLibUtil.DeviceType.GBD_H1000 ||
            deviceType == CasioLibUtil.DeviceType.GBD_100 ||
            deviceType == CasioLibUtil.DeviceType.GBX_100) {

            if (watchNo == 0 &&
                !CasioLibUtil.isJapaneseOnLocale()) {

                byte[] target = CasioLibUtil.getBytes("TOKYO");
                // The value must be longer than the five name bytes, which leaves room for the
                // watch byte.
                if (target.length < value.length) {
                    byte[] converted;
                    converted = new byte[value.length];
                    converted[0] = value[0];                            // watch number
                    System.arraycopy(target, 0, converted, 1, target.length);
                    // Matches only when the value is exactly the watch byte followed by the name
                    // and zero padding. For example, a 19-byte value with those 5 letters becomes
                    // the 7-character bracketed form.
                    if (Arrays.equals(value, converted)) {
                        Log.d(Log.Tag.BLUETOOTH, "convertCityNameForDeviceType() convert to (TOKYO) from TOKYO.");
                        Arrays.fill(converted, 1, converted.length, (byte) 0);
                        target = CasioLibUtil.getBytes("(TOKYO)");
                        // The copy is limited to the space after the watch byte.
                        System.arraycopy(target, 0, converted, 1, Math.min(target.length, converted.length - 1));
                        return converted;
                    }
                }
            }
        }

        return value;
    }


    /**
     * Create city name value for write.
     * The city name is read or preset value.
     * @param watchNo Target watch number.
     * @param cityInfo City information for write.
     * @param readCityName Read city name.
     * @param isDstOn DST-ON or not.
     * @param deviceType Target device type.
     * @return The city name value for write.
     */
    private static byte[] createCityNameValue(int watchNo, CityInfo cityInfo, byte[] readCityName, boolean isDstOn, CasioLibUtil.DeviceType deviceType) {
        // For any city other than FFFD the read name is ignored and the preset name is used.
        if (cityInfo.getCityNo() != 0xfffd) {
            // city no is not user city
            Log.d(Log.Tag.BLUETOOTH, "createCityNameValue() use preset city name.");
            return createCityNameValue(watchNo, cityInfo, isDstOn, deviceType);
        }

        boolean useLocalBackup = false;
        if (readCityName == null) {
            // Without a read value, the city's stored binary name is placed after the watch byte,
            // with at most 18 bytes copied.
            if (cityInfo.getCityNameBinary() != null) {
                // use local backup city name.
                readCityName = new byte[19];
                byte[] citynameBinary = cityInfo.getCityNameBinary();
                readCityName[0] = (byte)(watchNo & 0xff);    // watch no.
                System.arraycopy(citynameBinary, 0, readCityName, 1, Math.min(18, citynameBinary.length));
                useLocalBackup = true;
            }
        }

        // Breaking out of this labelled block skips to the generated UTC name. A read name
        // starting with the UTC prefix or consisting only of zeros is regenerated.
        city_name:
        if (readCityName != null && readCityName.length > 0) {
            // check readCityName value.
            {
                // start with "UTC+"
                boolean isUtcPlus = false;
                byte[] utcStr = CasioLibUtil.getBytes("UTC+");
                // The prefix check needs more than 5 bytes: the watch byte, four prefix bytes and
                // at least one more.
                if (utcStr.length + 1 < readCityName.length) {
                    isUtcPlus = true;
                    for (int i = 0; i < utcStr.length; i++) {
                        if (utcStr[i] != readCityName[i + 1]) {
                            isUtcPlus = false;
                            break;
                        }
                    }
                }
                if (isUtcPlus) {
                    break city_name;
                }
            }
            {
                // start with "UTC-"
                boolean isUtcMinus = false;
                byte[] utcStr = CasioLibUtil.getBytes("UTC-");
                if (utcStr.length + 1 < readCityName.length) {
                    isUtcMinus = true;
                    for (int i = 0; i < utcStr.length; i++) {
                        if (utcStr[i] != readCityName[i + 1]) {
                            isUtcMinus = false;
                            break;
                        }
                    }
                }
                if (isUtcMinus) {
                    break city_name;
                }
            }
            {
                // all city name value is 0
                boolean nullOnly = true;
                // Starts at index 1 to skip the watch byte, so a 1-byte value counts as all zeros.
                for (int i = 1; i < readCityName.length; i++) {
                    if (readCityName[i] != 0) {
                        nullOnly = false;
                        break;
                    }
                }
                if (nullOnly) {
                    break city_name;
                }
            }

            if (useLocalBackup) {
                Log.d(Log.Tag.BLUETOOTH, "createCityNameValue() use original city name value.");
            } else {
                Log.d(Log.Tag.BLUETOOTH, "createCityNameValue() use read city name value.");
            }
            // Otherwise the read or backup bytes are copied as they are into a 19-byte value.
            return createCityNameValue(watchNo, cityInfo, readCityName, deviceType);
        }

        // create fixed format city name value.
        byte[] ret = new byte[19];
        ret[0] = (byte)(watchNo & 0xff);    // watch no.
        // The offset is in minutes, and the DST difference is added only when DST is on.
        int timeDiff = cityInfo.getTimeZone(deviceType);
        if (isDstOn) {
            timeDiff += cityInfo.getDstDiff(deviceType);
        }
        // For example, 330 minutes with DST off gives "UTC+ 5:30", since %2d pads with a space.
        // -210 with a 60-minute DST difference gives -150, that is "UTC- 2:30".
        String cityName = String.format(Locale.ENGLISH, "UTC%s%2d:%02d",
                timeDiff < 0 ? "-" : "+",
                Math.abs(timeDiff)/60,
                Math.abs(timeDiff)%60);
        byte[] bytes = CasioLibUtil.getBytes(cityName);
        // For one device type every colon byte is replaced with 0x81.
        if (deviceType == CasioLibUtil.DeviceType.GPR_B1000) {
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] == ':') {
                    // replace the colon with 0x81 for this device
                    bytes[i] = (byte)0x81;
                }
            }
        }
        // At most 18 bytes are copied after the watch byte, and the rest stay zero.
        System.arraycopy(bytes, 0, ret, 1, Math.min(18, bytes.length));

        Log.d(Log.Tag.BLUETOOTH, "createCityNameValue() create timezone city name. isDstOn=" + isDstOn + ", name=" + cityName + ", ret=" + CasioLibUtil.toHaxString(ret));
        return convertCityNameForDeviceType(watchNo, ret, deviceType);
    }

    /**
     * Create city name value for write.
     * @param watchNo Target watch number.
     * @param cityInfo City information for write.
     * @param isDstOn {@code true} for a fixed size value, otherwise the value fits the city name.
     * @param deviceType Target device type.
     * @return The city name value for write.
     */
    private static byte[] createCityNameValue(int watchNo, CityInfo cityInfo, boolean isDstOn, CasioLibUtil.DeviceType deviceType) {
        // Falls back to the display name when no binary name is stored.
        byte[] ret = cityInfo.getCityNameBinary();
        if (ret == null) {
            ret = CasioLibUtil.getBytes(cityInfo.getDisplayCity());
        }

        // When isDstOn is true the value is padded to 19 bytes; otherwise it is exactly the name
        // plus one byte. For example, a five-letter name gives 6 bytes.
        byte[] result =  new byte[isDstOn ? 19 : (ret.length + 1)];
        result[0] = (byte)(watchNo & 0xff);    // watch no.
        System.arraycopy(ret, 0, result, 1, Math.min(result.length - 1, ret.length));
        return convertCityNameForDeviceType(watchNo, result, deviceType);
    }

    /**
     * Create city name value for write.
     * @param watchNo Target watch number.
     * @param cityInfo City information for write.
     * @param cityName City name value.
     * @param deviceType Target device type.
     * @return The city name value for write.
     */
    private static byte[] createCityNameValue(int watchNo, CityInfo cityInfo, byte[] cityName, CasioLibUtil.DeviceType deviceType) {
        byte[] ret = new byte[19];
        ret[0] = (byte)(watchNo & 0xff);    // watch no.
        if (cityInfo.getCityNo() == 0xfffd) {
            // For FFFD, bytes 1 onward of the given value are copied, up to 18 bytes; other cities
            // use their display name.
            System.arraycopy(cityName, 1, ret, 1, Math.min(ret.length, cityName.length) - 1);
        } else {
            byte[] cityNameFromDefList = CasioLibUtil.getBytes(cityInfo.getDisplayCity());
            System.arraycopy(cityNameFromDefList, 0, ret, 1, Math.min(ret.length - 1, cityNameFromDefList.length));
        }
        return convertCityNameForDeviceType(watchNo, ret, deviceType);
    }

    /**
     * Get test location for the HT city.
     * @param context Context for reading the preferences.
     * @return Test location, or null if the test location is not used.
     */
    public static Location getTestLocationForHTCity(Context context) {
        // Builds a Location only when the test-location preference is on, using the stored
        // coordinates.
        if (CasioLibPrefs.isUseTestLocationForHTCity(context)) {
            double latitude = CasioLibPrefs.getTestLatitudeForHTCity(context);
            double longitude = CasioLibPrefs.getTestLongitudeForHTCity(context);
            Location ret = new Location("");
            ret.setLatitude(latitude);
            ret.setLongitude(longitude);
            Log.d(Log.Tag.BLUETOOTH, "getTestLocationForHTCity() use location for test. latitude=" + latitude + ", longitude=" + longitude);
            return ret;
        } else {
            Log.d(Log.Tag.BLUETOOTH, "getTestLocationForHTCity() don't use location for test.");
            return null;
        }
    }

    /**
     * 場所と電波情報_ホームタイム
     */
    private static void createLocationAndRadioInformationHomeTimeValue(final GattClientService aService,
                                                                       final ConnectWatchClient aWatchClient, final int aWatchNo, final CityInfo aHtCityInfo, final boolean aGpsSyncMask,
                                                                       final CasioLibUtil.DeviceType aDeviceType, final IOnCreateLocationAndRadioInformationHomeTimeValue aListener) {

        // 0xFFFC: タイムゾーンから電波IDを求め、位置は0.0で設定
        if (aHtCityInfo.getCityNo() == 0xFFFC) {
            // For FFFC the radio ID comes from the time zone, and the position is written as 0.0,
            // 0.0 with the has-position flag set.
            final int timeZone = aHtCityInfo.getTimeZone(null);
            final int radioId = CasioLib.getInstance().getDstAutoRepEnable().getRadioId(timeZone);
            Log.d(Log.Tag.BLUETOOTH, "createLocationAndRadioInformationHomeTimeValue() htCity is 0xFFFC. timeZone=" + timeZone + ", radioId=" + radioId);
            aListener.onCreate(createLocationAndRadioInformationHasPositionValue(aWatchNo, 0.0, 0.0, radioId));
            return;
        }

        // All three location sources below go through this task, so the fallbacks and the saving
        // of locations apply the same way.
        final ExOnGpsLoadListener onLoadLocationTask = new ExOnGpsLoadListener() {
            @Override
            public void onLoad(final Location aFirstLocation, final boolean aIsTestLocation) {
                Location location = aFirstLocation;
                // Decided before the fallback, so a location loaded from the preferences or a test
                // location is not saved again with a new timestamp.
                final boolean withSaveCache = location != null && !aIsTestLocation;
                if (location == null) {
                    // 取得できなかった場合は保存済みの位置を使う
                    location = CasioLibPrefs.getLocationForHTLocationAndRadioInformation(aService);
                }
                // With no fix and nothing saved, a location load is started whenever high accuracy
                // is off; its result is discarded, and the value reports status 1.
                if (location == null) {
                    Log.d(Log.Tag.BLUETOOTH, "createLocationAndRadioInformationHomeTimeValue() location is null. high accuracy=" + aGpsSyncMask);
                    if (!aGpsSyncMask) {
                        new GpsClient(aService, aService.getServiceHandler(), GpsClient.UseType.OTHER).loadLocation(new GpsClient.IOnGpsLoadListener() {
                            @Override
                            public void onLoad(final Location aLocation) {
                                // 結果は使わない
                            }
                        }, null);
                    }
                    aListener.onCreate(createLocationAndRadioInformationNoPositionValue(aWatchNo, 0x01));
                    return;
                }

                // 現在時刻と経緯度からタイムゾーンを取得
                final Calendar currentDate = TimeCorrectInfo.getCommonCalendarUTC();
                // The time-zone lookup uses the current time as a UTC calendar from
                // TimeCorrectInfo.
                currentDate.setTime(TimeCorrectInfo.getInstance().currentDate());
                final double gpsLatitude = location.getLatitude();
                final double gpsLongitude = location.getLongitude();
                final TzLibApi.TzInfo tzInfo = TzLibApi.getInstance().getTzInfo(gpsLatitude, gpsLongitude, currentDate);
                // A failed lookup gives a no-position value with status 3.
                if (!tzInfo.isSuccess) {
                    Log.d(Log.Tag.BLUETOOTH, "createLocationAndRadioInformationHomeTimeValue() cannot access tzlib.");
                    aListener.onCreate(createLocationAndRadioInformationNoPositionValue(aWatchNo, 0x03));
                    return;
                }

                // 取得できた位置を保存する(テスト用の位置は除く)
                if (withSaveCache) {
                    CasioLibPrefs.setLocationForHTLocationAndRadioInformation(aService, location);
                    CasioLibPrefs.setTimestampForHTLocationAndRadioInformation(aService, TimeCorrectInfo.getInstance().currentTimeMillis());
                }

                // The radio ID may be remapped for some device types before it is written.
                final int radioId = convertLocationAndRadioInformationRadioId(tzInfo.radioId, aDeviceType);
                Log.d(Log.Tag.BLUETOOTH, "createLocationAndRadioInformationHomeTimeValue() set has position value." + " before-radioId=" + tzInfo.radioId + ", after-radioId=" + radioId);
                aListener.onCreate(createLocationAndRadioInformationHasPositionValue(aWatchNo, gpsLatitude, gpsLongitude, radioId));
            }
        };

        // Order of sources: the test location first, then a location load for high-accuracy
        // devices, otherwise the last known location, which may be null.
        final Location testLocation = getTestLocationForHTCity(aService);
        if (testLocation != null) {
            onLoadLocationTask.onLoad(testLocation, true);
        } else if (aGpsSyncMask) {
            new GpsClient(aService, aService.getServiceHandler(), GpsClient.UseType.OTHER).loadLocationForLocationAndRadioInformation(aService, aWatchClient, onLoadLocationTask);
        } else {
            final Location lastKnownLocation = GpsClient.getLastKnownLocation(aService, GpsClient.UseType.OTHER);
            onLoadLocationTask.onLoad(lastKnownLocation);
        }
    }

    /**
     * 場所と電波情報_ワールドタイム
     */
    private static byte[] createLocationAndRadioInformationWorldTimeValue(final int aWatchNo, final CityInfo aCityInfo, final CasioLibUtil.DeviceType aDeviceType) {

        // 0xFFFC: タイムゾーンから電波IDを求め、位置は0.0で設定
        if (aCityInfo.getCityNo() == 0xFFFC) {
            // For FFFC the radio ID comes from the time zone and the position is 0.0, 0.0.
            final int timeZone = aCityInfo.getTimeZone(null);
            final int radioId = CasioLib.getInstance().getDstAutoRepEnable().getRadioId(timeZone);
            Log.d(Log.Tag.BLUETOOTH, "createLocationAndRadioInformationWorldTimeValue() wtCity is 0xFFFC. timeZone=" + timeZone + ", radioId=" + radioId);
            return createLocationAndRadioInformationHasPositionValue(aWatchNo, 0.0, 0.0, radioId);
        }

        // Only WT_APP cities carry usable coordinates; others get a no-position value with status
        // 0.
        if (aCityInfo.getCityType() != CityInfo.CityType.WT_APP) {
            Log.d(Log.Tag.BLUETOOTH, "createLocationAndRadioInformationWorldTimeValue() wtCity is not wt app. cityNo=" + aCityInfo.getCityNo());
            return createLocationAndRadioInformationNoPositionValue(aWatchNo, 0x00);
        }
        if (aCityInfo.isUtc()) {
            Log.d(Log.Tag.BLUETOOTH, "createLocationAndRadioInformationWorldTimeValue() wtCity is UTC");
            // UTC cities get fixed coordinates with radio ID 0 and skip the time-zone lookup.
            return createLocationAndRadioInformationHasPositionValue(aWatchNo, 51.50, 0.00, 0);
        }

        // 現在時刻と都市の経緯度からタイムゾーンを取得
        final Calendar currentDate = TimeCorrectInfo.getCommonCalendarUTC();
        currentDate.setTime(TimeCorrectInfo.getInstance().currentDate());
        final double latitude = aCityInfo.getLatitude();
        final double longitude = aCityInfo.getLongitude();
        // The lookup result is used without checking isSuccess, unlike the home-time builder.
        final TzLibApi.TzInfo tzInfo = TzLibApi.getInstance().getTzInfo(latitude, longitude, currentDate);

        final int radioId = convertLocationAndRadioInformationRadioId(tzInfo.radioId, aDeviceType);
        Log.d(Log.Tag.BLUETOOTH, "createLocationAndRadioInformationWorldTimeValue() set has position value." + " before-radioId=" + tzInfo.radioId + ", after-radioId=" + radioId);
        return createLocationAndRadioInformationHasPositionValue(aWatchNo, latitude, longitude, radioId);
    }

    /**
     * 場所と電波情報_ワールドタイム(都市番号0xFFFDの場合は指定された経緯度を使う)
     */
    private static byte[] createLocationAndRadioInformationWorldTimeValue(final int aWatchNo, final CityInfo aCityInfo, final double aTestLatitude, final double aTestLongitude, final CasioLibUtil.DeviceType aDeviceType) {

        // FFFD cities pass even when they are not WT_APP, because their coordinates come from the
        // arguments.
        if (aCityInfo.getCityType() != CityInfo.CityType.WT_APP && aCityInfo.getCityNo() != 0xFFFD) {
            Log.d(Log.Tag.BLUETOOTH, "createLocationAndRadioInformationWorldTimeValue() wtCity is not wt app. cityNo=" + aCityInfo.getCityNo());
            return createLocationAndRadioInformationNoPositionValue(aWatchNo, 0x00);
        }
        if (aCityInfo.isUtc()) {
            Log.d(Log.Tag.BLUETOOTH, "createLocationAndRadioInformationWorldTimeValue() wtCity is UTC");
            return createLocationAndRadioInformationHasPositionValue(aWatchNo, 51.50, 0.00, 0);
        }

        // 現在時刻と経緯度からタイムゾーンを取得
        final Calendar currentDate = TimeCorrectInfo.getCommonCalendarUTC();
        currentDate.setTime(TimeCorrectInfo.getInstance().currentDate());
        // Only FFFD cities use the given coordinates; others use their own. This variant has no
        // FFFC branch.
        final double latitude = aCityInfo.getCityNo() != 0xFFFD ? aCityInfo.getLatitude() : aTestLatitude;
        final double longitude = aCityInfo.getCityNo() != 0xFFFD ? aCityInfo.getLongitude() : aTestLongitude;
        final TzLibApi.TzInfo tzInfo = TzLibApi.getInstance().getTzInfo(latitude, longitude, currentDate);

        final int radioId = convertLocationAndRadioInformationRadioId(tzInfo.radioId, aDeviceType);
        Log.d(Log.Tag.BLUETOOTH, "createLocationAndRadioInformationWorldTimeValue() set has position value." + " before-radioId=" + tzInfo.radioId + ", after-radioId=" + radioId);
        return createLocationAndRadioInformationHasPositionValue(aWatchNo, latitude, longitude, radioId);
    }

    /**
     * 場所と電波情報の電波IDを変換する。
     */
    private static int convertLocationAndRadioInformationRadioId(final Integer aRadioId, final CasioLibUtil.DeviceType aDeviceType) {
        // For device types with this flag, radio IDs 5 and 6 become 3; for example, 5 gives 3 and
        // 4 stays 4.
        if (aDeviceType.isNeedConvertLocationAndRadioInformationRadioIdForHongKongMacau()) {
            // 電波ID 5, 6 は 3 に置き換える
            return (aRadioId.intValue() != 5 && aRadioId.intValue() != 6) ? aRadioId.intValue() : 3;
        } else {
            return aRadioId;
        }
    }

    /**
     * 場所と電波情報_都市情報あり
     */
    private static byte[] createLocationAndRadioInformationHasPositionValue(final int aWatchNo, final double aLatitude, final double aLongitude, final int aRadioId) {
        // The layout is 19 bytes: the watch number, flag 1, the latitude as a big-endian IEEE
        // double in bytes 2-9, the longitude in bytes 10-17, and the low byte of the radio ID in
        // byte 18.
        final byte[] locationAndRadioValue = new byte[19];
        locationAndRadioValue[0] = (byte) (aWatchNo & 0xFF);
        locationAndRadioValue[1] = 1;
        System.arraycopy(ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN).putDouble(aLatitude).array(), 0, locationAndRadioValue, 2, 8);
        System.arraycopy(ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN).putDouble(aLongitude).array(), 0, locationAndRadioValue, 10, 8);
        locationAndRadioValue[18] = (byte) (aRadioId & 0xFF);
        return locationAndRadioValue;
    }

    /**
     * 場所と電波情報_都市情報なし
     * aStatus は[1]の上位4bitに格納される
     */
    private static byte[] createLocationAndRadioInformationNoPositionValue(final int aWatchNo, final int aStatus) {
        // All 19 bytes start as zero. Byte 1 holds the status in its upper four bits, so status 3
        // becomes 0x30.
        final byte[] locationAndRadioValue = new byte[19];
        Arrays.fill(locationAndRadioValue, (byte) (0x00));
        locationAndRadioValue[0] = (byte) (aWatchNo & 0xFF);
        locationAndRadioValue[1] = (byte) ((aStatus << 4) & 0xFF);
        return locationAndRadioValue;
    }

    private static byte[] getLocationAndRadioInformationCache(final RemoteValueCache aRemoteValueCache, final int aWatchNo) {
        // Without a cache the result is null, which the writers turn into status 6 when they reach
        // that entry.
        return aRemoteValueCache != null ? aRemoteValueCache.getLocationAndRadioInformationValue((byte) (aWatchNo & 0xFF)) : null;
    }

    private static void setLocationAndRadioInformationWatchNo(final byte[] aLocationAndRadioInformationValue, final int aWatchNo) {
        if (aLocationAndRadioInformationValue != null && aLocationAndRadioInformationValue.length > 0) {
            // Rewrites byte 0 in place, so the caller's array is changed.
            aLocationAndRadioInformationValue[0] = (byte) (aWatchNo & 0xFF);
        }
    }

    private static double getLocationAndRadioInformationLatitude(final byte[] aLocationAndRadioInformationValue) {
        // Reads bytes 2-9, and returns 0.0 for null or for arrays of 10 bytes or fewer.
        return aLocationAndRadioInformationValue != null && 10 < aLocationAndRadioInformationValue.length ? ByteBuffer.wrap(aLocationAndRadioInformationValue, 2, 8).order(ByteOrder.BIG_ENDIAN).getDouble() : 0.0;
    }

    private static double getLocationAndRadioInformationLongitude(final byte[] aLocationAndRadioInformationValue) {
        // Reads bytes 10-17, and returns 0.0 unless the array has at least 19 bytes.
        return aLocationAndRadioInformationValue != null && 18 < aLocationAndRadioInformationValue.length ? ByteBuffer.wrap(aLocationAndRadioInformationValue, 10, 8).order(ByteOrder.BIG_ENDIAN).getDouble() : 0.0;
    }

    /**
     * 5427シリーズのHT用DST情報を取得する。キャッシュに値がない場合は null。
     *
     * @param aRemoteValueCache 値のキャッシュ
     * @param aIgnorePairedFlag isDstWatchStateDstStateAuto に渡すフラグ
     * @return DST都市情報
     */
    public static DSTCityInfo getHTDSTCityInfoOn5427(final RemoteValueCache aRemoteValueCache, final boolean aIgnorePairedFlag) {

        // Reads the single cached DST Watch State value; without a cache or a value, the result is
        // null.
        final byte[] valueBytes = getDstWatchStateValue(aRemoteValueCache);
        if (valueBytes == null) {
            return null;
        } else {
            Log.d(Log.Tag.OTHER, "getHTDSTCityInfoOn5427() value=" + CasioLibUtil.toHaxString(valueBytes));
        }

        final int watchNo = getDstWatchStateWatchNo(valueBytes, 0);

        // aIgnorePairedFlag is passed as the format flag, so true tests bit 2 and false tests bit
        // 1.
        final boolean pairedWatchNo = isDstWatchStateDstStateAuto(valueBytes, 0x02, aIgnorePairedFlag);
        final boolean advanceState = isDstWatchStateDstStateDstOn(valueBytes, 0x02);

        final int cityNumber;
        {
            // 時計番号によって都市番号のオフセットが変わる
            cityNumber = getDstWatchStateCityNo(valueBytes, watchNo <= 40 ? 0x04 : 0x06);
        }
        // The city is refreshed from the cached DST Setting of the same watch number, for example
        // 41, when its city number matches.
        final CityInfo displayCityInfo = updateCityInfoOnExtraData(aRemoteValueCache, getCityInfo(cityNumber), watchNo, cityNumber);
        return new DSTCityInfo(displayCityInfo, pairedWatchNo, advanceState);
    }

    /**
     * 5427シリーズのWT用DST情報を取得する。キャッシュに値がない場合は null。
     *
     * @param aRemoteValueCache 値のキャッシュ
     * @param aIgnorePairedFlag isDstWatchStateDstStateAuto に渡すフラグ
     * @return DST都市情報
     */
    public static DSTCityInfo getWTDSTCityInfoOn5427(final RemoteValueCache aRemoteValueCache, final boolean aIgnorePairedFlag) {

        final byte[] valueBytes = getDstWatchStateValue(aRemoteValueCache);
        if (valueBytes == null) {
            return null;
        } else {
            Log.d(Log.Tag.OTHER, "getWTDSTCityInfoOn5427() value=" + CasioLibUtil.toHaxString(valueBytes));
        }

        // The world half uses byte 1 for the watch number and state byte 3.
        final int watchNo = getDstWatchStateWatchNo(valueBytes, 0x01);

        final boolean pairedWatchNo = isDstWatchStateDstStateAuto(valueBytes, 0x03, aIgnorePairedFlag);
        final boolean advanceState = isDstWatchStateDstStateDstOn(valueBytes, 0x03);

        final int cityNumber;
        {
            // 時計番号によって参照する都市番号が変わる
            final int cityNumber1 = getDstWatchStateCityNo(valueBytes, 0x08);
            final int cityNumber2 = getDstWatchStateCityNo(valueBytes, 0x0A);
            final int cityNumber3 = getDstWatchStateCityNo(valueBytes, 0x0C);

            final int resultCityNo;
            // Watch numbers up to 40 use offset 8, 42 uses 10, and anything else uses 12.
            if (watchNo <= 40) {
                resultCityNo = cityNumber1;
            } else {
                if (watchNo == 42) {
                    resultCityNo = cityNumber2;
                } else {
                    resultCityNo = cityNumber3;
                }
            }
            cityNumber = resultCityNo;
        }
        final CityInfo displayCityInfo = updateCityInfoOnExtraData(aRemoteValueCache, getCityInfo(cityNumber), watchNo, cityNumber);
        return new DSTCityInfo(displayCityInfo, pairedWatchNo, advanceState);
    }

    /**
     * 5429シリーズのHT用DST情報を取得する。キャッシュに値がない場合は null。
     *
     * @param aRemoteValueCache 値のキャッシュ
     * @param aIgnorePairedFlag isDstWatchStateDstStateAuto に渡すフラグ
     * @return DST都市情報
     */
    public static DSTCityInfo getHTDSTCityInfoOn5429(final RemoteValueCache aRemoteValueCache, final boolean aIgnorePairedFlag) {

        // Reads the cached value of watch 0, whose first half is home time.
        final byte[] valueBytes = getDstWatchStateValue(aRemoteValueCache, 0);
        if (valueBytes == null) {
            return null;
        } else {
            Log.d(Log.Tag.OTHER, "getHTDSTCityInfoOn5429() value=" + CasioLibUtil.toHaxString(valueBytes));
        }

        final int watchNo = getDstWatchStateWatchNo(valueBytes, 0);

        final boolean pairedWatchNo = isDstWatchStateDstStateAuto(valueBytes, 0x02, aIgnorePairedFlag);
        final boolean advanceState = isDstWatchStateDstStateDstOn(valueBytes, 0x02);

        final int cityNumber;
        {
            cityNumber = getDstWatchStateCityNo(valueBytes, 0x04);
        }
        final CityInfo displayCityInfo = updateCityInfoOnExtraData(aRemoteValueCache, getCityInfo(cityNumber), watchNo, cityNumber);
        return new DSTCityInfo(displayCityInfo, pairedWatchNo, advanceState);
    }

    /**
     * 5429シリーズのWT用DST情報を取得する。キャッシュに値がない場合は null。
     *
     * @param aRemoteValueCache 値のキャッシュ
     * @param aIgnorePairedFlag isDstWatchStateDstStateAuto に渡すフラグ
     * @return DST都市情報
     */
    public static DSTCityInfo getWTDSTCityInfoOn5429(final RemoteValueCache aRemoteValueCache, final boolean aIgnorePairedFlag) {

        final byte[] valueBytes = getDstWatchStateValue(aRemoteValueCache);
        if (valueBytes == null) {
            return null;
        } else {
            Log.d(Log.Tag.OTHER, "getWTDSTCityInfoOn5429() value=" + CasioLibUtil.toHaxString(valueBytes));
        }

        final int watchNo = getDstWatchStateWatchNo(valueBytes, 0x01);

        final boolean pairedWatchNo = isDstWatchStateDstStateAuto(valueBytes, 0x03, aIgnorePairedFlag);
        final boolean advanceState = isDstWatchStateDstStateDstOn(valueBytes, 0x03);

        final int cityNumber;
        {
            // Offset 6 is the second city of the two-city layout.
            cityNumber = getDstWatchStateCityNo(valueBytes, 0x06);
        }
        final CityInfo displayCityInfo = updateCityInfoOnExtraData(aRemoteValueCache, getCityInfo(cityNumber), watchNo, cityNumber);
        return new DSTCityInfo(displayCityInfo, pairedWatchNo, advanceState);
    }

    /**
     * WT(5都市)のDST情報を取得する。該当する値がない場合は null。
     *
     * @param aDisplayNo        都市の位置(0〜5)
     * @param aRemoteValueCache 値のキャッシュ
     * @param aIgnorePairedFlag isDstWatchStateDstStateAuto に渡すフラグ
     * @return DST都市情報
     */
    public static DSTCityInfo getWTDSTCityInfo5City(final int aDisplayNo, final RemoteValueCache aRemoteValueCache, final boolean aIgnorePairedFlag) {

        // 2都市ずつ1つの値にまとまっている
        final byte[] valueBytes;
        // Two watches share one value, so display numbers 0-1, 2-3 and 4-5 read the values of
        // watches 0, 2 and 4; any other number returns null.
        switch (aDisplayNo) {
            case 0:
            case 1: {
                valueBytes = getDstWatchStateValue(aRemoteValueCache, 0);
                break;
            }
            case 2:
            case 3: {
                valueBytes = getDstWatchStateValue(aRemoteValueCache, 2);
                break;
            }
            case 4:
            case 5: {
                valueBytes = getDstWatchStateValue(aRemoteValueCache, 4);
                break;
            }
            default:
                valueBytes = null;
        }

        if (valueBytes == null) {
            return null;
        } else {
            Log.d(Log.Tag.OTHER, "getWTDSTCityInfo5City() cityNum=" + aDisplayNo + ", value=" + CasioLibUtil.toHaxString(valueBytes));
        }

        // Even display numbers use the first half. For example, display 3 reads the value of watch
        // 2 with watch byte 1, state byte 3 and the city at offset 6.
        final boolean isFirst = aDisplayNo == 0 || aDisplayNo == 2 || aDisplayNo == 4;
        final int watchNo = getDstWatchStateWatchNo(valueBytes, isFirst ? 0x00 : 0x01);

        final boolean pairedWatchNo = isDstWatchStateDstStateAuto(valueBytes, isFirst ? 0x02 : 0x03, aIgnorePairedFlag);
        final boolean advanceState = isDstWatchStateDstStateDstOn(valueBytes, isFirst ? 0x02 : 0x03);

        final int cityNumber;
        {
            cityNumber = getDstWatchStateCityNo(valueBytes, isFirst ? 0x04 : 0x06);
        }
        final CityInfo displayCityInfo = updateCityInfoOnExtraData(aRemoteValueCache, getCityInfo(cityNumber), watchNo, cityNumber);
        return new DSTCityInfo(displayCityInfo, pairedWatchNo, advanceState);
    }

    private static byte[] getDstWatchStateValue(final RemoteValueCache aRemoteValueCache) {
        // Fetches the one DST Watch State value cached for the watch features service.
        return aRemoteValueCache != null ? aRemoteValueCache.get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_DST_WATCH_STATE) : null;
    }

    private static byte[] getDstWatchStateValue(final RemoteValueCache aRemoteValueCache, final int aWatchNo) {
        // Fetches the cached value for one watch number, as stored by the paired reads.
        return aRemoteValueCache != null ? aRemoteValueCache.getDstWatchStateValue((byte) aWatchNo) : null;
    }

    private static CityInfo updateCityInfoOnExtraData(final RemoteValueCache aRemoteValueCache, final CityInfo aCityInfo, final int aWatchNo) {
        // Compares the cache against the city's own number.
        return updateCityInfoOnExtraData(aRemoteValueCache, aCityInfo, aWatchNo, aCityInfo.getCityNo());
    }

    private static CityInfo updateCityInfoOnExtraData(final RemoteValueCache aRemoteValueCache, final CityInfo aCityInfo, final int aWatchNo, final int aTargetCityNo) {
        if (aRemoteValueCache == null) {
            return aCityInfo;
        }

        final byte watchNo = (byte) aWatchNo;
        // The cached DST Setting of this watch provides the offsets and rule; without it the city
        // is returned unchanged.
        final byte[] dstSettingValue = aRemoteValueCache.getDstSettingValue(watchNo);

        if (dstSettingValue == null) {
            return aCityInfo;
        }

        // dstSettingValueの[1],[2]の都市番号が要求の内容と一致することを確認
        final int cityNo = ((dstSettingValue[1] & 0xFF) << 0) | ((dstSettingValue[2] & 0xFF) << 8);
        // A cached setting for a different city is ignored, so a city changed since the cache was
        // filled keeps its list data.
        if (aTargetCityNo != cityNo) {
            return aCityInfo;
        }

        // Byte 3 is read signed and byte 4 unsigned. For example, bytes 0xEC and 0x04 give -300
        // and 60 minutes.
        final int offsetFromGmt = dstSettingValue[3] * 15;
        final int dstOffsetFromStdOffset = (dstSettingValue[4] & 0xFF) * 15;
        // Byte 5, which createDstSettingValue fills from the DST rule, is passed on as the
        // offsetMinute argument.
        final int offsetMinute = dstSettingValue[5] & 0xFF;
        byte[] cityName = aCityInfo == null ? null : aCityInfo.getCityNameBinary();
        double latitude = aCityInfo == null ? 0 : aCityInfo.getLatitude();
        double longitude = aCityInfo == null ? 0 : aCityInfo.getLongitude();
        // For FFFD the name and coordinates also come from the cache: the cached name without its
        // watch byte, and the location value's latitude and longitude.
        if (cityNo == 0xFFFD) {
            // 都市名と経緯度はキャッシュから取得する
            byte[] usCityNameValue = aRemoteValueCache.getCityNameValue(watchNo);
            if (usCityNameValue != null && 1 < usCityNameValue.length) {
                cityName = Arrays.copyOfRange(usCityNameValue, 1, usCityNameValue.length);
            }
            byte[] usLocationAndRadioInformationValue = getLocationAndRadioInformationCache(aRemoteValueCache, watchNo);
            if (usLocationAndRadioInformationValue != null) {
                latitude = getLocationAndRadioInformationLatitude(usLocationAndRadioInformationValue);
                longitude = getLocationAndRadioInformationLongitude(usLocationAndRadioInformationValue);
            }
        }

        // Builds a new dummy city from the cached data, copying the remaining data from the given
        // city when there is one.
        return aCityInfo == null
                ? CityInfo.createDummyCityInfoFrom(cityNo, offsetFromGmt, dstOffsetFromStdOffset, offsetMinute, cityName, latitude, longitude)
                : CityInfo.createDummyCityInfoFrom(cityNo, offsetFromGmt, dstOffsetFromStdOffset, offsetMinute, cityName, latitude, longitude, aCityInfo);
    }

    /**
     * DSTルールを適用できる都市番号かどうか
     *
     * @param aCityNo 都市番号
     * @return 0xFFFD, 0xFFFE, 0xFFFB, 0xFFFC 以外なら true
     */
    public static boolean isEnableDstRule(final int aCityNo) {
        // Returns false for FFFB to FFFE, so CITY_NO_UNSUPPORT (FFFD) never gets a rule-based
        // DST-on bit.
        return aCityNo != 0xFFFD
                && aCityNo != 0xFFFE
                && aCityNo != 0xFFFB
                && aCityNo != 0xFFFC;
    }

    /**
     * Adapts the one-argument location callback to a two-argument form that also tells whether the
     * location is a test one.
     */
    private static abstract class ExOnGpsLoadListener implements GpsClient.IOnGpsLoadListener {

        @Override
        public final void onLoad(Location aLocation) {
            // A location from the location client is never a test location; the final modifier
            // keeps subclasses from overriding this forward.
            onLoad(aLocation, false);
        }

        public abstract void onLoad(Location aLocation, final boolean aIsTestLocation);
    }

    /*
     * DST Watch State 設定を行うための準備をするインターフェースを提供するクラス
     */

    /**
     * @see DstWatchStateValues#requestWriteWfs(ConnectWatchClient, IOnWriteDstWatchStateValuesListener) の リスナー.
     */
    public interface IOnWriteDstWatchStateValuesListener {
        /**
         * 処理の終了時に結果の status を通知する。
         *
         * @param aStatus 0 なら成功
         */
        void onWriteDstWatchStateValues(int aStatus);
    }



    /**
     * Writes through batched multiple requests. Progress is tracked by counters, and each reply
     * calls nextStepIfNeeded, which sends the next batch once the previous one is complete.
     */
    private final static class DstWatchStateValuesOnMultiple extends DstWatchStateValues {
        private final DstWatchStateSettings mSettings;
        private final OnReadDstSettingsListenerBase<DstWatchStateValuesOnMultiple> mReadDstSettingsListener;
        /**
         * The number of world-time watches is the number of settings minus one, so a two-setting
         * reader gives 1 and names are read for watches 0 and 1.
         */
        private final int mWtSize;
        private final List<byte[]> mDstSettingValueList = new CopyOnWriteArrayList<>();
        private final List<byte[]> mCityNameValueList = new CopyOnWriteArrayList<>();
        private final List<byte[]> mLocationAndRadioInformationValueList = new CopyOnWriteArrayList<>();
        /**
         * Holds the reader's array itself, so edits made by the factories are what gets written.
         */
        private byte[] mDstWatchStateValue;
        /**
         * These stay null until read; nextStepIfNeeded waits for every value the device supports.
         */
        private byte[] mSettingForSensorValue  = null;
        private byte[] mSettingForUserProfileValue = null;
        private byte[] mTideDataValue = null;

        private DstWatchStateValuesOnMultiple(final DstWatchStateValuesReader aReader,
                                              final DstWatchStateSettings aDstWatchStateSettings,
                                              final OnReadDstSettingsListenerBase<DstWatchStateValuesOnMultiple> aReadDstSettingsListener) {
            mSettings = aDstWatchStateSettings;
            mReadDstSettingsListener = aReadDstSettingsListener;
            mWtSize = aReader.mDstSettingValueList.size()-1;

            mDstWatchStateValue = aReader.mDstWatchStateValue;

            // Copies the reader's entries into this object's list, so later changes to the
            // reader's list do not reach it.
            for (byte[] value : aReader.mDstSettingValueList) {
                addDstSettingValue(value);
            }
        }

        @Override
        public boolean isDstStateHTAuto() {
            return isDstWatchStateDstStateAuto(mDstWatchStateValue, 2, mSettings.mUseAutoRep);
        }

        @Override
        public boolean isDstStateHTDstOn() {
            return isDstWatchStateDstStateDstOn(mDstWatchStateValue, 2);
        }

        private boolean isDstStateWTDstOn() {
            return isDstWatchStateDstStateDstOn(mDstWatchStateValue, 3);
        }

        private void addDstSettingValue(final byte[] aValue) {
            mDstSettingValueList.add(aValue);
        }

        private void clearLocationAndRadioInformationValue() {
            mLocationAndRadioInformationValueList.clear();
        }

        private void addLocationAndRadioInformationValue(final byte[] aValue) {
            mLocationAndRadioInformationValueList.add(aValue);
        }

        private void clearCityNameValue() {
            mCityNameValueList.clear();
        }

        private void addCityNameValue(final byte[] aValue) {
            mCityNameValueList.add(aValue);
        }

        private void dump() {
            Log.d(Log.Tag.BLUETOOTH, "DstWatchStateValues for Multiple ---");
            Log.d(Log.Tag.BLUETOOTH, "   DST Watch State: "+CasioLibUtil.toHaxString(mDstWatchStateValue));
            final int dstSettingValueCount = mDstSettingValueList.size();
            for (int i=0;i<dstSettingValueCount;i++) {
                Log.d(Log.Tag.BLUETOOTH, "   DST Setting: "+CasioLibUtil.toHaxString(mDstSettingValueList.get(i)));
                // Names are logged next to settings only when both lists have the same size.
                if (mCityNameValueList.size() == dstSettingValueCount) {
                    Log.d(Log.Tag.BLUETOOTH, "   City Name  : "+CasioLibUtil.toHaxString(mCityNameValueList.get(i)));
                }
            }
            for (int i=0, e=mLocationAndRadioInformationValueList.size();i<e;i++) {
                Log.d(Log.Tag.BLUETOOTH, "   Location & Radio Info: "+CasioLibUtil.toHaxString(mLocationAndRadioInformationValueList.get(i)));
            }
            if (mSettingForSensorValue != null) {
                Log.d(Log.Tag.BLUETOOTH, "   Setting for Sensor: "+CasioLibUtil.toHaxString(mSettingForSensorValue));
            }
            if (mSettingForUserProfileValue != null) {
                Log.d(Log.Tag.BLUETOOTH, "   Setting for User Profile: "+CasioLibUtil.toHaxString(mSettingForUserProfileValue));
            }
            if (mTideDataValue != null) {
                Log.d(Log.Tag.BLUETOOTH, "   TIDE Data: "+CasioLibUtil.toHaxString(mTideDataValue));
            }
        }


        @Override
        public void requestWriteWfs(final ConnectWatchClient aConnectWatchClient,
                                    final IOnWriteDstWatchStateValuesListener aListener) {

            Log.d(Log.Tag.BLUETOOTH, "requestWriteWfs()");

            final RemoteCasioWatchFeaturesService service = aConnectWatchClient.getCasioWatchFeaturesService();
            if (service == null) {
                Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
                // Without the service, the listener gets status 6 and nothing is sent.
                aListener.onWriteDstWatchStateValues(6);
                return;
            }

            final RemoteCasioMultipleAllFeaturesServer multipleAllFeaturesServer = aConnectWatchClient.getCasioMultipleAllFeaturesServer();

            final RemoteWatchFeatureServiceListenerInner listener = new RemoteWatchFeatureServiceListenerInner() {

                private int mWriteDstWatchStateCount = 0;
                private int mWriteDstSettingCount = 0;
                private int mWriteLocationAndRadioInformationCount = 0;
                private boolean mReadCityName = false;
                private boolean mWriteCityName = false;
                private int mWriteCityNameCount = 0;
                private int mWriteSettingForSensorCount = 0;
                private int mWriteSettingForUserProfileCount = 0;
                private int mWriteTideDataCount = 0;

                @Override
                public void nextStepIfNeeded() {
                    // Called after every reply, so each step checks its counters and returns until
                    // its batch is complete.
                    Log.d(Log.Tag.BLUETOOTH, "DstWatchStateValuesOnMultiple nextStepIfNeeded() forRead="+mSettings.mForRead+", count DWS="+mWriteDstWatchStateCount+", DS="+mWriteDstSettingCount+", L&RI="+mWriteLocationAndRadioInformationCount+", CN="+mWriteCityNameCount+", SFS="+mWriteSettingForSensorCount);

                    if (!mSettings.mForRead) {
                        // Nothing goes further until the DST Watch State write and every DST
                        // Setting write are acknowledged.
                        if (mWriteDstWatchStateCount < 1) return;
                        if (mWriteDstSettingCount < mDstSettingValueList.size()) return;
                        if (!mLocationAndRadioInformationValueList.isEmpty()) {
                            // A count of 0 means the location batch has not been sent yet; it is
                            // sent once, and later calls wait for every write reply.
                            if (mWriteLocationAndRadioInformationCount == 0) {
                                final RemoteCasioMultipleAllFeaturesServer.MultipleRequestParameter requestParameter = new RemoteCasioMultipleAllFeaturesServer.MultipleRequestParameter();
                                for (byte[] value: mLocationAndRadioInformationValueList) {
                                    // 36: Location & Radio Information
                                    requestParameter.add(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_LOCATION_AND_RADIO_INFORMATION, value);
                                }
                                multipleAllFeaturesServer.writeRequest(requestParameter);
                                return;
                            } else if (mWriteLocationAndRadioInformationCount < mLocationAndRadioInformationValueList.size()) {
                                return;
                            }
                        }
                    }

                    // mReadCityName is set before the request, so these reads are sent only once.
                    if (!mReadCityName) {
                        final RemoteCasioMultipleAllFeaturesServer.MultipleRequestParameter requestParameter = new RemoteCasioMultipleAllFeaturesServer.MultipleRequestParameter();

                        if (mSettings.mReadAndWriteCityName) {
                            // 31: City Name
                            requestParameter.add(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_CITY_NAME, (byte)0x00);

                            // Watch numbers 1 to mWtSize follow watch 0.
                            for (int wtIndex=0;wtIndex<mWtSize;++wtIndex) {
                                requestParameter.add(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_CITY_NAME, (byte) (wtIndex + 1));
                            }
                        }

                        // 47: Setting for Sensor, 69: Setting for User Profile, 46: TIDE Data
                        if (mSettings.mReadAndWriteSettingForSensor) requestParameter.add(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_SENSOR);
                        if (mSettings.mReadAndWriteSettingForUserProfile) requestParameter.add(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_USER_PROFILE);
                        if (mSettings.mReadAndWriteTideData) requestParameter.add(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_TIDE_DATA);

                        mReadCityName = true;

                        // When nothing needs reading, control falls through to the checks below,
                        // which then pass.
                        if (!requestParameter.isEmpty()) {
                            multipleAllFeaturesServer.readRequest(requestParameter);
                            return;
                        }
                    }

                    // Waits until a name exists for each watch and until every enabled setting has
                    // arrived.
                    if (mSettings.mReadAndWriteCityName && mCityNameValueList.size() < (mWtSize + 1)) return;
                    if (mSettings.mReadAndWriteSettingForSensor && mSettingForSensorValue == null) return;
                    if (mSettings.mReadAndWriteSettingForUserProfile && mSettingForUserProfileValue == null) return;
                    if (mSettings.mReadAndWriteTideData && mTideDataValue == null) return;

                    if (!mSettings.mForRead) {

                        // The write batch for names and settings is sent once, and the counters
                        // below then wait for every reply.
                        if (!mWriteCityName) {
                            final RemoteCasioMultipleAllFeaturesServer.MultipleRequestParameter requestParameter = new RemoteCasioMultipleAllFeaturesServer.MultipleRequestParameter();

                            if (mSettings.mReadAndWriteCityName) {
                                for (byte[] cityNameValue : mCityNameValueList) {
                                    requestParameter.add(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_CITY_NAME, cityNameValue);
                                }
                            }

                            if (mSettings.mReadAndWriteSettingForSensor) {
                                requestParameter.add(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_SENSOR, mSettingForSensorValue);
                            }

                            if (mSettings.mReadAndWriteSettingForUserProfile) {
                                requestParameter.add(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_USER_PROFILE, mSettingForUserProfileValue);
                            }

                            if (mSettings.mReadAndWriteTideData) {
                                requestParameter.add(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_TIDE_DATA, mTideDataValue);
                            }

                            mWriteCityName = true;

                            if (!requestParameter.isEmpty()) {
                                multipleAllFeaturesServer.writeRequest(requestParameter);
                                return;
                            }
                        }

                        // Each enabled write must have been acknowledged before finishing.
                        if (mSettings.mReadAndWriteCityName && mWriteCityNameCount < mCityNameValueList.size()) return;
                        if (mSettings.mReadAndWriteSettingForSensor && mWriteSettingForSensorCount == 0) return;
                        if (mSettings.mReadAndWriteSettingForUserProfile && mWriteSettingForUserProfileCount == 0) return;
                        if (mSettings.mReadAndWriteTideData && mWriteTideDataCount == 0) return;
                    }

                    // Also reached in read mode once the reads have arrived.
                    finish(BluetoothGatt.GATT_SUCCESS);
                }

                @Override
                public void onReadLocationAndRadioInformation(int aStatus, byte[] aValue) {
                    if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                        addLocationAndRadioInformationValue(aValue);

                        // Continues only when location values for all mWtSize + 1 watches have
                        // arrived, then writes the DST Watch State and every DST Setting in one
                        // batch.
                        if (mLocationAndRadioInformationValueList.size() == (mWtSize + 1)) {
                            if (mSettings.mForRead) {
                                nextStepIfNeeded();
                            } else {
                                final RemoteCasioMultipleAllFeaturesServer.MultipleRequestParameter requestParameter = new RemoteCasioMultipleAllFeaturesServer.MultipleRequestParameter();
                                // 29: DST Watch State, 30: DST Setting
                                requestParameter.add(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_DST_WATCH_STATE, mDstWatchStateValue);
                                for (byte[] value: mDstSettingValueList) {
                                    requestParameter.add(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_DST_SETTING, value);
                                }
                                multipleAllFeaturesServer.writeRequest(requestParameter);
                            }
                        }
                        return;
                    }
                    finish(aStatus);
                }

                @Override
                public void onWriteDstWatchState(int aStatus) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    // One DST Watch State write is expected per run.
                    ++mWriteDstWatchStateCount;
                    nextStepIfNeeded();
                }

                @Override
                public void onWriteDstSetting(int aStatus) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    ++mWriteDstSettingCount;

                    // Once all settings are acknowledged, the listener may rebuild the location
                    // values; it receives a copy of the list.
                    if (mWriteDstSettingCount == mDstSettingValueList.size()) {
                        mReadDstSettingsListener.onWriteDstSettings(DstWatchStateValuesOnMultiple.this, new ArrayList<>(mLocationAndRadioInformationValueList), new Runnable() {
                            @Override
                            public void run() {
                                nextStepIfNeeded();
                            }
                        });
                    } else {
                        nextStepIfNeeded();
                    }
                }
                @Override
                public void onWriteLocationAndRadioInformation(int aStatus) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    ++mWriteLocationAndRadioInformationCount;
                    nextStepIfNeeded();
                }

                @Override
                public void onReadCityName(int aStatus, byte[] aValue) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    addCityNameValue(aValue);

                    // The listener may clear and rebuild the names once all have been read, and
                    // nextStepIfNeeded then writes the rebuilt list.
                    if (mCityNameValueList.size() == (mWtSize + 1)) {
                        mReadDstSettingsListener.onReadCityName(DstWatchStateValuesOnMultiple.this, new ArrayList<>(mCityNameValueList));
                    }
                    nextStepIfNeeded();
                }
                @Override
                public void onWriteCityName(int aStatus, byte aRawCityNumber) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    ++mWriteCityNameCount;
                    nextStepIfNeeded();
                }

                @Override
                public void onReadSettingForSensor(int aStatus, byte[] aValue) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    // Stores the same array that the listener edits and that the write step sends.
                    mSettingForSensorValue = aValue;

                    mReadDstSettingsListener.onReadSettingForSensor(DstWatchStateValuesOnMultiple.this, aValue);

                    nextStepIfNeeded();
                }
                @Override
                public void onWriteSettingForSensor(int aStatus) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    ++mWriteSettingForSensorCount;
                    nextStepIfNeeded();
                }

                @Override
                public void onReadSettingForUserProfile(int aStatus, byte[] aValue) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    mSettingForUserProfileValue = aValue;

                    mReadDstSettingsListener.onReadSettingForUserProfile(DstWatchStateValuesOnMultiple.this, aValue);

                    nextStepIfNeeded();
                }
                @Override
                public void onWriteSettingForUserProfile(int aStatus) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    ++mWriteSettingForUserProfileCount;
                    nextStepIfNeeded();
                }

                @Override
                public void onReadTideData(int aStatus, byte aRawDayOfMonth, byte[] aValue) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    mTideDataValue = aValue;

                    mReadDstSettingsListener.onReadTideData(DstWatchStateValuesOnMultiple.this, aValue);

                    nextStepIfNeeded();
                }
                @Override
                public void onWriteTideData(int aStatus, byte aRawDayOfMonth) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    ++mWriteTideDataCount;
                    nextStepIfNeeded();
                }

                // Removes the listener before reporting, so later replies do not reach it. The
                // cached values are pushed to the watch info only on success.
                private void finish(int aStatus) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        Log.w(Log.Tag.BLUETOOTH, "failed to requestWriteWfs()");
                    }
                    service.removeListener(this);

                    if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                        aConnectWatchClient.updateRemoteValueCacheToConnectingWatchInfo();
                    }

                    aListener.onWriteDstWatchStateValues(aStatus);
                }
            };


            service.addListener(listener);

            // Read mode starts from nextStepIfNeeded, which skips every write step.
            if (mSettings.mForRead) {
                listener.nextStepIfNeeded();
            } else {
                // Reads the location values of all watches first when the device needs them before
                // the DST Watch State write; otherwise it writes the DST Watch State and settings
                // straight away.
                if (mSettings.mIsReadLocationAndRadioInformationBeforeWriteDstWatchState
                        && mLocationAndRadioInformationValueList.isEmpty()) {
                    final RemoteCasioMultipleAllFeaturesServer.MultipleRequestParameter requestParameter = new RemoteCasioMultipleAllFeaturesServer.MultipleRequestParameter();
                    requestParameter.add(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_LOCATION_AND_RADIO_INFORMATION, (byte)0x00);
                    for (int wtIndex=0;wtIndex<mWtSize;++wtIndex) {
                        requestParameter.add(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_LOCATION_AND_RADIO_INFORMATION, (byte)(wtIndex+1));
                    }
                    multipleAllFeaturesServer.readRequest(requestParameter);
                } else {
                    final RemoteCasioMultipleAllFeaturesServer.MultipleRequestParameter requestParameter = new RemoteCasioMultipleAllFeaturesServer.MultipleRequestParameter();
                    requestParameter.add(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_DST_WATCH_STATE, mDstWatchStateValue);
                    for (byte[] value: mDstSettingValueList) {
                        requestParameter.add(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_DST_SETTING, value);
                    }
                    multipleAllFeaturesServer.writeRequest(requestParameter);
                }
            }
        }

        /**
         * Adds nextStepIfNeeded so that requestWriteWfs can start the sequence through the
         * listener.
         */
        private abstract class RemoteWatchFeatureServiceListenerInner extends RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase {
            public abstract void nextStepIfNeeded();
        }
    }

    /**
     * Writes the six-city layout with one request at a time. It reads three DST Watch State
     * values, optionally six location values, six DST settings and six names, calls the listener
     * after each group, then writes each group in turn.
     */
    private static final class DstWatchStateValuesOnWT5City extends DstWatchStateValues {
        protected static final int WATCH_NO_WT1 = 1;
        protected static final int WATCH_NO_WT2 = 2;
        protected static final int WATCH_NO_WT3 = 3;
        protected static final int WATCH_NO_WT4 = 4;
        protected static final int WATCH_NO_WT5 = 5;

        private final List<byte[]> mDstWatchStateValueList;
        private final List<byte[]> mDstSettingValueList;
        private final List<byte[]> mCityNameValueList;
        private final List<byte[]> mLocationAndRadioInformationValueList;
        private final DstWatchStateSettings mSettings;
        private final OnReadDstSettingsListenerBase<DstWatchStateValuesOnWT5City> mReadDstSettingsListener;

        private DstWatchStateValuesOnWT5City(byte[] aDstWatchStateValue, DstWatchStateSettings aSettings, OnReadDstSettingsListenerBase<DstWatchStateValuesOnWT5City> aReadDstSettingsListener) {
            mDstWatchStateValueList = new CopyOnWriteArrayList<>();
            // The first value given to the constructor is the first entry, so two more reads fill
            // the list to three.
            mDstWatchStateValueList.add(aDstWatchStateValue);
            mDstSettingValueList = new CopyOnWriteArrayList<>();
            mCityNameValueList = new CopyOnWriteArrayList<>();
            mLocationAndRadioInformationValueList = new CopyOnWriteArrayList<>();

            mSettings = aSettings;
            mReadDstSettingsListener = aReadDstSettingsListener;
        }

        @Override
        public boolean isDstStateHTAuto() {
            // Returns the auto flag of the value whose first watch number is 0, or true when there
            // is none.
            for (byte[] aDstWatchStateValue : mDstWatchStateValueList) {
                final int watchNo = DstWatchStateValuesCreator.getDstWatchStateWatchNo(aDstWatchStateValue, 0);
                if (watchNo == DstWatchStateValues.WATCH_NO_HT) {
                    return DstWatchStateValuesCreator.isDstWatchStateDstStateAuto(aDstWatchStateValue, 2, mSettings.mUseAutoRep);
                }
            }
            return true;
        }

        @Override
        public boolean isDstStateHTDstOn() {
            return isDstStateDstOn(DstWatchStateValues.WATCH_NO_HT);
        }

        /**
         * Finds the first value with that watch number in either half and returns its DST-on bit,
         * or false when none matches.
         */
        public boolean isDstStateDstOn(final int aWatchNo) {
            for (byte[] aDstWatchStateValue : mDstWatchStateValueList) {
                if (DstWatchStateValuesCreator.getDstWatchStateWatchNo(aDstWatchStateValue, 0) == aWatchNo) {
                    return DstWatchStateValuesCreator.isDstWatchStateDstStateDstOn(aDstWatchStateValue, 2);
                } else if (DstWatchStateValuesCreator.getDstWatchStateWatchNo(aDstWatchStateValue, 1) == aWatchNo) {
                    return DstWatchStateValuesCreator.isDstWatchStateDstStateDstOn(aDstWatchStateValue, 3);
                }
            }
            return false;
        }

        /**
         * Returns -1 when no value carries that watch number.
         */
        public int getCityNo(final int aWatchNo) {
            for (byte[] aDstWatchStateValue : mDstWatchStateValueList) {
                if (DstWatchStateValuesCreator.getDstWatchStateWatchNo(aDstWatchStateValue, 0) == aWatchNo) {
                    return DstWatchStateValuesCreator.getDstWatchStateCityNo(aDstWatchStateValue, 4);
                } else if (DstWatchStateValuesCreator.getDstWatchStateWatchNo(aDstWatchStateValue, 1) == aWatchNo) {
                    return DstWatchStateValuesCreator.getDstWatchStateCityNo(aDstWatchStateValue, 6);
                }
            }
            return -1;
        }

        private void clearDstWatchStateValue() {
            mDstWatchStateValueList.clear();
        }

        private void addDstWatchStateValue(byte[] value) {
            mDstWatchStateValueList.add(value);
        }

        private void clearDstSettingValue() {
            mDstSettingValueList.clear();
        }

        private void addDstSettingValue(byte[] value) {
            mDstSettingValueList.add(value);
        }

        private void clearLocationAndRadioInformationValue() {
            mLocationAndRadioInformationValueList.clear();
        }

        private void addLocationAndRadioInformationValue(byte[] value) {
            mLocationAndRadioInformationValueList.add(value);
        }

        private void clearCityNameValue() {
            mCityNameValueList.clear();
        }

        private void addCityNameValue(byte[] value) {
            mCityNameValueList.add(value);
        }

        private void dump() {
            Log.d(Log.Tag.BLUETOOTH, "DstWatchStateValues for 5 wt city ---");
            for (byte[] bytes : mDstWatchStateValueList) {
                Log.d(Log.Tag.BLUETOOTH, "   DST Watch State: " + CasioLibUtil.toHaxString(bytes));
            }
            final int size = mDstSettingValueList.size();
            for (int i = 0; i < size; i++) {
                Log.d(Log.Tag.BLUETOOTH, "   DST Setting: " + CasioLibUtil.toHaxString(mDstSettingValueList.get(i)));
                if (mCityNameValueList.size() == size) {
                    Log.d(Log.Tag.BLUETOOTH, "   City Name  : " + CasioLibUtil.toHaxString(mCityNameValueList.get(i)));
                }
            }
            for (byte[] bytes : mLocationAndRadioInformationValueList) {
                Log.d(Log.Tag.BLUETOOTH, "   Location & Radio Info: " + CasioLibUtil.toHaxString(bytes));
            }
        }

        @Override
        public void requestWriteWfs(final ConnectWatchClient aConnectWatchClient, final IOnWriteDstWatchStateValuesListener aListener) {
            Log.d(Log.Tag.BLUETOOTH, "requestWriteWfs()");
            final RemoteCasioWatchFeaturesService service = aConnectWatchClient.getCasioWatchFeaturesService();
            if (service == null) {
                Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
                aListener.onWriteDstWatchStateValues(6);
                return;
            }

            final RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase listener = new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
                private int mWriteDstWatchStateIndex = 0;
                private int mWriteDstSettingIndex = 0;
                private int mWriteLocationAndRadioInformationIndex = 0;
                private int mWriteCityNameIndex = 0;

                @Override
                public void onReadDstWatchState(final int aResult, byte[] aValue) {
                    // Any non-zero result ends the chain with that status.
                    if (aResult != 0) {
                        finish(aResult);
                        return;
                    }
                    mDstWatchStateValueList.add(aValue);
                    // Reads again until three values are held, counting the seed.
                    if (mDstWatchStateValueList.size() < 3) {
                        service.readCasioDstWatchState();
                    } else {
                        if (mSettings.mSetLocationAndRadioInformation) {
                            // With location values enabled, six are read first, and returning here
                            // keeps the watch state from being written before they arrive.
                            service.readLocationAndRadioInformation(getNextWatchNoFromListSize(mLocationAndRadioInformationValueList.size()));
                            return;
                        } else {
                            mReadDstSettingsListener.onReadDstWatchStateAndRadioInformation(DstWatchStateValuesOnWT5City.this, new ArrayList<byte[]>(mDstWatchStateValueList), new ArrayList<byte[]>(mLocationAndRadioInformationValueList));
                        }
                        // Writes start after the listener has replaced the list with the edited
                        // values.
                        mWriteDstWatchStateIndex = 0;
                        service.writeCasioDstWatchState(mDstWatchStateValueList.get(mWriteDstWatchStateIndex));
                    }
                }

                @Override
                public void onReadLocationAndRadioInformation(int aResult, byte[] aValue) {
                    if (aResult != 0) {
                        finish(aResult);
                        return;
                    }
                    mLocationAndRadioInformationValueList.add(aValue);
                    // The next watch number is the current list size, up to 5; after six values it
                    // is -1 and reading stops.
                    final byte next = getNextWatchNoFromListSize(mLocationAndRadioInformationValueList.size());
                    if (next >= 0) {
                        service.readLocationAndRadioInformation(next);
                        return;
                    } else {
                        mReadDstSettingsListener.onReadDstWatchStateAndRadioInformation(DstWatchStateValuesOnWT5City.this, new ArrayList<byte[]>(mDstWatchStateValueList), new ArrayList<byte[]>(mLocationAndRadioInformationValueList));
                    }
                    mWriteDstWatchStateIndex = 0;
                    service.writeCasioDstWatchState(mDstWatchStateValueList.get(mWriteDstWatchStateIndex));
                }

                @Override
                public void onWriteDstWatchState(final int aResult) {
                    if (aResult != 0) {
                        finish(aResult);
                        return;
                    }
                    mWriteDstWatchStateIndex++;
                    if (mWriteDstWatchStateIndex < mDstWatchStateValueList.size()) {
                        service.writeCasioDstWatchState(mDstWatchStateValueList.get(mWriteDstWatchStateIndex));
                    } else {
                        // After the last DST Watch State write, the DST settings are read.
                        service.readCasioDstSetting();
                    }
                }

                @Override
                public void onReadDstSetting(int aResult, byte[] aValue) {
                    if (aResult != 0) {
                        finish(aResult);
                        return;
                    }
                    mDstSettingValueList.add(aValue);
                    // Keeps reading until six settings are held. For example, after the sixth,
                    // getNextWatchNoFromListSize(6) returns -1.
                    if (getNextWatchNoFromListSize(mDstSettingValueList.size()) >= 0) {
                        service.readCasioDstSetting();
                    } else {
                        // Setting writes start only when the listener runs the continuation.
                        mReadDstSettingsListener.onReadDstSettings(DstWatchStateValuesOnWT5City.this, new ArrayList<byte[]>(mDstSettingValueList), new Runnable() {
                            @Override
                            public void run() {
                                mWriteDstSettingIndex = 0;
                                service.writeCasioDstSetting(mDstSettingValueList.get(mWriteDstSettingIndex));
                            }
                        });
                    }
                }

                @Override
                public void onWriteDstSetting(int aResult) {
                    if (aResult != 0) {
                        finish(aResult);
                        return;
                    }
                    mWriteDstSettingIndex++;
                    if (mWriteDstSettingIndex < mDstSettingValueList.size()) {
                        service.writeCasioDstSetting(mDstSettingValueList.get(mWriteDstSettingIndex));
                    } else if (!mLocationAndRadioInformationValueList.isEmpty()) {
                        mWriteLocationAndRadioInformationIndex = 0;
                        service.writeLocationAndRadioInformation(mLocationAndRadioInformationValueList.get(mWriteLocationAndRadioInformationIndex));
                    } else if (mSettings.mReadAndWriteCityName) {
                        service.readCasioCityName((byte) 0);
                    } else {
                        finish(aResult);
                    }
                }

                @Override
                public void onWriteLocationAndRadioInformation(int aResult) {
                    if (aResult != 0) {
                        finish(aResult);
                        return;
                    }
                    mWriteLocationAndRadioInformationIndex++;
                    if (mWriteLocationAndRadioInformationIndex < mLocationAndRadioInformationValueList.size()) {
                        service.writeLocationAndRadioInformation(mLocationAndRadioInformationValueList.get(mWriteLocationAndRadioInformationIndex));
                    } else if (mSettings.mReadAndWriteCityName) {
                        service.readCasioCityName((byte) 0);
                    } else {
                        finish(aResult);
                    }
                }

                @Override
                public void onReadCityName(int aResult, byte[] aValue) {
                    if (aResult != 0) {
                        finish(aResult);
                        return;
                    }
                    mCityNameValueList.add(aValue);
                    final int next;
                    // Reads names for watches 0 to 5; after the first name the list has size 1, so
                    // watch 1 is read next.
                    if (mCityNameValueList.size() < 6) {
                        next = mCityNameValueList.size() + 1;
                        service.readCasioCityName((byte) (next - 1));
                    } else {
                        // The listener rebuilds the names before the writes start at index 0.
                        mReadDstSettingsListener.onReadCityName(DstWatchStateValuesOnWT5City.this, new ArrayList<>(mCityNameValueList));
                        mWriteCityNameIndex = 0;
                        service.writeCasioCityName(mCityNameValueList.get(mWriteCityNameIndex));
                    }
                }

                @Override
                public void onWriteCityName(final int aResult, byte aWriteCityNo) {
                    if (aResult != 0) {
                        finish(aResult);
                        return;
                    }
                    mWriteCityNameIndex++;
                    if (mWriteCityNameIndex < mCityNameValueList.size()) {
                        service.writeCasioCityName(mCityNameValueList.get(mWriteCityNameIndex));
                    } else {
                        finish(aResult);
                    }
                }

                // On success the cached values are pushed to the watch info; the listener always
                // receives the result.
                private void finish(final int aResult) {
                    if (aResult != 0) {
                        Log.w(Log.Tag.BLUETOOTH, "failed to requestWriteWfs()");
                    }
                    service.removeListener(this);
                    if (aResult == 0) {
                        aConnectWatchClient.updateRemoteValueCacheToConnectingWatchInfo();
                    }
                    aListener.onWriteDstWatchStateValues(aResult);
                }
            };
            service.addListener(listener);
            // The sequence starts with a DST Watch State read.
            service.readCasioDstWatchState();
        }

        private byte getNextWatchNoFromListSize(final int aListSize) {
            // A list size from 0 to 5 is itself the next watch number; anything else returns -1.
            if (aListSize < 0 || aListSize > 5) {
                return -1;
            }
            return ((byte) aListSize);
        }
    }

    /*
     * Write to CASIO DST Watch State and related features.
     */

    static private final class DstWatchStateValuesOnSingleValue extends DstWatchStateValues {
        /**
         * Holds one DST Watch State value and writes it, its settings, locations and names one
         * request at a time.
         */
        private final byte[] mDstWatchStateValue;
        private final List<byte[]> mDstSettingValueList;
        private final List<byte[]> mCityNameValueList;
        private final List<byte[]> mLocationAndRadioInformationValueList;
        private final DstWatchStateSettings mSettings;
        private final OnReadDstSettingsListenerBase<DstWatchStateValuesOnSingleValue> mReadDstSettingsListener;

        private DstWatchStateValuesOnSingleValue(final byte[] aDstWatchStateValue,
                                                 final DstWatchStateSettings aSettings,
                                                 final OnReadDstSettingsListenerBase<DstWatchStateValuesOnSingleValue> aReadDstSettingsListener) {
            mDstWatchStateValue = aDstWatchStateValue;
            mDstSettingValueList = new CopyOnWriteArrayList<>();
            mCityNameValueList = new CopyOnWriteArrayList<>();
            mLocationAndRadioInformationValueList = new CopyOnWriteArrayList<>();
            mSettings = aSettings;
            mReadDstSettingsListener = aReadDstSettingsListener;
        }

        @Override
        public boolean isDstStateHTAuto() {
            return isDstWatchStateDstStateAuto(mDstWatchStateValue, 2, mSettings.mUseAutoRep);
        }

        @Override
        public boolean isDstStateHTDstOn() {
            return isDstWatchStateDstStateDstOn(mDstWatchStateValue, 2);
        }

        private boolean isDstStateWTDstOn() {
            return isDstWatchStateDstStateDstOn(mDstWatchStateValue, 3);
        }

        private void clear() {
            mDstSettingValueList.clear();
            mCityNameValueList.clear();
            mLocationAndRadioInformationValueList.clear();
        }

        private void addDstSettingValue(final byte[] aValue) {
            mDstSettingValueList.add(aValue);
        }

        private void addCityNameValue(final byte[] aValue) {
            mCityNameValueList.add(aValue);
        }

        private void addLocationAndRadioInformationValue(final byte[] aValue) {
            mLocationAndRadioInformationValueList.add(aValue);
        }

        private void dump() {
            Log.d(Log.Tag.BLUETOOTH, "DstWatchStateValues ---");
            Log.d(Log.Tag.BLUETOOTH, "   DST Watch State: " + CasioLibUtil.toHaxString(mDstWatchStateValue));
            final int size = mDstSettingValueList.size();
            for (int i = 0; i < size; i++) {
                Log.d(Log.Tag.BLUETOOTH, "   DST Setting: " + CasioLibUtil.toHaxString(mDstSettingValueList.get(i)));
                if (mCityNameValueList.size() == size) {
                    Log.d(Log.Tag.BLUETOOTH, "   City Name  : " + CasioLibUtil.toHaxString(mCityNameValueList.get(i)));
                }
            }
            for (final byte[] bytes : mLocationAndRadioInformationValueList) {
                Log.d(Log.Tag.BLUETOOTH, "   Location & Radio Info: " + CasioLibUtil.toHaxString(bytes));
            }
        }

        @Override
        public void requestWriteWfs(final ConnectWatchClient aConnectWatchClient,
                                    final IOnWriteDstWatchStateValuesListener aListener) {
            Log.d(Log.Tag.BLUETOOTH, "requestWriteWfs()");

            final RemoteCasioWatchFeaturesService service = aConnectWatchClient.getCasioWatchFeaturesService();
            if (service == null) {
                Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
                aListener.onWriteDstWatchStateValues(6);
                return;
            }

            // The writer steps through: optional location reads, the DST Watch State write, two
            // DST Setting reads, the listener, the setting writes, and then locations, names,
            // sensor, user profile and tide as the settings allow.
            service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
                private byte[] mReadDstSettingFirst = null;
                private byte[] mReadCityNameHT = null;
                private int mWriteDstSettingIndex = 0;
                private int mWriteLocationAndRadioInformationIndex = 0;
                private int mWriteCityNameIndex = 0;

                @Override
                public void onReadLocationAndRadioInformation(final int aStatus, final byte[] aValue) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    // Reads watch 0, then watch 1, and then writes the DST Watch State.
                    mLocationAndRadioInformationValueList.add(aValue);
                    if (mLocationAndRadioInformationValueList.size() < 2) {
                        service.readLocationAndRadioInformation((byte) 1);
                    }
                    else {
                        service.writeCasioDstWatchState(mDstWatchStateValue);
                    }
                }

                @Override
                public void onWriteDstWatchState(final int aStatus) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    // Once the DST Watch State is written, the two settings are read for the
                    // listener.
                    service.readCasioDstSetting();
                }

                @Override
                public void onReadDstSetting(final int aStatus, final byte[] aValue) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    // A null first value separates the first read from the second; each read is
                    // kept as a copy.
                    if (mReadDstSettingFirst == null) {
                        mReadDstSettingFirst = Arrays.copyOf(aValue, aValue.length);
                        service.readCasioDstSetting();
                    }
                    else {
                        final byte[] readDstSettingSecond = Arrays.copyOf(aValue, aValue.length);
                        mReadDstSettingsListener.onReadDstSettings(DstWatchStateValuesOnSingleValue.this,
                                                                   mReadDstSettingFirst,
                                                                   readDstSettingSecond,
                                                                   new ArrayList<byte[]>(mLocationAndRadioInformationValueList),
                                                                   new Runnable() {
                            @Override
                            public void run() {
                                // In read mode, names are read next when supported; otherwise the
                                // run finishes.
                                if (mSettings.mForRead) {
                                    if (mSettings.mReadAndWriteCityName) {
                                        service.readCasioCityName((byte) 0);
                                    }
                                    else {
                                        finish(aStatus);
                                    }
                                    return;
                                }

                                mWriteDstSettingIndex = 0;
                                // An empty setting list ends the chain with the current status.
                                if (mDstSettingValueList.isEmpty()) {
                                    finish(aStatus);
                                }
                                else {
                                    service.writeCasioDstSetting(mDstSettingValueList.get(mWriteDstSettingIndex));
                                }
                            }
                        });
                    }
                }

                @Override
                public void onWriteDstSetting(final int aStatus) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    // When the listener filled names together with settings, as the 5427 forms do,
                    // each setting write is followed by the name at the same index.
                    if (mDstSettingValueList.size() == mCityNameValueList.size()) {
                        service.writeCasioCityName(mCityNameValueList.get(mWriteDstSettingIndex));
                    }
                    else {
                        if (++mWriteDstSettingIndex < mDstSettingValueList.size()) {
                            service.writeCasioDstSetting(mDstSettingValueList.get(mWriteDstSettingIndex));
                        }
                        else {
                            if (!mLocationAndRadioInformationValueList.isEmpty()) {
                                mWriteLocationAndRadioInformationIndex = 0;

                                final byte[] value = mLocationAndRadioInformationValueList.get(mWriteLocationAndRadioInformationIndex);
                                // A null location entry, such as a missing cache value, ends the
                                // chain with status 6.
                                if (value == null) {
                                    finish(6);
                                }
                                else {
                                    service.writeLocationAndRadioInformation(value);
                                }
                            }
                            else {
                                if (mSettings.mReadAndWriteCityName) {
                                    service.readCasioCityName((byte) 0);
                                }
                                else {
                                    finish(aStatus);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onWriteCityName(final int aStatus, final byte aWatchNo) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    // With name support, names are written one after another and then the sensor
                    // step follows; without it, this path continues the alternating setting and
                    // name writes.
                    if (mSettings.mReadAndWriteCityName) {
                        if (++mWriteCityNameIndex < mCityNameValueList.size()) {
                            service.writeCasioCityName(mCityNameValueList.get(mWriteCityNameIndex));
                        }
                        else {
                            if (mSettings.mReadAndWriteSettingForSensor) {
                                service.readCasioSettingForSensor();
                            }
                            else {
                                finish(aStatus);
                            }
                        }
                    }
                    else {
                        if (++mWriteDstSettingIndex < mDstSettingValueList.size()) {
                            service.writeCasioDstSetting(mDstSettingValueList.get(mWriteDstSettingIndex));
                        }
                        else {
                            finish(aStatus);
                        }
                    }
                }

                @Override
                public void onWriteLocationAndRadioInformation(final int aStatus) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    if (++mWriteLocationAndRadioInformationIndex < mLocationAndRadioInformationValueList.size()) {
                        final byte[] value = mLocationAndRadioInformationValueList.get(mWriteLocationAndRadioInformationIndex);
                        if (value == null) {
                            finish(6);
                        }
                        else {
                            service.writeLocationAndRadioInformation(value);
                        }
                    }
                    else {
                        if (mSettings.mReadAndWriteCityName) {
                            service.readCasioCityName((byte) 0);
                        }
                        else {
                            finish(aStatus);
                        }
                    }
                }

                @Override
                public void onReadCityName(final int aStatus, final byte[] aValue) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    // The first name read is watch 0's; watch 1's is read next, and then the
                    // listener receives both.
                    if (mReadCityNameHT == null) {
                        mReadCityNameHT = Arrays.copyOf(aValue, aValue.length);
                        service.readCasioCityName((byte) 1);
                    }
                    else {
                        final byte[] readCityNameWT = Arrays.copyOf(aValue, aValue.length);
                        mReadDstSettingsListener.onReadCityName(DstWatchStateValuesOnSingleValue.this,
                                                                mReadCityNameHT,
                                                                readCityNameWT);
                        if (mSettings.mForRead) {
                            finish(aStatus);
                        }
                        else {
                            mWriteCityNameIndex = 0;
                            // An empty name list ends the chain after the reads.
                            if (mCityNameValueList.isEmpty()) {
                                finish(aStatus);
                            }
                            else {
                                service.writeCasioCityName(mCityNameValueList.get(0));
                            }
                        }
                    }
                }

                @Override
                public void onReadSettingForSensor(final int aStatus, final byte[] aValue) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    // The listener edits this copy, and the same copy is then written.
                    final byte[] settingValue = Arrays.copyOf(aValue, aValue.length);
                    mReadDstSettingsListener.onReadSettingForSensor(DstWatchStateValuesOnSingleValue.this,
                                                                    settingValue);

                    service.writeCasioSettingForSensor(settingValue);
                }

                @Override
                public void onWriteSettingForSensor(final int aStatus) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    if (mSettings.mReadAndWriteSettingForUserProfile) {
                        service.readCasioSettingForUserProfile();
                    }
                    else {
                        finish(aStatus);
                    }
                }

                @Override
                public void onReadSettingForUserProfile(final int aStatus, final byte[] aValue) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    final byte[] settingValue = Arrays.copyOf(aValue, aValue.length);
                    mReadDstSettingsListener.onReadSettingForUserProfile(DstWatchStateValuesOnSingleValue.this,
                                                                         settingValue);

                    service.writeCasioSettingForUserProfile(settingValue);
                }

                @Override
                public void onWriteSettingForUserProfile(final int aStatus) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    if (mSettings.mReadAndWriteTideData) {
                        // Tide data is read and written with the same page byte, 2.
                        service.readCasioTideData((byte) 2);
                    }
                    else {
                        finish(aStatus);
                    }
                }

                @Override
                public void onReadTideData(final int aStatus, final byte aPageNo, final byte[] aValue) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    final byte[] settingValue = Arrays.copyOf(aValue, aValue.length);
                    mReadDstSettingsListener.onReadTideData(DstWatchStateValuesOnSingleValue.this,
                                                            settingValue);

                    service.writeCasioTideData((byte) 2, settingValue);
                }

                @Override
                public void onWriteTideData(final int aStatus, final byte aWrittenCount) {
                    // The tide write ends the chain with its status.
                    finish(aStatus);
                }

                private void finish(final int aStatus) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        Log.w(Log.Tag.BLUETOOTH, "failed to requestWriteWfs()");
                    }
                    service.removeListener(this);

                    if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                        aConnectWatchClient.updateRemoteValueCacheToConnectingWatchInfo();
                    }

                    aListener.onWriteDstWatchStateValues(aStatus);
                }
            });

            // Read mode starts with the setting reads and skips the DST Watch State write.
            if (mSettings.mForRead) {
                service.readCasioDstSetting();
            }
            else {
                // Location values are read first only when the device needs them and none are held
                // yet.
                if (mSettings.mIsReadLocationAndRadioInformationBeforeWriteDstWatchState &&
                    mLocationAndRadioInformationValueList.isEmpty()) {
                    service.readLocationAndRadioInformation((byte) 0);
                }
                else {
                    service.writeCasioDstWatchState(mDstWatchStateValue);
                }
            }
        }
    }

    public interface IOnReadDstWatchStateValuesListener {
        void onReadDstWatchStateValues(final int aStatus);
    }

    /**
     * Reads one DST Watch State and two DST Setting values in one batched request, keeping them
     * for the reader-based factories.
     */
    public static final class DstWatchStateValuesReader
        extends RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase {
        private final ConnectWatchClient mConnectWatchClient;
        private final RemoteCasioWatchFeaturesService mWatchFeaturesService;

        private IOnReadDstWatchStateValuesListener mListener = null;

        private byte[] mDstWatchStateValue = null;
        private final List<byte[]> mDstSettingValueList;

        public DstWatchStateValuesReader(final ConnectWatchClient aConnectWatchClient) {
            mConnectWatchClient = aConnectWatchClient;
            mWatchFeaturesService = aConnectWatchClient.getCasioWatchFeaturesService();
            mDstSettingValueList = new CopyOnWriteArrayList<>();
        }

        public void requestReadWfs(final IOnReadDstWatchStateValuesListener aListener) {
            // A reader serves only one request: mListener is never reset, so a second call gets
            // status 6.
            if (mListener != null) {
                Log.w(Log.Tag.BLUETOOTH, "DstWatchSateValuesReader already read request.");
                aListener.onReadDstWatchStateValues(6);
                return;
            }

            if (mWatchFeaturesService == null) {
                Log.w(Log.Tag.BLUETOOTH, "DstWatchSateValuesReader WatchFeaturesService is null.");
                aListener.onReadDstWatchStateValues(6);
                return;
            }

            final RemoteCasioMultipleAllFeaturesServer server = mConnectWatchClient.getCasioMultipleAllFeaturesServer();
            if (server == null) {
                Log.w(Log.Tag.BLUETOOTH, "DstWatchSateValuesReader Multiple all features server is null.");
                aListener.onReadDstWatchStateValues(6);
                return;
            }

            mListener = aListener;
            // The reader registers itself, and notifyOnReadIfNeeded removes it again.
            mWatchFeaturesService.addListener(this);
            // DST Watch State once, then DST Setting twice.
            server.readRequest(new RemoteCasioMultipleAllFeaturesServer.MultipleRequestParameter()
                                   .add(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_DST_WATCH_STATE)
                                   .add(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_DST_SETTING)
                                   .add(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_DST_SETTING));
        }

        @Override
        public void onReadDstWatchState(int aStatus, byte[] aValue) {
            Log.d(Log.Tag.BLUETOOTH, "DstWatchSateValuesReader onReadDstWatchState() status=" + aStatus + ", value=" + CasioLibUtil.toHaxString(aValue));

            if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                // A null value is stored as an empty array, which counts as arrived; the factories
                // then reject it as shorter than 8.
                mDstWatchStateValue = aValue == null ? new byte[0] : Arrays.copyOf(aValue, aValue.length);
            }

            notifyOnReadIfNeeded(aStatus);
        }

        @Override
        public void onReadDstSetting(int aStatus, byte[] aValue) {
            Log.d(Log.Tag.BLUETOOTH, "DstWatchSateValuesReader onReadDstSetting() status=" + aStatus + ", value=" + CasioLibUtil.toHaxString(aValue));

            if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                // Successful reads are appended in arrival order, so index 0 is the first setting
                // read.
                mDstSettingValueList.add(aValue == null ? new byte[0] : Arrays.copyOf(aValue, aValue.length));
            }

            notifyOnReadIfNeeded(aStatus);
        }

        private void notifyOnReadIfNeeded(final int aStatus) {
            if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                // A successful read waits for all three values, while any failure reports at once.
                if (mDstWatchStateValue == null || mDstSettingValueList.size() < 2) {
                    // wait for reading other values.
                    return;
                }
            }

            mWatchFeaturesService.removeListener(this);
            mListener.onReadDstWatchStateValues(aStatus);
        }
    }

    /**
     * Capability flags read once from the device type. The no-argument constructor, used by the
     * 5427 forms, turns every optional step off.
     */
    private static class DstWatchStateSettings {
        /**
         * Selects the extended auto bit, bit 2, for every state read and write.
         */
        public final boolean mUseAutoRep;
        public final boolean mSetLocationAndRadioInformation;
        public final boolean mSetLocationAndRadioInformationOnHighAccuracy;
        public final boolean mIsReadLocationAndRadioInformationBeforeWriteDstWatchState;
        public final boolean mReadAndWriteCityName;
        public final boolean mReadAndWriteSettingForSensor;
        public final boolean mReadAndWriteSettingForUserProfile;
        public final boolean mReadAndWriteTideData;
        /**
         * Marks read-only values; the writers then skip every write step.
         */
        public final boolean mForRead;

        public DstWatchStateSettings() {
            mUseAutoRep = false;
            mSetLocationAndRadioInformation = false;
            mSetLocationAndRadioInformationOnHighAccuracy = false;
            mIsReadLocationAndRadioInformationBeforeWriteDstWatchState = false;
            mReadAndWriteCityName = false;
            mReadAndWriteSettingForSensor = false;
            mReadAndWriteSettingForUserProfile = false;
            mReadAndWriteTideData = false;
            mForRead = false;
        }

        public DstWatchStateSettings(final CasioLibUtil.DeviceType aType) {
            this(aType, false);
        }

        public DstWatchStateSettings(final CasioLibUtil.DeviceType aType, final boolean aForRead) {
            mUseAutoRep = aType.isUseDstWatchStateAutoDstRep();
            mSetLocationAndRadioInformation = aType.isUseLocationAndRadioInformation();
            mSetLocationAndRadioInformationOnHighAccuracy = aType.isUseLocationAndRadioInformationOnHighAccuracy();
            mIsReadLocationAndRadioInformationBeforeWriteDstWatchState = aType.isReadLocationAndRadioInformationBeforeWriteDstWatchState();
            mReadAndWriteCityName = aType.isUseReadAndWriteCityName();
            mReadAndWriteSettingForSensor = aType.isUseReadAndWriteSettingForSensor();
            mReadAndWriteSettingForUserProfile = aType.isUseReadAndWriteSettingForUserProfile();
            mReadAndWriteTideData = aType.isUseReadAndWriteTideData();
            mForRead = aForRead;
        }
    }

    private static abstract class OnReadDstSettingsListenerBase<T extends DstWatchStateValues> {
        /**
         * Wraps the two reads in a list and forwards them to the list form; subclasses overriding
         * this form bypass that forwarding.
         */
        public void onReadDstSettings(final T aValues, final byte[] aFirst, final byte[] aSecond,
                                      final List<byte[]> aLocationAndRadioInformationList, final Runnable aRunnable) {
            final List<byte[]> list = new ArrayList<>();
            list.add(aFirst);
            list.add(aSecond);
            onReadDstSettings(aValues, list, aRunnable);
        }

        public void onReadDstSettings(final T aValues, final List<byte[]> aList, final Runnable aRunnable) {
            // The default runs the continuation at once; an override must run it too, or the write
            // chain stops.
            aRunnable.run();
        }

        public void onWriteDstSettings(final T aValues, final List<byte[]> aList, final Runnable aRunnable) {
            aRunnable.run();
        }

        public void onReadCityName(final T aValues, final List<byte[]> aList) {
        }

        public void onReadCityName(final T aValues, final byte[] aCityNameHT, final byte[] aCityNameWT) {
        }

        public void onReadDstWatchStateAndRadioInformation(final T aValues, final List<byte[]> aList,
                                                           final List<byte[]> aList2) {
        }

        /**
         * These hooks receive the array that is written next, so editing it in place changes what
         * reaches the watch.
         */
        public void onReadSettingForSensor(final T aValues, final byte[] aValue) {
        }

        public void onReadSettingForUserProfile(final T aValues, final byte[] aValue) {
        }

        public void onReadTideData(final T aValues, final byte[] aValue) {
        }
    }

}

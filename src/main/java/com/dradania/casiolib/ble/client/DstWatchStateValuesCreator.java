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

/**
 * 時計へ書き込むDST・都市設定の値一式を生成するクラスです。
 */
public class DstWatchStateValuesCreator {

    /**
     * Called once the home-time location and radio value has been built, possibly asynchronously.
     */
    private static interface IOnCreateLocationAndRadioInformationHomeTimeValue{
        void onCreate(@NonNull byte[] homeTimeValue);
    }

    public static abstract class DstWatchStateValues{
        /**
         * Watch slot numbers for home time (0) and world time (1) used by the non-5427 layout.
         */
        protected static final int WATCH_NO_HT = 0;
        protected static final int WATCH_NO_WT = 1;
        public abstract void requestWriteWfs(@NonNull ConnectWatchClient aConnectWatchClient,
                                             @Nullable IOnWriteDstWatchStateValuesListener aListener);
        public abstract boolean isDstStateHTDstOn();
        /**
         * Whether home-time DST is in an auto mode rather than fixed on or off.
         */
        public abstract boolean isDstStateHTAuto();
    }

    private static final int CITY_NO_BIT_MASK = 255;
    private static final int CITY_NO_CLEARED_FFFB = 65531;
    private static final int CITY_NO_CLEARED_FFFC = 65532;
    private static final int CITY_NO_CLEARED_FFFE = 65534;
    private static final int CITY_NO_FIEST_BIT_SHIFT = 0;
    private static final int CITY_NO_NONE = 65535;
    private static final int CITY_NO_SECOND_BIT_SHIFT = 8;
    public static final int CITY_NO_UNSUPPORT = 65533;
    private static final int CN_INDEX_WATCH_NO = 0;
    private static final int DST_DIFF_BIT_MASK = 255;
    private static final int DST_RULE_BIT_MASK = 255;
    /**
     * DST setting value: watch number at 0, city number from 1, time zone at 3, DST offset at 4
     * and rule at 5, 6 bytes in total.
     */
    private static final int DST_SETTING_VALUE_LENGTH = 6;
    /**
     * DST state flags: bit value 1 means DST on, 2 auto (full), 4 auto (rep); which auto bit
     * applies follows mUseAutoRep.
     */
    private static final int DST_STATE_BIT_MASK_AUTO_FULL = 2;
    private static final int DST_STATE_BIT_MASK_AUTO_REP = 4;
    private static final int DST_STATE_BIT_MASK_DST_ON = 1;
    /**
     * Watch-state layout: HT and WT watch numbers at 0 and 1, HT and WT DST state at 2 and 3, then
     * five two-byte city numbers at 4, 6, 8, 10 and 12, ending at byte 14.
     */
    private static final int DST_WATCH_STATE_VALUE_LENGTH = 14;
    private static final int DST_WATCH_STATE_VALUE_MIN_LENGTH_5429 = 8;
    private static final int DS_INDEX_CITY_NO = 1;
    private static final int DS_INDEX_DST_DIFF = 4;
    private static final int DS_INDEX_DST_RULE = 5;
    private static final int DS_INDEX_TIME_ZONE = 3;
    private static final int DS_INDEX_WATCH_NO = 0;
    private static final int DWS_INDEX_CITY_NO_1 = 4;
    private static final int DWS_INDEX_CITY_NO_2 = 6;
    private static final int DWS_INDEX_CITY_NO_3 = 8;
    private static final int DWS_INDEX_CITY_NO_4 = 10;
    private static final int DWS_INDEX_CITY_NO_5 = 12;
    private static final int DWS_INDEX_DST_STATE_HT = 2;
    private static final int DWS_INDEX_DST_STATE_WT = 3;
    private static final int DWS_INDEX_WATCH_NO_HT = 0;
    private static final int DWS_INDEX_WATCH_NO_WT = 1;
    private static final int LOCATION_AND_RADIO_INFORMATION_NO_POSITION_REASON_CANNOT_ACCESS_TZLIB = 3;
    private static final int LOCATION_AND_RADIO_INFORMATION_NO_POSITION_REASON_CANNOT_GET_LOCATION = 1;
    private static final int LOCATION_AND_RADIO_INFORMATION_NO_POSITION_REASON_DONT_MATCH_TZLIB = 2;
    private static final int TIME_DEVISION_NUMBER = 15;
    private static final int WATCH_NO_BIT_MASK = 255;
    private static final int WATCH_NO_PRESET_MAX = 40;

    /** Constructor. 使用禁止 */
    private DstWatchStateValuesCreator(){
        // 使用禁止
    }

    private static DstRules getDstRules(){
        return CasioLib.getInstance().getAirData().getDstInfo().getDstRules();
    }

    private static List<CityInfo> getCityInfoList(){
        return CasioLib.getInstance().getAirData().getDstInfo().getCityInfoList();
    }

    /**
     * With a test location set, the home city is resolved from its coordinates through the
     * time-zone library using GPW_2000 ID data; otherwise the current GTS city is used.
     */
    public static CityInfo getHTCityInfo(@NonNull Context aContext){
        Location testLocation = getTestLocationForHTCity(aContext);
        if(testLocation == null){
            return TimeCorrectInfo.getInstance().getGtsCityInfo().getCityInfo();
        }else{
            DstIdData idData = DstIdData.load(aContext, CasioLibUtil.DeviceType.GPW_2000);
            CityInfo cityInfo = CityInfo.createCityInfoFromTzLib(null, testLocation.getLatitude(), testLocation.getLongitude(), idData);
            return cityInfo;
        }
    }

    /**
     * The first ANDROID-type city whose time-zone ID matches wins. If none matches, a placeholder
     * numbered CITY_NO_UNSUPPORT is built from the time zone, so the result is never null.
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
        if(htCityInfo == null){
            CityInfo osTimeZoneCityInfo = CityInfo.createDummyCityInfoFromTimeZone(
                    CITY_NO_UNSUPPORT, aHomeTimeZone, getDstRules().getDstRuleFromTimeZone(aHomeTimeZone));
            htCityInfo = osTimeZoneCityInfo;
        }
        Log.d(Log.Tag.OTHER, "getHTCityInfo id=" + tzId + ", city-no=" + htCityInfo.getCityNo());
        return htCityInfo;
    }

    private static CityInfo getCityInfo(int aWtCityNo){
        return getCityInfo(aWtCityNo, true);
    }

    /**
     * The first city with a matching number is returned. With aCreateIfNotExist, an unknown number
     * yields a placeholder built with three zero values; without it, null can be returned.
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
            wtCityInfo = CityInfo.createDummyCityInfoFrom(aWtCityNo, 0, 0, 0);
        }
        return wtCityInfo;
    }

    private static void setCtsLtiDataOnConnectForWatchInfo(
            @NonNull GattClientService aService,
            @NonNull BluetoothDevice aDevice,
            int aHtTimeZone,
            int aHtDstDiff,
            boolean aHtDstState){
        boolean isUseTestLocationForHtCity = CasioLibPrefs.isUseTestLocationForHTCity(aService);
        // DEVICE is chosen only when city info comes from the OS time zone and no test location is
        // in use; every other case reports TZ_LIB.
        WatchInfo.TzProvider tzProvider = TimeCorrectInfo.getInstance().isCityInfoByOsTimezone() && !isUseTestLocationForHtCity ? WatchInfo.TzProvider.DEVICE : WatchInfo.TzProvider.TZ_LIB;
        // The DST offset is sent only while home-time DST is on; otherwise 0 is passed.
        aService.getWatchInfo(aDevice).setCtsLtiDataOnConnect(aHtTimeZone, aHtDstState ? aHtDstDiff : 0, tzProvider);
    }

    public static DstWatchStateValues getDstWatchStateValuesOn5427(@NonNull final GattClientService aService,
                                                          @NonNull final ConnectWatchClient aConnectWatchClient,
                                                          @NonNull final byte[] aDeviceValue){
        Log.d(Log.Tag.BLUETOOTH, "getDstWatchStateValuesOn5427  value:" + CasioLibUtil.toHaxString(aDeviceValue));
        // The 5427 layout needs the full 14 bytes; shorter or null input gives null.
        if(aDeviceValue == null || aDeviceValue.length < DST_WATCH_STATE_VALUE_LENGTH){
            Log.d(Log.Tag.BLUETOOTH, "  invalid value.");
            return null;
        }
        DstWatchStateSettings settings = new DstWatchStateSettings();
        final CityInfo htCityInfo = getHTCityInfo(aService);
        // Read the preset watch number before slot 0 of the copy is overwritten with 41 below; the
        // check after that depends on this original device value.
        int watchNoPreset = getDstWatchStateWatchNo(aDeviceValue, DS_INDEX_WATCH_NO);
        int htCityNoByLt = getDstWatchStateCityNo(aDeviceValue, DWS_INDEX_CITY_NO_2);
        int wtCityNo1 = getDstWatchStateCityNo(aDeviceValue, DWS_INDEX_CITY_NO_4);
        int wtCityNo2 = getDstWatchStateCityNo(aDeviceValue, DWS_INDEX_CITY_NO_5);
        int iosHtCityNoByLt = CityInfo.getAndroidCityNoFromIOS(htCityNoByLt);
        int iosWtCityNo1 = CityInfo.getAndroidCityNoFromIOS(wtCityNo1);
        int iosWtCityNo2 = CityInfo.getAndroidCityNoFromIOS(wtCityNo2);
        // Works on a copy so the caller's array is not modified; input longer than 14 bytes is
        // truncated.
        byte[] settingValue = Arrays.copyOf(aDeviceValue, DST_WATCH_STATE_VALUE_LENGTH);
        setDstWatchStateWatchNo(settingValue, DWS_INDEX_WATCH_NO_HT, 41);
        // Home-time DST is switched to auto only when the watch preset was 41 and the home city
        // the watch reported differs from the current one; otherwise the watch's own DST state is
        // kept.
        if(watchNoPreset == 41 && iosHtCityNoByLt != htCityInfo.getCityNo()){
            setDstWatchStateDstStateAuto(settingValue, DWS_INDEX_DST_STATE_HT, htCityInfo.getCityNo(), settings.mUseAutoRep, true);
        }
        // In this layout slot 2 holds the home city and slot 1 is cleared, unlike the 5429 layout,
        // where slot 1 is the home city.
        setDstWatchStateCityNo(settingValue, DWS_INDEX_CITY_NO_1, CITY_NO_NONE);
        setDstWatchStateCityNo(settingValue, DWS_INDEX_CITY_NO_2, htCityInfo.getCityNo());
        setDstWatchStateCityNo(settingValue, DWS_INDEX_CITY_NO_4, iosWtCityNo1);
        setDstWatchStateCityNo(settingValue, DWS_INDEX_CITY_NO_5, iosWtCityNo2);
        final CityInfo wtCityInfo1 = getCityInfo(iosWtCityNo1);
        final CityInfo wtCityInfo2 = getCityInfo(iosWtCityNo2);
        if(htCityInfo.getCityNo() == CITY_NO_UNSUPPORT
            && isDstWatchStateDstStateAuto(settingValue, DWS_INDEX_DST_STATE_HT, settings.mUseAutoRep)){
            TimeCorrectInfo tci = TimeCorrectInfo.getInstance();
            boolean isUseTestLocationForHTCity = CasioLibPrefs.isUseTestLocationForHTCity(aService);
            boolean isOn = tci.isCityInfoByOsTimezone() && !isUseTestLocationForHTCity ? htCityInfo.isSummerTimeOnAndroidTimeZone(tci.currentTimeMillis())
                    : htCityInfo.isSummerTime(tci.currentTimeMillis(), null);
            setDstWatchStateDstStateDstOn(settingValue, DWS_INDEX_DST_STATE_HT, isOn);
        }
        updateDstStateIfAutoOn5427(settingValue, settings.mUseAutoRep);
        // LtiParam設定
        setCtsLtiDataOnConnectForWatchInfo(aService, aConnectWatchClient.getDevice(),
                htCityInfo.getTimeZone(null), htCityInfo.getDstDiff(null),
                isDstWatchStateDstStateDstOn(settingValue, DWS_INDEX_DST_STATE_HT));
        DstWatchStateValuesOnSingleValue values = new DstWatchStateValuesOnSingleValue(settingValue, settings,
                new OnReadDstSettingsListenerBase<DstWatchStateValuesOnSingleValue>(){
            @Override
            public void onReadDstSettings(@NonNull DstWatchStateValuesOnSingleValue aValues,
                                          @NonNull byte[] aDstSettingValueHT, byte [] aDstSettingValueWT,
                                          List<byte[]> aRadioInformationValueList,
                                          @NonNull Runnable aFinishCallBack){
                // Cleared first so a repeated read does not append a second set of values.
                aValues.clear();
                aValues.addDstSettingValue(createDstSettingValue(41, htCityInfo));
                aValues.addCityNameValue(createCityNameValue(41, htCityInfo, false, null));
                aValues.addDstSettingValue(createDstSettingValue(42, wtCityInfo1));
                aValues.addCityNameValue(createCityNameValue(42, wtCityInfo1, false, null));
                // Only the second world-time slot passes the setting value read from the watch;
                // slots 41 and 42 are built from city info alone.
                aValues.addDstSettingValue(createDstSettingValue(43, wtCityInfo2, aDstSettingValueWT));
                aValues.addCityNameValue(createCityNameValue(43, wtCityInfo2, false, null));
                aValues.dump();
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
        CasioLibUtil.DeviceType deviceType = aConnectWatchClient.getDeviceType();
        Log.d(Log.Tag.BLUETOOTH, "getDstWatchStateValues value:"
                + CasioLibUtil.toHaxString(aDeviceValue) + ", deviceType:" + deviceType);
        // Only 8 bytes are required here. Arrays.copyOf below pads shorter input with zeros up to
        // 14 bytes, and city slots 3 to 5 are then filled explicitly, so no zero padding reaches
        // the watch as a city number.
        if(aDeviceValue == null || aDeviceValue.length < DST_WATCH_STATE_VALUE_MIN_LENGTH_5429){
            Log.w(Log.Tag.BLUETOOTH, "  invalid value.");
            return null;
        }
        final DstWatchStateSettings settings = new DstWatchStateSettings(deviceType);
        final CityInfo htCityInfo = getHTCityInfo(aService);
        // Both city numbers are taken from the untouched device value, because settingValue is
        // rewritten below.
        int htCityNoByLt = getDstWatchStateCityNo(aDeviceValue, DWS_INDEX_CITY_NO_1);
        int wtCityNo1 = getDstWatchStateCityNo(aDeviceValue, DWS_INDEX_CITY_NO_2);
        int iosHtCityNoByLt = CityInfo.getAndroidCityNoFromIOS(htCityNoByLt);
        int iosWtCityNo1 = CityInfo.getAndroidCityNoFromIOS(wtCityNo1);
        final CityInfo wtCityInfo = getCityInfo(iosWtCityNo1);
        byte[] settingValue = Arrays.copyOf(aDeviceValue, DST_WATCH_STATE_VALUE_LENGTH);
        setDstWatchStateWatchNo(settingValue, DWS_INDEX_WATCH_NO_HT, DstWatchStateValues.WATCH_NO_HT);
        setDstWatchStateWatchNo(settingValue, DWS_INDEX_WATCH_NO_WT, DstWatchStateValues.WATCH_NO_WT);
        // A changed home city puts home-time DST into auto mode, so the watch follows the new
        // city's rule instead of a stale manual state.
        if(iosHtCityNoByLt != htCityInfo.getCityNo()){
            setDstWatchStateDstStateAuto(settingValue, DWS_INDEX_DST_STATE_HT, htCityInfo.getCityNo(), settings.mUseAutoRep, true);
        }
        setDstWatchStateCityNo(settingValue, DWS_INDEX_CITY_NO_1, htCityInfo.getCityNo());
        setDstWatchStateCityNo(settingValue, DWS_INDEX_CITY_NO_2, iosWtCityNo1);
        setDstWatchStateCityNo(settingValue, DWS_INDEX_CITY_NO_3, CITY_NO_NONE);
        setDstWatchStateCityNo(settingValue, DWS_INDEX_CITY_NO_4, CITY_NO_NONE);
        setDstWatchStateCityNo(settingValue, DWS_INDEX_CITY_NO_5, CITY_NO_NONE);
        // Only the placeholder home city (CITY_NO_UNSUPPORT, built when no ANDROID city matches
        // the time zone) gets its DST-on bit computed here from the current time. The OS time zone
        // decides it unless the test-location preference is set.
        if(htCityInfo.getCityNo() == CITY_NO_UNSUPPORT
                && isDstWatchStateDstStateAuto(settingValue, DWS_INDEX_DST_STATE_HT, settings.mUseAutoRep)){
            TimeCorrectInfo tci = TimeCorrectInfo.getInstance();
            boolean isUseTestLocationForHTCity = CasioLibPrefs.isUseTestLocationForHTCity(aService);
            boolean isOn = tci.isCityInfoByOsTimezone() && !isUseTestLocationForHTCity ? htCityInfo.isSummerTimeOnAndroidTimeZone(tci.currentTimeMillis())
                    : htCityInfo.isSummerTime(tci.currentTimeMillis(), null);
            setDstWatchStateDstStateDstOn(settingValue, DWS_INDEX_DST_STATE_HT, isOn);
        }
        // This must run after the DST-on bit is set above, and before LtiParam below reads that
        // bit.
        updateDstStateIfAutoOn5429(settingValue, settings.mUseAutoRep);
        // LtiParam設定
        setCtsLtiDataOnConnectForWatchInfo(aService, aConnectWatchClient.getDevice(),
                htCityInfo.getTimeZone(null), htCityInfo.getDstDiff(null),
                isDstWatchStateDstStateDstOn(settingValue, DWS_INDEX_DST_STATE_HT));
        DstWatchStateValuesOnSingleValue values = new DstWatchStateValuesOnSingleValue(settingValue, settings,
                    new OnReadDstSettingsListenerBase<DstWatchStateValuesOnSingleValue>(){
            // isJapan is looked up at most once per listener and then cached for the sensor,
            // user-profile and tide callbacks.
            private boolean mCheckedIsJapan = false;
            private boolean mIsJapan = false;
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
                // Cleared first so a repeated read does not append a second set of values.
                aValues.clear();
                aValues.addDstSettingValue(createDstSettingValue(DstWatchStateValues.WATCH_NO_HT, htCityInfo));
                aValues.addDstSettingValue(createDstSettingValue(DstWatchStateValues.WATCH_NO_WT, wtCityInfo, aDstSettingValueWT));
                // The world-time value is reused from the watch when it already returned at least
                // two radio entries (index 1); otherwise it is built from the world-time city. The
                // finish callback runs only inside the asynchronous onCreate, after both values
                // are added, home time first.
                if(settings.mSetLocationAndRadioInformation){
                    RemoteValueCache remoteValueCache = aConnectWatchClient.getRemoteValueCache();
                    CityInfo updatedWtCityInfo =
                            updateCityInfoOnExtraData(remoteValueCache, wtCityInfo, 1, wtCityInfo.getCityNo());
                    createLocationAndRadioInformationHomeTimeValue(aService, aConnectWatchClient, DstWatchStateValues.WATCH_NO_HT, htCityInfo, settings.mSetLocationAndRadioInformationOnHighAccuracy, deviceType,
                            new IOnCreateLocationAndRadioInformationHomeTimeValue(){
                        @Override
                        public void onCreate(@NonNull byte[] aHomeTimeValue)
                        {
                            byte[] worldTimeValue = (aRadioInformationValueList.size() < 2)
                                    ? createLocationAndRadioInformationWorldTimeValue(DstWatchStateValues.WATCH_NO_WT, updatedWtCityInfo, deviceType)
                                    : aRadioInformationValueList.get(1);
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
                if(settings.mReadAndWriteSettingForSensor){
                    // The read buffer is edited in place and becomes the value written back; the
                    // before and after logs show the change.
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
                if(settings.mReadAndWriteTideData){
                    RemoteCasioWatchFeaturesService.updateTideDataOnTideSettingsWithoutUnit(
                            aValueBeforeWrite, isJapan());
                }
                Log.d(logTag, "TIDE Data after  : " + CasioLibUtil.toHaxString(aValueBeforeWrite));
            }
        });
        return values;
    }

}

package com.dradania.casiolib.ble.client;

import com.dradania.casiolib.airdata.dstinfo.CityInfo;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.location.LocationUtils;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;
import java.util.ArrayList;
import java.util.List;

/**
 * 時計の標準設定(DST ON/OFFや都市の設定等)に関する、様々な情報を作成するクラス.
 */
public class DstWatchStateValuesCreator {

    public static DstWatchStateValues getDstWatchStateValuesOnWT5City(final GattClientService aService,
                                                                      final ConnectWatchClient aConnectWatchClient,
                                                                      final byte[] aValue) {
        final CasioLibUtil.DeviceType deviceType = aConnectWatchClient.getDeviceType();

        Log.d(Log.Tag.BLUETOOTH, "getDstWatchStateValuesOnWT5City"
                + " value:" + CasioLibUtil.toHaxString(aValue) + ", deviceType:" + deviceType);

        // City numbers are written up to offset 12, so values shorter than 14 bytes are rejected
        // and null is returned.
        if (aValue != null && 14 <= aValue.length) {
            final DstWatchStateSettings settings = new DstWatchStateSettings(deviceType);
            // These lists are filled in onReadDstWatchStateAndRadioInformation and read by the
            // later callbacks. Those later callbacks depend on that one having run first.
            return new DstWatchStateValuesOnWT5City(aValue, settings, new OnReadDstSettingsListenerBase<DstWatchStateValuesOnWT5City>() {
                // onReadDstWatchState～()～onReadDstSettings()で共有するデータ
                private final List<CityInfo> mCityList = new ArrayList<>();
                private final List<byte[]> mRadioInformationValueList = new ArrayList<>();
                /** Home Time都市を置き換えた場合はtrue. */
                private boolean mIsReplaceHTCity = false;

                @Override
                public void onReadDstWatchStateAndRadioInformation(final DstWatchStateValuesOnWT5City aValues,
                                                                   final List<byte[]> aDstWatchStateValueList,
                                                                   final List<byte[]> aRadioInformationValueList) {
                    // Everything is reset at the start because this callback can run again on the
                    // same listener. Without the reset, mCityList would grow past six entries and
                    // the indexes used later would point at stale cities.
                    aValues.clearDstWatchStateValue();
                    mCityList.clear();
                    mIsReplaceHTCity = false;

                    // 0, 1 を作成. Home Time都市をアプリのHome Time都市に合わせ、CTS Lti Dataも作り直す.
                    final byte[] htValue = aDstWatchStateValueList.get(0);
                    final CityInfo htCityInfo = getHTCityInfo(aService);
                    // Each of the three read values carries two watch numbers: HT gets 0 and 1,
                    // the first WT value gets 2 and 3, and the second gets 4 and 5.
                    updateDstWatchStateValue(htValue, 0, 1, htCityInfo);
                    // This must run after updateDstWatchStateValue, because that call may rewrite
                    // the DST on/off state at offset 2 (the HT-city replacement and the 65533 auto
                    // branch). Reading it earlier would send the watch's stale DST flag.
                    setCtsLtiDataOnConnectForWatchInfo(aService, aConnectWatchClient.getDevice(),
                            htCityInfo.getTimeZone(null), htCityInfo.getDstDiff(null), isDstWatchStateDstStateDstOn(htValue, 2));
                    aValues.addDstWatchStateValue(htValue);
                    mCityList.add(htCityInfo);
                    // The city number at offset 6 is read after the update, so it is already the
                    // Android number. Together with the four entries added below, mCityList ends
                    // up as HT, HT offset 6, WT1 offset 4, WT1 offset 6, WT2 offset 4, WT2 offset
                    // 6. That is six entries, indexed 0 to 5 by onReadDstSettings and
                    // onReadCityName.
                    mCityList.add(getCityInfo(getDstWatchStateCityNo(htValue, 6)));

                    // 2, 3 を作成
                    final byte[] wt1Value = aDstWatchStateValueList.get(1);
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

                    // A copy is kept because onReadDstSettings uses the radio information values
                    // later.
                    mRadioInformationValueList.clear();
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
                    // City numbers from the watch are converted from iOS numbering to Android
                    // numbering before they are used or written back.
                    final int wtCityNo = getDstWatchStateCityNo(aValue, 6);
                    final int cnvHTCityNo = CityInfo.getAndroidCityNoFromIOS(htCityNo);
                    final int cnvWTCityNo = CityInfo.getAndroidCityNoFromIOS(wtCityNo);

                    setDstWatchStateWatchNo(aValue, 0, aWatchNo);
                    setDstWatchStateWatchNo(aValue, 1, aWatchNo1);
                    // The replace flag is set only when the app's Home Time city differs from the
                    // converted watch value. Later, onReadCityName then ignores the city name read
                    // from the watch for index 0.
                    if (aHomeTimeCityInfo != null && cnvHTCityNo != aHomeTimeCityInfo.getCityNo()) {
                        mIsReplaceHTCity = true;
                        setDstWatchStateDstStateAuto(aValue, 2, aHomeTimeCityInfo.getCityNo(),
                                settings.mUseAutoRep, true);
                    }
                    setDstWatchStateCityNo(aValue, 4, (aHomeTimeCityInfo != null) ? aHomeTimeCityInfo.getCityNo() : cnvHTCityNo);
                    setDstWatchStateCityNo(aValue, 6, cnvWTCityNo);
                    // The three remaining city slots are always overwritten with 65535, whatever
                    // was read.
                    setDstWatchStateCityNo(aValue, 8, 65535);
                    setDstWatchStateCityNo(aValue, 10, 65535);
                    setDstWatchStateCityNo(aValue, 12, 65535);

                    // 都市No 65533でDSTオートの場合は、現在時刻からDSTオン/オフを決める.
                    if (aHomeTimeCityInfo != null && aHomeTimeCityInfo.getCityNo() == 65533
                            && isDstWatchStateDstStateAuto(aValue, 2, settings.mUseAutoRep)) {
                        final TimeCorrectInfo currentTime = TimeCorrectInfo.getInstance();
                        // This local holds the test-location preference, not the TimeCorrectInfo
                        // flag. The Android time zone is consulted only when TimeCorrectInfo
                        // reports an OS-timezone city and the preference is off. Otherwise the
                        // city's own rule decides summer time.
                        final boolean isCityInfoByOsTimezone = CasioLibPrefs.isUseTestLocationForHTCity(aService);
                        setDstWatchStateDstStateDstOn(aValue, 2, currentTime.isCityInfoByOsTimezone()
                                && !isCityInfoByOsTimezone ? aHomeTimeCityInfo.isSummerTimeOnAndroidTimeZone(currentTime.currentTimeMillis())
                                : aHomeTimeCityInfo.isSummerTime(currentTime.currentTimeMillis(), null));
                    }
                    // This runs last so it sees the final city number and DST state, including any
                    // replacement or 65533 decision made above.
                    updateDstStateIfAutoOn5429(aValue, settings.mUseAutoRep);
                }

                @Override
                public void onReadDstSettings(final DstWatchStateValuesOnWT5City aValues,
                                              final List<byte[]> aDstSettingValueList,
                                              final Runnable aFinishCallback) {
                    aValues.clearDstSettingValue();
                    // With fewer than six cities or six read settings, the DST setting list stays
                    // empty, but the finish callback still runs below.
                    if (6 <= mCityList.size() && 6 <= aDstSettingValueList.size()) {
                        // 6都市分のDST Settingを作成する.
                        final CityInfo htCityInfo = mCityList.get(0);
                        final CityInfo wt1CityInfo = mCityList.get(1);
                        final CityInfo wt2CityInfo = mCityList.get(2);
                        final CityInfo wt3CityInfo = mCityList.get(3);
                        final CityInfo wt4CityInfo = mCityList.get(4);
                        final CityInfo wt5CityInfo = mCityList.get(5);
                        // The HT DST setting is built from the city only. The read value at index
                        // 0 is never used.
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
                            // The updated cities are computed before the asynchronous call, so the
                            // callback only captures final values.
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

                                            // The order must match watch numbers 0 to 5, with Home
                                            // Time first.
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
                            return;
                        }
                    }
                    // This is reached when location information is disabled or the lists are
                    // short. It dumps the state and finishes once.
                    aValues.dump();
                    aFinishCallback.run();
                }

                @Override
                public void onReadCityName(final DstWatchStateValuesOnWT5City aValues,
                                           final List<byte[]> aCityNameValueList) {
                    aValues.clearCityNameValue();
                    // When either list is short, the city name list is left empty.
                    if (6 <= mCityList.size() && 6 <= aCityNameValueList.size()) {

                        final RemoteValueCache cache = aConnectWatchClient.getRemoteValueCache();
                        final CityInfo wt1CityInfo = updateCityInfoOnExtraData(cache, mCityList.get(1), 1);
                        final CityInfo wt2CityInfo = updateCityInfoOnExtraData(cache, mCityList.get(2), 2);
                        final CityInfo wt3CityInfo = updateCityInfoOnExtraData(cache, mCityList.get(3), 3);
                        final CityInfo wt4CityInfo = updateCityInfoOnExtraData(cache, mCityList.get(4), 4);
                        final CityInfo wt5CityInfo = updateCityInfoOnExtraData(cache, mCityList.get(5), 5);

                        // 全都市の City Name 更新
                        // Home Time都市を置き換えた場合は、読み込んだ値を使わずに作成する.
                        aValues.addCityNameValue(createCityNameValue(0, mCityList.get(0),
                                mIsReplaceHTCity ? null : aCityNameValueList.get(0), aValues.isDstStateHTDstOn(), deviceType));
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
        // This is reached for a null value or one that is too short.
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
        // The read value is modified in place below and then handed on through aReader.
        final byte[] aValue = aReader.mDstWatchStateValue;

        Log.d(Log.Tag.BLUETOOTH, "getDstWatchStateValuesOnMultiple"
                + " value:" + CasioLibUtil.toHaxString(aValue) + ", deviceType:" + deviceType);

        // Values shorter than 8 bytes return null.
        if (aValue != null && 8 <= aValue.length) {
            final DstWatchStateSettings settings = new DstWatchStateSettings(deviceType);
            // Home Time都市をアプリのHome Time都市に合わせる.
            final CityInfo htCityInfo = getHTCityInfo(aService);
            final CityInfo wtCityInfo;
            {// WTのCityInfoを取得し、値を更新する
                final int htCityNo = getDstWatchStateCityNo(aValue, 4);
                final int wtCityNo = getDstWatchStateCityNo(aValue, 6);
                final int cnvHTCityNo = CityInfo.getAndroidCityNoFromIOS(htCityNo);
                final int cnvWTCityNo = CityInfo.getAndroidCityNoFromIOS(wtCityNo);

                // The WT city is looked up by its converted Android number.
                wtCityInfo = getCityInfo(cnvWTCityNo);
                setDstWatchStateWatchNo(aValue, 0, 0);
                setDstWatchStateWatchNo(aValue, 1, 1);
                // Unlike the WT5 path, no replace flag is kept here. onReadCityName always
                // rebuilds the HT city name from htCityInfo instead of the read value.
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
                updateDstStateIfAutoOn5429(aValue, settings.mUseAutoRep);

                // 更新後のHome Time都市からCTS Lti Dataを作り直す.
                setCtsLtiDataOnConnectForWatchInfo(aService, aConnectWatchClient.getDevice(),
                        htCityInfo.getTimeZone(null), htCityInfo.getDstDiff(null),
                        isDstWatchStateDstStateDstOn(aValue, 2));
            }

            // DST Setting値をHome Time/World Time都市で作り直す.
            final byte[] wtDstSettingValue = aReader.mDstSettingValueList.get(1);
            aReader.mDstSettingValueList.clear();
            aReader.mDstSettingValueList.add(createDstSettingValue(0, htCityInfo));
            aReader.mDstSettingValueList.add(createDstSettingValue(1, wtCityInfo, wtDstSettingValue));

            return new DstWatchStateValuesOnMultiple(aReader, settings, new OnReadDstSettingsListenerBase<DstWatchStateValuesOnMultiple>() {
                private boolean mCheckedIsJapan = false;
                private boolean mIsJapan = false;

                /** 日本地域かどうかを返す. 一度取得した値を保持する.
                 * @return 日本地域ならtrue
                 */
                private boolean isJapan() {
                    // The region lookup is done at most once per values object. The sensor, user
                    // profile and tide handlers share the cached result.
                    if (mCheckedIsJapan) {
                        return mIsJapan;
                    }
                    mIsJapan = LocationUtils.isJapanForHomeTimeOnSensorSettings(aService, aService.getServiceHandler());
                    mCheckedIsJapan = true;
                    return mIsJapan;
                }

                @Override
                public void onWriteDstSettings(final DstWatchStateValuesOnMultiple aValues,
                                               final List<byte[]> aRadioInformationValueList,
                                               final Runnable aFinishCallback) {
                    // When disabled, the method only dumps the state and finishes.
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
                                        // With fewer than two read entries, the WT location value
                                        // is created from the city alone. Otherwise the value read
                                        // from the watch is reused unchanged, not rebuilt from its
                                        // coordinates as the WT5 path does.
                                        if (aRadioInformationValueList.size() < 2) {
                                            // 読み込んだ値がない場合は作成する.
                                            wtCityLocationValue = createLocationAndRadioInformationWorldTimeValue(1,
                                                    updatedWtCityInfo, deviceType);
                                        } else {
                                            wtCityLocationValue = aRadioInformationValueList.get(1);
                                        }
                                        aValues.clearLocationAndRadioInformationValue();
                                        aValues.addLocationAndRadioInformationValue(aHomeTimeCityLocationValue);
                                        aValues.addLocationAndRadioInformationValue(wtCityLocationValue);
                                        aValues.dump();
                                        aFinishCallback.run();
                                    }
                                });
                        // The finish callback is run from onCreate. Returning here prevents a
                        // second call below.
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
                        // When city names are enabled, the list must hold at least two entries.
                        // The HT name is always built without the read value.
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
                        // The value is updated in place, which is why the same array is logged
                        // before and after.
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

    private interface IOnCreateLocationAndRadioInformationHomeTimeValue {
        void onCreate(final byte[] aHomeTimeValue);
    }

    /**
     * Watch numbers 0 and 1 identify the Home Time and World Time entries.
     */
    public static abstract class DstWatchStateValues {
        /** Home Time用watch no. */
        protected final static int WATCH_NO_HT = 0;
        /** World Time用watch no. */
        protected final static int WATCH_NO_WT = 1;

        /**
         * Home TimeのDSTオン/オフ状態を返す.
         * @return trueはDST On。falseはDST OFF
         */
        public abstract boolean isDstStateHTDstOn();

        public abstract boolean isDstStateHTAuto();

        public abstract void requestWriteWfs(final ConnectWatchClient aConnectWatchClient,
                                             final IOnWriteDstWatchStateValuesListener aListener);
    }
}

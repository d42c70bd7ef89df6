package com.dradania.casiolib.ble.client;

import android.location.Location;

import com.dradania.casiolib.airdata.dstinfo.CityInfo;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.DSTCityInfo;
import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.gts.GpsClient;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Calendar;

import jp.co.dradania.tzlibandroid.TzLibApi;

public class DstWatchStateValuesCreator {

    /**
     * 場所と電波情報_ホームタイム
     */
    private static void createLocationAndRadioInformationHomeTimeValue(final GattClientService aService,
                                                                       final ConnectWatchClient aWatchClient, final int aWatchNo, final CityInfo aHtCityInfo, final boolean aGpsSyncMask,
                                                                       final CasioLibUtil.DeviceType aDeviceType, final IOnCreateLocationAndRadioInformationHomeTimeValue aListener) {

        // 0xFFFC: タイムゾーンから電波IDを求め、位置は0.0で設定
        if (aHtCityInfo.getCityNo() == 0xFFFC) {
            // For city 0xFFFC the radio ID comes from the time zone, and the position is sent as
            // 0.0, 0.0 with position flag 1.
            final int timeZone = aHtCityInfo.getTimeZone(null);
            final int radioId = CasioLib.getInstance().getDstAutoRepEnable().getRadioId(timeZone);
            Log.d(Log.Tag.BLUETOOTH, "createLocationAndRadioInformationHomeTimeValue() htCity is 0xFFFC. timeZone=" + timeZone + ", radioId=" + radioId);
            aListener.onCreate(createLocationAndRadioInformationHasPositionValue(aWatchNo, 0.0, 0.0, radioId));
            return;
        }

        final ExOnGpsLoadListener onLoadLocationTask = new ExOnGpsLoadListener() {
            @Override
            public void onLoad(final Location aFirstLocation, final boolean aIsTestLocation) {
                Location location = aFirstLocation;
                // The flag is taken before the fallback below, so a location reloaded from
                // preferences or a test location is never written back and its timestamp is not
                // refreshed.
                final boolean withSaveCache = location != null && !aIsTestLocation;
                if (location == null) {
                    // 取得できなかった場合は保存済みの位置を使う
                    location = CasioLibPrefs.getLocationForHTLocationAndRadioInformation(aService);
                }
                if (location == null) {
                    Log.d(Log.Tag.BLUETOOTH, "createLocationAndRadioInformationHomeTimeValue() location is null. high accuracy=" + aGpsSyncMask);
                    // This load's result is discarded. The no-position value below is still
                    // delivered at once, without waiting for it.
                    if (!aGpsSyncMask) {
                        new GpsClient(aService, aService.getServiceHandler(), GpsClient.UseType.OTHER).loadLocation(new GpsClient.IOnGpsLoadListener() {
                            @Override
                            public void onLoad(final Location aLocation) {
                                // 結果は使わない
                            }
                        }, null);
                    }
                    // Status 0x01 means no location from any source. 0x03 means tzlib failed. 0x00
                    // is used for a world-time city that is not of type WT_APP.
                    aListener.onCreate(createLocationAndRadioInformationNoPositionValue(aWatchNo, 0x01));
                    return;
                }

                // 現在時刻と経緯度からタイムゾーンを取得
                final Calendar currentDate = TimeCorrectInfo.getCommonCalendarUTC();
                currentDate.setTime(TimeCorrectInfo.getInstance().currentDate());
                final double gpsLatitude = location.getLatitude();
                final double gpsLongitude = location.getLongitude();
                // The time zone is looked up at the corrected current time in UTC, so it depends
                // on both the position and the date.
                final TzLibApi.TzInfo tzInfo = TzLibApi.getInstance().getTzInfo(gpsLatitude, gpsLongitude, currentDate);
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

                final int radioId = convertLocationAndRadioInformationRadioId(tzInfo.radioId, aDeviceType);
                Log.d(Log.Tag.BLUETOOTH, "createLocationAndRadioInformationHomeTimeValue() set has position value." + " before-radioId=" + tzInfo.radioId + ", after-radioId=" + radioId);
                aListener.onCreate(createLocationAndRadioInformationHasPositionValue(aWatchNo, gpsLatitude, gpsLongitude, radioId));
            }
        };

        // A test location takes priority over both GPS paths. It is passed with true so that it is
        // never cached.
        final Location testLocation = getTestLocationForHTCity(aService);
        if (testLocation != null) {
            onLoadLocationTask.onLoad(testLocation, true);
        } else if (aGpsSyncMask) {
            // The result comes back through the same listener, so aListener may be called later
            // rather than before this method returns.
            new GpsClient(aService, aService.getServiceHandler(), GpsClient.UseType.OTHER).loadLocationForLocationAndRadioInformation(aService, aWatchClient, onLoadLocationTask);
        } else {
            final Location lastKnownLocation = GpsClient.getLastKnownLocation(aService, GpsClient.UseType.OTHER);
            // The one-argument onLoad forwards false, so a last-known location is cached once
            // tzlib resolves it.
            onLoadLocationTask.onLoad(lastKnownLocation);
        }
    }

    /**
     * 場所と電波情報_ワールドタイム
     */
    private static byte[] createLocationAndRadioInformationWorldTimeValue(final int aWatchNo, final CityInfo aCityInfo, final CasioLibUtil.DeviceType aDeviceType) {

        // 0xFFFC: タイムゾーンから電波IDを求め、位置は0.0で設定
        if (aCityInfo.getCityNo() == 0xFFFC) {
            final int timeZone = aCityInfo.getTimeZone(null);
            final int radioId = CasioLib.getInstance().getDstAutoRepEnable().getRadioId(timeZone);
            Log.d(Log.Tag.BLUETOOTH, "createLocationAndRadioInformationWorldTimeValue() wtCity is 0xFFFC. timeZone=" + timeZone + ", radioId=" + radioId);
            return createLocationAndRadioInformationHasPositionValue(aWatchNo, 0.0, 0.0, radioId);
        }

        // The type check comes before the UTC check, so a UTC city that is not WT_APP still gets
        // the no-position value.
        if (aCityInfo.getCityType() != CityInfo.CityType.WT_APP) {
            Log.d(Log.Tag.BLUETOOTH, "createLocationAndRadioInformationWorldTimeValue() wtCity is not wt app. cityNo=" + aCityInfo.getCityNo());
            return createLocationAndRadioInformationNoPositionValue(aWatchNo, 0x00);
        }
        if (aCityInfo.isUtc()) {
            Log.d(Log.Tag.BLUETOOTH, "createLocationAndRadioInformationWorldTimeValue() wtCity is UTC");
            // A UTC world-time city always gets the fixed coordinates 51.50, 0.00 and radio ID 0,
            // without calling tzlib.
            return createLocationAndRadioInformationHasPositionValue(aWatchNo, 51.50, 0.00, 0);
        }

        // 現在時刻と都市の経緯度からタイムゾーンを取得
        final Calendar currentDate = TimeCorrectInfo.getCommonCalendarUTC();
        currentDate.setTime(TimeCorrectInfo.getInstance().currentDate());
        final double latitude = aCityInfo.getLatitude();
        final double longitude = aCityInfo.getLongitude();
        final TzLibApi.TzInfo tzInfo = TzLibApi.getInstance().getTzInfo(latitude, longitude, currentDate);

        final int radioId = convertLocationAndRadioInformationRadioId(tzInfo.radioId, aDeviceType);
        Log.d(Log.Tag.BLUETOOTH, "createLocationAndRadioInformationWorldTimeValue() set has position value." + " before-radioId=" + tzInfo.radioId + ", after-radioId=" + radioId);
        return createLocationAndRadioInformationHasPositionValue(aWatchNo, latitude, longitude, radioId);
    }

    /**
     * 場所と電波情報_ワールドタイム(都市番号0xFFFDの場合は指定された経緯度を使う)
     */
    private static byte[] createLocationAndRadioInformationWorldTimeValue(final int aWatchNo, final CityInfo aCityInfo, final double aTestLatitude, final double aTestLongitude, final CasioLibUtil.DeviceType aDeviceType) {

        // City number 0xFFFD bypasses the WT_APP check and takes its coordinates from the test
        // arguments instead of aCityInfo.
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
        // With this device flag, radio IDs 5 and 6 become 3 and every other ID passes through; for
        // example 5 gives 3 and 7 stays 7.
        if (aDeviceType.isNeedConvertLocationAndRadioInformationRadioIdForHongKongMacau()) {
            // 電波ID 5, 6 は 3 に置き換える
            return (aRadioId.intValue() != 5 && aRadioId.intValue() != 6) ? aRadioId.intValue() : 3;
        } else {
            // Both branches unbox aRadioId, so a null value throws NullPointerException.
            return aRadioId;
        }
    }

    /**
     * 場所と電波情報_都市情報あり
     */
    private static byte[] createLocationAndRadioInformationHasPositionValue(final int aWatchNo, final double aLatitude, final double aLongitude, final int aRadioId) {
        // Layout of the 19 bytes: [0] watch number, [1] = 1, [2..9] latitude and [10..17]
        // longitude as big-endian doubles, and [18] the low byte of the radio ID.
        final byte[] locationAndRadioValue = new byte[19];
        // Only the low byte of the watch number is kept; for example 0x12A is stored as 0x2A.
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
        final byte[] locationAndRadioValue = new byte[19];
        Arrays.fill(locationAndRadioValue, (byte) (0x00));
        locationAndRadioValue[0] = (byte) (aWatchNo & 0xFF);
        // The status goes into the upper nibble, so 0x01 becomes 0x10 and 0x03 becomes 0x30. Bits
        // above the low four of aStatus are lost by the mask.
        locationAndRadioValue[1] = (byte) ((aStatus << 4) & 0xFF);
        return locationAndRadioValue;
    }

    /**
     * A null cache gives null. The lookup key is the low byte of the watch number.
     */
    private static byte[] getLocationAndRadioInformationCache(final RemoteValueCache aRemoteValueCache, final int aWatchNo) {
        return aRemoteValueCache != null ? aRemoteValueCache.getLocationAndRadioInformationValue((byte) (aWatchNo & 0xFF)) : null;
    }

    private static void setLocationAndRadioInformationWatchNo(final byte[] aLocationAndRadioInformationValue, final int aWatchNo) {
        // A null or empty array is left unchanged.
        if (aLocationAndRadioInformationValue != null && aLocationAndRadioInformationValue.length > 0) {
            aLocationAndRadioInformationValue[0] = (byte) (aWatchNo & 0xFF);
        }
    }

    private static double getLocationAndRadioInformationLatitude(final byte[] aLocationAndRadioInformationValue) {
        // Bytes 2 to 9 are read only when the array is longer than 10 bytes; otherwise the result
        // is 0.0.
        return aLocationAndRadioInformationValue != null && 10 < aLocationAndRadioInformationValue.length ? ByteBuffer.wrap(aLocationAndRadioInformationValue, 2, 8).order(ByteOrder.BIG_ENDIAN).getDouble() : 0.0;
    }

    private static double getLocationAndRadioInformationLongitude(final byte[] aLocationAndRadioInformationValue) {
        // Bytes 10 to 17 are read only when the array is longer than 18 bytes, which matches the
        // full 19-byte layout; otherwise the result is 0.0.
        return aLocationAndRadioInformationValue != null && 18 < aLocationAndRadioInformationValue.length ? ByteBuffer.wrap(aLocationAndRadioInformationValue, 10, 8).order(ByteOrder.BIG_ENDIAN).getDouble() : 0.0;
    }

    private interface IOnCreateLocationAndRadioInformationHomeTimeValue {
        public void onCreate(byte[] aLocationAndRadioInformationValue);
    }

    /**
     * 5427シリーズのHT用DST情報を取得する。キャッシュに値がない場合は null。
     *
     * @param aRemoteValueCache 値のキャッシュ
     * @param aIgnorePairedFlag isDstWatchStateDstStateAuto に渡すフラグ
     * @return DST都市情報
     */
    public static DSTCityInfo getHTDSTCityInfoOn5427(final RemoteValueCache aRemoteValueCache, final boolean aIgnorePairedFlag) {

        final byte[] valueBytes = getDstWatchStateValue(aRemoteValueCache);
        if (valueBytes == null) {
            return null;
        } else {
            // Logging happens only when a value exists. A missing value returns null before any
            // parsing.
            Log.d(Log.Tag.OTHER, "getHTDSTCityInfoOn5427() value=" + CasioLibUtil.toHaxString(valueBytes));
        }

        // For HT the watch number is at offset 0 and the DST state byte at 0x02. The WT readers
        // use offsets 0x01 and 0x03.
        final int watchNo = getDstWatchStateWatchNo(valueBytes, 0);

        final boolean pairedWatchNo = isDstWatchStateDstStateAuto(valueBytes, 0x02, aIgnorePairedFlag);
        final boolean advanceState = isDstWatchStateDstStateDstOn(valueBytes, 0x02);

        final int cityNumber;
        {
            // 時計番号によって都市番号のオフセットが変わる
            cityNumber = getDstWatchStateCityNo(valueBytes, watchNo <= 40 ? 0x04 : 0x06);
        }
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
            // Watch numbers up to 40 read the city at 0x08, 42 reads it at 0x0A, and any other
            // number above 40 reads it at 0x0C.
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

        // The HT reader for 5429 takes the value stored under watch number 0. The other readers
        // here read the characteristic directly.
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
        // Display numbers 0-1, 2-3 and 4-5 share the values stored under watch numbers 0, 2 and 4.
        // Any other display number returns null.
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

        // Even display numbers read the first half of the value (offsets 0x00, 0x02, 0x04). Odd
        // ones read the second half (0x01, 0x03, 0x06).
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

    /**
     * Reads the DST watch state characteristic by service and characteristic UUID. A null cache
     * gives null.
     */
    private static byte[] getDstWatchStateValue(final RemoteValueCache aRemoteValueCache) {
        return aRemoteValueCache != null ? aRemoteValueCache.get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_DST_WATCH_STATE) : null;
    }

    /**
     * Reads the DST watch state value stored under a watch number. A null cache gives null.
     */
    private static byte[] getDstWatchStateValue(final RemoteValueCache aRemoteValueCache, final int aWatchNo) {
        return aRemoteValueCache != null ? aRemoteValueCache.getDstWatchStateValue((byte) aWatchNo) : null;
    }

    /**
     * This overload targets the CityInfo's own number, so aCityInfo must not be null here.
     */
    private static CityInfo updateCityInfoOnExtraData(final RemoteValueCache aRemoteValueCache, final CityInfo aCityInfo, final int aWatchNo) {
        return updateCityInfoOnExtraData(aRemoteValueCache, aCityInfo, aWatchNo, aCityInfo.getCityNo());
    }

    private static CityInfo updateCityInfoOnExtraData(final RemoteValueCache aRemoteValueCache, final CityInfo aCityInfo, final int aWatchNo, final int aTargetCityNo) {
        // The input is returned unchanged when there is no cache, no DST setting for the watch, or
        // the city number does not match.
        if (aRemoteValueCache == null) {
            return aCityInfo;
        }

        final byte watchNo = (byte) aWatchNo;
        final byte[] dstSettingValue = aRemoteValueCache.getDstSettingValue(watchNo);

        if (dstSettingValue == null) {
            return aCityInfo;
        }

        // dstSettingValueの[1],[2]の都市番号が要求の内容と一致することを確認
        final int cityNo = ((dstSettingValue[1] & 0xFF) << 0) | ((dstSettingValue[2] & 0xFF) << 8);
        if (aTargetCityNo != cityNo) {
            return aCityInfo;
        }

        // Byte 3 is read signed and byte 4 unsigned, both in units of 15; for example 0x24 gives
        // 540, 0xEC gives -300, and an unsigned 0x04 gives 60.
        final int offsetFromGmt = dstSettingValue[3] * 15;
        final int dstOffsetFromStdOffset = (dstSettingValue[4] & 0xFF) * 15;
        final int offsetMinute = dstSettingValue[5] & 0xFF;
        // A null aCityInfo is allowed; the name then starts as null and the coordinates as 0.
        byte[] cityName = aCityInfo == null ? null : aCityInfo.getCityNameBinary();
        double latitude = aCityInfo == null ? 0 : aCityInfo.getLatitude();
        double longitude = aCityInfo == null ? 0 : aCityInfo.getLongitude();
        if (cityNo == 0xFFFD) {
            // 都市名と経緯度はキャッシュから取得する
            byte[] usCityNameValue = aRemoteValueCache.getCityNameValue(watchNo);
            // Byte 0 is skipped, so at least two bytes are needed before a name is taken.
            if (usCityNameValue != null && 1 < usCityNameValue.length) {
                cityName = Arrays.copyOfRange(usCityNameValue, 1, usCityNameValue.length);
            }
            byte[] usLocationAndRadioInformationValue = getLocationAndRadioInformationCache(aRemoteValueCache, watchNo);
            if (usLocationAndRadioInformationValue != null) {
                // A cached value that is too short makes these getters return 0.0 rather than
                // keeping the CityInfo coordinates.
                latitude = getLocationAndRadioInformationLatitude(usLocationAndRadioInformationValue);
                longitude = getLocationAndRadioInformationLongitude(usLocationAndRadioInformationValue);
            }
        }

        // When a CityInfo exists it is passed along as well, so the result is built from it plus
        // the settings read here.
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
        // The four excluded numbers are the reserved city numbers that this class handles
        // separately from the DST rules.
        return aCityNo != 0xFFFD
                && aCityNo != 0xFFFE
                && aCityNo != 0xFFFB
                && aCityNo != 0xFFFC;
    }

    /**
     * The final one-argument onLoad always reports false, so only a direct two-argument call can
     * mark a location as a test location.
     */
    private static abstract class ExOnGpsLoadListener implements GpsClient.IOnGpsLoadListener {

        @Override
        public final void onLoad(Location aLocation) {
            onLoad(aLocation, false);
        }

        public abstract void onLoad(Location aLocation, final boolean aIsTestLocation);
    }
}

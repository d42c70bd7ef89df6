package com.dradania.casiolib.ble.client;

import android.content.Context;
import android.location.Location;

import com.dradania.casiolib.airdata.dstinfo.CityInfo;
import com.dradania.casiolib.location.LocationUtils;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Builds the DST watch state wrappers written to or read from the watch. The state value holds the
 * home and world time watch numbers at bytes 0 and 1 and their DST state bytes at 2 and 3. From
 * byte 4 come 16-bit city numbers, low byte first.
 */
public class DstWatchStateValuesCreator {

    /**
     * Class for holding DST watch state setting value.
     */
    public static abstract class DstWatchStateValues {

        /** Watch number for home time. */
        protected static final int WATCH_NO_HT = 0;

        /** Watch number for world time. */
        protected static final int WATCH_NO_WT = 1;

        /**
         * Get auto DST state for home time.
         * @return {@code true} if auto, otherwise {@code false}.
         */
        public abstract boolean isDstStateHTAuto();

        /**
         * Get DST-ON/OFF setting for home time.
         * @return {@code true} if DST-ON, otherwise {@code false}.
         */
        public abstract boolean isDstStateHTDstOn();

        /**
         * Request writing the DST watch state values to the watch.
         * @param client Connected watch client.
         * @param listener Listener for callback.
         */
        public abstract void requestWriteWfs(ConnectWatchClient client, IOnWriteDstWatchStateValuesListener listener);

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
        CasioLibUtil.DeviceType deviceType = connectWatchClient.getDeviceType();
        final byte[] value = reader.mDstWatchStateValue;
        Log.d(Log.Tag.BLUETOOTH, "getDstWatchStateValuesReplaceHTWTOnMultiple value:" + CasioLibUtil.toHaxString(value) + ", deviceType:" + deviceType);
        // Values shorter than 8 bytes lack the four state bytes and both city slots, so null is
        // returned.
        if (value == null || value.length < 8) {
            Log.w(Log.Tag.BLUETOOTH, "  invalid value.");
            return null;
        }

        final DstWatchStateSettings settings = new DstWatchStateSettings(deviceType);

        // read and store setting values
        int worldTimeCityNo = getDstWatchStateCityNo(value, DstWatchStateValues.WATCH_NO_WT * 2 + 4);
        int homeTimeCityNo = getDstWatchStateCityNo(value, DstWatchStateValues.WATCH_NO_HT * 2 + 4);

        // The swap below writes bytes 2 and 3 in place, so the original pair is kept here. Reading
        // value[3] after value[2] was overwritten would copy the new byte back and leave both
        // slots equal.
        byte[] orgValue = Arrays.copyOf(value, value.length);

        // set watch number
        setDstWatchStateWatchNo(value, DstWatchStateValues.WATCH_NO_HT, DstWatchStateValues.WATCH_NO_HT);
        setDstWatchStateWatchNo(value, DstWatchStateValues.WATCH_NO_WT, DstWatchStateValues.WATCH_NO_WT);

        // DST ON/OFF state of HT and WT
        value[2] = orgValue[3];
        value[3] = orgValue[2];

        // city number of HT and WT
        setDstWatchStateCityNo(value, DstWatchStateValues.WATCH_NO_HT * 2 + 4, worldTimeCityNo);
        setDstWatchStateCityNo(value, DstWatchStateValues.WATCH_NO_WT * 2 + 4, homeTimeCityNo);
        setDstWatchStateCityNo(value, DstWatchStateValues.WATCH_NO_WT * 2 + 4 + 2, 0xffff);
        setDstWatchStateCityNo(value, DstWatchStateValues.WATCH_NO_WT * 2 + 4 + 4, 0xffff);
        setDstWatchStateCityNo(value, DstWatchStateValues.WATCH_NO_WT * 2 + 4 + 6, 0xffff);

        // city information of the swapped HT and WT cities
        final CityInfo homeTimeCityInfo = getCityInfo(worldTimeCityNo);
        final CityInfo worldTimeCityInfo = getCityInfo(homeTimeCityNo);

        // update DST-ON state for auto import rules
        updateDstStateIfAutoOn5429(value, settings.mUseAutoRep);

        // swap setting values between world time and home time
        final byte[] worldTimeOrgSetting = reader.mDstSettingValueList.get(1);
        // Both entries must be taken before the clear below, so the list must already hold at
        // least two. After the rebuild, index 0 is home time carrying the former world time
        // settings, and index 1 is world time carrying the former home time settings.
        final byte[] homeTimeOrgSetting = reader.mDstSettingValueList.get(0);
        reader.mDstSettingValueList.clear();
        reader.mDstSettingValueList.add(createDstSettingValue(DstWatchStateValues.WATCH_NO_HT, homeTimeCityInfo, worldTimeOrgSetting));
        reader.mDstSettingValueList.add(createDstSettingValue(DstWatchStateValues.WATCH_NO_WT, worldTimeCityInfo, homeTimeOrgSetting));

        // The returned object writes the rebuilt values. The hooks below adjust each further read
        // value before it is written.
        return new DstWatchStateValuesOnMultiple(reader, settings, new OnReadDstSettingsListenerBase<DstWatchStateValuesOnMultiple>() {

            @Override
            public void onWriteDstSettings(DstWatchStateValuesOnMultiple self, List<byte[]> writeValueList, Runnable runnable) {
                if (settings.mSetLocationAndRadioInformation) {
                    final RemoteValueCache remoteValueCache = connectWatchClient.getRemoteValueCache();
                    // Cached location and radio records are relabelled, not rebuilt. The world
                    // time record gets watch number 0 and is added first, and the home time record
                    // gets watch number 1.
                    byte[] worldTimeLocationAndReadioInformation = getLocationAndRadioInformationCache(remoteValueCache, DstWatchStateValues.WATCH_NO_WT);
                    byte[] homeTimeLocationAndReadioInformation = getLocationAndRadioInformationCache(remoteValueCache, DstWatchStateValues.WATCH_NO_HT);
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
                    // Read names are still indexed by the old roles, so entry 0, the former home
                    // time name, goes to world time. The DST flags come from the swapped and
                    // auto-updated state bytes.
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
                    // The sensor value is changed in place, and the log below shows the result.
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
        CasioLibUtil.DeviceType deviceType = connectWatchClient.getDeviceType();
        Log.d(Log.Tag.BLUETOOTH, "getDstWatchStateValuesReadWT value:" + CasioLibUtil.toHaxString(value));
        // The same 8-byte minimum applies; shorter or null values give null.
        if (value == null || value.length < 8) {
            Log.d(Log.Tag.BLUETOOTH, "  invalid value.");
            return null;
        }

        final DstWatchStateSettings settings = new DstWatchStateSettings(deviceType, true);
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
        CasioLibUtil.DeviceType deviceType = connectWatchClient.getDeviceType();
        byte[] value = reader.mDstWatchStateValue;
        Log.d(Log.Tag.BLUETOOTH, "getDstWatchStateValuesReadWTOnMultiple value:" + CasioLibUtil.toHaxString(value) + ", deviceType:" + deviceType);
        if (value == null || value.length < 8) {
            Log.w(Log.Tag.BLUETOOTH, "  invalid value.");
            return null;
        }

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
        // Only slots whose auto flag is set are touched. Byte 2 pairs with the city at offset 4
        // and byte 3 with offset 6. A city without an enabled rule keeps its current DST-on bit.
        if (isDstWatchStateDstStateAuto(value, 2, useExtendedFormat)) {
            int cityNo = getDstWatchStateCityNo(value, 4);
            // 65532 is 0xfffc, the city whose DST stays off under auto.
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
        if (isDstWatchStateDstStateAuto(value, 2, useExtendedFormat)) {
            int watchNo = getDstWatchStateWatchNo(value, DstWatchStateValues.WATCH_NO_HT);
            int cityNo;
            // The watch number in byte 0 chooses which city slot drives home time. A number of 40
            // or below uses offset 4, and any other number uses offset 6.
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
            // For world time, a number of 40 or below uses offset 8, exactly 42 uses offset 10,
            // and any other number uses offset 12.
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
        value[index] = (byte)watchNo;
    }

    /**
     * Get the watch number value.
     * @param value DST WFS watch state value.
     * @param index The order of watch number in WFS.
     */
    private static int getDstWatchStateWatchNo(byte[] value, int index) {
        // The mask makes numbers above 127 come back positive.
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
        // Only bit 0x01 changes here, and the auto bits are written after it. The other bits of
        // the byte are kept.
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
        // Bit 0x02 is cleared for city 65532 even when auto, but in extended format bit 0x04 still
        // follows isAuto, so such a city still reads as auto there. For example, byte 0x03 in
        // extended format with auto on and city 65532 first has DST off, then loses 0x02 to give
        // 0x00, then gains 0x04 to end as 0x04.
        if (isAuto && cityNo != 65532) {
            value[index] |= 0x02;
        } else {
            value[index] &= ~0x02;
        }
        // Outside the extended format, bit 0x04 is left as it was.
        if (useExtendedFormat) {
            if (isAuto) {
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
        // In extended format only bit 0x04 counts, whatever bit 0x02 holds.
        return (useExtendedFormat ? ((value[index] & 0x04) != 0) : ((value[index] & 0x02) != 0));
    }

    /**
     * Set the city number for the order of city number in WFS.
     * @param value DST WFS watch state value.
     * @param index The order of city number in WFS.
     * @param cityNo The city number value.
     */
    private static void setDstWatchStateCityNo(byte[] value, int index, int cityNo) {
        // The number is stored low byte first, so 0xfffc becomes 0xfc, 0xff. Bits above the low 16
        // are dropped.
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
        // Masking stops sign extension of the signed bytes, so the result is always 0 to 65535.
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
        // The layout is watch number, city number low byte first, time zone and DST difference
        // each divided by 15, then the low byte of the DST rule. A zone of 540 gives 36, a
        // difference of 60 gives 4, and a zone of -300 gives -20, stored as 0xEC. Integer division
        // truncates toward zero.
        byte[] ret = new byte[6];
        ret[0] = (byte)(watchNo & 0xff);
        int cityNo = cityInfo.getCityNo();
        ret[1] = (byte)((cityNo >>> 0) & 0xff);
        ret[2] = (byte)((cityNo >>> 8) & 0xff);
        ret[3] = (byte)(cityInfo.getTimeZone(null)/15);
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
        // A null copied value, or one shorter than 6 bytes, falls back to a value built entirely
        // from city info.
        if (copiedValue == null || copiedValue.length < 6) {
            Log.w(Log.Tag.BLUETOOTH, "createDstSettingValue() invalid copied value. value=" + CasioLibUtil.toHaxString(copiedValue));
            return createDstSettingValue(watchNo, cityInfo);
        }

        int cityNo = cityInfo.getCityNo();
        // For cities 0xfffb to 0xfffe, bytes 3 to 5 are kept from the copied value and only the
        // watch and city number are replaced. Bytes beyond the sixth are dropped. Every other city
        // is rebuilt from its city info.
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
        // The array is changed in place and returned. An empty array comes back unchanged.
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
        // This applies only to these three device types, the home time slot (watch 0) and a
        // non-Japanese locale. A value equal, byte for byte over its whole length, to watch
        // number, "TOKYO" and trailing zeros is replaced by a new array holding "(TOKYO)" zero
        // padded. A 6-byte value gets the truncated "(TOKY". The input array itself is not
        // modified.
        if (deviceType == CasioLibUtil.DeviceType.GBD_H1000 ||
            deviceType == CasioLibUtil.DeviceType.GBD_100 ||
            deviceType == CasioLibUtil.DeviceType.GBX_100) {

            if (watchNo == 0 &&
                !CasioLibUtil.isJapaneseOnLocale()) {

                byte[] target = CasioLibUtil.getBytes("TOKYO");
                if (target.length < value.length) {
                    byte[] converted;
                    converted = new byte[value.length];
                    converted[0] = value[0];                            // watch number
                    System.arraycopy(target, 0, converted, 1, target.length);
                    if (Arrays.equals(value, converted)) {
                        Log.d(Log.Tag.BLUETOOTH, "convertCityNameForDeviceType() convert to (TOKYO) from TOKYO.");
                        Arrays.fill(converted, 1, converted.length, (byte) 0);
                        target = CasioLibUtil.getBytes("(TOKYO)");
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
        // Only city 0xfffd takes its name from the watch or a local backup. Every other city uses
        // the preset name, and readCityName is ignored.
        if (cityInfo.getCityNo() != 0xfffd) {
            // city no is not user city
            Log.d(Log.Tag.BLUETOOTH, "createCityNameValue() use preset city name.");
            return createCityNameValue(watchNo, cityInfo, isDstOn, deviceType);
        }

        boolean useLocalBackup = false;
        // The backup is used only when nothing was read. It is laid out as 19 bytes: the watch
        // number, then up to 18 name bytes.
        if (readCityName == null) {
            if (cityInfo.getCityNameBinary() != null) {
                // use local backup city name.
                readCityName = new byte[19];
                byte[] citynameBinary = cityInfo.getCityNameBinary();
                readCityName[0] = (byte)(watchNo & 0xff);    // watch no.
                System.arraycopy(citynameBinary, 0, readCityName, 1, Math.min(18, citynameBinary.length));
                useLocalBackup = true;
            }
        }

        // Read names that start with "UTC+" or "UTC-" after the watch byte leave this block. So do
        // names whose bytes after the first are all zero, and a one-byte value counts as all zero.
        // These are regenerated from the time zone below, so an offset name follows the current
        // DST state. The prefix tests only match values longer than 5 bytes.
        city_name:
        if (readCityName != null && readCityName.length > 0) {
            // check readCityName value.
            {
                // start with "UTC+"
                boolean isUtcPlus = false;
                byte[] utcStr = CasioLibUtil.getBytes("UTC+");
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
            return createCityNameValue(watchNo, cityInfo, readCityName, deviceType);
        }

        // create fixed format city name value.
        byte[] ret = new byte[19];
        ret[0] = (byte)(watchNo & 0xff);    // watch no.
        int timeDiff = cityInfo.getTimeZone(deviceType);
        if (isDstOn) {
            timeDiff += cityInfo.getDstDiff(deviceType);
        }
        // The hours are space padded to width 2. A timeDiff of 330 gives "UTC+ 5:30" and 600 gives
        // "UTC+10:00". A zone of -300 with a DST difference of 60 gives "UTC- 4:00". Such a name
        // is 9 bytes and fits in the 18 name bytes.
        String cityName = String.format(Locale.ENGLISH, "UTC%s%2d:%02d",
                timeDiff < 0 ? "-" : "+",
                Math.abs(timeDiff)/60,
                Math.abs(timeDiff)%60);
        byte[] bytes = CasioLibUtil.getBytes(cityName);
        if (deviceType == CasioLibUtil.DeviceType.GPR_B1000) {
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] == ':') {
                    // replace the colon with 0x81 for this device
                    bytes[i] = (byte)0x81;
                }
            }
        }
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
        byte[] ret = cityInfo.getCityNameBinary();
        if (ret == null) {
            ret = CasioLibUtil.getBytes(cityInfo.getDisplayCity());
        }

        // The name binary is preferred over the display name. With isDstOn the result is 19 bytes,
        // so longer names are cut to 18 bytes and shorter ones are zero padded. Otherwise the
        // result is exactly one byte longer than the name.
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
            // Copying starts at index 1 of cityName and takes at most 18 bytes: a 19-byte input
            // gives 18 and a 10-byte input gives 9, with the rest left zero. cityName must be at
            // least 1 byte long. Other cities ignore cityName and use the display name.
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
        // The preference flag decides whether any location is returned. Only latitude and
        // longitude are set on it.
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
}

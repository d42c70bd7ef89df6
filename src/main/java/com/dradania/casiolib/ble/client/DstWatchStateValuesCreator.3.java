package com.dradania.casiolib.ble.client;

import com.dradania.casiolib.airdata.dstinfo.CityInfo;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;
import java.util.Arrays;
import java.util.List;

/**
 * class to create DST Watch state data.
 */
public class DstWatchStateValuesCreator {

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
        Log.Tag tag = Log.Tag.BLUETOOTH;
        Log.d(tag, "getDstWatchStateValuesSetHTDstOn5427"
                + "  value:" + CasioLibUtil.toHaxString(dstWatchStateValue)
                + ", DstOn=" + isDstOn + ", auto=" + isAuto);
        // Offset 12 is the highest city offset read below, so at least 14 bytes are needed.
        if (dstWatchStateValue == null || dstWatchStateValue.length < 14) {
            Log.d(tag, "  invalid value.");
            return null;
        }

        DstWatchStateSettings settings = new DstWatchStateSettings();

        byte[] newDstWatchStateValue = new byte[14];
        // Only the first 14 bytes are copied, so longer input is cut and the caller's array is
        // never changed. The length check above makes the copy safe.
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

        // This runs after the Hour Time DST state is set, so the auto update sees the new state.
        // It works on the copy, which the returned object then holds.
        updateDstStateIfAutoOn5427(newDstWatchStateValue, settings.mUseAutoRep);
        return new DstWatchStateValuesOnSingleValue(newDstWatchStateValue, settings, new OnReadDstSettingsListenerBase<DstWatchStateValuesOnSingleValue>() {

            @Override
            public void onReadDstSettings(DstWatchStateValuesOnSingleValue dstWatchStateData, byte[] htDstSetting, byte[] wtDstSetting, List<byte[]> wtUnknownSetting, Runnable readCityNameNext) {
                // This clears before adding, so a repeated callback rebuilds the lists instead of
                // adding duplicates.
                dstWatchStateData.clear();
                // Hour Time
                dstWatchStateData.addDstSettingValue(createDstSettingValue(41, worldTime1CityInfo, htDstSetting));
                // City names here are built from the city info alone, with no read name data and
                // no DST offset.
                dstWatchStateData.addCityNameValue(createCityNameValue(41, worldTime1CityInfo, false, null));
                // World Time 1
                dstWatchStateData.addDstSettingValue(createDstSettingValue(42, worldTime2CityInfo));
                // Only watch no 42's DST setting is built without read setting bytes. Watch no 41
                // gets htDstSetting and 43 gets wtDstSetting.
                dstWatchStateData.addCityNameValue(createCityNameValue(42, worldTime2CityInfo, false, null));
                // World Time 2
                dstWatchStateData.addDstSettingValue(createDstSettingValue(43, worldTime3CityInfo, wtDstSetting));
                dstWatchStateData.addCityNameValue(createCityNameValue(43, worldTime3CityInfo, false, null));

                dstWatchStateData.dump();

                // This runs last, so the city name step only starts once the values above are in
                // place.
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

        CasioLibUtil.DeviceType deviceType = aConnectWatchClient.getDeviceType();

        Log.Tag tag = Log.Tag.BLUETOOTH;
        Log.d(tag, "getDstWatchStateValuesSetHTDst"
                + " value:" + CasioLibUtil.toHaxString(dstWatchStateValue)
                + ", DstOn=" + isDstOn + ", auto=" + isAuto + ", deviceType=" + deviceType);
        // Input of 8 to 13 bytes is accepted. Arrays.copyOf pads the copy with zeros up to 14
        // bytes, and offsets 8, 10 and 12 are then overwritten, so the padding never reaches the
        // watch as zeros.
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
        // The first two watch no slots are always 0 and 1, whatever was read from the watch.
        setDstWatchStateWatchNo(newDstWatchStateValue, 1, 1);

        // set Hour Time DST Data
        if (localWatchCityNo == 0) {
            // With city no 0 the DST state bytes keep the values that were read.
            Log.d(tag, "getDstWatchStateValuesSetHTDst cannot set dst and auto setting. ht city no is 0.");
        } else {
            // Offset 2 holds the DST state for the Hour Time city at offset 4.
            setDstWatchStateDstState(newDstWatchStateValue, 2, localWatchCityNo, settings.mUseAutoRep, isDstOn, isAuto);
        }

        // reset the other cities
        setDstWatchStateCityNo(newDstWatchStateValue, 8, 65535);
        // Only offsets 4 and 6 keep a city. Offsets 8, 10 and 12 all get the same reset value, as
        // in the other methods.
        setDstWatchStateCityNo(newDstWatchStateValue, 10, 65535);
        setDstWatchStateCityNo(newDstWatchStateValue, 12, 65535);

        // The city info is taken after the reset and kept final, so the callbacks use these two
        // cities even if the value changes later.
        final CityInfo htCityInfo = getCityInfo(getDstWatchStateCityNo(newDstWatchStateValue, 4));
        final CityInfo wtCityInfo = getCityInfo(getDstWatchStateCityNo(newDstWatchStateValue, 6));

        // This variant uses the 5429 auto update. The 41 to 43 methods use the 5427 one.
        updateDstStateIfAutoOn5429(newDstWatchStateValue, settings.mUseAutoRep);
        return new DstWatchStateValuesOnSingleValue(newDstWatchStateValue, settings, new OnReadDstSettingsListenerBase<DstWatchStateValuesOnSingleValue>() {

            @Override
            public void onReadDstSettings(DstWatchStateValuesOnSingleValue dstWatchStateData, byte[] htDstSetting, byte[] wtDstSetting, List<byte[]> wtUnknownSetting, Runnable readCityNameNext) {

                dstWatchStateData.clear();
                // Hour Time is added first, then World Time, matching watch no 0 and 1.
                dstWatchStateData.addDstSettingValue(createDstSettingValue(0, htCityInfo, htDstSetting));
                dstWatchStateData.addDstSettingValue(createDstSettingValue(1, wtCityInfo, wtDstSetting));

                // Location and radio information is added only when the device settings ask for
                // it, taken from the cache for watch no 0 and 1.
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

                // When city names are not read and written, nothing is added and only the dump
                // runs.
                if (settings.mReadAndWriteCityName) {
                    RemoteValueCache remoteValueCache = aConnectWatchClient.getRemoteValueCache();
                    CityInfo htExtendCityInfo = updateCityInfoOnExtraData(remoteValueCache, htCityInfo, 0);
                    CityInfo wtExtendCityInfo = updateCityInfoOnExtraData(remoteValueCache, wtCityInfo, 1);

                    // set city name
                    dstWatchStateData.addCityNameValue(createCityNameValue(0, htExtendCityInfo, htCityNameData, dstWatchStateData.isDstStateHTDstOn(), deviceType));
                    dstWatchStateData.addCityNameValue(createCityNameValue(1, wtExtendCityInfo, wtCityNameData, dstWatchStateData.isDstStateWTDstOn(), deviceType));
                }
                dstWatchStateData.dump();
            }

            @Override
            public void onReadSettingForUserProfile(DstWatchStateValuesOnSingleValue value, byte[] data) {
                // Nothing is changed here. The before and after lines log the same bytes.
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

        CasioLibUtil.DeviceType deviceType = aConnectWatchClient.getDeviceType();

        Log.Tag tag = Log.Tag.BLUETOOTH;
        Log.d(tag, "getDstWatchStateValuesSetHTDstOnWT5City"
                + " value:" + CasioLibUtil.toHaxString(aDstWatchStateValue)
                + ", DstOn=" + aDstOn + ", auto=" + aAuto + ", deviceType:" + deviceType);
        // No copy is made here. The callbacks change the arrays they are handed.
        if (aDstWatchStateValue == null || aDstWatchStateValue.length < 14) {
            Log.w(tag, "  invalid value.");
            return null;
        }
        final DstWatchStateSettings settings = new DstWatchStateSettings(deviceType);

        return new DstWatchStateValuesOnWT5City(aDstWatchStateValue, settings, new OnReadDstSettingsListenerBase<DstWatchStateValuesOnWT5City>() {

            @Override
            public void onReadDstWatchStateAndRadioInformation(DstWatchStateValuesOnWT5City value, List<byte[]> allDstWatchState, List<byte[]> radioList) {
                // The callback can come several times, so the list is cleared first.
                value.clearDstWatchStateValue();
                // allDstWatchState must hold at least three values. Each is changed in place, and
                // only the first gets a DST state.
                byte[] dstWatchStateValue1 = allDstWatchState.get(0);
                // The DST state is set with the Hour Time city no as read. It is set before
                // updateDstWatchStateValue converts that no with getAndroidCityNoFromIOS.
                setDstWatchStateDstState(dstWatchStateValue1, 2, getDstWatchStateCityNo(dstWatchStateValue1, 4), settings.mUseAutoRep, aDstOn, aAuto);
                updateDstWatchStateValue(dstWatchStateValue1, 0, 1);
                value.addDstWatchStateValue(dstWatchStateValue1);

                // The second and third values are only renumbered and reset. Their DST state is
                // left as read.
                byte[] dstWatchStateValue2 = allDstWatchState.get(1);
                updateDstWatchStateValue(dstWatchStateValue2, 2, 3);
                value.addDstWatchStateValue(dstWatchStateValue2);

                byte[] dstWatchStateValue3 = allDstWatchState.get(2);
                updateDstWatchStateValue(dstWatchStateValue3, 4, 5);
                value.addDstWatchStateValue(dstWatchStateValue3);

                value.dump();
            }

            // City nos at offsets 4 and 6 are read and converted before anything is written back.
            // Each value then holds one pair of watch nos: 0/1, 2/3 or 4/5.
            private void updateDstWatchStateValue(byte[] value1, int watchState1, int watchState2) {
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
                setDstWatchStateCityNo(value1, 6, wtCityNo);

                // reset the other cities
                setDstWatchStateCityNo(value1, 8, 65535);
                setDstWatchStateCityNo(value1, 10, 65535);
                setDstWatchStateCityNo(value1, 12, 65535);

                // The auto update runs last, so it sees the converted city nos and the reset of
                // offsets 8 to 12.
                updateDstStateIfAutoOn5429(value1, settings.mUseAutoRep);
            }

            @Override
            public void onReadDstSettings(DstWatchStateValuesOnWT5City value, List<byte[]> allDstSetting, Runnable readCityNameNext) {
                value.dump();
                readCityNameNext.run();
            }

            @Override
            public void onReadCityName(DstWatchStateValuesOnWT5City value, List<byte[]> allCityName) {
                value.clearCityNameValue();
                final int maxWatchNo = 6;
                // Fewer than six names means no city name is added at all. The cleared list stays
                // empty but is still dumped.
                if (maxWatchNo <= allCityName.size()) {
                    RemoteValueCache remoteValueCache = aConnectWatchClient.getRemoteValueCache();

                    for (int watchNo = 0; watchNo < maxWatchNo; watchNo++) {
                        int cityNo = value.getCityNo(watchNo);
                        // Watches whose getCityNo is negative get no city name entry.
                        if (0 <= cityNo) {
                            CityInfo cityInfo = getCityInfo(cityNo);
                            CityInfo cityInfoOnExtraData = updateCityInfoOnExtraData(remoteValueCache, cityInfo, watchNo);
                            // Watch no 0 follows the Hour Time DST flag. Every other watch follows
                            // its own DST flag.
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
        CasioLibUtil.DeviceType deviceType = aConnectWatchClient.getDeviceType();
        // The reader's own array is used, not a copy. Every change below is visible through
        // anInputDstWatchStateValue.
        byte[] dstWatchStateValue = anInputDstWatchStateValue.mDstWatchStateValue;

        Log.Tag tag = Log.Tag.BLUETOOTH;
        Log.d(tag, "getDstWatchStateValuesSetHTDstOnMultiple"
                + " value:" + CasioLibUtil.toHaxString(dstWatchStateValue)
                + ", deviceType:" + deviceType);
        // Unlike getDstWatchStateValuesSetHTDst, this method does not pad the array. The writes
        // below go straight into the given array.
        if (dstWatchStateValue == null || dstWatchStateValue.length < 8) {
            Log.w(tag, "  invalid value.");
            return null;
        }
        final DstWatchStateSettings settings = new DstWatchStateSettings(deviceType);

        // 4: Local Watch
        final int localWatchCityNo = getDstWatchStateCityNo(dstWatchStateValue, 4);

        // set Watch No to {0, 1}
        setDstWatchStateWatchNo(dstWatchStateValue, 0, 0);
        setDstWatchStateWatchNo(dstWatchStateValue, 1, 1);

        // With city no 0 the DST state bytes keep the values that were read.
        if (localWatchCityNo == 0) {
            Log.d(tag, "getDstWatchStateValuesSetHTDstOnMultiple cannot set dst and auto setting. ht city no is 0.");
        } else {
            // set Hour Time DST Data
            setDstWatchStateDstState(dstWatchStateValue, 2, localWatchCityNo, settings.mUseAutoRep, aDstOn, aAuto);
        }

        // reset the other cities
        setDstWatchStateCityNo(dstWatchStateValue, 8, 65535);
        setDstWatchStateCityNo(dstWatchStateValue, 10, 65535);
        setDstWatchStateCityNo(dstWatchStateValue, 12, 65535);

        final CityInfo htCityInfo = getCityInfo(getDstWatchStateCityNo(dstWatchStateValue, 4));
        final CityInfo wtCityInfo = getCityInfo(getDstWatchStateCityNo(dstWatchStateValue, 6));

        updateDstStateIfAutoOn5429(dstWatchStateValue, settings.mUseAutoRep);

        // Both entries are read before the list is cleared. The list must hold at least two
        // entries or get throws. Afterwards it holds exactly the rebuilt settings for watch no 0
        // and 1, in that order.
        byte[] htDstSetting = (byte[]) anInputDstWatchStateValue.mDstSettingValueList.get(0);
        byte[] wtDstSetting = (byte[]) anInputDstWatchStateValue.mDstSettingValueList.get(1);
        anInputDstWatchStateValue.mDstSettingValueList.clear();
        anInputDstWatchStateValue.mDstSettingValueList.add(createDstSettingValue(0, htCityInfo, htDstSetting));
        anInputDstWatchStateValue.mDstSettingValueList.add(createDstSettingValue(1, wtCityInfo, wtDstSetting));

        return new DstWatchStateValuesOnMultiple(anInputDstWatchStateValue, settings, new OnReadDstSettingsListenerBase<DstWatchStateValuesOnMultiple>() {

            @Override
            public void onWriteDstSettings(DstWatchStateValuesOnMultiple dstWatchStateData, List<byte[]> readWtSettingDataList, Runnable readCityNameNext) {
                if (settings.mSetLocationAndRadioInformation) {
                    // set location & radio information
                    RemoteValueCache remoteValueCache = aConnectWatchClient.getRemoteValueCache();
                    byte[] htRadioInfo = getLocationAndRadioInformationCache(remoteValueCache, 0);
                    byte[] wtRadioInfo = getLocationAndRadioInformationCache(remoteValueCache, 1);
                    // This clears before adding, so repeated writes do not stack the Hour Time and
                    // World Time entries.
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

                    // readCityNameDataList must hold at least two entries: index 0 for Hour Time,
                    // 1 for World Time.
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
        Log.Tag tag = Log.Tag.BLUETOOTH;
        Log.d(tag, "getDstWatchStateValuesSetWTOn5427"
                + "  value:" + CasioLibUtil.toHaxString(dstWatchStateValue)
                + ", cityInfo=" + wtCityInfo
                + ", DstOn=" + isDstOn + ", auto=" + isAuto);
        if (dstWatchStateValue == null || dstWatchStateValue.length < 14) {
            Log.d(tag, "  invalid value.");
            return null;
        }

        // These settings are built without a device type, as in
        // getDstWatchStateValuesSetHTDstOn5427.
        DstWatchStateSettings settings = new DstWatchStateSettings();

        // Input is at least 14 bytes here, so copyOf only truncates and never pads.
        byte[] newDstWatchStateValue = Arrays.copyOf(dstWatchStateValue, 14);

        // World Time 1: watch no 42
        setDstWatchStateWatchNo(newDstWatchStateValue, 1, 42);
        // Offset 3 takes the DST state of the new World Time city. wtCityInfo must not be null.
        setDstWatchStateDstState(newDstWatchStateValue, 3, wtCityInfo.getCityNo(), settings.mUseAutoRep, isDstOn, isAuto);
        // Offset 10 is the city of watch no 42, matching the reads in
        // getDstWatchStateValuesSetHTDstOn5427.
        setDstWatchStateCityNo(newDstWatchStateValue, 10, wtCityInfo.getCityNo());
        // reset World Time 2
        setDstWatchStateCityNo(newDstWatchStateValue, 12, 65535);

        // Offset 6 holds the city of watch no 41.
        CityInfo htCityInfo = getCityInfo(getDstWatchStateCityNo(newDstWatchStateValue, 6));
        // This uses the same reset value just written at offset 12, so watch no 43 matches the
        // stored bytes.
        CityInfo wt2CityInfo = getCityInfo(65535);

        updateDstStateIfAutoOn5427(newDstWatchStateValue, settings.mUseAutoRep);
        return new DstWatchStateValuesOnSingleValue(newDstWatchStateValue, settings, new OnReadDstSettingsListenerBase<DstWatchStateValuesOnSingleValue>() {

            @Override
            public void onReadDstSettings(DstWatchStateValuesOnSingleValue dstWatchStateData, byte[] htDstSetting, byte[] wtDstSetting, List<byte[]> wtUnknownSetting, Runnable readCityNameNext) {
                dstWatchStateData.clear();
                // Hour Time
                dstWatchStateData.addDstSettingValue(createDstSettingValue(41, htCityInfo, htDstSetting));
                // City names here carry no read name data and no DST offset.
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

    // ======================================================================
    // * inner classes
    // ======================================================================

    /**
     * The abstract class for DST Setting Values creation.
     */
    public static abstract class DstWatchStateValues {

        /**
         * These match the watch nos 0 and 1 that the methods above write into the first two slots.
         */
        protected static final int WATCH_NO_HT = 0;
        protected static final int WATCH_NO_WT = 1;

        /**
         * Request writing DST Watch State values on the watch
         * @param client Connect Watch Client instance
         * @param aListener Callback listener to retrieve data after written to that on the watch
         */
        public abstract void requestWriteWfs(ConnectWatchClient client, IOnWriteDstWatchStateValuesListener aListener);

        /**
         * @return true if DST is on for the Hour Time city.
         */
        public abstract boolean isDstStateHTDstOn();

        /**
         * @return true if DST auto setting is on for the Hour Time city.
         */
        public abstract boolean isDstStateHTAuto();
    }
}

package com.dradania.casiolib.ble.client;

import com.dradania.casiolib.airdata.dstinfo.CityInfo;
import com.dradania.casiolib.location.LocationUtils;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DST Watch State を扱うクラス.
 */
public class DstWatchStateValuesCreator {
    /**
     * DST Watch State の値.
     */
    public static abstract class DstWatchStateValues {
        /**
         * Watch number 0 is the home time and 1 the world time.
         */
        protected static final int WATCH_NO_HT = 0;
        protected static final int WATCH_NO_WT = 1;

        /**
         * ホームタイムの夏時間が AUTO か.
         */
        public abstract boolean isDstStateHTAuto();

        /**
         * ホームタイムの夏時間がオンか.
         */
        public abstract boolean isDstStateHTDstOn();

        /**
         * DST Watch State に関する値を書き込み.
         *
         * @param aAfterWriteHandler 書き込み後の処理
         */
        public abstract void requestWriteWfs(ConnectWatchClient aWatchClient, IOnWriteDstWatchStateValuesListener aAfterWriteHandler);
    }

    /**
     * CASIO_WFS_DST_STATE_REP_HT_WT_ON_5427 の対応処理.
     *
     * @param aReadValue CASIO_WFS_DST_STATE_REP_HT_WT_ON_5427 で読み出した値
     * @return CASIO_WFS_DST_STATE_REP_HT_WT_ON_5427 を編集して読み出した値
     */
    public static DstWatchStateValues getDstWatchStateValuesReplaceHTWTOn5427(final byte[] aReadValue) {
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
        final int watchNoWT_old = getDstWatchStateWatchNo(aReadValue, 1);
        // Pattern is 1 to 3 when the HT watch number is at most 40 and 4 to 6 otherwise; within
        // each half the WT number picks the offset (at most 40 adds 0, exactly 42 adds 1, anything
        // else adds 2). For example, HT 40 with WT 42 gives 2, and HT 41 with WT 43 gives 6.
        final int pattern = (watchNoHT_old <= 40) ?
                (watchNoWT_old <= 40) ? 1 : (watchNoWT_old == 42) ? 2 : 3
                :
                (watchNoWT_old <= 40) ? 4 : (watchNoWT_old == 42) ? 5 : 6;

        // Only the first 14 bytes are kept. Every later write reads from aReadValue, not value, so
        // a byte already rewritten is never read back as a source.
        final byte[] value = Arrays.copyOf(aReadValue, 14);
        // In patterns 1 and 4 the old WT watch number moves into the HT slot; otherwise HT becomes
        // 41.
        if (pattern == 1 || pattern == 4) {
            value[0] = aReadValue[1];
        } else {
            setDstWatchStateWatchNo(value, 0, 41);
        }
        // In patterns 1 to 3 the old HT watch number moves into the WT slot; otherwise WT becomes
        // 43.
        if (pattern < 4) {
            value[1] = aReadValue[0];
        } else {
            setDstWatchStateWatchNo(value, 1, 43);
        }
        // Bytes 2 and 3 are exchanged in step with the watch number swap.
        value[2] = aReadValue[3];
        value[3] = aReadValue[2];

        // 都市番号の割り当て
        if (pattern == 1 || pattern == 4) {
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
            setDstWatchStateCityNo(value, 8, getDstWatchStateCityNo(aReadValue, 4));
            setDstWatchStateCityNo(value, 12, 65535);
        } else {
            setDstWatchStateCityNo(value, 8, 65535);
            setDstWatchStateCityNo(value, 12, getDstWatchStateCityNo(aReadValue, 6));
        }

        // These lookups read the edited value, so the HT city comes from offset 6 after the
        // reassignment above. In patterns 1 and 4 that offset holds 65535.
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

                        // Only patterns 3 and 6 build the 41 setting from the user profile bytes,
                        // and only patterns 4 to 6 build the 43 setting from the sensor bytes.
                        // Entries are added in the order 41, 42, 43.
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
                            aDstWatchState.addDstSettingValue(createDstSettingValue(43, cityWT2, aSettingForSensor));
                        }
                        aDstWatchState.addCityNameValue(createCityNameValue(43, cityWT2, false, null));

                        aDstWatchState.dump();

                        // The finish handler runs last, after every entry has been added.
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

        final CasioLibUtil.DeviceType deviceType = aWatchClient.getDeviceType();
        Log.d(Log.Tag.BLUETOOTH, "getDstWatchStateValuesReplaceHTWT value:" + CasioLibUtil.toHaxString(aReadValue) +
                ", deviceType=" + deviceType);
        // Only 8 bytes are required. Arrays.copyOf pads a shorter read with zeros up to 14, and
        // offsets 8, 10 and 12 are then all overwritten with 65535.
        if (aReadValue == null || aReadValue.length < 8) {
            Log.d(Log.Tag.BLUETOOTH, "  invalid value.");
            return null;
        }

        final DstWatchStateSettings settings = new DstWatchStateSettings(deviceType);

        // Both city numbers are taken from aReadValue before anything is overwritten. The number
        // at offset 6 becomes the new HT city, and the one at offset 4 becomes the new WT city.
        final int cityNoHT = getDstWatchStateCityNo(aReadValue, 6);
        final int cityNoWT = getDstWatchStateCityNo(aReadValue, 4);

        final byte[] value = Arrays.copyOf(aReadValue, 14);

        // HT と WT を入れ替える
        setDstWatchStateWatchNo(value, 0, 0);
        setDstWatchStateWatchNo(value, 1, 1);
        value[2] = aReadValue[3];
        value[3] = aReadValue[2];
        setDstWatchStateCityNo(value, 4, cityNoHT);
        setDstWatchStateCityNo(value, 6, cityNoWT);
        setDstWatchStateCityNo(value, 8, 65535); // 欠番
        setDstWatchStateCityNo(value, 10, 65535); // 欠番
        setDstWatchStateCityNo(value, 12, 65535); // 欠番

        final CityInfo cityHT = getCityInfo(cityNoHT);
        final CityInfo cityWT = getCityInfo(cityNoWT);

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

                        // The callback receives the sensor settings in WT, HT order. Each one is
                        // paired here with the city now assigned to that watch number.
                        aDstWatchState.addDstSettingValue(createDstSettingValue(0, cityHT, aSettingForHTSensor));
                        aDstWatchState.addDstSettingValue(createDstSettingValue(1, cityWT, aSettingForWTSensor));

                        if (settings.mSetLocationAndRadioInformation) {
                            // キャッシュ済みの位置・電波情報の WATCH NO を入れ替える
                            final RemoteValueCache remoteValueCache = aWatchClient.getRemoteValueCache();
                            // The cached entry for watch number 1 is renumbered to 0, and the one
                            // for 0 is renumbered to 1. The WT entry is added first, so the list
                            // stays in new watch number order.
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

                            // The DST flags come from the already edited state, so each name gets
                            // the DST state of its new slot.
                            aDstWatchState.addCityNameValue(createCityNameValue(0, cityHTWithCityName, aCityNameHT, aDstWatchState.isDstStateHTDstOn(), deviceType));
                            aDstWatchState.addCityNameValue(createCityNameValue(1, cityWTWithCityName, aCityNameWT, aDstWatchState.isDstStateWTDstOn(), deviceType));
                        }

                        // This callback has no finish handler. When mReadAndWriteCityName is false
                        // it only dumps the state.
                        aDstWatchState.dump();
                    }

                    @Override
                    public void onReadSettingForSensor(final DstWatchStateValuesOnSingleValue aDstWatchState, final byte[] aSensorValue) {
                        Log.d(Log.Tag.BLUETOOTH, "Setting for Sensor before : " + CasioLibUtil.toHaxString(aSensorValue));

                        // The return value of the call is not used, so any change must be made
                        // inside aSensorValue itself.
                        if (settings.mReadAndWriteSettingForSensor) {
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
        final CasioLibUtil.DeviceType deviceType = aWatchClient.getDeviceType();
        Log.d(Log.Tag.BLUETOOTH, "getDstWatchStateValuesReplaceHTWTOnWT5City value:" + CasioLibUtil.toHaxString(aReadValue) +
                ", deviceType=" + deviceType + ", WTCityNum=" + aWTCityNum);
        // All 14 bytes are required. aReadValue is passed on as is, without a copy.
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

                        // The list must hold at least three values. Judging from the watch numbers
                        // assigned below, index 0 carries slots 0 and 1, index 1 carries slots 2
                        // and 3, and index 2 carries slots 4 and 5.
                        final byte[] ht = aDstWatchStateValueList.get(0);
                        final byte[] wt2 = aDstWatchStateValueList.get(1);
                        final byte[] wt3 = aDstWatchStateValueList.get(2);

                        // A value outside 1 to 5 swaps nothing. mAfterHTCityInfo then stays null,
                        // so the later callbacks clear their lists and add nothing back.
                        if (aWTCityNum == 1) { // hometime ⇄ worldtime1
                            // For WT1 the HT and its partner share one value: the city at offset 6
                            // and the DST byte 3 are exchanged with offset 4 and byte 2.
                            replaceCityDataOnDstWatchState(ht, ht, false);
                        } else if (aWTCityNum == 2 || aWTCityNum == 3) { // hometime ⇄ worldtime2 or worldtime3
                            // An odd target takes the second half of the value (offset 6, byte 3).
                            // For example, 3 swaps the city and DST byte at offset 6 and byte 3 of
                            // wt2 with those at offset 4 and byte 2 of ht.
                            replaceCityDataOnDstWatchState(ht, wt2, (aWTCityNum == 2));
                        } else if (aWTCityNum == 4 || aWTCityNum == 5) { // hometime ⇄ worldtime4 or worldtime5
                            replaceCityDataOnDstWatchState(ht, wt3, (aWTCityNum == 4));
                        }

                        // Watch and city numbers are rewritten only after the swap, so the swap
                        // works on the city numbers as read. The iOS-to-Android conversion happens
                        // inside this call.
                        updateDstWatchStateValue(ht, 0, 1);
                        aDstWatchState.addDstWatchStateValue(ht);
                        updateDstWatchStateValue(wt2, 2, 3);
                        aDstWatchState.addDstWatchStateValue(wt2);
                        updateDstWatchStateValue(wt3, 4, 5);
                        aDstWatchState.addDstWatchStateValue(wt3);

                        // The radio information is kept because onReadDstSettings needs it after
                        // the swap. The list is cleared first so that a repeated read does not
                        // append a second set.
                        mRadioInformationValueList.clear();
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
                        // The DST byte index follows the half: byte 2 goes with offset 4, and byte
                        // 3 goes with offset 6.
                        final int replaceCityNo = getDstWatchStateCityNo(aReplaceDstWatchState, aTargetIsHT ? 4 : 6);
                        final int targetCityNo = getDstWatchStateCityNo(aTargetDstWatchState, 4);

                        // DST 状態の交換
                        final byte replacePos = aReplaceDstWatchState[aTargetIsHT ? 2 : 3];
                        aReplaceDstWatchState[aTargetIsHT ? 2 : 3] = aTargetDstWatchState[2];
                        aTargetDstWatchState[2] = replacePos;

                        // 都市番号の入れ替え
                        setDstWatchStateCityNo(aTargetDstWatchState, 4, replaceCityNo);
                        setDstWatchStateCityNo(aReplaceDstWatchState, aTargetIsHT ? 4 : 6, targetCityNo);

                        // The two cities are looked up from the numbers before the iOS-to-Android
                        // conversion.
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
                        int htCityNo = getDstWatchStateCityNo(aTargetDstWatchState, 4);
                        int wtCityNo = getDstWatchStateCityNo(aTargetDstWatchState, 6);

                        // iOS の都市番号を Android の都市番号へ変換
                        htCityNo = CityInfo.getAndroidCityNoFromIOS(htCityNo);
                        wtCityNo = CityInfo.getAndroidCityNoFromIOS(wtCityNo);

                        setDstWatchStateWatchNo(aTargetDstWatchState, 0, aHomeTimeWatchNo);
                        setDstWatchStateWatchNo(aTargetDstWatchState, 1, aWorldTimeWatchNo);
                        setDstWatchStateCityNo(aTargetDstWatchState, 4, htCityNo);
                        setDstWatchStateCityNo(aTargetDstWatchState, 6, wtCityNo);
                        setDstWatchStateCityNo(aTargetDstWatchState, 8, 65535); // 欠番
                        setDstWatchStateCityNo(aTargetDstWatchState, 10, 65535); // 欠番
                        setDstWatchStateCityNo(aTargetDstWatchState, 12, 65535); // 欠番

                        updateDstStateIfAutoOn5429(aTargetDstWatchState, settings.mUseAutoRep);
                    }

                    @Override
                    public void onReadDstSettings(final DstWatchStateValuesOnWT5City aDstWatchState,
                                                  final List<byte[]> aDstSettingValueList,
                                                  final Runnable aFinishHandler) {
                        Log.d(Log.Tag.BLUETOOTH, "onReadDstSettings() before dump");
                        aDstWatchState.dump();

                        aDstWatchState.clearDstSettingValue();

                        // Six entries are required, one for HT and one for each of WT1 to WT5,
                        // indexed by watch number.
                        if (mAfterHTCityInfo != null && mAfterWTCityInfo != null
                                && 6 <= aDstSettingValueList.size()) {

                            // Slot 0 pairs the new HT city with the settings read for the swapped
                            // WT slot, and that slot gets the old HT settings. For example, with
                            // aWTCityNum 3 the order is get(3), 1, 2, get(0), 4, 5. Untouched
                            // slots pass through unchanged.
                            aDstWatchState.addDstSettingValue(createDstSettingValue(0, mAfterHTCityInfo, aDstSettingValueList.get(aWTCityNum)));
                            for (int i = 1; i <= 5; i++) {
                                if (aWTCityNum == i) { // hometime ⇄ replace worldtime
                                    aDstWatchState.addDstSettingValue(createDstSettingValue(aWTCityNum, mAfterWTCityInfo, aDstSettingValueList.get(0)));
                                } else {
                                    aDstWatchState.addDstSettingValue(aDstSettingValueList.get(i));
                                }
                            }

                            // The location list is cleared only inside this branch. When the flag
                            // is off or fewer than six entries were read, the existing location
                            // values stay.
                            if (settings.mSetLocationAndRadioInformation && 6 <= mRadioInformationValueList.size()) {
                                aDstWatchState.clearLocationAndRadioInformationValue();

                                byte[] locationAndRadioInfoArray;
                                locationAndRadioInfoArray = mRadioInformationValueList.get(aWTCityNum);
                                // Every entry is renumbered to its output position, so the swapped
                                // entries also exchange watch numbers.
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
                            // As with the DST settings, names of the two swapped slots are
                            // exchanged. The other slots look up their city from the already
                            // swapped state.
                            aDstWatchState.addCityNameValue(createCityNameValue(0, city, aCityNameList.get(aWTCityNum),
                                    aDstWatchState.isDstStateHTDstOn(), deviceType));

                            for (int i = 1; i <= 5; i++) {
                                if (aWTCityNum == i) {
                                    city = updateCityInfoOnExtraData(remoteValueCache, mAfterWTCityInfo, aWTCityNum);
                                    aDstWatchState.addCityNameValue(createCityNameValue(aWTCityNum, city, aCityNameList.get(0),
                                            aDstWatchState.isDstStateDstOn(i), deviceType));
                                } else {
                                    // The city number is read from the state as it is now, after
                                    // the swap. updateCityInfoOnExtraData is then applied with the
                                    // slot number.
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
}

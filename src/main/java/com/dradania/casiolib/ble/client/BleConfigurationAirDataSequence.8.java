package com.dradania.casiolib.ble.client;

import android.os.Handler;

import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

/**
 * Each request here is answered on the current handler by its own message what when it completes
 * or is skipped. Message 999 is posted at once when data is missing or the kind is unknown. It is
 * also queued as a timeout after BLE_RESULT_TIMEOUT_TIME.
 */
public class BleConfigurationAirDataSequence {

    /** BLE result timeout time[msec] */
    private static final long BLE_RESULT_TIMEOUT_TIME;

    /** current handler */
    private volatile Handler mCurrentHandler = null;

    /** Device Type */
    private final CasioLibUtil.DeviceType mDeviceType;

    /** model data in the application library */
    private final WatchInfo mWatchInfo;

    /** ==== Watch Feature Service ==== */
    /** Casio Watch Features Service BLE client */
    private final RemoteCasioWatchFeaturesService mWatchFeaturesService;

    /** callback for Watch Features Service */
    private WatchFeatureServiceListener mWatchFeatureServiceListener = new WatchFeatureServiceListener();

    /**
     * Convoy
     *
     * @param convoyData ConvoyData
     */
    private void requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData convoyData) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteConvoy()"
                + " data=" + CasioLibUtil.toHaxString(convoyData.getData()));

        // The volatile field is read once so that the failure message, the BLE call and the
        // timeout check all use the same handler, even if mCurrentHandler is replaced meanwhile.
        Handler currentHandler = mCurrentHandler;

        // message what
        int callbackMessage;
        // kindOfData picks the message expected when this write completes: 1 maps to 15, 3 to 16,
        // 4 to 17 and 5 to 18. Any other kind, 2 included, writes nothing and ends the request
        // with 999 at once.
        switch (convoyData.getKindOfData()) {
            case 1:
                callbackMessage = 15;
                break;
            case 3:
                callbackMessage = 16;
                break;
            case 4:
                callbackMessage = 17;
                break;
            case 5:
                callbackMessage = 18;
                break;
            default:
                Log.w(Log.Tag.BLUETOOTH, "unknown kindOfData. kindOfData=" + convoyData.getKindOfData());
                currentHandler.sendEmptyMessage(999);
                return;
        }

        // handler msg. while once getting the data
        mWatchFeatureServiceListener.setOneTimeWriteConvoyCallbackMsg(callbackMessage);
        // The one-time callback message is set before the write, so a result that comes back
        // quickly is already mapped to the right what.
        mWatchFeaturesService.writeCasioConvoy(convoyData.getData());

        // If the result message is already queued, the request has finished and no timeout is
        // armed. Otherwise 999 is queued to fire after BLE_RESULT_TIMEOUT_TIME.
        if (!currentHandler.hasMessages(callbackMessage)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * Version Information
     */
    public void requestWriteVersionInformation(byte[] value) {
        // Unlike the other writes, this one sends the caller's bytes as given, with no cache
        // lookup and no device-type gate. It is answered by message 14.
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteVersionInformation() value=" + CasioLibUtil.toHaxString(value));

        Handler currentHandler = mCurrentHandler;

        mWatchFeaturesService.writeCasioVersionInformation(value);

        if (!currentHandler.hasMessages(14)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * DST Watch State
     */
    private void requestReadDstWatchState() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadDstWatchState()");

        Handler currentHandler = mCurrentHandler;

        // DST reads have no device-type gate and always go to the watch.
        mWatchFeaturesService.readCasioDstWatchState();

        if (!currentHandler.hasMessages(30)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * DST Watch State
     *
     * @param watchNo WatchNo
     */
    private void requestWriteDstWatchState(byte watchNo) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteDstWatchState() watchNo=" + watchNo);

        Handler currentHandler = mCurrentHandler;

        // model data in the application
        byte[] dstWatchState;
        // A negative watchNo writes the whole cached characteristic value. Zero or above writes
        // the value cached for that one watch.
        if(watchNo < 0) {
            // multi watchNo
            dstWatchState = mWatchInfo.getRemoteValueCache().get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE
                    , BleConstants.GattUuid.CASIO_DST_WATCH_STATE);
        } else {
            // specific watchNo
            dstWatchState = mWatchInfo.getRemoteValueCache().getDstWatchStateValue(watchNo);
        }

        // data check
        if (dstWatchState == null) {
            Log.w(Log.Tag.BLUETOOTH, "no DST Watch State data");
            currentHandler.sendEmptyMessage(999);
            return;
        }

        mWatchFeaturesService.writeCasioDstWatchState(dstWatchState);

        if (!currentHandler.hasMessages(31)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * DST Setting
     */
    private void requestReadDstSetting() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadDstSetting()");

        Handler currentHandler = mCurrentHandler;

        mWatchFeaturesService.readCasioDstSetting();

        if (!currentHandler.hasMessages(32)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * DST Setting
     *
     * @param watchNo WatchNo
     */
    private void requestWriteDstSetting(byte watchNo) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteDstSetting() watchNo=" + watchNo);

        Handler currentHandler = mCurrentHandler;

        // model data in the application
        byte[] dstSetting = mWatchInfo.getRemoteValueCache().getDstSettingValue(watchNo);

        // data check
        if (dstSetting == null) {
            Log.w(Log.Tag.BLUETOOTH, "no DST Setting data");
            currentHandler.sendEmptyMessage(999);
            return;
        }

        mWatchFeaturesService.writeCasioDstSetting(dstSetting);

        if (!currentHandler.hasMessages(33)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * City Name
     *
     * @param watchNo WatchNo
     */
    private void requestReadCityName(byte watchNo) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadCityName() watchNo=" + watchNo);

        Handler currentHandler = mCurrentHandler;

        // When the device type does not use city names on this path, 34 is posted at once as if
        // the read had finished, with no BLE traffic. A null mDeviceType counts as supported and
        // always reads.
        if (mDeviceType != null && !mDeviceType.isUseReadAndWriteCityNameOnUpdateROM()) {
            currentHandler.sendEmptyMessage(34);
            return;
        }

        mWatchFeaturesService.readCasioCityName(watchNo);

        if (!currentHandler.hasMessages(34)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * City Name
     *
     * @param watchNo WatchNo
     */
    private void requestWriteCityName(byte watchNo) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteCityName() watchNo=" + watchNo);

        Handler currentHandler = mCurrentHandler;

        // The skip happens before the cache lookup, so an unsupported device reports 35 as done
        // even when no city name is cached.
        if (mDeviceType != null && !mDeviceType.isUseReadAndWriteCityNameOnUpdateROM()) {
            currentHandler.sendEmptyMessage(35);
            return;
        }

        // model data in the application
        byte[] cityName = mWatchInfo.getRemoteValueCache().getCityNameValue(watchNo);

        // data check
        if (cityName == null) {
            Log.w(Log.Tag.BLUETOOTH, "no City Name data");
            currentHandler.sendEmptyMessage(999);
            return;
        }

        mWatchFeaturesService.writeCasioCityName(cityName);

        if (!currentHandler.hasMessages(35)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * Location & Radio Information
     *
     * @param watchNo WatchNo
     */
    private void requestReadLocationAndRadioInformation(byte watchNo) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadLocationAndRadioInformation() watchNo=" + watchNo);

        Handler currentHandler = mCurrentHandler;

        // Same skip rule as city name: an unsupported device gets 36 at once, and a null
        // mDeviceType always reads.
        if (mDeviceType != null && !mDeviceType.isUseReadAndWriteLocationAndRadioInformationOnUpdateROM()) {
            currentHandler.sendEmptyMessage(36);
            return;
        }

        mWatchFeaturesService.readLocationAndRadioInformation(watchNo);

        if (!currentHandler.hasMessages(36)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * Location & Radio Information
     *
     * @param watchNo WatchNo
     */
    private void requestWriteLocationAndRadioInformation(byte watchNo) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteLocationAndRadioInformation() watchNo=" + watchNo);

        Handler currentHandler = mCurrentHandler;

        // An unsupported device reports 37 as done without touching the cache or the watch.
        if (mDeviceType != null && !mDeviceType.isUseReadAndWriteLocationAndRadioInformationOnUpdateROM()) {
            currentHandler.sendEmptyMessage(37);
            return;
        }

        // model data in the application
        byte[] locationAndRadioInformation = mWatchInfo.getRemoteValueCache().getLocationAndRadioInformationValue(watchNo);

        // data check
        if (locationAndRadioInformation == null) {
            Log.w(Log.Tag.BLUETOOTH, "no Location & Radio Information data");
            currentHandler.sendEmptyMessage(999);
            return;
        }

        mWatchFeaturesService.writeLocationAndRadioInformation(locationAndRadioInformation);

        if (!currentHandler.hasMessages(37)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * SETTING for BASIC
     */
    private void requestReadSettingForBasic() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForBasic()");

        Handler currentHandler = mCurrentHandler;

        // Settings for basic share one device flag for read (38) and write (39).
        if (mDeviceType != null && !mDeviceType.isUseReadAndWriteSettingForBasicOnUpdateROM()) {
            currentHandler.sendEmptyMessage(38);
            return;
        }

        mWatchFeaturesService.readCasioSettingForBasic();

        if (!currentHandler.hasMessages(38)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * SETTING for BASIC
     */
    private void requestWriteSettingForBasic() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForBasic()");

        Handler currentHandler = mCurrentHandler;

        if (mDeviceType != null && !mDeviceType.isUseReadAndWriteSettingForBasicOnUpdateROM()) {
            currentHandler.sendEmptyMessage(39);
            return;
        }

        // model data in the application
        byte[] settingForBasic = mWatchInfo.getRemoteValueCache().
                get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_SETTING_FOR_BASIC);

        // data check
        if (settingForBasic == null) {
            Log.w(Log.Tag.BLUETOOTH, "no Setting for Basic data");
            currentHandler.sendEmptyMessage(999);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForBasic(settingForBasic);

        if (!currentHandler.hasMessages(39)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * SETTING for SENSOR
     */
    private void requestReadSettingForSensor() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForSensor()");

        Handler currentHandler = mCurrentHandler;

        // This flag has no "OnUpdateROM" suffix, unlike the basic, city name and location flags.
        if (mDeviceType != null && !mDeviceType.isUseReadAndWriteSettingForSensor()) {
            currentHandler.sendEmptyMessage(40);
            return;
        }

        mWatchFeaturesService.readCasioSettingForSensor();

        if (!currentHandler.hasMessages(40)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * SETTING for SENSOR
     */
    private void requestWriteSettingForSensor() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForSensor()");

        Handler currentHandler = mCurrentHandler;

        if (mDeviceType != null && !mDeviceType.isUseReadAndWriteSettingForSensor()) {
            currentHandler.sendEmptyMessage(41);
            return;
        }

        // model data in the application
        byte[] settingForSensor = mWatchInfo.getRemoteValueCache().
                get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_SETTING_FOR_SENSOR);

        // data check
        if (settingForSensor == null) {
            Log.w(Log.Tag.BLUETOOTH, "no Setting for Sensor data");
            currentHandler.sendEmptyMessage(999);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForSensor(settingForSensor);

        if (!currentHandler.hasMessages(41)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * SETTING for ALM
     */
    private void requestReadSettingForALM() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForALM()");

        Handler currentHandler = mCurrentHandler;

        // ALM read and write are both gated on isEnableAlmSetting; when it is off, 42 or 43 is
        // posted as done.
        if (mDeviceType != null && !mDeviceType.isEnableAlmSetting()) {
            currentHandler.sendEmptyMessage(42);
            return;
        }

        mWatchFeaturesService.readCasioSettingForALM();

        if (!currentHandler.hasMessages(42)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * SETTING for ALM
     */
    private void requestWriteSettingForALM() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForALM()");

        Handler currentHandler = mCurrentHandler;

        if (mDeviceType != null && !mDeviceType.isEnableAlmSetting()) {
            currentHandler.sendEmptyMessage(43);
            return;
        }

        // model data in the application
        byte[] settingForAlm = mWatchInfo.getRemoteValueCache().
                get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_SETTING_FOR_ALM);

        // data check
        if (settingForAlm == null) {
            Log.w(Log.Tag.BLUETOOTH, "no Setting for ALM data");
            currentHandler.sendEmptyMessage(999);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForALM(settingForAlm);

        if (!currentHandler.hasMessages(43)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * SETTING for TMR
     */
    private void requestReadSettingForTMR() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForTMR()");

        Handler currentHandler = mCurrentHandler;

        // TMR read and write are both gated on isEnableTmrSetting; when it is off, 44 or 45 is
        // posted as done.
        if (mDeviceType != null && !mDeviceType.isEnableTmrSetting()) {
            currentHandler.sendEmptyMessage(44);
            return;
        }

        mWatchFeaturesService.readCasioSettingForTMR();

        if (!currentHandler.hasMessages(44)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * SETTING for TMR
     */
    private void requestWriteSettingForTMR() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForTMR()");

        Handler currentHandler = mCurrentHandler;

        if (mDeviceType != null && !mDeviceType.isEnableTmrSetting()) {
            currentHandler.sendEmptyMessage(45);
            return;
        }

        // model data in the application
        byte[] settingForTmr = mWatchInfo.getRemoteValueCache().
                get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_SETTING_FOR_TMR);

        // data check
        if (settingForTmr == null) {
            Log.w(Log.Tag.BLUETOOTH, "no Setting for TMR data");
            currentHandler.sendEmptyMessage(999);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForTMR(settingForTmr);

        if (!currentHandler.hasMessages(45)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * SETTING for STW Target Time
     */
    private void requestReadSettingForSTWTargetTime() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForSTWTargetTime()");

        Handler currentHandler = mCurrentHandler;

        // STW target time read and write share isEnableStwTargetTimeSetting and answer with 46 and
        // 47.
        if (mDeviceType != null && !mDeviceType.isEnableStwTargetTimeSetting()) {
            currentHandler.sendEmptyMessage(46);
            return;
        }

        mWatchFeaturesService.readCasioSettingForSTWTargetTime();

        if (!currentHandler.hasMessages(46)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * SETTING for STW TargetTime
     */
    private void requestWriteSettingForSTWTargetTime() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForSTWTargetTime()");

        Handler currentHandler = mCurrentHandler;

        if (mDeviceType != null && !mDeviceType.isEnableStwTargetTimeSetting()) {
            currentHandler.sendEmptyMessage(47);
            return;
        }

        // model data in the application
        byte[] settingForStwTargetTime = mWatchInfo.getRemoteValueCache().
                get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_SETTING_FOR_STW_TARGET_TIME);

        // data check
        if (settingForStwTargetTime == null) {
            Log.w(Log.Tag.BLUETOOTH, "no STW TargetTime data");
            currentHandler.sendEmptyMessage(999);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForSTWTargetTime(settingForStwTargetTime);

        if (!currentHandler.hasMessages(47)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * SETTING for Program TMR
     */
    private void requestReadSettingForProgramTMR() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForProgramTMR()");

        Handler currentHandler = mCurrentHandler;

        // Program TMR read and write share isEnableProgramTmrSetting and answer with 48 and 49.
        if (mDeviceType != null && !mDeviceType.isEnableProgramTmrSetting()) {
            currentHandler.sendEmptyMessage(48);
            return;
        }

        mWatchFeaturesService.readCasioSettingForProgramTMR();

        if (!currentHandler.hasMessages(48)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * SETTING for Program TMR
     */
    private void requestWriteSettingForProgramTMR() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForProgramTMR()");

        Handler currentHandler = mCurrentHandler;

        if (mDeviceType != null && !mDeviceType.isEnableProgramTmrSetting()) {
            currentHandler.sendEmptyMessage(49);
            return;
        }

        // model data in the application
        byte[] settingForProgramTmr = mWatchInfo.getRemoteValueCache().
                get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_SETTING_FOR_PROGRAM_TMR);

        // data check
        if (settingForProgramTmr == null) {
            Log.w(Log.Tag.BLUETOOTH, "no Program TMR data");
            currentHandler.sendEmptyMessage(999);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForProgramTMR(settingForProgramTmr);

        if (!currentHandler.hasMessages(49)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * Timer Name
     *
     * @param unit unit
     */
    private void requestReadTimerName(byte unit) {
        // The unit byte is passed through to the read unchecked. Here, unlike watchNo in the DST
        // write, a negative value has no special meaning.
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadTimerName() unit=" + unit);

        Handler currentHandler = mCurrentHandler;

        // When timer names are not enabled, 50 is posted at once and no read is sent.
        if (mDeviceType != null && !mDeviceType.isEnableTimerNameSetting()) {
            currentHandler.sendEmptyMessage(50);
            return;
        }

        mWatchFeaturesService.readCasioTimerName(unit);

        // The timeout is armed only when the result has not already been queued, as in every
        // request above.
        if (!currentHandler.hasMessages(50)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }
}

package com.dradania.casiolib.ble.client;
import android.os.Looper;
import com.dradania.casiolib.airdata.AirData;
import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.airdata.blefirmware.BleFirmData;
import com.dradania.casiolib.airdata.blefirmware.BleFirmSetting;
import com.dradania.casiolib.airdata.blefirmware.BleFirmVersion;
import com.dradania.casiolib.airdata.dstinfo.DstIdData;
import com.dradania.casiolib.airdata.dstinfo.DstIdSetting;
import com.dradania.casiolib.airdata.dstinfo.DstIdVersion;
import com.dradania.casiolib.airdata.dstinfo.DstRules;
import com.dradania.casiolib.airdata.gpsfirmware.CasioFirmData;
import com.dradania.casiolib.airdata.gpsfirmware.CasioFirmSetting;
import com.dradania.casiolib.airdata.gpsfirmware.CasioFirmVersion;
import com.dradania.casiolib.airdata.gpsfirmware.SonyFirmSetting;
import com.dradania.casiolib.airdata.gpsfirmware.SonyFirmVersion;
import com.dradania.casiolib.airdata.gpsmap.MapData;
import com.dradania.casiolib.airdata.gpsmap.MapSetting;
import com.dradania.casiolib.airdata.gpsmap.MapVersion;
import com.dradania.casiolib.airdata.watchsoft.WatchSoftData;
import com.dradania.casiolib.airdata.watchsoft.WatchSoftSetting;
import com.dradania.casiolib.airdata.watchsoft.WatchSoftVersion;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;
import java.util.Arrays;

/**
 * AirDataの転送を行うクラス
 */
public class BleConfigurationAirDataSequence {


    ///////////////////////////////////////////////////////////////////////////
    // private inner class
    ///////////////////////////////////////////////////////////////////////////
    private static class WriteDataInfo {
        /**
         * One transfer unit: the payload, its declared total length, the version bytes the watch
         * should hold afterwards, and the two acceptor values from the setting file.
         */
        public WriteAirDataType mDataType;
        public byte[] mData;
        public long mTotalDataLength;
        public byte[] mVersionInformation;
        public int mAcceptor1;
        public int mAcceptor2;
    }


    private interface IOnLoadConditionDataCallback {
        void onLoad(ConditionDataInfo aInfo);
    }


    private interface IOnWriteCallback {
        void onWrite(WriteState aState);
    }


    // region private state
    private enum WriteState {
        WRITING,
        COMPLETED,
        CANCEL_NORMAL,
        CANCEL_ABNORMAL,
    }
    //endregion


    ///////////////////////////////////////////////////////////////////////////
    // private const field
    ///////////////////////////////////////////////////////////////////////////
    //region private const field
    private final int mKindsOfConnection;
    private final WatchInfo mWatchInfo;
    private final ISequenceCallback mCallback;
    private final CasioLibUtil.DeviceType mDeviceType;
    private final GattClientService mGattClientService;
    private final AirData mAirData = CasioLib.getInstance().getAirData();
    private final RemoteCasioWatchFeaturesService mWatchFeaturesService;
    private final ConnectWatchClient mConnectWatchClient;

    //endregion


    ///////////////////////////////////////////////////////////////////////////
    // private field
    ///////////////////////////////////////////////////////////////////////////
    //region private field
    private volatile Looper mHandlerThreadLooper;
    private ConnectWatchClient.ConnectionProcessToken mConnectionProcessToken;

    private DstIdVersion mDstIdVersion;
    private DstIdSetting mDstIdSetting;
    private DstIdData mDstIdData;

    private WatchSoftVersion mWatchSoftVersion;
    private WatchSoftSetting mWatchSoftSetting;
    private WatchSoftData mWatchSoftData;

    private MapVersion mMapVersion;
    private MapSetting mMapSetting;
    private MapData mMapData;
    private volatile SonyFirmVersion mSonyFirmVersion;
    private volatile SonyFirmSetting mSonyFirmSetting;

    // region CasioFirm
    private CasioFirmVersion mCasioFirmVersion;
    private CasioFirmSetting mCasioFirmSetting;
    private CasioFirmData mCasioFirmData;
    //endregion

    // region BleFirm
    private BleFirmVersion mBleFirmVersion;
    private BleFirmSetting mBleFirmSetting;
    private BleFirmData mBleFirmData;
    //endregion

    private WatchFeatureServiceListener mWatchFeatureServiceListener = new WatchFeatureServiceListener();
    //endregion


    ///////////////////////////////////////////////////////////////////////////
    // private
    ///////////////////////////////////////////////////////////////////////////
    // region private method
    private void nextFromGpsMap(ConditionDataInfo aInfo) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - nextFromGpsMap()");
        mMapVersion = null;
        mMapSetting = null;
        mMapData = null;
        IOnLoadConditionDataCallback postFunc = new IOnLoadConditionDataCallback() {
            @Override
            public void onLoad(ConditionDataInfo aInfo) {
                if (aInfo == null) {
                    Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - nextFromGpsMap() failed load condition data.");
                    finish(false);
                    return;
                }

                if (!isEnableAirDataForDeviceType(AirData.Type.SONY_FIRM, mDeviceType)) {
                    nextFromSonyFirm(aInfo);
                    return;
                }

                loadSonyFirmFiles();
                // Manual connections write at once; an auto-connect that is not part-time writes
                // only when allowed, otherwise it queues a foreground update; every other case
                // asks the user to reconnect and ends as failed.
                if (checkUpdateSonyFirm(aInfo)) {
                    if (isManualConnection()) {
                        writeSonyFirm(aInfo);
                    } else if (isAutoConnectOnNotPartime()) {
                        if (isEnableUpdateForAutoConnectOnNotParttime()) {
                            writeSonyFirm(aInfo);
                        } else {
                            setRunUpdateAirDataOnForegroundTask(aInfo);
                            sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.SONY_FIRM, aInfo);
                            finish(false);
                        }
                    } else {
                        sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.SONY_FIRM, aInfo);
                        finish(false);
                    }
                } else {
                    nextFromSonyFirm(aInfo);
                }
            }
        };
        if (aInfo == null) {
            loadConditionData(postFunc);
        } else {
            postFunc.onLoad(aInfo);
        }
    }


    /**
     * Clears the Sony firmware files, then decides on the Casio firmware stage using the same
     * connection rules.
     */
    private void nextFromSonyFirm(ConditionDataInfo aInfo) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - nextFromGpsMap()");
        mSonyFirmVersion = null;
        mSonyFirmSetting = null;
        IOnLoadConditionDataCallback postFunc = new IOnLoadConditionDataCallback() {
            @Override
            public void onLoad(ConditionDataInfo aInfo) {
                if (aInfo == null) {
                    Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - nextFromSonyFirm() failed load condition data.");
                    finish(false);
                    return;
                }

                if (!isEnableAirDataForDeviceType(AirData.Type.CASIO_FIRM, mDeviceType)) {
                    nextFromCasioFirm(aInfo);
                    return;
                }

                loadCasioFirmFiles();
                if (checkUpdateCasioFirm(aInfo)) {
                    if (isManualConnection()) {
                        writeCasioFirm(aInfo);
                    } else if (isAutoConnectOnNotPartime()) {
                        if (isEnableUpdateForAutoConnectOnNotParttime()) {
                            writeCasioFirm(aInfo);
                        } else {
                            setRunUpdateAirDataOnForegroundTask(aInfo);
                            sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.CASIO_FIRM, aInfo);
                            finish(false);
                        }
                    } else {
                        sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.CASIO_FIRM, aInfo);
                        finish(false);
                    }
                } else {
                    nextFromCasioFirm(aInfo);
                }
            }
        };
        if (aInfo == null) {
            loadConditionData(postFunc);
        } else {
            postFunc.onLoad(aInfo);
        }
    }


    /**
     * Clears the Casio firmware files, then decides on the BLE firmware stage; BLE firmware is the
     * only write here that continues through a callback.
     */
    private void nextFromCasioFirm(ConditionDataInfo aInfo) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - nextFromCasioFirm()");
        mCasioFirmVersion = null;
        mCasioFirmSetting = null;
        mCasioFirmData = null;
        IOnLoadConditionDataCallback postFunc = new IOnLoadConditionDataCallback() {
            @Override
            public void onLoad(ConditionDataInfo aInfo) {
                if (aInfo == null) {
                    Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - nextFromSonyFirm() failed load condition data.");
                    finish(false);
                    return;
                }

                if (!isEnableAirDataForDeviceType(AirData.Type.BLE_FIRM, mDeviceType)) {
                    nextFromBleFirm();
                    return;
                }

                loadBleFirmFiles();
                if (checkUpdateBleFirm(aInfo, false)) {
                    if (isManualConnection()) {
                        writeBleFirm(aInfo, new IOnWriteCallback() {
                            @Override
                            public void onWrite(WriteState aState) {
                                Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - nextFromCasioFirm() writeBleFirm completed state=" + aState);
                                // Any state other than COMPLETED, including a normal cancel, ends
                                // the sequence as failed.
                                if (aState == WriteState.COMPLETED) {
                                    nextFromBleFirm();
                                } else {
                                    finish(false);
                                }
                            }
                        });
                    } else if (isAutoConnectOnNotPartime()) {
                        if (isEnableUpdateForAutoConnectOnNotParttime()) {
                            writeBleFirm(aInfo, new IOnWriteCallback() {
                                @Override
                                public void onWrite(WriteState aState) {
                                    Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - nextFromCasioFirm() writeBleFirm completed state=" + aState);
                                    if (aState == WriteState.COMPLETED) {
                                        nextFromBleFirm();
                                    } else {
                                        finish(false);
                                    }
                                }
                            });
                        } else {
                            setRunUpdateAirDataOnForegroundTask(aInfo);
                            sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.BLE_FIRM, aInfo);
                            finish(false);
                        }
                    } else {
                        sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.BLE_FIRM, aInfo);
                        finish(false);
                    }
                } else {
                    nextFromBleFirm();
                }
            }
        };
        if (aInfo == null) {
            loadConditionData(postFunc);
        } else {
            postFunc.onLoad(aInfo);
        }
    }


    /**
     * Last stage: clears the BLE firmware files and ends the sequence as completed.
     */
    private void nextFromBleFirm() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - nextFromBleFirm()");
        mBleFirmVersion = null;
        mBleFirmSetting = null;
        mBleFirmData = null;
        finish(true);
    }


    /**
     * Tears down in order: stops the handler looper, unregisters the air-data interface and
     * feature listener, releases the connection token, then reports the result and notifies all
     * clients. The looper must be set before this runs.
     */
    private void finish(boolean aIsCompleted) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - finish()");
        mHandlerThreadLooper.quit();
        mGattClientService.removeAirDataUserInterface(mAirDataUserInterface);
        mWatchFeaturesService.removeListener(mWatchFeatureServiceListener);
        if (mConnectionProcessToken != null) {
            mConnectionProcessToken.releaseToken();
            // Nulled so a later finish does not release the token twice.
            mConnectionProcessToken = null;
        }
        mCallback.onFinish(aIsCompleted);
        mGattClientService.notifyAirDataUpdateCompletedAll(mConnectWatchClient.getDevice());
    }


    /**
     * Logs why an air-data type is skipped for this device type.
     */
    private static boolean isEnableAirDataForDeviceType(AirData.Type aType, CasioLibUtil.DeviceType aDeviceType) {
        if (AirData.isEnableAirDataForDeviceType(aType, aDeviceType)) {
            return true;
        } else {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - isEnableAirDataForDeviceType() return false. airDataType=" + aType + ", deviceType=" + aDeviceType);
        }
        return false;
    }


    // region DST
    private void loadDstDataFiles() {
        DstIdVersion version = DstIdVersion.load(mGattClientService, mDeviceType);
        DstIdSetting setting = (version == null ? null : DstIdSetting.load(mGattClientService, version.isUsePreset(), mDeviceType));
        DstIdData data = (setting == null ? null : DstIdData.load(mGattClientService, version.isUsePreset(), mDeviceType, setting.getFileName()));
        // All-or-nothing: the fields are replaced only when version, setting and data all load,
        // otherwise they keep their previous values.
        if (version != null && setting != null && data != null) {
            mDstIdVersion = version;
            mDstIdSetting = setting;
            mDstIdData = data;
        }
    }


    private boolean checkUpdateDstData(ConditionDataInfo aInfo) {
        // Missing files are checked before the force-update setting, so forcing never works
        // without loaded version and setting files.
        if (mDstIdVersion == null || mDstIdSetting == null) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateDstData() nothing data.");
            return false;
        }

        // Force update skips both the enable flag and the version comparison.
        if (CasioLib.getInstance().getConfig().mForceUpdateAirDataTypes.contains(AirData.Type.DST_INFO)) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateDstData() setting is force update.");
            return true;
        }

        if (!mDstIdSetting.isEnable()) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateDstData() setting is disable.");
            return false;
        }

        boolean needCheckDstId = !mDeviceType.isNoCheckAirDataVersionDstId();
        int dstVerWatch = RemoteCasioWatchFeaturesService.VersionInformation.DST_VERSION.getVersion(aInfo.getVersionInformation());
        int dstVerApp = mAirData.getDstInfo().getDstVersion().getWatchVersion();
        int dstIdWatch = RemoteCasioWatchFeaturesService.VersionInformation.DST_ID.getVersion(aInfo.getVersionInformation());
        int dstIdApp = mDstIdVersion.getAppVersion();
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateDstData() checkDstId=" + needCheckDstId
                + ", dst-ver watch=" + dstVerWatch + ", app=" + dstVerApp
                + ", dst-id watch=" + dstIdWatch + ", app=" + dstIdApp);
        // A negative version means the value is invalid and blocks the update; DST id values only
        // count when the device type checks them.
        if (dstVerWatch < 0 || dstVerApp < 0 || (needCheckDstId && (dstIdWatch < 0 || dstIdApp < 0))) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateDstData() invalid version data.");
            return false;
        }

        // Updates when the watch is behind in either value, e.g. dst-ver watch 3 / app 3 with
        // dst-id watch 5 / app 6 updates, but not when the device type skips the DST id check.
        if (dstVerWatch >= dstVerApp && (!needCheckDstId || dstIdWatch >= dstIdApp)) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateDstData() no update.");
            return false;
        }
        return true;
    }

    private void writeDstData(ConditionDataInfo aInfo) {
        WriteDataInfo info = new WriteDataInfo();
        info.mDataType = WriteAirDataType.DST_INFO;
        // Works on a copy so the version bytes of aInfo stay as read from the watch; the copy
        // carries the DST version and DST id the watch should hold once the write completes.
        byte[] versionInfo = Arrays.copyOf(aInfo.getVersionInformation(), aInfo.getVersionInformation().length);
        RemoteCasioWatchFeaturesService.VersionInformation.DST_VERSION.setVersion(versionInfo, mAirData.getDstInfo().getDstVersion().getWatchVersion());
        RemoteCasioWatchFeaturesService.VersionInformation.DST_ID.setVersion(versionInfo, mDstIdVersion.getAppVersion());
        info.mVersionInformation = versionInfo;
        // The declared total includes the same 512-byte rule header as writeData, e.g. a data
        // length of 1000 gives 1512.
        info.mTotalDataLength = mDstIdSetting.getDataLength() + 512L;
        info.mAcceptor1 = mDstIdSetting.getAcceptor1();
        info.mAcceptor2 = mDstIdSetting.getAcceptor2();
        byte[] dstIdData = mDstIdData.getData();
        // the first 512 bytes hold the DST rules, followed by the DST id data
        byte[] writeData = new byte[dstIdData.length + 512];
        // The 512-byte header is prefilled with 0xFF so any bytes the DST rules do not cover stay
        // 0xFF; the rules are copied from offset 0 and the DST id data always starts at 512.
        Arrays.fill(writeData, 0, 512, (byte) 0xFF);
        DstRules dstRule = DstRules.loadDstRules(mGattClientService, AirDataConfig.DstInfoFiles.DstRule.RULE_2);
        // An empty rule file ends the whole sequence as failed before anything is sent.
        if (dstRule.getSize() == 0) {
            Log.w(Log.Tag.BLUETOOTH, "failed load dst_rule_2 file.");
            finish(false);
            return;
        }

        int offset = 0;
        // Rule entries are packed back to back in file order with no padding between them.
        for (int i = 0, len = dstRule.getSize(); i < len; ++i) {
            byte[] ruleData = dstRule.getData(i);
            System.arraycopy(ruleData, 0, writeData, offset, ruleData.length);
            offset += ruleData.length;
        }
        System.arraycopy(dstIdData, 0, writeData, 512, dstIdData.length);
        info.mData = writeData;

        writeData(info, new IOnWriteCallback() {
            @Override
            public void onWrite(WriteState aState) {
                // Only a completed write refreshes the cached remote values and stores them in the
                // watch info, before moving on.
                if (aState == WriteState.COMPLETED) {
                    mWatchInfo.setRemoteValueCache(mConnectWatchClient.getRemoteValueCache());
                    mGattClientService.updateWatchInfo(mWatchInfo);
                }

                if (aState == WriteState.COMPLETED) {
                    // Passes null rather than aInfo, whose version bytes were read before this
                    // write.
                    nextFromDstData(null);
                } else {
                    finish(false);
                }
            }
        });
    }

    // endregion DST


    // region Watch Soft
    private void loadWatchSoftFiles(ConditionDataInfo aInfo) {
        // The protect version from the watch selects which version, setting and data files are
        // loaded.
        int protectVersion = RemoteCasioWatchFeaturesService.VersionInformation.PROTECT_WATCH_SOFT.getVersion(aInfo.getVersionInformation());
        WatchSoftVersion version = WatchSoftVersion.load(
                mGattClientService, mDeviceType,
                protectVersion
        );
        WatchSoftSetting setting = (version == null ? null : WatchSoftSetting.load(
                mGattClientService, version.isUsePreset(), mDeviceType,
                protectVersion
        ));
        WatchSoftData data = (setting == null ? null : WatchSoftData.load(
                mGattClientService, version.isUsePreset(), mDeviceType, setting.getFileName(),
                protectVersion
        ));
        // All-or-nothing: the fields are replaced only when version, setting and data all load.
        if (version != null && setting != null && data != null) {
            mWatchSoftVersion = version;
            mWatchSoftSetting = setting;
            mWatchSoftData = data;
        }
    }


    private boolean checkUpdateWatchSoft(ConditionDataInfo aInfo) {
        if (mWatchSoftVersion == null || mWatchSoftSetting == null) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateWatchSoft() nothing data.");
            return false;
        }

        // Force update applies to every kind of connection except 5; on a reconnect the normal
        // setting and version checks decide instead.
        if (CasioLib.getInstance().getConfig().mForceUpdateAirDataTypes.contains(AirData.Type.WATCH_SOFT)) {
            // kind of connection 5: reconnect
            if (mKindsOfConnection != 5) {
                Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateWatchSoft() setting is force update.");
                return true;
            } else {
                Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateWatchSoft() setting is force update, kind-of-connection is reconnect return setting.");
            }
        }

        if (!mWatchSoftSetting.isEnable()) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateWatchSoft() setting is disable.");
            return false;
        }

        // The protect version is only logged here; only the rewritable version is compared with
        // the app version.
        int watchVer = RemoteCasioWatchFeaturesService.VersionInformation.PROTECT_WATCH_SOFT.getVersion(aInfo.getVersionInformation());
        int dataVer = RemoteCasioWatchFeaturesService.VersionInformation.REWRITABLE_WATCH_SOFT.getVersion(aInfo.getVersionInformation());
        int appVer = mWatchSoftVersion.getAppVersion();
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateWatchSoft() protect-ver=" + watchVer + ", ver watch=" + dataVer + ", app=" + appVer);
        if (dataVer < 0 || appVer < 0) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateWatchSoft() invalid version data.");
            return false;
        }

        // Equal versions count as up to date, e.g. watch 4 / app 4 gives no update.
        if (dataVer >= appVer) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateWatchSoft() no update.");
            return false;
        }
        return true;
    }
    // endregion Watch Soft
    //endregion private
}

/*
 * Holds the state of one watch's AirData write sequence, which the BLE client updates and which
 * outside code reads through public volatile fields. Condition reports from the watch set the
 * battery, temperature and flash fields. The first report that carries version bytes also builds
 * an app-side copy of those bytes, patched with the versions of each enabled AirData package.
 * startWriteAirData opens a write, clears its per-write counters and sets the result to UNKNOWN.
 * While the write is open, setSequenceResult records only the first result it is given, and
 * finishWriteAirData then closes the write. Integer fields use INIT_VALUE to mean the watch has
 * not yet reported a value.
 */
package com.dradania.casiolib.ble.client;

import android.content.Context;

import com.dradania.casiolib.airdata.AirData;
import com.dradania.casiolib.airdata.dstinfo.DstIdSetting;
import com.dradania.casiolib.airdata.dstinfo.DstIdVersion;
import com.dradania.casiolib.airdata.gpsfirmware.CasioFirmSetting;
import com.dradania.casiolib.airdata.gpsfirmware.CasioFirmVersion;
import com.dradania.casiolib.airdata.gpsfirmware.SonyFirmSetting;
import com.dradania.casiolib.airdata.gpsfirmware.SonyFirmVersion;
import com.dradania.casiolib.airdata.gpsmap.MapSetting;
import com.dradania.casiolib.airdata.gpsmap.MapVersion;
import com.dradania.casiolib.airdata.watchsoft.WatchSoftSetting;
import com.dradania.casiolib.airdata.watchsoft.WatchSoftVersion;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.Arrays;

/**
 * AirData sequence result information.
 */
public class WatchDataSequenceResultInfo {
    /**
     * Sentinel for "not reported". Integer.MIN_VALUE cannot be produced by the 0..255 masking used
     * for byte-sized values.
     */
    public static final int INIT_VALUE = Integer.MIN_VALUE;

    /** Last writing AirData completed result. */
    public volatile SequenceResult mResult;
    /** AirData writing info data */
    public volatile byte[] mWatchVersionInformation = null;
    /**
     * Copy of the watch's version bytes in which each enabled AirData type overwrites its own
     * entry with the version the app holds. Entries for disabled types keep the watch's values.
     */
    public volatile byte[] mAppVersionInformation = null;
    public volatile int mDrspCategories;
    public volatile int mBatteryLevel;
    public volatile int mTemperature;
    public volatile int mFlashStatus;
    public volatile int mStartStateReason;
    public volatile int mMtuSize;
    /**
     * Starts at 0, not INIT_VALUE, because it is a counter that incrementRestartSectorCount adds
     * to.
     */
    public volatile int mRestartSectorCount;

    /**
     * Controls whether setSequenceResult may change mResult. reset does not touch it.
     */
    private volatile boolean mWritingAirData = false;
    private final Context mContext;
    private final CasioLibUtil.DeviceType mDeviceType;

    WatchDataSequenceResultInfo(Context context, CasioLibUtil.DeviceType aDeviceType) {
        mContext = context;
        mDeviceType = aDeviceType;
        reset();
    }

    /**
     * mResult becomes UNEXE, meaning no write has run yet. This is private and called only from
     * the constructor.
     */
    private void reset() {
        mResult = SequenceResult.UNEXE;
        mDrspCategories = INIT_VALUE;
        mBatteryLevel = INIT_VALUE;
        mTemperature = INIT_VALUE;
        mFlashStatus = INIT_VALUE;
        mStartStateReason = INIT_VALUE;
        mMtuSize = INIT_VALUE;
        mRestartSectorCount = 0;
    }

    void updateConditionData(int batteryLevel, int temperature, int flashStatus, byte[] watchInfo) {
        mBatteryLevel = batteryLevel;
        mTemperature = temperature;
        mFlashStatus = flashStatus;
        // Version information is captured once: later reports with new bytes leave both arrays
        // unchanged. The watch array is kept by reference, while the app array is a separate copy
        // so that patching it leaves the watch values intact.
        if ((mWatchVersionInformation == null) && (watchInfo != null)) {
            mWatchVersionInformation = watchInfo;
            mAppVersionInformation = Arrays.copyOf(mWatchVersionInformation, mWatchVersionInformation.length);

            if (AirData.isEnableAirDataForDeviceType(AirData.Type.DST_INFO, mDeviceType)) {
                DstIdVersion version = DstIdVersion.load(mContext, mDeviceType);
                // A null version makes the setting null, so once the setting passes the check
                // below the version is also non-null.
                DstIdSetting setting = (version == null) ? null : DstIdSetting.load(mContext, version.isUsePreset(), mDeviceType);
                if ((setting != null) && setting.isEnable()) {
                    RemoteCasioWatchFeaturesService.VersionInformation.DST_VERSION.setVersion(mAppVersionInformation, CasioLib.getInstance().getAirData().getDstInfo().getDstVersion().getWatchVersion());
                    RemoteCasioWatchFeaturesService.VersionInformation.DST_ID.setVersion(mAppVersionInformation, version.getAppVersion());
                }
            }
            if (AirData.isEnableAirDataForDeviceType(AirData.Type.WATCH_SOFT, mDeviceType)) {
                // The watch's own protect-version entry decides which watch-software version and
                // setting are loaded.
                int procVer = RemoteCasioWatchFeaturesService.VersionInformation.PROTECT_WATCH_SOFT.getVersion(watchInfo);
                WatchSoftVersion version = WatchSoftVersion.load(mContext, mDeviceType, procVer);
                WatchSoftSetting setting = (version == null) ? null : WatchSoftSetting.load(mContext, version.isUsePreset(), mDeviceType, procVer);
                if ((setting != null) && setting.isEnable()) {
                    RemoteCasioWatchFeaturesService.VersionInformation.REWRITABLE_WATCH_SOFT.setVersion(mAppVersionInformation, version.getAppVersion());
                }
            }
            if (AirData.isEnableAirDataForDeviceType(AirData.Type.MAP, mDeviceType)) {
                MapVersion version = MapVersion.load(mContext, mDeviceType);
                MapSetting setting = (version == null) ? null : MapSetting.load(mContext, version.isUsePreset(), mDeviceType);
                if ((setting != null) && setting.isEnable()) {
                    RemoteCasioWatchFeaturesService.VersionInformation.MAP.setVersion(mAppVersionInformation, version.getMapVersion());
                    RemoteCasioWatchFeaturesService.VersionInformation.TZ_DST_TBL.setVersion(mAppVersionInformation, version.getTzDstTblVersion());
                }
            }
            if (AirData.isEnableAirDataForDeviceType(AirData.Type.SONY_FIRM, mDeviceType)) {
                SonyFirmVersion version = SonyFirmVersion.load(mContext, mDeviceType);
                SonyFirmSetting setting = (version == null) ? null : SonyFirmSetting.load(mContext, version.isUsePreset(), mDeviceType);
                if ((setting != null) && setting.isEnable()) {
                    RemoteCasioWatchFeaturesService.VersionInformation.SONY_FIRM.setVersion(mAppVersionInformation, version.getAppVersion());
                }
            }
            if (AirData.isEnableAirDataForDeviceType(AirData.Type.CASIO_FIRM, mDeviceType)) {
                CasioFirmVersion version = CasioFirmVersion.load(mContext, mDeviceType);
                CasioFirmSetting setting = (version == null) ? null : CasioFirmSetting.load(mContext, version.isUsePreset(), mDeviceType);
                if ((setting != null) && setting.isEnable()) {
                    RemoteCasioWatchFeaturesService.VersionInformation.CASIO_FIRM.setVersion(mAppVersionInformation, version.getAppVersion());
                }
            }
        }
    }

    void startWriteAirData(byte drspCategories) {
        mWritingAirData = true;
        mResult = SequenceResult.UNKNOWN;
        // Masks the signed byte to 0..255. For example, (byte)0x90 is -112 as an int, and -112 &
        // 0xFF is 144.
        mDrspCategories = drspCategories & 0xFF;
        // Per-write values are cleared here so each write reports only its own reason, MTU and
        // restart count. The condition fields and version arrays carry over between writes.
        mStartStateReason = INIT_VALUE;
        mMtuSize = INIT_VALUE;
        mRestartSectorCount = 0;
    }

    void finishWriteAirData() {
        // mResult is left unchanged, so the outcome of the finished write stays readable until the
        // next start.
        mWritingAirData = false;
    }

    public void setSequenceResult(SequenceResult result) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - setSequenceResult() before-result=" + mResult + ", new-result=" + result);
        // Accepts only the first result after startWriteAirData. For example, ABORT followed by
        // DISCONNECT leaves ABORT. Calls made outside a write, or after a result is already set,
        // are logged and dropped.
        if (mWritingAirData && (mResult == SequenceResult.UNKNOWN)) {
            mResult = result;
        }
    }

    void setStartStateReason(byte aReason) {
        // Same 0..255 masking as the categories, so a reason byte of -1 is stored as 255.
        mStartStateReason = (int) aReason & 0xFF;
    }

    void setMtuSize(int aSize) {
        mMtuSize = aSize;
    }

    void incrementRestartSectorCount() {
        mRestartSectorCount++;
    }

    /**
     * Writes every field to the debug log in four lines, with the two byte arrays shown through
     * CasioLibUtil.toHaxString.
     */
    public void dumpStatus() {
        final Log.Tag tag = Log.Tag.OTHER;
        Log.d(tag, "dump SequenceResultInfo status. Result=" + mResult + ", writing=" + mWritingAirData);
        Log.d(tag, "    WatchVersionInformation=" + CasioLibUtil.toHaxString(mWatchVersionInformation) + ", AppVersionInformation=" + CasioLibUtil.toHaxString(mAppVersionInformation));
        Log.d(tag, "    DrspCategories=" + mDrspCategories + ", BatteryLevel=" + mBatteryLevel + ", Temperature=" + mTemperature + ", FlashStatus=" + mFlashStatus);
        Log.d(tag, "    StartStateReason=" + mStartStateReason + ", MtuSize=" + mMtuSize + ", RestartSectorCount=" + mRestartSectorCount);
    }

    /** Last writing AirData completed result. */
    public enum SequenceResult {
        /**
         * Each value carries a fixed string code from "0" to "5", or "99" for UNKNOWN, returned by
         * getFirebaseValue. UNKNOWN is the value while a write is open and has no result yet.
         */
        UNEXE("0"), SUCCESS("1"), USER_CANCEL("2"), USER_STOP("3"), ABORT("4"), DISCONNECT("5"), UNKNOWN("99");

        private final String mFirebaseValue;

        SequenceResult(String firebaseValue) {
            mFirebaseValue = firebaseValue;
        }

        public String getFirebaseValue() {
            return mFirebaseValue;
        }
    }
}

package com.dradania.casiolib.ble.client;

import android.bluetooth.BluetoothGatt;

import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Write to CASIO DST Watch State and related features.
 */
public class DstWatchStateValuesCreator {

    public static abstract class DstWatchStateValues {
        /**
         * These numbers match the watch numbers passed to readCasioCityName: 0 for HT and 1 for
         * WT.
         */
        protected static final int WATCH_NO_HT = 0;
        protected static final int WATCH_NO_WT = 1;

        public abstract boolean isDstStateHTAuto();
        public abstract boolean isDstStateHTDstOn();

        /**
         * The result is always reported once through aListener, with GATT_SUCCESS or a failure
         * status.
         */
        public abstract void requestWriteWfs(final ConnectWatchClient aConnectWatchClient,
                                             final IOnWriteDstWatchStateValuesListener aListener);

    }

    /**
     * Holds one DST watch state value plus the DST setting, city name and location and radio
     * information values written in sequence by requestWriteWfs.
     */
    static private final class DstWatchStateValuesOnSingleValue extends DstWatchStateValues {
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
            // Copy-on-write lists let the lists be iterated, as in dump() or when copied for the
            // listener, while callbacks add to them, without ConcurrentModificationException.
            mDstSettingValueList = new CopyOnWriteArrayList<>();
            mCityNameValueList = new CopyOnWriteArrayList<>();
            mLocationAndRadioInformationValueList = new CopyOnWriteArrayList<>();
            mSettings = aSettings;
            mReadDstSettingsListener = aReadDstSettingsListener;
        }

        @Override
        public boolean isDstStateHTAuto() {
            // Byte offset 2 of the DST watch state holds the HT flags, and offset 3
            // (isDstStateWTDstOn) holds the WT flags.
            return isDstWatchStateDstStateAuto(mDstWatchStateValue, 2, mSettings.mUseAutoRep);
        }

        @Override
        public boolean isDstStateHTDstOn() {
            return isDstWatchStateDstStateDstOn(mDstWatchStateValue, 2);
        }

        private boolean isDstStateWTDstOn() {
            return isDstWatchStateDstStateDstOn(mDstWatchStateValue, 3);
        }

        /**
         * Empties all three lists. Afterwards requestWriteWfs writes no DST settings or city
         * names, and it reads location and radio information again when the device type asks for
         * that before the watch state write.
         */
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
                // City names are logged only when they pair one-to-one with DST settings by index.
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
                // Without the service, no listener is added and the caller is told at once with
                // status 6.
                aListener.onWriteDstWatchStateValues(6);
                return;
            }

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

                    // Reads fill the same list that is later written back in onWriteDstSetting.
                    // Index 0 is read first, then index 1, and the DST watch state is written once
                    // two entries exist.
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

                    service.readCasioDstSetting();
                }

                @Override
                public void onReadDstSetting(final int aStatus, final byte[] aValue) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    // The DST setting characteristic is read twice in a row. A null first buffer
                    // marks the first read, and both copies are handed to the listener together
                    // after the second read.
                    if (mReadDstSettingFirst == null) {
                        mReadDstSettingFirst = Arrays.copyOf(aValue, aValue.length);
                        service.readCasioDstSetting();
                    }
                    else {
                        final byte[] readDstSettingSecond = Arrays.copyOf(aValue, aValue.length);
                        // The chain continues only when the listener runs the Runnable. The base
                        // class runs it right away. An override that never runs it leaves the
                        // service listener attached and never calls aListener.
                        mReadDstSettingsListener.onReadDstSettings(DstWatchStateValuesOnSingleValue.this,
                                                                   mReadDstSettingFirst,
                                                                   readDstSettingSecond,
                                                                   new ArrayList<byte[]>(mLocationAndRadioInformationValueList),
                                                                   new Runnable() {
                            @Override
                            public void run() {
                                if (mSettings.mForRead) {
                                    if (mSettings.mReadAndWriteCityName) {
                                        service.readCasioCityName((byte) 0);
                                    }
                                    else {
                                        finish(aStatus);
                                    }
                                    return;
                                }

                                // The DST setting index is reset on each run of this callback, so
                                // the writes always start from the first entry.
                                mWriteDstSettingIndex = 0;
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

                    // When there are as many city names as DST settings, each DST setting write is
                    // followed by the city name at the same index. onWriteCityName then advances
                    // to the next DST setting. Otherwise all DST settings are written back to
                    // back.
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
                                // A null entry in the list ends the flow with status 6 instead of
                                // writing.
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

                    if (mSettings.mReadAndWriteCityName) {
                        // When city names are read and written, every entry is written in order.
                        // Then the optional sensor, user profile and tide data steps follow in
                        // that order, each gated by its own setting.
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
                        // Reached when city names are interleaved with DST settings (see
                        // onWriteDstSetting). In that case the next DST setting follows the city
                        // name, and writing ends after the last pair.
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

                    // The home time city (watch number 0) is read first, then the world time city
                    // (watch number 1). Both are reported to the listener together.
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
                            // With nothing to write, the read values are only reported.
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

                    final byte[] settingValue = Arrays.copyOf(aValue, aValue.length);
                    // The same array is passed to the listener and then written back, so any
                    // change the listener makes to it is what reaches the watch. The same applies
                    // to the user profile and tide data below.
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

                    // Tide data is read and written at page 2 only.
                    service.writeCasioTideData((byte) 2, settingValue);
                }

                @Override
                public void onWriteTideData(final int aStatus, final byte aWrittenCount) {
                    // Last step of the chain. finish() handles both success and failure.
                    finish(aStatus);
                }

                // Every path ends here. The listener is removed before the caller is notified, so
                // the caller can start a new request from its callback without this chain still
                // receiving events. The connecting-watch cache is updated only on success.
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

            // The read-only flow skips writing the DST watch state and starts at the DST setting
            // reads. After the listener callback it only reads city names, if enabled.
            if (mSettings.mForRead) {
                service.readCasioDstSetting();
            }
            else {
                // Location and radio information is read first only when none is held yet.
                // Otherwise the held values are kept and written after the DST settings.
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

    public interface IOnWriteDstWatchStateValuesListener {
        void onWriteDstWatchStateValues(final int aStatus);
    }

    public interface IOnReadDstWatchStateValuesListener {
        void onReadDstWatchStateValues(final int aStatus);
    }

    /**
     * Reads the DST watch state once and the DST setting twice through the multiple-all-features
     * server, then reports one combined status.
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
            // mListener is never cleared, so an instance serves a single request. Any later call,
            // even after completion, is rejected with status 6.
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
            mWatchFeaturesService.addListener(this);
            // DST Watch State once, then DST Setting twice.
            server.readRequest(new RemoteCasioMultipleAllFeaturesServer.MultipleRequestParameter()
                                   .add((byte) 29)
                                   .add((byte) 30)
                                   .add((byte) 30));
        }

        @Override
        public void onReadDstWatchState(int aStatus, byte[] aValue) {
            Log.d(Log.Tag.BLUETOOTH, "DstWatchSateValuesReader onReadDstWatchState() status=" + aStatus + ", value=" + CasioLibUtil.toHaxString(aValue));

            if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                // A null value is stored as an empty array, so a successful read always counts
                // toward completion.
                mDstWatchStateValue = aValue == null ? new byte[0] : Arrays.copyOf(aValue, aValue.length);
            }

            notifyOnReadIfNeeded(aStatus);
        }

        @Override
        public void onReadDstSetting(int aStatus, byte[] aValue) {
            Log.d(Log.Tag.BLUETOOTH, "DstWatchSateValuesReader onReadDstSetting() status=" + aStatus + ", value=" + CasioLibUtil.toHaxString(aValue));

            if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                // The reader never reads DST settings more than twice, so this list holds at most
                // the two expected entries.
                mDstSettingValueList.add(aValue == null ? new byte[0] : Arrays.copyOf(aValue, aValue.length));
            }

            notifyOnReadIfNeeded(aStatus);
        }

        /**
         * The first failure from either read ends the request and is passed on. On success the
         * caller is notified only once the watch state and both DST setting reads have arrived.
         */
        private void notifyOnReadIfNeeded(final int aStatus) {
            if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                if (mDstWatchStateValue == null || mDstSettingValueList.size() < 2) {
                    // wait for reading other values.
                    return;
                }
            }

            mWatchFeaturesService.removeListener(this);
            mListener.onReadDstWatchStateValues(aStatus);
        }
    }

    private static class DstWatchStateSettings {
        public final boolean mUseAutoRep;
        public final boolean mSetLocationAndRadioInformation;
        public final boolean mSetLocationAndRadioInformationOnHighAccuracy;
        public final boolean mIsReadLocationAndRadioInformationBeforeWriteDstWatchState;
        public final boolean mReadAndWriteCityName;
        public final boolean mReadAndWriteSettingForSensor;
        public final boolean mReadAndWriteSettingForUserProfile;
        public final boolean mReadAndWriteTideData;
        public final boolean mForRead;

        /**
         * All features are disabled here, so a write sends only the DST watch state and the DST
         * setting reads.
         */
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

        /**
         * Feature flags are taken from the device type once. aForRead selects the read-only flow
         * in requestWriteWfs.
         */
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

    /**
     * Every hook is optional. Only the Runnable-taking hooks affect the flow, and only by when
     * they run the Runnable.
     */
    private static abstract class OnReadDstSettingsListenerBase<T extends DstWatchStateValues> {
        /**
         * The location and radio information list is not passed on by this overload. The two DST
         * setting reads are packed into one list for the list-based overload.
         */
        public void onReadDstSettings(final T aValues, final byte[] aFirst, final byte[] aSecond,
                                      final List<byte[]> aLocationAndRadioInformationList, final Runnable aRunnable) {
            final List<byte[]> list = new ArrayList<>();
            list.add(aFirst);
            list.add(aSecond);
            onReadDstSettings(aValues, list, aRunnable);
        }

        /**
         * By default the flow continues at once. Subclasses may defer aRunnable, but they must
         * eventually run it.
         */
        public void onReadDstSettings(final T aValues, final List<byte[]> aList, final Runnable aRunnable) {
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

        public void onReadSettingForSensor(final T aValues, final byte[] aValue) {
        }

        public void onReadSettingForUserProfile(final T aValues, final byte[] aValue) {
        }

        public void onReadTideData(final T aValues, final byte[] aValue) {
        }
    }

}

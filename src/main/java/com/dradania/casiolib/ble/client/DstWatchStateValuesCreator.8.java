package com.dradania.casiolib.ble.client;

import android.bluetooth.BluetoothGatt;

import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * DST Watch State 設定を行うための準備をするインターフェースを提供するクラス
 */
public class DstWatchStateValuesCreator {

    /**
     * DST Watch State Characteristic の read および write のためのインターフェース.
     */
    public static abstract class DstWatchStateValues {
        protected static final int WATCH_NO_HT = 0;
        protected static final int WATCH_NO_WT = 1;

        /**
         * DST Watch State などの値を時計に書き込む (設定によっては読み出しのみを行う)
         */
        public abstract void requestWriteWfs(ConnectWatchClient aConnectWatchClient,
                                             IOnWriteDstWatchStateValuesListener aListener);

        /**
         * HomeTime の DST State が Automatic を示しているかどうかを評価する。
         */
        public abstract boolean isDstStateHTAuto();

        /**
         * HomeTime の DST State が DST ON を示しているかどうかを評価する。
         */
        public abstract boolean isDstStateHTDstOn();
    }

    /**
     * @see DstWatchStateValues#requestWriteWfs(ConnectWatchClient, IOnWriteDstWatchStateValuesListener) の リスナー.
     */
    public interface IOnWriteDstWatchStateValuesListener {
        /**
         * 処理の終了時に結果の status を通知する。
         *
         * @param aStatus 0 なら成功
         */
        void onWriteDstWatchStateValues(int aStatus);
    }



    /**
     * Holds the values for a watch that takes many features in one combined request. It drives
     * reads and writes as a chain of BLE callbacks.
     */
    private final static class DstWatchStateValuesOnMultiple extends DstWatchStateValues {
        private final DstWatchStateSettings mSettings;
        private final OnReadDstSettingsListenerBase<DstWatchStateValuesOnMultiple> mReadDstSettingsListener;
        private final int mWtSize;
        /**
         * Copy-on-write lists let these be iterated while callbacks add to them without a
         * ConcurrentModificationException.
         */
        private final List<byte[]> mDstSettingValueList = new CopyOnWriteArrayList<>();
        private final List<byte[]> mCityNameValueList = new CopyOnWriteArrayList<>();
        private final List<byte[]> mLocationAndRadioInformationValueList = new CopyOnWriteArrayList<>();
        private byte[] mDstWatchStateValue;
        private byte[] mSettingForSensorValue  = null;
        private byte[] mSettingForUserProfileValue = null;
        private byte[] mTideDataValue = null;

        private DstWatchStateValuesOnMultiple(final DstWatchStateValuesReader aReader,
                                              final DstWatchStateSettings aDstWatchStateSettings,
                                              final OnReadDstSettingsListenerBase<DstWatchStateValuesOnMultiple> aReadDstSettingsListener) {
            mSettings = aDstWatchStateSettings;
            mReadDstSettingsListener = aReadDstSettingsListener;
            // The DST Setting list holds one entry for home time plus one per world time. For
            // example, 3 DST Settings give mWtSize 2, so City Name and Location & Radio
            // Information use indexes 0, 1 and 2.
            mWtSize = aReader.mDstSettingValueList.size()-1;

            mDstWatchStateValue = aReader.mDstWatchStateValue;

            // The list is new, but the byte arrays are the reader's own.
            for (byte[] value : aReader.mDstSettingValueList) {
                addDstSettingValue(value);
            }
        }

        @Override
        public boolean isDstStateHTAuto() {
            // Home time is checked at position 2 of the DST Watch State value, and world time at
            // position 3.
            return isDstWatchStateDstStateAuto(mDstWatchStateValue, 2, mSettings.mUseAutoRep);
        }

        @Override
        public boolean isDstStateHTDstOn() {
            return isDstWatchStateDstStateDstOn(mDstWatchStateValue, 2);
        }

        private boolean isDstStateWTDstOn() {
            return isDstWatchStateDstStateDstOn(mDstWatchStateValue, 3);
        }

        private void addDstSettingValue(final byte[] aValue) {
            mDstSettingValueList.add(aValue);
        }

        private void clearLocationAndRadioInformationValue() {
            mLocationAndRadioInformationValueList.clear();
        }

        private void addLocationAndRadioInformationValue(final byte[] aValue) {
            mLocationAndRadioInformationValueList.add(aValue);
        }

        private void clearCityNameValue() {
            mCityNameValueList.clear();
        }

        private void addCityNameValue(final byte[] aValue) {
            mCityNameValueList.add(aValue);
        }

        private void dump() {
            Log.d(Log.Tag.BLUETOOTH, "DstWatchStateValues for Multiple ---");
            Log.d(Log.Tag.BLUETOOTH, "   DST Watch State: "+CasioLibUtil.toHaxString(mDstWatchStateValue));
            final int dstSettingValueCount = mDstSettingValueList.size();
            for (int i=0;i<dstSettingValueCount;i++) {
                Log.d(Log.Tag.BLUETOOTH, "   DST Setting: "+CasioLibUtil.toHaxString(mDstSettingValueList.get(i)));
                // City names are printed only when there is one per DST Setting; otherwise get(i)
                // could go past the end.
                if (mCityNameValueList.size() == dstSettingValueCount) {
                    Log.d(Log.Tag.BLUETOOTH, "   City Name  : "+CasioLibUtil.toHaxString(mCityNameValueList.get(i)));
                }
            }
            for (int i=0, e=mLocationAndRadioInformationValueList.size();i<e;i++) {
                Log.d(Log.Tag.BLUETOOTH, "   Location & Radio Info: "+CasioLibUtil.toHaxString(mLocationAndRadioInformationValueList.get(i)));
            }
            if (mSettingForSensorValue != null) {
                Log.d(Log.Tag.BLUETOOTH, "   Setting for Sensor: "+CasioLibUtil.toHaxString(mSettingForSensorValue));
            }
            if (mSettingForUserProfileValue != null) {
                Log.d(Log.Tag.BLUETOOTH, "   Setting for User Profile: "+CasioLibUtil.toHaxString(mSettingForUserProfileValue));
            }
            if (mTideDataValue != null) {
                Log.d(Log.Tag.BLUETOOTH, "   TIDE Data: "+CasioLibUtil.toHaxString(mTideDataValue));
            }
        }


        @Override
        public void requestWriteWfs(final ConnectWatchClient aConnectWatchClient,
                                    final IOnWriteDstWatchStateValuesListener aListener) {

            Log.d(Log.Tag.BLUETOOTH, "requestWriteWfs()");

            final RemoteCasioWatchFeaturesService service = aConnectWatchClient.getCasioWatchFeaturesService();
            if (service == null) {
                Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
                // Nothing has been registered or sent yet, so the failure is reported directly.
                aListener.onWriteDstWatchStateValues(6);
                return;
            }

            final RemoteCasioMultipleAllFeaturesServer multipleAllFeaturesServer = aConnectWatchClient.getCasioMultipleAllFeaturesServer();

            // Counters record acknowledged writes, and flags record requests already sent; the
            // order in nextStepIfNeeded depends on both.
            final RemoteWatchFeatureServiceListenerInner listener = new RemoteWatchFeatureServiceListenerInner() {

                private int mWriteDstWatchStateCount = 0;
                private int mWriteDstSettingCount = 0;
                private int mWriteLocationAndRadioInformationCount = 0;
                private boolean mReadCityName = false;
                private boolean mWriteCityName = false;
                private int mWriteCityNameCount = 0;
                private int mWriteSettingForSensorCount = 0;
                private int mWriteSettingForUserProfileCount = 0;
                private int mWriteTideDataCount = 0;

                // Every read or write callback calls this to decide what to do next. Each guard
                // returns until its step is done, so the order is: DST Watch State and DST Setting
                // writes, then Location & Radio Information write-back, then the combined read,
                // then the combined write-back, then finish.
                @Override
                public void nextStepIfNeeded() {
                    Log.d(Log.Tag.BLUETOOTH, "DstWatchStateValuesOnMultiple nextStepIfNeeded() forRead="+mSettings.mForRead+", count DWS="+mWriteDstWatchStateCount+", DS="+mWriteDstSettingCount+", L&RI="+mWriteLocationAndRadioInformationCount+", CN="+mWriteCityNameCount+", SFS="+mWriteSettingForSensorCount);

                    if (!mSettings.mForRead) {
                        if (mWriteDstWatchStateCount < 1) return;
                        if (mWriteDstSettingCount < mDstSettingValueList.size()) return;
                        // With an empty list this step is skipped. That happens when Location &
                        // Radio Information was neither read first nor added.
                        if (!mLocationAndRadioInformationValueList.isEmpty()) {
                            // When the count is zero, all stored entries are written in one
                            // request. Later calls only wait until one acknowledgement per entry
                            // has come in.
                            if (mWriteLocationAndRadioInformationCount == 0) {
                                final RemoteCasioMultipleAllFeaturesServer.MultipleRequestParameter requestParameter = new RemoteCasioMultipleAllFeaturesServer.MultipleRequestParameter();
                                for (byte[] value: mLocationAndRadioInformationValueList) {
                                    // 36: Location & Radio Information
                                    requestParameter.add((byte) 36, value);
                                }
                                multipleAllFeaturesServer.writeRequest(requestParameter);
                                return;
                            } else if (mWriteLocationAndRadioInformationCount < mLocationAndRadioInformationValueList.size()) {
                                return;
                            }
                        }
                    }

                    if (!mReadCityName) {
                        final RemoteCasioMultipleAllFeaturesServer.MultipleRequestParameter requestParameter = new RemoteCasioMultipleAllFeaturesServer.MultipleRequestParameter();

                        if (mSettings.mReadAndWriteCityName) {
                            // 31: City Name
                            requestParameter.add((byte) 31, (byte)0x00);

                            // Index 0 is home time, and world times follow as 1 to mWtSize.
                            for (int wtIndex=0;wtIndex<mWtSize;++wtIndex) {
                                requestParameter.add((byte) 31, (byte) (wtIndex + 1));
                            }
                        }

                        // 47: Setting for Sensor, 69: Setting for User Profile, 46: TIDE Data
                        if (mSettings.mReadAndWriteSettingForSensor) requestParameter.add((byte) 47);
                        if (mSettings.mReadAndWriteSettingForUserProfile) requestParameter.add((byte) 69);
                        if (mSettings.mReadAndWriteTideData) requestParameter.add((byte) 46);

                        // The flag is set before the request is sent, so later calls from the read
                        // callbacks do not send the read again. If nothing was requested, the step
                        // is skipped in the same call.
                        mReadCityName = true;

                        // An empty request is never sent.
                        if (!requestParameter.isEmpty()) {
                            multipleAllFeaturesServer.readRequest(requestParameter);
                            return;
                        }
                    }

                    // This waits until every requested value has arrived. With mWtSize 2 that
                    // means 3 city names, one per index from 0 to 2.
                    if (mSettings.mReadAndWriteCityName && mCityNameValueList.size() < (mWtSize + 1)) return;
                    if (mSettings.mReadAndWriteSettingForSensor && mSettingForSensorValue == null) return;
                    if (mSettings.mReadAndWriteSettingForUserProfile && mSettingForUserProfileValue == null) return;
                    if (mSettings.mReadAndWriteTideData && mTideDataValue == null) return;

                    if (!mSettings.mForRead) {

                        if (!mWriteCityName) {
                            final RemoteCasioMultipleAllFeaturesServer.MultipleRequestParameter requestParameter = new RemoteCasioMultipleAllFeaturesServer.MultipleRequestParameter();

                            if (mSettings.mReadAndWriteCityName) {
                                for (byte[] cityNameValue : mCityNameValueList) {
                                    requestParameter.add((byte) 31, cityNameValue);
                                }
                            }

                            if (mSettings.mReadAndWriteSettingForSensor) {
                                requestParameter.add((byte) 47, mSettingForSensorValue);
                            }

                            if (mSettings.mReadAndWriteSettingForUserProfile) {
                                requestParameter.add((byte) 69, mSettingForUserProfileValue);
                            }

                            if (mSettings.mReadAndWriteTideData) {
                                requestParameter.add((byte) 46, mTideDataValue);
                            }

                            // Set before sending for the same reason as the read flag: many write
                            // callbacks come back into this method, and the write-back must go out
                            // only once.
                            mWriteCityName = true;

                            if (!requestParameter.isEmpty()) {
                                multipleAllFeaturesServer.writeRequest(requestParameter);
                                return;
                            }
                        }

                        // One acknowledgement is expected for each city name written back.
                        if (mSettings.mReadAndWriteCityName && mWriteCityNameCount < mCityNameValueList.size()) return;
                        // Each of these values is written as one item, so a single acknowledgement
                        // is enough.
                        if (mSettings.mReadAndWriteSettingForSensor && mWriteSettingForSensorCount == 0) return;
                        if (mSettings.mReadAndWriteSettingForUserProfile && mWriteSettingForUserProfileCount == 0) return;
                        if (mSettings.mReadAndWriteTideData && mWriteTideDataCount == 0) return;
                    }

                    // This is reached only when every enabled step has completed without error.
                    finish(BluetoothGatt.GATT_SUCCESS);
                }

                @Override
                public void onReadLocationAndRadioInformation(int aStatus, byte[] aValue) {
                    if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                        addLocationAndRadioInformationValue(aValue);

                        // Reads return one at a time. The DST writes start only when the last of
                        // the mWtSize + 1 entries has arrived; earlier entries just return and
                        // wait.
                        if (mLocationAndRadioInformationValueList.size() == (mWtSize + 1)) {
                            if (mSettings.mForRead) {
                                nextStepIfNeeded();
                            } else {
                                final RemoteCasioMultipleAllFeaturesServer.MultipleRequestParameter requestParameter = new RemoteCasioMultipleAllFeaturesServer.MultipleRequestParameter();
                                // 29: DST Watch State, 30: DST Setting
                                requestParameter.add((byte) 29, mDstWatchStateValue);
                                for (byte[] value: mDstSettingValueList) {
                                    requestParameter.add((byte) 30, value);
                                }
                                multipleAllFeaturesServer.writeRequest(requestParameter);
                            }
                        }
                        return;
                    }
                    // Any failed read or write ends the whole sequence and passes on that status.
                    finish(aStatus);
                }

                @Override
                public void onWriteDstWatchState(int aStatus) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    ++mWriteDstWatchStateCount;
                    nextStepIfNeeded();
                }

                @Override
                public void onWriteDstSetting(int aStatus) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    ++mWriteDstSettingCount;

                    // Only after the last DST Setting write is acknowledged does the listener get
                    // a copy of the Location & Radio Information list. The sequence continues only
                    // when it runs the given callback; if the callback never runs, finish is never
                    // reached and aListener is never told.
                    if (mWriteDstSettingCount == mDstSettingValueList.size()) {
                        // A new list is passed, so changes made by the receiver do not alter the
                        // list used for the write-back here.
                        mReadDstSettingsListener.onWriteDstSettings(DstWatchStateValuesOnMultiple.this, new ArrayList<>(mLocationAndRadioInformationValueList), new Runnable() {
                            @Override
                            public void run() {
                                nextStepIfNeeded();
                            }
                        });
                    } else {
                        nextStepIfNeeded();
                    }
                }
                @Override
                public void onWriteLocationAndRadioInformation(int aStatus) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    ++mWriteLocationAndRadioInformationCount;
                    nextStepIfNeeded();
                }

                @Override
                public void onReadCityName(int aStatus, byte[] aValue) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    addCityNameValue(aValue);

                    // The listener is told only once all city names are in. nextStepIfNeeded still
                    // runs on every name and waits until the list is full.
                    if (mCityNameValueList.size() == (mWtSize + 1)) {
                        mReadDstSettingsListener.onReadCityName(DstWatchStateValuesOnMultiple.this, new ArrayList<>(mCityNameValueList));
                    }
                    nextStepIfNeeded();
                }
                @Override
                public void onWriteCityName(int aStatus, byte aRawCityNumber) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    ++mWriteCityNameCount;
                    nextStepIfNeeded();
                }

                @Override
                public void onReadSettingForSensor(int aStatus, byte[] aValue) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    mSettingForSensorValue = aValue;

                    mReadDstSettingsListener.onReadSettingForSensor(DstWatchStateValuesOnMultiple.this, aValue);

                    nextStepIfNeeded();
                }
                @Override
                public void onWriteSettingForSensor(int aStatus) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    ++mWriteSettingForSensorCount;
                    nextStepIfNeeded();
                }

                @Override
                public void onReadSettingForUserProfile(int aStatus, byte[] aValue) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    mSettingForUserProfileValue = aValue;

                    mReadDstSettingsListener.onReadSettingForUserProfile(DstWatchStateValuesOnMultiple.this, aValue);

                    nextStepIfNeeded();
                }
                @Override
                public void onWriteSettingForUserProfile(int aStatus) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    ++mWriteSettingForUserProfileCount;
                    nextStepIfNeeded();
                }

                @Override
                public void onReadTideData(int aStatus, byte aRawDayOfMonth, byte[] aValue) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    mTideDataValue = aValue;

                    mReadDstSettingsListener.onReadTideData(DstWatchStateValuesOnMultiple.this, aValue);

                    nextStepIfNeeded();
                }
                @Override
                public void onWriteTideData(int aStatus, byte aRawDayOfMonth) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        finish(aStatus);
                        return;
                    }

                    ++mWriteTideDataCount;
                    nextStepIfNeeded();
                }

                private void finish(int aStatus) {
                    if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                        Log.w(Log.Tag.BLUETOOTH, "failed to requestWriteWfs()");
                    }
                    // The listener is removed before the result is reported, so callbacks that
                    // arrive late cannot restart the sequence. The cached watch values are
                    // refreshed only on success.
                    service.removeListener(this);

                    if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                        aConnectWatchClient.updateRemoteValueCacheToConnectingWatchInfo();
                    }

                    aListener.onWriteDstWatchStateValues(aStatus);
                }
            };


            // The listener is registered before any request is sent, so no callback can arrive
            // unheard. finish removes it again.
            service.addListener(listener);

            // Read-only mode skips every write and starts straight at the combined read.
            if (mSettings.mForRead) {
                listener.nextStepIfNeeded();
            } else {
                // When requested and nothing is stored yet, Location & Radio Information is read
                // for home time and for each world time first. The DST writes follow from
                // onReadLocationAndRadioInformation.
                if (mSettings.mIsReadLocationAndRadioInformationBeforeWriteDstWatchState
                        && mLocationAndRadioInformationValueList.isEmpty()) {
                    final RemoteCasioMultipleAllFeaturesServer.MultipleRequestParameter requestParameter = new RemoteCasioMultipleAllFeaturesServer.MultipleRequestParameter();
                    requestParameter.add((byte) 36, (byte)0x00);
                    for (int wtIndex=0;wtIndex<mWtSize;++wtIndex) {
                        requestParameter.add((byte) 36, (byte)(wtIndex+1));
                    }
                    multipleAllFeaturesServer.readRequest(requestParameter);
                } else {
                    final RemoteCasioMultipleAllFeaturesServer.MultipleRequestParameter requestParameter = new RemoteCasioMultipleAllFeaturesServer.MultipleRequestParameter();
                    requestParameter.add((byte) 29, mDstWatchStateValue);
                    for (byte[] value: mDstSettingValueList) {
                        requestParameter.add((byte) 30, value);
                    }
                    multipleAllFeaturesServer.writeRequest(requestParameter);
                }
            }
        }

        private abstract class RemoteWatchFeatureServiceListenerInner extends RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase {
            public abstract void nextStepIfNeeded();
        }
    }


}

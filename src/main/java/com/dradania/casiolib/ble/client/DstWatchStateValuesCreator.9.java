package com.dradania.casiolib.ble.client;

import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// Collects and writes DST watch state values for a connected watch.
public class DstWatchStateValuesCreator {

    /**
     * aResult is 0 on success. Any other value is the failing step's result, or 6 when the service
     * is missing.
     */
    public interface IOnWriteDstWatchStateValuesListener {
        /**
         * @param aResult 0 on success, otherwise an error code
         */
        void onWriteDstWatchStateValues(int aResult);
    }

    public static abstract class DstWatchStateValues {
        protected static final int WATCH_NO_HT = 0;
        protected static final int WATCH_NO_WT = 1;

        public abstract boolean isDstStateHTAuto();

        public abstract boolean isDstStateHTDstOn();

        public abstract void requestWriteWfs(ConnectWatchClient aConnectWatchClient, IOnWriteDstWatchStateValuesListener aListener);
    }

    private static final class DstWatchStateValuesOnWT5City extends DstWatchStateValues {
        protected static final int WATCH_NO_WT1 = 1;
        protected static final int WATCH_NO_WT2 = 2;
        protected static final int WATCH_NO_WT3 = 3;
        protected static final int WATCH_NO_WT4 = 4;
        protected static final int WATCH_NO_WT5 = 5;

        private final List<byte[]> mDstWatchStateValueList;
        private final List<byte[]> mDstSettingValueList;
        private final List<byte[]> mCityNameValueList;
        private final List<byte[]> mLocationAndRadioInformationValueList;
        private final DstWatchStateSettings mSettings;
        private final OnReadDstSettingsListenerBase<DstWatchStateValuesOnWT5City> mReadDstSettingsListener;

        private DstWatchStateValuesOnWT5City(byte[] aDstWatchStateValue, DstWatchStateSettings aSettings, OnReadDstSettingsListenerBase<DstWatchStateValuesOnWT5City> aReadDstSettingsListener) {
            // Copy-on-write lists let the query methods iterate while the BLE callbacks append
            // entries, without a ConcurrentModificationException.
            mDstWatchStateValueList = new CopyOnWriteArrayList<>();
            mDstWatchStateValueList.add(aDstWatchStateValue);
            mDstSettingValueList = new CopyOnWriteArrayList<>();
            mCityNameValueList = new CopyOnWriteArrayList<>();
            mLocationAndRadioInformationValueList = new CopyOnWriteArrayList<>();

            mSettings = aSettings;
            mReadDstSettingsListener = aReadDstSettingsListener;
        }

        @Override
        public boolean isDstStateHTAuto() {
            // Only the first slot of each value is checked for the home watch. If no value carries
            // it, this defaults to automatic.
            for (byte[] aDstWatchStateValue : mDstWatchStateValueList) {
                final int watchNo = DstWatchStateValuesCreator.getDstWatchStateWatchNo(aDstWatchStateValue, 0);
                if (watchNo == DstWatchStateValues.WATCH_NO_HT) {
                    return DstWatchStateValuesCreator.isDstWatchStateDstStateAuto(aDstWatchStateValue, 2, mSettings.mUseAutoRep);
                }
            }
            return true;
        }

        @Override
        public boolean isDstStateHTDstOn() {
            return isDstStateDstOn(DstWatchStateValues.WATCH_NO_HT);
        }

        /**
         * Each value holds two watches. A match in the first slot reads DST-on with position 2,
         * and a match in the second slot uses position 3. Returns false if no value holds the
         * watch.
         */
        public boolean isDstStateDstOn(final int aWatchNo) {
            for (byte[] aDstWatchStateValue : mDstWatchStateValueList) {
                if (DstWatchStateValuesCreator.getDstWatchStateWatchNo(aDstWatchStateValue, 0) == aWatchNo) {
                    return DstWatchStateValuesCreator.isDstWatchStateDstStateDstOn(aDstWatchStateValue, 2);
                } else if (DstWatchStateValuesCreator.getDstWatchStateWatchNo(aDstWatchStateValue, 1) == aWatchNo) {
                    return DstWatchStateValuesCreator.isDstWatchStateDstStateDstOn(aDstWatchStateValue, 3);
                }
            }
            return false;
        }

        /**
         * The city number is read at position 4 for the first slot and 6 for the second. Returns
         * -1 if no value holds the watch.
         */
        public int getCityNo(final int aWatchNo) {
            for (byte[] aDstWatchStateValue : mDstWatchStateValueList) {
                if (DstWatchStateValuesCreator.getDstWatchStateWatchNo(aDstWatchStateValue, 0) == aWatchNo) {
                    return DstWatchStateValuesCreator.getDstWatchStateCityNo(aDstWatchStateValue, 4);
                } else if (DstWatchStateValuesCreator.getDstWatchStateWatchNo(aDstWatchStateValue, 1) == aWatchNo) {
                    return DstWatchStateValuesCreator.getDstWatchStateCityNo(aDstWatchStateValue, 6);
                }
            }
            return -1;
        }

        private void clearDstWatchStateValue() {
            mDstWatchStateValueList.clear();
        }

        private void addDstWatchStateValue(byte[] value) {
            mDstWatchStateValueList.add(value);
        }

        private void clearDstSettingValue() {
            mDstSettingValueList.clear();
        }

        private void addDstSettingValue(byte[] value) {
            mDstSettingValueList.add(value);
        }

        private void clearLocationAndRadioInformationValue() {
            mLocationAndRadioInformationValueList.clear();
        }

        private void addLocationAndRadioInformationValue(byte[] value) {
            mLocationAndRadioInformationValueList.add(value);
        }

        private void clearCityNameValue() {
            mCityNameValueList.clear();
        }

        private void addCityNameValue(byte[] value) {
            mCityNameValueList.add(value);
        }

        private void dump() {
            Log.d(Log.Tag.BLUETOOTH, "DstWatchStateValues for 5 wt city ---");
            for (byte[] bytes : mDstWatchStateValueList) {
                Log.d(Log.Tag.BLUETOOTH, "   DST Watch State: " + CasioLibUtil.toHaxString(bytes));
            }
            final int size = mDstSettingValueList.size();
            for (int i = 0; i < size; i++) {
                Log.d(Log.Tag.BLUETOOTH, "   DST Setting: " + CasioLibUtil.toHaxString(mDstSettingValueList.get(i)));
                // City names are printed beside settings only when both lists have the same size,
                // so that the indices pair up.
                if (mCityNameValueList.size() == size) {
                    Log.d(Log.Tag.BLUETOOTH, "   City Name  : " + CasioLibUtil.toHaxString(mCityNameValueList.get(i)));
                }
            }
            for (byte[] bytes : mLocationAndRadioInformationValueList) {
                Log.d(Log.Tag.BLUETOOTH, "   Location & Radio Info: " + CasioLibUtil.toHaxString(bytes));
            }
        }

        @Override
        public void requestWriteWfs(final ConnectWatchClient aConnectWatchClient, final IOnWriteDstWatchStateValuesListener aListener) {
            Log.d(Log.Tag.BLUETOOTH, "requestWriteWfs()");
            final RemoteCasioWatchFeaturesService service = aConnectWatchClient.getCasioWatchFeaturesService();
            if (service == null) {
                Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
                // The result code 6 is what the caller receives when the features service cannot
                // be found.
                aListener.onWriteDstWatchStateValues(6);
                return;
            }

            // Drives one chain of requests, each started from the previous callback. The order is:
            // read DST watch states, optionally read location and radio information, write the
            // watch states back, read and then write DST settings, write location and radio
            // information, and optionally read and write city names. Any non-zero result ends the
            // chain at once.
            final RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase listener = new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
                private int mWriteDstWatchStateIndex = 0;
                private int mWriteDstSettingIndex = 0;
                private int mWriteLocationAndRadioInformationIndex = 0;
                private int mWriteCityNameIndex = 0;

                @Override
                public void onReadDstWatchState(final int aResult, byte[] aValue) {
                    if (aResult != 0) {
                        finish(aResult);
                        return;
                    }
                    mDstWatchStateValueList.add(aValue);
                    // The value passed to the constructor counts towards this limit, so a fresh
                    // instance reads only two more values before moving on.
                    if (mDstWatchStateValueList.size() < 3) {
                        service.readCasioDstWatchState();
                    } else {
                        if (mSettings.mSetLocationAndRadioInformation) {
                            service.readLocationAndRadioInformation(getNextWatchNoFromListSize(mLocationAndRadioInformationValueList.size()));
                            return;
                        } else {
                            // The listener is called synchronously. Writing starts as soon as it
                            // returns, unlike the settings step, which waits for a Runnable.
                            mReadDstSettingsListener.onReadDstWatchStateAndRadioInformation(DstWatchStateValuesOnWT5City.this, new ArrayList<byte[]>(mDstWatchStateValueList), new ArrayList<byte[]>(mLocationAndRadioInformationValueList));
                        }
                        mWriteDstWatchStateIndex = 0;
                        service.writeCasioDstWatchState(mDstWatchStateValueList.get(mWriteDstWatchStateIndex));
                    }
                }

                @Override
                public void onReadLocationAndRadioInformation(int aResult, byte[] aValue) {
                    if (aResult != 0) {
                        finish(aResult);
                        return;
                    }
                    mLocationAndRadioInformationValueList.add(aValue);
                    final byte next = getNextWatchNoFromListSize(mLocationAndRadioInformationValueList.size());
                    if (next >= 0) {
                        service.readLocationAndRadioInformation(next);
                        return;
                    } else {
                        mReadDstSettingsListener.onReadDstWatchStateAndRadioInformation(DstWatchStateValuesOnWT5City.this, new ArrayList<byte[]>(mDstWatchStateValueList), new ArrayList<byte[]>(mLocationAndRadioInformationValueList));
                    }
                    mWriteDstWatchStateIndex = 0;
                    service.writeCasioDstWatchState(mDstWatchStateValueList.get(mWriteDstWatchStateIndex));
                }

                @Override
                public void onWriteDstWatchState(final int aResult) {
                    if (aResult != 0) {
                        finish(aResult);
                        return;
                    }
                    mWriteDstWatchStateIndex++;
                    if (mWriteDstWatchStateIndex < mDstWatchStateValueList.size()) {
                        service.writeCasioDstWatchState(mDstWatchStateValueList.get(mWriteDstWatchStateIndex));
                    } else {
                        service.readCasioDstSetting();
                    }
                }

                @Override
                public void onReadDstSetting(int aResult, byte[] aValue) {
                    if (aResult != 0) {
                        finish(aResult);
                        return;
                    }
                    mDstSettingValueList.add(aValue);
                    // Stops after six settings have been read, when the size reaches 6 and the
                    // next watch number is -1.
                    if (getNextWatchNoFromListSize(mDstSettingValueList.size()) >= 0) {
                        service.readCasioDstSetting();
                    } else {
                        // Only a copy of the list is passed, so the listener cannot add or remove
                        // entries. The byte arrays are shared, though, so in-place edits are what
                        // get written. Writing waits until the listener runs the Runnable.
                        mReadDstSettingsListener.onReadDstSettings(DstWatchStateValuesOnWT5City.this, new ArrayList<byte[]>(mDstSettingValueList), new Runnable() {
                            @Override
                            public void run() {
                                mWriteDstSettingIndex = 0;
                                service.writeCasioDstSetting(mDstSettingValueList.get(mWriteDstSettingIndex));
                            }
                        });
                    }
                }

                @Override
                public void onWriteDstSetting(int aResult) {
                    if (aResult != 0) {
                        finish(aResult);
                        return;
                    }
                    mWriteDstSettingIndex++;
                    if (mWriteDstSettingIndex < mDstSettingValueList.size()) {
                        service.writeCasioDstSetting(mDstSettingValueList.get(mWriteDstSettingIndex));
                    } else if (!mLocationAndRadioInformationValueList.isEmpty()) {
                        mWriteLocationAndRadioInformationIndex = 0;
                        service.writeLocationAndRadioInformation(mLocationAndRadioInformationValueList.get(mWriteLocationAndRadioInformationIndex));
                    } else if (mSettings.mReadAndWriteCityName) {
                        service.readCasioCityName((byte) 0);
                    } else {
                        // aResult is 0 here, so this reports success.
                        finish(aResult);
                    }
                }

                @Override
                public void onWriteLocationAndRadioInformation(int aResult) {
                    if (aResult != 0) {
                        finish(aResult);
                        return;
                    }
                    mWriteLocationAndRadioInformationIndex++;
                    if (mWriteLocationAndRadioInformationIndex < mLocationAndRadioInformationValueList.size()) {
                        service.writeLocationAndRadioInformation(mLocationAndRadioInformationValueList.get(mWriteLocationAndRadioInformationIndex));
                    } else if (mSettings.mReadAndWriteCityName) {
                        service.readCasioCityName((byte) 0);
                    } else {
                        finish(aResult);
                    }
                }

                @Override
                public void onReadCityName(int aResult, byte[] aValue) {
                    if (aResult != 0) {
                        finish(aResult);
                        return;
                    }
                    mCityNameValueList.add(aValue);
                    final int next;
                    // The first read used index 0. For example, after it the size is 1, next is 2,
                    // and index 1 is requested. Reading stops once six names (indices 0 to 5) are
                    // held.
                    if (mCityNameValueList.size() < 6) {
                        next = mCityNameValueList.size() + 1;
                        service.readCasioCityName((byte) (next - 1));
                    } else {
                        mReadDstSettingsListener.onReadCityName(DstWatchStateValuesOnWT5City.this, new ArrayList<>(mCityNameValueList));
                        mWriteCityNameIndex = 0;
                        service.writeCasioCityName(mCityNameValueList.get(mWriteCityNameIndex));
                    }
                }

                @Override
                public void onWriteCityName(final int aResult, byte aWriteCityNo) {
                    if (aResult != 0) {
                        finish(aResult);
                        return;
                    }
                    mWriteCityNameIndex++;
                    if (mWriteCityNameIndex < mCityNameValueList.size()) {
                        service.writeCasioCityName(mCityNameValueList.get(mWriteCityNameIndex));
                    } else {
                        finish(aResult);
                    }
                }

                // The listener is removed before the caller is told the result. The
                // connecting-watch cache is refreshed only on success.
                private void finish(final int aResult) {
                    if (aResult != 0) {
                        Log.w(Log.Tag.BLUETOOTH, "failed to requestWriteWfs()");
                    }
                    service.removeListener(this);
                    if (aResult == 0) {
                        aConnectWatchClient.updateRemoteValueCacheToConnectingWatchInfo();
                    }
                    aListener.onWriteDstWatchStateValues(aResult);
                }
            };
            service.addListener(listener);
            service.readCasioDstWatchState();
        }

        /**
         * Maps how many entries are already read to the next watch number to request. Sizes 0 to 5
         * give 0 to 5, and 6 or more (or a negative size) gives -1 to stop. For example, after the
         * third read the size is 3, so watch 3 is requested next.
         */
        private byte getNextWatchNoFromListSize(final int aListSize) {
            if (aListSize < 0 || aListSize > 5) {
                return -1;
            }
            return ((byte) aListSize);
        }
    }
}

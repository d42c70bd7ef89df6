/*
 * Reads the Tx Power Level characteristic of the remote watch and tells listeners the status of
 * each read, not its value. TxPowerReader uses those callbacks to poll. Each finished read
 * schedules the next one on the service handler after a fixed interval. When the count of finished
 * reads reaches the maximum, the timeout task runs once and polling stops. startReadTxPower begins
 * a round and stopReadTxPower prevents further reads.
 */
package com.dradania.casiolib.ble.client;

import android.os.Handler;

import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class RemoteTxPowerService extends RemoteGattServiceBase {

    public interface IRemoteTxPowerServiceListener {
        void onReadTxPowerLevel(int status);
    }

    private final List<IRemoteTxPowerServiceListener> mListeners = new CopyOnWriteArrayList<IRemoteTxPowerServiceListener>();

    public RemoteTxPowerService(BluetoothGattWrapper bluetoothGatt, CasioLibUtil.DeviceType deviceType) {
        super(bluetoothGatt, deviceType, BleConstants.GattUuid.TX_POWER_SERVICE);
    }

    public void addListener(IRemoteTxPowerServiceListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(IRemoteTxPowerServiceListener listener) {
        mListeners.remove(listener);
    }

    @Override
    protected boolean onCharacteristicRead(BleConstants.GattUuid serv, BleConstants.GattUuid chara, int status, byte[] value) {
        if (serv != BleConstants.GattUuid.TX_POWER_SERVICE || chara != BleConstants.GattUuid.TX_POWER_LEVEL) {
            return false;
        }

        // Only the status is forwarded; the value that was read is dropped here.
        notifyOnReadReadTxPowerLevel(status);

        return true;
    }

    private void notifyOnReadReadTxPowerLevel(int status) {
        for (IRemoteTxPowerServiceListener listener : new ArrayList<IRemoteTxPowerServiceListener>(mListeners)) {
            listener.onReadTxPowerLevel(status);
        }
    }

    public void readTxPowerLevel() {
        boolean success = readCharacteristic(BleConstants.GattUuid.TX_POWER_LEVEL);
        Log.d(Log.Tag.BLUETOOTH, "readTxPowerLevel() success=" + success);

        if (!success) {
            // Status 6 reports a read that could not be posted; for a registered TxPowerReader it
            // still counts as one attempt.
            notifyOnReadReadTxPowerLevel(6);
        }
    }

    /**
     * Polling helper that registers itself as a listener of the client's Tx power service.
     */
    public static class TxPowerReader implements IRemoteTxPowerServiceListener {

        private final Handler mHandler;

        private final RemoteTxPowerService mService;

        private final long mInterval;

        private final int mMaxCount;

        /**
         * Counts finished reads in the current round; startReadTxPower resets it.
         */
        private final AtomicInteger mCount = new AtomicInteger(0);

        /**
         * Checked by the delayed task, so a stop that happens between scheduling and running
         * cancels the read.
         */
        private volatile boolean mReading = false;

        private volatile Runnable mTimeoutTask = null;

        public TxPowerReader(GattClientService service, ConnectWatchClient client, long interval, int maxCount) {
            // A null client leaves the reader without a service, so start and stop only reset its
            // state.
            this.mService = client != null ? client.getTxPowerService() : null;
            this.mHandler = service.getServiceHandler();
            this.mInterval = interval;
            this.mMaxCount = maxCount;
        }

        public void startReadTxPower(Runnable timeoutTask) {
            // State is reset before the first read, so a restarted reader counts from zero.
            mTimeoutTask = timeoutTask;
            mCount.set(0);
            mReading = true;
            if (mService != null) {
                mService.addListener(this);
                Log.d(Log.Tag.OTHER, "TxPowerReader postReadRequest()");
                mService.readTxPowerLevel();
            }
        }

        public void stopReadTxPower() {
            mReading = false;
            if (mService != null) {
                mService.removeListener(this);
            }
        }

        @Override
        public void onReadTxPowerLevel(int status) {
            // Any status, success or failure, counts as one attempt and triggers the next step.
            postReadRequest();
        }

        private void postReadRequest() {
            // Example: with maxCount 3, the first two callbacks (count 1 and 2) schedule another
            // read, and the third (count 3) runs the timeout and stops. maxCount 0 or 1 stops on
            // the first callback.
            if (mMaxCount <= mCount.incrementAndGet()) {
                if (mTimeoutTask != null) {
                    Log.w(Log.Tag.OTHER, "TxPowerReader postReadRequest() timeout.");
                    mTimeoutTask.run();
                    // Cleared after it runs, so the timeout task fires at most once until
                    // startReadTxPower sets it again.
                    mTimeoutTask = null;
                }
                stopReadTxPower();
            } else {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The read is skipped if stopReadTxPower ran during the delay.
                        if (mReading) {
                            Log.d(Log.Tag.OTHER, "TxPowerReader postReadRequest()");
                            mService.readTxPowerLevel();
                        }
                    }
                }, mInterval);
            }
        }

    }

}

/*
 * Turns alert-level writes from the connected watch into starting and stopping the phone's find-me
 * alert. Each alert-level or watch-name callback is reposted onto the supplied handler, so those
 * paths read and change the flags on that handler's thread. HIGH_ALERT records a pending request
 * and shows find-me once the gate allows it; NO_ALERT clears the request and hides. For device
 * types that use all features, the gate stays shut until the watch name write succeeds or
 * configuration has finished. create returns null when the watch lacks the immediate alert
 * service, and close detaches both listeners.
 */
package com.dradania.casiolib.phonefinder;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;

import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.ble.client.ConnectWatchClient;
import com.dradania.casiolib.ble.client.RemoteCasioImmediateAlertService;
import com.dradania.casiolib.ble.client.RemoteCasioWatchFeaturesService;
import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.ble.common.ICasioLibServer;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

/**
 * スマートフォンとしてのPhone Finder機能を提供します。
 *
 */
public final class PhoneFinderServer implements ICasioLibServer {

    /**
     * Supplied by the caller; every alert-level and name-write callback is posted here, so the
     * request logic runs on this handler's thread.
     */
    private final Handler mPlaySoundHandler;

    private final RemoteCasioImmediateAlertService mImmediateAlertService;

    private final RemoteCasioWatchFeaturesService mWatchFeaturesService;

    private final CasioLibUtil.DeviceType mDeviceType;

    /**
     * True from a HIGH_ALERT until a NO_ALERT. It is not cleared when find-me shows, so any later
     * call of requestShowFindMeIfNeeded asks again while it holds.
     */
    private boolean mRequestingHighAlert;

    /**
     * Starts true only when the device type is known and uses all features; otherwise nothing
     * waits for the name write.
     */
    private boolean mWaitingForWriteWatchName;

    /**
     * Set by onFinishedConfiguration and never cleared in this class; once true it opens the gate
     * whatever the name-write flag holds.
     */
    private boolean mFinishConfiguration;

    private final RemoteCasioImmediateAlertService.IRemoteCasioImmediateAlertServiceListener mImmediateAlertServiceListener = new RemoteCasioImmediateAlertService.IRemoteCasioImmediateAlertServiceListener() {

        @Override
        public void onChangedAlertLevel(final BleConstants.AlertLevel alertLevel) {
            mPlaySoundHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Any level other than HIGH_ALERT and NO_ALERT falls to default and changes
                    // nothing.
                    switch (alertLevel) {
                        case HIGH_ALERT:
                            onRequestHighAlert();
                            break;
                        case NO_ALERT:
                            onRequestNoAlert();
                            break;
                        default:
                            // ignore
                            break;
                    }
                }
            });
        }

        @Override
        public void onWriteAlertLevelCcc(int gattStatus, boolean notificationEnabled) {
            // ignore
        }
    };

    private final RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase mWatchFeatureServiceListener = new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {

        @Override
        public void onWriteWatchName(final int gattStatus) {
            mPlaySoundHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A failed name write is dropped, so the wait flag stays set. A held high
                    // alert then waits for configuration to finish and a later event.
                    if (gattStatus == BluetoothGatt.GATT_SUCCESS) {
                        onFinishWriteWatchName();
                    }
                }
            });
        }
    };

    /**
     * コンストラクタ。
     *
     * @param client スマートフォンと時計との接続
     * @param phoneFinderService 接続先端末の {@link RemoteCasioImmediateAlertService}.
     * @param playSoundHandler PhoneFinder再生処理を行う {@link Handler}.
     */
    private PhoneFinderServer(ConnectWatchClient client, RemoteCasioImmediateAlertService phoneFinderService,
                              Handler playSoundHandler) {
        mPlaySoundHandler = playSoundHandler;
        mImmediateAlertService = phoneFinderService;
        mImmediateAlertService.addListener(mImmediateAlertServiceListener);
        mWatchFeaturesService = client.getCasioWatchFeaturesService();
        // The watch features service may be absent; close repeats this null check before removing
        // the listener.
        if (mWatchFeaturesService != null) {
            mWatchFeaturesService.addListener(mWatchFeatureServiceListener);
        }
        mDeviceType = client.getDeviceType();
        // Example: a null device type gives false here, so a high alert shows at once.
        mWaitingForWriteWatchName = mDeviceType != null && mDeviceType.isUseAllFeatures();
        mFinishConfiguration = false;
    }

    public static PhoneFinderServer create(ConnectWatchClient client, Handler playSoundHandler) {
        // Without the immediate alert service there is nothing to listen to, so the caller gets
        // null instead of an instance and must check for it.
        RemoteCasioImmediateAlertService phoneFinderService = client.getCasioImmediateAlertService();
        if (phoneFinderService == null) {
            return null;
        }
        return new PhoneFinderServer(client, phoneFinderService, playSoundHandler);
    }

    /*
     * (非 Javadoc)
     *
     * @see com.dradania.casiolib.ble.common.ICasioLibServer#close()
     */
    @Override
    public void close() {
        // Detaches the same listener instances added in the constructor; runnables already posted
        // to the handler still run after this.
        mImmediateAlertService.removeListener(mImmediateAlertServiceListener);
        if (mWatchFeaturesService != null) {
            mWatchFeaturesService.removeListener(mWatchFeatureServiceListener);
        }
    }

    @Override
    public void onFinishedConfiguration(ConnectWatchClient.ConnectType connectType, int wfsBlefKindsOfConnection) {
        // This only records the flag. The next high alert then shows without waiting for the
        // name write.
        mFinishConfiguration = true;
    }

    /**
     * 時計名の書き込みが完了した場合にコールされます。
     */
    private void onFinishWriteWatchName() {
        Log.d(Log.Tag.USER, "onFinishWriteWatchName()");
        mWaitingForWriteWatchName = false;
        // Re-runs the gate, so a high alert that arrived while waiting is shown now.
        requestShowFindMeIfNeeded();
    }

    /**
     * 「Find me」状態開始要求が発生した場合にコールされます。
     *
     * 「Find me」状態になります。
     */
    private void onRequestHighAlert() {
        Log.d(Log.Tag.USER, "onRequestHighAlert()");
        // The request is recorded before the gate check so that onFinishWriteWatchName can show a
        // held alert later.
        mRequestingHighAlert = true;
        requestShowFindMeIfNeeded();
    }

    /**
     * 「Find me」状態にする要求を処理します。
     */
    private void requestShowFindMeIfNeeded() {
        Log.d(Log.Tag.USER, "requestShowFindMeIfNeeded() waitWatchName=" + mWaitingForWriteWatchName +
                            ", request=" + mRequestingHighAlert + ", finishConfiguration=" + mFinishConfiguration);
        // A high alert that arrives before the name write is held until the write succeeds. Once
        // configuration has finished, a requested high alert shows, whatever the wait flag
        // holds.
        if (mRequestingHighAlert && (!mWaitingForWriteWatchName || mFinishConfiguration)) {
            // A part-time-link device passes false to showFindMe. Every other device, including an
            // unknown (null) type, passes true.
            boolean isPartTimeLink = mDeviceType != null && mDeviceType.isPartTimeLink();
            CasioLib.getInstance().showFindMe(!isPartTimeLink);
        }
    }

    /**
     * 「Find me」状態解除要求が発生した場合にコールされます。
     *
     * 「Find me」状態を解除します。
     */
    private void onRequestNoAlert() {
        Log.d(Log.Tag.USER, "onRequestNoAlert()");
        // Clearing the request means a name write that succeeds later will not show find-me.
        // hideFindMe is sent even if nothing is showing.
        mRequestingHighAlert = false;
        CasioLib.getInstance().hideFindMe();
    }
}

/*
 * Forwards incoming phone calls to the connected watch as new alerts, and lets the watch silence
 * the phone's ringer for the current call. The constructor registers a PhoneStateListener through
 * the ringer-control handler. Each call-state change is re-posted to that handler: ringing leads
 * to onIncomingCall, and any other state leads to backMuteIfNeeded. Once onFinishedConfiguration
 * has attached the ringer-control listener, a mute command from the watch is also posted to the
 * handler and runs requestMuteOnce. mRingerMode is the state these paths share: it holds the
 * ringer mode saved before muting, or IDLE_RING_VALUE when nothing needs restoring.
 */
package com.dradania.casiolib.call;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dradania.casiolib.ble.client.ConnectWatchClient;
import com.dradania.casiolib.ble.client.RemoteCasioAlertNotificationService;
import com.dradania.casiolib.ble.client.RemoteCasioPhoneAlertStatusService;
import com.dradania.casiolib.ble.common.ICasioLibServer;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

/**
 * Server class for incoming call.
 */
public class IncomingCallServer implements ICasioLibServer {

    /**
     * Sentinel for mRingerMode meaning no ringer mode is saved; it lies outside the AudioManager
     * RINGER_MODE_* values.
     */
    private static final int IDLE_RING_VALUE = -1;

    /**
     * Text sent to the watch in place of the caller number when that number is empty or null.
     */
    private static final String NOTIFY_STRING_IN_UNKNOWN_INCOMING_NUMBER = "Incoming call";

    private final Context mContext;
    private final ConnectWatchClient mConnectWatchClient;
    private final TelephonyManager mTelephonyManager;
    private final AudioManager mAudioManager;
    /**
     * Ringer mode captured by the first mute of a call and restored once the call leaves the
     * ringing state.
     */
    private int mRingerMode = IDLE_RING_VALUE;
    private final Handler mRingerControlHandler;
    private final RemoteCasioPhoneAlertStatusService mPhoneAlertStatusService;
    private PhoneStateListener mPhoneStateListener = null;

    private final RemoteCasioPhoneAlertStatusService.IRemoteCasioPhoneAlertStatusServiceListener mPhoneAlertStatusServiceListener =
            new RemoteCasioPhoneAlertStatusService.IRemoteCasioPhoneAlertStatusServiceListener() {
                @Override
                public void onWriteRingerControlPointCcc(int aStatus, boolean aEnable) {

                }

                // Posting requestMuteOnce to mRingerControlHandler runs it in order with the
                // call-state handling, which also reads and writes mRingerMode.
                @Override
                public void onChangedRingerControlPoint(byte aCommand) {
                    // Only the mute-once command is handled.
                    if (aCommand != 2) {
                        return;
                    }
                    mRingerControlHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestMuteOnce();
                        }
                    });
                }
            };

    /** Create and Return IncomingCallServer instance. */
    public static IncomingCallServer create(Context context, ConnectWatchClient connectWatchClient, Handler ringerControlHandler) {
        // Returns null instead of an instance when the watch client offers no phone alert status
        // service, so callers must check the result.
        RemoteCasioPhoneAlertStatusService phoneAlertStatusService = connectWatchClient.getCasioPhoneAlertStatusService();
        if (phoneAlertStatusService == null) {
            return null;
        } else {
            return new IncomingCallServer(context, connectWatchClient, phoneAlertStatusService, ringerControlHandler);
        }
    }

    private IncomingCallServer(Context context, ConnectWatchClient connectWatchClient, RemoteCasioPhoneAlertStatusService phoneAlertStatusService, Handler ringerControlHandler) {
        mContext = context;
        mConnectWatchClient = connectWatchClient;
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        mRingerControlHandler = ringerControlHandler;
        mPhoneAlertStatusService = phoneAlertStatusService;
        // Registration is posted, so call-state events start only after the handler runs it; the
        // remote-service listener is added later, in onFinishedConfiguration.
        initPhoneStateListener();
    }

    private void initPhoneStateListener() {
        mRingerControlHandler.post(new Runnable() {
            @Override
            public void run() {
                mPhoneStateListener = new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(final int aState, final String aIncomingNumber) {
                        // Every state other than ringing, such as idle or off-hook, restores a
                        // ringer mode that an earlier mute saved.
                        mRingerControlHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (aState == TelephonyManager.CALL_STATE_RINGING) {
                                    onIncomingCall(aIncomingNumber);
                                } else {
                                    backMuteIfNeeded();
                                }
                            }
                        });
                    }
                };
                mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        });
    }

    /**
     * Stops call-state listening on the handler thread, where the listener was created and
     * registered. Then detaches from the watch's ringer-control events and restores any muted
     * ringer right away on the caller's thread.
     */
    @Override
    public void close() {
        mRingerControlHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPhoneStateListener != null) {
                    mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
                }
            }
        });
        mPhoneAlertStatusService.removeListener(mPhoneAlertStatusServiceListener);
        backMuteIfNeeded();
    }

    @Override
    public void onFinishedConfiguration(ConnectWatchClient.ConnectType aConnectType, int aWfsBlefKindsOfConnection) {
        mPhoneAlertStatusService.addListener(mPhoneAlertStatusServiceListener);
    }

    /**
     * Does nothing when the user setting disables call alerts. Otherwise the text sent is the
     * contact display string when the number matches a contact and a display string comes back,
     * the raw number when it does not, or NOTIFY_STRING_IN_UNKNOWN_INCOMING_NUMBER when the number
     * is empty.
     */
    private void onIncomingCall(String aIncomingNumber) {
        Log.d(Log.Tag.USER, "onIncomingCall incomingNumber=" + aIncomingNumber);
        if (!CasioLibPrefs.isEnabledIncomingCallAlertNotification(mContext)) {
            Log.d(Log.Tag.USER, "no notify incoming call. incoming call alert notification setting is false.");
            return;
        }

        if (TextUtils.isEmpty(aIncomingNumber)) {
            aIncomingNumber = NOTIFY_STRING_IN_UNKNOWN_INCOMING_NUMBER;
        } else {
            long contactId = CasioLibUtil.getContactIdFromPhoneNumber(mContext, aIncomingNumber);
            // A negative id means no contact matched, and the raw number is kept.
            if (contactId >= 0) {
                CasioLibUtil.DeviceType deviceType = mConnectWatchClient.getDeviceType();
                String displayString = CasioLibUtil.getDisplayStringFromContactId(mContext, contactId, 18, deviceType);
                if(null != displayString){
                    aIncomingNumber = displayString;
                }
            }
        }

        // The alert is dropped without error if the watch client has no alert notification
        // service.
        RemoteCasioAlertNotificationService casioAlertNotificationService = mConnectWatchClient.getCasioAlertNotificationService();
        if (casioAlertNotificationService != null) {
            casioAlertNotificationService.writeNewAlert((byte) 3, (byte) 1, aIncomingNumber);
        }
    }

    /**
     * A mute that arrives after the call was answered or ended is ignored, so the ringer is
     * silenced only while a call rings.
     */
    private void requestMuteOnce() {
        Log.d(Log.Tag.USER, "requestMuteOnce");
        // Process only if current state is CallState.CALL_STATE_RINGING.
        if (mTelephonyManager.getCallState() != TelephonyManager.CALL_STATE_RINGING) {
            Log.d(Log.Tag.USER, "cancel mute request because call state is not ringing.");
            return;
        }
        // Only the first mute of a call saves the mode; without this a second mute would save
        // SILENT and lose the original. Example: the ringer is NORMAL and two mute commands
        // arrive. The first stores NORMAL and the second keeps it, so when the call ends NORMAL is
        // set back and mRingerMode returns to IDLE_RING_VALUE.
        if (mRingerMode == IDLE_RING_VALUE) {
            mRingerMode = mAudioManager.getRingerMode();
        }
        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        Log.d(Log.Tag.USER, "set mute once.");
    }

    /**
     * Runs on every non-ringing state change and on close. It restores only when a mute saved a
     * mode, then clears the saved value so a later state change does not restore it again.
     */
    private void backMuteIfNeeded() {
        Log.d(Log.Tag.USER, "backMuteIfNeeded");
        if (mRingerMode != IDLE_RING_VALUE) {
            mAudioManager.setRingerMode(mRingerMode);
            Log.d(Log.Tag.USER, "back ringer mode " + mRingerMode);
            mRingerMode = IDLE_RING_VALUE;
        }
    }
}

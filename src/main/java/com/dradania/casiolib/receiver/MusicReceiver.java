/*
 * Receives media-player broadcasts about play-state or track changes and writes the track title to
 * each eligible connected watch through its more-alert notification service. At most one write
 * task runs at a time. A newer title waits as the single pending task and replaces any title
 * already waiting there. A task closes when every watch it wrote to has answered, when it found no
 * watch to write to, or when a new title arrives more than five seconds after it started. Closing
 * a task starts the pending one, and mTaskLock guards the current and pending task fields.
 */
package com.dradania.casiolib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.SystemClock;

import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.ble.client.ConnectWatchClient;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.ble.client.RemoteMoreAlertNotificationService;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Music info receiver.
 */
public class MusicReceiver extends BroadcastReceiver {

    // The following are Intent broadcast action names that is sent from the media player application.
    // 1. when playing state is changed: "com.android.music.playstatechanged"
    // 2. when playing music file is changed: "com.android.music.metachanged"
    public static final String ACTION_MUSIC_PLAYSTATECHANGED = "com.android.music.playstatechanged";
    /**
     * Both actions are handled the same way: each sends the current track title.
     */
    public static final String ACTION_MUSIC_METACHANGED = "com.android.music.metachanged";

    // Intent extra name of music information.
    private static final String EXTRA_TRACK = "track"; // value type: String.

    /**
     * Sent instead of the title when there is no track, or when the converted title contains a
     * substitute character.
     */
    private static final String DEFAULT_MUSIC_INFORMATION = "Music<";

    /**
     * Time to cancel write request.
     */
    private static final long CANCEL_TASK_TIME = 5 * 1000;

    /**
     * GATT client service
     */
    private final GattClientService mGattClientService;

    /**
     * App Name of music
     */
    private final String mMusicAppControlName;

    /**
     * Received track name.
     */
    private String mLastReceivedTrack = null;

    /**
     * Lock object of current task.
     *
     * @see #mCurrentTask
     */
    private final Object mTaskLock = new Object();

    /**
     * Current task.
     */
    private WriteMoreAlertForLongTask mCurrentTask = null;

    /**
     * Next task.
     */
    private WriteMoreAlertForLongTask mNextTask = null;

    /**
     * The app's own control name is read once from the configured resource id. run later compares
     * it with the stored app-control preference.
     */
    public MusicReceiver(final GattClientService aGattClientService) {
        mGattClientService = aGattClientService;

        mMusicAppControlName = mGattClientService.getString(CasioLib.getInstance().getConfig().mNameOfApplicationResId);
    }

    @Override
    public void onReceive(final Context aContext, final Intent aIntent) {
        // A null intent is ignored, with nothing logged and nothing sent.
        if (aIntent == null) {
            return;
        }

        final String action = aIntent.getAction();
        Log.d(Log.Tag.USER, "Receive intent. action=" + action);

        if (ACTION_MUSIC_PLAYSTATECHANGED.equals(action) || ACTION_MUSIC_METACHANGED.equals(action)) {
            //再生状態あるいは再生トラックの変更を検出
            String track = null;

            // Every extra is logged at debug level. The track stays null when there are no extras
            // or no "track" key, and the fallback text is then sent.
            final BaseBundle extras = aIntent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Log.d(Log.Tag.USER, "Key = " + key + ", value = " + extras.get(key));
                }
                track = extras.getString(EXTRA_TRACK);
            }

            notifyTrackChanged(track);
        }
    }

    /**
     * Write Last Received Track to More Alert for Remote Information.
     *
     * @see RemoteMoreAlertNotificationService#writeMoreAlertForLong(byte, byte, String)
     */
    public void notifyLastReceivedTrack() {
        // Resends the last title after it was stored. Nothing happens if no broadcast has come yet
        // or if the last one carried no track.
        if (mLastReceivedTrack != null) {
            notifyTrackChanged(mLastReceivedTrack);
        }
    }

    private void notifyTrackChanged(final String aTrack) {
        Log.d(Log.Tag.USER, "notifyMusicPlayStateChanged. aTrack=" + aTrack);

        // The title is saved before scheduling, so it can be resent later even if this request is
        // dropped.
        mLastReceivedTrack = aTrack;

        final WriteMoreAlertForLongTask newTask = new WriteMoreAlertForLongTask(aTrack);
        synchronized (mTaskLock) {
            // closeIfNeeded may close a task that has run for more than five seconds. That close
            // moves the pending task to current and runs it while holding mTaskLock again, which
            // works here because the lock is reentrant on the same thread. The checks below then
            // see the new current task. For example: A is running for six seconds with B pending,
            // and C arrives. A closes, B runs, and C becomes pending.
            if (mCurrentTask != null) {
                mCurrentTask.closeIfNeeded();
            }

            // 後続のリクエストを抑制する
            if (mCurrentTask == null) {
                mCurrentTask = newTask;
                mCurrentTask.run();

            } else if (mCurrentTask.equalsTrack(aTrack)) {
                mNextTask = null;  // 同じ曲名が送られているので次はいらない

            } else {
                mNextTask = newTask;  // 曲名が変わっているので次に流す
            }
        }
    }

    /**
     * Writes one title to all eligible watches. It stays current until every listener has answered
     * or it is closed by the timeout.
     */
    private class WriteMoreAlertForLongTask {

        private final List<RemoteMoreAlertNotificationServiceListener> mServiceListenerList = new ArrayList<>();

        /**
         * Track name
         */
        private final String mTrack;

        /**
         * Is task closed?
         */
        private boolean mClosed = false;

        /**
         * Time on run task. unit in millisecond.
         *
         * @see SystemClock#elapsedRealtime()
         */
        private long mTimeOnRun = 0;

        public WriteMoreAlertForLongTask(final String aTrack) {
            mTrack = aTrack;
        }

        public boolean equalsTrack(final String aTrack) {
            // Null-safe comparison, so two null tracks count as equal.
            return mTrack == null ? aTrack == null : mTrack.equals(aTrack);
        }

        public void run() {
            // The start time is recorded for the five-second check in closeIfNeeded.
            mTimeOnRun = SystemClock.elapsedRealtime();

            for (ConnectWatchClient client : mGattClientService.getConnectWatchClientList()) {
                if (client.getConnectionState() != ConnectWatchClient.ConnectionState.CONNECTED) {
                    Log.d(Log.Tag.OTHER, "MusicReceiver - Not connected.");
                    continue;
                }

                CasioLibUtil.DeviceType deviceType = client.getDeviceType();

                // アプリ制御チェック
                if (deviceType != CasioLibUtil.DeviceType.GSHOCK_TYPE_B_2KEY && deviceType != CasioLibUtil.DeviceType.GSHOCK_TYPE_B_3KEY) {
                    // Except for the two GSHOCK_TYPE_B device types, a watch gets the title only
                    // when the stored app-control name matches this app's name.
                    String mode = CasioLibPrefs.getAppControlName(mGattClientService);
                    if (!mMusicAppControlName.equals(mode)) {
                        Log.d(Log.Tag.OTHER, "MusicReceiver - Not app control mode " + mMusicAppControlName + ". mode=" + mode);
                        continue;
                    }
                }

                final RemoteMoreAlertNotificationService moreAlertNotificationService = client.getMoreAlertNotificationService();
                if (moreAlertNotificationService == null) {
                    Log.d(Log.Tag.OTHER, "MusicReceiver - More Alert Notification Service is not found.");
                    continue;
                }

                String dispName = DEFAULT_MUSIC_INFORMATION;
                if (mTrack != null) {
                    // 表示できない文字が含まれていないかをチェック
                    dispName = CasioLibUtil.convertToDisplayString(mTrack, deviceType);
                    if (CasioLibUtil.getIndexOfSubstituteChar(dispName, 17) >= 0) {
                        dispName = DEFAULT_MUSIC_INFORMATION;
                    }
                }

                // Listeners are registered in the loop, but writes are sent only after it ends. By
                // then the list holds every listener, so an early answer cannot find the list
                // empty and close the task while other watches are still pending.
                final RemoteMoreAlertNotificationServiceListener listener = new RemoteMoreAlertNotificationServiceListener(moreAlertNotificationService, dispName);
                moreAlertNotificationService.addListener(listener);
                mServiceListenerList.add(listener);
            }

            // With no eligible watch the task closes at once, which also starts any pending task.
            if (mServiceListenerList.isEmpty()) {
                close();
            } else {
                for (RemoteMoreAlertNotificationServiceListener listener : mServiceListenerList) {
                    listener.writeRequest();
                }
            }
        }

        public void closeIfNeeded() {
            final long elapsedTime = SystemClock.elapsedRealtime() - mTimeOnRun;
            if (elapsedTime > CANCEL_TASK_TIME) {
                close();
            }
        }

        private void close() {
            // close can be reached from both the timeout and the last answer; the flag makes sure
            // the cleanup and the hand-over run only once.
            if (mClosed) {
                return;
            }
            mClosed = true;

            for (RemoteMoreAlertNotificationServiceListener listener : mServiceListenerList) {
                listener.mService.removeListener(listener);
            }
            mServiceListenerList.clear();

            // The pending task runs while mTaskLock is held. If it also finds no watch it closes
            // at once and takes the next pending task, and so on.
            synchronized (mTaskLock) {
                if (mNextTask == null) {
                    mCurrentTask = null;
                } else {
                    mCurrentTask = mNextTask;
                    mNextTask = null;
                    mCurrentTask.run();
                }
            }
        }

        private class RemoteMoreAlertNotificationServiceListener implements RemoteMoreAlertNotificationService.IRemoteMoreAlertNotificationServiceListener {
            private final RemoteMoreAlertNotificationService mService;
            private final String mInformation;

            public RemoteMoreAlertNotificationServiceListener(final RemoteMoreAlertNotificationService aService, final String aInformation) {
                mService = aService;
                mInformation = aInformation;
            }

            public void writeRequest() {
                mService.writeMoreAlertForLong((byte) 10, (byte) 1, mInformation);
            }

            @Override
            public void onWriteMoreAlertForLong(int result) {
                mService.removeListener(this);
                mServiceListenerList.remove(this);
                if (mServiceListenerList.isEmpty()) {
                    close();
                }
            }
        }
    }
}

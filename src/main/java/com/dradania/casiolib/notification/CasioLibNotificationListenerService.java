/*
 * Listens for OS notification changes and incoming-call state, and forwards both to the watch
 * clients held by a bound GattClientService. On each posted or removed notification it reloads the
 * full active list, sorts it oldest first, records it in the NotificationDataForPreAlpha singleton
 * and pushes it to each client that has a NotificationManagerServer. The GATT service arrives
 * asynchronously through a ServiceConnection, so each forwarding step is skipped while
 * mGattClientService is null, and the current list is pushed once the connection completes. A
 * PhoneStateListener matches a ringing number against the contacts when READ_CONTACTS is granted,
 * and sends the number and any matched name to the watches.
 */
package com.dradania.casiolib.notification;

import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.ble.client.ConnectWatchClient;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * <p>
 *     {@link android.service.notification.NotificationListenerService} 的实现类。
 * </p>
 */
public class CasioLibNotificationListenerService extends NotificationListenerService {

    /**
     * Receives the GattClientService once binding completes; connecting stores it and immediately
     * pushes the current notifications, disconnecting clears it so later forwarding calls do
     * nothing.
     */
    private final ServiceConnection mGattClientServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast requires the binder to be a GattClientService.LocalBinder.
            mGattClientService = ((GattClientService.LocalBinder) service).getService();
            onGattClientServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mGattClientService = null;
        }
    };
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; each method that talks
     * to watches checks it first.
     */
    private GattClientService mGattClientService = null;

    /**
     * <p>
     *     最新的 OS 通知在回调 {@link #onNotificationPosted} / {@link #onNotificationRemoved} updateNotification() 后刷新。
     * </p>
     * <p>
     *     {@link #onListenerConnected} 時による初期化処理。
     * </p>
     */
    private final List<StatusBarNotification> mNotifications = new ArrayList<>();

    /**
     * Created on first registration and reused; onDestroy stops it and sets it back to null.
     */
    private PhoneStateListener mPhoneListener = null;

    /**************************************************/
    /*     NotificationListenerService Override     */
    /**************************************************/

    @Override
    public void onCreate() {
        super.onCreate();
        
        Log.d(Log.Tag.OTHER, "CasioLibNotificationListenerService - onCreate()");

        // Runs before binding, so mGattClientService is still null and only the local list and the
        // history singleton are updated.
        updateNotifications();

        // Binding is asynchronous; the watches receive the list later from
        // onGattClientServiceConnected.
        GattClientService.bindService(this, mGattClientServiceConnection);

        // activity lifecycle
        CasioLib.getInstance().getActivityLifecycleCallbacks().setNotificationListenerService(this);

        // phone
        registerPhoneStateListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        Log.d(Log.Tag.OTHER, "CasioLibNotificationListenerService - onDestroy()");

        // Empties the shared history so a later instance starts fresh, then undoes the bind and
        // lifecycle registration made in onCreate.
        NotificationDataForPreAlpha.getInstance().clearAllData();
        unbindService(mGattClientServiceConnection);
        CasioLib.getInstance().getActivityLifecycleCallbacks().setNotificationListenerService(null);

        if (mPhoneListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // LISTEN_NONE stops call-state callbacks for this listener; nulling the field lets
            // registerPhoneStateListener build a new one.
            telephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
            mPhoneListener = null;
        }
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        
        Log.d(Log.Tag.OTHER, "CasioLibNotificationListenerService - onListenerConnected()");

        // Reloads the list because notifications may have changed while the listener was not
        // connected.
        updateNotifications();
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        
        Log.d(Log.Tag.OTHER, "CasioLibNotificationListenerService - onListenerDisconnected()");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        Log.d(Log.Tag.OTHER, "CasioLibNotificationListenerService - onNotificationPosted() notification=" + notification);

        // The local list must be rebuilt before updateNotificationsForWatch, which sends
        // mNotifications as it stands; the notification argument is only logged.
        updateNotifications();

        updateNotificationsForWatch();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification notification) {
        Log.d(Log.Tag.OTHER, "CasioLibNotificationListenerService - onNotificationRemoved() notification=" + notification);

        updateNotifications();

        updateNotificationsForWatch();
    }

    /**********************/
    /*     Callback     */
    /**********************/

    private void onGattClientServiceConnected() {
        Log.d(Log.Tag.OTHER, "CasioLibNotificationListenerService - onGattClientServiceConnected()");

        // Sends whatever updateNotifications last collected, since notifications gathered before
        // binding never reached the watches.
        dumpCurrentNotification();
        updateNotificationsForWatch();
    }

    /***************************/
    /*     Private Method     */
    /***************************/

    /**
     * 通知情報をアップデートする。
     */
    private void updateNotifications() {
        // Rebuilds from scratch instead of applying the single posted or removed item, so each
        // call reflects the full current OS state.
        mNotifications.clear();
        StatusBarNotification[] list = getActiveNotifications();
        Log.d(Log.Tag.OTHER, "CasioLibNotificationListenerService - updateNotifications() list=" + Arrays.toString(list));

        // A null result leaves the list empty, which the history then treats as every known
        // notification having been removed.
        if (list != null) {
            mNotifications.addAll(Arrays.asList(list));
        }

        Collections.sort(mNotifications, new Comparator<StatusBarNotification>() {
            @Override
            public int compare(StatusBarNotification notification1, StatusBarNotification notification2) {
                // Oldest first via the sign of the difference: post times 1000 and 2500 give
                // -1500, hence -1, so the 1000 notification sorts first.
                final long result = notification1.getPostTime() - notification2.getPostTime();
                return result == 0 ? 0 : (result < 0 ? -1 : 1);
            }
        });

        dumpCurrentNotification();
        
        // The history reads the list only during this call and keeps its own entries.
        NotificationDataForPreAlpha.getInstance().setCurrentOSNotifications(mNotifications);

        // Lets the GATT service react to the change; skipped until binding has completed.
        if (mGattClientService != null) {
            mGattClientService.notifyOnNotificationChanged();
        }
    }

    /**
     * 現在の通知をダンプする。
     */
    @SuppressWarnings("deprecation")
    private void dumpCurrentNotification() {
        Log.d(Log.Tag.OTHER, "CasioLibNotificationListenerService - dumpCurrentNotification() this=" + this.hashCode());

        for (StatusBarNotification statusBarNotification : mNotifications) {
            Notification notification = statusBarNotification.getNotification();

            // EXTRA_MESSAGES exists only from API 24, so older devices log null here.
            Log.d(Log.Tag.OTHER,
                    "    pkg=" + statusBarNotification.getPackageName() +
                            ", postTime=" + CasioLibUtil.toString(TimeCorrectInfo.getDeviceCalendar(statusBarNotification.getPostTime())) +
                            ", flag=" + notification.flags +
                            ", cat=" + notification.category +
                            ", title=" + notification.extras.getCharSequence(Notification.EXTRA_TITLE) +
                            ", text=" + notification.extras.getCharSequence(Notification.EXTRA_TEXT) +
                            ", sub_text=" + notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT) +
                            ", message=" + (24 <= Build.VERSION.SDK_INT ? notification.extras.getCharSequence(Notification.EXTRA_MESSAGES) : null) +
                            ", big_text=" + notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)
            );
        }
    }

    private void updateNotificationsForWatch() {
        // Without the bound service the update is dropped, not queued;
        // onGattClientServiceConnected sends the list later.
        if (mGattClientService == null) {
            return;
        }

        List<ConnectWatchClient> clientList = mGattClientService.getConnectWatchClientList();

        // Every client gets the same sorted list; clients without a NotificationManagerServer are
        // skipped.
        for (ConnectWatchClient client : clientList) {
            NotificationManagerServer notificationManager = client.getNotificationManagerServer();

            if (notificationManager != null) {
                notificationManager.updateNotifications(mNotifications);
            }
        }
    }


    /**
     * Sends one incoming-call event to the same clients as updateNotificationsForWatch; name is
     * null when no contact matched or the permission is missing.
     */
    private void sendRingingNotificationForWatch(String address, String name, long postTime) {
        if (mGattClientService == null) {
            return;
        }

        List<ConnectWatchClient> clientList = mGattClientService.getConnectWatchClientList();

        for (ConnectWatchClient client : clientList) {
            NotificationManagerServer notificationManager = client.getNotificationManagerServer();

            if (notificationManager != null) {
                notificationManager.sendRingingNotifications(address, name, postTime);
            }
        }
    }

    /**
     * Checked on each ringing call, so a permission granted later takes effect without
     * re-registering.
     */
    private boolean checkSelfPermission(@NonNull Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Called from onCreate; a further call reuses the existing listener and registers it again.
     */
    public void registerPhoneStateListener() {
        if (mPhoneListener == null) {
            mPhoneListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String address) {
                    String name = null;
                    if (state == TelephonyManager.CALL_STATE_RINGING) {
                        // The timestamp comes from the device clock when the RINGING state
                        // arrives.
                        long postTime = new Date().getTime();
                        Log.d(Log.Tag.BLUETOOTH, "Ringing call: " + address + ", PostTime=" + postTime);
                        name = null;

                        // With no number nothing is sent at all; call states other than RINGING
                        // are ignored.
                        if (TextUtils.isEmpty(address)) {
                            return;
                        }

                        // 取得連絡人權限
                        if (checkSelfPermission(CasioLibNotificationListenerService.this, android.Manifest.permission.READ_CONTACTS)) {

                            // Queries every phone row of all contacts and scans them in order, so
                            // the cost grows with the number of contacts.
                            ContentResolver cr = getContentResolver();
                            Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
                            // Starts at the first row; the loop then advances one row per
                            // iteration for count iterations.
                            cursor.moveToFirst();
                            int count = cursor.getCount();
                            int nameIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                            int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            boolean isMatched = false;
                            for (int i = 0; i < count; i++) {
                                name = cursor.getString(nameIndex);
                                String number = cursor.getString(numberIndex);
                                // Rows lacking a number or display name are skipped, yet name
                                // keeps that row's value until the reset below.
                                if (TextUtils.isEmpty(number) || TextUtils.isEmpty(name)) {
                                    cursor.moveToNext();
                                    continue;
                                }
                                Log.d(Log.Tag.OTHER, "Record Index" + i + "==" + cursor.getColumnName(nameIndex) + ":" + name);
                                Log.d(Log.Tag.OTHER, "Record Index" + i + "==" + cursor.getColumnName(numberIndex) + ":" + number);

                                // Hyphens are removed on both sides before an exact comparison, so
                                // 12-34 matches 1234, while spaces or other separators still
                                // prevent a match.
                                if (number.replace("-", "").equals(address.replace("-", ""))) {
                                    isMatched = true;
                                    break;
                                }
                                cursor.moveToNext();
                            }
                            // 一致する連絡先がなければ名前なし
                            if (!isMatched) {
                                // name holds the last row read, so it must be cleared when the
                                // scan ends without a match.
                                name = null;
                            }
                            cursor.close();
                        }
                        // Reached with a null name when READ_CONTACTS is not granted.
                        sendRingingNotificationForWatch(address, name, postTime);
                    }

                }
            };

        }

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Passing the same listener object again updates its registration rather than adding a
        // second one.
        telephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        Log.d(Log.Tag.BLUETOOTH, "  Telephony set listener");
    }
}

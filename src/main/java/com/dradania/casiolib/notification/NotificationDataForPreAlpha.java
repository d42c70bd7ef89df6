/*
 * Keeps one in-memory history of up to 30 OS notifications, with times for when the app saw each
 * appear and disappear and when it was sent to or removed from the watch. The listener service
 * feeds it full snapshots through setCurrentOSNotifications and clears it on destroy, while
 * updateNotifyWatchNotifications stamps the watch-side times. Entries are matched with
 * NotificationManagerServer.isEqualsNotification, kept newest first, and the oldest are dropped
 * past the limit.
 */
package com.dradania.casiolib.notification;

import android.app.Notification;
import android.service.notification.StatusBarNotification;

import com.dradania.casiolib.gts.TimeCorrectInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Pre-α 用の通知履歴データ。 */
public final class NotificationDataForPreAlpha {

    /** 保持する通知の最大数。 */
    private static final int MAX_COUNT = 30;

    /**
     * Created eagerly; every caller shares this one list.
     */
    private static final NotificationDataForPreAlpha INSTANCE = new NotificationDataForPreAlpha();

    /**
     * One notification's record: the final fields are copied at creation, while the three mutable
     * times use -1 for not yet happened.
     */
    public static class NotificationInfo {

        private final StatusBarNotification mStatusBarNotification;

        public final String mPackageName;
        public final String mCategory;
        public final int mFlags;
        public final String mTitle;
        public final long mOSPostTime;
        public final long mAppReceivePostTime;

        /**
         * Set when the notification is missing from a snapshot, reset to -1 if it reappears.
         */
        public long mAppReceiveRemoveTime = -1;
        public long mNotifyWatchPostTime = -1;
        public long mNotifyWatchRemoveTime = -1;

        /**
         * appReceivePostTime is the snapshot time, which can differ from the OS post time.
         */
        public NotificationInfo(StatusBarNotification statusBarNotification, long appReceivePostTime) {
            mStatusBarNotification = statusBarNotification;

            mPackageName = mStatusBarNotification.getPackageName();

            Notification notification = statusBarNotification.getNotification();
            mCategory = notification.category;
            mFlags = notification.flags;
            mTitle = NotificationManagerServer.getNotificationTitle(statusBarNotification);

            mOSPostTime = statusBarNotification.getPostTime();
            mAppReceivePostTime = appReceivePostTime;
        }
    }

    private final List<NotificationInfo> mNotificationInfoList = new ArrayList<>();

    private NotificationDataForPreAlpha() {
    }

    public static NotificationDataForPreAlpha getInstance() {
        return INSTANCE;
    }


    /**************************/
    /*     Public Method     */
    /**************************/

    public List<NotificationInfo> getNotificationInfoList() {
        // The copy protects the list itself, but the NotificationInfo objects are shared, so their
        // mutable times still change.
        return new ArrayList<>(mNotificationInfoList);
    }

    public void clearAllData() {
        mNotificationInfoList.clear();
    }

    /**
     * Linear search using the same equality as the history rather than List.contains.
     */
    private static boolean contains(Collection<StatusBarNotification> list, StatusBarNotification key) {
        for (StatusBarNotification statusBarNotification : list) {
            if (NotificationManagerServer.isEqualsNotification(statusBarNotification, key)) {
                return true;
            }
        }
        return false;
    }

    /**********************/
    /*     Callback     */
    /**********************/

    public void setCurrentOSNotifications(Collection<StatusBarNotification> list) {
        // One timestamp serves every change made in this call.
        final long currentTime = TimeCorrectInfo.getDeviceCurrentTimeMillis();

        for (StatusBarNotification statusBarNotification : list) {
            boolean isNewData = false;
            for (NotificationInfo notificationInfo : mNotificationInfoList) {
                if (NotificationManagerServer.isEqualsNotification(notificationInfo.mStatusBarNotification, statusBarNotification)) {
                    // Set when an entry already matches, so only unmatched notifications are
                    // appended and existing entries keep their first-seen time.
                    isNewData = true;
                    break;
                }
            }
            if (isNewData == false) {
                mNotificationInfoList.add(new NotificationInfo(statusBarNotification, currentTime));
            }
        }

        for (NotificationInfo notificationInfo : mNotificationInfoList) {
            // An entry counts as removed when nothing in this snapshot matches it.
            boolean isRemoveNotification = !contains(list, notificationInfo.mStatusBarNotification);

            // Only the first snapshot lacking the notification stamps the time; later snapshots
            // that still lack it keep that time.
            if ((notificationInfo.mAppReceiveRemoveTime < 0 && isRemoveNotification)) {
                notificationInfo.mAppReceiveRemoveTime = currentTime;
            }
            else if (0 <= notificationInfo.mAppReceiveRemoveTime && !isRemoveNotification) {
                // A notification that appears again is treated as present and loses its removal
                // time.
                notificationInfo.mAppReceiveRemoveTime = -1;
            }
        }

        // OS 通知の時間順に並び替え
        Collections.sort(mNotificationInfoList, new Comparator<NotificationInfo>() {
            @Override
            public int compare(NotificationInfo info1, NotificationInfo info2) {
                // Newest first: 2500 and 1000 give 1000 - 2500 = -1500, hence -1, so 2500 sorts
                // first.
                final long result = info2.mOSPostTime - info1.mOSPostTime;    // 大きいほうが先
                return result == 0 ? 0 : (result < 0 ? -1 : 1);
            }
        });


        // データ数を最大数に収める
        while (MAX_COUNT < mNotificationInfoList.size()) {
            // The list is newest first, so removing from the end drops the oldest; with 32 entries
            // the two oldest go.
            mNotificationInfoList.remove(mNotificationInfoList.size()-1);
        }
    }

    /**
     * Stamps watch-side times only on entries already in the history; notifications not yet
     * recorded are ignored.
     */
    public void updateNotifyWatchNotifications(
            Collection<StatusBarNotification> postList,
            Collection<StatusBarNotification> removeList)
    {
        final long currentTime = TimeCorrectInfo.getDeviceCurrentTimeMillis();

        for (NotificationInfo notificationInfo : mNotificationInfoList) {
            if (contains(postList, notificationInfo.mStatusBarNotification)) {
                // A repeated post overwrites the earlier time.
                notificationInfo.mNotifyWatchPostTime = currentTime;
            }
            if (contains(removeList, notificationInfo.mStatusBarNotification)) {
                notificationInfo.mNotifyWatchRemoveTime = currentTime;
            }
        }
    }
}

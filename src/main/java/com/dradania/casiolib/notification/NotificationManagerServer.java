/*
 * Forwards Android status-bar notifications and incoming calls to a connected watch over BLE.
 * After pairing or a reconnection, it reads the watch's notification-manager value and records
 * whether the watch reports a start or a stop command. It then writes that value back once, with
 * the locally saved language settings restored. Each OS notification change or call waits for a
 * connection token, diffs the OS list against the notifications already sent, and builds delete
 * and add records with the nested builder. The nested Handler-based writer sends those records in
 * MTU-sized, bit-inverted chunks, one acknowledged write at a time, and then releases the token.
 */
package com.dradania.casiolib.notification;

import android.app.Notification;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.dradania.casiolib.application.DSTCityInfo;
import com.dradania.casiolib.ble.client.CityReaderWriter;
import com.dradania.casiolib.ble.client.ConnectWatchClient;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.ble.client.RemoteCasioWatchFeaturesService;
import com.dradania.casiolib.ble.common.ICasioLibServer;
import com.dradania.casiolib.ble.common.IOnFinishListener;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.CasioLibWatchPrefs;
import com.dradania.casiolib.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * watch の NotificationManager API を処理するクラス
 */
public class NotificationManagerServer implements ICasioLibServer {
	/** 現在の NotificationManager のデータ値 */
	private byte [] mNotificationManagerValue = null;
	/** アプリ設定による NotificationManager への通知設定 */
	private boolean mEnableAppSetting = true;
	/** 現在の Start Command 状態 */
	private StartCommandStatus mStartCommandStatus = StartCommandStatus.STOP;
	/** １回のデータ転送サイズ */
	private int mMtuSize = 20;
	/** NotificationManagerを１回だけデータ書き込みするかどうかのフラグ */
	private boolean mWriteNotificationManagerOnce = false;
	/** 現在のOSのNotificationに表示中の通知をすべて保持するリスト */
	private final List<StatusBarNotification> mCurrentOSNotificationList = new ArrayList<>();
	/** 現在の時計にNotification追加しているリスト */
	private final Map<StatusBarNotification, Integer> mCurrentWatchNotificationList = new HashMap<>();
	/** Notificationの通知IDを生成 */
	private final AtomicInteger mWatchNotificationIdCreator = new AtomicInteger();
	/** 時計のNotification更新が終わるまで接続状態を維持するためのトークン */
	private ConnectWatchClient.ConnectionProcessToken mUpdateNotificationConnectionProcessToken = null;
	/** 時計へ最後に通知したNotificationの時刻 */
	private long mLastUpdateWatchNotificationsTime;

	/**
	 * Supplies the Context used for prefs and app-name lookup, and receives
	 * notifyOnNotificationChanged after every writer run.
	 */
	private final GattClientService mGattClientService;
	/**
	 * Provides the device address that keys the per-watch prefs, the device type used for the time
	 * zone, and the connection tokens that keep the link up while records are written.
	 */
	private final ConnectWatchClient mConnectWatchClient;
	/**
	 * Taken from the client once at construction and may be null, so every use outside the
	 * listener callbacks is null-checked.
	 */
	private final RemoteCasioWatchFeaturesService mCasioWatchFeaturesService;

	/**
	 * Registers the feature-service listener so that read and change callbacks reach this object.
	 * It also restores the last-sent notification time saved for this device address, so
	 * notifications posted before the previous session's last successful write are not sent again.
	 */
	public NotificationManagerServer(GattClientService service, ConnectWatchClient client) {
		mGattClientService = service;
		mConnectWatchClient = client;
		mCasioWatchFeaturesService = client.getCasioWatchFeaturesService();
		if (mCasioWatchFeaturesService != null) {
			mCasioWatchFeaturesService.addListener(mRemoteWatchFeatureServiceListener);
		}
		mLastUpdateWatchNotificationsTime = CasioLibWatchPrefs
				.getInstance(service, client.getDevice().getAddress()).getNotificationManagerLastUpdateWatchTime();
	}

	/**
	 * 終了
	 */
	@Override
	public void close() {
		// Dropping the cached value makes later isEnableNotification checks read a null value
		// instead of stale data.
		mNotificationManagerValue = null;
		// Unregisters the same listener instance added in the constructor, so no further callbacks
		// reach a closed server.
		if (mCasioWatchFeaturesService != null) {
			mCasioWatchFeaturesService.removeListener(mRemoteWatchFeatureServiceListener);
		}
	}

	/**
	 * 接続処理終了通知
	 * @param connectType
	 * @param wfsBlefKindsOfConnection
	 */
	@Override
	public void onFinishedConfiguration(ConnectWatchClient.ConnectType connectType, int wfsBlefKindsOfConnection) {
		// 接続設定終了したタイミングで NotificationManager の値を読み込みする
		if (wfsBlefKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING_NOT_PARTTIME ||
				wfsBlefKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_NOT_PARTTIME ||
				wfsBlefKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_CONNECT_LINK_LOSS_NOT_PARTTIME ||
				wfsBlefKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_CONNECT_RELEASING_SLEEP_NOT_PARTTIME) {
			// Notification を受け取れるようにするなら NotificationListenerService を接続する
			if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
				// requestRebind exists only from API 24 (N), which is why the SDK check guards it;
				// it asks the system to reconnect the listener service that feeds
				// updateNotifications.
				NotificationListenerService.requestRebind(new ComponentName(mGattClientService, CasioLibNotificationListenerService.class));
			}
			// Without the feature service there is nothing to read, so the manager value stays
			// null and isEnableNotification depends on how the getter treats null.
			if (mCasioWatchFeaturesService != null) {
				// Reset on every qualifying connection so that onReadNotificationManager performs
				// exactly one write-back per connection, even if more reads follow.
				mWriteNotificationManagerOnce = false; // 最初の１回のみデータ書き込みさせる
				// The result arrives asynchronously in onReadNotificationManager, which applies it
				// and triggers the single write-back.
				mCasioWatchFeaturesService.readCasioNotificationManager();
			}
		}
	}

	/*
	 * アプリ設定の Notification API 表示状態設定を取り扱う
	 */
	/**
	 * アプリ設定の Notification API 表示状態設定を取得
	 */
	public boolean isEnableAppSetting() {
		// This is only the app-side switch; isEnableNotification also needs the watch's start
		// command and its turning setting.
		return mEnableAppSetting;
	}
	/**
	 * アプリ設定の Notification API 表示状態設定を設定
	 */
	public void setEnableAppSetting(boolean appSetting) {
		// Turning the switch off sends nothing to the watch; notifications already on it stay
		// until a later update diffs them away.
		mEnableAppSetting = appSetting;
		// Re-enabling posts a full diff, so notifications that arrived while the switch was off
		// are considered again, subject to the last-sent time filter.
		if (mEnableAppSetting) {
			// 有効に戻したのでNotification情報を更新する
			postUpdateWatchNotifications();
		}
	}

	/*
	 * NotificationManager API のデータを時計へ通信する処理
	 */
	/**
	 * NotificationManager のデータを読み込みした結果を適用する
	 * @param value 読み込んだデータ値
	 */
	private void updateNotificationManagerValue(final byte [] value) {
		// Keeps a private copy so that later changes to the caller's array cannot alter the cached
		// value used by isEnableNotification and the max-size lookups.
		mNotificationManagerValue = (value == null) ? null : Arrays.copyOf(value, value.length);
		// The command byte is extracted by the feature service; its grouping into start and stop
		// below is the only meaning this class relies on.
		byte command = RemoteCasioWatchFeaturesService.getNotificationManagerCommand(value);
		switch (command) {
		// Commands 0, 1 and 2 all switch to START and immediately post an update, so the watch
		// receives the current OS list as soon as it allows notifications.
		case 0: // Startに
		case 1: // Startに
		case 2: // Startに
			mStartCommandStatus = StartCommandStatus.START;
			postUpdateWatchNotifications(); // 最新の状態を通知する
			break;
		// Commands 16, 17, 18 and 32 switch to STOP; no update is posted, and later updates return
		// early because isEnableNotification is false.
		case 16: // Stopに
		case 17: // Stopに
		case 18: // Stopに
		case 32: // Stopに
			mStartCommandStatus = StartCommandStatus.STOP;
			break;
		// Any other command keeps the previous status; only the cached value changes.
		default:
			break;
		}
	}

	/**
	 * NotificationManager API 関連の描画データを更新する
	 */
	private void requestWriteNotificationManager(byte[] watchValue) {
		// Called with the raw value just read from the watch; a null read produces no write.
		Log.d(Log.Tag.BLUETOOTH, "NotificationManagerServer - requestWriteNotificationManager() watchValue=" + CasioLibUtil.toHaxString(watchValue));
		// Null means the read produced no data, so there is nothing to compare or write back.
		if (watchValue == null) {
			return;
		}
		// 時計の値を直接加工しない（比較のため）
		byte [] newWriteValue = Arrays.copyOf(watchValue, watchValue.length);

		// 保存済みの値を取得（ローカル保存が無ければ初回の値をローカル保存する）
		CasioLibWatchPrefs pref = CasioLibWatchPrefs.getInstance(mGattClientService, mConnectWatchClient.getDevice().getAddress());
		// The first value ever read for this device address becomes the saved baseline. Later
		// connections therefore restore the language settings from that baseline, even if the
		// watch reports different ones.
		byte[] langSaveValue = pref.getNotificationManagerValue();
		// Storing and then re-reading makes langSaveValue come from prefs in the same form as on
		// later connections.
		if (langSaveValue == null) {
			// ローカル保存に時計の値を保存する
			pref.setNotificationManagerValue(newWriteValue);
			// When the baseline was just created from the same watch value, the overlay below
			// changes nothing and the equality check skips the write.
			langSaveValue = pref.getNotificationManagerValue();
		}
		// 保存済みの言語設定の値を維持する（Language Setting1 と Language Setting 2）
		RemoteCasioWatchFeaturesService.setNotificationManagerLanguageSetting1(newWriteValue, RemoteCasioWatchFeaturesService.getNotificationManagerLanguageSetting1(langSaveValue));
		// Only the two language fields are copied from the saved value; all other bytes keep the
		// watch's current contents.
		RemoteCasioWatchFeaturesService.setNotificationManagerLanguageSetting2List(newWriteValue, RemoteCasioWatchFeaturesService.getNotificationManagerLanguageSetting2List(langSaveValue));

		// 同じなら書き込みしない
		if (Arrays.equals(newWriteValue, watchValue)) {
			// Skipping avoids a redundant BLE write when the watch already holds the saved
			// language settings.
			Log.d(Log.Tag.BLUETOOTH, "NotificationManagerServer - requestWriteNotificationManager() write value is same as read value, skip write request.");
			return;
		}
		// Command を変更して書き込みする
		RemoteCasioWatchFeaturesService.setNotificationManagerCommand(newWriteValue, (byte) 49);
		// The command is changed only after the comparison, so it does not by itself make the
		// arrays differ and force a write.
		Log.d(Log.Tag.BLUETOOTH, "NotificationManagerServer - requestWriteNotificationManager() writeValue=" + CasioLibUtil.toHaxString(newWriteValue));
		// The write result is not observed here; the cached value is updated only by later read or
		// change callbacks.
		mCasioWatchFeaturesService.writeCasioNotificationManager(newWriteValue);
}

	/**
	 * 現在の NotificationManager API 表時状態設定現状を保持
	 */
	private enum StartCommandStatus {
		/** Notification の表示を許可する */
		START,
		/**
		 * Notification の表示を許可しない
		 */
		STOP
	}

	/**
	 * Three conditions must all hold: the app switch is on, the last command was START, and the
	 * turning setting in the cached value is ENABLE or DISABLE_DURING_ACTIVITY. Every update path
	 * checks this first and releases its token when it fails.
	 */
	public boolean isEnableNotification() {
		if (!mEnableAppSetting) {
			return false;
		}
		if (mStartCommandStatus == StartCommandStatus.STOP) {
			return false;
		}
		RemoteCasioWatchFeaturesService.NotificationManagerTurningSetting status = RemoteCasioWatchFeaturesService.getNotificationManagerTurningSetting(mNotificationManagerValue);
		return status == RemoteCasioWatchFeaturesService.NotificationManagerTurningSetting.ENABLE ||
				status == RemoteCasioWatchFeaturesService.NotificationManagerTurningSetting.DISABLE_DURING_ACTIVITY;
	}

	/*
	 * Android の Notification に変化があったら時計側に送信する
	 */
	/**
	 * 現在表示中のAndroidのNotificationリストを更新する。
	 * Android側で通知の変化があった時に使う
	 */
	public void updateNotifications(List<StatusBarNotification> osNotificationList) {
		// Replaces the list rather than merging into it, so the diff in updateWatchNotifications
		// treats anything missing from the new list as dismissed and deletes it from the watch.
		mCurrentOSNotificationList.clear();
		mCurrentOSNotificationList.addAll(osNotificationList);
		// The write waits for a connection token, so the list may be replaced again before the
		// queued task reads it; the task always uses the list as it is when the task runs.
		postUpdateWatchNotifications();
	}

	/*
	 * 着信したときに Notification 情報として通知する
	 */
	public void sendRingingNotifications(final String aNumber, final String aDisplayName, final long aPostTime) {
		// The call record is built only once a token is granted, which keeps the connection open
		// for the write; the token is released by the writer's finish listener or by an early
		// return.
		mConnectWatchClient.requestConnectionProcessToken(ConnectWatchClient.ConnectionProcessTokenType.NOTIFICATION_MANAGER_SERVER,
				new ConnectWatchClient.ConnectionProcessTokenTask() {
					@Override
					protected void run(ConnectWatchClient.ConnectionProcessToken token) {
						// Stored in the shared field so the release task can find it. Both update
						// paths share this field, so one token is tracked at a time.
						mUpdateNotificationConnectionProcessToken = token;
						updateWatchNotifications(aNumber, aDisplayName, aPostTime);
					}
		});
	}

	/**
	 * Notificatoinの情報を更新する命令
	 */
	private void postUpdateWatchNotifications() {
		// Every OS-list change, re-enable and START command funnels through here; the diff itself
		// runs only inside the token task.
		mConnectWatchClient.requestConnectionProcessToken(ConnectWatchClient.ConnectionProcessTokenType.NOTIFICATION_MANAGER_SERVER,
				new ConnectWatchClient.ConnectionProcessTokenTask() {
					@Override
					protected void run(ConnectWatchClient.ConnectionProcessToken token) {
						mUpdateNotificationConnectionProcessToken = token;
						updateWatchNotifications();
					}
				});
	}

	/** Notificationの情報を時計へ更新する */
	private void updateWatchNotifications() {
		// Releases the shared token at most once; it is run on each early return and from the
		// writer's finish listener, so the connection is held until the last chunk is acknowledged
		// or fails.
		Runnable releaseTask = new Runnable() {
			@Override
			public void run() {
				if (mUpdateNotificationConnectionProcessToken != null) {
					mUpdateNotificationConnectionProcessToken.releaseToken();
					mUpdateNotificationConnectionProcessToken = null;
				}
			}
		};

		// Checked again here because the state may have changed while waiting for the token.
		if (!isEnableNotification()) {
			releaseTask.run();
			return;
		}

		// 時計から取得できなければ Notification を送る必要なし
		final DSTCityInfo dstCity = CityReaderWriter.getHTCity(mConnectWatchClient);
		// The home-time city supplies the time zone for the date field, so records cannot be built
		// without it.
		if (dstCity == null) {
			releaseTask.run();
			return;
		}

		// 追加するNotificationと削除するNotificationのリスト
		final List<StatusBarNotification> addNotifications = new ArrayList<>();
		// Starts as every notification currently on the watch; each one matched in the OS list is
		// removed, and what remains was dismissed and gets a delete record.
		final List<StatusBarNotification> deleteNotifications = new ArrayList<>(mCurrentWatchNotificationList.keySet());
		// On success the in-memory last-sent time is persisted and the add and delete lists are
		// reported to NotificationDataForPreAlpha. On both success and failure, listeners are
		// notified and the token is released.
		final NotificationWriter writer = new NotificationWriter(mCasioWatchFeaturesService, mMtuSize, CasioLibPrefs.getNotificationWriteDataInterval(mGattClientService), new IOnFinishListener() {
			@Override
			public void onFinish(boolean success) {
				if (success) {
					CasioLibWatchPrefs.getInstance(mGattClientService, mConnectWatchClient.getDevice().getAddress())
							.setNotificationManagerLastUpdateWatchTime(mLastUpdateWatchNotificationsTime);
					NotificationDataForPreAlpha.getInstance().updateNotifyWatchNotifications(addNotifications, deleteNotifications);
				}
				mGattClientService.notifyOnNotificationChanged();
				releaseTask.run();
			}
		});

		// Among the notifications chosen for adding, this tracks the one with the greatest time;
		// it alone gets the cut-in flag.
		StatusBarNotification cutInNotification = null;
		// The newest time over the whole OS list, including notifications that are skipped. It
		// becomes the new last-sent time when at least one notification is added.
		long lastNotificationDate = 0L;
		// Date fields are formatted in the watch's home-city zone for this device type, not in the
		// phone's zone.
		TimeZone deviceTimeZone = dstCity.getTimeZone(mConnectWatchClient.getDeviceType());
		for (StatusBarNotification notification : mCurrentOSNotificationList) {
			// Uses the notification's when field if positive, otherwise its post time; the same
			// rule is used for matching and for the date field.
			long notificationPostTime = getNotificationTime(notification);

			// 現在の表示済みの Notification にない場合は追加する
			boolean isAddNotification = true;
			// OSにある通知が時計のNotification管理リストにあるかチェックする
			for (StatusBarNotification watchNotification : mCurrentWatchNotificationList.keySet()) {
				// A match needs the same package, id and time, so a re-posted notification with a
				// new when value counts as new and the old entry gets deleted.
				if (isEqualsNotification(notification, watchNotification)) {
					// データがあるものは消さない
					deleteNotifications.remove(watchNotification);
					isAddNotification = false;
					// A notification matches at most one watch entry because of this break;
					// duplicate matches are not expected since the map keys came from earlier OS
					// lists.
					break;
				}
			}

			// 前回更新した時刻以前の Notification は追加しない
			if (isAddNotification && notificationPostTime <= mLastUpdateWatchNotificationsTime) {
				// Filters out notifications at or before the persisted last-sent time. Example:
				// with a last-sent time of 1000, a notification timed 1000 is skipped and one
				// timed 1001 may be added.
				isAddNotification = false;
			}

			// 着信、グループサマリー、および継続中(FLAG_ONGOING_EVENT)でカテゴリーが空・transport・sys・navigation・PRIORITY_CATEGORY_CALLS の通知は追加しない
			// （WeChatの継続中の通知は除く）
			if (isAddNotification) {
				final String category = notification.getNotification().category;
				// Calls are excluded here because ringing is sent separately by
				// sendRingingNotifications.
				boolean isTargetCategory = !TextUtils.isEmpty(category) && category.equals(Notification.CATEGORY_CALL);
				if (isTargetCategory) {
					// 着信の通知は追加しない
					isAddNotification = false;
				} else if ((notification.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
					// FLAG_GROUP_SUMMARYが設定されているNotificationは表示しない。
					isAddNotification = false;
				} else if ((notification.getNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0) {
					// Ongoing notifications from this one package are exempt from the category
					// filter below and may be added.
					if (!"com.tencent.mm".equals(notification.getPackageName())) {
						// Ongoing notifications are dropped only when the category is empty or one
						// of these four strings; ongoing notifications with any other category
						// still go through.
						if ((TextUtils.isEmpty(category)) || category.equals("transport") || category.equals("sys") || category.equals("navigation") || category.equals("PRIORITY_CATEGORY_CALLS")) {
							isAddNotification = false;
						}
					}
				}
			}

			if (isAddNotification) {
				// Using <= lets a later notification in the list win a tie. Example: times 5, 9, 9
				// pick the third one.
				if (cutInNotification == null) {
					cutInNotification = notification;
				} else if (getNotificationTime(cutInNotification) <= notificationPostTime) {
					cutInNotification = notification;
				}
				addNotifications.add(notification);
			}
			// Runs for every OS notification, not just added ones, so skipped newer items still
			// advance the last-sent time when something is added.
			if (lastNotificationDate < notificationPostTime) {
				lastNotificationDate = notificationPostTime;
			}
		}

		// 削った現在の Notification を削除する
		for (StatusBarNotification deleteNotification : deleteNotifications) {
			// Removing the entry frees the mapping, and the id it held is put into the delete
			// record so the watch removes that exact notification.
			int watchNotificationId = mCurrentWatchNotificationList.remove(deleteNotification);
			// Delete records are queued before any add records, so the watch drops dismissed items
			// first.
			writer.addWriteData(NotificationValueBuilder.createDeleteNotification(watchNotificationId).build());
			Log.d(Log.Tag.BLUETOOTH, "NotificationManagerServer - updateWatchNotifications() delete Notification: "+deleteNotification.toString());
		}

		// 追加は最新の10件まで
		int addCount = addNotifications.size();
		// Caps the adds at 10 by clearing the first addCount - 10 entries in OS-list order.
		// Example: 13 candidates leave the last 10 in the list.
		if (addCount > 10) {
			List<StatusBarNotification> removeNotifications = addNotifications.subList(0, addCount - 10);
			for (StatusBarNotification addNotification : removeNotifications) {
				Log.d(Log.Tag.BLUETOOTH, "NotificationManagerServer - updateWatchNotifications() remove for add Notification: " + addNotification.toString() + ", cutIn=" + (addNotification == cutInNotification));
			}
			// Clearing the subList view removes those entries from addNotifications itself, so
			// they are also left out of the list reported on success.
			removeNotifications.clear();
			addCount = 10;
		}
		for (int i = 0; i < addCount; i++) {
			StatusBarNotification addNotification = addNotifications.get(i);
			// ベースの Notification にデータを追加する
			int watchNotificationId = mWatchNotificationIdCreator.getAndIncrement();
			// The notification is mapped to its id before the write completes; if the write fails
			// the entry stays, and the next diff treats it as already on the watch.
			mCurrentWatchNotificationList.put(addNotification, watchNotificationId);
			// パッケージ名からアプリケーション名を取得する
			String applicationName = CasioLibUtil.getApplicationName(mGattClientService, addNotification.getPackageName());
			// Each limit comes from the cached watch value and is passed to CasioLibUtil.getBytes;
			// a negative limit makes the builder encode the whole string.
			int maxLength = RemoteCasioWatchFeaturesService.getNotificationManagerNotificationMaxSize(mNotificationManagerValue, RemoteCasioWatchFeaturesService.NotificationManagerNotificationItem.APP_NAME);
			String title = getNotificationTitle(addNotification);
			int titleMaxLength = RemoteCasioWatchFeaturesService.getNotificationManagerNotificationMaxSize(mNotificationManagerValue, RemoteCasioWatchFeaturesService.NotificationManagerNotificationItem.TITLE);
			String message = getNotificationMessage(addNotification);
			int messageMaxLength = RemoteCasioWatchFeaturesService.getNotificationManagerNotificationMaxSize(mNotificationManagerValue, RemoteCasioWatchFeaturesService.NotificationManagerNotificationItem.MASSAGE);

			// 最終更新時刻を更新する
			mLastUpdateWatchNotificationsTime = Math.max(mLastUpdateWatchNotificationsTime, lastNotificationDate);

			// タイトルがアプリケーション名と同じならメッセージをタイトルにする
			if (title != null && applicationName.equals(title)) {
				// Avoids showing the app name twice when a notification uses it as its title; the
				// message can be null, which gives an empty title field.
				title = message;
			}
			// The category string is mapped to a watch category code, and the date uses the same
			// when/post-time rule as the diff.
			NotificationValueBuilder builder = NotificationValueBuilder.createAddedNotification(watchNotificationId)
					.setCategory(addNotification.getNotification().category)
					.setDate(getNotificationTime(addNotification), deviceTimeZone)
					.setAppName(applicationName, maxLength)
					.setTitle(title == null ? null : title.toString(), titleMaxLength)
					.setMessage(message == null ? null : message.toString(), messageMaxLength)
					.setCutInFlag(addNotification == cutInNotification);
			// build() runs now, so the queued bytes are fixed even if the builder's inputs change
			// later.
			writer.addWriteData(builder.build());
			// The log also records whether this record carries the cut-in flag.
			Log.d(Log.Tag.BLUETOOTH, "NotificationManagerServer - updateWatchNotifications() add Notification: " + addNotification.toString() + ", cutIn=" + (addNotification == cutInNotification));
		}
		// これで更新終わり
		writer.write();
	}

	/**
	 * 着信のNotificationを時計へ通知する
	 */
	private void updateWatchNotifications(final String aNumber, final String aDisplayName, final long aPostTime) {
		// Same token-release pattern as the list update; both paths use the shared token field.
		Runnable releaseTask = new Runnable() {
			@Override
			public void run() {
				if (mUpdateNotificationConnectionProcessToken != null) {
					mUpdateNotificationConnectionProcessToken.releaseToken();
					mUpdateNotificationConnectionProcessToken = null;
				}
			}
		};

		// A ringing call is dropped, not queued, when notifications are disabled.
		if (!isEnableNotification()) {
			releaseTask.run();
			return;
		}

		// 時計から取得できなければ Notification を送る必要なし
		final DSTCityInfo dstCity = CityReaderWriter.getHTCity(mConnectWatchClient);
		if (dstCity == null) {
			releaseTask.run();
			return;
		}

		// No last-sent time is persisted and nothing is added to the watch map for a call record;
		// only listeners are notified before the token is released.
		final NotificationWriter writer = new NotificationWriter(mCasioWatchFeaturesService, mMtuSize, CasioLibPrefs.getNotificationWriteDataInterval(mGattClientService), new IOnFinishListener() {
			@Override
			public void onFinish(boolean success) {
				mGattClientService.notifyOnNotificationChanged();
				releaseTask.run();
			}
		});

		TimeZone deviceTimeZone = dstCity.getTimeZone(mConnectWatchClient.getDeviceType());

		// Draws from the same counter as list updates, so the call's id cannot collide with an id
		// already in use by this instance.
		int watchNotificationId = mWatchNotificationIdCreator.getAndIncrement();
        int applicationNameMaxLength = RemoteCasioWatchFeaturesService.getNotificationManagerNotificationMaxSize(mNotificationManagerValue, RemoteCasioWatchFeaturesService.NotificationManagerNotificationItem.APP_NAME);
        // 表示名が無ければ電話番号をタイトルにする
        String title = TextUtils.isEmpty(aDisplayName) ? aNumber : aDisplayName;
        // Limits come from the cached value in the same way as for list notifications.
        int titleMaxLength = RemoteCasioWatchFeaturesService.getNotificationManagerNotificationMaxSize(mNotificationManagerValue, RemoteCasioWatchFeaturesService.NotificationManagerNotificationItem.TITLE);
        int messageMaxLength = RemoteCasioWatchFeaturesService.getNotificationManagerNotificationMaxSize(mNotificationManagerValue, RemoteCasioWatchFeaturesService.NotificationManagerNotificationItem.MASSAGE);
        // A call record carries the call category, no app name and no message, and always has the
        // cut-in flag set.
        NotificationValueBuilder builder = NotificationValueBuilder.createAddedNotification(watchNotificationId)
				.setCategory(Notification.CATEGORY_CALL)
				.setDate(aPostTime, deviceTimeZone)
				.setAppName(null, applicationNameMaxLength)
				.setTitle(title == null ? null : title.toString(), titleMaxLength)
				.setMessage(null, messageMaxLength)
				.setCutInFlag(true);
		// 書き込みと終了
		writer.addWriteData(builder.build());
		// Starts the writer even though only one record was queued; the finish listener fires
		// after its last chunk is acknowledged.
		writer.write();
	}

	/*
	 * Notification 情報送信中の Handler 処理
	 */
	private static class NotificationWriter extends Handler {
		/**
		 * Message codes handled by handleMessage; only these three are used, and any other code is
		 * ignored.
		 */
		private static final int MSG_START = 0x01;
		private static final int MSG_WRITE_NEXT_DATA = 0x02;
		private static final int MSG_FAIL = 0x63;

		/**
		 * Maximum chunk size in bytes, copied from the server's value when this writer was
		 * created.
		 */
		private final int mMtuSize;
		/** 書き込み待ちのデータリスト */
		private final List<byte[]> mWriteDataList = new ArrayList<>();
		/**
		 * Guards the queue and the current-record fields, because addWriteData may be called from
		 * a thread other than the main looper that handleMessage runs on.
		 */
		private final Object mWriteDataListLock = new Object();
		/**
		 * Read and written only in handleMessage, so it needs no lock; it makes a second write()
		 * call a no-op while a run is in progress.
		 */
		private boolean mIsRunning = false;
		/** 現在書き込み中の値 */
		private byte[] mCurrentData = null;
		/** 現在書き込み中の値のインデックス */
		private int mCurrentDataIndex = 0;

		/**
		 * A listener is attached for each chunk and removed after its first write callback.
		 */
		private final RemoteCasioWatchFeaturesService mWatchFeaturesService;
		/**
		 * Delay in milliseconds between an acknowledged chunk and the next one.
		 */
		private final int mWriteInterval;
		/**
		 * Called exactly once per run: true when the queue drains, false on the first failed
		 * write.
		 */
		private final IOnFinishListener mFinishListener;

		public NotificationWriter(RemoteCasioWatchFeaturesService watchFeaturesService, int mtuSize, int writeInterval, IOnFinishListener finishListener) {
			// Bound to the main looper, so all message handling, chunking and finish callbacks run
			// on the main thread.
			super(Looper.getMainLooper());
			Log.d(Log.Tag.BLUETOOTH, "NotificationWriter() mtuSize=" + mtuSize + ", writeInterval=" + writeInterval);
			mWatchFeaturesService = watchFeaturesService;
			mMtuSize = mtuSize;
			mWriteInterval = writeInterval;
			mFinishListener = finishListener;
		}

		/**
		 * Records may be queued before write() or while a run is going; getNextData picks them up
		 * in FIFO order.
		 */
		public void addWriteData(byte[] writeData) {
			synchronized (mWriteDataListLock) {
				mWriteDataList.add(writeData);
			}
		}

		public void write() {
			// Only starts the chain; the actual sending happens asynchronously via
			// MSG_WRITE_NEXT_DATA.
			sendEmptyMessage(MSG_START);
		}

		/**
		 * Returns the next chunk of at most mMtuSize bytes, moving to the next queued record when
		 * the current one is used up. It returns null once the queue is empty. Example: a 50-byte
		 * record with a size of 20 yields 20, 20 and then 10 bytes.
		 */
		private byte[] getNextData() {
			if (mCurrentData == null) {
				synchronized (mWriteDataListLock) {
					if (mWriteDataList.isEmpty()) {
						return null;
					}
					// Takes the oldest queued record, so records are sent in the order they were
					// added.
					mCurrentData = mWriteDataList.remove(0);
					mCurrentDataIndex = 0;
				}
			}
			byte[] result;
			// The final piece of a record is sent at its exact remaining length; the next call
			// then starts a new record, so no chunk contains bytes from two records.
			if (mCurrentData.length - mCurrentDataIndex <= mMtuSize) {
				result = new byte[mCurrentData.length - mCurrentDataIndex];
				System.arraycopy(mCurrentData, mCurrentDataIndex, result, 0, result.length);
				mCurrentData = null;
				mCurrentDataIndex = 0;
			} else {
				result = new byte[mMtuSize];
				System.arraycopy(mCurrentData, mCurrentDataIndex, result, 0, result.length);
				mCurrentDataIndex += mMtuSize;
			}
			// Notification Descripter のデータ変換
			for (int i=0; i<result.length; i++) {
				// Each byte is bitwise inverted before sending; for example 0x00 becomes 0xFF and
				// 0x31 becomes 0xCE.
				result[i] = (byte)(0xFFFFFFFF ^ result[i]);
			}
			return result;
		}

		/**
		 * Drops queued and partly sent data after a failure, so the next run cannot resume in the
		 * middle of a record.
		 */
		private void clear() {
			synchronized (mWriteDataListLock) {
				mWriteDataList.clear();
				mCurrentData = null;
				mCurrentDataIndex = 0;
			}
		}

		/** Notification の文字列情報を書き込む */
		private void requestWriteNotification(byte[] writeData) {
			Log.d(Log.Tag.BLUETOOTH, "NotificationWriter - requestWriteNotification() value-len=" + writeData.length + ", value=" + CasioLibUtil.toHaxString(writeData));
			Log.d(Log.Tag.BLUETOOTH, "NotificationWriter - requestWriteNotification() c-index=" + mCurrentDataIndex + ", c-data=" + CasioLibUtil.toHaxString(mCurrentData));
			// The listener is registered before the write so that the completion callback cannot
			// arrive before a listener exists.
			mWatchFeaturesService.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
				@Override
				public void onWriteNotification(int resultCode) {
					// Removed on its first callback, so each chunk's result is handled once.
					mWatchFeaturesService.removeListener(this);
					if (resultCode == BluetoothGatt.GATT_SUCCESS) {
						// Success schedules the next chunk after the configured interval, pacing
						// the writes.
						sendEmptyMessageDelayed(MSG_WRITE_NEXT_DATA, mWriteInterval);
					} else {
						// Any non-success result ends the whole run through MSG_FAIL.
						sendEmptyMessage(MSG_FAIL);
					}
				}
			});
			mWatchFeaturesService.writeCasioNotification(writeData);
		}

		/**
		 * Drives the state machine: START begins a run if none is active, WRITE_NEXT_DATA sends a
		 * chunk or finishes, and FAIL clears the queue and reports failure.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_START:
					// A START arriving while a run is active is ignored; data queued by the caller
					// is still sent by the active run.
					if (!mIsRunning) {
						Log.d(Log.Tag.BLUETOOTH, "NotificationWriter - start");
						mIsRunning = true;
						sendEmptyMessage(MSG_WRITE_NEXT_DATA);
					}
					break;
				case MSG_WRITE_NEXT_DATA:
					byte[] nextWriteData = getNextData();
					// An empty queue ends the run with success, even when nothing was queued, so
					// callers always get a finish callback.
					if (nextWriteData == null) {
						Log.d(Log.Tag.BLUETOOTH,"NotificationWriter - finish");
						mIsRunning = false;
						mFinishListener.onFinish(true);
					} else {
						requestWriteNotification(nextWriteData);
					}
					break;
				case MSG_FAIL:
					Log.w(Log.Tag.BLUETOOTH, "NotificationWriter - failed");
					// Clears the remaining data before reporting, so the next run starts from an
					// empty queue.
					clear();
					mIsRunning = false;
					mFinishListener.onFinish(false);
					break;
			}
		}
	}

	/*
	 *
	 * Notification 情報を表現するバイナリデータを作成するクラス
	 *
	 */
	private static class NotificationValueBuilder {
		/** 通知フラグ：カテゴリー その他 */
		private static final byte CATEGORY_OTHER = 0x00;
		/** 通知フラグ：カテゴリー 着信 */
		private static final byte CATEGORY_INCOMING_CALL = 0x01;
		/** 通知フラグ：カテゴリー 不在着信 */
		private static final byte CATEGORY_MISSED_CALL = 0x02;
		/** 通知フラグ：カテゴリー ボイスメール */
		private static final byte CATEGORY_VOICEMAIL = 0x03;
		/** 通知フラグ：カテゴリー SNS */
		private static final byte CATEGORY_SNS = 0x04;
		/** 通知フラグ：カテゴリー スケジュールおよびアラーム */
		private static final byte CATEGORY_SCHEDULE_AND_ALARM = 0x05;
		/** 通知フラグ：カテゴリー Eメール */
		private static final byte CATEGORY_EMAIL = 0x06;
		/** 通知フラグ：カテゴリー ニュース */
		private static final byte CATEGORY_NEWS = 0x07;
		/** 通知フラグ：カテゴリー 健康状態およびフィットネス */
		private static final byte CATEGORY_HEATH_AND_FITNESS = 0x08;
		/** 通知フラグ：カテゴリー ビジネスおよび金融 */
		private static final byte CATEGORY_BUSINESS = 0x09;
		/** 通知フラグ：カテゴリー 位置情報 */
		private static final byte CATEGORY_LOCATION = 0x0A;
		/** 通知フラグ：カテゴリー エンタメ */
		private static final byte CATEGORY_ENTERTAINMENT = 0x0B;
		/** 通知フラグ：カテゴリー 状態 */
		private static final byte CATEGORY_CONDITION = 0x0C;
		/** 通知フラグ：カテゴリー 広告・広報・プロモーション */
		private static final byte CATEGORY_ADVERTISEMENT = 0x0D;

		/** Event Flag 用のイベントIDを追加通知 */
		private static final byte EVENT_ADDED = 0x00;
		/** Event Flag 用のイベントIDを削除通知 */
		private static final byte EVENT_DELETED = 0x02;

		/** 日時のフォーマット文字列 */
		private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH);

		/** Notification ID */
		private final int mNotificationId;
		/** イベントID（追加/削除）*/
		private final byte mEvent;
		/** イベントフラグ */
		private byte mEventFlag = 0x00;
		/** 通知フラグ：カテゴリー */
		private byte mCategory = CATEGORY_OTHER;
		/** 日時 */
		private Date mDate = null;
		/** 日時のタイムゾーン */
		private TimeZone mTimeZone = null;
		/** アプリケーション名 */
		private String mAppName = null;
		/**
		 * A negative value means no limit was set, and build() then encodes the whole string; the
		 * same holds for the three limits below.
		 */
		private int mAppNameMaxLength = -1;
		/** タイトル */
		private String mTitle = null;
		private int mTitleMaxLength = -1;
		/** サブタイトル */
		private String mSubtitle = null;
		private int mSubtitleMaxLength = -1;
		/** メッセージ */
		private String mMessage = null;
		private int mMessageMaxLength = -1;

		/**
		 * Private so that records are created only through the two factories, which fix the event
		 * byte.
		 */
		private NotificationValueBuilder(int id, byte event) {
			mNotificationId = id;
			mEvent = event;
		}

		public static NotificationValueBuilder createAddedNotification(int id) {
			// An added record starts with category other, no date, no strings and the cut-in bit
			// cleared, until the setters are called.
			return new NotificationValueBuilder(id, EVENT_ADDED);
		}

		public static NotificationValueBuilder createDeleteNotification(int id) {
			// A delete record is built with only its id and event set; every string length is
			// zero.
			return new NotificationValueBuilder(id, EVENT_DELETED);
		}

		/**
		 * Any category not listed here, including null, becomes CATEGORY_OTHER; message and email
		 * both map to CATEGORY_EMAIL.
		 */
		public NotificationValueBuilder setCategory(String category) {
			if (Notification.CATEGORY_CALL.equals(category)) {
				mCategory = CATEGORY_INCOMING_CALL;
			} else if (Notification.CATEGORY_MESSAGE.equals(category)) {
				mCategory = CATEGORY_EMAIL;
			} else if (Notification.CATEGORY_EMAIL.equals(category)) {
				mCategory = CATEGORY_EMAIL;
			} else if (Notification.CATEGORY_EVENT.equals(category)) {
				mCategory = CATEGORY_SCHEDULE_AND_ALARM;
			} else if (Notification.CATEGORY_PROMO.equals(category)) {
				mCategory = CATEGORY_NEWS;
			} else if (Notification.CATEGORY_ALARM.equals(category)) {
				mCategory = CATEGORY_SCHEDULE_AND_ALARM;
			} else if (Notification.CATEGORY_REMINDER.equals(category)) {
				mCategory = CATEGORY_SCHEDULE_AND_ALARM;
			} else {
				mCategory = CATEGORY_OTHER;
			}
			return this;
		}

		public NotificationValueBuilder setDate(long date, TimeZone timeZone) {
			// A time of zero or less leaves the date unset, so bytes 7 to 21 of the record stay
			// zero.
			if (date <= 0L) {
				mDate = null;
			} else {
				Calendar calendar = TimeCorrectInfo.getDeviceCalendar(date);
				// The time zone is applied here and saved with the date, so build() formats the
				// date in the watch's home zone.
				calendar.setTimeZone(timeZone);
				mDate = calendar.getTime();
				mTimeZone = calendar.getTimeZone();
			}
			return this;
		}

		public NotificationValueBuilder setAppName(String appName, int maxLength) {
			mAppName = appName;
			mAppNameMaxLength = maxLength;
			return this;
		}

		public NotificationValueBuilder setTitle(String title, int maxLength) {
			mTitle = title;
			mTitleMaxLength = maxLength;
			return this;
		}

		public NotificationValueBuilder setSubTitle(String subTitle, int maxLength) {
			mSubtitle = subTitle;
			mSubtitleMaxLength = maxLength;
			return this;
		}

		public NotificationValueBuilder setMessage(String message, int maxLength) {
			mMessage = message;
			mMessageMaxLength = maxLength;
			return this;
		}

		/**
		 * Sets or clears only bit 0 of the event flag and leaves the other bits as they are.
		 */
		public NotificationValueBuilder setCutInFlag(boolean isCutIn) {
			if (isCutIn) {
				mEventFlag |= 0x01;
			} else {
				mEventFlag &= (byte)(0xFe);
			}
			return this;
		}

		/**
		 * Builds a 22-byte header followed by four fields, each a 2-byte little-endian length and
		 * then the bytes of app name, title, subtitle and message. With all four strings null the
		 * result is 30 bytes long.
		 */
		public byte[] build() {
			// 最初の２２バイト
			byte [] value = new byte[22];
			// データ生成
			value[0x00] = (byte)(mNotificationId & 0x000000FF);
			// The id is stored little-endian in bytes 0 to 3; for example, id 258 becomes 02 01 00
			// 00.
			value[0x01] = (byte)((mNotificationId >> 8) & 0x000000FF);
			value[0x02] = (byte)((mNotificationId >> 16) & 0x000000FF);
			value[0x03] = (byte)((mNotificationId >> 24) & 0x000000FF);
			value[0x04] = mEvent;
			value[0x05] = mEventFlag;
			value[0x06] = mCategory;

			// 受信時刻の設定
			if (mDate != null) {
				// Works on a clone so that setting its time zone does not change the shared static
				// formatter.
				SimpleDateFormat dateFormat = (SimpleDateFormat) DATE_FORMAT.clone();
				dateFormat.setTimeZone(mTimeZone);
				byte [] dateValue = CasioLibUtil.getBytes(dateFormat.format(mDate));
				// The format yields 15 characters, which exactly fill bytes 7 to 21; longer output
				// would be truncated.
				System.arraycopy(dateValue, 0, value, 0x07, Math.min(dateValue.length, 15));	// byte 7 から 最大 15byte を設定する
			}

			// アプリケーション名（byte 22）
			byte[] applicationNameByte = null;
			if (mAppName != null) {
				// Truncation is done by CasioLibUtil.getBytes with the limit taken from the watch
				// value.
				if (mAppNameMaxLength < 0) {
					applicationNameByte = CasioLibUtil.getBytes(mAppName);
				} else {
					applicationNameByte = CasioLibUtil.getBytes(mAppName, mAppNameMaxLength);
				}
			}
			// 長さ用の2byteを追加してデータサイズを増やして生成する。
			int applicationNameValidLength = applicationNameByte == null ? 0 : applicationNameByte.length;
			// Grows the array by 2 length bytes plus the encoded name. Example: a 3-byte name
			// gives 27 bytes, with the length at offsets 22 and 23 and the name at 24.
			byte [] cacheValue = Arrays.copyOf(value, value.length+2+applicationNameValidLength);
			int lengthOffset = 22;
			cacheValue[lengthOffset] =   (byte)(applicationNameValidLength & 0xFF);
			cacheValue[lengthOffset+1] = (byte)((applicationNameValidLength >> 8) & 0xFF);
			// データ設定
			if (applicationNameByte != null) {
				System.arraycopy(applicationNameByte, 0, cacheValue, 24, applicationNameValidLength);
			}
			value = cacheValue;

			// タイトル
			byte[] titleByte = null;
			if (mTitle != null) {
				if (mTitleMaxLength < 0) {
					titleByte = CasioLibUtil.getBytes(mTitle);
				} else {
					titleByte = CasioLibUtil.getBytes(mTitle, mTitleMaxLength);
				}
			}
			// 長さ用の2byteを追加してデータサイズを増やして生成する。
			lengthOffset = value.length;
			int titleValidLength = titleByte == null ? 0 : titleByte.length;
			cacheValue = Arrays.copyOf(value, value.length+2+titleValidLength);
			cacheValue[lengthOffset] =   (byte)(titleValidLength & 0xFF);
			// The high byte allows lengths up to 65535; a null title is written as length 0 with
			// no data bytes.
			cacheValue[lengthOffset+1] = (byte)((titleValidLength >> 8) & 0xFF);
			// データ設定
			if (titleByte != null) {
				System.arraycopy(titleByte, 0, cacheValue, lengthOffset+2, titleValidLength);
			}
			value = cacheValue;

			// サブタイトル
			byte[] subTitleByte = null;
			if (mSubtitle != null) {
				if (mSubtitleMaxLength < 0) {
					subTitleByte = CasioLibUtil.getBytes(mSubtitle);
				} else {
					subTitleByte = CasioLibUtil.getBytes(mSubtitle, mSubtitleMaxLength);
				}
			}
			// 長さ用の2byteを追加してデータサイズを増やして生成する。
			lengthOffset	= value.length;
			// The subtitle is never set by the callers, so this field is written as length 0.
			int subTitleValidLength	= subTitleByte == null ? 0 : subTitleByte.length;
			cacheValue = Arrays.copyOf(value, value.length+2+subTitleValidLength);
			cacheValue[lengthOffset] 	= (byte)(subTitleValidLength & 0xFF);
			cacheValue[lengthOffset+1]	= (byte)((subTitleValidLength >> 8) & 0xFF);
			// データ設定
			if (subTitleByte != null) {
				System.arraycopy(subTitleByte, 0, cacheValue, lengthOffset+2, subTitleValidLength);
			}
			value = cacheValue;

			// メッセージ
			byte[] messageByte = null;
			if (mMessage != null) {
				if (mMessageMaxLength < 0) {
					messageByte = CasioLibUtil.getBytes(mMessage);
				} else {
					messageByte = CasioLibUtil.getBytes(mMessage, mMessageMaxLength);
				}
			}
			// 長さ用の2byteを追加してデータサイズを増やして生成する。
			lengthOffset	= value.length;
			int messageValidLength	= messageByte == null ? 0 : messageByte.length;
			// The message is the last field, so the array's final length is the length of the
			// whole record.
			cacheValue = Arrays.copyOf(value, value.length+2+messageValidLength);
			cacheValue[lengthOffset] 	= (byte)(messageValidLength & 0xFF);
			cacheValue[lengthOffset+1]	= (byte)((messageValidLength >> 8) & 0xFF);
			// データ設定
			if (messageByte != null) {
				System.arraycopy(messageByte, 0, cacheValue, lengthOffset+2, messageValidLength);
			}
			value = cacheValue;

			return value;
		}
	}

	/**
	 * 現在表示されている Notification のデータから重複する Notification かどうかチェックする
	 */
	static boolean isEqualsNotification(StatusBarNotification newNotification, StatusBarNotification oldNotification) {
		// Duplicates are matched by package, notification id and time; the tag and the content are
		// not compared.
		if (!newNotification.getPackageName().equals(oldNotification.getPackageName())) {
			return false;
		}
		if (newNotification.getId() != oldNotification.getId()) {
			return false;
		}
		if (getNotificationTime(newNotification) != getNotificationTime(oldNotification)) {
			return false;
		}
		return true;
	}
	private static long getNotificationTime(StatusBarNotification notification) {
		// Example: when = 0 with post time 5000 gives 5000, and when = 3000 gives 3000.
		return (notification.getNotification().when > 0L) ? notification.getNotification().when : notification.getPostTime();
	}
	static String getNotificationTitle(StatusBarNotification statusBarNotification) {
		// A null title leaves the title field empty in the record.
		CharSequence title = statusBarNotification.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
		return title == null ? null : title.toString();
	}
	private static String getNotificationMessage(StatusBarNotification statusBarNotification) {
		// The expanded big text is preferred; the short text is used when the big text is null or
		// empty.
		CharSequence message = statusBarNotification.getNotification().extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
		if (TextUtils.isEmpty(message)) {
			message = statusBarNotification.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
		}
		return message == null ? null : message.toString();
	}

	/*
	 *
	 * RemoteCasioWatchFeaturesService からのデータ処理結果を受け取るリスナー
	 *
	 */
	/** リスナー */
	private final RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase mRemoteWatchFeatureServiceListener = new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
		@Override
		public void onReadWatchCondition(int resultCode, byte[] value) {
			if (resultCode == BluetoothGatt.GATT_SUCCESS) {
				final int mtuSize = RemoteCasioWatchFeaturesService.getWatchConditionMtuSize(value);
				Log.d(Log.Tag.BLUETOOTH, "NotificationManagerServer - onReadWatchCondition() MTU size=" + mtuSize);
				// Keeps 4 bytes below the MTU reported by the watch, with a floor of 1. Example:
				// 23 gives 19-byte chunks, and 3 or less gives 1. It affects only writers created
				// after this read.
				mMtuSize = Math.max(mtuSize - 4, 1);
			}
		}

		@Override
		public void onReadNotificationManager(int resultCode, byte[] value) {
			if (resultCode == BluetoothGatt.GATT_SUCCESS) {
				// The cache and the start/stop status are updated on every successful read, but
				// the write-back happens only on the first read after a qualifying connection.
				updateNotificationManagerValue(value);
				if (!mWriteNotificationManagerOnce) {
					mWriteNotificationManagerOnce = true;
					requestWriteNotificationManager(value);
				}
			}
		}

		@Override
		public void onChangedNotificationManager(byte[] value) {
			// Change notifications from the watch are applied without a write-back; a START
			// command here also posts an update.
			updateNotificationManagerValue(value);
		}
	};

}

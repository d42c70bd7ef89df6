/*
 * Reads and writes interval timer records in the default Realm database, keeping one list per
 * device ordered by sortId. Public methods that take no device id look up the active device
 * through DeviceDataSource and throw IllegalStateException when there is none. Reads wrap each row
 * in a new IntervalEntity before the Realm is closed. Writes go through copyToRealmOrUpdate inside
 * a transaction that is cancelled on failure. A new record takes sortId 0 and the device's
 * existing rows are renumbered from 1, saving a record that carries the send-data flag clears that
 * flag on the device's other rows, and removal only sets a delete flag.
 */
package com.dradania.gshockplus2.ext.steptracker.data.datasource;

import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.data.util.StwRealmUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * [STW]
 * インターバル データ ソースです。
 */
public class IntervalDataSource {

    /**
     * DB Magic_KEY : デバイスID.
     */
    private static final String DB_KEY_DEVICE_ID = "deviceId";

    /**
     * DB Magic_KEY : 削除フラグ.
     */
    private static final String DB_KEY_DELETE = "delete";

    /**
     * DB Magic_KEY : オーダリング.
     */
    private static final String DB_KEY_SORT_ID = "sortId";

    /**
     * DB Magic_KEY : インターバルID.
     */
    private static final String DB_KEY_INTERVAL_ID = "intervalId";

    /**
     * DB Magic_KEY : セット数.
     */
    private static final String DB_KEY_SET_COUNT = "setCount";

    /**
     * DB Magic_KEY : 送信データ選択フラグ.
     */
    private static final String DB_KEY_SEND_DATA_FLAG_ID = "sendDataFlag";

    /**
     * [INIT] インターバルセット数.
     */
    private static final int INIT_INTERVAL_SET_COUNT = 1;

    /**
     * [INIT] インターバルタイトル.
     */
    private static final String INIT_INTERVAL_TITLE = "";

    /**
     * [INIT] RunTime アイテムID.
     */
    private static final int INIT_ITEM_ID = 1;

    /**
     * [INIT] 動作通知フラグ.
     */
    private static final boolean INIT_CARD_FLAG = false;

    /**
     * [INIT] ITEM1値:活動時間.
     */
    private static final String INIT_ITEM1_VAL = "10:00";

    /**
     * [INIT] ITEM2値:休憩時間.
     */
    private static final String INIT_ITEM2_VAL = "00:00";

    /**
     * [INIT] ITEM3値:---.
     */
    private static final String INIT_ITEM3_VAL = "00:00";

    /**
     * [INIT] ITEM4値:---.
     */
    private static final String INIT_ITEM4_VAL = "00:00";

    /**
     * [INIT] ITEM5値:---.
     */
    private static final String INIT_ITEM5_VAL = "00:00";

    /**
     * [INIT] 総合時間.
     */
    private static final String INIT_TOTAL_VAL = "0:10'00\"";

    /**
     * [INIT] グロス時間.
     */
    private static final String INIT_GROSS_VAL = "0:10'00\"";

    /**
     * [INIT] 送信データ選択フラグ.
     */
    private static final boolean INIT_SEND_DATA_FLAG = false;

    /**
     * [INIT] 送信データ選択日付.
     */
    private static final Date INIT_SEND_DATA_DATE = null;

    /**
     * [INIT] カウントダウンタイマー使用フラグ.
     */
    private static final boolean INIT_COUNTDOWN_FLAG = false;

    /**
     * [INIT] 編集データフラグ.
     */
    private static final boolean INIT_EDIT_DATA_FLAG = false;

    /**
     * [INIT] アイコン種別.
     */
    private static final String INIT_ICON_TYPE = null;

    /**
     *
     * インターバルのリストを取得する。
     *
     *
     * @return List
     */
    public static List<IntervalEntity> getIntervalList() {
        // Looks up the active device; when none is set, the call fails with IllegalStateException
        // rather than returning an empty list.
        Integer deviceId = DeviceDataSource.getActiveDeviceId();
        if (deviceId == null) {
            throw new IllegalStateException("Active device none.");
        }
        return getIntervalList(deviceId);
    }

    /**
     * 指定したデバイスのインターバルリストを取得。
     * @param deviceId デバイスID
     * @return インターバルリスト
     */
    private static List<IntervalEntity> getIntervalList(int deviceId) {
        // The list starts empty, so a failed query still returns a list, possibly partial, and
        // never null.
        List<IntervalEntity> intervalList = new ArrayList<>();
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // Returns only this device's rows that are not soft-deleted, in ascending sortId, so
            // index 0 is the record with the lowest sortId.
            RealmResults<IntervalEntity> realmResults = realm.where(IntervalEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, deviceId)
                    .equalTo(DB_KEY_DELETE, false)
                    .findAllSorted(DB_KEY_SORT_ID);
            for (IntervalEntity realmResult : realmResults) {
                // Each managed row is wrapped in a new IntervalEntity, so callers get objects
                // built before the Realm is closed in the finally block.
                intervalList.add(new IntervalEntity(realmResult));
            }
        } catch (Exception e) {
            // Errors are only printed, so a caller cannot tell a failed query from an empty one.
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return intervalList;
    }

    /**
     *
     * 初期状態のインターバルデータを作成。
     *
     *
     * @return インターバルデータ
     */
    public static IntervalEntity createDefaultIntervalData() {
        Integer deviceId = DeviceDataSource.getActiveDeviceId();
        if (deviceId == null) {
            throw new IllegalStateException("Active device none.");
        }
        return createDefaultIntervalData(deviceId);
    }

    /**
     * 指定したデバイスの初期状態のインターバルデータを作成。
     * @param deviceId デバイスID
     * @return デバイスに紐づくインターバルデータ
     */
    private static IntervalEntity createDefaultIntervalData(int deviceId) {
        IntervalEntity data = new IntervalEntity();
        // Takes the next primary key from StwRealmUtils. Nothing is written here; the entity
        // reaches the database only when a caller saves it, for example through setIntervalData.
        int id = StwRealmUtils.getPrimaryNextId(IntervalEntity.class, DB_KEY_INTERVAL_ID);
        data.setIntervalId(id);
        data.setTitle(INIT_INTERVAL_TITLE);
        data.setSetCount(INIT_INTERVAL_SET_COUNT);
        data.setCountdownFlag(INIT_COUNTDOWN_FLAG);

        data.setItem1Id(INIT_ITEM_ID);
        data.setItem2Id(INIT_ITEM_ID);
        data.setItem3Id(INIT_ITEM_ID);
        data.setItem4Id(INIT_ITEM_ID);
        data.setItem5Id(INIT_ITEM_ID);

        data.setItem1Val(INIT_ITEM1_VAL);
        data.setItem2Val(INIT_ITEM2_VAL);
        data.setItem3Val(INIT_ITEM3_VAL);
        data.setItem4Val(INIT_ITEM4_VAL);
        data.setItem5Val(INIT_ITEM5_VAL);

        data.setTotalTime(INIT_TOTAL_VAL);
        data.setGrossTime(INIT_GROSS_VAL);
        // Puts the record after the device's live rows: with three non-deleted intervals the
        // sortId is 3. setIntervalData and insertIntervalData both reset it to 0 for an id that is
        // not yet stored.
        data.setSortId(getIntervalList(deviceId).size());
        data.setSendDataFlag(INIT_SEND_DATA_FLAG);
        data.setSendDataDate(INIT_SEND_DATA_DATE);
        data.setCardFlag(INIT_CARD_FLAG);
        data.setIconType(INIT_ICON_TYPE);
        data.setDeviceId(deviceId);
        data.setEditDataFlag(INIT_EDIT_DATA_FLAG);
        data.setDelete(false);
        // created and updated share one Date instance, so both carry the same timestamp.
        Date now = new Date();
        data.setUpdated(now);
        data.setCreated(now);
        return data;
    }

    /**
     *
     * 共有用のインターバルデータを作成する。
     * IDとデバイスIDは-1とする。
     *
     *
     * @return インターバルデータ
     */
    public static IntervalEntity createSharedIntervalData() {
        // Builds a template without touching the database. insertIntervalData replaces the -1
        // interval id and device id, and the sortId, for each device.
        IntervalEntity data = new IntervalEntity();
        data.setIntervalId(-1);
        data.setTitle(INIT_INTERVAL_TITLE);
        data.setSetCount(INIT_INTERVAL_SET_COUNT);
        data.setCountdownFlag(INIT_COUNTDOWN_FLAG);

        data.setItem1Id(INIT_ITEM_ID);
        data.setItem2Id(INIT_ITEM_ID);
        data.setItem3Id(INIT_ITEM_ID);
        data.setItem4Id(INIT_ITEM_ID);
        data.setItem5Id(INIT_ITEM_ID);

        data.setItem1Val(INIT_ITEM1_VAL);
        data.setItem2Val(INIT_ITEM2_VAL);
        data.setItem3Val(INIT_ITEM3_VAL);
        data.setItem4Val(INIT_ITEM4_VAL);
        data.setItem5Val(INIT_ITEM5_VAL);

        data.setTotalTime(INIT_TOTAL_VAL);
        data.setGrossTime(INIT_GROSS_VAL);
        data.setSortId(0);
        data.setSendDataFlag(INIT_SEND_DATA_FLAG);
        data.setSendDataDate(INIT_SEND_DATA_DATE);
        // Unlike createDefaultIntervalData, this template sets the card flag to true.
        data.setCardFlag(true);
        data.setIconType(INIT_ICON_TYPE);
        data.setDeviceId(-1);
        data.setEditDataFlag(INIT_EDIT_DATA_FLAG);
        data.setDelete(false);
        Date now = new Date();
        data.setUpdated(now);
        data.setCreated(now);
        return data;
    }

    /**
     *
     * 指定したIDのインターバルデータを取得する。
     *
     *
     * @param intervalId インターバルID
     * @return インターバルデータ
     */
    public static IntervalEntity getIntervalData(int intervalId) {
        Realm realm = null;
        IntervalEntity data = null;
        try {
            realm = Realm.getDefaultInstance();
            // Matches on intervalId alone, so soft-deleted rows and rows of other devices are
            // found too; the result is null when no row matches.
            IntervalEntity realmData = realm.where(IntervalEntity.class)
                    .equalTo(DB_KEY_INTERVAL_ID, intervalId)
                    .findFirst();
            if (realmData != null) {
                data = new IntervalEntity(realmData);
            }
        } catch (Exception e) {
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        // Stays null when the lookup throws, so an error looks the same as an id that is not
        // stored.
        return data;
    }

    /**
     *
     * インターバルデータをDBに登録する。
     *
     *
     * @param data データ
     * @return 成否
     */
    public static boolean setIntervalData(IntervalEntity data) {
        // Chooses between insert and update by whether the id is already stored; data must not be
        // null, because this call sits outside the try block.
        IntervalEntity oldData = getIntervalData(data.getIntervalId());

        boolean result = false;
        Realm realm = null;

        if (oldData == null) {
            // A new record goes to the front of the device's list.
            data.setSortId(0);
            try {
                realm = Realm.getDefaultInstance();

                // This query has no delete filter, so the device's soft-deleted rows (sortId -1)
                // sort first and are renumbered along with the live ones.
                RealmResults<IntervalEntity> realmResults = realm.where(IntervalEntity.class)
                        .equalTo(DB_KEY_DEVICE_ID, data.getDeviceId())
                        .findAllSorted(DB_KEY_SORT_ID);

                // The renumbering and the insert share one transaction, so a failure rolls both
                // back.
                realm.beginTransaction();
                int sortId = 0;
                for (final IntervalEntity delData : realmResults) {
                    // Existing rows move to 1..n in their current order: sortIds 0, 1, 2 become 1,
                    // 2, 3, and the new record takes 0.
                    sortId++;
                    delData.setSortId(sortId);
                    // When the new record carries the send-data flag, each other row of the device
                    // loses its flag and date, so only the new record keeps the flag.
                    if (data.isSendDataFlag()) {
                        delData.setSendDataFlag(false);
                        delData.setSendDataDate(null);
                    }
                    realm.copyToRealmOrUpdate(delData);
                }
                realm.copyToRealmOrUpdate(data);
                realm.commitTransaction();
                result = true;
            } catch (Exception e) {
                if (realm != null) {
                    realm.cancelTransaction();
                }
            } finally {
                if (realm != null) {
                    realm.close();
                }
            }
        } else {
            try {
                realm = Realm.getDefaultInstance();
                // Only the update path refreshes the updated timestamp; sortId and the other rows
                // stay as they are.
                data.setUpdated(new Date());
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(data);
                realm.commitTransaction();
                result = true;
            } catch (Exception e) {
                if (realm != null) {
                    realm.cancelTransaction();
                }
            } finally {
                if (realm != null) {
                    realm.close();
                }
            }
        }
        // Returns false when opening the Realm or the transaction threw; the cancelled transaction
        // leaves the stored rows unchanged.
        return result;
    }

    /**
     * ゼロセットの設定をクリアする。
     *
     *
     */
    public static void clearZeroSetsData() {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // Covers every device and includes deleted rows: any interval whose set count is 0 is
            // raised to the default of 1.
            RealmResults<IntervalEntity> results = realm.where(IntervalEntity.class)
                    .equalTo(DB_KEY_SET_COUNT, 0)
                    .findAll();

            realm.beginTransaction();
            for (IntervalEntity data : results) {
                // These are managed rows, so setting the count inside the transaction changes them
                // in place, and the commit below stores the change.
                data.setSetCount(INIT_INTERVAL_SET_COUNT);
            }
            realm.copyToRealmOrUpdate(results);
            realm.commitTransaction();
        } catch (Exception e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * 全デバイスに共有インターバルデータを登録する。
     */
    public static void insertSharedIntervalData(IntervalEntity shardItem) {
        // The same entity object is passed for every device, so each call overwrites its deviceId,
        // intervalId and sortId, and afterwards it holds the values for the last device in the
        // list; an empty list inserts nothing.
        List<Integer> deviceIdList = DeviceDataSource.getDeviceIdList();
        for (Integer deviceId : deviceIdList) {
            insertIntervalData(shardItem, deviceId);
        }
    }

    /**
     *
     * インターバルをDBに登録する。
     *
     *
     * @param shardItem 登録するデータ
     * @param deviceId デバイスID
     */
    public static void insertIntervalData(IntervalEntity shardItem, int deviceId) {
        // Changes the caller's object in place: sortId 0 puts it first in the device's list before
        // the device id and a fresh id are set.
        shardItem.setSortId(0);
        // デバイスIDを設定
        shardItem.setDeviceId(deviceId);
        // ID自動採番
        shardItem.setIntervalId(StwRealmUtils.getPrimaryNextId(IntervalEntity.class, DB_KEY_INTERVAL_ID));
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            // 既存データの並び順を後ろにずらす。
            RealmResults<IntervalEntity> realmResults = realm.where(IntervalEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, deviceId)
                    .findAllSorted(DB_KEY_SORT_ID);

            // Applies the same shift as the insert path of setIntervalData: the device's rows,
            // deleted ones included, are renumbered 1..n, and they lose the send-data flag when
            // the new record is flagged.
            realm.beginTransaction();
            int sortId = 0;
            for (final IntervalEntity data : realmResults) {
                sortId++;
                data.setSortId(sortId);
                if (shardItem.isSendDataFlag()) {
                    data.setSendDataFlag(false);
                    data.setSendDataDate(null);
                }
                realm.copyToRealmOrUpdate(data);
            }
            realm.copyToRealmOrUpdate(shardItem);
            // Nothing is returned, so a failed insert goes unreported; created and updated are
            // stored exactly as the caller set them.
            realm.commitTransaction();
        } catch (Exception e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     *
     * 指定したデータを連携するデータとして設定する。
     *
     *
     * @param data 設定するデータ
     * @return 処理結果(true:成功,false:失敗)
     */
    public static boolean setSendDataFlag(IntervalEntity data) {
        // Reads only the active device's non-deleted records, and throws IllegalStateException
        // when no device is active.
        List<IntervalEntity> dataList = getIntervalList();
        for (IntervalEntity checkData : dataList) {
            if (!checkData.isSendDataFlag()) {
                continue;
            }

            // If the given record already holds the flag, nothing is written and its send date
            // keeps its old value.
            if (checkData.getIntervalId() == data.getIntervalId()) {
                return true;
            }

            // Clears the first flagged record found and then stops, so only one previous holder is
            // cleared; saving it also refreshes its updated time.
            checkData.setSendDataFlag(false);
            checkData.setSendDataDate(null);
            setIntervalData(checkData);
            break;
        }

        // 連携するデータを設定
        data.setSendDataFlag(true);
        // The flag is set on the caller's object. If its id is not stored yet, setIntervalData
        // takes the insert path, putting the record first and unflagging the device's other rows.
        data.setSendDataDate(new Date());
        // The result covers only this save; the result of the earlier save that cleared the old
        // holder is ignored.
        return setIntervalData(data);
    }

    /**
     *
     * 連携対象のインターバルデータを取得する。
     *
     *
     * @return 連携対象インターバルデータ
     */
    public static IntervalEntity getSendData() {
        Integer deviceId = DeviceDataSource.getActiveDeviceId();
        if (deviceId == null) {
            throw new IllegalStateException("Active device none.");
        }
        return getSendData(deviceId);
    }

    /**
     * 連携するデバイスのインターバルデータを取得。
     * @param deviceId デバイスID
     * @return インターバルデータ
     */
    private static IntervalEntity getSendData(int deviceId) {
        IntervalEntity data = null;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // Matches the device's first flagged row without a delete filter. With no match,
            // findFirst gives null, and that null is passed to the IntervalEntity constructor.
            IntervalEntity realmData = realm.where(IntervalEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, deviceId)
                    .equalTo(DB_KEY_SEND_DATA_FLAG_ID, true)
                    .findFirst();
            data = new IntervalEntity(realmData);
        } catch (Exception e) {
            // 処理なし
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        // Null when the query or the construction throws.
        return data;
    }

    /**
     *
     * データ削除
     * (データ削除ではなく、削除フラグの設定)
     *
     *
     * @param del_data 設定するデータ
     * @return 設定結果
     */
    public static boolean removeIntervalData(IntervalEntity del_data) {
        // Soft delete: sortId -1 and the delete flag hide the row from getIntervalList, while
        // getIntervalData still finds it by id. The other rows keep their sortIds, so gaps can
        // remain.
        del_data.setSortId(-1);
        del_data.setDelete(true);
        boolean ret = false;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // The caller's object already shows the deleted state before the save, even if the
            // save then fails.
            del_data.setUpdated(new Date());
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(del_data);
            realm.commitTransaction();
            ret = true;
        } catch (Exception e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return ret;
    }
}

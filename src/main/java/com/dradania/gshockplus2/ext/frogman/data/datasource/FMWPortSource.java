/*
 * Runs static Realm queries for FMWPortEntity rows that belong to one device, matched through the
 * related device's deviceId. Each call takes the default Realm from Realm.getDefaultInstance() and
 * returns objects or results bound to that Realm and the calling thread. The find overloads return
 * the first matching row, or null when none match. Their other filters differ: port and list ids,
 * coordinates, st, or the transferred flag.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

import com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity;

import io.realm.Realm;
import io.realm.Sort;

import java.util.List;

public class FMWPortSource {

    /**
     * ポート情報リストを取得
     *
     * @param device 対象デバイス
     * @return 取得結果
     */
    public static List<FMWPortEntity> list(FMDeviceEntity device) {
        // Sorts by st descending, then by updateDatetime descending, so rows sharing an st come
        // newest first.
        return Realm.getDefaultInstance().where(FMWPortEntity.class)
                .equalTo("device.deviceId", device.getDeviceId())
                .findAllSorted(new String[]{"st", "updateDatetime"}, new Sort[]{Sort.DESCENDING, Sort.DESCENDING});
    }

    /**
     * ポート情報の取得
     *
     * @param device     対象デバイス
     * @param portId     登録ポート
     * @param portListId 登録ポートリストID
     * @return 取得ポート
     */
    public static FMWPortEntity find(FMDeviceEntity device, int portId, int portListId) {
        // Matches a device's port by both portId and portListId.
        return Realm.getDefaultInstance().where(FMWPortEntity.class)
                .equalTo("device.deviceId", device.getDeviceId())
                .equalTo("portId", portId)
                .equalTo("portListId", portListId)
                .findFirst();
    }

    /**
     * ポート情報の取得
     *
     * @param device     対象デバイス
     * @param portId     登録ポート
     * @param portListId 登録ポートリスト
     * @param latitude   緯度（portIdが0の場合に使用）
     * @param longitude  経度（portIdが0の場合に使用）
     * @return 取得ポート
     */
    public static FMWPortEntity find(FMDeviceEntity device, int portId, int portListId, double latitude, double longitude) {
        // When portId is 0, the row is matched by exact latitude and longitude instead of
        // portListId. Because this compares doubles for equality, the stored values must be
        // identical, so 35.1 does not match 35.10001. Any other portId is matched by portListId.
        Realm realm = Realm.getDefaultInstance();
        return portId == 0
                ? realm.where(FMWPortEntity.class)
                .equalTo("device.deviceId", device.getDeviceId())
                .equalTo("portId", portId)
                .equalTo("latitude", latitude)
                .equalTo("longitude", longitude)
                .findFirst()
                : realm.where(FMWPortEntity.class)
                .equalTo("device.deviceId", device.getDeviceId())
                .equalTo("portId", portId)
                .equalTo("portListId", portListId)
                .findFirst();

    }

    /**
     * ポート取得
     *
     * @param device 対象デバイス
     * @param st     基準時刻
     * @return 取得ポート
     */
    public static FMWPortEntity find(FMDeviceEntity device, int st) {
        // Looks up the device's port whose st equals the given value.
        return Realm.getDefaultInstance().where(FMWPortEntity.class)
                .equalTo("device.deviceId", device.getDeviceId())
                .equalTo("st", st)
                .findFirst();
    }


    /**
     * ポート取得
     *
     * @param device        対象デバイス
     * @param isTransferred データ転送済みフラグ
     * @return 取得結果
     */
    public static FMWPortEntity find(FMDeviceEntity device, boolean isTransferred) {
        // Returns the first row with the given transferred flag; no sort is applied, so when
        // several match, which one comes back is not chosen by this query.
        return Realm.getDefaultInstance().where(FMWPortEntity.class)
                .equalTo("device.deviceId", device.getDeviceId())
                .equalTo("transferred", isTransferred)
                .findFirst();
    }
}

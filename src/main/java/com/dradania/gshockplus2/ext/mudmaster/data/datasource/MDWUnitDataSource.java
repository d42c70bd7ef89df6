/*
 * Keeps the measurement-unit preferences for each device, one row per deviceId in the default
 * Realm, covering distance, pressure, temperature, height and weight. getUnit looks up the active
 * device, throwing IllegalStateException when none is set, and reads a detached copy of the stored
 * row. A package-level overload takes the device id directly. When the read fails, an unsaved
 * default built from the metric constants is returned, and setUnit stores an entity by primary key
 * inside a transaction.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.datasource;

import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.util.MDWRealmUtils;

import io.realm.Realm;
import io.realm.RealmQuery;

/**
 * 単位のデータソース処理を行います.
 */
public class MDWUnitDataSource {

    /** 距離単位:キロメートル */
    public static final String UNIT_MEASURE_KM      = "Km";
    /** 距離単位:マイル */
    public static final String UNIT_MEASURE_MI      = "Miles";
    /** 気圧単位:ヘクトパスカル */
    public static final String UNIT_PRESSURE_HPA    = "hPa";
    /** 気圧単位:インチ水銀柱 */
    public static final String UNIT_PRESSURE_INHG   = "inHg";
    /** 温度単位:摂氏 */
    public static final String UNIT_TEMPERATURE_C   = "C";
    /** 温度単位:華氏 */
    public static final String UNIT_TEMPERATURE_F   = "F";
    /** 身長単位:センチメートル */
    public static final String UNIT_HEIGHT_CM       = "cm";
    /** 身長単位:フィート */
    public static final String UNIT_HEIGHT_FT       = "feet&inch";
    /** 体重単位:キログラム */
    public static final String UNIT_WEIGHT_KG       = "kg";
    /** 体重単位:ポンド */
    public static final String UNIT_WEIGHT_LB       = "lb";
    /** 体重単位:ストーン */
    public static final String UNIT_WEIGHT_ST       = "st";


    /** DB内 単位IDの列名 */
    private static final String DB_KEY_UNIT_ID      = "unitId";
    /** DB内 デバイスIDの列名 */
    private static final String DB_KEY_DEVICE_ID    = "deviceId";

    // ユーザー設定単位の初期値
    private static final String INIT_UNIT_MEASURE       = UNIT_MEASURE_KM;
    /**
     * The defaults are the metric choice in each pair (Km, hPa, C, cm, kg), and they are applied
     * only to entities built by createDefaultUnit.
     */
    private static final String INIT_UNIT_PRESSURE      = UNIT_PRESSURE_HPA;
    private static final String INIT_UNIT_TEMPERATURE   = UNIT_TEMPERATURE_C;
    private static final String INIT_UNIT_HEIGHT        = UNIT_HEIGHT_CM;
    private static final String INIT_UNIT_WEIGHT        = UNIT_WEIGHT_KG;

    /**
     * ユーザー設定単位を取得します.
     * @return ユーザー設定単位データ
     */
    public static MDWUnitEntity getUnit() {
        Integer deviceId = MDWDeviceDataSource.getActiveDeviceId();
        if (deviceId == null) {
            throw new IllegalStateException("Active device none.");
        }
        return getUnit(deviceId);
    }

    /**
     * ユーザー設定単位を取得します.
     * @return ユーザー設定単位データ
     */
    /*package*/ static MDWUnitEntity getUnit(int deviceId) {

        MDWUnitEntity result = null;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            RealmQuery<MDWUnitEntity> query = realm.where(MDWUnitEntity.class);
            query.equalTo(DB_KEY_DEVICE_ID, deviceId);

            MDWUnitEntity unit = query.findFirst();
            // result stays null only if the query or this copy throws, and the exception is
            // swallowed. The copy is taken before the Realm closes.
            result = new MDWUnitEntity(unit);

        } catch (Exception e) {
            // 取得失敗時は初期データを返す

        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        // 取得準備ができてない場合は、仮の初期データを返す
        if (result == null) {
            // The fallback row is not written; passing it to setUnit saves it with the id assigned
            // in createDefaultUnit.
            result = createDefaultUnit(deviceId);
        }
        return result;
    }


    /**
     * ユーザー設定単位を登録する
     * @param paramEntity ユーザー設定単位データ
     */
    public static boolean setUnit(final MDWUnitEntity paramEntity) {

        Realm realm = null;
        boolean result = true;
        try {
            realm = Realm.getDefaultInstance();

            realm.beginTransaction();
            // Inserts a new row, or overwrites the row with the same unitId.
            realm.copyToRealmOrUpdate(paramEntity);
            realm.commitTransaction();

        } catch (Exception e) {
            result = false;
        } finally {
            if (realm != null) {

                // The open transaction is rolled back on failure before the instance is closed.
                if (!result) {
                    realm.cancelTransaction();
                }

                realm.close();
            }
        }
        return result;
    }


    /**
     * 初期値作成
     * @return 初期データ
     */
    private static MDWUnitEntity createDefaultUnit(int deviceId) {

        // The unitId comes from MDWRealmUtils for the unitId column, and the unit strings come
        // from the INIT_UNIT constants.
        MDWUnitEntity entity = new MDWUnitEntity();

        // プライマリキー設定
        entity.setUnitId(MDWRealmUtils.getPrimaryNextId(MDWUnitEntity.class, DB_KEY_UNIT_ID));
        entity.setDeviceId(deviceId);

        // データ設定
        entity.setMeasure(INIT_UNIT_MEASURE);
        entity.setPressure(INIT_UNIT_PRESSURE);
        entity.setTemperature(INIT_UNIT_TEMPERATURE);
        entity.setHeight(INIT_UNIT_HEIGHT);
        entity.setWeight(INIT_UNIT_WEIGHT);

        return entity;
    }
}

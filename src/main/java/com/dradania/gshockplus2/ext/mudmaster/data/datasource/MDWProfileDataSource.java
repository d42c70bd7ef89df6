/*
 * Reads and writes the single user profile row kept for each device in the default Realm, matched
 * on the deviceId column. The public getters look up the active device through MDWDeviceDataSource
 * and throw IllegalStateException when there is none. They then call private overloads that open a
 * Realm, copy the first matching row into a detached MDWProfileEntity and close the Realm.
 * getProfile falls back to an unsaved default profile when reading fails, and setProfile stores an
 * entity by primary key inside a transaction.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.datasource;

import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.util.MDWRealmUtils;

import io.realm.Realm;
import io.realm.RealmQuery;

/**
 * プロフィールのデータソース処理を行います.
 */
public class MDWProfileDataSource {

    // ユーザープロフィールの初期値
    private static final Integer  INIT_PROFILE_GENDER       = 0;                // 性別

    /** 性別：男性 */
    public static final int PROFILE_GENDER_TYPE_MALE        = 0;
    /** 性別：女性 */
    public static final int PROFILE_GENDER_TYPE_FEMALE      = 1;
    /** DB内 プロフィールIDの列名 */
    private static final String DB_KEY_PROFILE_ID           = "profileId";
    /** DB内 デバイスIDの列名 */
    private static final String DB_KEY_DEVICE_ID            = "deviceId";
    // プロフィールの初期値
    private static final String INIT_PROFILE_HEIGHT_CM      = "170.0";          // 身長：センチメートル
    /**
     * Height and weight defaults are decimal strings and the birthday uses a year.month.day
     * string, because createDefaultProfile passes them straight to the entity setters.
     */
    private static final String INIT_PROFILE_WEIGHT_KG      = "60.0";           // 体重：キログラム
    private static final String INIT_PROFILE_BIRTHDAY       = "1990.01.01";     // 生年月日
    private static final int    INIT_PROFILE_TARGET_STEPS   = 10000;            // 目標歩数


    /**
     * デバイスのプロフィールが存在するか確認します
     */
    public static boolean isEnableProfile() {
        Integer deviceId = MDWDeviceDataSource.getActiveDeviceId();
        if (deviceId == null) {
            throw new IllegalStateException("Active device none.");
        }
        return isEnableProfile(deviceId);
    }

    /**
     * デバイスのプロフィールが存在するか確認します
     */
    private static boolean isEnableProfile(int deviceId) {

        MDWProfileEntity result = null;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            RealmQuery<MDWProfileEntity> query = realm.where(MDWProfileEntity.class);
            query.equalTo(DB_KEY_DEVICE_ID, deviceId);

            MDWProfileEntity profile = query.findFirst();
            // A new expression never yields null, so result stays null only if the query or this
            // copy throws. Copying here detaches the data before the Realm is closed below.
            result = new MDWProfileEntity(profile);

        } catch (Exception e) {
            // 取得失敗時は false を返す

        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        // true means the lookup and copy finished without throwing; any exception is swallowed and
        // reported as false.
        return (result != null);
    }

    /**
     * プロフィールを取得します.
     * @return プロフィールデータ
     */
    public static MDWProfileEntity getProfile() {
        Integer deviceId = MDWDeviceDataSource.getActiveDeviceId();
        if (deviceId == null) {
            throw new IllegalStateException("Active device none.");
        }
        return getProfile(deviceId);
    }

    /**
     * プロフィールを取得します.
     * @return プロフィールデータ
     */
    private static MDWProfileEntity getProfile(int deviceId) {

        MDWProfileEntity result = null;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            RealmQuery<MDWProfileEntity> query = realm.where(MDWProfileEntity.class);
            query.equalTo(DB_KEY_DEVICE_ID, deviceId);

            MDWProfileEntity profile = query.findFirst();
            result = new MDWProfileEntity(profile);

        } catch (Exception e) {
            // 取得失敗時は初期データを返す

        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        // 取得準備ができてない場合は、仮の初期データを返す
        if (result == null) {
            // The default profile is built fresh on each failed read and is not written to the
            // database; it is stored only if the caller passes it to setProfile.
            result = createDefaultProfile(deviceId);
        }
        return result;
    }

    /**
     * プロフィールを登録する
     * @param paramEntity データ
     */
    public static boolean setProfile(final MDWProfileEntity paramEntity) {

        Realm realm = null;
        boolean result = true;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            // copyToRealmOrUpdate inserts the entity or overwrites the row with the same
            // profileId, so a profile obtained from getProfile keeps its id and is updated in
            // place.
            realm.copyToRealmOrUpdate(paramEntity);

            realm.commitTransaction();

        } catch (Exception e) {
            result = false;
        } finally {
            if (realm != null) {

                // A failed write leaves the transaction open, so it is rolled back before the
                // instance is closed; on success the commit has already ended it.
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
    private static MDWProfileEntity createDefaultProfile(int deviceId) {

        // The primary key comes from MDWRealmUtils for the profileId column, and the other fields
        // come from the class's initial constants, with gender 0 equal to
        // PROFILE_GENDER_TYPE_MALE.
        MDWProfileEntity entity = new MDWProfileEntity();

        // プライマリキー設定
        entity.setProfileId(MDWRealmUtils.getPrimaryNextId(MDWProfileEntity.class, DB_KEY_PROFILE_ID));
        entity.setDeviceId(deviceId);

        // データ設定
        entity.setHeight(INIT_PROFILE_HEIGHT_CM);
        entity.setWeight(INIT_PROFILE_WEIGHT_KG);
        entity.setBirthday(INIT_PROFILE_BIRTHDAY);
        entity.setGender(INIT_PROFILE_GENDER);
        entity.setTargetSteps(INIT_PROFILE_TARGET_STEPS);

        return entity;
    }
}

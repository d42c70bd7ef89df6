/*
 * Keeps user profiles keyed by device in the default Realm, holding height, weight, birthday,
 * gender and step target. Reads take the first row for a device, and getProfile falls back to an
 * unsaved default profile with a fresh profileId; only setProfile writes to the database. Methods
 * that take no device id use the active device from DeviceDataSource and throw
 * IllegalStateException when none is set.
 */
package com.dradania.gshockplus2.ext.steptracker.data.datasource;

import com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity;
import com.dradania.gshockplus2.ext.steptracker.data.util.StwRealmUtils;

import io.realm.Realm;

/**
 * [STW]
 * プロフィールデータソースです。
 */
public class ProfileDataSource {

    /**
     * DB Magic_KEY : プロフィールID.
     */
    private static final String DB_KEY_PROFILE_ID = "profileId";

    /**
     * DB Magic_KEY : デバイスID.
     */
    private static final String DB_KEY_DEVICE_ID = "deviceId";

    /**
     * 性別 男性.
     */
    public static final int PROFILE_GENDER_TYPE_MALE = 0;

    /**
     * 性別 女性.
     */
    public static final int PROFILE_GENDER_TYPE_FEMALE = 1;

    /**
     * [INIT] プロフィール用:生年月日.
     */
    private static final String INIT_PROFILE_BIRTHDAY = "1990.01.01";

    /**
     * [INIT] プロフィール用:性別.
     */
    private static final Integer INIT_PROFILE_GENDER = 0;

    /**
     * [INIT] プロフィール用:身長.
     */
    private static final String INIT_PROFILE_HEIGHT_CM = "170.0";

    /**
     * [INIT] プロフィール用:体重.
     */
    private static final String INIT_PROFILE_WEIGHT_KG = "60.0";

    /**
     * [INIT] プロフィール用:目標歩数.
     */
    private static final int INIT_PROFILE_TARGET_STEPS = 10000;

    /**
     *
     * プロフィール情報の状態を取得する。
     *
     *
     * @return プロフィール情報の状態(true：あり、false:無し)
     */
    public static boolean isEnableProfile () {
        // Throws IllegalStateException instead of answering false when no device is active.
        Integer deviceId = DeviceDataSource.getActiveDeviceId();
        if (deviceId == null) {
            throw new IllegalStateException("Active device none.");
        }
        return isEnableProfile(deviceId);
    }

    /**
     * 指定したデバイスのプロフィール情報の状態を取得する。
     * @param deviceId デバイス情報
     * @return プロフィール情報の状態(true：あり、false:無し)
     */
    private static boolean isEnableProfile(int deviceId) {
        ProfileEntity data = null;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // Takes the device's first profile row. With no row, findFirst gives null, and that
            // null is passed to the ProfileEntity constructor.
            ProfileEntity realmData = realm.where(ProfileEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, deviceId)
                    .findFirst();
            data = new ProfileEntity(realmData);
        }
        catch (Exception e) {
            // 処理なし
        }
        finally {
            if (realm != null) {
                realm.close();
            }
        }
        // A constructor call cannot produce null, so the result is false only when the query or
        // the construction threw.
        return data != null;
    }

    /**
     *
     * プロフィール情報を取得する。
     *
     *
     * @return プロフィールデーター
     */
    public static ProfileEntity getProfile () {
        Integer deviceId = DeviceDataSource.getActiveDeviceId();
        if (deviceId == null) {
            throw new IllegalStateException("Active device none.");
        }
        return getProfile(deviceId);
    }

    /**
     * 指定したデバイスのプロフィール情報を取得する。
     * @param deviceId デバイスID
     * @return プロフィール情報
     */
    private static ProfileEntity getProfile(int deviceId) {
        ProfileEntity data = null;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // Uses the same lookup as isEnableProfile, so a missing row or an error ends in the
            // fallback below.
            ProfileEntity realmData = realm.where(ProfileEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, deviceId)
                    .findFirst();
            data = new ProfileEntity(realmData);
        }
        catch (Exception e) {
            // 処理なし
        }
        finally {
            if (realm != null) {
                realm.close();
            }
        }
        if (data == null) {
            // The fallback default is returned but not saved; call setProfile to store it.
            data = createDefaultProfile(deviceId);
        }
        return data;
    }

    /**
     *
     * プロフィールデータをDBに登録する。
     *
     *
     * @param data プロフィールデータ
     * @return 成否
     */
    public static boolean setProfile (ProfileEntity data) {
        boolean result = false;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // Inserts or replaces by primary key, so a profile from getProfile, whether loaded or
            // default, can be passed straight back.
            realm.copyToRealmOrUpdate(data);
            realm.commitTransaction();
            result = true;
        }
        catch (Exception e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
        }
        finally {
            if (realm != null) {
                realm.close();
            }
        }
        // Returns false when opening the Realm or the transaction threw; the transaction is
        // cancelled first.
        return result;
    }

    /**
     * 指定したデバイスの初期のプロフィールデータを作成。
     * @param deviceId デバイスID
     * @return プロフィールデータ
     */
    private static ProfileEntity createDefaultProfile(int deviceId) {
        ProfileEntity data = new ProfileEntity();
        // Nothing is written here, so this id is taken from the stored rows only.
        int profileId = StwRealmUtils.getPrimaryNextId(ProfileEntity.class, DB_KEY_PROFILE_ID);
        data.setProfileId(profileId);
        data.setDeviceId(deviceId);
        // Height and weight are kept as decimal strings, 170.0 and 60.0.
        data.setHeight(INIT_PROFILE_HEIGHT_CM);
        data.setWeight(INIT_PROFILE_WEIGHT_KG);
        data.setBirthday(INIT_PROFILE_BIRTHDAY);
        // INIT_PROFILE_GENDER is 0, the same value as PROFILE_GENDER_TYPE_MALE.
        data.setGender(INIT_PROFILE_GENDER);
        // The default step target is 10000.
        data.setTargetSteps(INIT_PROFILE_TARGET_STEPS);
        return data;
    }

}

/*
 * Reads and writes share-card records in the default Realm, filtered by the active device and a
 * card type. Public methods first check the DemoDataSource flag. In demo mode, lists are built in
 * memory from a fixed table of image names, and writes report success without touching storage.
 * Otherwise the active device id from DeviceDataSource selects the rows, and a missing active id
 * raises IllegalStateException. Each method opens and closes its own Realm instance, and writes
 * run in a transaction that is cancelled on failure.
 */
package com.dradania.gshockplus2.ext.steptracker.data.datasource;

import com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity;
import com.dradania.gshockplus2.ext.steptracker.data.util.StwRealmUtils;
import com.dradania.gshockplus2.ext.steptracker.domain.model.GCardModel;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * GCardData DB access source.
 */
public class GCardDataSource {

    /**
     * Realm field names for queries and sorting; they must match the GCardEntity property names.
     */
    private static final String DB_KEY_CARD_ID = "cardId";
    private static final String DB_KEY_DEVICE_ID = "deviceId";
    private static final String DB_KEY_CARD_TYPE = "cardType";
    private static final String DB_KEY_CREATED = "created";

    /**
     * Demo background image names, one row per card kind; getGCardList takes row 0 for card type 1
     * and row 1 for any other type.
     */
    private static final String[][] DEMO_IMAGE_LIST_IDS = new String[][] {
            { // ランナーカード
                    "qx_sa8_share_bg_01.png",
                    "qx_sa8_share_bg_02.png",
                    "qx_sa8_share_bg_03.png",
                    "qx_sa8_share_bg_04.png",
                    "qx_sa8_share_bg_05.png",
                    "qx_sa8_share_bg_06.png",
                    "qx_sa8_share_bg_07.png",
                    "qx_sa8_share_bg_08.png",
                    "qx_sa8_share_bg_09.png",
                    "qx_sa8_share_bg_10.png",
                    "qx_sa8_share_bg_11.png",
                    "qx_sa8_share_bg_12.png"
            },
            { // Photoカード
                    "qx_sa8_share_bg_ph01.png",
                    "qx_sa8_share_bg_ph02.png",
                    "qx_sa8_share_bg_ph03.png",
                    "qx_sa8_share_bg_ph04.png",
                    "qx_sa8_share_bg_ph05.png",
                    "qx_sa8_share_bg_ph06.png",
                    "qx_sa8_share_bg_ph07.png",
                    "qx_sa8_share_bg_ph08.png",
                    "qx_sa8_share_bg_ph09.png",
                    "qx_sa8_share_bg_ph10.png",
                    "qx_sa8_share_bg_ph11.png",
                    "qx_sa8_share_bg_ph12.png"
            },
            { // ランナーカード
                    "qx_sa8_share_bg_01.png",
                    "qx_sa8_share_bg_02.png",
                    "qx_sa8_share_bg_03.png",
                    "qx_sa8_share_bg_04.png",
                    "qx_sa8_share_bg_05.png",
                    "qx_sa8_share_bg_06.png",
                    "qx_sa8_share_bg_07.png",
                    "qx_sa8_share_bg_08.png",
                    "qx_gy8_share_bg_09.png",
                    "qx_gy8_share_bg_10.png",
                    "qx_gy8_share_bg_11.png",
                    "qx_gy8_share_bg_12.png"
            }
    };

    /**
     * Returns the cards of the given type for the active device, newest first. In demo mode it
     * returns one model per image name, twelve for either row.
     */
    public static List<GCardModel> getGCardList(int cardType) {
        if(DemoDataSource.isDemoMode()) {
            // デモ用データを返す
            List<GCardModel> list = new ArrayList<>();
            String[] imgList;
            if(cardType == 1) {
                imgList = DEMO_IMAGE_LIST_IDS[0];
            } else {
                imgList = DEMO_IMAGE_LIST_IDS[1];
            }
            for(String str : imgList) {
                list.add(createDemoModel(cardType, str));
            }
            return list;
        }
        // 通常はDBから取得
        Integer activeDeviceId = DeviceDataSource.getActiveDeviceId();
        if(activeDeviceId == null) {
            // A null active id cannot be unboxed for the private overload, so it is rejected here
            // with an exception rather than returning an empty list.
            throw new IllegalStateException("Active device none.");
        } else {
            return getGCardList(activeDeviceId, cardType);
        }
    }

    /**
     * Builds an in-memory card for the demo device and never stores it; each call still takes a
     * new id from StwRealmUtils.
     */
    private static GCardModel createDemoModel(int cardType, String imagePath) {
        GCardEntity card = new GCardEntity();
        card.setCardId(StwRealmUtils.getPrimaryNextId(GCardEntity.class, DB_KEY_CARD_ID));
        card.setCardType(cardType);
        card.setImagePath(imagePath);
        card.setImageData(null);
        card.setDeviceId(DeviceDataSource.DEMO_DEVICE_ID);
        Date now = new Date();
        card.setUpdated(now);
        card.setCreated(now);
        return new GCardModel(card);
    }

    /**
     * Queries cards that match both device and type, sorted by created time descending, and builds
     * each model before the Realm is closed. On failure it prints the stack trace and returns the
     * cards collected so far, possibly none.
     */
    private static List<GCardModel> getGCardList(int deviceId, int cardType) {
        List<GCardModel> list = new ArrayList<>();
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            RealmResults<GCardEntity> results = realm.where(GCardEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, deviceId)
                    .equalTo(DB_KEY_CARD_TYPE, cardType)
                    .findAll()
                    .sort(DB_KEY_CREATED, Sort.DESCENDING);
            for(GCardEntity gCardEntity : results) {
                list.add(new GCardModel(gCardEntity));
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(realm != null) {
                realm.close();
            }
        }
        return list;
    }

    /**
     * Builds a blank card of type 1 with an empty image path for the active device. This method
     * stores nothing; setGCardData is the write path.
     */
    public static GCardEntity createDefaultGCardData() {
        if(DemoDataSource.isDemoMode()) {
            // Demo mode gets the same kind of blank card, tied to the demo device id.
            return createDemoModel(1, "").getEntity();
        }
        Integer activeDeviceId = DeviceDataSource.getActiveDeviceId();
        if(activeDeviceId == null) {
            throw new IllegalStateException("Active device none.");
        } else {
            return createDefaultGCardData(activeDeviceId);
        }
    }

    /**
     * New card ids come from StwRealmUtils, and both timestamps take the unshifted current time.
     */
    private static GCardEntity createDefaultGCardData(int deviceId) {
        GCardEntity card = new GCardEntity();
        card.setCardId(StwRealmUtils.getPrimaryNextId(GCardEntity.class, DB_KEY_CARD_ID));
        card.setCardType(1);
        card.setImagePath("");
        card.setImageData(null);
        card.setDeviceId(deviceId);
        Date now = new Date();
        card.setUpdated(now);
        card.setCreated(now);
        return card;
    }

    /**
     * Inserts or replaces the card by its primary key and reports success; demo mode reports
     * success without writing.
     */
    public static boolean setGCardData(GCardEntity gCardEntity) {
        if(DemoDataSource.isDemoMode()) {
            return true;
        }
        boolean result = true;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // 更新日時を現在時刻にセットする
            gCardEntity.setUpdated(new Date());
            // The caller's object was stamped above before this write, so it keeps the new time
            // even if the write fails. Unlike DeviceDataSource.save, no clock offset is applied.
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(gCardEntity);
            realm.commitTransaction();
        } catch(Exception e){
            if(realm != null) {
                realm.cancelTransaction();
            }
            result = false;
        } finally {
            if(realm != null) {
                realm.close();
            }
        }
        return result;
    }

    /**
     * Deletes the stored card with the same card id. A card that is not found still counts as
     * success; only an exception yields false.
     */
    public static boolean removeGCardData(GCardEntity gCardEntity) {
        if(DemoDataSource.isDemoMode()) {
            return true;
        }
        boolean result = true;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // The row is looked up in this Realm instance instead of deleting the passed object,
            // so an object that carries only the right id is enough.
            GCardEntity model = realm.where(GCardEntity.class)
                    .equalTo(DB_KEY_CARD_ID, gCardEntity.getCardId())
                    .findFirst();
            if(model != null) {
                realm.beginTransaction();
                model.deleteFromRealm();
                realm.commitTransaction();
            }
        } catch(Exception e){
            if(realm != null) {
                realm.cancelTransaction();
            }
            result = false;
        } finally {
            if(realm != null) {
                realm.close();
            }
        }
        return result;
    }

    /**
     * Synchronized on the class together with the getter; demo mode drops the write, so stored
     * preferences stay as they were.
     */
    public synchronized static void setShareGuideDialogThrough(int type, boolean isThrough) {
        if(DemoDataSource.isDemoMode()) {
            return;
        }
        StwPreferenceManager.setShareGuideDialogThrough(type, isThrough);
    }

    /**
     * Returns false in demo mode, whatever value is stored for type.
     */
    public synchronized static boolean isShareGuideDialogThrough(int type) {
        if(DemoDataSource.isDemoMode()) {
            return false;
        }
        return StwPreferenceManager.isShareGuideDialogThrough(type);
    }
}

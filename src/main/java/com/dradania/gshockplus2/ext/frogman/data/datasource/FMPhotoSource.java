/*
 * Keeps Realm FMPhotoEntity rows in step with the images in the device's MediaStore. Several
 * methods query MediaStore images by DATE_ADDED inside a time window, newest DATE_TAKEN first.
 * Each row is matched to an entity by id, path and time, and a new entity is created when none
 * matches. updateDivingLogPhotos does this for each diving log and also fills the log's photo and
 * selected-photo lists. delete only sets a flag, and list and updateDivingLogPhotos leave flagged
 * rows out of their results.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * PhotoEntityのデータアクセス
 * MediaStorageから写真情報を読み込んでMyDBに同期させる
 */
public class FMPhotoSource {

    /**
     * When true, list, listForCameraAdd and getTheMostNewEntity query from time 0 up to the
     * current time instead of the given window.
     */
    public static boolean debugmode = false;

    public FMPhotoSource() {

    }

    /**
     * ＜写真データ追加の際に使用する＞
     * MediaStorageから指定した時間帯のデータを取得してMyDBに同期させる
     * @param startTime 開始時間
     * @param endTime 終了時間
     * @return 検索されたリスト
     */
    public static RealmList<FMPhotoEntity> list(long startTime, long endTime) {
        _Log.d( "start : " + startTime + ",end : " + endTime);
        //テストモードここから
        long start = startTime;
        long end = endTime;
        if(debugmode){
            start = 0;
            end = System.currentTimeMillis();
        }
        //テストモードここまで

        Context context = CommonApplication.getInstance().getApplicationContext();
        ContentResolver cr = context.getContentResolver();
        // DATE_ADDED is stored in seconds, so the millisecond bounds are divided by 1000 and bound
        // as strings; e.g. an end of 1,500,000,000,999 ms becomes 1,500,000,000, and images added
        // in that second still pass the <= test.
        Cursor externalCursor = cr.query(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + ">=? and " + MediaStore.Images.ImageColumns.DATE_ADDED + "<=?",
                new String[]{"" + (start / 1000), "" + (end / 1000)},
                MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        Realm realm = Realm.getDefaultInstance();
        RealmList<FMPhotoEntity> selectedImages = new RealmList<FMPhotoEntity>();
        // A null cursor means the query could not run; an empty list is returned in that case.
        if (externalCursor == null) {
            return selectedImages;
        }
        // Column indexes are looked up once and reused for every row; getColumnIndex gives -1 for
        // a column the cursor lacks.
        int imageId = externalCursor.getColumnIndex(MediaStore.Images.Media._ID);
        int imageTakenTime = externalCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
        int imageDataTime = externalCursor.getColumnIndex(MediaStore.Images.Media.DATA);
        int index = 0;

        // Every lookup and createObject in the loop runs inside this one write transaction, which
        // createObject requires; it is committed after the cursor is closed.
        realm.beginTransaction();
        while (externalCursor.moveToNext()) {
            long iId = externalCursor.getLong(imageId);
            String data = externalCursor.getString(imageDataTime);
            //テストモードここから
            if(debugmode){
                // In debug mode the loop stops once startTime plus one minute per processed row
                // exceeds endTime; e.g. a ten-minute window lets at most eleven rows through.
                long debugTime = startTime + ( index * 1000 * 60 );
                if(debugTime > endTime)break;
                imageTakenTime = (int)debugTime;
            }
            //テストモードここまで
            long data_taken = externalCursor.getLong(imageTakenTime);
            // A row matches only when id, path and taken time all equal the MediaStore values, so
            // a change in any one of them leads to a new entity being created.
            FMPhotoEntity entity = realm.where(FMPhotoEntity.class).equalTo("id", iId).equalTo("path", data).equalTo("time", data_taken).findFirst();
            //データーベースに存在していたら選択
            if(entity != null){
                // Entities flagged by delete stay out of the result, and they are not recreated
                // because the match still finds them.
                if(entity.isDeleted() == false){
                    selectedImages.add(entity);
                }
            }
            //データーベースに存在しなければ新規作成
            else{
                // Entities created here get an empty createTime; only addPhoto sets a caller-given
                // value.
                FMPhotoEntity photoEntity = realm.createObject(FMPhotoEntity.class);
                photoEntity.setId(iId);
                photoEntity.setPath(data);
                photoEntity.setTime(externalCursor.getLong(imageTakenTime));
                photoEntity.setCreateTime("");
                selectedImages.add(photoEntity);
            }
            //テストモードここから
            index ++;
            //テストモードここまで
        }
        externalCursor.close();
        realm.commitTransaction();
        _Log.d( "getMediaImages:" + selectedImages.size());
        return selectedImages;
    }

    /**
     * ＜写真データ追加の際に使用する＞
     * MediaStorageから指定した時間帯のデータを取得し、渡されたリストにない写真をMyDBに追加する
     * @param startTime 開始時間
     * @param endTime 終了時間
     * @param allPhotoListFromDatabase 照合する写真リスト
     * @param allUnDeletePhotoListFromDatabase 照合する削除されていない写真リスト
     * @return 検索されたリスト
     */
    public static RealmList<FMPhotoEntity> listForCameraAdd(long startTime, long endTime, RealmList<FMPhotoEntity> allPhotoListFromDatabase, RealmList<FMPhotoEntity> allUnDeletePhotoListFromDatabase) {
        _Log.d( "start : " + startTime + ",end : " + endTime);
        //テストモードここから
        long start = startTime;
        long end = endTime;
        if(debugmode){
            start = 0;
            end = System.currentTimeMillis();
        }
        //テストモードここまで

        Context context = CommonApplication.getInstance().getApplicationContext();
        ContentResolver cr = context.getContentResolver();
        Cursor externalCursor = cr.query(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + ">=? and " + MediaStore.Images.ImageColumns.DATE_ADDED + "<=?",
                new String[]{"" + (start / 1000), "" + (end / 1000)},
                MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        Realm realm = Realm.getDefaultInstance();
        RealmList<FMPhotoEntity> additionalSelectedImages = new RealmList<FMPhotoEntity>();
        if (externalCursor == null) {
            return additionalSelectedImages;
        }
        int imageId = externalCursor.getColumnIndex(MediaStore.Images.Media._ID);
        int imageTakenTime = externalCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
        int imageDataTime = externalCursor.getColumnIndex(MediaStore.Images.Media.DATA);
        int index = 0;

        realm.beginTransaction();
        while (externalCursor.moveToNext()) {
            long iId = externalCursor.getLong(imageId);
            String data = externalCursor.getString(imageDataTime);
            //テストモードここから
            if(debugmode){
                long debugTime = startTime + ( index * 1000 * 60 );
                if(debugTime > endTime)break;
                imageTakenTime = (int)debugTime;
            }
            //テストモードここまで
            long data_taken = externalCursor.getLong(imageTakenTime);
            FMPhotoEntity entity = realm.where(FMPhotoEntity.class).equalTo("id", iId).equalTo("path", data).equalTo("time", data_taken).findFirst();
            //データーベースに存在していて
            if(entity != null){
                boolean isFoundVar = false;
                // These are linear scans, so each row costs up to the sum of both list sizes; e.g.
                // 200 and 150 entries mean up to 350 comparisons per image.
                for(FMPhotoEntity additionalItem: allPhotoListFromDatabase){
                    if(additionalItem.getId() == iId){
                        isFoundVar = true;
                        break;
                    }
                }
                //かつどちらのリストにもないのなら追加
                for(FMPhotoEntity foundItem: allUnDeletePhotoListFromDatabase){
                    if(foundItem.getId() == iId){
                        isFoundVar = true;
                        break;
                    }
                }
                // When the id is in neither list, another entity is created for an image that
                // already has one, and it is added to both the Realm and the result.
                if(isFoundVar == false){
                    FMPhotoEntity photoEntity = realm.createObject(FMPhotoEntity.class);
                    photoEntity.setId(iId);
                    photoEntity.setPath(data);
                    photoEntity.setTime(externalCursor.getLong(imageTakenTime));
                    photoEntity.setCreateTime("");
                    additionalSelectedImages.add(photoEntity);
                }
            }
            //データーベースに存在しなければ新規作成
            else{
                FMPhotoEntity photoEntity = realm.createObject(FMPhotoEntity.class);
                photoEntity.setId(iId);
                photoEntity.setPath(data);
                photoEntity.setTime(externalCursor.getLong(imageTakenTime));
                photoEntity.setCreateTime("");
                additionalSelectedImages.add(photoEntity);
            }

            //テストモードここから
            index ++;
            //テストモードここまで
        }
        externalCursor.close();
        realm.commitTransaction();
        _Log.d( "getMediaImages:" + additionalSelectedImages.size());
        return additionalSelectedImages;
    }

    /**
     * 一番時間的に最新の写真一枚をMyDBから取ってくる
     * @param startTime 開始時間
     * @param endTime 終了時間
     * @return 最新の写真 1枚
     */
    public static FMPhotoEntity getTheMostNewEntityFromDB(long startTime, long endTime){
        // Reads Realm only, not MediaStore: returns the entity with the greatest time in
        // [startTime, endTime], or null when none is in range.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<FMPhotoEntity> photoResults = realm.where(FMPhotoEntity.class).between("time", startTime, endTime).findAllSorted("time", Sort.DESCENDING);
        FMPhotoEntity entity = null;
        if(photoResults != null && photoResults.size() > 0) {
            entity = photoResults.first();
        }
        return entity;
    }

    /**
     * MediaStorageで一番時間的に最新の写真一枚に対応するデータをMyDBから取ってくる
     * @param startTime 開始時間
     * @param endTime 終了時間
     * @return 最新の写真 1枚
     */
    public static FMPhotoEntity getTheMostNewEntity(long startTime, long endTime) {
        // Takes the first cursor row, which is the newest DATE_TAKEN in the window, and returns
        // its matching entity. With a null or empty cursor, the new unsaved FMPhotoEntity is
        // returned. When the first row has no matching entity, findFirst yields null.
        _Log.d( "start : " + startTime + ",end : " + endTime);
        //テストモードここから
        long start = startTime;
        long end = endTime;
        if(debugmode){
            start = 0;
            end = System.currentTimeMillis();
        }
        //テストモードここまで
        Context context = CommonApplication.getInstance().getApplicationContext();
        ContentResolver cr = context.getContentResolver();
        Cursor externalCursor = cr.query(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + ">=? and " + MediaStore.Images.ImageColumns.DATE_ADDED + "<=?",
                new String[]{"" + (start / 1000), "" + (end / 1000)},
                MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        FMPhotoEntity photoEntity = new FMPhotoEntity();
        if(externalCursor == null){
            return photoEntity;
        }
        int imageId = externalCursor.getColumnIndex(MediaStore.Images.Media._ID);
        int imageTakenTime = externalCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
        int imageDataTime = externalCursor.getColumnIndex(MediaStore.Images.Media.DATA);
        Realm realm = Realm.getDefaultInstance();
        if (externalCursor.moveToNext()) {
            long iId = externalCursor.getLong(imageId);
            String data = externalCursor.getString(imageDataTime);
            long data_taken = externalCursor.getLong(imageTakenTime);

            photoEntity = realm.where(FMPhotoEntity.class).equalTo("id", iId).equalTo("path", data).equalTo("time", data_taken).findFirst();
        }
        externalCursor.close();
        return photoEntity;
    }

    /**
     * 最大のIDをMyDB中から見つける
     * @return 見つかったID
     */
    public static long getTheMostBigId(){
        Realm realm = Realm.getDefaultInstance();
        // Sorting by id descending puts the largest id first, so only element 0 is read.
        RealmResults<FMPhotoEntity> photoResults = realm.where(FMPhotoEntity.class).findAllSorted("id", Sort.DESCENDING);
        // Stays 1 when the table is empty, so an empty table and one whose largest id is 1 give
        // the same result.
        long theMostBigId = 1;
        if(photoResults != null && photoResults.size() > 0){
            theMostBigId = (photoResults.get(0)).getId();
        }
        Log.i("onActivityResult", "Selected Images456456:" + theMostBigId);

        return theMostBigId;
    }

    /**
     * 指定したデータをdeletedとマークする（実際は削除されていない）
     * @param deletedIDs 削除する（の）はidのリスト
     * @return isSuccessed 削除成功時true、失敗時false
     */
    public static boolean delete(List<Long> deletedIDs) {

        boolean isSuccessed = false;
        // An empty id list returns false without opening Realm. Ids that match no entity are
        // simply not found, and the call still returns true.
        if(deletedIDs.size() == 0){
            return isSuccessed;
        }

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            realm.beginTransaction();

            // Realm's in() takes an array, so the list is converted first.
            Long[] longDeletedIDs = deletedIDs.toArray(new Long[deletedIDs.size()]);
            RealmResults<FMPhotoEntity> photoEntities = realm.where(FMPhotoEntity.class).in("id", longDeletedIDs).findAll();

            for(FMPhotoEntity entity: photoEntities){
                _Log.d( "entity id:" + entity.getId() + ",size:" + photoEntities.size());
                // Rows are kept and only flagged, so later scans still match them by id, path and
                // time and never recreate them.
                entity.setDeleted(true);
            }

            realm.commitTransaction();

            isSuccessed = true;
        } catch (Exception e) {
            if (realm != null)
                realm.cancelTransaction();
        }
        finally {
            if (realm != null)
                realm.close();
        }

        return isSuccessed;
    }

    /**
     * 写真データをDBに追加する
     * @param id ID
     * @param path パス
     * @param time 時間
     * @param date 作成日時
     * @return DBに登録した写真のデータ
     */
    public static FMPhotoEntity addPhoto(long id, String path, long time, String date) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // A new entity is created on every call, with no check for an existing id; on failure
            // the transaction is cancelled and null is returned.
            FMPhotoEntity photoEntity = realm.createObject(FMPhotoEntity.class);
            photoEntity.setId(id);
            photoEntity.setPath(path);
            photoEntity.setTime(time);
            photoEntity.setCreateTime(date);
            realm.commitTransaction();
            return photoEntity;
        } catch (Exception e) {
            if (realm != null)
                realm.cancelTransaction();
        }
        finally {
            if (realm != null)
                realm.close();
        }

        return null;
    }

    /**
     * 写真を時間順にソート
     * @param unsortList 全部写真（削除していない）
     * @return sortList 時間順に並んだ写真
     */
    public static List<FMPhotoEntity> getSortedPhotoList(RealmList<FMPhotoEntity> unsortList){
        List <FMPhotoEntity> sortList = new ArrayList<>();
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            // Sorts ascending by time and then copyFromRealm produces unmanaged copies, so the
            // returned list stays usable after finally closes the Realm; on error the list is
            // empty.
            RealmResults<FMPhotoEntity> realm_List = unsortList.sort("time", Sort.ASCENDING);
            List<FMPhotoEntity> dbEntityList = realm.copyFromRealm(realm_List);
            sortList.addAll(dbEntityList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (realm != null)
                realm.close();
        }
        return sortList;
    }

    /**
     * Permissionのチェック
     * @return hasPermission
     */
    public static boolean checkStoragePermission(){
        Context context = CommonApplication.getInstance().getApplicationContext();
        // Only WRITE_EXTERNAL_STORAGE is checked, and the MediaStore queries in this class do not
        // call this method themselves.
        boolean hasPermission = (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        return hasPermission;
    }

    /**
     * DBに保存されている写真のDBを最新の状態にアップデートする
     * @param fmLogs 同期が必要なデータ
     */
    public static void updateDivingLogPhotos(List<FMDivingLogEntity> fmLogs) {
        // Locking on the class keeps two callers from rebuilding log photos at once. All logs
        // share one transaction, so an exception on any log cancels the changes for every log.
        synchronized (FMPhotoSource.class) {
            Realm realm = null;
            try {
                realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                for (FMDivingLogEntity entity : fmLogs) {

                    // Each log's own start and end times bound its MediaStore window, with the
                    // same seconds conversion as list; debugmode is not applied here.
                    long start = entity.getStartTime().getTime();
                    long end = entity.getEndTime().getTime();
                    Context context = CommonApplication.getInstance().getApplicationContext();
                    ContentResolver cr = context.getContentResolver();
                    Cursor externalCursor = cr.query(
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                            MediaStore.Images.ImageColumns.DATE_ADDED + ">=? and " + MediaStore.Images.ImageColumns.DATE_ADDED + "<=?",
                            new String[]{"" + (start / 1000), "" + (end / 1000)},
                            MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
                    RealmList<FMPhotoEntity> selectedImages = new RealmList<FMPhotoEntity>();
                    if (externalCursor == null) {
                        // A null cursor skips this log and leaves its photo lists as they were.
                        continue;
                    }
                    int imageId = externalCursor.getColumnIndex(MediaStore.Images.Media._ID);
                    int imageTakenTime = externalCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                    int imageDataTime = externalCursor.getColumnIndex(MediaStore.Images.Media.DATA);

                    while (externalCursor.moveToNext()) {
                        long iId = externalCursor.getLong(imageId);
                        String data = externalCursor.getString(imageDataTime);
                        long data_taken = externalCursor.getLong(imageTakenTime);

                        FMPhotoEntity fmPhotoEntity = realm.where(FMPhotoEntity.class).equalTo("id", iId).equalTo("path", data).equalTo("time", data_taken).findFirst();
                        //データーベースに存在していたら選択
                        if(fmPhotoEntity != null){
                            if(fmPhotoEntity.isDeleted() == false){
                                selectedImages.add(fmPhotoEntity);
                            }
                        }
                        //データーベースに存在しなければ新規作成
                        else{
                            // Unlike list, this path does not set createTime on the entities it
                            // creates.
                            FMPhotoEntity photoEntity = realm.createObject(FMPhotoEntity.class);
                            photoEntity.setId(iId);
                            photoEntity.setPath(data);
                            photoEntity.setTime(externalCursor.getLong(imageTakenTime));
                            selectedImages.add(photoEntity);
                        }
                    }
                    externalCursor.close();
                    entity.setPhotos(selectedImages);

                    // 先頭・中央・末尾の写真を選択
                    RealmList<FMPhotoEntity> selectedList = new RealmList<FMPhotoEntity>();
                    // Picks up to three representatives from the DATE_TAKEN-descending list:
                    // first, middle and last. E.g. 7 photos give indexes 0, 3 and 6; 2 photos give
                    // 0 and 1; 1 photo gives 0; and 0 photos give an empty list.
                    int nTotalCnt = selectedImages.size();
                    if (nTotalCnt > 0) {
                        selectedList.add(selectedImages.get(0));
                        if (nTotalCnt > 1) {
                            if (nTotalCnt > 2) {
                                selectedList.add(selectedImages.get(nTotalCnt / 2));
                                selectedList.add(selectedImages.get(nTotalCnt - 1));
                            } else {
                                selectedList.add(selectedImages.get(1));
                            }
                        }
                    }
                    entity.setSelectedPhotos(selectedList);
                }

                // The logs are written back only after both lists are set, replacing stored logs
                // that have the same primary key.
                realm.copyToRealmOrUpdate(fmLogs);
                realm.commitTransaction();
            } catch (Exception e) {
                if (realm != null)
                    realm.cancelTransaction();
                e.printStackTrace();
            }
            finally {
                if (realm != null)
                    realm.close();
            }
        }
    }

    /**
     * IDからListを作る
     * @param deletedIDs ID
     * @return deletedPhotos List
     */

    public static RealmList<FMPhotoEntity> list(List<Long> deletedIDs){
        // Each id yields the first entity with that id, deleted or not, in the same order as the
        // input list.
        RealmList<FMPhotoEntity> deletedPhotos = new RealmList<>();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for(Long oneId : deletedIDs){
            FMPhotoEntity photoEntity = realm.where(FMPhotoEntity.class).equalTo("id", oneId).findFirst();
            deletedPhotos.add(photoEntity);
        }
        realm.commitTransaction();
        _Log.d( "list size:" + deletedPhotos.size());
        return deletedPhotos;
    }
}

/*
 * Turns MediaStore images added within a time range into Realm photo records, and deletes photo
 * records by id. list converts its millisecond bounds to seconds for the DATE_ADDED query and
 * orders rows newest first by date taken. It creates each photo with createObject on the thread's
 * default Realm, so a write transaction must already be open. When debugmode is set, the range
 * widens to everything up to now and photo times become synthetic values one minute apart from the
 * requested start.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.List;

public class RMWPhotoSource {
    /**
     * Global switch read only by list; it changes the query range and the photo times.
     */
    static public boolean debugmode = false;
    public static RealmList<RMWPhotoEntity> list(long started_at_millis, long ended_at_millis) {
        _Log.d("start : " + started_at_millis + ",end : " + ended_at_millis);
        long started_at;
        long ended_at;
        if (debugmode) {
            started_at = 0;
            ended_at = System.currentTimeMillis();
        } else {
            started_at = started_at_millis;
            ended_at = ended_at_millis;
        }
        Context mContext = CommonApplication.getInstance().getApplicationContext();
        ContentResolver cr = mContext.getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // Both bounds are inclusive; a null projection returns all columns.
        Cursor cursor = cr.query(uri, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + ">=? and " + MediaStore.Images.ImageColumns.DATE_ADDED + "<=?",
                new String[]{ long_to_unix(started_at) + "", long_to_unix(ended_at) + ""}, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");

        Realm realm = Realm.getDefaultInstance();

        RealmList<RMWPhotoEntity> photos = new RealmList<>();
        // A null cursor yields an empty list.
        if (cursor == null) {
            return photos;
        }

        int dataColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
        int timeColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
        int pathColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

        // Row counter for debug times: row 0 gets the start, row 2 gets the start plus 120,000 ms.
        int fakeTimeIndex = 0;
        while (cursor.moveToNext()) {
            RMWPhotoEntity photo = realm.createObject(RMWPhotoEntity.class);
            if (debugmode) {
                long fakeTime = started_at_millis + fakeTimeIndex * 1000 * 60;
                // Stops at the first synthetic time past the requested end, so debug mode returns
                // at most (end - start) / 60,000 + 1 photos.
                if (fakeTime > ended_at_millis) {
                    break;
                }
                photo.setTime(fakeTime);
            } else {
                // DATE_TAKEN is in milliseconds, unlike the DATE_ADDED seconds used in the query.
                photo.setTime(cursor.getLong(timeColumn));
            }
            // The MediaStore row id becomes the photo id, the key that delete matches on.
            photo.setId(cursor.getLong(dataColumn));
            photo.setPath(cursor.getString(pathColumn));
            photos.add(photo);
            fakeTimeIndex++;
        }
        cursor.close();
        _Log.d("getMediaImages:" + photos.size());
        return photos;
    }

    // Milliseconds to seconds for the MediaStore date_added column
    private static long long_to_unix(long time) {
        return time / 1000;
    }

    /**
     * Removes every photo record whose id is in the list in one transaction; returns false for an
     * empty list or any exception, and true otherwise, even when no id matched.
     */
    public static boolean delete(List<Long> photoIds) {

        if (photoIds.size() == 0) {
            return false;
        }

        // Sent before the deletion runs, so it is recorded even when the deletion then fails.
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWActivityDeletePicture");

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            realm.beginTransaction();
            Long[] ids = photoIds.toArray(new Long[photoIds.size()]);
            RealmResults<RMWPhotoEntity> photos = realm.where(RMWPhotoEntity.class).in("id", ids).findAll();
            for (RMWPhotoEntity photo: photos) {
            }
            photos.deleteAllFromRealm();
            realm.commitTransaction();
            return true;
        } catch (Exception e) {
            if(realm != null)
                realm.cancelTransaction();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return false;
    }

}

/*
 * Reads, edits and deletes single mission stamp rows in the default Realm by stampId. loadData
 * hands the found row to a StampDetailSourceOutput. The static save and delete methods each run
 * one write transaction and report success as a boolean. Deleting a stamp also removes any group
 * that is left with no stamps.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.datasource;

import android.util.Log;

import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.BaseMissionActivity;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StampDetailSource
{
    private StampDetailSourceOutput callback;

    public StampDetailSource(StampDetailSourceOutput parameter) {
        // コントローラ
        callback = parameter;
    }

    /**
     * Returns true when a stamp with this id exists and passes its row to the callback if one is
     * set; otherwise returns false.
     */
    public boolean loadData(final int stampId) {
        Log.d("StampListSource", "loadData");
        Realm realm = Realm.getDefaultInstance();

        GmMissionStampEntity missionStampRow = realm.where(GmMissionStampEntity.class)
                .equalTo("stampId", Integer.valueOf(stampId))
                .findFirst();
        if (missionStampRow != null) {

            if (this.callback != null) {
                this.callback.setMissionStampRow(missionStampRow);
            }
            return true;
        }

        return false;
    }

    public static boolean delete(int stampId)
    {
        Log.d("StampListSource", "delete");
        Realm realm = null;
        try
        {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            // The group links holding this stamp are copied into a plain list before the stamp is
            // deleted. This fixes the set of groups to check, even though the query would stop
            // matching them afterwards.
            List<GmGroupStampEntity> results = new ArrayList<>(realm.where(GmGroupStampEntity.class)
                    .equalTo("stamps.stampId", Integer.valueOf(stampId))
                    .findAll());

            GmMissionStampEntity missionStampRow = realm.where(GmMissionStampEntity.class)
                    .equalTo("stampId", Integer.valueOf(stampId))
                    .findFirst();

            if (missionStampRow == null)
            {
                // No such stamp: the open transaction is cancelled in finally and nothing changes.
                return false;
            }
            else
            {
                missionStampRow.deleteFromRealm();
                for (GmGroupStampEntity row : results) {
                    // Deleting the stamp removes it from each group's list. A group whose list was
                    // [5] has size 0 after stamp 5 is deleted.
                    if (row.getStamps().size() == 0) {
                        Log.d("StampListSource", "DeleteMode delete:results:getGroupId" + row.getGroup().getGroupId());
                        // The group is deleted before the link row, because the link row can no
                        // longer be read once it is deleted.
                        row.getGroup().deleteFromRealm();
                        row.deleteFromRealm();
                        // Sets a static flag showing that at least one group was removed.
                        BaseMissionActivity.setIsGroupReleased(true);
                    }
                }

                realm.commitTransaction();
                return true;
            }
        }
        catch (Exception e)
        {
            Log.e("Error", e.getMessage());
            // finally checks isInTransaction, so this cancel is not repeated there.
            if (realm != null) realm.cancelTransaction();
            return false;
        }
        finally
        {
            if (realm != null && realm.isInTransaction()) realm.cancelTransaction();
            if (realm != null) realm.close();
        }
    }

    /**
     * Overwrites every editable field of an existing stamp and sets updated to the current time.
     * Returns false, with nothing changed, when the id is not found or the write throws.
     */
    public static boolean save(int stampId, String title, Date time, String memo, double latitude, double longitude, double altitude, String countryCode, String address)
    {
        Log.d("StampDetailSource", "save");
        Realm realm = null;
        try
        {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            GmMissionStampEntity missionStampRow = realm.where(GmMissionStampEntity.class)
                    .equalTo("stampId", stampId)
                    .findFirst();
            if (missionStampRow == null) {
                return false;
            }
            missionStampRow.setTitle(title);
            missionStampRow.setTime(time);
            missionStampRow.setMemo(memo);
            // Position is stored as one comma-joined string in latitude, longitude, altitude
            // order. For example, 35.0, 139.5 and 12.0 become "35.0,139.5,12.0".
            missionStampRow.setLatlngalt(latitude + "," + longitude + "," + altitude);
            missionStampRow.setUpdated(new Date());
            missionStampRow.setCountryCode(countryCode);
            missionStampRow.setAddress(address);
            realm.commitTransaction();
        }
        catch (Exception e)
        {
            if (realm != null) realm.cancelTransaction();
            Log.e("Error", e.getMessage());
            return false;
        }
        finally
        {
            if (realm != null && realm.isInTransaction()) realm.cancelTransaction();
            if (realm != null) realm.close();
        }
        return true;
    }
}

/*
 * Seeds the Realm database with a sample device that has six mission stamps split into two groups
 * of three, and does it only once per database. initializeDemoData opens a transaction and finds
 * or creates the device row for a fixed name. If no stamp belongs to that device yet, it reserves
 * consecutive IDs and calls insertDemoData. insertDemoData writes into the default Realm without
 * starting a transaction, so it depends on the caller's open one. Any exception rolls the whole
 * batch back, including a device row just created.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.datasource;

import android.util.Log;

import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DemoDataSource {

    /**
     * Initialize demo data
     */
    public void initializeDemoData() {
        Log.d("DemoDataSource", "loadData");
        Realm realm = null;
        try {
            realm =  Realm.getDefaultInstance();
            // The transaction opens before DeviceSource runs, because creating the device row
            // needs one.
            realm.beginTransaction();
            String demoUid = "DEMO_DEVICE_ID";
            int demoDeviceId = new DeviceSource().saveAndGetDeviceid(demoUid);

            // Any stamp already tied to the demo device means the demo set exists, so nothing is
            // written twice.
            GmMissionStampEntity mission = realm.where(GmMissionStampEntity.class).equalTo("deviceid", demoDeviceId).findFirst();
            if (mission == null) {
                int stampId = StampListSource.getNextId();
                int groupId = GroupDetailSource.getNextId();
                List<Integer> stampIds = new ArrayList<>();
                List<Integer> groupIds = new ArrayList<>();
                Log.d("DemoDataSource", "___demo data create! :" + demoDeviceId);
                // IDs are consecutive from the next free value; for example a next stamp ID of 10
                // reserves 10 to 15, and a next group ID of 3 reserves 3 and 4.
                for (int i = 0; i < 6; ++i) {
                    stampIds.add(stampId + i);
                }
                for (int i = 0; i < 2; ++i) {
                    groupIds.add(groupId + i);
                }
                insertDemoData(demoDeviceId, stampIds, groupIds);
            }
            realm.commitTransaction();
        } catch (Exception e) {
            Log.d("DemoData", "___Exception:");
            Log.e("___Error DemoDataWrite", e.getMessage());
            // Cancelling discards every write of this transaction; the finally block then closes
            // the instance.
            if (realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            Log.d("DemoData", "___finally:");
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * Insert demo data to realm DB.
     * @param demoDeviceId The device ID for demo data
     * @param stampIds The Stamp IDs
     * @param groupIds The group IDs
     */
    public void insertDemoData(int demoDeviceId, List<Integer> stampIds, List<Integer> groupIds) {
        Log.d("DemoData", "___insertDemoData");
        
        // title, memo, latlngalt and time are parallel arrays indexed by stamp position 0 to 5, so
        // they must stay six long and in the same order as stampIds.
        String title[] = {"Milano",
                "Z\u00fcrich",
                "Basel",
                "Vagar AirPort",
                "Arrival at mountain location",
                "Arrival at Hospital Torshavn"};
        String memo[] = {"Start Milano.",
                "Arrival at Z\u00fcrich.",
                "Destination Basel.",
                "Start Vagar AirPort.",
                "Arrival at mountain location.",
                "Arrival at Hospital Torshavn."};
        // Each entry is latitude, longitude and altitude joined by commas.
        String latlngalt[] = {"45.465422,9.185924,10.0",
                "47.376887,8.541694,10.0",
                "47.559599,7.588576,10.0",
                "62.066056,-7.276576,10.0",
                "62.068431,-6.966019,10.0",
                "62.002935,-6.777401,10.0"};
        String time[] = {"2017-01-05T10:08:00.000Z",
                "2017-01-05T12:58:00.000Z",
                "2017-01-07T14:32:00.000Z",
                "2017-02-12T14:36:00.000Z",
                "2017-02-12T14:43:00.000Z",
                "2017-02-12T15:03:00.000Z"};
        String groupTitle[] = {"MILANO - BASEL",
                "Vagar Airport(FO) - Hospital Torshavn"};
        String groupMemo[] = {"Move through from Milan via Zurich to Basel.(Demo)",
                             "Rescue in the mountain near the west coast of Faroe Islands.(Demo)"};

        // The trailing Z is a quoted literal, so these times are read in the device's default time
        // zone rather than as UTC.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Realm realm = Realm.getDefaultInstance();

        //Mission stamps
        for (int i = 0; i < 6; ++ i) {
            GmMissionStampEntity stampEntity = new GmMissionStampEntity();
            stampEntity.setStampId(stampIds.get(i));
            stampEntity.setLatlngalt(latlngalt[i]);
            stampEntity.setTitle(title[i]);
            stampEntity.setMemo(memo[i]);
            stampEntity.setDeviceid(demoDeviceId);
            try {
                // A parse failure is only printed and leaves that stamp without a time.
                Date timestamp = df.parse(time[i]);
                stampEntity.setTime(timestamp);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            stampEntity.setCountryCode("OTH");
            stampEntity.setUpdated(new Date());
            stampEntity.setCreated(new Date());
            // copyToRealm stores a managed copy; the local object itself stays unmanaged.
            realm.copyToRealm(stampEntity);
        }

        //Groups
        for (int i = 0; i < 2; ++ i) {
            GmMissionGroupEntity groupEntity = new GmMissionGroupEntity();
            groupEntity.setGroupId(groupIds.get(i));
            groupEntity.setTitle(groupTitle[i]);
            groupEntity.setMemo(groupMemo[i]);
            groupEntity.setCreated(new Date());
            groupEntity.setUpdated(new Date());
            realm.copyToRealm(groupEntity);
        }

        //Group stamps
        for (int i = 0; i < 2; ++ i) {
            // Looks up the managed group copied above so the group-stamp row links to stored
            // objects.
            GmMissionGroupEntity mission = realm.where(GmMissionGroupEntity.class).equalTo("groupId", groupIds.get(i)).findFirst();
            // Offsets are taken from the first stamp ID, so this needs consecutive IDs: group 0
            // gets offsets 0 to 2 and group 1 gets 3 to 5, for example stamps 10 to 12 and 13 to
            // 15.
            RealmResults<GmMissionStampEntity> result = realm.where(GmMissionStampEntity.class).equalTo("stampId", stampIds.get(0) + (!(i == 0) ? 3: 0)).or()
                                                                                               .equalTo("stampId", stampIds.get(0) + 1 + (!(i == 0) ? 3 : 0)).or()
                                                                                               .equalTo("stampId", stampIds.get(0) + 2 + (!(i == 0) ? 3 : 0)).findAll();
            RealmList<GmMissionStampEntity> list = new RealmList<>();
            list.addAll(result);
            GmGroupStampEntity groupStampEntity = new GmGroupStampEntity();
            groupStampEntity.setGroup(mission);
            groupStampEntity.setStamps(list);
            realm.copyToRealm(groupStampEntity);
        }
    }
}

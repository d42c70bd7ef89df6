/*
 * Reads and writes activity records in the default Realm, each keyed by an integer id and tied to
 * a device. The list and count queries leave out records whose country code is "99" or "CN".
 * updatePrcCountryData resolves the "99" records by geocoding their course nodes through
 * GeoDataSource, and deletes those found in China. Each write method opens the Realm, runs one
 * transaction, cancels it on a missing record or an exception, and closes the instance in finally.
 * The elevation helpers pair course nodes, and points in the course's time range, with supplied
 * elevation lists by position.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource;

import com.dradania.gshockplus2.ext.common.util.NetworkStatus;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activity management source
 */

public class RMWActivitySource {

    /**
     * Returns the device's activities newest date first, excluding countryCode "99" and "CN"; the
     * result is a live Realm query result, not a copy.
     */
    public static List<RMWActivityEntity> list(
            RMWDeviceEntity deviceEntity
    ) {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(RMWActivityEntity.class)
                .equalTo("device.id", deviceEntity.getId())
                .notEqualTo("countryCode","99")
                .notEqualTo("countryCode","CN")
                .findAllSorted("date", Sort.DESCENDING);
    }

    /**
     * Uses the same device filter, country exclusions and date order as list.
     */
    public static List<RMWActivityEntity> exclusiveList(
            RMWDeviceEntity deviceEntity
    ) {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(RMWActivityEntity.class)
                .equalTo("device.id", deviceEntity.getId())
                .notEqualTo("countryCode","99")
                .notEqualTo("countryCode","CN")
                .findAllSorted("date", Sort.DESCENDING);
    }
    /**
     * Counts the same set that list returns; no sort is applied because only the size is used.
     */
    public static int count(
            RMWDeviceEntity deviceEntity
    ) {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(RMWActivityEntity.class)
                .notEqualTo("countryCode","99")
                .notEqualTo("countryCode","CN")
                .equalTo("device.id", deviceEntity.getId())
                .findAll().size();
    }
    /**
     * Gives the same number as count, through a date-sorted query; the order does not change the
     * size.
     */
    public static int exclusiveCount(
            RMWDeviceEntity deviceEntity
    ) {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(RMWActivityEntity.class)
                .equalTo("device.id", deviceEntity.getId())
                .notEqualTo("countryCode","99")
                .notEqualTo("countryCode","CN")
                .findAllSorted("date",Sort.DESCENDING)
                .size();
    }

    /**
     * Looks up by id across all devices and returns null when nothing matches.
     */
    public static RMWActivityEntity find(int id) {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(RMWActivityEntity.class)
                .equalTo("id", id)
                .findFirst();
    }
    /**
     * Returns the device's activity with the highest id, including "99" and "CN" records, or null
     * if it has none; with ids 3, 7 and 5 it returns 7.
     */
    public static RMWActivityEntity first(
            RMWDeviceEntity deviceEntity
    ) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<RMWActivityEntity> list = realm.where(RMWActivityEntity.class)
                .equalTo("device.id", deviceEntity.getId())
                .findAllSorted("id", Sort.DESCENDING);
        if(list.size()>0) return list.get(0);
        return null;
    }

    /**
     * True when the device already has an activity whose logHeaderdate equals this Date exactly.
     */
    public static boolean existHeaderDate(
            RMWDeviceEntity deviceEntity,
            Date logHeaderDate
    ) {
        return Realm.getDefaultInstance().where(RMWActivityEntity.class)
                .equalTo("device.id", deviceEntity.getId())
                .equalTo("logHeaderdate", logHeaderDate)
                .findFirst() != null;
    }

    /**
     * Sets the title of one activity; returns false when the id is missing or the write throws.
     */
    public static boolean save(
            int id,
            String title
    ) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // find asks for the default instance again on this thread, which is the one holding
            // the open transaction, so the returned object can be edited here and is saved by the
            // commit below.
            RMWActivityEntity entity = find(id);
            if (entity == null) {
                realm.cancelTransaction();
                return false;
            }
            entity.setTitle(title);
            realm.commitTransaction();
        } catch (Exception e) {
            if (realm != null) realm.cancelTransaction();
            return false;
        } finally {
            if (realm != null) realm.close();
        }
        return true;

    }

    /**
     * Deletes the listed activities with their course nodes and photos in one transaction. An
     * empty list returns false without opening the Realm, and ids with no record are ignored.
     */
    public static boolean delete(
            List<Integer> ids
    ) {

        if (ids.size() == 0) return false;

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            Integer[] idInts = ids.toArray(new Integer[ids.size()]);
            RealmResults<RMWActivityEntity> list = realm.where(RMWActivityEntity.class)
                    .in("id", idInts)
                    .findAll();
            for (RMWActivityEntity activityEntity : list) {
                // Linked nodes and photos go first, because an activity's lists can no longer be
                // read once the activity itself is deleted.
                activityEntity.getCourse().deleteAllFromRealm();
                activityEntity.getPhotos().deleteAllFromRealm();
                activityEntity.deleteFromRealm();
            }

            realm.commitTransaction();
        } catch (Exception e) {
            if (realm != null) realm.cancelTransaction();
            return false;
        } finally {
            if (realm != null) realm.close();
        }
        return true;
    }

    /**
     * Replaces the activity's selected photos with those of its own photos whose ids appear in
     * ids. Ids that are not among its photos are dropped, and an empty ids list clears the
     * selection.
     */
    public static boolean saveSelectedPhotos(
            int id,
            List<Long> ids
    ) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            Long[] idArr = ids.toArray(new Long[ids.size()]);

            RMWActivityEntity entity = find(id);
            if (entity == null) {
                realm.cancelTransaction();
                return false;
            }


            // An unmanaged list is filled with the matching managed photos and then handed to
            // setSelectedPhotos.
            RealmList selectedPhotos = new RealmList<>();
            if(ids.size()>0){
                RealmResults results = entity
                        .getPhotos()
                        .where()
                        .in("id", idArr)
                        .findAll();
                _Log.d("results:"+results.size());
                selectedPhotos.addAll(results.subList(0,results.size()));
            }

            entity.setSelectedPhotos(selectedPhotos);
            realm.copyToRealmOrUpdate(entity);

            realm.commitTransaction();
        } catch (Exception e) {
            _Log.d("Exception:"+e.getMessage());
            if (realm != null) realm.cancelTransaction();
            return false;
        } finally {
            if (realm != null) realm.close();
        }
        return true;
    }

    /**
     * Counts the device's activities still coded "99", including those updatePrcCountryData has
     * not yet resolved.
     */
    public static int getUnknownCount(RMWDeviceEntity deviceEntity) {
        int count = Realm.getDefaultInstance().where(RMWActivityEntity.class)
                .equalTo("countryCode", "99")
                .equalTo("device.id",deviceEntity.getId())
                .findAll().size();
        return count;
    }

    // Resolves activities with unknown country ("99"); those located in China are deleted.
    public static void updatePrcCountryData(RMWDeviceEntity deviceEntity) {
        // Lookups need the network; with no connection the method returns at once and the records
        // keep "99".
        if(!NetworkStatus.getInstance().isConnected()) return;
        int deviceId = deviceEntity.getId();
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            RealmResults<RMWActivityEntity> unknownEntities =
                    realm.where(RMWActivityEntity.class)
                            .equalTo("countryCode", "99")
                            .equalTo("device.id",deviceId)
                            .findAll();
            for (RMWActivityEntity activityEntity : unknownEntities) {
                // A record with no course nodes has nothing to geocode, so it stays at "99"; this
                // also meets getCountryCode's need for a non-empty list.
                if (activityEntity.getCourse().isEmpty()) continue;
                // getCountryCode makes synchronous HTTP requests, up to three per activity, while
                // this write transaction stays open.
                String countryCode = getCountryCode(activityEntity.getCourse());
                // Activities located in China are deleted with their nodes and photos instead of
                // being stored with a code, so list and count never see them.
                if (countryCode.equals("CN")) {
                    activityEntity.getCourse().deleteAllFromRealm();
                    activityEntity.getPhotos().deleteAllFromRealm();
                    activityEntity.deleteFromRealm();
                } else {
                    activityEntity.setCountryCode(countryCode);
                    realm.copyToRealmOrUpdate(activityEntity);
                }
            }
            realm.commitTransaction();
        } catch (Exception e) {
            _Log.d("error:updatePrcCountryData:");
            _Log.d(e.getMessage());
            if (realm != null) realm.cancelTransaction();
        } finally {
            if (realm != null) realm.close();
        }
    }

    // Looks up the first, last and middle nodes, stopping as soon as one is in China.
    public static String getCountryCode(List<RMWNodeEntity> nodes) {
        // Precondition: nodes must not be empty, since get(0) throws otherwise.
        RMWNodeEntity firstNode = nodes.get(0);
        String countryCode = GeoDataSource.syncHttpRequestLatLng(
                firstNode.getLat(),
                firstNode.getLng()
        );
        if ("CN".equals(countryCode)) return countryCode;

        // With a single node, first and last are the same point, so only one request is made.
        if (nodes.size() < 2) return countryCode;

        RMWNodeEntity lastNode = nodes.get(nodes.size() - 1);
        countryCode = GeoDataSource.syncHttpRequestLatLng(
                lastNode.getLat(),
                lastNode.getLng()
        );
        if ("CN".equals(countryCode)) return countryCode;

        // The middle node is queried only when there are three or more nodes; with five nodes it
        // is index 5 / 2 = 2.
        if (nodes.size() > 2) {
            RMWNodeEntity centerNode = nodes.get(nodes.size() / 2);
            countryCode = GeoDataSource.syncHttpRequestLatLng(
                    centerNode.getLat(),
                    centerNode.getLng()
            );
            if ("CN".equals(countryCode)) return countryCode;
        }
        // When no point is in China, the code from the last request is returned: the middle node
        // for three or more nodes, the last node for two.
        return countryCode;
    }


    /**
     * Builds an unmanaged activity whose id is one above the current maximum, without saving it,
     * so two calls before a save get the same id.
     */
    public static RMWActivityEntity create() {
        RMWActivityEntity entity = new RMWActivityEntity();
        Integer nextId = getNextId();
        entity.setId(nextId);
        return entity;
    }

    private static Integer getNextId() {
        Realm realm = Realm.getDefaultInstance();
        Number maxValue = realm.where(RMWActivityEntity.class).max("id");
        // An empty table gives max null and id 1; a maximum of 41 gives 42.
        return maxValue != null ? maxValue.intValue() + 1 : 1;
    }

    /**
     * True when any of the device's activities has a course node whose time equals this value
     * exactly.
     */
    public static boolean existWithTime(
            RMWDeviceEntity device,
            long time
    ) {
        Realm realm = Realm.getDefaultInstance();
        RMWActivityEntity activityEntity = realm.where(RMWActivityEntity.class)
                .equalTo("device.id", device.getId())
                .equalTo("course.time", time)
                .findFirst();

        return activityEntity != null;
    }




    ///////////////////////////////////////////////////////
    // For Calculate Elevation
    ///////////////////////////////////////////////////////

    public static List<RMWPointEntity> getPointEntityList(RMWActivityEntity activityEntity) {
        RealmList<RMWNodeEntity> course = activityEntity.getCourse();
        int nodeSize = course.size();
        // Fewer than two nodes gives an empty list, because no time range can be formed.
        if (nodeSize < 2) return new ArrayList<>();

        RMWNodeEntity firstNode = course.get(0);
        RMWNodeEntity lastNode = course.get(nodeSize - 1);
        // The bounds are the times of the first and last nodes by position in the course list.
        long startTime = firstNode.getTime();
        long endTime = lastNode.getTime();

        // Points of the activity's device between those two times come from RMWPointSource;
        // updateElevation pairs them with its points list by index.
        List<RMWPointEntity> pointList =
                RMWPointSource.listBetweenTime(activityEntity.getDevice(), startTime, endTime);
        return pointList;

    }




    /**
     * True when every course node has elevation 0, which includes an empty course; a single
     * non-zero node makes it false.
     */
    public static boolean needsUpdateElevation(int activityId){
        RMWActivityEntity activityEntity = RMWActivitySource.find(activityId);
        for(RMWNodeEntity nodeEntity: activityEntity.getCourse()){
            if(nodeEntity.getEle()!=0){
                return false;
            }
        }
        return true;
    }


    /**
     * Writes eles onto the course nodes and points onto the entries from getPointEntityList, each
     * by index, in one transaction. Both lengths must match their targets or false is returned.
     */
    public static boolean updateElevation(int activityId,List<Double> eles,List<Double> points){
        _Log.d("updateElevation");

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            RMWActivityEntity activityEntity = RMWActivitySource.find(activityId);
            List<RMWPointEntity> pointEntityList = RMWActivitySource.getPointEntityList(activityEntity);

            if(activityEntity==null) {
                _Log.d("entity is null:"+activityId);
                return false;
            }
            RealmList<RMWNodeEntity> courseList = activityEntity.getCourse();
            int courseLen = courseList.size();

            // Example: a course of 120 nodes with 119 elevations is rejected here before any node
            // is changed.
            if(courseLen!=eles.size()) {
                _Log.d("course.len:"+courseLen+",ele.len"+eles.size());
                realm.cancelTransaction();
                return false;
            }

            for(int i=0;i<courseLen;i++){
                RMWNodeEntity course = courseList.get(i);
                course.setEle(eles.get(i));
            }

            realm.copyToRealmOrUpdate(activityEntity);

            int pointEntityLen = pointEntityList.size();

            // Node elevations are already set by this point, but cancelTransaction discards them,
            // so a mismatch here leaves the nodes unchanged too.
            if(pointEntityLen!=points.size()) {
                _Log.d("PointEntityList.len:"+pointEntityLen+",points.len"+points.size());
                realm.cancelTransaction();
                return false;
            }

            for(int i=0;i<pointEntityLen;i++){
                RMWPointEntity pointEntity = pointEntityList.get(i);
                // The elevation is stored on the point object held by each RMWPointEntity.
                pointEntity.getPoint().setEle(points.get(i));
                realm.copyToRealmOrUpdate(pointEntity);
            }


            realm.commitTransaction();
        } catch (Exception e) {
            _Log.d(e.getMessage());
            if (realm != null) realm.cancelTransaction();
            return false;
        } finally {
            if (realm != null) realm.close();
        }
        return true;

    }

}

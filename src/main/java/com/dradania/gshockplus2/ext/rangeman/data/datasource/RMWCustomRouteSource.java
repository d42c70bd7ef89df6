/*
 * Stores routes per device in the default Realm and marks the one chosen for transfer with status
 * 1, while status 0 marks the rest. create saves a new route from given course and transit nodes
 * and returns its id, or 0 on failure. transferUpdate, clearTransfered and getTransferedId move or
 * read that marker across all devices; getTransferedData looks only at one device. Each write
 * opens the Realm, begins a transaction, cancels on a missing record or an exception, and closes
 * the instance in finally.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Custom route management source
 */

public class RMWCustomRouteSource {

    // route list
    public static List<RMWCustomRouteEntity> list(
            RMWDeviceEntity deviceEntity
    ) {
        // A null device yields an empty list instead of a query.
        if (deviceEntity == null) return new ArrayList<>();

        Realm realm = Realm.getDefaultInstance();
        _Log.d(deviceEntity.getName());
        // Sorted by status, then time, both descending, so a status-1 route comes before status-0
        // routes and each group is newest first.
        List<RMWCustomRouteEntity> list = realm.where(RMWCustomRouteEntity.class)
                .equalTo("device.id", deviceEntity.getId())
                .findAllSorted(new String[]{"status", "time"}, new Sort[]{Sort.DESCENDING, Sort.DESCENDING});

        _Log.d("list:" + list.size());
        return list;
    }


    /**
     * Counts all routes of the device, whatever their status.
     */
    public static int count(
            RMWDeviceEntity deviceEntity
    ) {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(RMWCustomRouteEntity.class)
                .equalTo("device.id", deviceEntity.getId())
                .findAll().size();
    }

    /**
     * Returns null when no route has this id.
     */
    public static RMWCustomRouteEntity find(int id) {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(RMWCustomRouteEntity.class)
                .equalTo("id", id)
                .findFirst();
    }


    // transferedData
    public static RMWCustomRouteEntity getTransferedData(
            RMWDeviceEntity deviceEntity
    ) {
        // Returns the device's first status-1 route, or null when none of its routes is marked.
        Realm realm = Realm.getDefaultInstance();
        RMWCustomRouteEntity data = realm.where(RMWCustomRouteEntity.class)
                .equalTo("device.id", deviceEntity.getId())
                .equalTo("status", 1)
                .findFirst();
        return data;
    }

    /**
     * Sets a route's title; returns false when the id is missing or the write throws.
     */
    public static boolean save(
            int id,
            String title
    ) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // find gets this thread's default instance, the one holding the open transaction, so
            // the title edit is committed below.
            RMWCustomRouteEntity entity = find(id);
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
     * Saves a new route with an empty title, the current time and the given node lists. It returns
     * the new id, or 0 on failure; real ids start at 1.
     */
    public static int create(
            RMWDeviceEntity deviceEntity,
            RealmList<RMWNodeEntity> nodeEntities,
            RealmList<RMWNodeEntity> transitPoints
    ) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            RMWCustomRouteEntity customRouteEntity = new RMWCustomRouteEntity();

            // One above the current maximum id, or 1 for an empty table; a maximum of 9 gives 10.
            int id = getNextId();

            customRouteEntity.setId(id);
            customRouteEntity.setDevice(deviceEntity);
            customRouteEntity.setTitle("");
            customRouteEntity.setCourse(nodeEntities);
            customRouteEntity.setTransit(transitPoints);
            customRouteEntity.setTime(new Date());

            // copyToRealm stores a managed copy; the customRouteEntity object built here stays
            // unmanaged.
            realm.copyToRealm(customRouteEntity);

            realm.commitTransaction();
            return id;
        } catch (Exception e) {
            if (realm != null) realm.cancelTransaction();
            return 0;
        } finally {
            if (realm != null) realm.close();
        }
    }



    private static Integer getNextId() {
        Realm realm = Realm.getDefaultInstance();
        Number maxValue = realm.where(RMWCustomRouteEntity.class).max("id");
        return maxValue != null ? maxValue.intValue() + 1 : 1;
    }

    ///////////////////////////////////////////////////////
    // transfer
    ///////////////////////////////////////////////////////

    public static int getTransferedId() {
        // Returns the id of a status-1 route from any device, or 0 when none is marked; 0 is the
        // "nothing marked" value that transferUpdate takes as beforeId.
        Realm realm = Realm.getDefaultInstance();
        RMWCustomRouteEntity routeEntity = realm.where(RMWCustomRouteEntity.class)
                .equalTo("status", 1)
                .findFirst();
        return routeEntity != null ? routeEntity.getId() : 0;
    }

    /**
     * Resets the first status-1 route to 0; returns false when no route was marked.
     */
    public static boolean clearTransfered() {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            RMWCustomRouteEntity routeEntity = realm.where(RMWCustomRouteEntity.class)
                    .equalTo("status", 1)
                    .findFirst();
            if (routeEntity == null) {
                realm.cancelTransaction();
                return false;
            }
            routeEntity.setStatus(0);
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
     * Moves the status-1 marker to route id, where beforeId is the currently marked id or 0 for
     * none. Equal ids return true without a write.
     */
    public static boolean transferUpdate(int id, int beforeId) {


        if (id == beforeId) return true;

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            // The old marker is cleared in the same transaction that sets the new one, so both
            // changes are committed or discarded together.
            if (beforeId != 0) {
                RMWCustomRouteEntity booked = realm.where(RMWCustomRouteEntity.class)
                        .equalTo("status", 1)
                        .findFirst();
                booked.setStatus(0);
            }

            RMWCustomRouteEntity routeEntity = find(id);
            // When the target is missing, the cancel also rolls back the clearing of the old
            // marker.
            if (routeEntity == null) {
                realm.cancelTransaction();
                return false;
            }
            routeEntity.setStatus(1);
            _Log.d("id:" + id + ",beforeId:" + beforeId);
            realm.commitTransaction();
        } catch (Exception e) {
            if (realm != null) realm.cancelTransaction();
            return false;
        } finally {
            if (realm != null) realm.close();
        }
        return true;

    }

    ///////////////////////////////////////////////////////
    // Delete
    ///////////////////////////////////////////////////////


    public static boolean delete(
            List<Integer> selectedRoutes
    ) {

        // An empty selection returns false without opening the Realm; ids with no route are
        // ignored.
        if (selectedRoutes.size() == 0) return false;

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            Integer[] ids = selectedRoutes.toArray(new Integer[selectedRoutes.size()]);
            RealmResults<RMWCustomRouteEntity> results = realm.where(RMWCustomRouteEntity.class)
                    .in("id", ids)
                    .findAll();

            for(RMWCustomRouteEntity routeEntity:results){
                // Course and transit nodes are removed before the route, because its lists can no
                // longer be read once the route is deleted.
                routeEntity.getCourse().deleteAllFromRealm();
                routeEntity.getTransit().deleteAllFromRealm();
                routeEntity.deleteFromRealm();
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




}

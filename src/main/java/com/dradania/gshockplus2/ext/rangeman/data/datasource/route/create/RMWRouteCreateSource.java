/*
 * Turns a CreateRouteModel into stored custom-route nodes for the device named in settings. The
 * start, the waypoints and the goal go, in that order, into one node list; transit points go into
 * a second list. RMWCustomRouteSource.create then stores both lists and its result is returned.
 * save checks each Esri point with MapManager.isEsriInChina and converts flagged points to LatLng,
 * while saveForChina copies coordinates with no check or conversion. A helper projects longitude
 * and latitude from the geographic reference into the map's projected one.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource.route.create;

import com.amap.api.maps.model.LatLng;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWCustomRouteSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWDeviceSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity;
import com.dradania.gshockplus2.ext.rangeman.domain.model.CreateRouteModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.CreateRoutePointModel;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;

import io.realm.RealmList;

public class RMWRouteCreateSource {

    /**
     * Target of getMapPointFromLongitudeAndLatitude; points handed back to the map are in this
     * reference.
     */
    public static final SpatialReference originalSr = SpatialReference.create(102100);//mercator_auxiliary_sphere
    /**
     * Source reference; input values are read as x = longitude, y = latitude.
     */
    public static final SpatialReference changeSr = SpatialReference.create(4326);//wgs84

    // constructor
    public RMWRouteCreateSource() {
    }

    /**
     * Returns 0 when no device matches the saved name, or when any step of the node building
     * throws; otherwise it returns create's result.
     */
    public static int save(CreateRouteModel model) {
        String deviceName = RMWSettingSource.getInstance().getDeviceName();
        RMWDeviceEntity rmwDeviceEntity = new RMWDeviceSource().getDevice(deviceName);
        if (rmwDeviceEntity == null) return 0;
        // Holds start, then waypoints, then goal; transit points are kept apart so create receives
        // them separately.
        RealmList<RMWNodeEntity> routeNode = new RealmList<>();
        RealmList<RMWNodeEntity> transitRoutes = new RealmList<>();
        // All conversions sit inside this try, so an exception (for example a null start or goal)
        // logs its message and returns 0 before create runs; a half-built route is never stored.
        try {
            //start
            Point start = model.getStart().getPoint();
            // A point flagged as in China is converted through convertEsri2China, and its node is
            // built from (longitude, latitude). Any other point is handed to the Point constructor
            // of RMWNodeEntity as it is.
            if (MapManager.getInstance().isEsriInChina(start)) {
                LatLng startLatLng = MapManager.getInstance().convertEsri2China(start);
                routeNode.add(new RMWNodeEntity(
                        startLatLng.longitude,
                        startLatLng.latitude));
            } else {
                routeNode.add(new RMWNodeEntity(start));
            }


            // A null waypoint list is skipped, so a route may be just start and goal.
            if (model.getRoutes() != null) {
                for (CreateRoutePointModel route : model.getRoutes()) {
                    Point point = route.getPoint();
                    if (MapManager.getInstance().isEsriInChina(point)) {
                        LatLng latLng = MapManager.getInstance().convertEsri2China(point);
                        routeNode.add(new RMWNodeEntity(
                                latLng.longitude,
                                latLng.latitude));
                    } else {
                        routeNode.add(new RMWNodeEntity(point));
                    }
                }
            }
            //end
            Point end = model.getGoal().getPoint();
            if (MapManager.getInstance().isEsriInChina(end)) {
                LatLng latLng = MapManager.getInstance().convertEsri2China(end);
                routeNode.add(new RMWNodeEntity(
                        latLng.longitude,
                        latLng.latitude));
            } else {
                routeNode.add(new RMWNodeEntity(end));
            }

            // Transit points get the same per-point China check as the route nodes, but go into
            // the separate transit list.
            if (model.getTransitRoutes() != null) {
                for (CreateRoutePointModel route : model.getTransitRoutes()) {
                    Point point = route.getPoint();
                    if (MapManager.getInstance().isEsriInChina(point)) {
                        LatLng latLng = MapManager.getInstance().convertEsri2China(point);
                        transitRoutes.add(new RMWNodeEntity(
                                latLng.longitude,
                                latLng.latitude));
                    } else {
                        transitRoutes.add(new RMWNodeEntity(point));
                    }
                }
            }
        } catch (Exception e) {
            _Log.d(e.getMessage());
            return 0;
        }
        return RMWCustomRouteSource.create(rmwDeviceEntity, routeNode, transitRoutes);
    }

    /**
     * Builds the same two lists as save, but passes each point's Y, then X, straight to the node
     * constructor, with no China check or conversion. There is no try here, so a null start or
     * goal throws to the caller instead of returning 0. Returns 0 only when no device is found.
     */
    public static int saveForChina(CreateRouteModel model) {
        String deviceName = RMWSettingSource.getInstance().getDeviceName();
        RMWDeviceEntity rmwDeviceEntity = new RMWDeviceSource().getDevice(deviceName);
        if (rmwDeviceEntity == null) return 0;
        RealmList<RMWNodeEntity> routeNode = new RealmList<>();
        RealmList<RMWNodeEntity> transitRoutes = new RealmList<>();
        routeNode.add(new RMWNodeEntity(model.getStart().getPoint().getY(), model.getStart().getPoint().getX()));//start
        if (model.getRoutes() != null) {
            for (CreateRoutePointModel routePoint : model.getRoutes()) {
                routeNode.add(new RMWNodeEntity(routePoint.getPoint().getY(), routePoint.getPoint().getX()));
            }
        }
        routeNode.add(new RMWNodeEntity(model.getGoal().getPoint().getY(), model.getGoal().getPoint().getX()));//end
        if (model.getTransitRoutes() != null) {
            for (CreateRoutePointModel routePoint : model.getTransitRoutes()) {
                transitRoutes.add(new RMWNodeEntity(routePoint.getPoint().getY(), routePoint.getPoint().getX()));
            }
        }
        return RMWCustomRouteSource.create(rmwDeviceEntity, routeNode, transitRoutes);
    }

    /**
     * Builds a point in changeSr and projects it into originalSr; for example, longitude 0 and
     * latitude 0 map to x 0, y 0. The cast relies on projecting a Point returning a Point.
     */
    public static Point getMapPointFromLongitudeAndLatitude(double longitude, double latitude) {
        Point point = new Point(longitude, latitude, changeSr);
        return (Point) GeometryEngine.project(point, originalSr);
    }

}

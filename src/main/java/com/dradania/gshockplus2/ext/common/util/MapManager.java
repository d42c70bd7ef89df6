/*
 * Keeps one shared instance holding the application context and an ArcGIS UserCredential built
 * from string resources, and offers map helpers around it. It formats decimal degrees as degree,
 * minute and second text with a hemisphere letter. It turns ArcGIS points and Android locations
 * into AMap LatLng values, projecting to WGS84 first where needed and then applying AMap's GPS
 * conversion. It also decides whether China handling applies, fits an ArcGIS envelope around
 * points, and maps zoom levels to scales and back. The static densityDpi, set by getDensityDpi, is
 * read by ObbUtil to pick image folders.
 */
package com.dradania.gshockplus2.ext.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.util.DisplayMetrics;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.DemoDataSource;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Multipoint;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.security.UserCredential;

import java.util.List;

public class MapManager {

    /**
     * Created lazily by getInstance; checkChina also reads it to tell whether that has happened.
     */
    static MapManager self;

    /**
     * Synchronized so concurrent first calls build only one instance; CommonApplication must
     * already be set up, since the constructor reads its context.
     */
    public static synchronized MapManager getInstance() {
        if (self == null) {
            self = new MapManager();
        }
        return self;
    }

    /**
     * Target reference of getMapPointFromLngLat; changeSr is the lon/lat reference that method
     * projects from.
     */
    public static final SpatialReference originalSr = SpatialReference.create(102100);
    public static final SpatialReference changeSr = SpatialReference.create(4326);
    Context mContext;
    UserCredential creds;

    /**
     * Holds the application context rather than an activity, so the process-wide instance can keep
     * it; the credential is built once here and handed out by getUserCredentials.
     */
    MapManager() {
        mContext = CommonApplication.getInstance().getApplicationContext();
        Resources res = mContext.getResources();
        String arcgisUserName = res.getString(R.string.gravitymaster_arcgis_user_name);
        String arcgisPwd = res.getString(R.string.gravitymaster_arcgis_user_password);
        creds = new UserCredential(arcgisUserName, arcgisPwd);
    }

    public UserCredential getUserCredentials() {
        return creds;
    }

    /**
     * Joins the two getDegToDms texts, latitude first, with a spaced slash; getDMSStringNoSlash
     * joins them with a single space instead.
     */
    public String getDMSString(double latitude, double longitude) {
        return getDegToDms(latitude, true) + " / " + getDegToDms(longitude, false);
    }

    public String getDMSStringNoSlash(double latitude, double longitude) {
        return getDegToDms(latitude, true) + " " + getDegToDms(longitude, false);
    }

    /**
     * Splits the absolute value into whole degrees, whole minutes and seconds rounded to one
     * decimal, then fills the location_string_format resource with a hemisphere letter and those
     * three values. Example: 35.6812 gives d=35, minutes=40.872, f=40, seconds=52.32 and sSec
     * "52.3", with N for a latitude; -35.6812 gives the same numbers with S.
     */
    public String getDegToDms(double degree, boolean isLatitude) {
        int sign;
        if (degree > 0) {
            sign = 1;
        } else if (degree < 0) {
            sign = -1;
        } else {
            // Zero gets sign 0, so every part is 0 and the letter falls to S or W, since only a
            // positive sign picks N or E.
            sign = 0;
        }
        // Multiplying by sign makes the value non-negative, so floor gives the whole degree for
        // negative input too.
        int d = (int) Math.floor(sign * degree);
        double minutes = (sign * degree - d) * 60;
        int f = (int) Math.floor(minutes);
        double minuteFraction = minutes - f;
        double seconds = minuteFraction * 60;
        // Rounds to one decimal: 52.32 becomes 523 tenths and then 52.3.
        double roundedSeconds = (double) Math.round(seconds * 10) / 10;
        String sSec = String.valueOf(roundedSeconds);
        String logLat = "";
        if (isLatitude) {
            if (sign > 0) {
                logLat = mContext.getResources().getString(R.string.location_string_format, "N", d, f, sSec);
            } else {
                logLat = mContext.getResources().getString(R.string.location_string_format, "S", d, f, sSec);
            }
        } else {
            if (sign > 0) {
                logLat = mContext.getResources().getString(R.string.location_string_format, "E", d, f, sSec);
            } else {
                logLat = mContext.getResources().getString(R.string.location_string_format, "W", d, f, sSec);
            }
        }

        return logLat;
    }


    /**
     * Returns false until getInstance has created the shared instance; after that it returns true
     * when the debug flag is on or the synchronously read country code is CN or 99.
     */
    public boolean checkChina() {
        if (self == null) return false;

        if (DemoDataSource.isDebugChina()) return true;
        String mCountryCode = CountryCodeDataSource.getCountryCodeSync();
        if ("CN".equals(mCountryCode) || "99".equals(mCountryCode)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the view's map with zoom and scale controls hidden and rotate and tilt gestures off,
     * leaving pinch zoom and panning as the only gestures.
     */
    public AMap initAMap(MapView mapView) {
        AMap mAMap = mapView.getMap();
        UiSettings mAMapUiSetting = mAMap.getUiSettings();
        mAMapUiSetting.setZoomControlsEnabled(false);
        mAMapUiSetting.setScaleControlsEnabled(false);
        mAMapUiSetting.setZoomGesturesEnabled(true);//zoom gesture
        mAMapUiSetting.setScrollGesturesEnabled(true);//move gesture
        mAMapUiSetting.setRotateGesturesEnabled(false);//rotate gesture
        mAMapUiSetting.setTiltGesturesEnabled(false);//tilt gesture
        return mAMap;
    }

    /**
     * Feeds the location's GPS coordinates into a new AMap CoordinateConverter and returns the
     * converted LatLng; convertGPS2China does the same for a point or a raw pair.
     */
    public LatLng convertToGaodeLocation(Location location) {
        LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
        CoordinateConverter converter = new CoordinateConverter(mContext);
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(latlng);
        return converter.convert();
    }

    // Web Mercator x/y to longitude/latitude in degrees
    public LatLng convertToGaodeLocation(Point mapPoint) {
        // Divides by 20037508.6387999 and scales by 180, so an x equal to that constant becomes
        // 180 degrees and an x of 0 stays 0.
        double x = mapPoint.getX() / 20037508.6387999 * 180.0;
        // Inverse Mercator for y: twice the arctangent of e to the power of pi times y over the
        // same constant, minus a half pi, converted from radians to degrees; a y of 0 gives about
        // 0 degrees.
        double y = 57.29577866666166 * (Math.atan(Math.exp(mapPoint.getY() / 20037508.6387999 * 180.0 * 3.1415927
                / 180.0)) * 2.0 - 1.57079635);
        // LatLng takes latitude first, so y goes before x.
        return new LatLng(y, x);
    }

    /**
     * Reads y as latitude and x as longitude, so the point must already hold WGS84 degrees;
     * convertEsri2China projects to WGS84 before calling this.
     */
    public LatLng convertGPS2China(Point point) {
        LatLng sourceLatLng = new LatLng(point.getY(), point.getX());
        CoordinateConverter converter = new CoordinateConverter(mContext);
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(sourceLatLng);
        return converter.convert();
    }

    public LatLng convertGPS2China(double lat, double lon) {
        LatLng sourceLatLng = new LatLng(lat, lon);
        CoordinateConverter converter = new CoordinateConverter(mContext);
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(sourceLatLng);
        return converter.convert();
    }

    public LatLng convertEsri2China(Point point) {
        // Projecting to WGS84 gives x and y in degrees, which convertGPS2China reads as longitude
        // and latitude.
        Point pointInWgs84 = (Point) GeometryEngine.project(point, SpatialReferences.getWgs84());
        return convertGPS2China(pointInWgs84);
    }

    public LatLng convertEsri2China(Location location) {
        // Longitude goes in as x and latitude as y, the order Point expects.
        Point point = new Point(location.getLongitude(), location.getLatitude(), SpatialReferences.getWgs84());
        return convertGPS2China(point);
    }

    /**
     * Projects first so points in any spatial reference can be tested; isLocationInChina skips
     * this step and reads x and y as lon/lat directly.
     */
    public boolean isEsriInChina(Point point) {
        Point pointInWgs84 = (Point) GeometryEngine.project(point, SpatialReferences.getWgs84());
        return isLatLonInChina(pointInWgs84.getY(), pointInWgs84.getX());
    }

    public boolean isLocationInChina(Point point) {
        return isLatLonInChina(point.getY(), point.getX());
    }

    public boolean isLocationInChina(Location location) {
        return isLatLonInChina(location.getLatitude(), location.getLongitude());
    }

    /**
     * Delegates to AMap's location library, which reports whether AMap has data for the
     * coordinate; every China check in this class ends in this call.
     */
    public boolean isLatLonInChina(double lat, double lon) {
        return com.amap.api.location.CoordinateConverter.isAMapDataAvailable(lat, lon);
    }

    public LatLng convertToLongAndLat(Point point) {
        Point pointInWgs84 = (Point) GeometryEngine.project(point, SpatialReferences.getWgs84());
        return new LatLng(pointInWgs84.getY(), pointInWgs84.getX());
    }

    /**
     * Builds a point in changeSr with lng as x and lat as y, then projects it into originalSr.
     */
    public Point getMapPointFromLngLat(double lng, double lat) {
        return (Point) GeometryEngine.project(new Point(lng, lat, changeSr), originalSr);
    }

    /**
     * Returns the map location under the pixel at the middle of the view, as the view stands at
     * the time of the call.
     */
    public Point getCenterAt(com.esri.arcgisruntime.mapping.view.MapView mMapView) {
        // The view's width and height are ints, so halving them drops a half pixel on odd sizes.
        // screenToLocation takes pixels from the view's own top left, so the view's place in its parent is left out.
        float x = mMapView.getWidth() / 2;
        float y = mMapView.getHeight() / 2;
        android.graphics.Point mCenterInMap = new android.graphics.Point(Math.round(x), Math.round(y));
        return mMapView.screenToLocation(mCenterInMap);
    }

    /**
     * Caches the display density in the static densityDpi. Until this runs the field is 0, which
     * ObbUtil treats as below DENSITY_XHIGH, so it picks hdpi folders.
     */
    public static void getDensityDpi(Activity mActivity) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().
                getDefaultDisplay().getMetrics(mDisplayMetrics);
        densityDpi = mDisplayMetrics.densityDpi;
    }

    public static int densityDpi;


    /**
     * Pads the box by 1.5 times on each side length.
     */
    public Envelope getExtent(List<Point> geoDataList, double maxWidth, double maxHeight){
        return getExtent(geoDataList, maxWidth, maxHeight, 1.5);
    }

    /**
     * The list must hold at least one point, since the single-point branch reads get(0) and an
     * empty list throws there.
     */
    public Envelope getExtent(List<Point> geoDataList, double maxWidth, double maxHeight, double remain) {
        Envelope boundingBox;
        if (geoDataList.size() <= 1) {
            // One point has no area, so a box of maxWidth by maxHeight is centered on it.
            boundingBox = new Envelope(geoDataList.get(0), maxWidth, maxHeight);
        } else {
            PointCollection pointCollection = new PointCollection(geoDataList);
            Multipoint geoObjCol = new Multipoint(pointCollection);
            boundingBox = geoObjCol.getExtent();
        }
        // Scales both sides by remain around the same center. Example: a 100 by 40 box with remain
        // 1.5 becomes 150 by 60; with maxHeight 80, the next step makes it max(150, maxWidth) by
        // 80.
        Envelope envelope = new Envelope(boundingBox.getCenter(), boundingBox.getWidth() * remain, boundingBox.getHeight() * remain);
        // Only the height is compared. A box shorter than maxHeight takes maxHeight and at least
        // maxWidth around the same center.
        if (envelope.getHeight() < maxHeight) {
            envelope = new Envelope(envelope.getCenter(), Math.max(envelope.getWidth(), maxWidth), maxHeight);
        }
        return envelope;
    }

    /**
     * Each case from 2 to 20 halves the previous value. Any other level, including 0, 1 and
     * anything above 20, falls to the default, which is double the level 2 value.
     */
    public double getScaleFromZoomLevel(int zoomLevel) {
        switch (zoomLevel) {
            case 2:
                return 295828775.3;
            case 3:
                return 147914387.6;
            case 4:
                return 73957193.82;
            case 5:
                return 36978596.91;
            case 6:
                return 18489298.45;
            case 7:
                return 9244649.227;
            case 8:
                return 4622324.614;
            case 9:
                return 2311162.307;
            case 10:
                return 1155581.153;
            case 11:
                return 577790.5767;
            case 12:
                return 288895.2884;
            case 13:
                return 144447.6442;
            case 14:
                return 72223.82209;
            case 15:
                return 36111.91104;
            case 16:
                return 18055.95552;
            case 17:
                return 9027.977761;
            case 18:
                return 4513.98888;
            case 19:
                return 2256.99444;
            case 20:
                return 1128.49722;
            default:
                return 591657550.5;
        }
    }

    /**
     * Checks thresholds from the largest down and returns the first level whose threshold the
     * scale exceeds. Example: 100000 is not above 144447.640625 but is above 72223.8203125, giving
     * 13.
     */
    public int getZoomLevelFromScale(double scale) {
        if (scale > 591657536) {
            return 0;
        } else if (scale > 295828768) {
            return 1;
        } else if (scale > 147914384) {
            return 2;
        } else if (scale > 73957192) {
            return 3;
        } else if (scale > 36978596) {
            return 4;
        } else if (scale > 18489298) {
            return 5;
        } else if (scale > 9244649) {
            return 6;
        } else if (scale > 4622324.5) {
            return 7;
        } else if (scale > 2311162.25) {
            return 8;
        } else if (scale > 1155581.125) {
            return 9;
        } else if (scale > 577790.5625) {
            return 10;
        } else if (scale > 288895.28125) {
            return 11;
        } else if (scale > 144447.640625) {
            return 12;
        } else if (scale > 72223.8203125) {
            return 13;
        } else if (scale > 36111.91015625) {
            return 14;
        } else if (scale > 18055.955078125) {
            return 15;
        } else if (scale > 9027.9775390625) {
            return 16;
        } else if (scale > 4513.98876953125) {
            return 17;
        } else if (scale > 2256.994384765625) {
            return 18;
        } else if (scale > 1128.4971923828125) {
            return 19;
        }
        // Scales at or below 1128.4971923828125, including zero and negative values, also return
        // 0.
        return 0;
    }
}

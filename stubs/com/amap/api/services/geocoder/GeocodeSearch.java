/* Stand-in for the AMap search SDK's GeocodeSearch: reverse geocodes from the shipped place list. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import places.PlaceList;

/**
 * A reverse geocode answers with the city of the nearest place in the place list shipped with the stand-ins
 * (places/places.txt), within 100 km; the result reaches the listener on the main thread with code 1000.
 */
public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    /** A city reaches this far from its listed point, in metres. */
    private static final double CITY_REACH = 100000;

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint p = query.getPoint();
        LatLng wgs = "gps".equalsIgnoreCase(query.getLatLonType()) ? new LatLng(p.getLatitude(), p.getLongitude())
                : CoordinateConverter.gcj02ToWgs84(p.getLatitude(), p.getLongitude());
        // AMap reverse geocodes the point itself; here the city comes from the nearest listed
        // place within reach, so it can be a neighbouring city, or empty when none is near.
        PlaceList.Place place = PlaceList.nearest(wgs.latitude, wgs.longitude, Math.max(query.getRadius(), CITY_REACH));
        RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(place == null ? "" : place.city));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}

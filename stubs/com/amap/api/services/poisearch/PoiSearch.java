/* Stand-in for the AMap search SDK's PoiSearch: answers from the shipped place list. */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

import places.PlaceList;

/**
 * A keyword search of the place list shipped with the stand-ins (places/places.txt), one page at a time;
 * points are given in GCJ-02 as AMap's are. The result reaches the listener on the main thread with code 1000.
 */
public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String ctgr, String city) {
            // The category and city are ignored, so every search covers the whole list, while
            // AMap's Query uses them to narrow results to a place type and city.
            this.queryString = query;
        }

        public String getQueryString() {
            return queryString;
        }

        public void setPageSize(int size) {
            this.pageSize = size;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        int size = Math.max(1, query.pageSize);
        int first = (Math.max(1, query.pageNum) - 1) * size;
        List<PlaceList.Place> found = PlaceList.search(query.queryString, first + size);
        ArrayList<PoiItem> page = new ArrayList<>();
        for (PlaceList.Place p : found.subList(Math.min(first, found.size()), found.size())) {
            LatLng gcj = CoordinateConverter.wgs84ToGcj02(p.latitude, p.longitude);
            page.add(new PoiItem(new LatLonPoint(gcj.latitude, gcj.longitude), p.name, p.city));
        }
        PoiResult result = new PoiResult(query, page);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}

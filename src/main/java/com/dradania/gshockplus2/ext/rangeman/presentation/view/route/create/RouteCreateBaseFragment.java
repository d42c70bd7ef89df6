/*
 * Base fragment for the route-creation screens. It routes both onAttach variants into one
 * onAttachContext hook, opens the transfer activity, and runs an AMap keyword POI search. The
 * search results go to empty callbacks, which subclasses override.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

public class RouteCreateBaseFragment extends Fragment implements PoiSearch.OnPoiSearchListener {

    protected View mView;
    protected static final float activeAlpha = 1.0f;
    protected static final float inactiveAlpha = 0.5f;
    protected TextView textTitle;
    /**
     * Static, so the value is shared by every fragment instance in the process.
     */
    protected static int routeCount = 0;
    protected static int routeDataId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("class","RouteCreateBaseFragment");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 the system also calls onAttach(Context), so returning here keeps the hook
        // from running twice. On API 22 and below only this variant is called.
        if (Build.VERSION.SDK_INT > 22) return;
        onAttachContext(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }
    
    /**
     * Empty hook, called once per attach on every API level.
     */
    public  void onAttachContext(Context context) {}

    /**
     * Starts RouteCreateTransferActivity
     */
    public void startRouteCreateTransferActivity(){
        Intent intent = new Intent(this.getActivity(), RouteCreateTransferActivity.class);
        this.startActivity(intent);
    }



    /**
     * Requests page 1 with up to 5 results, with empty type and city strings. The listener is set
     * after searchPOIAsyn is called, and results arrive in onPoiSearched.
     */
    protected void getPoiSuggestions(String keyword) {
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", "");
        query.setPageSize(5);
        query.setPageNum(1);
        PoiSearch poiSearch = new PoiSearch(getActivity(), query);
        poiSearch.searchPOIAsyn();
        poiSearch.setOnPoiSearchListener(this);
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {}

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {}
}

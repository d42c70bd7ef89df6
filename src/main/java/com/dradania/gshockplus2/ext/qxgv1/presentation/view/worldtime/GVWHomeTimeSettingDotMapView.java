/*
 * Builds and drives a non-interactive world dot map that marks one world-time place. createMapView
 * creates the WorldMapView once, styles it, builds the city list from the given data, positions
 * the view and starts it. Later data goes through updateMapView, which rebuilds the list and
 * re-centres the view only when the place changed. The choice depends on cityNo: a positive value
 * selects a numbered city, zero shows a fixed view with no city, and a negative value selects a
 * custom point by latitude and longitude. destroy tears the map down and uses reflection to null
 * out internal fields of WorldMapView.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.worldtime;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.dradania.casiomap.CityInfo;
import com.dradania.casiomap.WorldMapView;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class GVWHomeTimeSettingDotMapView {

    private Activity mActivity;

    private WorldMapView mMapView;

    /**
     * Holds the marker bitmap loaded in initMapParams; cleared in destroy.
     */
    private ArrayList<Bitmap> mMarkerImages = new ArrayList<Bitmap>();
    /**
     * Shared by createCities, startMapView and updateMapView; holds at most one entry and is empty
     * when cityNo is 0.
     */
    private ArrayList<CityInfo> mCities = new ArrayList<CityInfo>();

    public GVWHomeTimeSettingDotMapView(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Only the first call builds the map; later calls return it unchanged and ignore wtInfoData.
     * initMapParams needs the view to exist, and currentWtInfoData is set here so updateMapView
     * has data to compare against.
     */
    public WorldMapView createMapView(WatchIFReceptor.WTInfoData wtInfoData) {

        if (mMapView != null) return mMapView;

        mMapView = new WorldMapView(mActivity);
        initMapParams();

        createCities(wtInfoData);

        mMapView.setTouchable(false);

        mMapView.setOnMapStartListener(mMapStartListener);
        mMapView.setEnabled(false);
        mMapView.setCityVisible(false);

        mMapView.setMapScale(5.0f);
        if (wtInfoData.cityNo > 0) {
            mMapView.selectCity(wtInfoData.cityNo, wtInfoData.tag, wtInfoData.timeZoneMinute, -400.0f);
        } else if (wtInfoData.cityNo == 0.0) {
            // With no place chosen, createCities left the list empty, so the view is just moved to
            // fixed coordinates.
            mMapView.moveTo(50.0, -11.0, 0.0f);
        } else {
            mMapView.selectCity(wtInfoData.lat, wtInfoData.lng, -400.0f);
        }

        currentWtInfoData = wtInfoData;

        startMapView();

        return mMapView;
    }


    private WatchIFReceptor.WTInfoData currentWtInfoData = null;

    public void updateMapView(WatchIFReceptor.WTInfoData updateWtInfoData) {

        // Does nothing until createMapView has run.
        if (currentWtInfoData == null) {
            return;
        }

        // Redraw only when the city changed, or a city is set without a position yet
        if ((currentWtInfoData.cityNo == updateWtInfoData.cityNo) &&
                (currentWtInfoData.cityNo <= 0 || !(currentWtInfoData.lat == 0.0 && currentWtInfoData.lng == 0.0))) {
            // For example, current cityNo 12 with lat and lng both 0.0 and update cityNo 12
            // redraws; current cityNo -1 and update -1 returns here even if the coordinates
            // differ; any change of cityNo redraws.
            return;
        }

        _Log.d("updateMapView:" + updateWtInfoData.cityNo + ",lat:" + updateWtInfoData.lat);
        createCities(updateWtInfoData);

        // Hands the rebuilt list to the map; with cityNo 0 the list is empty.
        mMapView.addCities(mCities);
        mMapView.setCityVisible(false);

        if (updateWtInfoData.cityNo > 0) {
            mMapView.selectCity(updateWtInfoData.cityNo, updateWtInfoData.tag, updateWtInfoData.timeZoneMinute, -400.0f);
        } else if (updateWtInfoData.cityNo == 0.0) {
            // The no-place case zooms out to scale 2.0 and animates to the fixed coordinates,
            // unlike createMapView, which jumps there at scale 5.0.
            mMapView.setMapScale(2.0f);
            mMapView.moveToAnimate(50.0, -11.0, 0.0f, 0, 0);
        } else {
            mMapView.selectCity(updateWtInfoData.lat, updateWtInfoData.lng, -400.0f);
        }

        // Stored only after a redraw, so a skipped update never replaces the baseline used for
        // comparison.
        currentWtInfoData = updateWtInfoData;
    }

    /**
     * Sizes are given in dp and multiplied by display density; at density 3.0 the dot is 12 px,
     * the tap area 132 px and the marker icon 150 px.
     */
    private void initMapParams() {
        _Log.d("GVWWorldTimeDotMapView initMapParams");
        WorldMapView.ViewParams params = new WorldMapView.ViewParams();
        float density = mActivity.getResources().getDisplayMetrics().density;
        params.mDotSize = 4.0f * density;
        params.mDotInnerSide = 3.0f * density;
        params.mDotGroundColor = Color.rgb(150, 150, 150);
        params.mDotTzColor = Color.rgb(150, 150, 150);
        params.mDotCityColor = Color.BLACK;

        params.mBackgroundColor = Color.rgb(206, 206, 206);
        params.mTapArea = 44.0f * density;

        // The marker bitmap is loaded by ObbUtil from a path name and kept in mMarkerImages.
        Bitmap selectCityIconBmp =  ObbUtil.getBitmapFromPath(mActivity, "map_select.png");
        mMarkerImages.add(selectCityIconBmp);

        float MAP_SELECTED_CITY_ICON_SIZE = 50.0f * density;
        mMapView.setSelectedMarker(selectCityIconBmp,MAP_SELECTED_CITY_ICON_SIZE);
        params.mSelectedCityNameColor = Color.WHITE;
        params.mSelectedCityNameTextSize = 15.0f * density;

        float AREA_CITY_NAME_MARGIN = 20.0f;

        params.mSelectedCityNameMargin = AREA_CITY_NAME_MARGIN * density;

        params.mCityNameBaseColor = Color.WHITE;
        params.mSelectedCityNameBaseColor = Color.BLACK;

        // Applied once all fields are filled; setSelectedMarker above goes to the view directly.
        mMapView.setViewParams(params);
    }

    public void onResume() {
        _Log.d("GVWWorldTimeDotMapView onResume");
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    /**
     * Starts the map with the current city list and resumes it; does nothing before creation or
     * after destroy.
     */
    public void startMapView() {
        _Log.d("GVWWorldTimeDotMapView startMapView");
        if (mMapView != null) {
            mMapView.startMapView(mCities);
            mMapView.onResume();
        }
    }

    public void onPause() {
        _Log.d("GVWWorldTimeDotMapView onPause");
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    /**
     * Only logs that the map has started.
     */
    private final WorldMapView.OnMapStartListener mMapStartListener = new WorldMapView.OnMapStartListener() {
        @Override
        public void onMapStart() {
            _Log.d("GVWWorldTimeDotMapView Worldtime map started");
        }
    };

    /**
     * City number given to the custom-point entry that is built when cityNo is negative.
     */
    private static final int MY_POINT_CITY_NO = 1000;

    /**
     * Rebuilds mCities from the data: null data leaves the list untouched, cityNo 0 leaves it
     * empty, a positive cityNo gives one WT_CITY entry, and a negative one gives one MY_POINT
     * entry.
     */
    private void createCities(WatchIFReceptor.WTInfoData dataPW) {
        if (dataPW == null) {
            return;
        }

        _Log.d("cityNo:" + dataPW.cityNo + ",lat:" + dataPW.lat);
        mCities.clear();

        byte[] name = null;
        int cityNo = 0;
        CityInfo.CityType type = null;

        CityInfo pathCity = null;

        if (dataPW.cityNo > 0) {
            type = CityInfo.CityType.WT_CITY;
            cityNo = dataPW.cityNo;
            // The name string is turned into bytes with the platform default charset, while the
            // custom-point branch uses cityNameBinary as given.
            name = dataPW.cityName != null ? dataPW.cityName.getBytes() : null;

            // The WT_CITY entry keeps the data's own number; apart from type, number and name,
            // only the last constructor argument differs from the MY_POINT entry (0 here, 1
            // there).
            pathCity = new CityInfo(type, cityNo, name, dataPW.timeZoneMinuteDSTOff, new CityInfo.LatLng(dataPW.lat, dataPW.lng), 0);
            pathCity.setTag(dataPW.tag);

            mCities.add(pathCity);
            return;
        } else if (dataPW.cityNo == 0) { // place not decided
            return;
        }

        type = CityInfo.CityType.MY_POINT;
        cityNo = MY_POINT_CITY_NO;
        name = dataPW.cityNameBinary != null ? dataPW.cityNameBinary : null;

        pathCity = new CityInfo(type, cityNo, name, dataPW.timeZoneMinuteDSTOff, new CityInfo.LatLng(dataPW.lat, dataPW.lng), 1);
        pathCity.setTag(dataPW.tag);

        mCities.add(pathCity);
    }

    public void destroy() {
        _Log.d("GVWWorldTimeDotMapView destroy");
        // All teardown happens only if a map exists, so a second call does nothing.
        if (mMapView != null) {
            mMarkerImages = null;
            mCities = null;

            mMapView.setOnMapStartListener(null);
            mMapView.setOnMapGestureEventListener(null);
            mMapView.removeCallbacks(null);

            mMapView.destroyMapView();

            // Release map data held in WorldMapView's private fields
            setNulltoMapViewPrivateField("mModel");
            setNulltoMapViewPrivateField("mDotPoints");
            setNulltoMapViewPrivateField("mCities");

            // Cleared only after the reflective calls, since setNulltoMapViewPrivateField returns
            // early once mMapView is null.
            mMapView = null;
            mActivity = null;

            // With this null, a later updateMapView returns at once.
            currentWtInfoData = null;
        }
    }

    /**
     * getDeclaredField searches only the runtime class of mMapView, not its superclasses; a
     * missing or inaccessible field prints a stack trace and destroy carries on.
     */
    private void setNulltoMapViewPrivateField(String privateFieldName) {

        if (mMapView == null) return;

        Class mapViewClass = mMapView.getClass();
        try {
            Field field = mapViewClass.getDeclaredField(privateFieldName);
            field.setAccessible(true);
            field.set(mMapView, null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}

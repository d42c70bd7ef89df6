/*
 * Shows an AMap map of world-time places and a search panel for picking one, and reports each pick
 * to a listener. createMapView builds the map once and stores the shared place list.
 * updateGraphicsLayer draws unfocused point markers, converted from GPS to the map's coordinates,
 * and showTopGraphicsLayer swaps them for a labelled, highlighted marker of the selected place.
 * Marker taps, map taps and search-list taps all first reset the search panel through cancel(),
 * then hand the place (or null) to the listener. Typing in the search view filters the same place
 * list, orders it into three groups and feeds the city list and alphabet index adapters. The host
 * forwards lifecycle calls, and destroy drops the map, activity and listener references.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.worldtime;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dradania.casiomap.CityInfo;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbImageButton;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWCurrentLocationMapModel;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPlaceModel;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.xamarin.GVWWatchIFReceptorPresenter;
import com.dradania.casiokeyboard_droid.WatchStringUtil;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWLocationStoreSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GVWWorldTimeDotAMapView
        implements GVWCityListRecyclerAdapter.OnItemClickListener,
        AMap.OnMapClickListener,
        AMap.OnMarkerClickListener{
    /**
     * Serves as the context for resources and the coordinate converter; destroy sets it to null.
     */
    private Activity mActivity;
    private MapView mMapView = null;
    private AMap aMap;
    private ArrayList<CityInfo> mCitiesDot = new ArrayList<>();
    private Context mContext;
    private View titleBottom;
    private RecyclerView mDotCityListRecyclerView;
    private RecyclerView mAlphabetListRecyclerView;
    private RelativeLayout mDotSearchLayout;
    private SearchView mDotSearchView;
    private LinearLayout mListLayout;
    /**
     * Holds one unfocused marker for each drawable place, and each marker's object is its
     * GVWPlaceModel; updateGraphicsLayer fills it and removeCity prunes it.
     */
    private ArrayList<Marker> mPointMarkerList = new ArrayList<>();
    /**
     * Holds the labelled marker of the selected place. showTopGraphicsLayerDelay rebuilds it and
     * hides it at once, and updateGraphicsLayer shows it again.
     */
    private ArrayList<Marker> mTopMarkerList = new ArrayList<>();
    /**
     * Holds the enlarged highlight marker of the selected place; it is rebuilt on each selection
     * and hidden by updateGraphicsLayer.
     */
    private ArrayList<Marker> mSelectedPointMarkerList = new ArrayList<>();
    /**
     * Seeded from the cached location and replaced by setCurrentLocation; when it is non-null,
     * updateGraphicsLayer draws the location marker from it.
     */
    private Location mCurrentLocation = null;
    /**
     * Gets place taps and navigation requests; most call sites check it for null, and destroy
     * clears it.
     */
    private GVWWorldTimeMapListner callback;
    private LinearLayout toolbar;
    private Button cancel;
    private ObbImageButton back;
    private ObbImageButton history;

    /**
     * The place list shared by marker drawing, search filtering and the lookup in selectCity;
     * removeCity removes entries from it in place.
     */
    private List<GVWPlaceModel> gVWPlaceModelList;
    private GVWCityListRecyclerAdapter gVWCityListRecyclerAdapter;
    private GVWAlphabetListRecyclerAdapter gVWAlphabetListRecyclerAdapter;
    /**
     * The last place drawn as selected; updateGraphicsLayer hides its point marker so it does not
     * sit under the top marker.
     */
    private GVWPlaceModel selectedPlace;
    /**
     * Holds at most one non-clickable location marker, because each redraw removes the old one
     * before setPointImage adds a new one.
     */
    private ArrayList<Marker> mCurrentMarker = new ArrayList<>();

    /**
     * Creates no map here; createMapView does that. Only the activity and any cached location are
     * kept.
     */
    public GVWWorldTimeDotAMapView(Activity activity) {

        mActivity = activity;
        mContext = mActivity;
        Location location = RMWLocationStoreSource.getInstance().getCacheLocation();
        if (location != null) {
            mCurrentLocation = location;
        }
    }

    /**
     * Replaces the place list on every call but builds the MapView only once; later calls return
     * the same view and ignore savedInstanceState. The camera starts at zoom 3, centred on the
     * cached location if there is one and on latitude 0, longitude 0 if not.
     */
    public MapView createMapView(List<GVWPlaceModel> placeModelList, Bundle savedInstanceState) {
        _Log.d("GVWWorldTimeDotAMapView createMapView");

        gVWPlaceModelList = placeModelList;

        if (mMapView != null) return mMapView;
        mMapView = new MapView(mActivity);
        // MapView needs onCreate with the saved state before getMap is used; the host then
        // forwards onResume, onPause, onSaveInstanceState and destroy through this class.
        mMapView.onCreate(savedInstanceState);

        aMap = mMapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setZoomGesturesEnabled(true);
        aMap.getUiSettings().setScrollGesturesEnabled(true);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        // Sends both map taps and marker taps to this object; showMapText(false) turns off the
        // map's own text labels, so only the labels drawn here appear.
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.showMapText(false);

        Location location = RMWLocationStoreSource.getInstance().getCacheLocation();
        if (location != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 3f));
        } else {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 3f));
        }

        return mMapView;
    }

    /**
     * Swaps only the list reference; nothing is redrawn until updateGraphicsLayer or a selection
     * runs.
     */
    public void updateMapView(List<GVWPlaceModel> placeModelList) {
        gVWPlaceModelList = placeModelList;
    }

    /**
     * Resets the search panel first. A marker that carries a place is drawn as selected and
     * reported, but only when a listener is set; the location marker is non-clickable and has no
     * place. Returning true consumes the click, so the map skips its default marker handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        cancel();
        if (marker.getObject() instanceof GVWPlaceModel){
            GVWPlaceModel data = (GVWPlaceModel) marker.getObject();
            if (callback != null) {
                showTopGraphicsLayer(data);
                _Log.d(data.getCityNo()+"");
                callback.onPlaceTap(data);
            }
        }
        return true;
    }

    /**
     * Reports "no selection" to the listener, resets the search panel, then restores the
     * unselected markers after 500 ms on a Handler bound to the calling thread's looper.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (callback != null){
            callback.onPlaceTap(null);
        }
        cancel();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateGraphicsLayer();
            }
        }, 500);
    }
    /**
     * Returns early before createMapView or when the list is null. Otherwise it hides the
     * highlight, shows the top marker and redraws the location marker. It then shows every point
     * marker except the one for selectedPlace, or builds the point markers on the first call that
     * finds none.
     */
    public void updateGraphicsLayer() {
        if (mMapView == null) return;
        if (gVWPlaceModelList == null) return;

        if (mSelectedPointMarkerList.size() > 0){
            for (int i=0;i<mSelectedPointMarkerList.size();i++){
                mSelectedPointMarkerList.get(i).setVisible(false);
            }
        }
        if (mTopMarkerList.size() > 0){
            for (int i=0;i<mTopMarkerList.size();i++){
                mTopMarkerList.get(i).setVisible(true);
            }
        }
        // Removes the previous location marker before a new one is added, so only one location
        // marker exists.
        if (mCurrentMarker.size() > 0){
            mCurrentMarker.get(0).remove();
            mCurrentMarker.remove(0);
        }

        // The stored location is GPS-based, so it is converted before the 50 dp location icon is
        // placed.
        if (mCurrentLocation != null){
            LatLng latLng = convertToGaode(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
            setPointImage(latLng, "cmn_st_figure_locationpoint.png", 50, mCurrentMarker);
        }

        if (mPointMarkerList.size() > 0){
            for (int i=0;i<mPointMarkerList.size();i++){
                Marker marker = mPointMarkerList.get(i);
                GVWPlaceModel data = (GVWPlaceModel) mPointMarkerList.get(i).getObject();
                // A marker counts as the selected place only when city number, latitude and
                // longitude are equal and the city names are the same reference (== on the
                // Strings).
                if (selectedPlace != null && selectedPlace.getCityNo() == data.getCityNo()
                        && selectedPlace.getLat() == data.getLat()
                        && selectedPlace.getLng() == data.getLng()
                        && selectedPlace.getCityName() == data.getCityName()) {
                    marker.setVisible(false);
                } else {
                    marker.setVisible(true);
                }
            }
            // Point markers are built only by the first call that finds mPointMarkerList empty.
            // Later calls only toggle visibility, so places added to gVWPlaceModelList afterwards
            // get no marker; removeCity takes out the marker of a removed place.
            return;
        }

        for (int i = 0; i < gVWPlaceModelList.size(); i++) {
            GVWPlaceModel data = gVWPlaceModelList.get(i);
            // City number 0 gets no marker, and neither does a place with latitude or longitude
            // exactly 0, so a place on the equator or the prime meridian is skipped.
            if (data.getCityNo() == 0) continue;
            if (data.getLat() == 0 || data.getLng() == 0) continue;

            LatLng latlng = data.getLatlng();
            latlng = convertToGaode(latlng);
            // Unfocused markers use a 6 dp icon with an unselected label at scale 1, built by
            // blendBitmap.
            Bitmap finalBitmap = blendBitmap(data.getCityNo(), data.getCityName(), data.getCustomName(), false, 1, "map_mark_unfocused.png", 6);

            Marker marker = aMap.addMarker(new MarkerOptions()
                    .position(latlng)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromBitmap(finalBitmap)));
            marker.setObject(data);
            mPointMarkerList.add(marker);
        }
    }

    /**
     * Defers drawing by 50 ms. Callers such as onMarkerClick and selectCity call onPlaceTap right
     * after this, so the listener is told before the markers change.
     */
    public void showTopGraphicsLayer(final GVWPlaceModel p) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showTopGraphicsLayerDelay(p);
            }
        }, 50);
    }
    /**
     * Clears the location marker, the previous top and highlight markers, and hides all point
     * markers before anything is drawn. Only a later updateGraphicsLayer restores the location
     * marker and point markers.
     */
    public void showTopGraphicsLayerDelay(GVWPlaceModel data) {

        if (mCurrentMarker.size() > 0){
            mCurrentMarker.get(0).remove();
            mCurrentMarker.remove(0);
        }

        if (mSelectedPointMarkerList.size() > 0){
            for (int i=0;i<mSelectedPointMarkerList.size();i++){
                mSelectedPointMarkerList.get(i).remove();
            }
            mSelectedPointMarkerList.clear();
            mSelectedPointMarkerList = new ArrayList<>();
        }

        if (mTopMarkerList.size() > 0){
            for (int i=0;i<mTopMarkerList.size();i++){
                mTopMarkerList.get(i).remove();
            }
            mTopMarkerList.clear();
            mTopMarkerList = new ArrayList<>();
        }

        if (mPointMarkerList.size() > 0){
            for (int i=0;i<mPointMarkerList.size();i++){
                mPointMarkerList.get(i).setVisible(false);
            }
        }

        // City number 0 only moves the camera, keeping the zoom, and draws nothing; selectedPlace
        // is left unchanged.
        if (data.getCityNo() == 0) {
            //中立点（世界標準時）
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(50.0, -11.0)));
            return;
        }else if ((data.getCityNo() == -1) && (data.getCustomName() == null)){
            //選択解除
            if (callback != null) {
                callback.onPlaceTap(null);
            }
            return;
        }

        LatLng latlng = data.getLatlng();
        latlng = convertToGaode(latlng);
        // The top marker uses a 20 dp icon with a selected label at scale 1.
        Bitmap finalBitmap = blendBitmap(data.getCityNo(), data.getCityName(), data.getCustomName(), true, 1, "cmn_st_figure_map_mark.png", 20);

        Marker marker = aMap.addMarker(new MarkerOptions()
                .position(latlng)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(finalBitmap)));
        marker.setObject(data);
        mTopMarkerList.add(marker);

        // The top marker is hidden right after it is added, so during a selection only the
        // highlight marker below is visible; updateGraphicsLayer shows the top marker again after
        // deselection.
        if (mTopMarkerList.size() > 0){
            for (int i=0;i<mTopMarkerList.size();i++){
                mTopMarkerList.get(i).setVisible(false);
            }
        }
        selectedPlace = data;

        // The highlight uses a 60 dp icon and a label scaled by 1.5, so it is drawn larger than
        // the top marker.
        Bitmap selectedBitmap = blendBitmap(data.getCityNo(), data.getCityName(), data.getCustomName(), true, 1.5f, "map_select.png", 60);

        marker = aMap.addMarker(new MarkerOptions()
                .position(latlng)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(selectedBitmap)));
        marker.setObject(data);
        mSelectedPointMarkerList.add(marker);

        centerAt(latlng);
    }

    /**
     * Scales the image to size dp square in pixels (size times density); for example, 50 on
     * density 3 gives 150x150. It adds a non-clickable marker with no anchor set, unlike the place
     * markers, and appends it to the given list so the caller can remove it later.
     */
    protected void setPointImage(LatLng position, String imagePath, int size, ArrayList<Marker> pointMarkerList) {
        Resources r = mContext.getResources();
        float px = size * r.getDisplayMetrics().density;

        Bitmap bitmap = ObbUtil.getBitmapFromPath(mContext, imagePath);
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (px), (int) (px), true);
        BitmapDrawable bitmapdrawable = new BitmapDrawable(mContext.getResources(), bitmap);
        Marker marker =  aMap.addMarker(new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmapdrawable.getBitmap())));
        marker.setClickable(false);
        pointMarkerList.add(marker); // Remember so we can remove it in the future
    }

    /**
     * Builds a square, transparent marker image with the label above an icon scaled to fileSize
     * dp; the side is the larger of content width and content height. The city number must not be
     * 0, because createBitmapDrawable returns null then, which is why drawing callers skip or
     * return early on 0.
     */
    private Bitmap blendBitmap(int cityNo, String cityName, byte[] customName, boolean bSelected, float scale, String filePath, int fileSize) {
        Resources r = mContext.getResources();
        float px = fileSize * r.getDisplayMetrics().density;

        BitmapDrawable labelDrawable = createBitmapDrawable(cityNo, cityName, customName, bSelected, scale);
        Bitmap labelBitmap = labelDrawable.getBitmap();

        Bitmap bitmap = ObbUtil.getBitmapFromPath(mContext, filePath);
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (px), (int) (px), true);
        BitmapDrawable iconDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
        Bitmap iconBitmap = iconDrawable.getBitmap();

        int iconWidth = iconBitmap.getWidth();
        int iconHeight = iconBitmap.getHeight();
        int contentWidth = (labelBitmap.getWidth() > iconWidth) ? labelBitmap.getWidth() : iconWidth;
        int contentHeight = iconHeight + labelBitmap.getHeight() * 2;

        int side = (contentWidth > contentHeight) ? contentWidth : contentHeight;

        Bitmap bmOverlay = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        int labelWidth = labelBitmap.getWidth();
        int labelHeight = labelBitmap.getHeight();

        // The label's top is (side - iconHeight - 2*labelHeight)/2, so its bottom edge lands at
        // (side - iconHeight)/2, exactly on the icon's top. The canvas keeps an empty strip of label
        // height below the icon, so the icon centre is the canvas centre. Markers use anchor 0.5,
        // 0.5, which puts the place's position on the icon centre. Example: density 2, fileSize 6
        // gives a 12x12 icon; an 80x20 label gives contentWidth = 80, contentHeight = 12 + 40 = 52,
        // side = 80. The label is drawn at (0, 14), the icon at (34, 34), and the label bottom is at 34.
        canvas.drawBitmap(labelBitmap, (side - labelWidth)/2, (side - iconHeight - labelHeight * 2)/2, null);

        canvas.drawBitmap(iconBitmap, (side - iconWidth)/2, (side - iconHeight)/2, null);

        return bmOverlay;
    }

    /**
     * A positive city number gives a label from the city name with a false flag; a negative one
     * gives a label from the decoded custom-name bytes with a true flag, or an empty string when
     * there are none. The bitmap is the label's canvas size times density times scale. For
     * example, a 40x10 canvas at density 2 and scale 1.5 gives 120x30 px.
     */
    private BitmapDrawable createBitmapDrawable(int cityNo, String cityName, byte[] customName, boolean bSelected, float scale) {
        GVWWorldTimeAMapView.PointLabel label = null;
        if (cityNo > 0) {
            label = new GVWWorldTimeAMapView.PointLabel(mActivity.getApplicationContext(), false, cityName);
        } else if (cityNo == 0) {
            return null;
        } else {
            String name = "";
            if (customName != null) name = WatchStringUtil.getTexts(customName);
            label = new GVWWorldTimeAMapView.PointLabel(mActivity.getApplicationContext(), true, name);
        }

        if (bSelected) {
            label.setSelected(true);
        }

        float px = mActivity.getResources().getDisplayMetrics().density;
        Bitmap bitmap = Bitmap.createBitmap((int) (label.getCanvasWidth() * px * scale), (int) (label.getCanvasHeight() * px * scale), Bitmap.Config.ARGB_8888);
        Canvas drawCanvas = new Canvas(bitmap);

        // Scales the canvas by the same factor as the bitmap, so the label draws in its own units
        // and fills the enlarged bitmap.
        drawCanvas.scale(px * scale, px * scale);
        label.draw(drawCanvas);

        return new BitmapDrawable(mActivity.getApplicationContext().getResources(), bitmap);
    }

    /**
     * Does nothing before createMapView or after destroy, because of the null check.
     */
    public void onResume() {
        _Log.d("GVWWorldTimeDotAMapView onResume");
        if (mMapView != null)
            mMapView.onResume();
    }

    /**
     * Saves map state only while a map exists, matching the Bundle later given to createMapView.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (mMapView != null)
            mMapView.onSaveInstanceState(outState);
    }

    public void onPause() {
        _Log.d("GVWWorldTimeDotAMapView onPause");
        if (mMapView != null)
            mMapView.onPause();
    }

    /**
     * Holds a single listener; a new call replaces the previous one.
     */
    public void setWorldTimeMapListner(GVWWorldTimeMapListner listner) {
        callback = listner;
    }

    /**
     * Must run before cancel(), updateLayoutView, marker or map taps, or selectCity reach the
     * panel views, since those use them without null checks. It binds the views, wires the
     * buttons, styles the search field and attaches both adapters.
     */
    public void setSearchLayout(View view) {
        mDotSearchLayout = (RelativeLayout) view;
        mListLayout = view.findViewById(R.id.list_layout);
        mDotCityListRecyclerView = view.findViewById(R.id.city_list_recycler_view);
        mAlphabetListRecyclerView = view.findViewById(R.id.alphabet_list_recycler_view);
        toolbar = view.findViewById(R.id.toolbar);
        titleBottom = view.findViewById(R.id.title_bottom);

        back = view.findViewById(R.id.back);
        // Back is handed to the listener and does nothing when none is set.
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (callback != null){
                    callback.back();
                }
            }
        });
        back.setVisibility(View.VISIBLE);

        history = view.findViewById(R.id.history);
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.toHistory();
            }
        });
        history.setVisibility(View.VISIBLE);

        cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // Cancel starts hidden; it appears only while the result list is open.
        cancel.setVisibility(View.GONE);

        mDotSearchView = view.findViewById(R.id.searchview);
        // Finds the platform SearchView's internal close button by resource name, then shrinks it
        // to zero size and hides it, so the separate cancel button is the only way to close the
        // search.
        int id = mDotSearchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeButtonImage = (ImageView) mDotSearchView.findViewById(id);
        closeButtonImage.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        closeButtonImage.setVisibility(View.GONE);

        int searchTextId = mDotSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        // Zeroes the top and bottom margins of the text field's grandparent and gives the field
        // the search view's full height, so hint and query sit vertically centred with the style
        // set below.
        TextView textView = (TextView) mDotSearchView.findViewById(searchTextId);
        ((LinearLayout.MarginLayoutParams) ((View) textView.getParent().getParent()).getLayoutParams()).topMargin = 0;
        ((LinearLayout.MarginLayoutParams) ((View) textView.getParent().getParent()).getLayoutParams()).bottomMargin = 0;
        textView.getLayoutParams().height = mDotSearchView.getLayoutParams().height;
        ((LinearLayout.LayoutParams) textView.getLayoutParams()).gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        textView.setTextColor(view.getContext().getResources().getColor(R.color.gvw_gray_1a));
        textView.setHintTextColor(view.getContext().getResources().getColor(R.color.searchgray));
        textView.setHint(R.string.gvw_world_time_search_hint);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getContext().getResources().getDimension(R.dimen.gravity_master_font_size_12));
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // Keeps the field expanded instead of iconified, then drops focus so neither the keyboard
        // nor the list opens at start.
        mDotSearchView.setIconified(false);
        mDotSearchView.clearFocus();
        // Gaining focus opens the list and swaps back and history for cancel; losing focus changes
        // nothing, because cancel() and submit restore the buttons.
        mDotSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                _Log.d("hasFocus:" + hasFocus);
                if (hasFocus) {
                    mListLayout.setVisibility(View.VISIBLE);
                    cancel.setVisibility(View.VISIBLE);
                    history.setVisibility(View.GONE);
                    back.setVisibility(View.GONE);
                }
            }
        });

        mDotSearchView.setOnQueryTextListener(onQueryTextListener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mDotCityListRecyclerView.setLayoutManager(linearLayoutManager);
        mDotCityListRecyclerView.setVerticalScrollBarEnabled(true);
        gVWCityListRecyclerAdapter = new GVWCityListRecyclerAdapter();
        gVWCityListRecyclerAdapter.setOnItemClickListener(this);
        mDotCityListRecyclerView.setAdapter(gVWCityListRecyclerAdapter);
        // Any scroll state change, including the start of a drag, asks the listener to hide the
        // keyboard.
        mDotCityListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (callback != null) {
                    callback.killKeyboard();
                }
            }
        });

        // The alphabet index gets its own layout manager, and its adapter also receives the city
        // list's layout manager.
        mAlphabetListRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        gVWAlphabetListRecyclerAdapter = new GVWAlphabetListRecyclerAdapter();
        gVWAlphabetListRecyclerAdapter.setDotCityListLinearLayoutManager(linearLayoutManager);
        mAlphabetListRecyclerView.setAdapter(gVWAlphabetListRecyclerAdapter);
    }

    /**
     * false shows the panel collapsed (list and cancel hidden, back and history shown); true hides
     * the whole panel. Requires setSearchLayout first.
     */
    public void updateLayoutView(boolean isMap){
        if (!isMap) {
            mDotSearchLayout.setVisibility(View.VISIBLE);
            mListLayout.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            history.setVisibility(View.VISIBLE);
            back.setVisibility(View.VISIBLE);
        } else {
            mDotSearchLayout.setVisibility(View.GONE);
        }
        _Log.d("updateLayoutView:");
    }

    /**
     * Both handlers do nothing before the map exists, and both return false so the SearchView
     * still runs its default handling.
     */
    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            if (mMapView == null) return false;
            _Log.d("onQueryTextSubmit:" + query);
            mListLayout.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            history.setVisibility(View.VISIBLE);
            back.setVisibility(View.VISIBLE);
            if (callback != null) {
                callback.visibleMap();
            }
            return false;
        }

        // Filters the list, then splits it by sortCtNum on the city name: group 0 (neither
        // letter/digit nor half-width kana), group 1 (letter or digit) and group 2 (half-width
        // kana). Each group is sorted by PlaceModelComparator and they are joined in the order 0,
        // 1, 2. For example, "Tokyo" goes to group 1. An empty query sets isFirst for the city
        // adapter.
        @Override
        public boolean onQueryTextChange(String newText) {
            if (mMapView == null) return false;
            boolean isFirst = false;
            if (newText == null || newText.length() <= 0) isFirst = true;

            _Log.d("onQueryTextChange:" + newText);
            List<GVWPlaceModel> filteredPlaces = filterPlaceModelList(newText, gVWPlaceModelList);
            List<GVWPlaceModel> otherPlaces = new ArrayList<>();
            List<GVWPlaceModel> alphanumericPlaces = new ArrayList<>();
            List<GVWPlaceModel> kanaPlaces = new ArrayList<>();
            for (GVWPlaceModel placeModel : filteredPlaces) {
                int number = sortCtNum(placeModel.getCityName());
                if (number == 1) {
                    alphanumericPlaces.add(placeModel);
                } else if (number == 2) {
                    kanaPlaces.add(placeModel);
                } else {
                    otherPlaces.add(placeModel);
                }
            }

            Collections.sort(otherPlaces, new PlaceModelComparator());
            Collections.sort(alphanumericPlaces, new PlaceModelComparator());
            Collections.sort(kanaPlaces, new PlaceModelComparator());

            List<GVWPlaceModel> sortedPlaces = new ArrayList<>();
            sortedPlaces.addAll(otherPlaces);
            sortedPlaces.addAll(alphanumericPlaces);
            sortedPlaces.addAll(kanaPlaces);
            List<GVWPlaceModel> alphabetPlaces = filterPlaceModelListForAlphabet(sortedPlaces);

            gVWCityListRecyclerAdapter.setPlaceModelList(sortedPlaces, isFirst);
            gVWAlphabetListRecyclerAdapter.setPlaceModelList(alphabetPlaces, sortedPlaces);
            mListLayout.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
            history.setVisibility(View.GONE);
            back.setVisibility(View.GONE);

            // Asks for keep-alive on every change, so typing keeps the watch link active.
            GVWWatchIFReceptorPresenter.requestKeepAlive();

            return false;
        }
    };

    /**
     * Resets alphaTop and scrollPos on every place in the full list, not only on matches, which
     * changes the shared models. The list must be non-null. Places with city number 1000 or above
     * are always left out; a null or empty filter keeps the rest. Otherwise a place is kept when
     * its city name, country name or decoded custom name contains the filter, ignoring case, so
     * "par" matches "Paris".
     */
    private List<GVWPlaceModel> filterPlaceModelList(String filterString, List<GVWPlaceModel> list) {
        for (GVWPlaceModel listItem:list) {
            listItem.setAlphaTop(false);
            listItem.setScrollPos(0);
        }
        List<GVWPlaceModel> filteredList = new ArrayList<>();

        if (filterString==null||filterString.length()==0){
            for (GVWPlaceModel listItem:list) {
                if (listItem.getCityNo() >= 1000) continue;
                filteredList.add(listItem);
            }
            return filteredList;
        }

        for (GVWPlaceModel listItem:list) {
            if (listItem.getCityNo() >= 1000) continue;
            if ((listItem.getCityName()!=null && listItem.getCityName().length()>0 && listItem.getCityName().toLowerCase().indexOf(filterString.toLowerCase())!=-1)
                || (listItem.getCountryName()!=null && listItem.getCountryName().length()>0 && listItem.getCountryName().toLowerCase().indexOf(filterString.toLowerCase())!=-1)
                || (listItem.getCustomName()!=null && WatchStringUtil.getTexts(listItem.getCustomName()).length()>0 && WatchStringUtil.getTexts(listItem.getCustomName()).toLowerCase().indexOf(filterString.toLowerCase())!=-1)){
                filteredList.add(listItem);
            }
        }
        return filteredList;
    }

    /**
     * Returns the input list itself, not a copy, when it is null or empty. For example, with the
     * list "Abu", "Accra", "Berlin", only Abu and Berlin become section tops.
     */
    private List<GVWPlaceModel> filterPlaceModelListForAlphabet(List<GVWPlaceModel> list) {
        List<GVWPlaceModel> filteredList = new ArrayList<>();
        if (list == null||list.size()==0){
            return list;
        }
        String current = null;
        // Takes the first entry of each section from the already ordered list and marks it
        // alphaTop. Entries with a null or empty city name are skipped.
        for (GVWPlaceModel listItem:list) {
            if (listItem.getCityName()==null||listItem.getCityName().length()==0) continue;
            String charactor = listItem.getCityName().toUpperCase().substring(0, 1);
            if (isTopAlpha(current, charactor)) {
                listItem.setAlphaTop(true);
                filteredList.add(listItem);
                current = charactor;
            }
        }

        return filteredList;
    }

    /**
     * Needs setSearchLayout first. setQuery("") fires onQueryTextChange when the query was not
     * already empty, and that handler reopens the list and cancel button; the visibility lines
     * after it must stay last so the panel ends closed.
     */
    private void cancel() {
        mDotSearchView.clearFocus();
        if (callback != null){
            callback.killKeyboard();
        }
        mDotSearchView.setQuery("", false);
        mListLayout.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        history.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
    }

    /**
     * Tells the listener to show the transfer view and logs the analytics screen name before the
     * city is selected.
     */
    @Override
    public void onItemClick(GVWPlaceModel data) {
        if (callback != null){
            callback.visibleTransfer();
        }
        GVWWatchIFReceptorPresenter.sendGoogleAnalyticsScreenName("QXGV1WorldTimeSearchMap");
        selectCity(data);
    }

    /**
     * Ignores null. The search panel is reset even before the map exists. A place with a positive
     * city number and both coordinates 0 is replaced by the first list entry with the same number,
     * so it has coordinates to draw. Drawing and reporting happen only when a listener is set.
     */
    public void selectCity(GVWPlaceModel data){
        if (data == null) return;
        _Log.d("data.getTimeZone:" + data.getTimezoneMinute());

        cancel();
        _Log.d("city tapped: " + data.getCityNo());
        if (mMapView == null) return;
        if (data.getLng() == 0 && data.getLat() == 0 && data.getCityNo() > 0){
            if (gVWPlaceModelList!=null){
                for (GVWPlaceModel placeModel:gVWPlaceModelList) {
                    if (placeModel.getCityNo() == data.getCityNo()) {
                        data = placeModel;
                        break;
                    }
                }
            }
        }

        if (callback != null) {
            showTopGraphicsLayer(data);
            callback.onPlaceTap(data);
        }
    }

    /**
     * Acts only once a map exists. The private fields must be cleared before mMapView is set to
     * null, because the helper returns early when mMapView is null.
     */
    public void destroy() {
        _Log.d("GVWWorldTimeDotAMapView destroy");
        if (mMapView != null) {
            gVWPlaceModelList = null;
            mMapView.onDestroy();
            setNulltoMapViewPrivateField("mModel");
            setNulltoMapViewPrivateField("mDotPoints");
            setNulltoMapViewPrivateField("mCities");
            mMapView = null;
            mActivity = null;
            callback = null;
        }
    }

    // Clears a private MapView field by reflection to release memory
    private void setNulltoMapViewPrivateField(String fieldName) {
        // getDeclaredField looks only at the runtime class itself, not its superclasses. A field
        // that is absent there throws NoSuchFieldException, which is printed, and the field is
        // skipped.
        if (mMapView == null) return;
        Field field = null;
        Class mapViewClass = mMapView.getClass();

        try {
            field = mapViewClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(mMapView, null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the place from the shared list with equals and removes every point marker whose
     * object equals it. The loop runs backwards so removals do not shift indices still to be
     * visited. A null city removes no markers. If the last point marker goes, updateGraphicsLayer
     * rebuilds all markers from the remaining list.
     */
    public void removeCity(GVWPlaceModel city) {
        if (gVWPlaceModelList == null) {
            _Log.d("removeCity: gVWPlaceModelList == null");
            return;
        }
        gVWPlaceModelList.remove(city);
        for (int i = mPointMarkerList.size() - 1; i >= 0; i--) {
            Marker marker = mPointMarkerList.get(i);
            if (city != null && city.equals(marker.getObject())) {
                marker.remove();
                mPointMarkerList.remove(i);
            }
        }
        updateGraphicsLayer();
    }

    /**
     * Orders by city name, ignoring case. A place with number 0 or below falls back to its decoded
     * custom name when it has no city name. If neither name exists, the comparison stops at once:
     * e1 sorts first (-1) or e2 sorts first (1).
     */
    public class PlaceModelComparator implements Comparator<GVWPlaceModel> {

        @Override
        public int compare(GVWPlaceModel e1, GVWPlaceModel e2) {
            String comparatorString1 = "";
            String comparatorString2 = "";
            if (e1.getCityNo()>0){
                comparatorString1 = e1.getCityName();
            } else {
                if (e1.getCityName() != null) {
                    comparatorString1 = e1.getCityName();
                } else if (e1.getCustomName() != null) {
                    comparatorString1 = WatchStringUtil.getTexts(e1.getCustomName());
                } else {
                    return -1;
                }
            }
            if (e2.getCityNo()>0){
                comparatorString2 = e2.getCityName();
            } else {
                if (e2.getCityName() != null) {
                    comparatorString2 = e2.getCityName();
                } else if (e2.getCustomName() != null) {
                    comparatorString2 = WatchStringUtil.getTexts(e2.getCustomName());
                } else {
                    return 1;
                }
            }
            return (comparatorString1.toLowerCase().compareTo(comparatorString2.toLowerCase()));
        }
    }

    /**
     * Classifies only the first character: 1 for an ASCII letter or digit, 2 for a character in
     * the half-width range of the second pattern, and 0 for anything else, including null or
     * empty. For example, "Tokyo" gives 1 and "Évora" gives 0.
     */
    public int sortCtNum(String oldCtNum){
        if (oldCtNum==null||oldCtNum.length()<1) return 0;
        String sortCtNum = oldCtNum.substring(0,1);
        if (sortCtNum.matches("[a-zA-Z0-9]")) return 1;
        if (sortCtNum.matches("[｡-ﾟ+]")) return 2;//半角カナ
        return 0;
    }

    /**
     * A null previous marks the first entry as a section top, and so does a change of group.
     * Within group 0 no further tops are made. In group 1 a different first letter starts a
     * section ("A" then "B"). In group 2 a section starts when sortKanaNum gives a different
     * value.
     */
    private boolean isTopAlpha(String before, String current) {
        if (before == null) return true;
        int beforeSortNumber = sortCtNum(before);
        int currentSortNumber = sortCtNum(current);
        if (beforeSortNumber != currentSortNumber) {
            _Log.d("before:" + before + ",current:" + current);
            return true;
        }
        if (beforeSortNumber==0&&currentSortNumber==0){
            return false;
        } else if (beforeSortNumber==1&&currentSortNumber==1){
            return !before.equals(current);
        } else if (beforeSortNumber==2&&currentSortNumber==2){
            return sortKanaNum(before) != sortKanaNum(current);
        }
        return false;
    }

    /**
     * Maps one character to 1–9 by which character class matches it; any character outside all
     * nine classes returns 10.
     */
    private int sortKanaNum(String string){
        if (string.matches("[ｱｲｳｴｵ]")){
            return 1;
        } else if (string.matches("[ｶｷｸｹｺ]")){
            return 2;
        } else if (string.matches("[ｻｼｽｾｿ]")){
            return 3;
        } else if (string.matches("[ﾀﾁﾂﾃﾄ]")){
            return 4;
        } else if (string.matches("[ﾅﾆﾇﾈﾉ]")){
            return 5;
        } else if (string.matches("[ﾊﾋﾌﾍﾎ]")){
            return 6;
        } else if (string.matches("[ﾏﾐﾑﾒﾓ]")){
            return 7;
        } else if (string.matches("[ﾔﾕﾖ]")){
            return 8;
        } else if (string.matches("[ﾗﾘﾙﾚﾛ]")){
            return 9;
        } else {
            return 10;
        }
    }

    /**
     * Stores the location even when it is null. With a location and a map, it animates to zoom 4.5
     * there and redraws after 500 ms, so the new location marker appears after the camera starts
     * moving.
     */
    public void setCurrentLocation(Location location) {
        mCurrentLocation = location;
        if (mCurrentLocation == null || mMapView == null){
            _Log.d("moveCurrentLocation:null");
            return;
        }
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()), 4.5f));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateGraphicsLayer();
            }
        }, 500);
    }

    /**
     * Checks only toolbar, so titleBottom must also be bound, which setSearchLayout does. The
     * bottom line hides at once while the toolbar slides up.
     */
    public void toolbarSlideOff() {
        if (toolbar != null) {
            titleBottom.setVisibility(View.GONE);
            slideUpOffView(toolbar);
        }
    }

    /**
     * Keeps the zoom at 4.5 or more. At zoom 3 the camera moves to the point at 4.5; at zoom 6 it
     * only pans, keeping 6.
     */
    public void centerAt(LatLng latLng){
        if (aMap.getCameraPosition().zoom < 4.5f) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 4.5f));
        } else {
            aMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    /**
     * Moves the view up by its own height over 100 ms and keeps it opaque, then sets it to GONE
     * when the animation ends, so it stops taking layout space.
     */
    private void slideUpOffView(final View view) {
        view.animate()
                .translationY(-view.getHeight())
                .alpha(1)
                .setDuration(100)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Jumps, without animation or zoom change, to the transfer destination (infoAfter) after GPS
     * conversion; null data is ignored.
     */
    public void mapMoveTo(GVWWorldTimeTransferView.GVWSTTransferData data){
        _Log.d("mapMoveTo:");
        if (data == null) return;
        LatLng latLng = new LatLng(data.infoAfter.latitude,data.infoAfter.longitude);
        latLng = convertToGaode(latLng);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    /**
     * Same as mapMoveTo, but for the transfer start point (infoBefore).
     */
    public void setTransferStartMapPosition(GVWWorldTimeTransferView.GVWSTTransferData data){
        _Log.d("setTransferStartMapPosition");
        if (data == null) return;
        LatLng latLng = new LatLng(data.infoBefore.latitude,data.infoBefore.longitude);
        latLng = convertToGaode(latLng);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    /**
     * Animates a pan to the given current location after GPS conversion, keeping the zoom; null is
     * ignored.
     */
    public void setCurrentLocationMapModel(GVWCurrentLocationMapModel currentLocation) {
        if (currentLocation == null) return;
        LatLng latLng = new LatLng(currentLocation.getLat(), currentLocation.getLng());
        latLng = convertToGaode(latLng);
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
    }
    public void updateCurrentLocationMapModel(GVWCurrentLocationMapModel currentLocation) {
    }

    /**
     * Builds a new AMap CoordinateConverter on each call and converts a GPS (WGS-84) point into
     * the coordinate system the map draws in; every marker and transfer position goes through it.
     */
    private LatLng convertToGaode(LatLng latLng){
        CoordinateConverter converter = new CoordinateConverter(mActivity);
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(latLng);
        return converter.convert();
    }
}

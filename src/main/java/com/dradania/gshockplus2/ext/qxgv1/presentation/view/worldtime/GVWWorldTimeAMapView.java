/*
 * Runs a world-time map screen on an AMap MapView. It draws a label marker for each listed place,
 * a marker for the cached current location, and an enlarged highlight for the place the user
 * picks. It also wires a search bar whose queries go through an edit-location presenter. Map
 * clicks, long clicks, marker clicks and history taps all report to the shared listener through
 * onPlaceTap, while four marker lists hold the drawing state that the redraw methods toggle,
 * remove and rebuild. setSearchLayout must run before any map or search event, because cancel()
 * uses the views it binds, and createMapView must run before anything that touches aMap.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.worldtime;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbImageButton;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWCurrentLocationMapModel;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPlaceModel;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.timeplace.detail.GVWTimePlacePointDetailEditLocationOutput;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.timeplace.detail.GVWTimePlacePointDetailEditLocationPresenter;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.xamarin.GVWWatchIFReceptorPresenter;
import com.dradania.casiokeyboard_droid.WatchStringUtil;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWLocationStoreSource;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The instance registers itself as the map's click, long-click, camera and marker listener in
 * createMapView, and as the presenter's output in setSearchLayout.
 */
public class GVWWorldTimeAMapView implements AMap.OnMapLongClickListener,
        AMap.OnMapClickListener, AMap.OnCameraChangeListener,
        GVWTimePlacePointDetailEditLocationOutput,
        AMap.OnMarkerClickListener {

    /**
     * Root of the search overlay; updateLayoutView shows or hides it as a whole.
     */
    private RelativeLayout mEsriSearchLayout;
    private MapView mMapView = null;

    private LinearLayout toolbar;
    private View titleBottom;
    private ObbImageButton back;
    private ObbImageButton history;
    private Button cancel;
    /**
     * Camera target last reported by onCameraChangeFinish; it stays null until a camera move has
     * finished.
     */
    private LatLng mMapCenter = null;
    /**
     * Place last highlighted by showTopGraphicsLayerDelay; updateGraphicsLayer hides the unfocused
     * point marker whose fields match it.
     */
    private GVWPlaceModel selectedPlace;

    private Context mContext;

    private Activity mActivity;

    /**
     * One unfocused marker per drawable place, each carrying its GVWPlaceModel as the marker
     * object. updateGraphicsLayer builds the list only while it is empty; after that it only
     * toggles visibility, and removeCity deletes entries.
     */
    private ArrayList<Marker> mPointMarkerList = new ArrayList<>();
    /**
     * Holds the label marker of the selected place. showTopGraphicsLayerDelay empties it before
     * adding one, so it holds at most one marker; that marker is hidden at once and shown again by
     * updateGraphicsLayer.
     */
    private ArrayList<Marker> mTopMarkerList = new ArrayList<>();
    /**
     * Enlarged highlight marker(s) for the current pick, replaced on each selection or long click
     * and hidden by updateGraphicsLayer.
     */
    private ArrayList<Marker> mSelectedPointMarkerList = new ArrayList<>();
    /**
     * Current-location marker. Every path removes index 0 before adding a new one, so the list
     * never holds more than one.
     */
    private ArrayList<Marker> mCurrentMarker = new ArrayList<>();

    /**
     * Stored by reference, not copied, so removeCity's removal also changes the caller's list.
     */
    private List<GVWPlaceModel> gVWPlaceModelList;
    /**
     * Seeded from the location cache in the constructor and replaced by setCurrentLocation;
     * updateGraphicsLayer draws it.
     */
    private Location currentLocation;
    private GVWTimePlacePointDetailEditLocationPresenter gVWTimePlacePointDetailEditLocationPresenter;
    private GVWEsriSuggestionRecyclerAdapter gVWSuggestionRecyclerAdapter;
    private RecyclerView mEsriSearchRecyclerView;
    private SearchView mEsriSearchView;

    private AMap aMap;

    /**
     * Host listener for back, history, keyboard, transfer and place-tap events. onDestroy clears
     * it, and most call sites check it for null.
     */
    private GVWWorldTimeMapListner callback;

    /**
     * The activity serves as both the activity and the context; currentLocation stays null when
     * the cache has no fix.
     */
    public GVWWorldTimeAMapView(Activity activity) {
        this.mActivity = activity;
        mContext = activity;
        // 現在地を取得
        Location location = RMWLocationStoreSource.getInstance().getCacheLocation();
        if (location != null) {
            currentLocation = location;
        }
    }

    /**
     * Binds the toolbar, buttons, search view and suggestion list from rootView, which must be a
     * RelativeLayout. It also creates the presenter that answers through setSuggestionList and
     * setSuggestionPoint. The idle state shows back and history and hides cancel.
     */
    public void setSearchLayout(View rootView) {
        mEsriSearchLayout = (RelativeLayout) rootView;
        toolbar = (LinearLayout) rootView.findViewById(R.id.toolbar);

        titleBottom = rootView.findViewById(R.id.title_bottom);

        back = (ObbImageButton) rootView.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.back();
                }
            }
        });
        back.setVisibility(View.VISIBLE);

        history = (ObbImageButton) rootView.findViewById(R.id.history);
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.toHistory();
            }
        });
        history.setVisibility(View.VISIBLE);

        cancel = (Button) rootView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        cancel.setVisibility(View.GONE);

        mEsriSearchRecyclerView = rootView.findViewById(R.id.suggestion_recycler_view);
        mEsriSearchView = rootView.findViewById(R.id.searchview);
        gVWTimePlacePointDetailEditLocationPresenter = new GVWTimePlacePointDetailEditLocationPresenter(this);

        // Finds the framework's search close button by resource name and collapses it to zero size
        // and GONE, so no clear button appears in the field.
        int searchCloseButtonId = mEsriSearchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView icon = (ImageView) mEsriSearchView.findViewById(searchCloseButtonId);
        icon.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        icon.setVisibility(View.GONE);

        // Restyles the framework's internal query TextView. It zeroes the vertical margins of its
        // grandparent, matches its height to the search view, left-aligns it, recolours it, and
        // sets the hint and a pixel font size taken from a dimension resource.
        int id = mEsriSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) mEsriSearchView.findViewById(id);
        ((ViewGroup.MarginLayoutParams) ((View) textView.getParent().getParent()).getLayoutParams()).topMargin = 0;
        ((ViewGroup.MarginLayoutParams) ((View) textView.getParent().getParent()).getLayoutParams()).bottomMargin = 0;
        textView.getLayoutParams().height = mEsriSearchView.getLayoutParams().height;
        ((LinearLayout.LayoutParams) textView.getLayoutParams()).gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        textView.setTextColor(rootView.getContext().getResources().getColor(R.color.gvw_gray_1a));
        textView.setHintTextColor(rootView.getContext().getResources().getColor(R.color.searchgray));
        textView.setHint(R.string.gvw_world_time_search_hint);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rootView.getContext().getResources().getDimension(R.dimen.gravity_master_font_size_12));
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // setIconified(false) expands the field permanently; clearFocus then keeps the keyboard
        // closed until the user taps in.
        mEsriSearchView.setIconified(false);
        mEsriSearchView.clearFocus();
        // Gaining focus shows suggestions and cancel and hides back and history. Losing focus
        // changes nothing here; cancel() restores the idle layout.
        mEsriSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                _Log.d("hasFocus:" + hasFocus);
                if (hasFocus) {
                    mEsriSearchRecyclerView.setVisibility(View.VISIBLE);
                    cancel.setVisibility(View.VISIBLE);
                    history.setVisibility(View.GONE);
                    back.setVisibility(View.GONE);
                }
            }
        });
        mEsriSearchView.setOnQueryTextListener(onQueryTextListener);
        mEsriSearchRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        gVWSuggestionRecyclerAdapter = new GVWEsriSuggestionRecyclerAdapter();
        // A suggestion tap resets the search UI, empties the list, and asks the presenter to
        // resolve the suggestion near the map centre. The resulting point comes back through
        // setSuggestionPoint.
        gVWSuggestionRecyclerAdapter.setOnItemClickListener(new GVWEsriSuggestionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String suggestion) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancel();
                        gVWSuggestionRecyclerAdapter.setSuggestionList(null);
                        mEsriSearchRecyclerView.setVisibility(View.GONE);
                        gVWTimePlacePointDetailEditLocationPresenter.getSuggestionPoint(suggestion, getMapCenterPoint());
                        GVWWatchIFReceptorPresenter.sendGoogleAnalyticsScreenName("QXGV1WorldTimeSearchMap");
                    }
                });
            }
        });
        mEsriSearchRecyclerView.setAdapter(gVWSuggestionRecyclerAdapter);

        // Any scroll-state change of the suggestion list, including the start of a drag, asks the
        // host to hide the keyboard.
        mEsriSearchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (callback != null) {
                    callback.killKeyboard();
                }
            }
        });
    }

    /**
     * Stores the place list, creates the MapView and forwards savedInstanceState to it. The host
     * must add the returned view and forward pause, resume, save and destroy. Zoom and scale
     * controls, rotation and tilt are disabled, leaving pinch zoom and panning. No markers are
     * drawn here; updateGraphicsLayer draws them.
     */
    public MapView createMapView(List<GVWPlaceModel> gVWPlaceModelList, Bundle savedInstanceState) {
        setGVWPlaceModelList(gVWPlaceModelList);
        mMapView = new MapView(mActivity);
        mMapView.onCreate(savedInstanceState);

        aMap = mMapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setZoomGesturesEnabled(true);
        aMap.getUiSettings().setScrollGesturesEnabled(true);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);

        // 監聽地圖點擊、長按事件
        // 監測camera改变change事件
        aMap.setOnMapClickListener(this);
        aMap.setOnMapLongClickListener(this);
        aMap.setOnCameraChangeListener(this);
        // 監聽marker點選變化
        aMap.setOnMarkerClickListener(this);
        // 顯示地圖文字
        aMap.showMapText(true);
        // Reads the location cache again instead of using currentLocation. With no cached fix, the
        // camera starts at latitude 0, longitude 0; either way the zoom is 3.
        Location location = RMWLocationStoreSource.getInstance().getCacheLocation();
        if (location !=null){
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),location.getLongitude()) , 3f));
        }else{
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0) , 3f));
        }

        // 返回mapView
        return mMapView;
    }


    /**
     *地圖單點事件
     *
     * @param point 點
     */
    @Override
    public void onMapClick(LatLng point) {
        // closeInput first reports a cleared selection, then cancel() resets the search bar. After
        // 500 ms, updateGraphicsLayer hides the highlight and shows the top and point markers
        // again. The Handler posts to the Looper of the thread that handles the click.
        if (callback != null){
            closeInput();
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
     * 地圖長按事件
     *
     * @param point 點
     */
    @Override
    public void onMapLongClick(LatLng point) {
        // Asks the host to show its transfer view before the markers change.
        if (callback != null) {
            callback.visibleTransfer();
        } else {
            _Log.e("GVWWorldTimeMapListner callback is null");
        }

        // Point and top markers are only hidden here, not removed, so a later updateGraphicsLayer
        // can show them again.
        if (mPointMarkerList.size() > 0) {
            for (int i = 0; i < mPointMarkerList.size(); i++) {
                mPointMarkerList.get(i).setVisible(false);
            }
        }
        if (mTopMarkerList.size() > 0) {
            for (int i = 0; i < mTopMarkerList.size(); i++) {
                mTopMarkerList.get(i).setVisible(false);
            }
        }

        // Old highlight markers are removed from the map before the new one is placed, so only the
        // marker for this press remains.
        if (mSelectedPointMarkerList.size() > 0) {
            for (int i = 0; i < mSelectedPointMarkerList.size(); i++) {
                mSelectedPointMarkerList.get(i).remove();
            }
            mSelectedPointMarkerList.clear();
            mSelectedPointMarkerList = new ArrayList<>();
        }
        // Places the select icon at 60 dp, scaled by density, at the pressed point, with the
        // default anchor and no click handling.
        setPointImage(point, "map_select.png",60,mSelectedPointMarkerList);
        centerAt(point);
        if (callback != null) {
            // Reports the press as a place with cityNo -1 and the tapped coordinates. If this
            // model reaches showTopGraphicsLayerDelay without a custom name, it counts as an
            // unnamed point and draws no label.
            GVWPlaceModel placeTap = new GVWPlaceModel(-1, point.latitude, point.longitude);
            placeTap.setDstSetting(2);
            callback.onPlaceTap(placeTap);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * Only the finished camera target is kept; onCameraChange is left empty, so mMapCenter does
     * not follow an animation in progress.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        mMapCenter = cameraPosition.target;
    }

    /**
     * 點選marker的時候，觸發
     *
     * @param marker 點選的資料
     *
     * @return 事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Same reset as a map click, so the host receives onPlaceTap(null) before the tapped
        // place.
        if (callback != null) {
            closeInput();
        }
        cancel();
        // Markers added by setPointImage carry no object, so only place markers react. The
        // current-location and highlight markers are also set not clickable.
        if (marker.getObject() instanceof GVWPlaceModel) {
            GVWPlaceModel gVWPlaceModel = ((GVWPlaceModel) marker.getObject());
            if (callback != null) {
                showTopGraphicsLayer(gVWPlaceModel);
                _Log.d(gVWPlaceModel.getCityNo() + "");
                callback.onPlaceTap(gVWPlaceModel);
            }
        }
        // Returning true tells AMap the click was handled for every marker, including those that
        // carry no place.
        return true;
    }


    /**
     * Only replaces the stored list. Existing point markers are not rebuilt, because
     * updateGraphicsLayer creates them only while mPointMarkerList is empty.
     */
    public void updateMapView(List<GVWPlaceModel> gVWPlaceModelList) {
        setGVWPlaceModelList(gVWPlaceModelList);
    }

    /**
     * Zooms in to 4.5 only when the map is zoomed out further. For example, from zoom 3 it
     * animates to the point at zoom 4.5, while from zoom 6 it only pans and keeps zoom 6.
     */
    public void centerAt(LatLng point) {
        if (aMap.getCameraPosition().zoom < 4.5f) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 4.5f));
        } else {
            aMap.animateCamera(CameraUpdateFactory.newLatLng(point));
        }
    }


    public void setGVWPlaceModelList(List<GVWPlaceModel> gVWPlaceModelList) {
        this.gVWPlaceModelList = gVWPlaceModelList;
    }


    /**
     * Replaces the location and moves to it. Passing null keeps the camera where it is and only
     * logs.
     */
    public void setCurrentLocation(Location location) {
        currentLocation = location;
        moveCurrentLocation();
    }

    /**
     * Does nothing before createMapView or after onDestroy. The redraw 500 ms later recreates the
     * current-location marker at the new position.
     */
    private void moveCurrentLocation() {
        if (currentLocation != null && mMapView != null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 4.5f));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateGraphicsLayer();
                }
            }, 500);
        } else {
            _Log.d("moveCurrentLocation:null");
        }
    }

    /**
     * 缺省当前位置使用高德显示坐标转换
     * @param latLng 坐标信息
     * @return 转换后的坐标
     */
    private LatLng convertToGaode(LatLng latLng ){
        // Builds a new converter on each call and treats the input as GPS coordinates, returning
        // AMap display coordinates. Place, transfer and current-location positions all go through
        // it.
        CoordinateConverter converter  = new CoordinateConverter(mContext);
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(latLng);
        return converter.convert();
    }


    /**
     * 更新graphicsLayer
     */
    public void updateGraphicsLayer() {
        // Does nothing until both the map and the place list exist. It hides the highlight, shows
        // the top label, recreates the current-location marker, then shows or builds the point
        // markers.
        if (mMapView != null && gVWPlaceModelList != null) {
            // selectImageを非表示にする
            if (mSelectedPointMarkerList.size() > 0) {
                for (int i = 0; i < mSelectedPointMarkerList.size(); i++) {
                    mSelectedPointMarkerList.get(i).setVisible(false);
                }
            }

            // topImage表示
            if (mTopMarkerList.size() > 0) {
                for (int i = 0; i < mTopMarkerList.size(); i++) {
                    mTopMarkerList.get(i).setVisible(true);
                }
            }
            // 現在地更新
            if (mCurrentMarker.size() > 0) {
                // Removes the marker from the map and then from the list, keeping the list at one
                // entry or fewer before the new marker is added.
                mCurrentMarker.get(0).remove();
                mCurrentMarker.remove(0);
            }
            // The location marker is drawn at 50 dp, scaled by density, and is not clickable.
            if (currentLocation != null){
                setPointImage(convertToGaode(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude())),
                        "cmn_st_figure_locationpoint.png",50, mCurrentMarker);
            }


            // pointMarker更新
            if (mPointMarkerList.size() > 0) {
                for (int i = 0; i < mPointMarkerList.size(); i++) {
                    Marker marker = mPointMarkerList.get(i);
                    GVWPlaceModel gVWPlaceModel = (GVWPlaceModel) mPointMarkerList.get(i).getObject();
                    // Hides the point marker that matches selectedPlace on city number,
                    // coordinates and name as compared here, so the selected place shows only its
                    // top label and highlight; every other point marker is made visible.
                    if (selectedPlace != null
                            && selectedPlace.getCityNo() == gVWPlaceModel.getCityNo()
                            && selectedPlace.getLat()==gVWPlaceModel.getLat()
                            && selectedPlace.getLng() == gVWPlaceModel.getLng()
                            && selectedPlace.getCityName() == gVWPlaceModel.getCityName()) {
                        marker.setVisible(false);
                    } else {
                        marker.setVisible(true);
                    }
                }
            } else {
                // First build: entries with cityNo 0, or with either coordinate exactly 0, are
                // skipped. A place lying exactly on the equator or the prime meridian therefore
                // gets no point marker.
                for (int i = 0; i < gVWPlaceModelList.size(); i++) {
                    GVWPlaceModel gVWPlaceModel = gVWPlaceModelList.get(i);
                    // cityNoまたは座標が0の場合は処理読み飛ばし
                    if (gVWPlaceModel.getCityNo() == 0 || gVWPlaceModel.getLat() == 0 || gVWPlaceModel.getLng() == 0) continue;
                    // Each marker gets its place as its object, so onMarkerClick and removeCity
                    // can find the model again.
                    LatLng latLng = convertToGaode(gVWPlaceModel.getLatlng());
                    // The unselected label is drawn at magnification 1 above a 6 dp icon. The
                    // centre anchor below puts the icon centre on the coordinate, because
                    // blendBitmap centres the icon in its square.
                    Bitmap bitmap = blendBitmap(gVWPlaceModel.getCityNo(), gVWPlaceModel.getCityName(), gVWPlaceModel.getCustomName(), false,1f,
                            "map_mark_unfocused.png",6);
                    Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
                    marker.setObject(gVWPlaceModel);
                    mPointMarkerList.add(marker);
                }
            }
        }
    }

    /**
     * top graphicsLayerにデー表示
     *
     * @param gVWPlaceModel　点情報
     */
    public void showTopGraphicsLayer(GVWPlaceModel gVWPlaceModel) {
        // Defers the redraw by 50 ms on the calling thread's Looper; callers notify the host right
        // after this returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showTopGraphicsLayerDelay(gVWPlaceModel);
            }
        }, 50);
    }

    /**
     * Clears the current-location marker, all highlights and top labels, and hides every point
     * marker before drawing the new selection. The location marker stays gone until
     * updateGraphicsLayer runs.
     */
    public void showTopGraphicsLayerDelay(GVWPlaceModel gVWPlaceModel) {
        // 現在位置の点を削除
        if (mCurrentMarker.size() > 0) {
            mCurrentMarker.get(0).remove();
            mCurrentMarker.remove(0);
        }
        // すべての選択点を削除
        if (mSelectedPointMarkerList.size() > 0) {
            for ( int i = 0 ;i < mSelectedPointMarkerList.size(); i++){
                mSelectedPointMarkerList.get(i).remove();
            }
            mSelectedPointMarkerList.clear();
            mSelectedPointMarkerList = new ArrayList<>();
        }
        // すべてのtopMarkerを削除
        if (mTopMarkerList.size() > 0) {
            for (int i = 0; i < mTopMarkerList.size(); i++) {
                mTopMarkerList.get(i).remove();
            }
            mTopMarkerList.clear();
            mTopMarkerList = new ArrayList<>();
        }
        // すべてのマークの点を非表示
        if (mPointMarkerList.size() > 0) {
            for (int i = 0; i < mPointMarkerList.size(); i++) {
                mPointMarkerList.get(i).setVisible(false);
            }
        }

        // デフォルト位置を設定
        if (gVWPlaceModel.getCityNo() == 0) {
            // cityNo 0 pans to the fixed default position at the current zoom and draws nothing;
            // selectedPlace keeps its old value.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(50,-11)));
            return;
        }

        // 名前のない長押し地点はマークを表示せず、選択を解除する
        if (gVWPlaceModel.getCityNo() == -1 && gVWPlaceModel.getCustomName() == null) {
            // An unnamed long-press point, with cityNo -1 and no custom name, draws nothing and
            // reports a cleared selection.
            if (callback != null) {
                callback.onPlaceTap(null);
            }
            return;
        }


        // Positive city numbers get the city name on the label; negative ones get the decoded
        // custom name and the mypoint icon.
        LatLng latLng = convertToGaode(gVWPlaceModel.getLatlng());
        Bitmap bitmap = blendBitmap(gVWPlaceModel.getCityNo(), gVWPlaceModel.getCityName(), gVWPlaceModel.getCustomName(), true,1f,
                "cmn_st_figure_map_mark.png",20);
        Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
        marker.setObject(gVWPlaceModel);
        mTopMarkerList.add(marker);

        // topMarkerを非表示
        if (mTopMarkerList.size() > 0) {
            // The new top label is hidden at once; only the highlight shows until
            // updateGraphicsLayer makes the label visible again.
            for (int i = 0; i < mTopMarkerList.size(); i++) {
                mTopMarkerList.get(i).setVisible(false);
            }
        }
        selectedPlace = gVWPlaceModel;

        // The highlight is the same label at 1.5 times the size above a 60 dp select icon. It is
        // added after selectedPlace is set, then the camera centres on it.
        Bitmap selectedBitmap = blendBitmap(gVWPlaceModel.getCityNo(), gVWPlaceModel.getCityName(), gVWPlaceModel.getCustomName(), true,1.5f,
                "map_select.png",60);
        Marker marker_select = aMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(selectedBitmap)));
        marker_select.setObject(gVWPlaceModel);
        mSelectedPointMarkerList.add(marker_select);
        centerAt(latLng);
    }


    /**
     *  mapにimageをはめ込み
     *
     * @param point pointの緯度、経度。
     * @param imageFileName 図片の名前。
     * @param size 大きさ。
     * @param setPointImage マークポイント変数。
     */
    protected void setPointImage(LatLng point, String imageFileName, int size, ArrayList<Marker> setPointImage) {
        // Loads the image through ObbUtil and scales it to a square of size times density; for
        // example, size 60 at density 2 gives 120 by 120 pixels. The marker uses AMap's default
        // anchor, ignores clicks, and is appended to the list passed in.
        float density = mContext.getResources().getDisplayMetrics().density;
        // 点の図片を读入する。
        Bitmap bitmapOrg = ObbUtil.getBitmapFromPath(mContext, imageFileName);
        // 图片大きさをスケーリングする。
        bitmapOrg = Bitmap.createScaledBitmap(bitmapOrg, (int) (size * density), (int) (size * density), true);
        // bitmapDrawableを生成しBitmapを取得する。
        BitmapDrawable bm = new BitmapDrawable(mContext.getResources(), bitmapOrg);

        // 位置設定、mapにマークポイントを加える。
        Marker marker = aMap.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromBitmap(bm.getBitmap())));
        marker.setClickable(false);// マークのクリック事件を許可しない
        setPointImage.add(marker);
    }


    // 都市ラベルとアイコンを合成したBitmapを作成する
    private Bitmap blendBitmap(int cityNo, String cityName , byte[] customName,boolean isSelected,float magnification,String iconName,int size) {
        // Composites the label directly above the icon on a transparent square canvas, so the icon
        // centre is the bitmap centre.
        float density = mContext.getResources().getDisplayMetrics().density;


        BitmapDrawable bitmapDrawable = createBitmapDrawable(cityNo, cityName, customName, isSelected,magnification);
        Bitmap bitmap = bitmapDrawable.getBitmap();

        //Bitmapの読み込み
        Bitmap icon = ObbUtil.getBitmapFromPath(mContext, iconName);
        // bitmapサイズ変更
        int mark_size = (int) (size * density);
        icon = Bitmap.createScaledBitmap(icon, mark_size, mark_size, true);
        BitmapDrawable currentLocation = new BitmapDrawable(mContext.getResources(), icon);
        Bitmap baseBitmap = currentLocation.getBitmap();

        //サイズの取得
        int iconWidth = baseBitmap.getWidth();
        int iconHeight = baseBitmap.getHeight();
        int markWidth = bitmap.getWidth();
        int markHeight = bitmap.getHeight();

        // The side length is the largest of the label width, the icon width, and twice the label
        // height plus the icon height. The doubled label height leaves empty space below the icon
        // that matches the label above it.
        int width = (markWidth > iconWidth ) ? markWidth : iconWidth;
        width = (width > markHeight * 2 + iconHeight ) ? width : markHeight * 2 + iconHeight;
        //Canvasに描画
        Bitmap blendedBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blendedBitmap);

        // Worked example: a 100 by 26 px label and a 40 px icon give a side of max(100, 40, 92) =
        // 100. The label is drawn at (0, 4) and the icon at (30, 30), so the label's bottom edge,
        // 4 + 26 = 30, meets the icon's top.
        canvas.drawBitmap(bitmap, (width - markWidth)/2, (width - iconHeight - markHeight*2)/2, null);
        canvas.drawBitmap(baseBitmap,  (width - iconWidth)/2,  (width - iconHeight)/2, null);

        return blendedBitmap;
    }


    /**
     * A history entry at (0, 0) with a positive cityNo is replaced by the first listed place with
     * the same number, so the highlight uses that place's coordinates. With no callback set,
     * nothing happens.
     */
    public void historyTap(GVWPlaceModel gVWPlaceModel) {
        if (mMapView != null && gVWPlaceModel != null) {
            if (gVWPlaceModel.getLng() == 0 && gVWPlaceModel.getLat() == 0 && gVWPlaceModel.getCityNo() > 0) {
                if (gVWPlaceModelList != null) {
                    for (GVWPlaceModel model : gVWPlaceModelList) {
                        if (model.getCityNo() == gVWPlaceModel.getCityNo()) {
                            gVWPlaceModel = model;
                            break;
                        }
                    }
                }
            }
            if (callback != null) {
                showTopGraphicsLayer(gVWPlaceModel);
                _Log.d("historyTap:" + gVWPlaceModel.getCityNo());
                callback.onPlaceTap(gVWPlaceModel);
            }
        } else {
            _Log.d("historyTap:null");
        }
    }

    public void setWorldTimeMapListner(GVWWorldTimeMapListner callback) {
        this.callback = callback;
    }


    /**
     * onPlaceTap(null) is how the host learns that the selection is cleared.
     */
    public void closeInput() {
        if (callback != null) {
            _Log.d("closeInput onPlaceTap");
            callback.onPlaceTap(null);
        }
    }

    /**
     * Both callbacks return false, so SearchView keeps its default handling, and both do nothing
     * before createMapView or after onDestroy.
     */
    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String text) {
            if (mMapView == null) {
                return false;
            }
            _Log.d("onQueryTextSubmit:" + text);
            // A submitted query goes to the presenter's findLocation; the presenter answers
            // through this class's output methods.
            gVWTimePlacePointDetailEditLocationPresenter.findLocation(text);
            return false;
        }

        @Override
        public boolean onQueryTextChange(String text) {
            if (mMapView == null) {
                return false;
            }
            // Each edit requests suggestions near the map centre and a keep-alive. cancel()'s
            // setQuery("") also reaches this callback when the field held text.
            _Log.d("onQueryTextChange:" + text);
            gVWTimePlacePointDetailEditLocationPresenter.getSuggestions(text, getMapCenterPoint());
            GVWWatchIFReceptorPresenter.requestKeepAlive();
            return false;
        }
    };
    /**
     * Posts to the UI thread, so it can be called from any thread. The suggestion-tap handler
     * passes null to empty the list.
     */
    @Override
    public void setSuggestionList(List<String> suggestionList) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gVWSuggestionRecyclerAdapter.setSuggestionList(suggestionList);
            }
        });
    }

    /**
     * Ignores a null point, or any point before the map exists. It jumps to the result at zoom 4.5
     * without animation, drawing no marker and sending no place tap.
     */
    @Override
    public void setSuggestionPoint(Point point) {
        if (point == null || mMapView == null) return;
        // The Esri point is projected to WGS84 rather than passed through convertToGaode.
        LatLng convertPoint = convertToLongAndLat(point);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(convertPoint, 4.5f));
    }
    /**
     * Always hides the suggestion list, even when the overlay is being shown.
     */
    public void updateLayoutView(boolean enable) {
        mEsriSearchRecyclerView.setVisibility(View.GONE);
        if (enable) {
            mEsriSearchLayout.setVisibility(View.VISIBLE);
        } else {
            mEsriSearchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the idle search layout: no focus, keyboard hidden, empty query, suggestions and
     * cancel hidden, back and history shown. Focus is cleared both before the query is emptied and
     * again at the end.
     */
    private void cancel() {
        mEsriSearchView.clearFocus();
        if (callback != null) {
            callback.killKeyboard();
        }
        mEsriSearchView.setQuery("", false);
        mEsriSearchRecyclerView.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        back.setVisibility(View.VISIBLE);
        history.setVisibility(View.VISIBLE);
        mEsriSearchView.clearFocus();
    }


    /**
     * The lifecycle methods forward only while the MapView exists, so calls after onDestroy have
     * no effect.
     */
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    public void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * References are dropped only if the map had been created. Afterwards every method that checks
     * mMapView returns early, while aMap and the view fields stay set.
     */
    public void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
            mActivity = null;
            callback = null;
            gVWPlaceModelList = null;
            currentLocation = null;
            mEsriSearchRecyclerView = null;
        }
    }

    /**
     * Chooses the label by cityNo: a positive number uses the city name, 0 returns null, and a
     * negative number decodes the custom name through WatchStringUtil, using empty text when there
     * are no bytes.
     */
    private BitmapDrawable createBitmapDrawable(int cityNo, String cityName, byte[] customName, boolean isSelected, float magnification) {
        GVWWorldTimeAMapView.PointLabel pointLabel;
        if (cityNo > 0) {
            pointLabel = new GVWWorldTimeAMapView.PointLabel(mActivity.getApplicationContext(), false, cityName);
        } else if (cityNo == 0) {
            return null;
        } else {
            String name = "";
            if (customName != null) {
                name = WatchStringUtil.getTexts(customName);
            }
            pointLabel = new GVWWorldTimeAMapView.PointLabel(mActivity.getApplicationContext(), true, name);
        }
        if (isSelected) {
            pointLabel.setSelected(true);
        }
        // The bitmap is the label's unit size times density times magnification, and the canvas is
        // scaled by the same factor so PointLabel draws in its own units. Example: a unit width of
        // 55 at density 2 and magnification 1.5 gives 165 px wide, and the height becomes 13 × 3 =
        // 39 px.
        float density = mActivity.getResources().getDisplayMetrics().density;
        int width = (int) (pointLabel.getCanvasWidth() * density * magnification);
        int height = (int) (pointLabel.getCanvasHeight() * density * magnification);

        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.scale(magnification * density, magnification * density);
        pointLabel.draw(c);
        return new BitmapDrawable(mActivity.getApplicationContext().getResources(), b);
    }

    /**
     * A View used only as a drawing helper: createBitmapDrawable builds it, sets its selection
     * state and calls draw on an offscreen canvas, never laying it out.
     */
    public static class PointLabel extends View {

        /**
         * Label height in unscaled units; the text baseline at 10 and the icon box are placed
         * inside it.
         */
        private static final int baseHeight = 13;
        private boolean isSelected = false;
        /**
         * Horizontal slant of each side of the parallelogram; the left and right edges each lean
         * by this amount.
         */
        private int sides = 5;
        private boolean isMypoint = false;
        private Bitmap myIcon;
        /**
         * Edge length of the mypoint icon box, which also widens the left text offset from 5 to
         * 15.
         */
        private int iconSize = 10;
        private String text;

        /**
         * The mypoint icon is loaded only for custom-name labels; onDraw reads it only in that
         * case.
         */
        public PointLabel(Context context, boolean isMypoint, String label) {
            super(context);
            text = label;
            this.isMypoint = isMypoint;
            if (isMypoint) {
                this.myIcon = ObbUtil.getBitmapFromPath(context, "qx_gv1_wt_icon_mypoint_mini.png");
            }
        }

        @Override
        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public float getCanvasHeight() {
            return baseHeight;
        }

        /**
         * The width is measured with a new Paint whose text size is not set, plus both slants and
         * the left offset. For example, 30 units of text without the icon give 30 + 10 + 5 = 45.
         */
        public float getCanvasWidth() {
            float textWidth;
            Paint p = new Paint();
            textWidth = p.measureText(text);
            int offsetLeft = 5;
            if (isMypoint) {
                offsetLeft += iconSize;
            }
            return textWidth + sides * 2 + offsetLeft;
        }


        /**
         * Selected labels are filled black with white text; unselected ones are filled white,
         * outlined in black with a second stroke pass, and use black text.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            Paint p = new Paint();
            int offsetLeft = 5;
            if (isMypoint) {
                offsetLeft += iconSize;
            }
            p.setTextSize(11f);
            float textWidth = p.measureText(text);
            p.setAntiAlias(true);
            if (isSelected) {
                p.setColor(Color.BLACK);
                p.setStyle(Paint.Style.FILL);
            } else {
                p.setColor(Color.WHITE);
                p.setStyle(Paint.Style.FILL);
                p.setStrokeWidth(1);
            }

            // The outline runs through (sides, 0), (0, 13), (sides + text + offset, 13) and
            // (2·sides + text + offset, 0). For a 30-unit text without the icon, the corners are
            // (5,0), (0,13), (40,13) and (45,0).
            Path mPath = new Path();
            mPath.moveTo(sides, 0);
            mPath.lineTo(0, baseHeight);
            mPath.lineTo(sides + textWidth + offsetLeft, baseHeight);
            mPath.lineTo(sides + textWidth + sides + offsetLeft, 0);
            mPath.lineTo(sides, 0);

            canvas.drawPath(mPath, p);

            if (!isSelected) {
                p.setColor(Color.BLACK);
                p.setStyle(Paint.Style.STROKE);
                canvas.drawPath(mPath, p);
            }

            if (isMypoint) {
                Rect src = new Rect(0, 0, myIcon.getWidth(), myIcon.getHeight());
                // The icon box spans x 5 to 15 and y 1 to 11, because 13/2 − 10/2 = 6 − 5 = 1 in
                // integer division.
                Rect dst = new Rect(0 + sides, baseHeight / 2 - iconSize / 2, iconSize + sides, baseHeight / 2 - iconSize / 2 + iconSize);
                canvas.drawBitmap(myIcon, src, dst, p);
            }
            if (isSelected) {
                p.setColor(Color.WHITE);
            } else {
                p.setColor(Color.BLACK);
            }
            p.setStyle(Paint.Style.FILL);

            // The text starts after the slant and the offset, at x 10 for plain labels and x 20
            // when the icon is drawn.
            canvas.drawText(text,  offsetLeft + sides, 10, p);
        }
    }

    /**
     * Gives the search calls their reference point: AMap's camera target, longitude first,
     * converted through BaseMapViewUseCase.
     */
    private Point getMapCenterPoint(){
        // mMapCenter is set only in onCameraChangeFinish, so it has no value until a camera move
        // has finished. The locator takes the centre as a map point, not as screen pixels.
        return BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(mMapCenter.longitude, mMapCenter.latitude);
    }

    /**
     * 将点坐标转换为经纬度
     */
    private LatLng convertToLongAndLat(Point map) {
        // The projected point's y becomes the latitude and its x the longitude, because LatLng
        // takes latitude first.
        Point wgsPoint =  (Point)GeometryEngine.project(map, SpatialReferences.getWgs84());
        return new LatLng(wgsPoint.getY(),wgsPoint.getX());

    }

    public void updateCurrentLocationMapModel(GVWCurrentLocationMapModel locationMapModel){
    }


    /**
     * A null argument is ignored. Otherwise the camera pans without animation to the transfer's
     * after-position, converted as GPS coordinates, keeping the zoom.
     */
    public void mapMoveTo(GVWWorldTimeTransferView.GVWSTTransferData data){
        if(data == null){
            return;
        }
        LatLng target = convertToGaode(new LatLng(data.infoAfter.latitude, data.infoAfter.longitude));
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(target));
    }

    /**
     * Same as mapMoveTo but with the before-position, so the transfer view can place the start
     * before it moves to the end.
     */
    public void setTransferStartMapPosition(GVWWorldTimeTransferView.GVWSTTransferData data){
        if(data == null){
            return;
        }
        LatLng convertedPoint = convertToGaode(new LatLng(data.infoBefore.latitude, data.infoBefore.longitude));
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(convertedPoint));
    }

    /**
     * Removes the city from the shared list by equals, then walks the markers from the end so
     * removing one does not shift the indices still to be visited. Every marker whose object
     * equals the city is removed; a null city removes no markers.
     */
    public void removeCity(GVWPlaceModel city){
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
     * A null argument is ignored. Otherwise the camera animates to the given coordinates at the
     * current zoom; currentLocation and its marker stay unchanged.
     */
    public void setCurrentLocationMapModel(GVWCurrentLocationMapModel currentLocationMapModel){
        if(currentLocationMapModel== null){
            return;
        }
        LatLng target = convertToGaode(new LatLng(currentLocationMapModel.getLat(), currentLocationMapModel.getLng()));
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(target));

    }

    /**
     * Does nothing before setSearchLayout. titleBottom is hidden at once, while the toolbar slides
     * away.
     */
    public void toolbarSlideOff() {
        if (toolbar != null) {
            titleBottom.setVisibility(View.GONE);
            slideUpOffView(toolbar);
        }
    }

    /**
     * Moves the view up by its own current height over 100 ms and sets it GONE when done; alpha
     * stays 1, so it slides rather than fades. A view not yet laid out has height 0 and just
     * disappears at the end.
     */
    private void slideUpOffView(View v) {
        v.animate()
                .translationY(-v.getHeight())
                .alpha(1.0f)
                .setDuration(100)
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        v.setVisibility(View.GONE);
                    }

                });
    }

}

/*
 * Drives a world-time map screen on an ArcGIS MapView: it draws place markers and text labels for
 * a list of place models and lets the user pick a place by tapping a marker, long-pressing any
 * spot, choosing a history entry or running a search, then reports the choice through a
 * GVWWorldTimeMapListner. Two graphics overlays share the drawing: pointgraphicsLayer holds
 * markers for places inside the current view, and selectedPointgraphicsLayer holds the highlight
 * of one chosen spot; the code mostly shows one at a time. Search text goes to an edit-location
 * presenter, which answers through setSuggestionList and setSuggestionPoint. A place list must be
 * supplied before updateGraphicsLayer draws anything, and destroy releases the map and clears the
 * shared references.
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
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbImageButton;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWCurrentLocationMapModel;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPlaceModel;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.timeplace.detail.GVWTimePlacePointDetailEditLocationOutput;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.timeplace.detail.GVWTimePlacePointDetailEditLocationPresenter;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.xamarin.GVWWatchIFReceptorPresenter;
import com.dradania.casiokeyboard_droid.WatchStringUtil;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWLocationStoreSource;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.BaseDetailMapView;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.IdentifyGraphicsOverlayResult;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class GVWWorldTimeEsriMapView extends BaseDetailMapView implements BaseMapViewUseCase.CloseInputCallback, GVWTimePlacePointDetailEditLocationOutput {

    /**
     * Holds one marker and label per place inside the visible extent, plus the current-location
     * icon. Whichever method needs it first creates it and adds it to the map's overlays at that
     * moment. Tap identification runs only against this overlay.
     */
    protected GraphicsOverlay pointgraphicsLayer;
    /**
     * Holds only the highlight for the chosen spot, that is the selection icon and the enlarged
     * label. It is cleared before each new selection and hidden again by updateGraphicsLayer.
     */
    protected GraphicsOverlay selectedPointgraphicsLayer;
    /**
     * Current position as a map point. The constructor seeds it from the cached location and
     * setCurrentLocation replaces it.
     */
    private Point currentLocation;
    private GVWWorldTimeMapListner callback;
    /**
     * Every place known to the screen. setGVWPlaceModelList keeps the caller's list object itself,
     * so removeCity also removes entries from the caller's list.
     */
    private List<GVWPlaceModel> gVWPlaceModelList;
    /**
     * Subset of places drawn by the last updateGraphicsLayer run. Marker taps are matched against
     * this list by exact map coordinates, so it must be rebuilt whenever the markers are redrawn.
     */
    private List<GVWPlaceModel> displayModelList;
    private Activity mActivity;

    private GVWCurrentLocationMapModel firstLoadMapModel;

    public GVWWorldTimeEsriMapView(Activity context) {
        super(context);

        // Used to load asset bitmaps, run work on the UI thread and build labels. destroy sets it
        // to null.
        this.mActivity = context;
        // The cached location lets moveCurrentLocation work before any fix arrives through
        // setCurrentLocation. Without one, currentLocation stays null and moveCurrentLocation only
        // logs.
        Location location = RMWLocationStoreSource.getInstance().getCacheLocation();
        if (location != null) {
            currentLocation = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(location.getLongitude(), location.getLatitude());
        }
    }

    //searchview
    private final float MAP_DEFAULT_WIDTH = 1.5E07F;

    private RelativeLayout mEsriSearchLayout;
    private SearchView mEsriSearchView;
    private RecyclerView mEsriSearchRecyclerView;
    private GVWEsriSuggestionRecyclerAdapter gVWSuggestionRecyclerAdapter;

    private GVWTimePlacePointDetailEditLocationPresenter gVWTimePlacePointDetailEditLocationPresenter;

    /**
     * Last place highlighted through the highlight branch of showTopGraphicsLayerDelay. On the
     * next selection its normal marker and label are put back. removeCity and destroy reset it.
     */
    private GVWPlaceModel selectedPlace;

    private Button cancel;
    private LinearLayout toolbar;
    private View titleBottom;
    private ObbImageButton back;
    private ObbImageButton history;

    /**
     * Wires the toolbar buttons and the SearchView inside the given layout. It must run before any
     * map touch or search, because cancel() and the listeners use the views it looks up. The
     * presenter is built with mMapView as it is at the moment of this call.
     */
    public void setSearchLayout(View layout) {
        mEsriSearchLayout = (RelativeLayout) layout;
        toolbar = layout.findViewById(R.id.toolbar);
        titleBottom = layout.findViewById(R.id.title_bottom);
        back = layout.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.back();
                }
            }
        });
        back.setVisibility(View.VISIBLE);
        history = layout.findViewById(R.id.history);
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the listener directly, so setWorldTimeMapListner must have run before the
                // history button can be tapped.
                callback.toHistory();
            }
        });
        history.setVisibility(View.VISIBLE);

        cancel = layout.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // Cancel shows only while the search field has focus: the focus listener shows it and
        // cancel() hides it again.
        cancel.setVisibility(View.GONE);

        mEsriSearchRecyclerView = layout.findViewById(R.id.suggestion_recycler_view);
        mEsriSearchView = layout.findViewById(R.id.searchview);
        gVWTimePlacePointDetailEditLocationPresenter = new GVWTimePlacePointDetailEditLocationPresenter(this, mMapView);


        // Looks up the close button by its framework resource name, then shrinks it to zero size
        // and hides it so it takes no room in the search row.
        int id = mEsriSearchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeButton = (ImageView) mEsriSearchView.findViewById(id);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
        closeButton.setLayoutParams(layoutParams);
        closeButton.setVisibility(View.GONE);


        // Restyles the SearchView's inner text field: its grandparent's vertical margins are
        // zeroed and its height is matched to the SearchView, so the text sits vertically centred.
        id = mEsriSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = mEsriSearchView.findViewById(id);
        ((ViewGroup.MarginLayoutParams) ((View) textView.getParent().getParent()).getLayoutParams()).topMargin = 0;
        ((ViewGroup.MarginLayoutParams) ((View) textView.getParent().getParent()).getLayoutParams()).bottomMargin = 0;
        textView.getLayoutParams().height = mEsriSearchView.getLayoutParams().height;
        ((LinearLayout.LayoutParams) textView.getLayoutParams()).gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        textView.setTextColor(layout.getContext().getResources().getColor(R.color.gvw_gray_1a));
        textView.setHintTextColor(layout.getContext().getResources().getColor(R.color.searchgray));
        textView.setHint(R.string.gvw_world_time_search_hint);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, layout.getContext().getResources().getDimension(R.dimen.gravity_master_font_size_12));
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // Expanding the view shows the text field instead of the search icon. Clearing focus right
        // after stops the field from taking focus, and opening the keyboard, when the screen
        // opens.
        mEsriSearchView.setIconified(false);
        mEsriSearchView.clearFocus();


        // Handles only the gain of focus, which shows suggestions and cancel and hides back and
        // history. The reverse swap happens in cancel(), not on focus loss.
        mEsriSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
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
        // Picking a suggestion resets the search UI and empties the list. It then asks the
        // presenter to resolve the suggestion near the current map centre; the presenter answers
        // through setSuggestionPoint, which recentres the map.
        gVWSuggestionRecyclerAdapter.setOnItemClickListener(new GVWEsriSuggestionRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(String suggestion) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancel();
                        gVWSuggestionRecyclerAdapter.setSuggestionList(null);
                        mEsriSearchRecyclerView.setVisibility(View.GONE);
                        gVWTimePlacePointDetailEditLocationPresenter.getSuggestionPoint(suggestion, MapManager.getInstance().getCenterAt(mMapView));
                        //for ga
                        GVWWatchIFReceptorPresenter.sendGoogleAnalyticsScreenName("QXGV1WorldTimeSearchMap");
                    }
                });
            }
        });
        mEsriSearchRecyclerView.setAdapter(gVWSuggestionRecyclerAdapter);
        // Any change of scroll state in the suggestion list, including the start of a drag, asks
        // the listener to hide the keyboard.
        mEsriSearchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (callback != null) {
                    callback.killKeyboard();
                }
            }
        });
    }

    /**
     * Stores the place list and builds the map through the base class, using a 1.5E06 square
     * extent around the cached location, or around (0, 0) when none is cached. Then installs the
     * touch handler. The boolean passed to setMapView is true only when the refreshed country code
     * equals "TW".
     */
    public MapView createMapView(List<GVWPlaceModel> modelList) {
        setGVWPlaceModelList(modelList);
        Point mapPoint = null;
        Location location = RMWLocationStoreSource.getInstance().getCacheLocation();
        if (location != null) {
            _Log.d("loc not null");
            mapPoint = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(location.getLongitude(), location.getLatitude());
        } else {
            mapPoint = new Point(0, 0);
        }
        Envelope envelope = new Envelope(mapPoint, 1.5E06, 1.5E06);
        setMapView(envelope, "TW".equals(CountryCodeDataSource.getAndRefreshCountryCode(false)));

        // Handles three gestures: press down identifies a tapped marker, long press creates an
        // unnamed custom point, and rotation is swallowed. setSearchLayout must have run first,
        // because each press calls cancel(), which uses the search views.
        mMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(mContext, mMapView) {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // On every press down, the close-input callback is notified and the search UI is
                // reset before any marker lookup starts.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    if (closeInputCallback != null) {

                        closeInputCallback.closeInput();
                    }
                    cancel();
                    final float x = motionEvent.getX();
                    final float y = motionEvent.getY();
                    // With no marker overlay yet there is nothing to identify, so the press only
                    // triggers a first draw of the markers.
                    if (pointgraphicsLayer == null) {
                        updateGraphicsLayer();
                    } else {
                        android.graphics.Point locationPoint = new android.graphics.Point(Math.round(x), Math.round(y));
                        // Looks for at most one graphic within 15 pixels of the press, returning
                        // graphics rather than popups. The result arrives later, in the done
                        // listener.
                        final ListenableFuture<IdentifyGraphicsOverlayResult> identifyLayerResults = mMapView.identifyGraphicsOverlayAsync(pointgraphicsLayer, locationPoint, 15, false, 1);

                        identifyLayerResults.addDoneListener(() -> {

                            try {
                                // get the list of graphics returned by identify
                                List<Graphic> graphics = identifyLayerResults.get().getGraphics();
                                // An empty result does nothing, and the markers stay as they were.
                                if (graphics.size() > 0) {
                                    Graphic graphic = graphics.get(0);

                                    boolean needUpdate = true;
                                    // The hit must be the same Graphic instance held by
                                    // pointgraphicsLayer, and a listener must be set. The
                                    // graphic's point is then matched to a place in
                                    // displayModelList by exact x and y equality. This works
                                    // because markers and labels are drawn at each model's own map
                                    // point.
                                    for (int graphicIdx = 0; graphicIdx < pointgraphicsLayer.getGraphics().size(); graphicIdx++) {
                                        if ((pointgraphicsLayer.getGraphics().get(graphicIdx) == graphic) && (callback != null)) {
                                            final Geometry geomSelected = graphic.getGeometry();

                                            if (geomSelected.getGeometryType() == GeometryType.POINT) {
                                                Point pt = (Point) geomSelected;
                                                for (GVWPlaceModel placeModel : displayModelList) {
                                                    if (placeModel.getMapPoint().getX() == pt.getX() && placeModel.getMapPoint().getY() == pt.getY()) {
                                                        showTopGraphicsLayer(placeModel);
                                                        _Log.d("tap city" + placeModel.getCityNo());
                                                        callback.onPlaceTap(placeModel);
                                                        needUpdate = false;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // When the hit matched no place, for example the
                                    // current-location icon, the overlay is redrawn for the
                                    // present extent.
                                    if (needUpdate) {
                                        updateGraphicsLayer();
                                    }

                                }

                            } catch (InterruptedException | ExecutionException e) {
                                e.printStackTrace();
                                updateGraphicsLayer();
                            }
                        });

                    }
                }

                return super.onTouch(view, motionEvent);
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
                _Log.d("WorldTimeEsriMapView onLongPress is call");
                super.onLongPress(motionEvent);
                Geometry geometry = mMapView.screenToLocation(new android.graphics.Point(Math.round(motionEvent.getX()), Math.round(motionEvent.getY())));
                if (geometry != null && !geometry.isEmpty()) {
                    Point mapPoint = (Point) GeometryEngine.normalizeCentralMeridian(geometry);
                    if (mapPoint != null && !mapPoint.isEmpty()) {
                        Point point = (Point) GeometryEngine.project(mapPoint, BaseMapViewUseCase.changeSr);
                        if (point != null && !point.isEmpty()) {

                            // Neither overlay may exist yet if nothing has been drawn, so both are
                            // created here the same way as elsewhere.
                            if (pointgraphicsLayer == null) {
                                pointgraphicsLayer = new GraphicsOverlay();
                                mMapView.getGraphicsOverlays().add(pointgraphicsLayer);
                            }
                            if (selectedPointgraphicsLayer == null) {
                                selectedPointgraphicsLayer = new GraphicsOverlay();
                                mMapView.getGraphicsOverlays().add(selectedPointgraphicsLayer);
                            }

                            selectedPointgraphicsLayer.getGraphics().clear();
                            selectedPointgraphicsLayer.setVisible(true);
                            pointgraphicsLayer.setVisible(false);

                            // The icon and the recentring use mapPoint, which is still in the map
                            // view's own spatial reference. The projected point is only used for
                            // the model's coordinates.
                            setPointImage(mapPoint, "map_select.png", 60, selectedPointgraphicsLayer, false);
                            centerAt(mapPoint);

                            if (callback != null) {
                                _Log.d("x:" + mapPoint.getX() + ",y:" + mapPoint.getY());
                                // The model is built from -1 and the projected y and x. Its map
                                // point is set directly, so later code needs no projection for it.
                                GVWPlaceModel item = new GVWPlaceModel(-1, point.getY(), point.getX());
                                item.setMapPoint(mapPoint);
                                item.setDstSetting(2);
                                callback.onPlaceTap(item);
                            }

                        }

                    }
                }
            }

            @Override
            public boolean onRotate(MotionEvent motionEvent, double v) {
                return false;
            }
        });


        return mMapView;
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    /**
     * Replaces the place list and attaches map points but does not redraw. Call
     * updateGraphicsLayer to show the change.
     */
    public void updateMapView(List<GVWPlaceModel> modelList) {
        setGVWPlaceModelList(modelList);
    }

    public void moveCurrentLocation() {
        _Log.d("moveCurrentLocation");
        if (currentLocation != null && mMapView != null) {
            // Zooms to a 1.5E06 square around the current position, then redraws the markers 500
            // ms later so the asynchronous viewpoint change can apply before the visible extent is
            // read. new Handler() binds to the calling thread's looper, so the caller must be on a
            // thread that has one, such as the UI thread.
            final Envelope envelope = new Envelope(currentLocation, 1.5E06, 1.5E06);
            mMapView.setViewpointGeometryAsync(envelope);
            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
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
     * Zooms to a 1.5E06 square centred 375000 map units below the given point, so the point
     * appears in the upper part of the view. For a point at (1000000, 2000000), the extent is
     * centred at (1000000, 1625000) and spans y from 875000 to 2375000. That puts the point a
     * quarter of the height above the centre.
     */
    public void centerAt(Point center) {
        Point adjustCenter = new Point(center.getX(), center.getY() - 375000.0);
        Envelope env = new Envelope(adjustCenter, 1.5E06, 1.5E06);
        mMapView.setViewpointGeometryAsync(env);
    }

    /**
     * Keeps the given list object and gives each model a map point from its longitude and
     * latitude. The list must be non-null, since the loop reads it directly.
     */
    public void setGVWPlaceModelList(List<GVWPlaceModel> gVWPlaceModelList) {
        this.gVWPlaceModelList = gVWPlaceModelList;
        for (GVWPlaceModel model : gVWPlaceModelList) {
            model.setMapPoint(BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(model.getLng(), model.getLat()));
        }
    }

    /**
     * The location must be non-null. The new point replaces the cached one, and the map moves
     * there at once.
     */
    public void setCurrentLocation(Location location) {
        _Log.d("setLocation:" + location.getLongitude() + "," + location.getLatitude());
        currentLocation = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(location.getLongitude(), location.getLatitude());
        moveCurrentLocation();
    }


    /**
     * Makes sure both overlays exist, then defers the drawing by 50 ms on a Handler bound to the
     * calling thread.
     */
    public void showTopGraphicsLayer(GVWPlaceModel placeModel) {
        if (pointgraphicsLayer == null) {
            pointgraphicsLayer = new GraphicsOverlay();
            mMapView.getGraphicsOverlays().add(pointgraphicsLayer);
        }
        if (selectedPointgraphicsLayer == null) {
            selectedPointgraphicsLayer = new GraphicsOverlay();
            mMapView.getGraphicsOverlays().add(selectedPointgraphicsLayer);
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTopGraphicsLayerDelay(placeModel);
            }
        }, 50);
    }

    /**
     * Applies a selection according to the model's city number. 0 zooms out to a fixed wide view,
     * -1 with no custom name sends null to the listener, and anything else highlights the place.
     * It needs both overlays to exist, which showTopGraphicsLayer ensures.
     */
    public void showTopGraphicsLayerDelay(final GVWPlaceModel placeModel) {

        selectedPointgraphicsLayer.getGraphics().clear(); //remove current time place icon
        selectedPointgraphicsLayer.setVisible(true);

        // The previously highlighted place gets its normal marker and label back in
        // pointgraphicsLayer, so it still shows once that overlay becomes visible again.
        if (selectedPlace != null) {
            setPortPointLabelImage(selectedPlace.getMapPoint(), selectedPlace.getCityNo(),
                    selectedPlace.getCityName(), selectedPlace.getCustomName(), 5);
            setPortPointImage(selectedPlace.getMapPoint());
        }

        if (placeModel.getCityNo() == 0) { //click current location

            // Projects the fixed point (-11, 50), given in changeSr, into originalSr and shows it
            // with a 7.5E06 square, five times the usual 1.5E06 span.
            Point currentLoc = new Point(-11, 50, BaseMapViewUseCase.changeSr);
            Point mapPoint = (Point) GeometryEngine.project(currentLoc, BaseMapViewUseCase.originalSr);

            Envelope envelope = new Envelope(mapPoint, 7.5E06, 7.5E06);

            pointgraphicsLayer.setVisible(false);
            mMapView.setViewpointGeometryAsync(envelope);
        } else if (placeModel.getCityNo() == -1 && placeModel.getCustomName() == null) { // custom point without a name
            if (callback != null) {
                callback.onPlaceTap(null);
            }
        } else { // place tap
            // Reached for positive city numbers and for negative ones that have a custom name. The
            // place's normal marker and selected label go into pointgraphicsLayer, which is then
            // hidden. The visible highlight goes into selectedPointgraphicsLayer.
            setPointImage(placeModel.getMapPoint(), "cmn_st_figure_map_mark.png", 20, pointgraphicsLayer, false);
            setPortPointLabelImage(placeModel.getMapPoint(), placeModel.getCityNo(),
                    placeModel.getCityName(), placeModel.getCustomName(), true, 7);

            pointgraphicsLayer.setVisible(false);
            selectedPlace = placeModel;

            setPointImage(placeModel.getMapPoint(), "map_select.png", 60, selectedPointgraphicsLayer, false);

            // Draws the highlight label 1.5 times larger and offsets it by 11 density-scaled units
            // from the point. It is skipped when no drawable comes back.
            BitmapDrawable bitmapDrawable =
                    (BitmapDrawable) createBitmapDrawable(placeModel.getCityNo(), placeModel.getCityName(), placeModel.getCustomName(), true, 1.5f);
            float density = mContext.getResources().getDisplayMetrics().density;
            if (bitmapDrawable != null) {
                PictureMarkerSymbol pictureMarkerSymbol = new PictureMarkerSymbol(bitmapDrawable);
                Graphic graphic = new Graphic(placeModel.getMapPoint(), pictureMarkerSymbol);
                pictureMarkerSymbol.setOffsetY(11 * density);
                selectedPointgraphicsLayer.getGraphics().add(graphic);
            }

            centerAt(placeModel.getMapPoint());
        }
    }

    /**
     * Redraws pointgraphicsLayer for the current extent. It does nothing when the map, its basemap
     * layers or the place list are missing, and it hides the markers when MapManager's zoom level
     * is below 5. Otherwise it clears the overlay, hides the highlight, and draws the
     * current-location icon plus a marker and label for each place inside the view.
     */
    public void updateGraphicsLayer() {

        if (mMapView == null) {
            return;
        }
        if (mMapView.getMap().getBasemap().getBaseLayers().size() == 0) {
            return;
        }
        if (gVWPlaceModelList == null) {
            return;
        }

        int zoom = MapManager.getInstance().getZoomLevelFromScale(mMapView.getMapScale());
        if (zoom < 5) {
            // invisible
            if (pointgraphicsLayer != null) {
                pointgraphicsLayer.setVisible(false);
            }
            return;
        } else {
            Log.d("Map Scale", "Current Map Scale is : " + Math.round(mMapView.getMapScale()));
        }

            if (pointgraphicsLayer == null) {
                pointgraphicsLayer = new GraphicsOverlay();
                mMapView.getGraphicsOverlays().add(pointgraphicsLayer);
            }
            if (!pointgraphicsLayer.isVisible()) {
                pointgraphicsLayer.setVisible(true);
            }

            pointgraphicsLayer.getGraphics().clear();//remove earth icon before

        if (selectedPointgraphicsLayer != null && selectedPointgraphicsLayer.isVisible()) {
            selectedPointgraphicsLayer.setVisible(false);
        }

        // The visible extent's centre is brought into the central meridian range, and the extent
        // is rebuilt with the same width and height around it. This keeps the within tests
        // comparing against map points in the normal range after panning past the date line.
        Geometry geometry = mMapView.getCurrentViewpoint(Viewpoint.Type.BOUNDING_GEOMETRY).getTargetGeometry();
        if (geometry == null) {
            return;
        }
        Envelope envelope = geometry.getExtent();
        Point center = (Point) GeometryEngine.normalizeCentralMeridian(envelope.getCenter());
        envelope = new Envelope(center, envelope.getWidth(), envelope.getHeight());
        // The current-location icon is drawn only when that point lies inside the normalised view.
        if (currentLocation != null &&
                GeometryEngine.within(currentLocation, envelope)) {

            float iconSize = 50; //pixel
            String assetName = "cmn_st_figure_locationpoint.png";

            setPointImage(currentLocation, assetName, (int) iconSize, pointgraphicsLayer, false);
        }


        // displayModelList is rebuilt from scratch, so taps only match places drawn in this pass.
        displayModelList = new ArrayList<>();
        for (GVWPlaceModel model : gVWPlaceModelList) {
            if (model.getMapPoint() != null &&
                    GeometryEngine.within(model.getMapPoint(), envelope)) {
                // City number 0 is not drawn, and neither is any place whose latitude or longitude
                // is exactly 0.0. A place lying exactly on the equator or the prime meridian is
                // therefore skipped too.
                if (model.getCityNo() != 0 &&
                        model.getLat() != 0.0 &&
                        model.getLng() != 0.0) {

                    setPortPointImage(model.getMapPoint());
                    setPortPointLabelImage(model.getMapPoint(), model.getCityNo(),
                            model.getCityName(), model.getCustomName(), 5);
                    displayModelList.add(model);
                }

            }
        }
    }

    /**
     * Renders a place label with createBitmapDrawable at scale 1 and always adds it to
     * pointgraphicsLayer, whatever overlay the caller is working on. The zoom argument sets the
     * vertical offset in density-scaled units, so 5 at density 2 gives 10 pixels. Nothing is added
     * when no label is produced, as for city number 0. Always returns 0.
     */
    protected int setPortPointLabelImage(Point point, int cityNo, String city, byte[] custom, boolean isSelect, int zoom) {
        float density = mContext.getResources().getDisplayMetrics().density;
        BitmapDrawable bitmapDrawable =
                (BitmapDrawable) createBitmapDrawable(cityNo, city, custom, isSelect, 1);
        if (bitmapDrawable != null) {
            PictureMarkerSymbol pictureMarkerSymbol = new PictureMarkerSymbol(bitmapDrawable);
            Graphic graphic = new Graphic(point, pictureMarkerSymbol);
            pictureMarkerSymbol.setOffsetY(zoom * density);
            pointgraphicsLayer.getGraphics().add(graphic);
        }
        return 0;
    }

    /**
     * Unselected form of the label method above.
     */
    protected int setPortPointLabelImage(Point point, int cityNo, String city, byte[] custom, int zoom) {
        return setPortPointLabelImage(point, cityNo, city, custom, false, zoom);
    }

    /**
     * Small unfocused marker for a place, 6 density-scaled units square, drawn in
     * pointgraphicsLayer.
     */
    protected void setPortPointImage(Point point) {
        float iconSize = 6; //pixel
        final String assetName = "map_mark_unfocused.png";
        setPointImage(point, assetName, (int) iconSize, pointgraphicsLayer, false);
    }


    /**
     * Builds a marker from a drawable resource at the display's density. The drawable must be a
     * BitmapDrawable for the cast to hold. With isCenter, the symbol is offset by half its height.
     * Always returns 0.
     */
    protected int setPointImage(Point point, int resourceID, GraphicsOverlay layer, boolean isCenter) {
        final DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        PictureMarkerSymbol pictureMarkerSymbol = new PictureMarkerSymbol((BitmapDrawable)
                mContext.getResources().getDrawableForDensity(resourceID, metrics.densityDpi, null));
        Graphic graphic = new Graphic(point, pictureMarkerSymbol);
        if (isCenter) {
            pictureMarkerSymbol.setOffsetY(pictureMarkerSymbol.getHeight() / 2);
        }
        layer.getGraphics().add(graphic);
        return 0;
    }

    /**
     * Builds a square marker from an asset bitmap scaled to iconSizePixel times the screen
     * density, so 50 at density 3 becomes 150 by 150 pixels. With isCenter, the symbol is offset
     * by half its height.
     */
    protected void setPointImage(Point point, String assetName, int iconSizePixel, GraphicsOverlay layer, boolean isCenter) {
        float density = mContext.getResources().getDisplayMetrics().density;
        Bitmap bitmap = ObbUtil.getBitmapFromPath(mActivity, assetName);
        int size = (int) (iconSizePixel * density);
        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
        BitmapDrawable bmpDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
        PictureMarkerSymbol pictureMarkerSymbol = new PictureMarkerSymbol(bmpDrawable);
        Graphic graphic = new Graphic(point, pictureMarkerSymbol);
        if (isCenter) {
            pictureMarkerSymbol.setOffsetY(pictureMarkerSymbol.getHeight() / 2);
        }
        layer.getGraphics().add(graphic);
    }

    /**
     * Selects a place chosen from history. An entry with a positive city number but zero longitude
     * and latitude is swapped for the list's model with the same number, which carries full data
     * and a map point. A model still lacking a map point gets one by projecting its coordinates
     * into originalSr. Showing and notifying happen only when a listener is set.
     */
    public void historyTap(GVWPlaceModel placeModel) {
        _Log.d("historyTap");
        if (mMapView == null || placeModel == null) {
            _Log.d("historyTap:null");
            return;
        }

        //for history incomplete info
        if (placeModel.getLng() == 0.0 &&
                placeModel.getLat() == 0.0 &&
                placeModel.getCityNo() > 0) {
            if (gVWPlaceModelList != null) {
                for (GVWPlaceModel model : gVWPlaceModelList) {
                    if (model.getCityNo() == placeModel.getCityNo()) {
                        placeModel = model;
                        break;
                    }

                }
            }
        }

        if (placeModel.getMapPoint() == null) {
            Point point = (Point) GeometryEngine.project(new Point(placeModel.getLng(), placeModel.getLat()), BaseMapViewUseCase.originalSr);
            placeModel.setMapPoint(point);
        }

        if (callback != null) {
            showTopGraphicsLayer(placeModel);
            _Log.d("historyTap:" + placeModel.getCityNo());
            callback.onPlaceTap(placeModel);
        }
    }

    /**
     * Stores the listener and registers this view itself through setCloseInputCallback, so
     * closeInput below is the close-input handler.
     */
    public void setWorldTimeMapListner(GVWWorldTimeMapListner listener) {
        this.callback = listener;
        this.setCloseInputCallback(this);
    }

    /**
     * Reports cleared input to the listener as a tap on no place.
     */
    @Override
    public void closeInput() {
        if (callback != null) {
            _Log.d("closeInput onPlaceTap");
            callback.onPlaceTap(null);
        }

    }

    /**
     * Submitting a query asks the presenter to find the location. Each text change asks for
     * suggestions around the map centre and sends a keep-alive. Both return false, leaving
     * SearchView's own handling in place, and both do nothing once the map view is gone.
     */
    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String s) {

            if (mMapView == null) {
                return false;
            }

            _Log.d("onQueryTextSubmit:" + s);

            gVWTimePlacePointDetailEditLocationPresenter.findLocation(s);

            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {

            if (mMapView == null) {
                return false;
            }

            gVWTimePlacePointDetailEditLocationPresenter.getSuggestions(s, MapManager.getInstance().getCenterAt(mMapView));
            GVWWatchIFReceptorPresenter.requestKeepAlive();
            return false;
        }
    };

    /**
     * Called by the presenter. The adapter update is posted through runOnUiThread, so it runs on
     * the UI thread whatever thread the call comes from.
     */
    @Override
    public void setSuggestionList(final List<String> suggestionList) {


        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gVWSuggestionRecyclerAdapter.setSuggestionList(suggestionList);
            }
        });

    }

    @Override
    public void setSuggestionPoint(Point point) {
        if (point != null && mMapView != null) {
            mMapView.setViewpointCenterAsync(point);
        }
    }

    /**
     * Always hides the suggestions. true shows the search layout and false hides it.
     */
    public void updateLayoutView(boolean destroy) {

        mEsriSearchRecyclerView.setVisibility(View.GONE);
        if (destroy) {
            mEsriSearchLayout.setVisibility(View.VISIBLE);
        } else {
            mEsriSearchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the search bar to its idle state: focus and keyboard gone, query emptied,
     * suggestions and cancel hidden, and back and history shown again.
     */
    private void cancel() {
        mEsriSearchView.clearFocus();
        if ((callback != null)) {
            callback.killKeyboard();
        }
        mEsriSearchView.setQuery("", false);
        mEsriSearchRecyclerView.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        back.setVisibility(View.VISIBLE);
        history.setVisibility(View.VISIBLE);
        mEsriSearchView.clearFocus();
    }

    public void pause() {
        _Log.d("pause");
        if (mMapView != null) {
            mMapView.pause();
        }
    }

    public void unPause() {
        _Log.d("unPause");
        if (mMapView != null) {
            mMapView.resume();
        }

    }

    /**
     * Disposes the map and drops the references to the activity, listener and data. Everything
     * sits under the mMapView check, so a second call does nothing, and methods that guard on
     * mMapView become no-ops afterwards.
     */
    public void destroy() {
        _Log.d("destroy");

        if (mMapView != null) {

            mMapView.dispose();
            mMapView = null;

            mActivity = null;
            callback = null;
            gVWPlaceModelList = null;
            selectedPlace = null;
            currentLocation = null;
            mEsriSearchRecyclerView = null;
        }
    }

    /**
     * Draws a place label into a bitmap. A positive city number uses the city name. 0 returns
     * null, so no label exists. A negative number uses the text decoded from the custom bytes, or
     * an empty label when they are null, plus the my-point icon. Size comes from PointLabel times
     * density and scale: 55 units wide at density 2 and scale 1.5 becomes 165 pixels. The canvas
     * is scaled by the same factor so PointLabel draws in its own units.
     */
    public Drawable createBitmapDrawable(int cityNo, String city, byte[] custom, boolean isSelect, float scale) {
        String locText = "";
        PointLabel pView = null;
        if (cityNo > 0) { //normal city
            locText = city;
            pView = new PointLabel(mActivity.getApplicationContext(), false, locText);
        } else if (cityNo == 0) { //current location, no label
            return null;
        } else { //custom location
            if (custom != null) {
                locText = WatchStringUtil.getTexts(custom);
            }
            pView = new PointLabel(mActivity.getApplicationContext(), true, locText);
        }

        if (isSelect) {
            pView.setSelected(true);
        }

        float density = mActivity.getResources().getDisplayMetrics().density;

        float w = pView.getCanvasWidth() * density * scale;
        float h = pView.getCanvasHeight() * density * scale;

        _Log.d("w:" + w);
        Bitmap bitmap = Bitmap.createBitmap((int) w
                , (int) h
                , Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.scale(density * scale, density * scale);
        pView.draw(canvas);
        return new BitmapDrawable(mActivity.getApplicationContext().getResources(), bitmap);
    }

    /**
     * Label view that is never attached to a layout; it only supplies its size and draws itself
     * onto a canvas for createBitmapDrawable. Its sizes are in units the caller scales: 13 high, 5
     * of slant on each side, a margin of 5 and an icon of 10.
     */
    public class PointLabel extends View {
        private int baseHeight;
        private int margin;
        private String text;
        private boolean isSelected;
        private boolean isMypoint;
        private Bitmap myIcon;
        private int sides;
        private int iconSize;

        public PointLabel(Context context, boolean isMypoint, String text) {
            super(context);
            this.baseHeight = 13;
            this.margin = 5;
            this.sides = 5;
            this.isSelected = false;
            this.text = text;
            this.isMypoint = isMypoint;
            this.iconSize = 10;
            if (isMypoint) {
                myIcon = ObbUtil.getBitmapFromPath(mActivity, "qx_gv1_wt_icon_mypoint_mini.png");
            }
        }

        @Override
        public void setSelected(boolean isSeleced) {
            isSelected = isSeleced;
        }

        /**
         * Height is fixed at baseHeight, whatever the text.
         */
        public float getCanvasHeight() {

            return baseHeight;
        }

        /**
         * Width is the text width plus the slant on both sides plus the margin, plus the icon when
         * there is one. Text 40 wide gives 40 + 10 + 5 = 55, or 65 with the icon. The text is
         * measured with a Paint at its default size.
         */
        public float getCanvasWidth() {
            Paint paint = new Paint();
            float w = paint.measureText(text);
            int icon = isMypoint ? margin + iconSize : margin;
            return w + sides * 2 + icon;
        }

        /**
         * Fills a slanted four-sided shape behind the text: black when selected, otherwise white
         * with a black outline. It then draws the optional icon and the text in the contrasting
         * colour at baseline 10.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            _Log.d("canvas:w:" + canvas.getWidth() + ",h:" + canvas.getHeight());
            Paint paint = new Paint();

            int icon = isMypoint ? margin + iconSize : margin;
            paint.setTextSize(11);

            float w = paint.measureText(text);
            paint.setAntiAlias(true);

            if (isSelected) {
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.FILL);
            } else {
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.FILL);

                paint.setStrokeWidth(1);
            }

            Path path = new Path();

            // Traces the shape from (sides, 0) down to (0, baseHeight), across to the bottom
            // right, up to the top right at the full width that getCanvasWidth reports, and back.
            // The top edge sits sides units right of the bottom, so the label leans right.
            path.moveTo(sides, 0);// left top

            path.lineTo(0, baseHeight); //left bottom
            path.lineTo(sides + w + icon, baseHeight); // right bottom
            path.lineTo(w + sides * 2 + icon, 0); //right top
            path.lineTo(sides, 0); // left top

            canvas.drawPath(path, paint);

            if (!isSelected) {
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, paint);
            }
            if (isMypoint) {
                // Draws the icon 10 units square just inside the left slant and centres it
                // vertically: (13 - 10) / 2 = 1 gives a box from (5, 1) to (15, 11).
                Rect src = new Rect(0, 0, myIcon.getWidth(), myIcon.getHeight());
                Rect dst = new Rect(sides, (baseHeight - iconSize) / 2, sides + iconSize, (baseHeight - iconSize) / 2 + iconSize);
                canvas.drawBitmap(myIcon, src, dst, paint);
            }


            if (isSelected) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(Color.BLACK);
            }
            paint.setStyle(Paint.Style.FILL);
            // Text starts after the slant and the margin, or after the icon allowance when the
            // icon is present.
            canvas.drawText(text, icon + sides, 10f, paint);

        }
    }

    /**
     * Hides the divider at once and slides the toolbar up out of view. Nothing happens until
     * setSearchLayout has found the toolbar.
     */
    public void toolbarSlideOff() {

        if (toolbar != null) {
            titleBottom.setVisibility(View.GONE);
            slideUpOffView(toolbar);
        }

    }

    /**
     * Moves the view up by its own height over 100 ms and keeps it opaque. When the animation ends
     * it is set to GONE, so it no longer takes space or touches.
     */
    private void slideUpOffView(View view) {
        view.animate().translationY(-view.getHeight()).alpha(1f).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Centres the map on a transfer's destination, shifted so the point appears 120 density-scaled
     * pixels above the view centre. The pixel shift becomes map units through the current extent's
     * height per view pixel. An extent 3,000,000 high in a 1500-pixel view at density 2 gives 2000
     * units per pixel times 240 pixels, so the centre lands 480,000 below the point.
     */
    public void mapMoveTo(GVWWorldTimeTransferView.GVWSTTransferData transferData) {
        _Log.d("mapMoveTo:");
        if (transferData == null) {
            return;
        }

        //offset navi height
        Envelope beforeEnvelope = mMapView.getCurrentViewpoint(Viewpoint.Type.BOUNDING_GEOMETRY).getTargetGeometry().getExtent();
        double offset = 120 * mActivity.getResources().getDisplayMetrics().density;

        double cOffset = (beforeEnvelope.getHeight() / mMapView.getHeight()) * offset;
        _Log.d("mh:" + beforeEnvelope.getHeight() + ",vh:" + mMapView.getHeight() + ",offset" + offset + ",calc h:" + cOffset);

        Point point = (Point) GeometryEngine.project(new Point(transferData.infoAfter.longitude, transferData.infoAfter.latitude), BaseMapViewUseCase.originalSr);
        Point topPoint = new Point(point.getX(), point.getY() - cOffset);

        mMapView.setViewpointCenterAsync(topPoint);

    }

    /**
     * Prepares a transfer: clears both overlays, disables the map view, and centres on the
     * starting position with the same 120-pixel upward shift as mapMoveTo.
     */
    public void setTransferStartMapPosition(GVWWorldTimeTransferView.GVWSTTransferData transferData) {
        _Log.d("setTransferStartMapPosition");
        if (transferData == null) {
            return;
        }

        if (pointgraphicsLayer != null) { //remove earth icon
            pointgraphicsLayer.getGraphics().clear();
        }
        if (selectedPointgraphicsLayer != null) {
            selectedPointgraphicsLayer.getGraphics().clear();
        }

        mMapView.setEnabled(false);

        //offset navi height
        Envelope beforeEnvelope = mMapView.getCurrentViewpoint(Viewpoint.Type.BOUNDING_GEOMETRY).getTargetGeometry().getExtent();
        double offset = 120 * mActivity.getResources().getDisplayMetrics().density;

        double cOffset = (beforeEnvelope.getHeight() / mMapView.getHeight()) * offset;
        _Log.d("mh:" + beforeEnvelope.getHeight() + ",vh:" + mMapView.getHeight() + ",offset" + offset + ",calc h:" + cOffset);


        Point point = (Point) GeometryEngine.project(new Point(transferData.infoBefore.longitude, transferData.infoBefore.latitude), BaseMapViewUseCase.originalSr);
        Point topPoint = new Point(point.getX(), point.getY() - cOffset);

        mMapView.setViewpointCenterAsync(topPoint);
    }

    /**
     * Removes the model from the shared list and forgets the highlighted place so it is not
     * redrawn. Then clears both overlays and redraws from the remaining places. If the list does
     * not contain the model, the list stays unchanged.
     */
    public void removeCity(GVWPlaceModel placeModel) {
        if (gVWPlaceModelList == null) {
            _Log.d("removeCity: gVWPlaceModelList == null");
            return;
        }
        gVWPlaceModelList.remove(placeModel);
        selectedPlace = null;
        if (pointgraphicsLayer != null) { //remove earth icon
            pointgraphicsLayer.getGraphics().clear();
        }
        if (selectedPointgraphicsLayer != null) { //remove earth icon
            selectedPointgraphicsLayer.getGraphics().clear();
        }

        updateGraphicsLayer();

    }

    /**
     * Restores a saved view. The model's coordinates are read in changeSr and projected into
     * originalSr, and the square's side is MAP_DEFAULT_WIDTH divided by the saved scale. The move
     * is posted 500 ms later and skipped if the map has been destroyed in the meantime.
     */
    public void setCurrentLocationMapModel(GVWCurrentLocationMapModel mapModel) {
        if (mapModel == null) {
            return;
        }
        Point point = (Point) GeometryEngine.project(new Point(mapModel.getLng(), mapModel.getLat(), BaseMapViewUseCase.changeSr), BaseMapViewUseCase.originalSr);
        double width = MAP_DEFAULT_WIDTH / mapModel.getScale();
        double height = MAP_DEFAULT_WIDTH / mapModel.getScale();

        _Log.d("width:" + width + ",scale:" + mapModel.getScale());

        final Envelope envelope = new Envelope(point, width, height);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mMapView != null) {
                    mMapView.setViewpointGeometryAsync(envelope);
                }
            }
        }, 500);


    }

    /**
     * Saves the current view into the model: the centre projected into changeSr as latitude and
     * longitude, the timezone minute reset to 0, and the scale as MAP_DEFAULT_WIDTH divided by the
     * view width. This is the inverse of setCurrentLocationMapModel.
     */
    public void updateCurrentLocationMapModel(GVWCurrentLocationMapModel mapModel) {
        if (mapModel == null || mMapView == null) {
            return;
        }
        Geometry geometry = MapManager.getInstance().getCenterAt(mMapView);
        if (geometry == null || geometry.isEmpty()) {
            return;
        }
        Point point = (Point) GeometryEngine.project(geometry, BaseMapViewUseCase.changeSr);
        mapModel.setLat(point.getY());
        mapModel.setLng(point.getX());
        mapModel.setTimezoneMinute(0);

        Geometry viewGeometry = mMapView.getCurrentViewpoint(Viewpoint.Type.BOUNDING_GEOMETRY).getTargetGeometry();
        Envelope envelope = viewGeometry.getExtent();
        float scale = (float) (MAP_DEFAULT_WIDTH / envelope.getWidth());
        _Log.d("minx:" + envelope.getXMin() + ",maxx:" + envelope.getXMax() + "minY:" + envelope.getYMin() + ",maxy:" + envelope.getYMax() + ",w:" + envelope.getWidth() + ",h:" + envelope.getHeight() + ",scale:" + scale);
        mapModel.setScale(scale);

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {

        return true;
    }
}

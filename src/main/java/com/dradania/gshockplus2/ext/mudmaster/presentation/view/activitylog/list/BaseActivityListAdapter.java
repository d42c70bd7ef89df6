/*
 * Builds a fixed set of three activity-log rows inside a parent view and fills each row from one
 * activity model: title, date, a route map, a logging badge and up to three photos. The
 * constructor inflates every row up front. setMyActivityDetailModelList then binds models to rows
 * by position and hides the rows left over. Rows in China get an AMap view that is kept and
 * redrawn with pins and a route line by this class; elsewhere a map view from the shared
 * MyActivityListMapView is disposed and rebuilt on every bind. The host forwards pause, resume and
 * destroy through the map lifecycle methods, which reach only the non-AMap views, and subclasses
 * add their own binding by overriding the three-argument bindViewHolder.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.dradania.gshockplus2.ext.common.util.ImageUtil;
import com.dradania.gshockplus2.ext.common.util.NetworkStatus;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWLocationDataSource;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityDetailPointModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityTimeLineModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.PhotoModel;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.common.BaseListMapView;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.common.MyActivityListMapView;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;
import com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.rangeman.util.ImageLineChartRenderer;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BaseActivityListAdapter {

    /**
     * Captured once per adapter; the value "ar" switches the title shape and the photo header
     * image to mirrored forms.
     */
    private String language = Locale.getDefault().getLanguage();

    /**
     * Pre-mirrored title background, built only when the language is Arabic and null otherwise;
     * every row reuses it so the flip is done once.
     */
    private Drawable titleshapeDrawable;
    /**
     * Shared by every map view inserted into a row so that the map fills its container.
     */
    static final LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    protected MyActivityListMapView myActivityListMapView;

    protected Context mContext;
    protected Bundle mSavedInstanceState;

    /**
     * Index of the row most recently passed to bindViewHolder; the no-image callback from the
     * shared map helper acts on this row.
     */
    private int currentIndex;
    protected ViewGroup parent;

    /**
     * Number of rows the adapter creates; a model past this count has no row to go into.
     */
    private static final int DISPLAY_COUNT_IN_VIEW = 3;

    protected List<ItemViewHolder> viewList;

    public BaseActivityListAdapter(Context context, ViewGroup parent, Bundle savedInstanceState) {
        this.parent = parent;
        this.mContext = context;
        this.mSavedInstanceState = savedInstanceState;
        if (language.equals("ar")) {
            Bitmap bitmap = ObbUtil.getBitmapFromPath(context, "qx_gx7_titleshape.png");
            Matrix matrix = new Matrix();
            // A scale of -1 on x flips the bitmap left to right.
            matrix.preScale(-1.0f, 1.0f);
            Bitmap mirrorImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            this.titleshapeDrawable = new BitmapDrawable(context.getResources(), mirrorImage);
        }

        // One helper serves all rows, so its callback below can only be tied to whichever row was
        // bound last.
        myActivityListMapView = new MyActivityListMapView(context);

        viewList = new ArrayList<>();
        // Each call inflates a row and appends it to parent, so the rows sit in the parent in
        // index order.
        for (int i = 0; i < DISPLAY_COUNT_IN_VIEW; i++) {
            viewList.add(onCreateViewHolder(parent));
        }

        myActivityListMapView.setCallback(new BaseListMapView.SetNoImage() {
            @Override
            public void setNoImage(boolean noImage) {
                _Log.d("setNoImage:" + noImage);
                // The helper reports whether there is no route image; the placeholder of the row
                // at currentIndex is shown or hidden to match.
                ItemViewHolder holder = viewList.get(currentIndex);
                if (noImage) {
                    holder.mNoImageArea.setVisibility(View.VISIBLE);
                } else {
                    holder.mNoImageArea.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Pauses each map view that exists; rows holding an AMap view are not reached here or by the
     * two methods below.
     */
    public void mapPause() {
        for (ItemViewHolder holder : viewList) {
            if (holder.mMapView != null) {
                holder.mMapView.pause();
            }
        }
    }

    public void mapUnPause() {
        for (ItemViewHolder holder : viewList) {
            if (holder.mMapView != null) {
                holder.mMapView.resume();
            }
        }
    }

    /**
     * Disposes each map view and clears the field, so later lifecycle calls skip the row and the
     * next bind treats it as having no map.
     */
    public void mapDestroy() {
        for (ItemViewHolder holder : viewList) {
            if (holder.mMapView != null) {
                Log.d("mapDestroy", "mapDestroy");
                holder.mMapView.dispose();
                holder.mMapView = null;
            }
        }
    }

    /**
     * Binds each model to the row at the same position, so the list must hold at most three models
     * or viewList.get fails. Rows without a model are then hidden: with one model and three rows,
     * rows 1 and 2 go to setHideView.
     */
    public void setMyActivityDetailModelList(List<MyActivityDetailModel> myActivityDetailModelList) {
        int size = myActivityDetailModelList.size();
        for (MyActivityDetailModel model : myActivityDetailModelList) {
            int index = myActivityDetailModelList.indexOf(model);
            bindViewHolder(model, index);
        }

        int viewListSize = viewList.size();
        if (size < viewListSize) {
            int end = viewListSize;
            int start = size;
            for (int i = start; i < end; i++) {
                setHideView(i);

            }
        }
    }

    /**
     * INVISIBLE keeps the row's space in the layout; bindViewHolder makes the map area visible
     * again once a model arrives.
     */
    private void setHideView(int index) {
        Log.d("ActivityListFragment", "setHideView:index:" + index);
        ItemViewHolder holder = viewList.get(index);
        holder.mMapViewLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 地図生成
     */
    protected MapView createMapView(MyActivityDetailModel myActivityDetailModel) {
        return myActivityListMapView.createMapView(myActivityDetailModel);
    }

    /**
     * 地図更新
     */
    protected boolean updateMapView(MapView mapView, MyActivityDetailModel myActivityDetailModel) {

        return myActivityListMapView
                .updateMapView(mapView, myActivityDetailModel, myActivityDetailModel.getCountryCode());
    }

    protected void bindViewHolder(MyActivityDetailModel myActivityDetailModel, final int index) {

        // Set first so that a no-image callback fired while this row's map is built lands on this
        // row.
        currentIndex = index;
        ItemViewHolder holder = viewList.get(index);

        holder.id_2 = myActivityDetailModel.getId();
        final String title = myActivityDetailModel.getTitle();
        String text;
        // A null or empty user title falls back to the model's title text.
        if (title == null || title.length() == 0) {
            text = myActivityDetailModel.getTitleText();
        } else {
            text = title;
        }
        holder.mTitle.setText(text);

        holder.mDateTime.setText(myActivityDetailModel.getDateTimeStr());

        // Reset because rows are reused; the badge is turned back on further down only for the
        // START and CONTINUE statuses.
        holder.mNowLogginglayoutView.setVisibility(View.GONE);

        // Three map paths: location turned off shows only the placeholder, China uses an AMap view
        // kept for the life of the row, and other regions use a map view rebuilt on each bind.
        if (!MDWLocationDataSource.isEnableLocation()) {
            holder.mNoImageArea.setVisibility(View.VISIBLE);
        } else if (MudMasterApplication.isChina()) {
            // First bind for this row: the AMap view is inserted at child index 0 so the row's
            // other children draw over it, and controls, gestures and input are turned off so it
            // acts as a still picture.
            if (holder.mAMapView == null) {
                if (!myActivityDetailModel.isMapValidPointExists()) {
                    holder.mNoImageArea.setVisibility(View.VISIBLE);
                } else {
                    holder.mNoImageArea.setVisibility(View.GONE);
                }
                holder.mAMapView = new com.amap.api.maps.MapView(mContext);
                // The AMap view must get onCreate with the saved state before its map is used.
                holder.mAMapView.onCreate(mSavedInstanceState);
                holder.mMapViewLayout.addView(holder.mAMapView, 0, layoutparams);
                UiSettings uiSettings = holder.mAMapView.getMap().getUiSettings();
                uiSettings.setZoomControlsEnabled(false);
                uiSettings.setScaleControlsEnabled(false);
                uiSettings.setAllGesturesEnabled(false);
                holder.mAMapView.setEnabled(false);
                drawStartAndGoalPoint(holder, myActivityDetailModel);
            } else {
                // The row already has an AMap view, so only the placeholder and the drawing are
                // refreshed; drawStartAndGoalPoint clears the map before drawing.
                if (!myActivityDetailModel.isMapValidPointExists()) {
                    holder.mNoImageArea.setVisibility(View.VISIBLE);
                } else {
                    holder.mNoImageArea.setVisibility(View.GONE);
                }
                drawStartAndGoalPoint(holder, myActivityDetailModel);
            }
        } else {
            if (holder.mMapView == null) {
                // A map is built only when online and the model has at least one valid point;
                // every other case shows the placeholder and leaves the row without a map.
                if (NetworkStatus.getInstance().isConnected()) {
                    if (!myActivityDetailModel.isMapValidPointExists()) {
                        holder.mNoImageArea.setVisibility(View.VISIBLE);
                    } else {
                        holder.mNoImageArea.setVisibility(View.GONE);
                        holder.mMapView = createMapView(myActivityDetailModel);
                        holder.mMapViewLayout.addView(holder.mMapView, 0, layoutparams);
                    }
                } else {
                    holder.mNoImageArea.setVisibility(View.VISIBLE);
                }
            } else {
                // The old map view is hidden, disposed and removed before the field is cleared;
                // then the same online and valid-point checks as a first bind decide whether a new
                // one is built.
                holder.mMapView.setVisibility(View.GONE);
                holder.mMapView.dispose();
                holder.mMapViewLayout.removeView(holder.mMapView);
                holder.mMapView = null;
                if (NetworkStatus.getInstance().isConnected()) {
                    if (!myActivityDetailModel.isMapValidPointExists()) {
                        holder.mNoImageArea.setVisibility(View.VISIBLE);
                    } else {
                        holder.mNoImageArea.setVisibility(View.GONE);
                        holder.mMapView = createMapView(myActivityDetailModel);
                        holder.mMapViewLayout.addView(holder.mMapView, 0, layoutparams);
                    }
                } else {
                    holder.mNoImageArea.setVisibility(View.VISIBLE);
                }
            }
        }


        if (myActivityDetailModel.getNowStatus() == WatchIFReceptor.MissionLogStatus.START.getId() ||
                myActivityDetailModel.getNowStatus() == WatchIFReceptor.MissionLogStatus.CONTINUE.getId()) {
            holder.mNowLogginglayoutView.setVisibility(View.VISIBLE);
        }
        // Undoes any INVISIBLE left by setHideView from an earlier call.
        holder.mMapViewLayout.setVisibility(View.VISIBLE);

        // With at least one selected photo the title shape is removed and the photo strip shown;
        // otherwise the strip is hidden and the title shape is drawn behind the default layout.
        if (myActivityDetailModel.getSelectedPhotos() != null && myActivityDetailModel.getSelectedPhotos().size() > 0) {
            // Resource id 0 removes the background.
            holder.mDefaultLayoutView.setBackgroundResource(0);
            holder.mPhotoLayoutView.setVisibility(View.VISIBLE);
            setSelectedPhotos(holder.mSelectedPhotoViews, myActivityDetailModel);
        } else {
            holder.mPhotoLayoutView.setVisibility(View.GONE);
            if (language.equals("ar")) {
                holder.mDefaultLayoutView.setBackground(titleshapeDrawable);
            } else {
                // Non-Arabic rows load the title bitmap again on every bind instead of using a
                // cached drawable.
                holder.mDefaultLayoutView.setBackground(new BitmapDrawable(mContext.getResources(), ObbUtil.getBitmapFromPath(mContext, "qx_gx7_titleshape.png")));
            }
        }

        // Hook for subclasses, run after all base fields of the row are set.
        bindViewHolder(myActivityDetailModel, index, holder);

    }

    /**
     * Loads photos into the image views in order, one per view; a view is only made visible in
     * onSuccess, once its image has loaded.
     */
    private void setSelectedPhotos(List<ImageView> imageViewList, MyActivityDetailModel model) {

        final List<PhotoModel> selectedPhotoModeList = model.getSelectedPhotos();

        int selectedPhotoSize = selectedPhotoModeList.size();

        int lastIndex = selectedPhotoSize - 1;

        for (int i = 0; i < imageViewList.size(); i++) {
            final ImageView img = imageViewList.get(i);
            // Views past the last photo are hidden: with two photos lastIndex is 1, so the third
            // view is set to GONE.
            if (i > lastIndex) {
                img.setVisibility(View.GONE);
                continue;
            }
            PhotoModel photoModel = selectedPhotoModeList.get(i);
            final String path = photoModel.getPath();
            RequestCreator creator;
            // Paths that do not contain "asset" go through ImageUtil; the others are loaded by
            // Picasso straight from the file.
            if (path.indexOf("asset") == -1) {
                creator = ImageUtil.getRequestCreatorFromImageFile(mContext, path);
            } else {
                creator = Picasso.get().load(new File(path));
            }
            if (creator == null) {
                return;
            }
            // fit and centerCrop scale the image to the view's measured size and crop whatever
            // overflows.
            creator.fit().centerCrop()
                    .into(img, new Callback() {
                        @Override
                        public void onSuccess() {
                            _Log.d("path:" + path);
                            img.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {
                            _Log.d("path:" + path);
                        }
                    });
        }
    }


    /**
     * Draws the whole route on the row's AMap view: pins for the start, the end and event-3
     * points, a red line through every nonzero point, transit pins from drawRoutePointAndTransit,
     * and finally a camera move that frames all the included points.
     */
    private void drawStartAndGoalPoint(ItemViewHolder holder, MyActivityDetailModel myActivityDetailModel) {
        // Clearing first stops markers and lines from piling up when a reused AMap view is bound
        // again.
        holder.mAMapView.getMap().clear();
        List<ActivityDetailPointModel> mapPointModelList = myActivityDetailModel.getMapPointModelList();
        List<LatLng> coordinateList = new ArrayList<>();
        //拡大率を自動合わせを行う為のLatLngBounds.Builderクラス使用
        LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
        for (int i = 0; i < mapPointModelList.size(); i++) {
            ActivityDetailPointModel ap = mapPointModelList.get(i);
            _Log.d("setBaseRouteGraphicsLayer:ap getNowStatus:" + myActivityDetailModel.getNowStatus() + "getEvent:" + ap.getEvent());
            // Points at exactly (0, 0) are left out of the pins, the line and the camera bounds.
            if(ap.getLocation().getLatitude() == 0.0 && ap.getLocation().getLongitude() == 0.0) {
                continue;
            }
            LatLng latLng = new LatLng(ap.getLocation().getLatitude(), ap.getLocation().getLongitude());
            coordinateList.add(latLng);
            latLngBounds.include(latLng);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.draggable(false);
            markerOptions.anchor(0.5f, 0.5f);
            // Pin choice uses the index in the full list, so a first or last point at (0, 0) gets
            // no start or end pin.
            if (i == 0) {
                //スタート地点
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                        ObbUtil.getBitmapFromPath(mContext, "qx_gx7_pin_start.png")));
                Marker marker = holder.mAMapView.getMap().addMarker(markerOptions);
                marker.setClickable(false);
            } else if (i == mapPointModelList.size() - 1) {
                // The last point gets a plain circle while the status is START or CONTINUE, and
                // the goal pin otherwise.
                if (myActivityDetailModel.getNowStatus() == WatchIFReceptor.MissionLogStatus.START.getId() ||
                        myActivityDetailModel.getNowStatus() == WatchIFReceptor.MissionLogStatus.CONTINUE.getId()) {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                            ObbUtil.getBitmapFromPath(mContext, "qx_gx7_timeline_pin_circle.png")));
                    Marker marker = holder.mAMapView.getMap().addMarker(markerOptions);
                    marker.setClickable(false);

                } else {
                    //ゴール時
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                            ObbUtil.getBitmapFromPath(mContext, "qx_gx7_pin_goal.png")));
                    Marker marker = holder.mAMapView.getMap().addMarker(markerOptions);
                    marker.setClickable(false);
                }
            } else if (ap.getEvent() == 3) {
                //経由画像表示
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                        ObbUtil.getBitmapFromPath(mContext, "qx_sd9_graph_pin.png")));
                Marker marker = holder.mAMapView.getMap().addMarker(markerOptions);
                marker.setClickable(false);

            }
        }
        // The line joins the kept points in list order, 10 wide, with rounded joins and caps.
        PolylineOptions latOptions = new PolylineOptions().addAll(coordinateList).width(10).color(Color.parseColor("#e30b20"));
        latOptions.lineJoinType(PolylineOptions.LineJoinType.LineJoinRound);
        latOptions.lineCapType(PolylineOptions.LineCapType.LineCapRound);
        holder.mAMapView.getMap().addPolyline(latOptions);
        //中継点の描写
        drawRoutePointAndTransit(holder, myActivityDetailModel);
        // Moves the camera so that the bounds of every included point fit inside the given
        // padding.
        holder.mAMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBoundsRect(
                latLngBounds.build(), 50, 100, 100, 80));
    }


    /**
     * Adds a pin for each interior route point, skipping the first, the last and any at (0, 0);
     * returns without drawing if either the point list or the timeline list is null.
     */
    private void drawRoutePointAndTransit(ItemViewHolder holder, MyActivityDetailModel myActivityDetailModel ) {
        List<ActivityDetailPointModel> mapPointModelList = myActivityDetailModel.getMapPointModelList();
        if (mapPointModelList == null) {
            return;
        }
        List<MyActivityTimeLineModel> myActivityTimeLineModelList = myActivityDetailModel.getMyActivityTimeLineModelList();
        if (myActivityTimeLineModelList == null) {
            return;
        }
        for (int i = 0; i < mapPointModelList.size(); i++) {
            if (i == 0 || i == mapPointModelList.size() - 1) {
                continue;
            }
            ActivityDetailPointModel ap = mapPointModelList.get(i);
            if (ap.getLocation().getLatitude() == 0.0 && ap.getLocation().getLongitude() == 0.0) {
                continue;
            }
            boolean isMatch = false;
            int matchedIndex = 0;
            // Finds the first timeline entry whose latitude and longitude both exactly equal the
            // point's.
            for (int j = 0; j < myActivityTimeLineModelList.size(); j++) {
                MyActivityTimeLineModel timeLineModel = myActivityTimeLineModelList.get(j);
                Log.d("getLocationgetLocation", "getLatitude:" + ap.getLocation().getLatitude() + "getLatitude:" + timeLineModel.getLocation().getLatitude() );
                Log.d("getLocationgetLocation", "getLongitude:" + ap.getLocation().getLongitude() + "getLongitude:" + timeLineModel.getLocation().getLongitude() );
                if (ap.getLocation().getLatitude() != timeLineModel.getLocation().getLatitude() ||
                        ap.getLocation().getLongitude() != timeLineModel.getLocation().getLongitude()) {
                    continue;
                }
                isMatch = true;
                matchedIndex = j;
                break;
            }
            // A match gets the transit image chosen by its timeline index, so a point equal to
            // entry 2 gets setTransitPointImage(2); an unmatched point gets the plain circle pin.
            // The two icons use vertical anchors 0.8 and 0.7.
            if (isMatch) {
                LatLng latLng = new LatLng(myActivityTimeLineModelList.get(matchedIndex).getLocation().getLatitude(),
                        myActivityTimeLineModelList.get(matchedIndex).getLocation().getLongitude());
                MarkerOptions options = new MarkerOptions();
                options.position(latLng);
                options.draggable(false);
                options.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(mContext,
                        ImageLineChartRenderer.setTransitPointImage(matchedIndex))));
                options.anchor(0.5f, 0.8f);
                Marker marker = holder.mAMapView.getMap().addMarker(options);
                marker.setClickable(false);
            } else {
                LatLng latLng = new LatLng(ap.getLocation().getLatitude(),
                        ap.getLocation().getLongitude());
                MarkerOptions options = new MarkerOptions();
                options.position(latLng);
                options.draggable(false);
                options.icon(BitmapDescriptorFactory.fromBitmap(
                        ObbUtil.getBitmapFromPath(mContext, "qx_gx7_pin_circle.png")));
                options.anchor(0.5f, 0.7f);
                Marker marker = holder.mAMapView.getMap().addMarker(options);
                marker.setClickable(false);
            }
        }
    }

    /**
     * Inflating with the parent but attachToRoot false applies the parent's layout params and
     * returns the row itself, which is then appended to parent by hand.
     */
    public ItemViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mdw_activity_list_row, parent, false);
        parent.addView(view);
        return new ItemViewHolder(view);
    }

    /**
     * Empty here; subclasses override it to bind their extra fields.
     */
    protected void bindViewHolder(MyActivityDetailModel myActivityDetailModel, final int index, ItemViewHolder holder) {

    }

    /**
     * Inner class so that its constructor can read the adapter's language; holds the views of one
     * row and at most one map of each kind.
     */
    public class ItemViewHolder {

        public TextView mTitle;
        public int id_2;
        public ImageView mPhotoLayoutImage;
        public MapView mMapView;
        public TextView mDateTime;
        public CheckBox mCheckBox;
        public RelativeLayout mNowLogginglayoutView;
        public LinearLayout mBaseLayout;
        public RelativeLayout mMapViewLayout;
        public RelativeLayout mNoImageArea;
        public ImageView mCheckedRoute;
        public RelativeLayout mDefaultLayoutView;
        public RelativeLayout mPhotoLayoutView;
        public List<ImageView> mSelectedPhotoViews;
        public com.amap.api.maps.MapView mAMapView;
        public View mTouchLayer;

        public ItemViewHolder(View view) {
            mTitle = view.findViewById(R.id.title);
            mDateTime = view.findViewById(R.id.datetime);
            mNoImageArea = view.findViewById(R.id.mdw_activitylog_list_row_nopoints_area);
            mBaseLayout = view.findViewById(R.id.route_data_base_layout);
            mMapViewLayout = view.findViewById(R.id.baselayout);
            mMapViewLayout.setClickable(true);
            mCheckBox = view.findViewById(R.id.checkbox_stamplist_single);
            // The selection checkbox and the checked marker start hidden and cannot be tapped in
            // this list.
            mCheckBox.setVisibility(View.GONE);
            mCheckBox.setClickable(false);
            mCheckedRoute = view.findViewById(R.id.checked_group);
            mCheckedRoute.setVisibility(View.GONE);
            mDefaultLayoutView = view.findViewById(R.id.default_layout_view);
            mPhotoLayoutView = view.findViewById(R.id.photo_layout_view);
            mNowLogginglayoutView = view.findViewById(R.id.mdw_now_activity_logging_layout_view);
            mSelectedPhotoViews = new ArrayList<>();
            mSelectedPhotoViews.add((ImageView) (view.findViewById(R.id.myactivity_photo_1)));
            mSelectedPhotoViews.add((ImageView) (view.findViewById(R.id.myactivity_photo_2)));
            mSelectedPhotoViews.add((ImageView) (view.findViewById(R.id.myactivity_photo_3)));
            mPhotoLayoutImage = view.findViewById(R.id.myactivity_titleshape_pic);
            // Flips the photo header image for Arabic, matching the mirrored title shape.
            if (language.equals("ar")) {
                mPhotoLayoutImage.setScaleX(-1);
            }
            mTouchLayer = view.findViewById(R.id.touch_layer);
        }
    }

}

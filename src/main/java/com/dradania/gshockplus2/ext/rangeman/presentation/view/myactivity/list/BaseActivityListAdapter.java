/*
 * Builds a fixed set of three activity rows inside a given parent and fills them from a list of
 * activity models, each with a title, date, route map and up to three photos. The constructors
 * inflate the rows once and keep them in viewList, so binding reuses row i for model i instead of
 * recycling views. For each row, bindViewHolder picks one of two map engines by the stored
 * location country code: an AMap view drawn here with markers and a polyline, or an ArcGIS view
 * built by MyActivityListMapView. currentIndex is shared with the map helper's no-image callback,
 * and the map lifecycle methods must be forwarded from the host screen.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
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

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.dradania.gshockplus2.ext.common.util.ImageUtil;
import com.dradania.gshockplus2.ext.common.util.NetworkStatus;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.domain.model.ActivityDetailPointModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.PhotoModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.BaseListMapView;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.MyActivityListMapView;
import com.dradania.gshockplus2.ext.rangeman.util.ImageLineChartRenderer;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BaseActivityListAdapter {

    /**
     * Holds exactly three holders, created in the constructor; row i on screen is viewList.get(i),
     * and binding addresses rows by this index.
     */
    protected List<ItemViewHolder> viewList;


    protected ViewGroup parent;
    protected Context mContext;

    /**
     * Shared full-size params used whenever a map view is inserted at child index 0 of a row's map
     * layout, so the map is laid out first and sits beneath the row's other children.
     */
    static final LinearLayout.LayoutParams layoutparams =
            new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    protected MyActivityListMapView myActivityListMapView;//MAP描画関係

    /**
     * Index of the row bound most recently. It is set before the row's map is built, and the map
     * view raises its no-image callback only while it builds or updates a map, which happens here
     * only inside bindViewHolder, so the callback updates the row whose map raised it.
     */
    private int currentIndex;//項目 下標
    /**
     * Horizontally mirrored title background, built once in the constructor and only when the
     * locale language is Arabic; it stays null otherwise.
     */
    private Drawable titleshapeDrawable;
    private String language = Locale.getDefault().getLanguage();
    protected Bundle mSavedInstanceState;

    /**
     * Leaves mSavedInstanceState null, so AMap views created later get onCreate(null).
     */
    public BaseActivityListAdapter(Context context, ViewGroup parent) {
        this.parent = parent;
        this.mContext = context;

        // Mirrors the title-shape bitmap once here, so right-to-left rows can reuse one drawable
        // instead of flipping the image on every bind.
        if (language.equals("ar")) {
            Bitmap qx_gx7_titleshape = ObbUtil.getBitmapFromPath(context, "qx_gx7_titleshape.png");
            Matrix matrix = new Matrix();
            matrix.preScale(-1, 1);// 左右反転
            Bitmap bitmap = Bitmap.createBitmap(qx_gx7_titleshape, 0, 0, qx_gx7_titleshape.getWidth(), qx_gx7_titleshape.getHeight(), matrix, false);
            titleshapeDrawable = new BitmapDrawable(context.getResources(), bitmap);
        }

        myActivityListMapView = new MyActivityListMapView(context);

        viewList = new ArrayList<>();
        // Creates the three rows up front; the callback below is registered afterwards, so any row
        // index it reads already exists.
        for (int i = 0; i < 3; i++) {
            viewList.add(onCreateViewHolder(parent));
        }

        myActivityListMapView.setCallback(new BaseListMapView.SetNoImage() {
            @Override
            public void setNoImage(boolean hasNoImage) {
                _Log.d("setNoImage:" + hasNoImage);
                ItemViewHolder holder =
                        viewList.get(BaseActivityListAdapter.this.currentIndex);
                if (hasNoImage) {
                    holder.mNoImage.setVisibility(View.VISIBLE);
                } else {
                    holder.mNoImage.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Same setup as the other constructor, but keeps the saved state so each AMap view created in
     * bindViewHolder is restored from it.
     */
    public BaseActivityListAdapter(Context context, ViewGroup parent,Bundle savedInstanceState) {
        this.parent = parent;
        this.mContext = context;
        this.mSavedInstanceState = savedInstanceState;

        if (language.equals("ar")) {
            Bitmap qx_gx7_titleshape = ObbUtil.getBitmapFromPath(context, "qx_gx7_titleshape.png");
            Matrix matrix = new Matrix();
            matrix.preScale(-1, 1);// 左右反転
            Bitmap bitmap = Bitmap.createBitmap(qx_gx7_titleshape, 0, 0, qx_gx7_titleshape.getWidth(), qx_gx7_titleshape.getHeight(), matrix, false);
            titleshapeDrawable = new BitmapDrawable(context.getResources(), bitmap);
        }

        myActivityListMapView = new MyActivityListMapView(context);

        viewList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            viewList.add(onCreateViewHolder(parent));
        }

        myActivityListMapView.setCallback(new BaseListMapView.SetNoImage() {
            @Override
            public void setNoImage(boolean hasNoImage) {
                _Log.d("setNoImage:" + hasNoImage);
                ItemViewHolder holder =
                        viewList.get(BaseActivityListAdapter.this.currentIndex);
                if (hasNoImage) {
                    holder.mNoImage.setVisibility(View.VISIBLE);
                } else {
                    holder.mNoImage.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Forwards the host's pause to every row's map, whichever engine it uses; rows with no map yet
     * are skipped by the null checks.
     */
    public void mapPause() {
        for (ItemViewHolder holder : viewList) {
            if (holder.mMapView != null) {
                holder.mMapView.pause();
            }
            if (holder.mAMapView != null) {
                holder.mAMapView.onPause();
            }
        }
    }

    /**
     * Resume counterpart of mapPause, with the same per-engine null checks.
     */
    public void mapUnPause() {
        for (ItemViewHolder holder : viewList) {
            if (holder.mMapView != null) {
                holder.mMapView.resume();
            }
            if (holder.mAMapView != null) {
                holder.mAMapView.onResume();
            }
        }
    }

    /**
     * Releases both map kinds and nulls the references, so a later bind treats the row as having
     * no map and creates a fresh one.
     */
    public void mapDestroy() {
        for (ItemViewHolder holder : viewList) {
            if (holder.mMapView != null) {
                Log.d("mapDestroy",  "mapDestroy");
                holder.mMapView.dispose();
                holder.mMapView = null;
            }
            if (holder.mAMapView != null) {
                Log.d("mapDestroy",  "mapDestroy");
                holder.mAMapView.onDestroy();
                holder.mAMapView = null;
            }
        }
    }

    /**
     * Binds model i to row i, then hides the rows left over. For example, two models bind rows 0
     * and 1, and row 2's map layout is set invisible.
     */
    public void setMyActivityDetailModelList(List<MyActivityDetailModel> modelList) {
        int showCount = modelList.size();//アクティビティ件数

        for (MyActivityDetailModel model : modelList) {
            int index = modelList.indexOf(model);
            bindViewHolder(model, index);
        }

        int viewCount = viewList.size();//領域数

        if (showCount < viewCount) {
            for (int i = showCount; i < viewCount; i++) {
                setHideView(i);
            }
        }
    }

    /**
     * Uses INVISIBLE, not GONE, so the hidden row keeps its space in the parent; bindViewHolder
     * sets the layout visible again when the row is reused.
     */
    private void setHideView(int index) {
        Log.d("ActivityListFragment", "setHideView:index:" + index);
        viewList.get(index).mMapViewLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Hook for building an ArcGIS map for a model; the map helper does the work, and subclasses
     * may override it.
     */
    protected com.esri.arcgisruntime.mapping.view.MapView createMapView(MyActivityDetailModel model) {
        return myActivityListMapView.createMapView(model);
    }

    /**
     * Redraws an existing ArcGIS map in place, passing the model's country code to the helper, and
     * returns the helper's boolean result.
     */
    protected boolean updateMapView(com.esri.arcgisruntime.mapping.view.MapView mapView, MyActivityDetailModel model) {
        return myActivityListMapView.updateMapView(
                mapView, model, model.getCountryCode());
    }

    /**
     * 画面にMap、ラインと位置を描画
     *
     * @param holder
     * @param item
     */
    private void drawMapLineAndPoint(final ItemViewHolder holder, MyActivityDetailModel item) {
        // Turns off zoom buttons, scale bar and all gestures and disables the view itself, so the
        // row map is a static preview that does not take touches.
        final AMap map = holder.mAMapView.getMap();
        UiSettings mUiSettings = map.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);//隠す 拡大縮小操作ボタン
        mUiSettings.setScaleControlsEnabled(false);//隠す スケールコントロール
        mUiSettings.setAllGesturesEnabled(false);
        holder.mAMapView.setEnabled(false);
        List<ActivityDetailPointModel> activityDetailPointModels = item.getActivityDetailPointModelList();
        //线路
        final List<LatLng> markers = new ArrayList<LatLng>();
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();

        int activityCount = activityDetailPointModels.size();

        // Walks the points in order. Each point is added to the polyline and to the bounds, the
        // first gets a start pin, the last a goal pin, and any point with a nonzero icon code also
        // gets an icon marker. With a single point, index 0 is also activityCount - 1, so both
        // pins land on it.
        int index = 0;
        for (ActivityDetailPointModel point : activityDetailPointModels) {
            Location loc = point.getLocation();
            LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
            markers.add(latLng);
            builder.include(latLng);

            if (index == 0) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.draggable(false);
                markerOptions.icon(BitmapDescriptorFactory
                        .fromBitmap(ObbUtil.getBitmapFromPath(mContext, "qx_gx7_pin_start.png")));
                map.addMarker(markerOptions).setClickable(false);
            }

            if (point.getIcon() != 0) {
                //画标志

                MarkerOptions markerOptions = new MarkerOptions();
                // Anchors the icon just above its centre (0.5, 0.45) so it sits over the route
                // point rather than hanging from it.
                markerOptions.anchor(0.5f, 0.45f);
                markerOptions.position(latLng);
                markerOptions.draggable(false);
                markerOptions.icon(BitmapDescriptorFactory
                        .fromBitmap(ObbUtil.getBitmapFromPath(mContext, ImageLineChartRenderer.getIconResourceIdForUtil(point.getIcon()))));
                map.addMarker(markerOptions).setClickable(false);
            }

            if (index == activityCount - 1) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.draggable(false);
                markerOptions.icon(BitmapDescriptorFactory
                        .fromBitmap(ObbUtil.getBitmapFromPath(mContext, "qx_gx7_pin_goal.png")));
                map.addMarker(markerOptions).setClickable(false);
            }

            index++;
        }

        // Draws one 10-pixel red route with rounded joins and caps through the points in list
        // order.
        map.addPolyline(new PolylineOptions()
                .addAll(markers)
                .width(10)
                .color(Color.parseColor("#e30b20"))
                .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)//折线拐角为圆角
                .lineCapType(PolylineOptions.LineCapType.LineCapRound));//折线两端为圆形样式
        // Fits the camera to the bounds of all points, with 300 px padding on the left, none on
        // the right, and 100 px top and bottom.
        map.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), 300, 0, 100, 100));
    }


    protected void bindViewHolder(MyActivityDetailModel model, int index) {
        // Set before the map is built, so the no-image callback raised while building this row's
        // map looks up this row.
        currentIndex = index;

        ItemViewHolder holder =
                viewList.get(index);

        holder.id_2 = model.getId();

        // Falls back to the model's title text when the title is null or empty.
        String title = model.getTitle();

        if (title == null || title.length() == 0) {
            title = model.getTitleText();
        }

        holder.mTitle.setText(title);

        holder.mDateTime.setText(model.getDateTime());

        // Country codes "CN" and "99" select the AMap engine; every other code selects ArcGIS.
        if (RMWSettingSource.getInstance().getLocationCountryCode().equals("CN") || RMWSettingSource.getInstance().getLocationCountryCode().equals("99")) {
            //与地图相关的过程（地图删除，再次添加）
            if (holder.mAMapView == null) {
                // An existing AMap view is kept and only has its overlays cleared before
                // redrawing. When offline, the placeholder is shown and any existing map stays in
                // the layout.
                if (NetworkStatus.getInstance().isConnected()) {
                    holder.mNoImage.setVisibility(View.GONE);
                    holder.mAMapView = new MapView(mContext);
                    holder.mAMapView.onCreate(mSavedInstanceState);
                    holder.mMapViewLayout.addView(holder.mAMapView, 0, layoutparams);
                    drawMapLineAndPoint(holder, model);
                } else {
                    holder.mNoImage.setVisibility(View.VISIBLE);
                }
            } else {
                if (NetworkStatus.getInstance().isConnected()) {
                    holder.mNoImage.setVisibility(View.GONE);
                    holder.mAMapView.getMap().clear();
                    drawMapLineAndPoint(holder, model);
                } else {
                    holder.mNoImage.setVisibility(View.VISIBLE);
                }
            }
        } else {
            //与地图相关的过程（地图删除，再次添加）
            if (holder.mMapView != null) {
                holder.mMapView.setVisibility(View.GONE);
                holder.mMapView.dispose();
                holder.mMapViewLayout.removeView(holder.mMapView);
                holder.mMapView = null;
                if (NetworkStatus.getInstance().isConnected()) {
                    holder.mNoImage.setVisibility(View.GONE);
                    holder.mMapView = createMapView(model);
                    holder.mMapViewLayout.addView(holder.mMapView, 0, layoutparams);
                } else {
                    holder.mNoImage.setVisibility(View.VISIBLE);
                }
            } else {
                if (NetworkStatus.getInstance().isConnected()) {
                    holder.mNoImage.setVisibility(View.GONE);
                    holder.mMapView = createMapView(model);
                    holder.mMapViewLayout.addView(holder.mMapView, 0, layoutparams);
                } else {
                    holder.mNoImage.setVisibility(View.VISIBLE);
                }
            }
        }
        // Undoes any earlier setHideView for this row.
        holder.mMapViewLayout.setVisibility(View.VISIBLE);

        // With photos, the title background is cleared and the photo strip is shown. Without them,
        // the title shape is used, mirrored in Arabic, and otherwise loaded again on every bind.
        if (model.getSelectedPhotos() != null && model.getSelectedPhotos().size() > 0) {
            holder.mDefaultLayoutView.setBackgroundResource(0);
            holder.mPhotoLayoutView.setVisibility(View.VISIBLE);
            setSelectedPhotos(holder.mSelectedPhotoViews, model);
        } else {
            holder.mPhotoLayoutView.setVisibility(View.GONE);
            if (language.equals("ar")) {
                holder.mDefaultLayoutView.setBackground(titleshapeDrawable);
            } else {
                holder.mDefaultLayoutView.setBackground(
                        new BitmapDrawable(mContext.getResources(), ObbUtil.getBitmapFromPath(mContext, "qx_gx7_titleshape.png")));
            }
        }
        // Runs last, after all base fields are bound, so an override sees the row in its final
        // base state.
        bindViewHolder(model, index, holder);
    }

    /**
     * Extension point for subclasses to bind extra per-row state; empty here.
     */
    protected void bindViewHolder(MyActivityDetailModel model, int index, ItemViewHolder holder) {

    }

    /**
     * Fills the three photo slots in order. For example, two photos load slots 0 and 1 and hide
     * slot 2.
     */
    private void setSelectedPhotos(List<ImageView> photos, MyActivityDetailModel model) {
        List<PhotoModel> list = model.getSelectedPhotos();
        int size = list.size();
        int lastIndex = size - 1;
        for (int i = 0; i < photos.size(); i++) {
            final ImageView img = photos.get(i);
            if (i > lastIndex) {
                img.setVisibility(View.GONE);
            } else {
                final String path = list.get(i).getPath();
                RequestCreator creator = null;
                // Paths that do not contain "asset" go through ImageUtil; the others are loaded by
                // Picasso directly as a file.
                if (path.indexOf("asset")==-1) {
                    creator = ImageUtil.getRequestCreatorFromImageFile(mContext, path);
                } else {
                    creator = Picasso.get()
                            .load(new File(path));
                }
                if (creator == null) {
                    return;
                }
                // A slot is made visible only when its image loads; on error it keeps its previous
                // visibility and the path is only logged.
                creator.fit()
                        .centerCrop()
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
    }

    /**
     * Inflates without attaching and then appends the row to the parent, so rows appear in
     * creation order, matching their index in viewList.
     */
    public ItemViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rm_activity_list_row, parent, false);
        parent.addView(v);
        return new ItemViewHolder(v);
    }


    /**
     * Inner class, not static, because it reads the adapter's language to mirror the photo title
     * image.
     */
    public class ItemViewHolder {
        public TextView mTitle;
        public TextView mDateTime;
        public ImageView mNoImage;
        public com.esri.arcgisruntime.mapping.view.MapView mMapView;
        public MapView mAMapView;
        public View mTouchLayer;

        public RelativeLayout mMapViewLayout;
        /**
         * Receives the model id on each bind.
         */
        public int id_2;
        public LinearLayout mBaseLayout;
        public LinearLayout mDefaultLayoutView;
        public RelativeLayout mPhotoLayoutView;
        public List<ImageView> mSelectedPhotoViews;
        public ImageView mPhotoLayoutImage;
        public CheckBox mCheckBox;//选择框
        public ImageView mCheckedRoute;

        /**
         * Looks up all row widgets once. The checkbox and checked-route mark start hidden and the
         * checkbox is not clickable, so plain list rows show neither.
         */
        public ItemViewHolder(View itemView) {
            mTitle = itemView.findViewById(R.id.title);
            mDateTime = itemView.findViewById(R.id.datetime);
            mNoImage = itemView.findViewById(R.id.no_image);
            mBaseLayout = itemView.findViewById(R.id.route_data_base_layout);
            mMapViewLayout = itemView.findViewById(R.id.baselayout);
            mMapViewLayout.setClickable(true);
            mCheckBox = itemView.findViewById(R.id.checkbox_stamplist_single);
            mCheckBox.setVisibility(View.GONE);
            mCheckBox.setClickable(false);
            mCheckedRoute =
                    itemView.findViewById(R.id.checked_group);
            mCheckedRoute.setVisibility(View.GONE);

            mDefaultLayoutView = itemView.findViewById(R.id.default_layout_view);
            mPhotoLayoutView = itemView.findViewById(R.id.photo_layout_view);
            // Exactly three photo slots, in display order; setSelectedPhotos indexes them against
            // the model's photo list.
            mSelectedPhotoViews = new ArrayList<>();
            mSelectedPhotoViews.add((ImageView) itemView.findViewById(R.id.myactivity_photo_1));
            mSelectedPhotoViews.add((ImageView) itemView.findViewById(R.id.myactivity_photo_2));
            mSelectedPhotoViews.add((ImageView) itemView.findViewById(R.id.myactivity_photo_3));

            mPhotoLayoutImage = itemView.findViewById(R.id.myactivity_titleshape_pic);
            if (language.equals("ar")) {
                mPhotoLayoutImage.setScaleX(-1);
            }

            // Kept for callers; nothing in this adapter reads it after lookup.
            mTouchLayer = itemView.findViewById(R.id.touch_layer);
        }


    }
}

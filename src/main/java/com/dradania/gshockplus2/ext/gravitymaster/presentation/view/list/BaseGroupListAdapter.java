/*
 * Builds a fixed set of three map-thumbnail rows inside a caller-supplied ViewGroup and binds
 * group route data into them. The constructor reads the country code once and decides whether rows
 * use the AMap view or an ArcGIS map view built by GroupListMapViewUseCase; every later method
 * branches on that flag. setGroupListModel binds each row model to the holder at the same index,
 * hides leftover holders, and the subclass hook bindViewHolder(model, index, holder) runs last for
 * each row. mapPause, mapUnPause and mapDestroy pass host lifecycle calls on to whichever map type
 * is in use.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupListModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupListRowModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.GroupListMapViewUseCase;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;

import java.util.ArrayList;
import java.util.List;

public class BaseGroupListAdapter {

    /**
     * Holders in creation order; index i is the i-th row added to parent, and both binding and
     * hiding address rows by this index.
     */
    protected List<ItemViewHolder> viewList;
    protected ViewGroup parent;

    public final static SpatialReference originalSr = SpatialReference.create(102100);

    public final static SpatialReference changeSr = SpatialReference.create(4326);
    protected Context mContext;

    /**
     * Fixed in the constructor; selects AMap (true) or ArcGIS (false) for every row for the
     * adapter's whole lifetime.
     */
    protected boolean mIsChina;
    /**
     * Only created when mIsChina is false; the China paths never touch it.
     */
    GroupListMapViewUseCase groupListMapViewUseCase;
    /**
     * Index of the holder bound most recently; the no-image callback shows or hides that holder's
     * placeholder rather than one passed to it.
     */
    private int currentIndex;

    /**
     * Row holder: the AMap view is always looked up and configured here, while the ArcGIS view
     * field starts null and is filled in by bindViewHolder.
     */
    public class ItemViewHolder implements AMap.OnMapClickListener {
        public TextView mTitle;
        public TextView mDateTime;
        public com.esri.arcgisruntime.mapping.view.MapView mMapView;
        public MapView mAMapView;
        public AMap aMap;
        public ImageView mNoImage;
        public RelativeLayout mRelativeLayout; // BaseLayout

        public RelativeLayout mChinaRelativeLayout;
        public TextView mChinaTitle;
        public TextView mChinaDate;
        public TextView mChinaTime;
        public ImageView mCheckedGroup; // CheckBox背景用Imageview
        public CheckBox mCheckBox;
        public View mTouchLayer;
        public int groupId;

        public ItemViewHolder(View itemView) {
            super();
            mTitle = itemView.findViewById(R.id.title);
            mDateTime = itemView.findViewById(R.id.datetime);
            mAMapView = itemView.findViewById(R.id.aMap);
            aMap = mAMapView.getMap();
            // All controls and gestures are turned off, so the embedded map acts as a static
            // preview that cannot be panned or zoomed inside the row.
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setScaleControlsEnabled(false);
            aMap.getUiSettings().setZoomGesturesEnabled(false);
            aMap.getUiSettings().setScrollGesturesEnabled(false);
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            aMap.getUiSettings().setTiltGesturesEnabled(false);
            aMap.setOnMapClickListener(this);
            mNoImage = itemView.findViewById(R.id.no_image);
            mRelativeLayout = itemView.findViewById(R.id.baselayout);
            // Clickable so the performClick forwarded from onMapClick reaches whatever click
            // listener is set on this layout.
            mRelativeLayout.setClickable(true);
            mCheckBox = itemView.findViewById(R.id.checkbox_stamplist_single);
            // The selection checkbox and its background image start hidden and the checkbox
            // ignores taps; nothing in this class shows them.
            mCheckBox.setVisibility(View.GONE);
            mCheckBox.setClickable(false);
            mCheckedGroup = itemView.findViewById(R.id.checked_group);
            mCheckedGroup.setVisibility(View.GONE);
            mChinaRelativeLayout = itemView.findViewById(R.id.include_china_layout);
            mChinaTitle = itemView.findViewById(R.id.china_title);
            mChinaDate = itemView.findViewById(R.id.china_day);
            mChinaTime = itemView.findViewById(R.id.china_time);
            mTouchLayer = itemView.findViewById(R.id.touch_layer);
        }

        @Override
        public void onMapClick(LatLng latlng) {
            // 地図がクリックされた時に、mRelativeLayoutのクリックを実行。
            mRelativeLayout.performClick();
        }
    }

    /**
     * Pauses only the maps of the active type; the null checks cover ArcGIS holders not yet bound
     * or already destroyed.
     */
    public void mapPause() {
        if (mIsChina) {
            for (ItemViewHolder holder : viewList) {
                if (holder.mAMapView != null) {
                    holder.mAMapView.onPause();
                }
            }
        } else {
            for (ItemViewHolder holder : viewList) {
                if (holder.mMapView != null) {
                    holder.mMapView.pause();
                }
            }
        }
    }

    public void mapUnPause() {
        if (mIsChina) {
            for (ItemViewHolder holder : viewList) {
                if (holder.mAMapView != null) {
                    holder.mAMapView.onResume();
                }
            }
        } else {
            for (ItemViewHolder holder : viewList) {
                if (holder.mMapView != null) {
                    holder.mMapView.resume();
                }
            }
        }
    }

    /**
     * Only the ArcGIS branch clears the field after dispose, so a later bind sees null and builds
     * a fresh view instead of disposing one twice; AMap views are only sent onDestroy.
     */
    public void mapDestroy() {
        if (mIsChina) {
            for (ItemViewHolder holder : viewList) {
                if (holder.mAMapView != null) {
                    holder.mAMapView.onDestroy();
                }
            }
        } else {
            for (ItemViewHolder holder : viewList) {
                if (holder.mMapView != null) {
                    Log.d("mapDestroy", "mapDestroy");
                    holder.mMapView.dispose();
                    holder.mMapView = null;
                }
            }
        }
    }

    public BaseGroupListAdapter(
            Context context,
            ViewGroup parent
    ) {
        this.parent = parent;
        this.mContext = context;
        mIsChina = false;
        String countryCode = CountryCodeDataSource.getCountryCodeSync();

        // The flag is set for country code CN or 99; any other value, including null, leaves it
        // false.
        if ("CN".equals(countryCode) || "99".equals(countryCode)) {
            mIsChina = true;
        }
        viewList = new ArrayList<>();
        // Exactly three rows are inflated and attached up front, so at most three groups can be
        // bound; a fourth index would make viewList.get throw IndexOutOfBoundsException.
        for (int i = 0; i < 3; i++) {
            viewList.add(onCreateViewHolder(parent));
        }
        if (!mIsChina) {
            groupListMapViewUseCase = new GroupListMapViewUseCase(context);
            groupListMapViewUseCase.setCallback(new GroupListMapViewUseCase.SetNoImage() {
                @Override
                public void setNoImage(boolean set) {
                    // currentIndex is read when the callback fires, so the result lands on
                    // whichever row was bound last at that moment.
                    ItemViewHolder holder = viewList.get(currentIndex);
                    if (set) {
                        holder.mNoImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.mNoImage.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * グループリストデータを設定し、リスト表示を更新
     *
     * @param model グループリストデータ
     */
    public void setGroupListModel(GroupListModel model, Bundle savedInstanceState) {
        List<GroupListRowModel> models = model.getModels();

        final int size = models.size();
        // Each row binds at the index indexOf reports; indexOf returns the first equal element, so
        // two equal models would both bind the holder at that first index.
        for (GroupListRowModel viewModel : models) {
            bindViewHolder(viewModel, model.getModels().indexOf(viewModel), savedInstanceState);
        }
        Log.d("GroupListFragment", "setHideView:modelsize:" + size);
        final int listSize = viewList.size();
        // Example: two models with three holders binds indices 0 and 1, then hides index 2 so a
        // row left over from an earlier, longer list does not stay visible.
        if (size < listSize) {
            for (int i = size; i < listSize; i++) {
                // 足りない部分のRelativeLayoutを非表示にする
                setHideView(i);
            }
        }
    }

    private void setHideView(int index) {
        Log.d("GroupListFragment", "setHideView:index:" + index);
        ItemViewHolder holder = viewList.get(index);
        // INVISIBLE rather than GONE keeps the hidden row's space in the parent layout.
        holder.mRelativeLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Mercator-style inverse: x and y are divided by the same constant and scaled to degrees, then
     * y goes through 2·atan(exp(y in radians)) − π/2 and back to degrees, so y = 0 gives a
     * latitude of about 0.
     */
    private LatLng convertToLongAndLat(Point point) {
        double lon = point.getX() / 2.00375086387999E07 * 180.0;
        double lat = point.getY() / 2.00375086387999E07 * 180.0;
        lat = 57.29577866666166
                * (2.0 * Math.atan(Math.exp(lat * 3.1415927
                / 180.0)) - 1.57079635);
        return new LatLng(lat, lon);
    }

    /**
     * Both -1 values are MATCH_PARENT, so an inserted ArcGIS map view fills its row.
     */
    static final LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
            -1, -1);

    protected void bindViewHolder(
            final GroupListRowModel model, final int index, Bundle savedInstanceState
    ) {
        // Set before the map is built so the no-image callback, which reads currentIndex, targets
        // this row.
        currentIndex = index;
        ItemViewHolder holder = viewList.get(index);

        // Made visible again because setHideView may have hidden this holder during an earlier,
        // shorter list.
        holder.mRelativeLayout.setVisibility(View.VISIBLE);
        // グループID取得
        holder.groupId = model.getGroupId();

        // タイトル設定
        holder.mTitle.setText(model.getTitle());
        // 日付設定
        holder.mDateTime.setText(model.getDate());
        // The China-specific text layout is hidden on both map paths.
        holder.mChinaRelativeLayout.setVisibility(View.GONE);

        if (mIsChina) {
            holder.mNoImage.setVisibility(View.GONE);
            holder.mAMapView.setVisibility(View.VISIBLE);
            // onCreate runs on every bind, and clear removes the previous bind's polyline and
            // markers so they do not pile up on a reused row.
            holder.mAMapView.onCreate(savedInstanceState);
            holder.aMap.clear();
            List<LatLng> latLngList = new ArrayList<>();
            // Each route Point is converted through MapManager, and the resulting list feeds the
            // line, the markers and the camera bounds.
            List<Point> routeList = model.getRoute();
            for (int i = 0; i < routeList.size(); i++) {
                Point point = routeList.get(i);
                latLngList.add(MapManager.getInstance().convertToLongAndLat(point));
            }

            // zIndex -1 keeps the line below the markers, which use 101.
            holder.aMap.addPolyline((new PolylineOptions())//轨迹
                    .color(mContext.getResources().getColor(R.color.lineRed)).addAll(latLngList)
                    .width(8f).zIndex(-1));

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);

            for (int i = 0; i < latLngList.size(); i++) {//标注
                MarkerOptions markerOptions = new MarkerOptions();
                String iconFile ;
                // Icon by position: with four points the markers are start, via, via, goal; with a
                // single point it gets the start icon because i == 0 is tested first.
                if (i == 0) {
                    iconFile = "qx_sb1_ms_icon_start.png";
                } else if (i == (latLngList.size() - 1)) {
                    iconFile = "qx_sb1_ms_icon_goal.png";
                } else {
                    iconFile = "qx_sb1_ms_icon_via.png";
                }
                Bitmap bmp = ObbUtil.getBitmapFromPath(mContext, iconFile);

                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmp));
                // Anchor 0.5, 0.5 centres each icon on its point.
                markerOptions.position(latLngList.get(i)).anchor(0.5f, 0.5f)
                        .zIndex(101);
                holder.aMap.addMarker(markerOptions);
            }

            // The bounds take in every route point, and the camera animates to fit them with 70
            // pixels of padding.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < latLngList.size(); i++) {
                builder.include(latLngList.get(i));
            }
            holder.aMap.animateCamera(CameraUpdateFactory
                    .newLatLngBounds(builder.build(), 70));
        } else {
            // A new ArcGIS map view is built on every bind; an existing one is hidden, disposed
            // and detached first so only one map view sits in the row.
            if (holder.mMapView == null) {
                holder.mMapView = groupListMapViewUseCase.createMapView(model);
                // Inserted at child index 0, so it is drawn beneath the row's other children such
                // as the titles and touch layer.
                holder.mRelativeLayout.addView(holder.mMapView, 0, layoutparams);
            } else {
                holder.mMapView.setVisibility(View.GONE);
                holder.mMapView.dispose();
                holder.mRelativeLayout.removeView(holder.mMapView);
                holder.mMapView = null;
                holder.mMapView = groupListMapViewUseCase.createMapView(model);
                holder.mRelativeLayout.addView(holder.mMapView, 0, layoutparams);
            }

        }
        // The subclass hook runs after the base binding, so overrides see the row visible and its
        // map already set up.
        bindViewHolder(model, index, holder);
    }

    /**
     * Inflates without attaching, then adds the row to parent explicitly; rows therefore appear in
     * parent in the same order as in viewList.
     */
    public BaseGroupListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.group_list_row, parent, false);

        parent.addView(itemView);

        return new ItemViewHolder(itemView);
    }

    /**
     * Empty by default; subclasses override it to add their own per-row binding.
     */
    protected void bindViewHolder(
            final GroupListRowModel model, final int index,
            BaseGroupListAdapter.ItemViewHolder holder
    ) {
        // do nothing
    }


}

/*
 * Lays out six spot cells inside a parent ViewGroup, two cells per horizontal row across three
 * rows, and fills them from a list of MyPointModel entries. Each cell shows a title, a date and a
 * small map. The constructor picks one of two map engines from the stored location country code:
 * AMap views, drawn here with a fixed marker, or ArcGIS views, built by SpotListMapView.
 * setMyPointModelList binds models in order and hides the unused cells, and subclasses add
 * per-cell behaviour through the three-argument bindViewHolder hook. The owner forwards pause,
 * resume and destroy through mapPause, mapUnPause and mapDestroy so the map views follow its
 * lifecycle.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.list;

import android.content.Context;
import android.graphics.Color;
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
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyPointModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.BaseListMapView;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.SpotListMapView;
import com.esri.arcgisruntime.mapping.view.GeoView;

import java.util.ArrayList;
import java.util.List;

public class BaseSpotListAdapter {
    /**
     * Builds the ArcGIS map views for cells. Through the SetNoImage callback it also reports when
     * a cell's placeholder image should show or hide.
     */
    protected SpotListMapView spotListMapView;
    /**
     * True when the stored country code is "CN" or "99". It is set once in the constructor and
     * makes bindViewHolder create AMap views instead of ArcGIS views.
     */
    private boolean mIsChina = false;
    /**
     * One instance is shared by every map view and every row. It fills both directions with weight
     * 1, so rows added to a LinearLayout parent share its space evenly.
     */
    static final LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);


    /**
     * Holds the holders in reading order: index 2n is the left cell of row n and 2n+1 is the right
     * one. Its size caps how many models can be shown.
     */
    protected List<ItemViewHolder> viewList;
    protected Context mContext;

    /**
     * May be null; it is handed to each AMap MapView.onCreate.
     */
    protected Bundle mSavedInstanceState;
    protected ViewGroup parent;


    /**
     * Same setup as the three-argument constructor but without saved state, so AMap views are
     * created with a null bundle.
     */
    public BaseSpotListAdapter(Context context, ViewGroup viewGroup) {
        super();
        parent = viewGroup;
        mContext = context;
        // The country code is read twice here. Any code other than these two leaves the ArcGIS
        // path selected.
        if (RMWSettingSource.getInstance().getLocationCountryCode().equals("CN")
                || RMWSettingSource.getInstance().getLocationCountryCode().equals("99"))
        {
            mIsChina = true;
        }
        spotListMapView = new SpotListMapView(mContext);
        viewList = new ArrayList<ItemViewHolder>();
        // Three calls of two cells each give six holders, plus three rows and three horizontal
        // dividers in the parent.
        for (int i = 0; i < 3; i++) {
            createViewHolder();
        }
        // The callback carries no cell index, so it acts on whichever cell currentIndex names,
        // which is the cell bound last.
        spotListMapView.setCallback(new BaseListMapView.SetNoImage() {
            @Override
            public void setNoImage(boolean isVisibled) {
                // currentIndex starts at 0, so a callback that arrives before any bind affects the
                // first cell.
                ItemViewHolder viewholder = viewList.get(currentIndex);
                _Log.d("setNoImage:" + isVisibled);
                if (isVisibled) {
                    viewholder.mNoImage.setVisibility(View.VISIBLE);
                } else {
                    viewholder.mNoImage.setVisibility(View.GONE);
                }
            }
        });
    }

    public BaseSpotListAdapter(Context context, ViewGroup viewGroup, Bundle savedInstanceState) {
        super();
        parent = viewGroup;
        mContext = context;
        mSavedInstanceState = savedInstanceState;
        if (RMWSettingSource.getInstance().getLocationCountryCode().equals("CN")
                || RMWSettingSource.getInstance().getLocationCountryCode().equals("99"))
        {
            mIsChina = true;
        }
        spotListMapView = new SpotListMapView(mContext);
        viewList = new ArrayList<ItemViewHolder>();
        for (int i = 0; i < 3; i++) {
            createViewHolder();
        }
        spotListMapView.setCallback(new BaseListMapView.SetNoImage() {
            @Override
            public void setNoImage(boolean isVisibled) {
                ItemViewHolder viewholder = viewList.get(currentIndex);
                _Log.d("setNoImage:" + isVisibled);
                if (isVisibled) {
                    viewholder.mNoImage.setVisibility(View.VISIBLE);
                } else {
                    viewholder.mNoImage.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Position of the most recently bound cell. The SetNoImage callback reads it and every
     * bindViewHolder call overwrites it.
     */
    private int currentIndex = 0;

    /**
     * Binds each model to the cell at its list position, then hides the trailing cells. The list
     * must hold no more than viewList.size() models (six after construction), or viewList.get
     * throws IndexOutOfBoundsException. Example: four models fill cells 0 to 3, and cells 4 and 5
     * are hidden.
     */
    public void setMyPointModelList(List<MyPointModel> list) {
        int activityCount = list.size();
        for (MyPointModel mMyPointModel : list) {
            bindViewHolder(mMyPointModel, list.indexOf(mMyPointModel));
        }

        int mViewList = viewList.size();
        // With an empty list every cell is hidden; with six models none is.
        if (activityCount < mViewList) {
            for (int i = activityCount; i < mViewList; i++) {
                setHideView(i);
            }
        }
    }

    private void setHideView(int i) {
        ItemViewHolder holder = viewList.get(i);
        // INVISIBLE rather than GONE keeps the cell's space, so the two-column grid keeps its
        // shape.
        holder.mRelativeLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Wraps the views of one rm_my_spot_list_row cell, together with the model and the map view
     * currently attached to it.
     */
    public class ItemViewHolder {
        public TextView mDateTime;
        public TextView mTitle;
        /**
         * Model id of the bound spot; it stays -1 until the cell is first bound.
         */
        public int id_2 = -1;
        public MyPointModel mMyPointModel;
        public RelativeLayout mRelativeLayout;
        /**
         * Only one of mAMapView and mMapView gets set, depending on mIsChina. Both start null, are
         * created in bindViewHolder and are nulled again by mapDestroy.
         */
        public MapView mAMapView;
        public com.esri.arcgisruntime.mapping.view.MapView mMapView;
        public ImageView mNoImage;
        public View mTouchLayer;
        public CheckBox mCheckBox;
        public ImageView mCheckedItem;

        public ItemViewHolder(View v) {
            mDateTime = (TextView) v.findViewById(R.id.datetime);
            mTitle = (TextView) v.findViewById(R.id.title);
            mNoImage = (ImageView) v.findViewById(R.id.no_image);
            mRelativeLayout = (RelativeLayout) v.findViewById(R.id.baselayout);
            mRelativeLayout.setClickable(true);
            mCheckBox = (CheckBox) v.findViewById(R.id.checkbox_stamplist_single);
            // The selection checkbox and the checked marker start hidden, and the checkbox does
            // not take taps; the base layout is made clickable instead.
            mCheckBox.setVisibility(View.GONE);
            mCheckBox.setClickable(false);
            mCheckedItem = (ImageView) v.findViewById(R.id.checked_item);
            mCheckedItem.setVisibility(View.GONE);
            mTouchLayer = v.findViewById(R.id.touch_layer);

        }
    }

    /**
     * Forwards pause to each cell's map view, whichever engine it uses. Null entries are skipped,
     * so a call before any bind or after mapDestroy does nothing.
     */
    public void mapPause() {
        for (ItemViewHolder mItemViewHolder : viewList) {
            if (mItemViewHolder.mMapView != null) {
                mItemViewHolder.mMapView.pause();
            }

            if (mItemViewHolder.mAMapView != null) {
                mItemViewHolder.mAMapView.onPause();
            }
        }
    }

    /**
     * Counterpart of mapPause for resume, with the same null skipping.
     */
    public void mapUnPause() {
        for (ItemViewHolder mItemViewHolder : viewList) {
            if (mItemViewHolder.mMapView != null) {
                mItemViewHolder.mMapView.resume();
            }

            if (mItemViewHolder.mAMapView != null) {
                mItemViewHolder.mAMapView.onResume();
            }
        }
    }

    public void mapDestroy() {

        for (final ItemViewHolder mItemViewHolder : viewList) {
            if (mItemViewHolder.mMapView != null) {
                Log.d("mapDestroy", "mapDestroy");
                mItemViewHolder.mMapView.dispose();
                // Nulling the field makes a later bindViewHolder build a new map view rather than
                // reuse a disposed one.
                mItemViewHolder.mMapView = null;
            }
            if (mItemViewHolder.mAMapView != null) {
                Log.d("mapDestroy", "mapDestroy");
                mItemViewHolder.mAMapView.onDestroy();
                mItemViewHolder.mAMapView = null;
            }
        }

    }


    /**
     * Hook called at the end of the two-argument bindViewHolder, after the cell and its map are
     * set up. It is empty here so subclasses can add listeners or extra state per cell.
     */
    protected void bindViewHolder(final MyPointModel mMyPointModel, final int position, BaseSpotListAdapter.ItemViewHolder holder) {


    }

    /**
     * Shows the cell and copies the id, title, date and model into the holder. It then attaches a
     * map for the model's location and finally calls the subclass hook.
     */
    protected void bindViewHolder(MyPointModel mMyPointModel, int position) {

        // Set first so that SetNoImage callbacks refer to this cell until the next bind.
        currentIndex = position;
        ItemViewHolder viewholder = viewList.get(position);


        viewholder.mRelativeLayout.setVisibility(View.VISIBLE);
        viewholder.id_2 = mMyPointModel.getId();
        viewholder.mTitle.setText(mMyPointModel.getTitleText());
        viewholder.mDateTime.setText(mMyPointModel.getDateTime());
        viewholder.mMyPointModel = mMyPointModel;

        // AMap path: the first bind creates the view, while later binds keep it and only clear its
        // overlays before redrawing the marker.
        if (mIsChina) {
            if (viewholder.mAMapView == null) {
                Log.d("mAMapViewmAMapView", "mAMapViewmAMapView" + mSavedInstanceState);
                viewholder.mNoImage.setVisibility(View.GONE);
                viewholder.mAMapView = new MapView(mContext);
                viewholder.mAMapView.setVisibility(View.VISIBLE);
                // onCreate runs before the view is drawn into. It receives the bundle given to the
                // constructor, which may be null.
                viewholder.mAMapView.onCreate(mSavedInstanceState);
                // Index 0 makes the map the first child, so it is drawn beneath the title, date
                // and touch layer.
                viewholder.mRelativeLayout.addView(viewholder.mAMapView, 0, layoutparams);
                drawMapPoint(viewholder, mMyPointModel);
            } else {
                Log.d("mAMapViewmAMapView111", "mAMapViewmAMapView111" + mSavedInstanceState);
                viewholder.mNoImage.setVisibility(View.GONE);
                viewholder.mAMapView.getMap().clear();
                drawMapPoint(viewholder, mMyPointModel);
            }
        } else {
            // ArcGIS path: the map view is never reused. A rebind disposes and removes the old
            // view, then builds a fresh one for the new model.
            if (viewholder.mMapView == null) {
                viewholder.mMapView = spotListMapView.createMapView(mMyPointModel);
                viewholder.mRelativeLayout.addView(viewholder.mMapView, 0, layoutparams);
            } else {
                // Hiding, disposing and removing all happen before the replacement is added, so
                // the cell never holds two map views at once.
                viewholder.mMapView.setVisibility(View.GONE);
                viewholder.mMapView.dispose();
                viewholder.mRelativeLayout.removeView(viewholder.mMapView);
                viewholder.mMapView = null;
                viewholder.mMapView = spotListMapView.createMapView(mMyPointModel);

                viewholder.mRelativeLayout.addView(viewholder.mMapView, 0, layoutparams);
            }
        }
        bindViewHolder(mMyPointModel, position, viewholder);
    }

    /**
     * 创建一行两个Holder，中间以黑色分隔线隔开
     */
    private void createViewHolder() {
        // Each call builds one row: two cells inflated from the same layout, a 3-pixel black
        // vertical divider between them and a 3-pixel black horizontal divider below the row.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());    //从父项获取context

        int resourceId = R.layout.rm_my_spot_list_row;
        // attachToRoot is false because the cell goes into a new LinearLayout rather than into
        // parent.
        View firstCell = inflater.inflate(resourceId, parent, false);

        View secondCell = LayoutInflater.from(parent.getContext()).inflate(resourceId, parent, false);

        ItemViewHolder firstHolder = new ItemViewHolder(firstCell);
        ItemViewHolder secondHolder = new ItemViewHolder(secondCell);


        View verticalDivider = new View(parent.getContext());
        verticalDivider.setBackgroundColor(Color.BLACK);
        LinearLayout.LayoutParams verticalDividerParams = new LinearLayout.LayoutParams(3, ViewGroup.LayoutParams.MATCH_PARENT);

        View horizontalDivider = new View(parent.getContext());
        horizontalDivider.setBackgroundColor(Color.BLACK);
        LinearLayout.LayoutParams horizontalDividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3);

        // The left cell is added before the right one, so holder indices follow reading order.
        viewList.add(firstHolder);
        viewList.add(secondHolder);

        LinearLayout mLinearLayout = new LinearLayout(parent.getContext());
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLinearLayout.addView(firstCell);
        mLinearLayout.addView(verticalDivider, verticalDividerParams);
        mLinearLayout.addView(secondCell);

        // The row takes the shared weighted layoutparams, while the divider keeps its fixed
        // 3-pixel height.
        parent.addView(mLinearLayout, layoutparams);
        parent.addView(horizontalDivider, horizontalDividerParams);


    }

    /**
     * Draws one non-clickable marker for the model and centres the camera on it. It is called only
     * with a holder whose mAMapView is already set.
     */
    private void drawMapPoint(ItemViewHolder mCurrentViewHolder, MyPointModel mMyPointModel) {

        int id = mMyPointModel.getIcon();

        AMap aMap = mCurrentViewHolder.mAMapView.getMap();
        // Controls and all gestures are turned off, so the thumbnail map stays fixed on the spot.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(false);

        aMap.getUiSettings().setZoomGesturesEnabled(false);
        aMap.getUiSettings().setScrollGesturesEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        LatLng mLatLng = new LatLng(mMyPointModel.getLocation().getLatitude(), mMyPointModel.getLocation().getLongitude());
        // The icon bitmap is loaded through ObbUtil by the file name that getIconResourceId
        // derives from the model's icon number.
        Marker marker = mCurrentViewHolder.mAMapView.getMap().addMarker(new MarkerOptions()
                .position(mLatLng)
                .title(mMyPointModel.getTitleText())
                .icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(mContext, getIconResourceId(id)))));
        marker.setClickable(false);
        // Zoom level 12, centred on the marker; moveCamera applies it without animation.
        mCurrentViewHolder.mAMapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 12));

    }

    /**
     * 根据图标编号返回对应的图标文件名
     */
    private String getIconResourceId(int id) {
        // Fallback for any number outside 1 to 23, including 0 and negatives.
        String imgResourceId = "qx_gx7_pointicon48_00.png";
        // Icon numbers 1 to 23 map to the same number padded to two digits. For example, 7 gives
        // "qx_gx7_pointicon48_07.png", while 24 falls through to the _00 file.
        switch (id) {
            case 1:
                return "qx_gx7_pointicon48_01.png";
            case 2:
                return "qx_gx7_pointicon48_02.png";
            case 3:
                return "qx_gx7_pointicon48_03.png";
            case 4:
                return "qx_gx7_pointicon48_04.png";
            case 5:
                return "qx_gx7_pointicon48_05.png";
            case 6:
                return "qx_gx7_pointicon48_06.png";
            case 7:
                return "qx_gx7_pointicon48_07.png";
            case 8:
                return "qx_gx7_pointicon48_08.png";
            case 9:
                return "qx_gx7_pointicon48_09.png";
            case 10:
                return "qx_gx7_pointicon48_10.png";

            case 11:
                return "qx_gx7_pointicon48_11.png";
            case 12:
                return "qx_gx7_pointicon48_12.png";
            case 13:
                return "qx_gx7_pointicon48_13.png";
            case 14:
                return "qx_gx7_pointicon48_14.png";
            case 15:
                return "qx_gx7_pointicon48_15.png";
            case 16:
                return "qx_gx7_pointicon48_16.png";
            case 17:
                return "qx_gx7_pointicon48_17.png";
            case 18:
                return "qx_gx7_pointicon48_18.png";
            case 19:
                return "qx_gx7_pointicon48_19.png";

            case 20:
                return "qx_gx7_pointicon48_20.png";
            case 21:
                return "qx_gx7_pointicon48_21.png";
            case 22:
                return "qx_gx7_pointicon48_22.png";
            case 23:
                return "qx_gx7_pointicon48_23.png";
        }
        return imgResourceId;
    }


}

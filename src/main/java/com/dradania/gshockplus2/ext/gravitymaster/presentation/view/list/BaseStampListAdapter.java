/*
 * Builds three side-by-side pairs of stamp rows, six holders in all, inside a caller-supplied
 * ViewGroup and binds mission stamp models into them as map thumbnails. Each bind reads the
 * country code again: for CN or 99 it puts a single marker with a title callout on the row's AMap,
 * and otherwise it replaces the row's ArcGIS map view with one from StampListMapViewUseCase.
 * setMissionStampListModel binds models by index and hides unused holders, and the empty
 * bindViewHolder(model, position, holder) hook runs last for subclasses. Each holder also serves
 * as its AMap's info-window adapter and builds callouts through getInfoWindowView.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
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
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.StampListMapViewUseCase;
import com.dradania.gshockplus2.ext.gravitymaster.util.DateFormatManager;
import com.dradania.gshockplus2.ext.gravitymaster.util.GDateFormat;
import com.esri.arcgisruntime.mapping.view.MapView;

import java.util.ArrayList;
import java.util.List;

public class BaseStampListAdapter {

    /**
     * Holders in creation order; createViewHolder adds the left row and then the right row, so
     * even indices are left cells and odd indices are right cells.
     */
    protected List<ItemViewHolder> viewList;
    protected ViewGroup parent;
    protected Context mContext;

    /**
     * Created for every adapter, though only the non-China bind path builds views with it.
     */
    StampListMapViewUseCase stampListMapViewUseCase;
    /**
     * MATCH_PARENT in both directions with weight 1; used for each row pair added to parent and
     * for the ArcGIS map view inserted into a row.
     */
    static final LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
            -1, -1, 1);
    /**
     * Index last bound; the no-image callback acts on this holder.
     */
    private int currentIndex;

    public BaseStampListAdapter(Context context, ViewGroup parent) {
        this.parent = parent;
        this.mContext = context;
        stampListMapViewUseCase = new StampListMapViewUseCase(context);
        viewList = new ArrayList<>();
        // Three calls add two holders each, giving six; binding a seventh model would make
        // viewList.get throw IndexOutOfBoundsException.
        for (int i = 0; i < 3; i++) {
            createViewHolder();
        }
        stampListMapViewUseCase.setCallback(new StampListMapViewUseCase.SetNoImage() {
            @Override
            public void setNoImage(boolean set) {
                ItemViewHolder holder = viewList.get(currentIndex);
                if (set) {
                    holder.mNoImage.setVisibility(View.VISIBLE);
                } else {
                    holder.mNoImage.setVisibility(View.GONE);
                }
            }
        });
    }

    public void setMissionStampListModel(List<MissionStampModel> models, Bundle savedInstanceState) {
        final int size = models.size();
        for (MissionStampModel viewModel : models) {
            // indexOf returns the first equal element's index, so equal models would share one
            // holder.
            bindViewHolder(viewModel, models.indexOf(viewModel), savedInstanceState);
        }
        final int listSize = viewList.size();
        // Example: four models with six holders binds 0 to 3 and hides 4 and 5, leaving the third
        // pair's space reserved but empty.
        if (size < listSize) {
            for (int i = size; i < listSize; i++) {
                // 足りない部分のRelativeLayoutを非表示にする
                setHideView(i);
            }
        }
    }

    private void setHideView(int index) {
        ItemViewHolder holder = viewList.get(index);
        holder.mRelativeLayout.setVisibility(View.INVISIBLE);
    }

    protected void bindViewHolder(
            final MissionStampModel model, final int index, Bundle savedInstanceState
    ) {
        // Set before the map view is built so the no-image callback, which reads currentIndex,
        // targets this row.
        currentIndex = index;
        ItemViewHolder holder = viewList.get(index);
        holder.mRelativeLayout.setVisibility(View.VISIBLE);
        // スタンプID設定
        holder.stampId = model.getStampId();

        // With a null time the date text is left untouched, so a reused holder keeps its previous
        // value.
        if (model.getTime() != null) {
            GDateFormat shortForm = DateFormatManager.getInstance().getList();
            holder.mDateTime.setText(shortForm.format(model.getTime()));
        }

        // トレースログ
        _Log.d("CountryCode:" + model.getCountryCode());

        // 背景画像用のMapViewを設定
        String countryCode = CountryCodeDataSource.getCountryCodeSync();
        // The country check runs on every bind here, whereas the group adapter reads it once in
        // its constructor.
        if ("CN".equals(countryCode) || "99".equals(countryCode)) {
            holder.mChinaRelativeLayout.setVisibility(View.GONE);
            holder.aMapView.setVisibility(View.VISIBLE);
            // onCreate runs on each bind, and clear drops the previous marker so a reused row
            // shows only this stamp.
            holder.aMapView.onCreate(savedInstanceState);
            holder.aMap.clear();

            LatLng latLng = new LatLng(model.getLat(), model.getLon());

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            Bitmap bmp = ObbUtil.getBitmapFromPath(mContext, "qx_sb1_point_icon.png");
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmp));
            // Centres the icon on the stamp's point.
            markerOptions.anchor(0.5f, 0.5f);

            Marker subMarker = holder.aMap.addMarker(markerOptions);
            // getInfoWindowView casts this stored model back from getObject to read the title, so
            // it is stored before the info window is asked for.
            subMarker.setObject(model);
            subMarker.showInfoWindow();

            // Jumps without animation to zoom level 15, centred on the stamp.
            holder.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

        } else {
            holder.mChinaRelativeLayout.setVisibility(View.GONE);
            // Any existing ArcGIS view is hidden, disposed and removed before its replacement goes
            // in at child index 0, beneath the row's other children.
            if (holder.mMapView == null) {
                holder.mMapView = stampListMapViewUseCase.createMapView(model);
                holder.mRelativeLayout.addView(holder.mMapView, 0, layoutparams);
            } else {
                holder.mMapView.setVisibility(View.GONE);
                holder.mMapView.dispose();
                holder.mRelativeLayout.removeView(holder.mMapView);
                holder.mMapView = null;
                holder.mMapView = stampListMapViewUseCase.createMapView(model);
                holder.mRelativeLayout.addView(holder.mMapView, 0, layoutparams);
            }

        }

        // Subclass hook, called last so overrides see the fully bound row.
        bindViewHolder(model, index, holder);
    }

    protected void bindViewHolder(
            final MissionStampModel model, final int position, ItemViewHolder holder
    ) {
        // do nothing
    }

    /**
     * Also acts as its own AMap's info-window adapter, so each row's callouts come from
     * getInfoWindowView.
     */
    public class ItemViewHolder implements AMap.InfoWindowAdapter, AMap.OnMapClickListener {
        public MapView mMapView;
        public com.amap.api.maps.MapView aMapView;
        public AMap aMap;
        public int stampId;
        public ImageView mNoImage;
        // 中国版メイン背景
        public RelativeLayout mChinaRelativeLayout;
        public TextView mChinaTitle;
        public TextView mChinaDate;
        public TextView mChinaTime;

        public RelativeLayout mRelativeLayout; // BaseLayout
        public CheckBox mCheckBox;
        public ImageView mCheckedItem;
        public TextView mDateTime;
        public String location;
        public View mTouchLayer;

        public ItemViewHolder(View itemView) {
            super();
            mDateTime = itemView.findViewById(R.id.datetime);
            mNoImage = itemView.findViewById(R.id.no_image);
            aMapView = itemView.findViewById(R.id.map);
            aMap = aMapView.getMap();

            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setScaleControlsEnabled(false);
            aMap.getUiSettings().setZoomGesturesEnabled(false);
            aMap.getUiSettings().setScrollGesturesEnabled(false);
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            aMap.getUiSettings().setTiltGesturesEnabled(false);
            // Registering this holder as the adapter lets showInfoWindow in bindViewHolder render
            // the stamp-title callout.
            aMap.setInfoWindowAdapter(this);
            aMap.setOnMapClickListener(this);
            mRelativeLayout = itemView.findViewById(R.id.baselayout);
            mRelativeLayout.setClickable(true);
            mCheckBox = itemView.findViewById(R.id.checkbox_stamplist_single);
            mCheckBox.setVisibility(View.GONE);
            mCheckBox.setClickable(false);
            mCheckedItem = itemView.findViewById(R.id.checked_item);
            mCheckedItem.setVisibility(View.GONE);

            // 中国版メイン背景
            mChinaRelativeLayout = itemView.findViewById(R.id.include_china_layout);
            mChinaTitle = itemView.findViewById(R.id.china_title);
            mChinaDate = itemView.findViewById(R.id.china_day);
            mChinaTime = itemView.findViewById(R.id.china_time);
            mTouchLayer = itemView.findViewById(R.id.touch_layer);
        }

        /**
         * The full-window callback and the contents callback both return the same freshly built
         * view.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            return getInfoWindowView(marker);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return getInfoWindowView(marker);
        }

        @Override
        public void onMapClick(LatLng latlng) {
            // 地図がクリックされた時に、mRelativeLayoutのクリックを実行。
            mRelativeLayout.performClick();
        }
    }

    /**
     * Inflates a new callout on every call, so no view is shared between markers.
     */
    private View getInfoWindowView(Marker marker) {
        View mInfoWindows = View.inflate(mContext, R.layout.stamp_title_callout, null);
        TextView textView_callout_modelname = mInfoWindows.findViewById(R.id.callout_flightlog_title);

        // タイトルをセット
        MissionStampModel stampModel = (MissionStampModel) marker.getObject();

        // Loads the bubble image; if its bitmap carries a valid nine-patch chunk it is stretched
        // as a NinePatchDrawable, otherwise it is drawn as a plain BitmapDrawable.
        Bitmap bitmap = ObbUtil.getBitmapFromPath(mContext, "custom_info_bubble.9.png", false);
        byte[] chunk = bitmap.getNinePatchChunk();

        if (NinePatch.isNinePatchChunk(chunk)) {
            NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(mContext.getResources(), bitmap, chunk, new Rect(), null);
            mInfoWindows.setBackground(ninePatchDrawable);
        } else {
            Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
            mInfoWindows.setBackground(drawable);
        }
        Drawable drawable = mInfoWindows.getBackground();
        // Alpha 179 of 255 makes the bubble about 70% opaque, and SRC_IN recolours it to the main
        // background colour while keeping the image's own transparency.
        drawable.setAlpha(179);
        drawable.setColorFilter(mContext.getResources().getColor(R.color.main_background_color), PorterDuff.Mode.SRC_IN);
        mInfoWindows.setBackground(drawable);
        String mPlaceName = stampModel.getTitle();
        // A null or empty title hides the callout and returns null, so no custom window view is
        // supplied for that marker.
        if (mPlaceName != null && mPlaceName.length() != 0) {
            mInfoWindows.setVisibility(View.VISIBLE);
        } else {
            mInfoWindows.setVisibility(View.GONE);
            return null;
        }

        int padding_x = 0;
        int padding_y = 0;
        int padding_width = 0;
        // Only the bottom padding is non-zero, 20 px below the title text.
        int padding_height = 20;
        textView_callout_modelname.setPadding(padding_x, padding_y, padding_width, padding_height);

        textView_callout_modelname.setText(mPlaceName);
        return mInfoWindows;
    }

    private void createViewHolder() {

        // 左右二つの行を区切り線付きで横並びにし、その下に横線を引く

        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.single_list_row, parent, false);

        View itemView2 = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.single_list_row, parent, false);

        ItemViewHolder holder = new ItemViewHolder(itemView);
        ItemViewHolder holder2 = new ItemViewHolder(itemView2);
        View line = new View(parent.getContext());
        line.setBackgroundColor(Color.BLACK);
        // 3 px wide and full height: the vertical divider placed between the two cells.
        LinearLayout.LayoutParams line_layoutparams = new LinearLayout.LayoutParams(
                3, -1);
        View horizon_line = new View(parent.getContext());
        horizon_line.setBackgroundColor(Color.BLACK);
        // Full width and 3 px tall: the horizontal line added under the pair.
        LinearLayout.LayoutParams horizon_layoutparams = new LinearLayout.LayoutParams(
                -1, 3);

        viewList.add(holder);
        viewList.add(holder2);

        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);

        layout.addView(itemView);
        layout.addView(line, line_layoutparams);
        layout.addView(itemView2);

        // The pair and then its underline go into parent, so pairs stack top to bottom in creation
        // order.
        parent.addView(layout, layoutparams);
        parent.addView(horizon_line, horizon_layoutparams);
    }
}

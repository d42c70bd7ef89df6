/*
 * Fills a fixed grid of diving log cards inside a given ViewGroup, two cards per row in three
 * rows, each card showing a date, a title and a non-interactive map of the dive.
 * setDivingLogListModel binds each model to the card at its list position and hides unused cards.
 * bindViewHolder picks the map library from the device country code: it either rebuilds an ArcGIS
 * MapView or redraws numbered markers on the card's AMap. The map use case reports back through a
 * no-image callback applied to the card being bound. Subclasses add their own binding in the empty
 * bindViewHolder overload.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.list;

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
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMWSettingSource;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingPointModel;
import com.dradania.gshockplus2.ext.frogman.domain.usecase.DivingListMapViewUseCase;
import com.dradania.gshockplus2.ext.frogman.util.BitmapUtil;
import com.dradania.gshockplus2.ext.frogman.util.MapHelper;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.esri.arcgisruntime.mapping.view.MapView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BaseDivingListAdapter {
    static final LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

    protected ViewGroup parent;
    protected Context mContext;

    /**
     * Index of the card last passed to bindViewHolder; the no-image callback acts on this card.
     */
    private int currentIndex;
    /**
     * Holds six holders in display order, left then right card of each row, an order fixed by
     * createViewHolder.
     */
    protected List<ItemViewHolder> viewList;

    DivingListMapViewUseCase divingListMapViewUseCase;

    public BaseDivingListAdapter(Context context, ViewGroup viewgroup) {
        parent = viewgroup;
        mContext = context;
        divingListMapViewUseCase = new DivingListMapViewUseCase(context);

        viewList = new ArrayList<>();
        // Three rows of two cards give six holders, so at most six models can be bound.
        for (int i = 0; i < 3; i++) {
            createViewHolder();
        }

        divingListMapViewUseCase.setCallback(new DivingListMapViewUseCase.SetNoImage() {
            @Override
            public void setNoImage(boolean flag) {
                // Reads currentIndex when the callback fires, which is the card bound most
                // recently.
                ItemViewHolder holder = viewList.get(currentIndex);
                if (flag) {
                    holder.mNoImage.setVisibility(View.VISIBLE);
                } else {
                    holder.mNoImage.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Example: with four models, cards 0 to 3 are bound and shown, and cards 4 and 5 are made
     * invisible.
     */
    public void setDivingLogListModel(List<DivingLogModel> paramList, Bundle savedInstanceState) {
        int currentViewCount = paramList.size();

        for (DivingLogModel model : paramList) {
            // indexOf returns the first equal element, so a model that appears twice binds both
            // times to its first position.
            bindViewHolder(model, paramList.indexOf(model), savedInstanceState);
        }

        // 余ったViewを非表示にする
        int oldViewListSize = viewList.size();
        if (currentViewCount < oldViewListSize) {
            for (int hiddenIndex = currentViewCount; hiddenIndex < oldViewListSize; hiddenIndex++) {
                setHideView(hiddenIndex);
            }
        }
    }

    private void setHideView(int currentIndex) {
        ItemViewHolder holder = viewList.get(currentIndex);
        // INVISIBLE rather than GONE keeps the empty card's space, so the grid does not shift.
        holder.mRelativeLayout.setVisibility(View.INVISIBLE);
    }

    protected void bindViewHolder(DivingLogModel model, int currentIndex, Bundle savedInstanceState) {
        // Set first so that the no-image callback targets this card while it is being bound.
        this.currentIndex = currentIndex;

        ItemViewHolder holder = viewList.get(currentIndex);
        holder.mRelativeLayout.setVisibility(View.VISIBLE);
        holder.stampId = model.getGroupNum();

        // 日付の表示
        if (model.getTime() != null) {
            // When the model has no time the date text is left untouched, so a reused card keeps
            // its earlier date. Both branches use the same list pattern; only the locale differs,
            // English in demo mode and US otherwise.
            if(FMWSettingSource.getInstance().isDemoMode()) {
                SimpleDateFormat sdf = new SimpleDateFormat(mContext.getResources().getString(R.string.date_format_list), Locale.ENGLISH);
                String format = sdf.format(model.getTime());
                holder.mDateTime.setText(format);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat(mContext.getResources().getString(R.string.date_format_list), Locale.US);
                holder.mDateTime.setText(sdf.format(model.getTime()));
            }
        }

        // 海外判定(中国・国コード99以外の場合、ESRIの地図を使用する)
        _Log.d("CountryCode:" + model.getCountryCode());
        // The choice uses the device-level country code, not the model's logged code, and anything
        // other than CN or 99 takes the ArcGIS path.
        if (!("CN".equals(CountryCodeDataSource.getCountryCodeSync()) || "99".equals(CountryCodeDataSource.getCountryCodeSync()))) {
            String title = model.getTitle();
            // Without a title, the card falls back to MapHelper.getDMSString of the second point's
            // latitude and longitude, so the model needs at least two points here.
            if ((title == null) || (title.length() == 0)) {
                holder.mtitle.setVisibility(View.VISIBLE);
                List<DivingPointModel> pointModels = model.getPointModels();
                DivingPointModel pointModel = pointModels.get(1);
                title = MapHelper.getDMSString(pointModel.getLat(), pointModel.getLon());
            }

            // Demo mode replaces any title, including the fallback, with the demo title string.
            if(FMWSettingSource.getInstance().isDemoMode()) {
                holder.mtitle.setText(R.string.fm_demo_detail_title);
            } else {
                holder.mtitle.setText(title);
            }

            if (holder.mMapView == null) {
                holder.mMapView = divingListMapViewUseCase.createMapView(model);
                // Index 0 draws the map first, behind the card's other children.
                holder.mRelativeLayout.addView(holder.mMapView, 0, layoutparams);
            } else {
                // 既存の ESRI MapView を破棄して作り直す
                holder.mMapView.setVisibility(View.GONE);
                // The old map is hidden, disposed, removed and dropped before the new one is
                // built, so a card never holds two MapViews.
                holder.mMapView.dispose();
                holder.mRelativeLayout.removeView(holder.mMapView);
                holder.mMapView = null;

                holder.mMapView = divingListMapViewUseCase.createMapView(model);
                holder.mRelativeLayout.addView(holder.mMapView, 0, layoutparams);
            }
        } else { // 中国・国コード99
            String title = model.getTitle();
            if ((title == null) || (title.length() == 0)) {
                // On this path an empty title hides the title view instead of showing a coordinate
                // fallback.
                holder.mtitle.setVisibility(View.GONE);
            } else {
                holder.mtitle.setVisibility(View.VISIBLE);
                if(FMWSettingSource.getInstance().isDemoMode()) {
                    holder.mtitle.setText(R.string.fm_demo_detail_title);
                } else {
                    holder.mtitle.setText(title);
                }
            }

            holder.aMapView.setVisibility(View.VISIBLE);
            // onCreate receives the saved state on every bind of this card, not once per view.
            holder.aMapView.onCreate(savedInstanceState);

            // Clearing removes the previous model's markers before this model's points are drawn.
            holder.aMap.clear();
            drawMapPoint(model, holder);
        }

        // This is the hook for subclasses, called after the base fields are filled, and it
        // receives the same holder.
        bindViewHolder(model, currentIndex, holder);
    }

    private void drawMapPoint(DivingLogModel model, ItemViewHolder holder) {
        List<DivingPointModel> pointModels = model.getPointModels();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Marker labels count only the included points. Example: log types 1, 0, 2 give markers
        // labelled 1 and 2, and the middle point is skipped and left out of the bounds.
        int no = 1;

        for (DivingPointModel pointModel : pointModels) {
            if ((pointModel.getLogType() == 2) || (pointModel.getLogType() == 1)) {
                final LatLng location = new LatLng(pointModel.getLat(), pointModel.getLon());
                builder.include(location);

                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(location);
                // Each marker is the background bitmap with its number drawn in the centre in
                // white at size 9.
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapUtil.drawTextToCenter(mContext, ObbUtil.getBitmapFromPath(mContext, "qx_mz1_divinglog_minipointbg.png"), "" + no, 9, Color.WHITE, false)));
                markerOption.anchor(0.5f, 0.5f);
                no++;
                Marker marker = holder.aMap.addMarker(markerOption);
                marker.setClickable(false);
            }
        }

        // The camera fits the bounds of the included points, with the given padding on each side.
        holder.aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), 80, 80, 140, 140));
    }

    /**
     * Builds the title bubble for a marker from the DivingLogModel stored as the marker's object,
     * and returns null when that model has no title.
     */
    private View getInfoWindowView(Marker marker) {
        View infowindow = View.inflate(mContext, R.layout.stamp_title_callout, null);
        TextView mTitle = (TextView) infowindow.findViewById(R.id.callout_flightlog_title);

        DivingLogModel model = (DivingLogModel) marker.getObject();

        Bitmap backgroundImage = ObbUtil.getBitmapFromPath(mContext, "custom_info_bubble.9.png", false);
        byte[] chunk = backgroundImage.getNinePatchChunk();
        // A valid nine-patch chunk lets the bubble stretch around the text; otherwise the bitmap
        // is used as a plain background.
        if (NinePatch.isNinePatchChunk(chunk)) {
            infowindow.setBackground(new NinePatchDrawable(
                    mContext.getResources(),
                    backgroundImage, chunk, new Rect(), null));
        } else {
            infowindow.setBackground(new BitmapDrawable(mContext.getResources(), backgroundImage));
        }

        Drawable drawable;
        drawable = infowindow.getBackground();
        // Alpha 179 of 255 is about 70 percent opacity. SRC_IN then tints the bubble's visible
        // pixels with the main background colour.
        drawable.setAlpha(179);
        drawable.setColorFilter(mContext.getResources().getColor(R.color.main_background_color), PorterDuff.Mode.SRC_IN);
        infowindow.setBackground(drawable);

        String title = model.getTitle();
        if ((title == null) || (title.length() == 0)) {
            infowindow.setVisibility(View.GONE);
            return null;
        }

        infowindow.setVisibility(View.VISIBLE);
        mTitle.setPadding(0, 0, 0, 20);
        mTitle.setText(title);

        return infowindow;
    }

    /**
     * Adds one row: two inflated cards in a horizontal bar separated by a 3 pixel black line, then
     * a 3 pixel black divider below the bar.
     */
    private void createViewHolder() {
        LayoutInflater l = null;
        View row1 = null;
        View row2 = null;
        ItemViewHolder holder1 = null;
        ItemViewHolder holder2 = null;

        View breakView = null;
        LinearLayout.LayoutParams breakParams = null;
        View dividerView = null;
        LinearLayout.LayoutParams dividerParams = null;

        l = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the row is added to the bar below, not to parent.
        row1 = l.inflate(R.layout.diving_list_row, parent, false);
        row2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.diving_list_row, parent, false);

        holder1 = new ItemViewHolder(row1);
        holder2 = new ItemViewHolder(row2);

        breakView = new View(parent.getContext());
        breakView.setBackgroundColor(Color.BLACK);
        breakParams = new LinearLayout.LayoutParams(3, LinearLayout.LayoutParams.MATCH_PARENT);

        dividerView = new View(parent.getContext());
        dividerView.setBackgroundColor(Color.BLACK);
        dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);

        // Left card then right card, so even indexes are left cards and odd indexes right cards.
        viewList.add(holder1);
        viewList.add(holder2);

        LinearLayout bar = new LinearLayout(parent.getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.addView(row1);
        bar.addView(breakView, breakParams);
        bar.addView(row2);

        parent.addView(bar, layoutparams);
        parent.addView(dividerView, dividerParams);
    }

    /**
     * Empty in the base class; subclasses override it to bind their extra fields.
     */
    protected void bindViewHolder(DivingLogModel model, int position, ItemViewHolder holder) {
    }

    /**
     * Viewホルダ Innerクラス<BR>
     * <BR>
     * 表示項目に対応するViewを管理するためのホルダ<BR>
     *
     */
    public class ItemViewHolder implements AMap.InfoWindowAdapter, AMap.OnMapClickListener {

        public View mTouchLayer;
        public ImageView mNoImage;
        /**
         * ArcGIS map for the card, null until the first bind on that path.
         */
        public MapView mMapView;
        public RelativeLayout mRelativeLayout;
        /**
         * Set from the model's group number on each bind.
         */
        public int stampId;
        public TextView mDateTime;
        public TextView mtitle;
        public String location;

        public CheckBox mCheckBox;
        public ImageView mCheckedItem;

        /**
         * AMap view from the row layout, used on the CN and 99 path.
         */
        public com.amap.api.maps.MapView aMapView;
        public AMap aMap;

        public ItemViewHolder(View convertView) {
            // 日時のTextView
            mDateTime = (TextView) convertView.findViewById(R.id.datetime);
            // タイトル
            mtitle = (TextView) convertView.findViewById(R.id.title);
            // 画像非表示イメージ
            mNoImage = (ImageView) convertView.findViewById(R.id.no_image);

            // 地図
            aMapView = ((com.amap.api.maps.MapView) convertView.findViewById(R.id.map));
            // The map obtained here is set up as a static preview, and the lines below turn off
            // the zoom and scale controls and the zoom, scroll, rotate and tilt gestures.
            aMap = aMapView.getMap();

            // ズームボタンの無効化
            aMap.getUiSettings().setZoomControlsEnabled(false);

            // スケールコントロールの無効化
            aMap.getUiSettings().setScaleControlsEnabled(false);

            // ズーム機能を無効
            aMap.getUiSettings().setZoomGesturesEnabled(false);

            // スクロールを無効にする
            aMap.getUiSettings().setScrollGesturesEnabled(false);

            //回転ジェスチャーを無効にする
            aMap.getUiSettings().setRotateGesturesEnabled(false);

            //傾斜ジェスチャーを無効にする。
            aMap.getUiSettings().setTiltGesturesEnabled(false);

            // Info windows come from getInfoWindowView through this holder.
            aMap.setInfoWindowAdapter(this);

            // 地図OnClick Listenerのセット
            aMap.setOnMapClickListener(this);

            // BaseLayout
            mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.baselayout);
            // The base layout is made clickable so that map taps forwarded through performClick
            // have a target.
            mRelativeLayout.setClickable(true);

            mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox_stamplist_single);
            // Selection views start hidden, and the checkbox ignores direct taps.
            mCheckBox.setVisibility(View.GONE);
            mCheckBox.setClickable(false);

            // 選択チェックボックスレイアウト
            mCheckedItem = (ImageView) convertView.findViewById(R.id.checked_item);
            mCheckedItem.setVisibility(View.GONE);
            mTouchLayer = convertView.findViewById(R.id.touch_layer);
        }

        /**
         * Both the whole window and its contents use the same bubble view.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            return getInfoWindowView(marker);
        }
        @Override
        public View getInfoContents(Marker marker) {
            return getInfoWindowView(marker);
        }

        /**
         * A tap on the map becomes a click on the card, so the card's click listener handles it.
         */
        @Override
        public void onMapClick(LatLng latLng) {
            // 地図をクリックしたときには再クリックを発行して対応する
            mRelativeLayout.performClick();
        }
    }
}

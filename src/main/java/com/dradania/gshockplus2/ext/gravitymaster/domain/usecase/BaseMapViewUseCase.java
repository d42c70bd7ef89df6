/*
 * Base for screens that show an ArcGIS map. It builds a MapView with a tiled topographic basemap,
 * forwards touch gestures to overridable hooks, converts latitude and longitude to map points, and
 * draws picture-marker pins on graphics overlays. Subclasses must set mContext before calling a
 * setMapView overload, which creates mMapView and then hooks listeners through initListener.
 * loadMap and the pin methods rely on that view and context afterwards. changeBaseMapSize stores a
 * base map width and height, enlarged for two country codes, and the correctMapArea overloads feed
 * it the code from a model.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogModel;
import com.dradania.gshockplus2.ext.frogman.util.BitmapUtil;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupListRowModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.util.MapHelper;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.loadable.LoadStatusChangedEvent;
import com.esri.arcgisruntime.loadable.LoadStatusChangedListener;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.mapping.view.WrapAroundMode;
import com.esri.arcgisruntime.security.UserCredential;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;

import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Registered on the map as its load status listener in initListener. loadStatusChanged is empty
 * here, so a subclass overrides it to react to load events.
 */
public class BaseMapViewUseCase implements LoadStatusChangedListener {
    protected static final long serialVersionUID = 1L;

    public final static double DEFAULT_SCALE = 15000d;
    /**
     * changeBaseMapSize resets baseMapHight and baseMapWidth to these defaults, or to these times
     * chinaMapMalti.
     */
    public final static double DEFAULT_BASE_MAP_HIGHT = 840d;
    public final static double DEFAULT_BASE_MAP_WIDTH = 1440d;

    /**
     * Set by the screen so that a single tap on the map can close an open input. When no callback
     * is set, the tap closes nothing.
     */
    public interface CloseInputCallback {
        void closeInput();
    }

    CloseInputCallback closeInputCallback;

    public void setCloseInputCallback(CloseInputCallback closeInputCallback) {
        this.closeInputCallback = closeInputCallback;
    }

    // MapViewでEPSG3857に使用する座標系定義
    public static final SpatialReference originalSr = SpatialReference.create(102100);
    // 経緯度は基本EPSG4326を使用
    public static final SpatialReference changeSr = SpatialReference.create(4326);

    private static UserCredential creds = null;
    /**
     * Builds the credential on the first call and returns the same static instance afterwards.
     * Because it is shared by every instance, the context passed on later calls is not used.
     */
    protected static UserCredential getUserCredentials(Context context){
        if(creds == null) {
            creds = MapHelper.getUserCredentials(context);
        }
        return creds;
    }

    protected Context mContext;

    protected MapView mMapView = null;

    protected int stampId = 0;

    protected double baseMapHight = DEFAULT_BASE_MAP_HIGHT;
    protected double baseMapWidth = DEFAULT_BASE_MAP_WIDTH;
    /**
     * Multiplies both defaults for "CN" and "KR": 840 × 3 = 2520 high and 1440 × 3 = 4320 wide.
     */
    protected double chinaMapMalti = 3;

    /**
     * urlResId is a string resource id whose value is a tiled layer URL, and the new basemap replaces the
     * current one. mMapView must already be created by setMapView.
     */
    public void loadMap(int urlResId, boolean f) {

        Log.d("loadMap", String.valueOf(urlResId) );
        // set the basemap from the given tiled layer URL resource
        ArcGISTiledLayer _layer = new ArcGISTiledLayer(mContext.getResources().getString(urlResId));
        Basemap _basemap = new Basemap(_layer);
        // Swaps the basemap on the existing map instead of building a new map, so the map object
        // and its listeners stay in place.
        this.mMapView.getMap().setBasemap(_basemap);
    }



    /**
     * The map is first created with the topographic basemap and opens at envelope e. That basemap
     * is then replaced by the tiled layer from the topo URL resource, so the tiled layer is what
     * is shown.
     */
    protected void setMapView(Envelope e, boolean fLarge) {

        _Log.d("setMapView");
        this.mMapView = new MapView(mContext);
        final ArcGISMap map = new ArcGISMap(Basemap.createTopographic());
        Viewpoint viewPoint = new Viewpoint(e);
        map.setInitialViewpoint(viewPoint);
        this.mMapView.setMap(map);

        // add a layer to the map
        this.mMapView.setWrapAroundMode(WrapAroundMode.ENABLE_WHEN_SUPPORTED);

        ArcGISTiledLayer _layer = new ArcGISTiledLayer(mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));
        Basemap _basemap = new Basemap(_layer);
        this.mMapView.getMap().setBasemap(_basemap);

        // Must run after setMap, because initListener reads mMapView.getMap().
        initListener();
    }

    /*
     * マップ初期設定
     */
    protected void setMapView() {

        // Unlike the envelope overload, this builds the map with no basemap and no initial
        // viewpoint, and then sets the tiled topo basemap.
        this.mMapView = new MapView(mContext);
        final ArcGISMap map = new ArcGISMap();
        this.mMapView.setMap(map);
        // add a layer to the map
        this.mMapView.setWrapAroundMode(WrapAroundMode.ENABLE_WHEN_SUPPORTED);

        ArcGISTiledLayer _layer = new ArcGISTiledLayer(mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));
        Basemap _basemap = new Basemap(_layer);
        this.mMapView.getMap().setBasemap(_basemap);

        initListener();
    }

    /**
     * Requires mMapView and its map to exist. It registers this object for load status events and
     * installs a touch listener that calls the overridable hooks before the default navigation
     * handling.
     */
    protected void initListener() {

        this.mMapView.getMap().addLoadStatusChangedListener(this);

        this.mMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(this.mContext, this.mMapView) {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                BaseMapViewUseCase.this.onSingleTapConfirmed(e);
                // The hook runs first and its return value is ignored. The default listener then
                // handles the tap as usual.
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                BaseMapViewUseCase.this.onLongPress(e);
                super.onLongPress(e);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseMapViewUseCase.this.onTouch(v, event);
                return super.onTouch(v, event);
            }

            // Returning true without calling super consumes rotate gestures, so two-finger
            // rotation does not turn the map.
            @Override
            public boolean onRotate(MotionEvent event, double rotationAngle) {
                return true;
            }
        });
    }

    @Override
    public void loadStatusChanged(LoadStatusChangedEvent loadStatusChangedEvent) {


    }

    public boolean onSingleTapConfirmed(MotionEvent e){
        // 開いてるキーボードを閉じる
        _Log.d("onSingleTap");
        // The true returned below is not read by the touch listener, which returns the default
        // listener's result instead.
        if(closeInputCallback != null) closeInputCallback.closeInput();
        return true;
    }

    /**
     * Empty hooks for subclasses, called on every long press and on every raw touch event seen by
     * the map's touch listener.
     */
    public void onLongPress(MotionEvent e){

    }
    public void onTouch(View v, MotionEvent e){

    }

    /*
     * 緯度経度情報ﾏｯﾌﾟ変換
     */
    public static Point getMapPointFromLongitudeAndLatitude(double lon, double lat) {

        // Builds the point in WGS84 degrees, with x as longitude and y as latitude, then projects
        // it into Web Mercator to match the map view. No range check is made here.
        Point point = new Point(lon, lat, changeSr);

        point = (Point) GeometryEngine.project(point, originalSr);

        return point;
    }
    /*
     * 5600用の緯度経度情報ﾏｯﾌﾟ変換
     */
    public static Point getMapPointFromLongitudeAndLatitudeFor5600(double lon, double lat) {
        Log.i("apPointFromLongitude", "apPointFromlat:" + lat + "apPointFromlon:" + lon);
        // Stays null unless both values are in range. The bounds are inclusive, so lat 90 and lon
        // 180 is projected while lat 90.5 returns null, and callers must check for null.
        Point point= null;
        if ((lat >= -90) && (lat <= 90) && (lon >= -180) && (lon <= 180)) {	// 範囲外(機器受信不可)の場合はnullを返す
            point = new Point(lon, lat, changeSr);
            point = (Point) GeometryEngine.project(point, originalSr);
        }
        return point;
    }

    /*
     * マップ上にピンマークを表示する。
     * 引数：ピンマークを載せるオーバーレイ、　ポイント、　イメージファイル名
     */
    protected void setPinImageInMapView(final GraphicsOverlay overlay, final Point point, final String imageFileName) {
        // Same as the attribute overload, with no attributes attached to the pin.
        setPinImageInMapView(overlay, point, imageFileName, null);
    }
    protected void setPinImageInMapView(final GraphicsOverlay overlay, final Point point, final String imageFileName, final Map<String, Object> attribute) {
        try {
            // The image is loaded by file name through ObbUtil. createAsync(...).get() blocks the
            // calling thread until the symbol exists.
            BitmapDrawable bitmapDrawable = new BitmapDrawable(ObbUtil.getBitmapFromPath(mContext, imageFileName));
            final PictureMarkerSymbol mPictureMarkerSymbol = PictureMarkerSymbol.createAsync(bitmapDrawable).get();
            mPictureMarkerSymbol.loadAsync();
            // The graphic is built and added to the overlay only inside this done-loading
            // listener, so the pin appears after this method has returned.
            mPictureMarkerSymbol.addDoneLoadingListener(() -> {
                Graphic graphic = new Graphic(point, mPictureMarkerSymbol);
                if(attribute != null) {
                    for (Map.Entry<String, Object> entry : attribute.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        graphic.getAttributes().put(key, value);
                    }
                }
                overlay.getGraphics().add(graphic);
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }
    /*
     * マップ上にピンマークを表示する。
     * 引数：ピンマークを載せるオーバーレイ、　ポイント、　イメージファイル名、
     * オプション：画面の回転に応じて、イメージファイルの中心が変わるのでオフセット値を変更する。
     */
    protected void setPinImageInMapView(final GraphicsOverlay overlay, final Point point, final String imageFileName, final Map<String, Object> attribute, boolean rotation) {
        try {
            // Follows the same steps as the attribute overload, with an optional vertical offset
            // when rotation is true.
            BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), ObbUtil.getBitmapFromPath(mContext, imageFileName));
            // The circle image is read only for its height, which is used in the offset
            // calculation below.
            BitmapDrawable circleDrawable = new BitmapDrawable(mContext.getResources(), ObbUtil.getBitmapFromPath(mContext, "qx_gx7_pin_circle.png"));
            final PictureMarkerSymbol mPictureMarkerSymbol = PictureMarkerSymbol.createAsync(bitmapDrawable).get();
            mPictureMarkerSymbol.loadAsync();
            mPictureMarkerSymbol.addDoneLoadingListener(() -> {
                Graphic graphic = new Graphic(point, mPictureMarkerSymbol);
                if(attribute != null) {
                    for (Map.Entry<String, Object> entry : attribute.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        graphic.getAttributes().put(key, value);
                    }
                }
                if (rotation) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
                    windowManager.getDefaultDisplay().getMetrics(metrics);
                    // Half the pin height minus half the circle height, each halved with integer
                    // division. For example, a pin 80 px high and a circle 20 px high give 40 − 10
                    // = 30 px. At density 2, the offsetY set is 30 / 2 = 15.
                    float offsetY = (bitmapDrawable.getBitmap().getHeight() / 2) - (circleDrawable.getBitmap().getHeight() / 2);
                    mPictureMarkerSymbol.setOffsetY(offsetY / metrics.density);
                }
                overlay.getGraphics().add(graphic);
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the number zVOrder as white text centered on a badge image and uses that as the pin,
     * so zVOrder 3 shows "3". The mini badge uses text size 9 and the normal badge uses 16, and
     * isSelect is passed through to BitmapUtil. The attribute, offset and overlay steps are the
     * same as in the rotation overload.
     */
    protected void setPinImageInMapView(final GraphicsOverlay overlay, final Point point, final int zVOrder, final Map<String, Object> attribute, boolean rotation, boolean isMini, boolean isSelect) {
        try {
            String bitmapFileName;
            int textSize;
            if (isMini) {
                bitmapFileName = "qx_mz1_divinglog_minipointbg.png";
                textSize = 9;
            } else {
                bitmapFileName = "qx_mz1_divinglog_pointbg.png";
                textSize = 16;
            }
            Bitmap bitmap = BitmapUtil.drawTextToCenter(mContext, ObbUtil.getBitmapFromPath(mContext, bitmapFileName), "" + zVOrder, textSize, Color.WHITE, isSelect);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
            BitmapDrawable circleDrawable = new BitmapDrawable(mContext.getResources(), ObbUtil.getBitmapFromPath(mContext, "qx_gx7_pin_circle.png"));
            final PictureMarkerSymbol mPictureMarkerSymbol = PictureMarkerSymbol.createAsync(bitmapDrawable).get();
            mPictureMarkerSymbol.loadAsync();
            mPictureMarkerSymbol.addDoneLoadingListener(() -> {
                Graphic graphic = new Graphic(point, mPictureMarkerSymbol);
                if(attribute != null) {
                    for (Map.Entry<String, Object> entry : attribute.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        graphic.getAttributes().put(key, value);
                    }
                }
                if (rotation) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
                    windowManager.getDefaultDisplay().getMetrics(metrics);
                    float offsetY = (bitmapDrawable.getBitmap().getHeight() / 2) - (circleDrawable.getBitmap().getHeight() / 2);
                    mPictureMarkerSymbol.setOffsetY(offsetY / metrics.density);
                }

                overlay.getGraphics().add(graphic);
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports only whether WRITE_EXTERNAL_STORAGE is granted at the moment of the call. It does
     * not request the permission.
     */
    public boolean isWritePermission() {
        // パーミッションを確認
        int writePermissionResult = ContextCompat.checkSelfPermission(mContext, WRITE_EXTERNAL_STORAGE);
        if(writePermissionResult == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Each correctMapArea overload reads only the country code of its model and hands it to
     * changeBaseMapSize.
     */
    public void correctMapArea(MissionStampModel model) {
        changeBaseMapSize(model.getCountryCode());
    }

    public void correctMapArea(GroupListRowModel model) {
        changeBaseMapSize(model.getCountryCode());
    }

    public void correctMapArea(DivingLogModel model) {
        changeBaseMapSize(model.getCountryCode());
    }

    /**
     * The match is case-sensitive and null-safe. "CN" or "KR" sets 2520 by 4320, while "cn", null
     * or any other code resets to 840 by 1440.
     */
    public void changeBaseMapSize(String countryCode) {
        if ("CN".equals(countryCode) || "KR".equals(countryCode)) {
            baseMapHight = DEFAULT_BASE_MAP_HIGHT * chinaMapMalti;
            baseMapWidth = DEFAULT_BASE_MAP_WIDTH * chinaMapMalti;
        } else {
            baseMapHight = DEFAULT_BASE_MAP_HIGHT;
            baseMapWidth = DEFAULT_BASE_MAP_WIDTH;
        }
        _Log.d("countryCode:" + countryCode + ",baseMapHight:" + baseMapHight);
    }
}

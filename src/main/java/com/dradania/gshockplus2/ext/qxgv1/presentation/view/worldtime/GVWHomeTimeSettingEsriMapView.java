/*
 * Builds a map that cannot be touched, framed around a watch's home-time city, and marks the city
 * with a pin image and a drawn name label. createMapView turns the city's coordinates into a map
 * point and a starting envelope, hands it to the base class's setMapView, then calls
 * setGraphicsLayer. setGraphicsLayer adds the pin and a label bitmap to overlays it creates once
 * and reuses. The label bitmap comes from createBitmapDrawable, which draws the inner PointLabel
 * view onto a canvas scaled by screen density. pause, unPause and destroy pass lifecycle events to
 * the MapView, and destroy clears it so later pause and unPause calls do nothing.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.worldtime;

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
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.casiokeyboard_droid.WatchStringUtil;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.BaseDetailMapView;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedEvent;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;

import java.util.concurrent.ExecutionException;

public class GVWHomeTimeSettingEsriMapView extends BaseDetailMapView {

    public static final int GRAPHICS_POINT_LAYAR_INDEX         = 1;
    public static final int GRAPHICS_SELECTED_POINT_LAYAR_INDEX= 2;

    /**
     * Both overlays are created on the first setGraphicsLayer call and added to the map once; in
     * this class only the selected overlay receives graphics, both the pin and the label.
     */
    protected GraphicsOverlay pointgraphicsLayer;
    protected GraphicsOverlay selectedPointgraphicsLayer;
    private   Activity mActivity;

    public GVWHomeTimeSettingEsriMapView(Activity a) {
        super(a);
        this.mActivity = a;
    }

    /**
     * When cityNo is 0 the fixed default coordinates are written into the caller's wt object, so
     * its lat and lng are changed as a side effect.
     */
    public MapView createMapView(final WatchIFReceptor.WTInfoData wt) {

        double lng  = -11;
        double lat  = 50;

        if (wt.cityNo == 0) {
            wt.lat = lat;
            wt.lng = lng;
        }
        Point pt = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(wt.lng, wt.lat);

        // Sizes are in the map units of the converted point; the envelope is centred offY below
        // the city, so with h = 1,500,000 it spans y-1,250,000 to y+250,000 and the city sits
        // 250,000 below the top edge.
        double w    = 1500000;
        double h    = 1500000;
        double offY = 500000;

        Point center = new Point(pt.getX() , pt.getY() - offY);
        Envelope initEnvelope = new Envelope(center, w,h);

        String countryCode = CountryCodeDataSource.getAndRefreshCountryCode(false);
        // The flag passed to setMapView is true only when the refreshed country code is exactly
        // "TW".
        boolean isDocomoTW = "TW".equals(countryCode);
        setMapView(initEnvelope, isDocomoTW);

        // With cityNo 0 the map shows the default area with no marker.
        if (wt.cityNo != 0) {
            setGraphicsLayer(wt, pt);
        }

        //ここでfalseにしない場合、拡大縮小がタッチできてしまう。
        mMapView.setEnabled(false);

        return mMapView;
    }


    @Override
    public void loadStatusChanged(LoadStatusChangedEvent loadStatusChangedEvent) {
        super.loadStatusChanged(loadStatusChangedEvent);

        // Only logs when the map itself reaches LOADED, not when some other loadable reported
        // through this listener does; base handling runs first.
        if (loadStatusChangedEvent.getNewLoadStatus().equals(LoadStatus.LOADED) && loadStatusChangedEvent.getSource() == mMapView.getMap()) {
            _Log.d("INITIALIZED:");
        }
    }

    /**
     * Draws a 60 dp pin and then a selected label at 1.5x magnification at the same point; wtList
     * is a single entry whose cityNo, cityName and cityNameBinary choose the label text.
     */
    public void setGraphicsLayer(final WatchIFReceptor.WTInfoData wtList, Point point) {

        _Log.d("setGraphicsLayer:" + wtList.cityNo);
        if (this.pointgraphicsLayer == null) {
            this.pointgraphicsLayer = new GraphicsOverlay();
            this.mMapView.getGraphicsOverlays().add(this.pointgraphicsLayer);
        }

        if (this.selectedPointgraphicsLayer == null) {
            this.selectedPointgraphicsLayer = new GraphicsOverlay();
            this.mMapView.getGraphicsOverlays().add(this.selectedPointgraphicsLayer);
        }

        setPointImage(point, "map_select.png", 60, this.selectedPointgraphicsLayer, false);

        Drawable d = createBitmapDrawable(wtList.cityNo, wtList.cityName, wtList.cityNameBinary, true, 1.5f);
        float density = mContext.getResources().getDisplayMetrics().density;

        if (d != null) {
            PictureMarkerSymbol symbol = null;
            try {
                // get() blocks the calling thread until the symbol is built; if it is interrupted
                // or fails, the trace is printed and no label is added.
                symbol = PictureMarkerSymbol.createAsync((BitmapDrawable) d).get();
                final PictureMarkerSymbol finalSymbol = symbol;

                finalSymbol.loadAsync();
                // The label graphic is added only after the symbol finishes loading, so it can
                // appear after this method returns; it is shifted 11 dp vertically, e.g. 33 px at
                // density 3.
                finalSymbol.addDoneLoadingListener(()->{
                    Graphic g = new Graphic(point, finalSymbol);
                    finalSymbol.setOffsetY(11 * density);
                    this.selectedPointgraphicsLayer.getGraphics().add(g);
                });

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads the named image, scales it to a square of drawIamgeSize dp in pixels (60 at density
     * 2.0 gives 120 px, truncated to int), and adds it as a marker on the given overlay.
     */
    protected void setPointImage(Point point, String imageName, final int drawIamgeSize, GraphicsOverlay graphicsPointLayer, boolean offsetY) {

        float density = mContext.getResources().getDisplayMetrics().density;

        Bitmap bmp = ObbUtil.getBitmapFromPath(mActivity, imageName);
        final int iMarkerSizeDp = (int) (drawIamgeSize * density);
        bmp = Bitmap.createScaledBitmap(bmp, iMarkerSizeDp, iMarkerSizeDp, true);
        Drawable d = new BitmapDrawable(mContext.getResources(), bmp);
        PictureMarkerSymbol symbol = null;
        try {
            symbol = PictureMarkerSymbol.createAsync((BitmapDrawable) d).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        Graphic g = new Graphic(point, symbol);
        // When offsetY is true the symbol is shifted by half its own height.
        if (offsetY) {
            symbol.setOffsetY(symbol.getHeight() / 2);
        }
        graphicsPointLayer.getGraphics().add(g);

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
     * After dispose the MapView reference is set to null, so a later pause or unPause skips the
     * call.
     */
    public void destroy() {
        _Log.d("destroy");
        if (mMapView != null) {
            mMapView.dispose();
            mMapView = null;
        }
    }

    /**
     * A positive cityNo uses cityName as is; zero or negative decodes cityNameBinary with
     * WatchStringUtil (empty text if null) and draws the my-point icon.
     */
    public Drawable createBitmapDrawable(int cityNo, String cityName, byte[] cityNameBinary, boolean selected, float magnification) {
        PointLabel pointLabel = null;

        if(cityNo > 0) {
            pointLabel = new PointLabel(this.mActivity.getApplicationContext(),false, cityName);

        } else {

            String cityNameStr = "";
            if (cityNameBinary != null) {
                cityNameStr = WatchStringUtil.getTexts(cityNameBinary);
            }
            pointLabel = new PointLabel(this.mActivity.getApplicationContext(), true, cityNameStr);

        }

        if (selected) {
            pointLabel.setSelected(true);
        }

        DisplayMetrics metrics = this.mActivity.getResources().getDisplayMetrics();
        float screenDensity = metrics.density;
        // The bitmap size is the label's unscaled size times density times magnification; e.g.
        // height 15 at density 2 and 1.5x gives 45 px.
        float w = pointLabel.getCanvasWidth() * screenDensity * magnification;
        float h = pointLabel.getCanvasHeight() * screenDensity * magnification;

        _Log.d("w:"+w);
        Bitmap bitmap = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);

        // The canvas gets the same scale factor, so PointLabel draws in its unscaled units and
        // fills the bitmap exactly.
        c.scale(screenDensity * magnification, screenDensity * magnification);
        pointLabel.draw(c);

        return new BitmapDrawable(this.mActivity.getApplicationContext().getResources(), bitmap);
    }

    @Override
    protected void initListener() {

    }

    /**
     * Every confirmed single tap is reported as handled, and nothing else happens.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }

    /**
     * Draws a slanted label shape in unscaled units: a 15-high parallelogram whose sloping ends
     * are sides units wide, holding the text and, for a my point, a 10x10 icon.
     */
    public class PointLabel extends View {

        private int baseHeight = 15;
        private int sides = 7;
        private int iconSize = 10;
        private Bitmap myIcon;
        private String text;
        private boolean isSelected = false;
        private boolean isMypoint;

        public PointLabel(Context context, boolean isMypoint, String text) {
            super(context);
            this.text      = text;
            this.isMypoint = isMypoint;

            if(isMypoint) {
                myIcon = ObbUtil.getBitmapFromPath(GVWHomeTimeSettingEsriMapView.this.mContext, "qx_gv1_wt_icon_mypoint_mini.png");
            }
        }

        @Override
        public void setSelected(boolean selected) {
            this.isSelected = selected;
        }

        public float getCanvasHeight() {
            return baseHeight;
        }

        /**
         * Width is text width + 2 * sides + margin, where margin is 5, or 15 with the icon; e.g.
         * 40-wide text without the icon gives 40 + 14 + 5 = 59.
         */
        public float getCanvasWidth() {
            Paint p = new Paint();
            float w = p.measureText(text);
            int mypointMargin = 5;
            if(isMypoint) {
                mypointMargin += iconSize;
            }

            return w + (sides * 2) + mypointMargin;
        }

        @Override
        protected void onDraw(Canvas c) {
            super.onDraw(c);

            _Log.d("canvas:w:"+c.getWidth()+",h:"+c.getHeight());

            Paint p = new Paint();

            //マイリストの場合のマージン、マイポイントのアイコン
            int mypointMargin = 5;
            if(isMypoint) {
                mypointMargin += iconSize;
            }


            p.setTextSize(10);
            float w = p.measureText(text);
            p.setAntiAlias(true);


            if(isSelected) {
                p.setStyle(Paint.Style.FILL);
            } else {
                p.setStrokeWidth(1f);
                p.setStyle(Paint.Style.STROKE);
            }

            p.setColor(Color.BLACK);

            Path path = new Path();

            // Corners run (sides,0), (0,15), (w+sides+margin,15), (w+2*sides+margin,0), so the top
            // edge is shifted right by sides relative to the bottom.
            path.moveTo(sides, 0);
            path.lineTo(0, baseHeight);
            path.lineTo(w + sides + mypointMargin, baseHeight);
            path.lineTo(w + (sides * 2) + mypointMargin, 0);
            path.lineTo(sides, 0);

            c.drawPath(path, p);

            //マイポイントの場合のアイコン
            if(isMypoint) {

                Rect srcRect = new Rect(0,0,myIcon.getWidth(),myIcon.getHeight());
                // The icon sits just after the left slant and is centred vertically; with integer
                // division (15-10)/2 = 2, it covers y 2 to 12.
                Rect destRect = new Rect(sides, (baseHeight-iconSize)/2, sides+iconSize, ((baseHeight-iconSize)/2)+iconSize);

                c.drawBitmap(myIcon, srcRect, destRect, p);
            }

            // A selected label is a filled black shape with white text; an unselected one is a
            // black outline with black text.
            if(isSelected) {
                p.setColor(Color.WHITE);
            } else {
                p.setColor(Color.BLACK);
            }

            p.setStyle(Paint.Style.FILL);
            // Text starts after the slant and margin, with its baseline at y 11 inside the 15-high
            // shape.
            c.drawText(text, sides+mypointMargin, 11, p);
        }
    }
}

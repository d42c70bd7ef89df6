/*
 * Builds the map for one stamp group. The constructor fits an initial viewpoint around all stamp
 * points. When the network is up, it also swaps in an online tiled basemap and draws the route as
 * a red line with start, via and goal pins. Each pin stores its stamp's list index as the "id"
 * attribute. A single tap identifies the nearest pin and fills a reused callout view from the
 * stamp at that index. When the map finishes loading, the supplied placeholder image is hidden.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupStampListModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.util.MapHelper;
import com.dradania.gshockplus2.ext.gravitymaster.util.NetworkStatus;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Multipoint;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedEvent;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.IdentifyGraphicsOverlayResult;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.mapping.view.WrapAroundMode;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupDetailMapViewUseCase extends BaseMapViewUseCase {
    private ImageView noImage;
    private View calloutView;
    private TextView calloutTitle ;
    private TextView calloutDatetime;
    private TextView calloutLocation ;
    /**
     * Positions in this list are the pin "id" values that onSingleTapConfirmed reads back and
     * setCalloutView uses as indexes.
     */
    private List<GroupStampModel> gsModels;
    /**
     * Holds the route line and pins; only setBaseRouteGraphicsLayer creates it, so it stays null
     * when there was no network at construction.
     */
    private GraphicsOverlay graphicsLayer;
    /**
     * コンストラクタ
     *
     * @param context
     */
    public GroupDetailMapViewUseCase(Context context, GroupStampListModel stampListModel, ImageView noImage) {
        mContext = context;
        this.noImage = noImage;
        gsModels = stampListModel.getModels();

        if(gsModels.size() > 0) {
            if (!"TW".equals(gsModels.get(0).getCountryCode())) {
                "TW".equals(gsModels.get(gsModels.size() - 1).getCountryCode());
            }
        }
        // 拡大率を設定
        chinaMapMalti = 15.0f;
        // アイコンをセットした時に座標がずれるのでbaseMapSizeを調整する
        changeBaseMapSize(null);

        // 端末サイズに縦横1.5倍のMapViewの座標を計算
        List<Point> list = new ArrayList<>();
        for( int i=0; i < gsModels.size(); i++) {
            list.add( gsModels.get(i).getPoint() );
        }
        PointCollection pc = new PointCollection(list);
        Multipoint mp = new Multipoint(pc);
        Envelope currentEnvelope = mp.getExtent();
        // The extent is scaled by 1.5 about its center: a box 0.02 wide and 0.01 high in map units
        // becomes 0.03 by 0.015, with the same center.
        double magnification = 1.5;
        Envelope gpsEnvelope = new Envelope(
                currentEnvelope.getCenter(),
                currentEnvelope.getWidth() * magnification,
                currentEnvelope.getHeight() * magnification
        );
        // Only the height is compared; a lower box takes baseMapHight and at least baseMapWidth. A
        // single stamp has a zero-sized extent, so it always gets baseMapWidth by baseMapHight.
        if(gpsEnvelope.getHeight() < baseMapHight)
            gpsEnvelope = new Envelope(gpsEnvelope.getCenter(), Math.max(baseMapWidth, gpsEnvelope.getWidth()), baseMapHight);

        // MapViewのインスタンスを生成
        mMapView = new MapView(context);
        // Starts with the topographic basemap. When connected, it is replaced below by the tiled
        // layer from the configured service URL; otherwise this basemap stays and no route
        // graphics are drawn.
        ArcGISMap map = new ArcGISMap(Basemap.createTopographic());
        Viewpoint initialExtent = new Viewpoint(gpsEnvelope);
        map.setInitialViewpoint(initialExtent);
        mMapView.setMap(map);
        mMapView.setWrapAroundMode(WrapAroundMode.ENABLE_WHEN_SUPPORTED);

        // MapViewにレイヤーを設定
        if(NetworkStatus.getInstance().isConnected()) {
            ArcGISTiledLayer tiledLayer =
                    new ArcGISTiledLayer(context.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));
            Basemap basemap = new Basemap(tiledLayer);
            mMapView.getMap().setBasemap(basemap);
            initListener();
            // 地図を表示
            setBaseRouteGraphicsLayer();
        }

        // Inflated once and reused for every tap; setCalloutView rewrites its three text fields
        // before each show.
        calloutView =  View.inflate(context, R.layout.group_detail_callout, null);
        calloutTitle = calloutView.findViewById(R.id.title);
        calloutDatetime = calloutView.findViewById(R.id.datetime);
        calloutLocation = calloutView.findViewById(R.id.location);
    }

    public MapView getMapView(){
        return mMapView;
    }

    @Override
    public void loadStatusChanged(LoadStatusChangedEvent loadStatusChangedEvent) {
        // Acts only when a load reaches LOADED and its source is this view's map itself rather
        // than a layer.
        if (loadStatusChangedEvent.getNewLoadStatus().equals(LoadStatus.LOADED)) {
            if (loadStatusChangedEvent.getSource() == mMapView.getMap()) {
                Log.d("onStatusChanged", "INITIALIZED");
                if (noImage != null) {
                    noImage.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        _Log.d("onSingleTap");
        // Any open input is closed first, when a callback is set.
        if (closeInputCallback != null) {
            closeInputCallback.closeInput();
        }

        // the touched location on screen
        android.graphics.Point clickedPointOnScreen = new android.graphics.Point(Math.round(e.getX()), Math.round(e.getY()));
        // アイコンとタップされた位置を比較
        ListenableFuture <IdentifyGraphicsOverlayResult> results = mMapView.identifyGraphicsOverlayAsync(graphicsLayer, clickedPointOnScreen, 20, false, 1);

        // The identify call is asynchronous: it looks for at most one graphic in graphicsLayer
        // within a tolerance of 20 around the tap, and all callout work runs in this done
        // listener.
        results.addDoneListener(() -> {
            if(results.isDone()) {
                // calloutを利用して手近の選択された情報表示させる
                try {
                    if(results.isDone()) {
                        Callout mapCallout = mMapView.getCallout();
                        // get() on a finished future returns at once; an exception from it, or the
                        // rethrown identify error, is caught and logged below, and the callout is
                        // then neither shown nor dismissed.
                        final IdentifyGraphicsOverlayResult identifiedGraphicsOverlayResult = results.get();
                        if (identifiedGraphicsOverlayResult.getError() != null) {
                            throw identifiedGraphicsOverlayResult.getError();
                        }
                        Graphic graphic = null;
                        if (identifiedGraphicsOverlayResult.getGraphics().size() > 0) {
                            graphic = identifiedGraphicsOverlayResult.getGraphics().get(0);
                        }
                        if (graphic != null) {
                            // Pins store their stamp index under "id" (see
                            // setDetailPinImageInMapView), which maps the tapped pin back to
                            // gsModels.
                            int index = (int) graphic.getAttributes().get("id");
                            Point point = (Point) graphic.getGeometry();

                            setCalloutView(index);

                            // this does not have a width and height (a position in the map itself more just an end point)
                            mapCallout.setLocation(point);
                            mapCallout.setStyle(new Callout.Style(mContext, R.xml.stamp_list_callout));
                            mapCallout.setContent(calloutView);
                            // calloutを表示
                            mapCallout.show();
                        } else {
                            // A tap that hits no graphic hides any callout already open.
                            mapCallout.dismiss();
                        }
                    }
                } catch (Exception excp) {
                    Log.e("identifyGraphics", "Error identifying graphics:" + excp.getLocalizedMessage(), excp);
                }
            }
        });

        // Returns at once; the callout appears later, when the identify result arrives.
        return true;
    }

    /**
     * ルートの線とピンをGraphicsOverlayに設定する
     *
     */
    private void setBaseRouteGraphicsLayer(){
        // MapViewにGraphicsLayerを設定
        graphicsLayer = new GraphicsOverlay();

        // Lineの設定
        int lineWidth = 2;
        // Route line width is 2; the list preview uses 4.
        SimpleLineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, mContext.getResources().getColor(R.color.lineRed), lineWidth);

        // Lineの設定
        List<Point> list = new ArrayList<>();
        // Points are joined in list order, so the line follows the stamp sequence.
        for( int i=0; i < gsModels.size(); i++) {
            list.add( gsModels.get(i).getPoint() );
        }
        PointCollection pc = new PointCollection(list);
        Polyline polyline = new Polyline(pc);

        Graphic graphic = new Graphic(polyline, lineSymbol);
        graphicsLayer.getGraphics().add(graphic);

        // Needs at least one stamp: with none, max is -1 and get(max) throws. With one stamp, max
        // is 0 and both end pins land on the same point, with start added last.
        int max = gsModels.size() - 1; // 最大値
        for (GroupStampModel m: gsModels) {
            // Position comes from indexOf, the first equal element. Interior stamps get a via pin
            // carrying their index; both ends are skipped here and pinned after the loop.
            if(gsModels.indexOf(m) == 0 ||
                    gsModels.indexOf(m) == max){
                continue;
            } else {
                setDetailPinImageInMapView(m.getPoint(), "qx_sb1_ms_icon_via.png", gsModels.indexOf(m));
            }
        }
        // 終点peak
        setDetailPinImageInMapView(gsModels.get(max).getPoint(), "qx_sb1_ms_icon_goal.png", max);
        // 開始peak
        setDetailPinImageInMapView(gsModels.get(0).getPoint(), "qx_sb1_ms_icon_start.png", 0);

        mMapView.getGraphicsOverlays().add(graphicsLayer);
    }

    // インデックスを属性に持つピンを設定
    private void setDetailPinImageInMapView(Point point, String pictureName, int index){
        // The index goes into the attribute map under "id" so a tap can find the stamp again.
        Map<String, Object> att = new HashMap<>();
        att.put("id", index);
        setPinImageInMapView(graphicsLayer, point, pictureName, att);
    }

    // callout生成
    private void setCalloutView(int index){
        // index must be a valid gsModels position, as every pin id is. A null or empty title falls
        // back to the MapHelper.getDMSString text of the coordinates, which is also the location
        // line.
        String title = gsModels.get(index).getTitle();
        if(title == null || title.length() == 0) {
            title = MapHelper.getDMSString(
                    gsModels.get(index).getLat(),
                    gsModels.get(index).getLon());
        }
        calloutTitle.setText(title);

        // Date text is shown exactly as the model returns it.
        calloutDatetime.setText(
                gsModels.get(index).getDate());

        String location = MapHelper.getDMSString(
                gsModels.get(index).getLat(),
                gsModels.get(index).getLon());
        calloutLocation.setText(location);
    }
}

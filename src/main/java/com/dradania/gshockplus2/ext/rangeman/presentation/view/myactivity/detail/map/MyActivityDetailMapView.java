/*
 * Builds and refreshes an ArcGIS map for one recorded activity. The map shows a red route line,
 * pins for the start, goal and checkpoint events, and a separate overlay of camera pins for the
 * photos taken at route points. setPoints must run first: it rebuilds the shared points and
 * photoPointModelList and stores each point's map coordinates on its model. The initial extent,
 * the route layer, the photo layer and the callout view all read what setPoints leaves. A tap
 * searches only the photo overlay; a hit opens the callout for that photo by its position in
 * photoPointModelList, and a miss closes the callout.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail.map;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.rangeman.domain.model.ActivityDetailPointModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.PhotoModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.PhotoPointModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.BaseDetailMapView;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.IdentifyGraphicsOverlayResult;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MyActivityDetailMapViewクラス
 */
public class MyActivityDetailMapView extends BaseDetailMapView {

    public static final int GRAPHICS_POINT_LAYAR_INDEX = 1;
    public static final int PHOTO_GRAPHICS_POINT_LAYAR_INDEX = 2;

    /**
     * Overlay that holds only the photo pins, kept in a field so taps can be matched against it
     * alone; it is replaced on every rebuild.
     */
    private GraphicsOverlay photoGraphicsLayer;
    private MyActivityPhotoCalloutView myActivityPhotoCalloutView;
    /**
     * Map points of the enabled route points in recorded order, rebuilt by setPoints and used for
     * both the initial extent and the route polyline.
     */
    private List<Point> points;

    /**
     * One entry per photo, in route order and then photo order. An entry's position in this list
     * is the id stored on its pin and later passed to the callout view.
     */
    private  List<PhotoPointModel> photoPointModelList;

    public MyActivityDetailMapView(Context context) {
        super(context);
    }

    public MapView createMapView(MyActivityDetailModel myActivityDetailModel, ImageView noimage) {


        this.noImage = noimage;

        //ポイントリスト
        setPoints(myActivityDetailModel);

        // The callout view is created after setPoints so it receives the freshly built photo list
        // that the pin ids index into. The map is set up next, with an initial extent computed
        // from the same points; its second argument is true only when the synchronous country code
        // lookup returns "TW".
        this.myActivityPhotoCalloutView = new MyActivityPhotoCalloutView(mContext, photoPointModelList);

        //マップ初期化
        setMapView(getInitialMapExtent(points), "TW".equals(CountryCodeDataSource.getCountryCodeSync()) ? true:false);

        // Graphiclayerの作成
        setGraphicsLayer(myActivityDetailModel);

        // Returns the base class's map view, which now holds the route overlay and the photo
        // overlay.
        return mMapView;
    }

    /**
     * MapViewの更新
     * @param myActivityDetailModel
     */
    public void updateMapView(MyActivityDetailModel myActivityDetailModel) {
        //ポイントリスト
        setPoints(myActivityDetailModel);

        // A new callout view is needed because setPoints replaced photoPointModelList; the old
        // view would still index into the previous list. All overlays are then cleared and rebuilt
        // from the new model.
        this.myActivityPhotoCalloutView = new MyActivityPhotoCalloutView(mContext, photoPointModelList);

        //クリア
        mMapView.getGraphicsOverlays().clear();

        // Graphiclayerの作成
        setGraphicsLayer(myActivityDetailModel);
    }

    /**
     * ポイントリストの作成
     * MyActivityDetailModel から Pointリスト、ピンに刺さる写真のリストを生成
     * @param myActivityDetailModel
     */
    private void setPoints(MyActivityDetailModel myActivityDetailModel) {
        // The multiplier is reset to 15.0 on every rebuild, before changeBaseMapSize at the end of
        // this method is given the activity's country code.
        double _CHINA_MAP_MALTI = 15.0;
        chinaMapMalti = _CHINA_MAP_MALTI;

        List<ActivityDetailPointModel> activityDetailPointModelList = myActivityDetailModel.getActivityDetailPointModelList();

        // ポイントリスト
        points = new ArrayList<>();

        // 写真リスト
        photoPointModelList = new ArrayList<>();

        //ポイントリストの作成
        for(ActivityDetailPointModel activityDetailPointModel: activityDetailPointModelList){

            // Disabled points get no map point here, add no route vertex and contribute no photos.
            if(activityDetailPointModel.isDisablePoint()){
                continue;
            }

            //経度、緯度からmap用ポイントの取得
            Point point = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(
                    activityDetailPointModel.getLocation().getLongitude(),
                    activityDetailPointModel.getLocation().getLatitude());
            // The map point is stored on the model because setBaseRouteGraphicsLayer places the
            // event pins from getMapPoint instead of converting the location again.
            activityDetailPointModel.setMapPoint(point);
            //このポイントリストをルート描画に使用
            points.add(point);

            // Each photo gets its own entry that shares the point. For example, two photos at one
            // point give two pins at the same spot, with ids n and n+1.
            if(activityDetailPointModel.getPhotos()!=null && activityDetailPointModel.getPhotos().size() > 0){
                for(PhotoModel photoModel : activityDetailPointModel.getPhotos()){
                    PhotoPointModel photoPointModel = new PhotoPointModel(point, photoModel);
                    photoPointModelList.add(photoPointModel);
                }
            }

        }
        changeBaseMapSize(myActivityDetailModel.getCountryCode());
    }

    /**
     * 写真アイコンドロー
     * @param graphicsOverlay
     * @param point
     * @param id
     */
    private void setPhotoIcon(GraphicsOverlay graphicsOverlay,Point point,int id){
        // The id attribute is what onSingleTapConfirmed reads back from a tapped pin to pick the
        // photo.
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("id",id);
        setPinImageInMapView(graphicsOverlay,point,"qx_gx7_map_pin_cam.png",map,true);

    }

    /**
     * ■マップタップ時のコールバック
     * @param e
     * @return
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // The base class handling runs first, and this override then adds the photo pin selection.
        super.onSingleTapConfirmed(e);

        _Log.d("onSingleTap");
        // ピン選択を行う
        final ListenableFuture<IdentifyGraphicsOverlayResult> identifyFuture =
                mMapView.identifyGraphicsOverlayAsync(photoGraphicsLayer,
                        new android.graphics.Point(Math.round(e.getX()), Math.round(e.getY())),
                        20, false, 1);

        // The identify searches only the photo overlay, within a tolerance of 20 around the tap,
        // and returns graphics rather than popups, one result at most. This listener runs once the
        // query completes.
        identifyFuture.addDoneListener(() -> {

            if (identifyFuture.isDone()) {

                try {
                    // call get on the future to get the result
                    if (identifyFuture.isDone()) {
                        Callout callout = mMapView.getCallout();

                        IdentifyGraphicsOverlayResult result = identifyFuture.get();
                        // An error carried in the result is rethrown, so the catch below logs it
                        // the same way as any other failure.
                        if (result.getError() != null) {
                            throw result.getError();
                        }
                        Graphic identifiedGraphic = null;
                        int id;

                        if (result.getGraphics().size() > 0) {
                            identifiedGraphic = result.getGraphics().get(0);
                        }

                        // check if there was a marker graphic in the identified graphics
                        if (identifiedGraphic != null) {
                            // setPhotoIcon stored the id as an Integer, so the cast back to int
                            // holds for every pin in this overlay.
                            id = (int) identifiedGraphic.getAttributes().get("id");

                            //タップ時のコールアウトを作成
                            myActivityPhotoCalloutView.show(mMapView,id);

                            // The callout background is set to black after the photo callout has
                            // been shown.
                            callout.getStyle().setBackgroundColor(Color.BLACK);
                        }else {
                            //一度クリア
                            callout.dismiss();
                        }
                    }

                } catch (Exception ex) {
                    // Failures are only logged, and the tap is still reported as handled.
                    Log.e("identifyGraphics", "Error identifying graphics:"+ex.getLocalizedMessage(),ex);
                }
            }
        });

        // Returning true marks the tap as consumed even though the identify may still be running.
        return true;
    }

    /**
     * Grphicslayerの作成
     * @param myActivityDetailModel
     */
    private void setGraphicsLayer(MyActivityDetailModel myActivityDetailModel) {

        //描画ルート
        setBaseRouteGraphicsLayer(myActivityDetailModel);
        // 写真用改めて作成
        addPhotoIconGraphicsLayer();

    }

    /**
     * 描画ルート作成
     */
    private void setBaseRouteGraphicsLayer(MyActivityDetailModel myActivityDetailModel) {

        // The route line and the event pins share this overlay, which is added before the photo
        // overlay so the photo pins draw above it.
        GraphicsOverlay graphicsOverlay = new GraphicsOverlay();

        SimpleLineSymbol lineSymbol = new SimpleLineSymbol(
                SimpleLineSymbol.Style.SOLID,
                mContext.getResources().getColor(R.color.lineRed),2);
        // The polyline joins the enabled points in list order; with no enabled points it has no
        // vertices.
        PointCollection pointCollection = new PointCollection(points);
        Polyline polyline = new Polyline(pointCollection);
        Graphic lineGraphic = new Graphic(polyline, lineSymbol);
        graphicsOverlay.getGraphics().add(lineGraphic);

        int size = points.size();
        for(Point point:points){
            int index = points.indexOf(point);
            if(index == 0){
                continue;
            }

            int lastInexd = index;
        }

        // ピンが立つ座標群を追加
        List<ActivityDetailPointModel> activityDetailPointModelList = myActivityDetailModel.getActivityDetailPointModelList();

        // This loop walks the full list, disabled points included, and places a pin by each
        // point's event code; any other code adds nothing.
        for(ActivityDetailPointModel activityDetailPointModel: activityDetailPointModelList) {
            int event = activityDetailPointModel.getEvent();
            switch (event) {
                case 1:
                    //スタート
                    setPinImageInMapView(graphicsOverlay, activityDetailPointModel.getMapPoint(), "qx_gx7_pin_start.png", null,true);
                    break;

                case 2:
                    //ゴール
                    setPinImageInMapView(graphicsOverlay, activityDetailPointModel.getMapPoint(), "qx_gx7_pin_goal.png", null,true);
                    break;
                case 3:
                    //チェックポイント
                    String iconResourceId = getIconResourceId(activityDetailPointModel.getMyPointModel().getIcon());
                    if(activityDetailPointModel.getMapPoint() != null){
                        setPinImageInMapView(graphicsOverlay, activityDetailPointModel.getMapPoint(), iconResourceId, null,false);
                    }
                    break;
            }
        }

        // The overlay is added only after every pin is on it.
        mMapView.getGraphicsOverlays().add(graphicsOverlay);
    }

    /**
     * 写真用専用Graphiclayerの作成
     */
    private void addPhotoIconGraphicsLayer() {

        _Log.d("setPhotoIconGraphicsLayer");
        //写真アイコン
        photoGraphicsLayer = new GraphicsOverlay();

        // Photo pins are added in list order with their list index as id, so the ids match the
        // list held by the callout view.
        for(PhotoPointModel photoPointModel : photoPointModelList){
            setPhotoIcon(photoGraphicsLayer,photoPointModel.getMapPoint(),photoPointModelList.indexOf(photoPointModel));
        }

        // This overlay is added after the route overlay, so the photo pins sit above the route and
        // its event pins.
        mMapView.getGraphicsOverlays().add(photoGraphicsLayer);
    }

    /**
     * アイコンIDの取得
     * @param icon
     * @return
     */
    private String getIconResourceId(int icon){

        // Icon numbers 1 to 23 each map to their own image file; any other value, including 0 or a
        // negative one, falls back to the _00 image.
        switch(icon){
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
        return "qx_gx7_pointicon48_00.png";
    }
}

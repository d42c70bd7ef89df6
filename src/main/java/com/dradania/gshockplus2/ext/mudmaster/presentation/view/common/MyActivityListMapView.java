/*
 * Builds and refreshes an ArcGIS MapView that draws one activity's route. Both createMapView and
 * updateMapView first run initAndGetRoutePoints, which turns each enabled point's longitude and
 * latitude into a map point and stores it on the point model. They then pass those points, a tile
 * cache model keyed by the activity id, and the country code to the base class. When the model has
 * any points, setBaseRouteGraphicsLayer adds one overlay holding a red route line and start, end
 * and event pins, reading the map points stored in the first step. customViewEnvelope widens and
 * shifts the extent the base class shows.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.common;

import android.content.Context;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityDetailPointModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ExportTileCacheModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyActivityListMapView extends BaseListMapView{
	/**
	 * マップタイルローカルキャッシュ保存先ディレクトリ名
	 */
	public final static String BASE_CASHE_DIR_NAME = "mdactivity";
	/**
	 * Read once when the view is created; customViewEnvelope mirrors its horizontal shift only
	 * when this is "ar".
	 */
	private String language = Locale.getDefault().getLanguage();

	/**
	 * コンストラクタ
	 * @param mContext contextオブジェクト
	 */
	public MyActivityListMapView(Context mContext){
		super(mContext);
	}

	/**
	 * Converts each enabled point to a map point and stores it on the point model, because
	 * setBaseRouteGraphicsLayer reads getMapPoint() rather than converting again. Disabled points
	 * are skipped and get no map point here. Every call also sets chinaMapMalti to 15.0.
	 */
	private List<Point> initAndGetRoutePoints(MyActivityDetailModel model){
		this.chinaMapMalti = 15.0;
		//Model生成
		List<ActivityDetailPointModel> mapPointModelList = model.getMapPointModelList();
		List<Point> routePoints = new ArrayList<Point>();
		for(ActivityDetailPointModel apModel: mapPointModelList){
			if(apModel.isDisablePoint()){
				continue;
			}
			Point mapPoint = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(apModel.getLocation().getLongitude(), apModel.getLocation().getLatitude());

			apModel.setMapPoint(mapPoint);
			routePoints.add(mapPoint);
		}
		changeBaseMapSize(model.getCountryCode());
		return routePoints;
	}

	/**
	 * アクティビティ表示用キャッシュモデル生成
	 * @param model 詳細画面モデル
	 * @return キャッシュモデル
	 */
	private ExportTileCacheModel getExportTileCacheModel(MyActivityDetailModel model){
		// The activity id is paired with the fixed directory name, so cache models for different
		// activities differ only by id.
		int id = model.getId();
		return new ExportTileCacheModel(id, BASE_CASHE_DIR_NAME);
	}

	/**
	 * MapViewの表示範囲を変更したEnevelopeを生成する.<br>
	 * アラビア語表示の場合は中心を逆方向にずらす
	 * @param src MapViewから取得したEnevelopeオブジェクト
	 * @return 表示範囲を補正したEnevelopeオブジェクト
	 */
	@Override
	protected Envelope customViewEnvelope(Envelope src){
		final double HEIGHT_MALTI_PLAN = 2.5;
		double height = src.getHeight();
		// Pads the height by a tenth and forces the width to at least 2.5 times that height.
		// Example: a 200 by 100 source becomes 110 high and 275 wide, and its center moves by
		// 68.75 in x and 11 in y.
		height = height + (height / 10);
		double width = src.getWidth();
		if(width < (height * HEIGHT_MALTI_PLAN)){
			width = (height * HEIGHT_MALTI_PLAN);
		}
		double x = src.getCenter().getX();
		double y = src.getCenter().getY();

		// Moving the envelope center left by a quarter of its width leaves the route in the right
		// half of the view; for Arabic the center moves right, so the route sits in the left half.
		final double CENTER_OFFSET = width / 4;

		double cx = x - CENTER_OFFSET;
		if(language.equals("ar")){
			cx = x + CENTER_OFFSET;
		}
		Point center = new Point(cx, y + (height / 10));
		return new Envelope(center, width, height);
	}

	/**
	 * 作成するMapViewの条件を指定して、MapViewのインスタンスを生成する
	 * @param model 詳細画面モデル
	 * @param expTcModel タイルキャッシュモデル
	 * @param dispUiFlg UI表示を行う場合はtrue, 行わない場合はfalse
	 * @return 生成したインスタンス
	 */
	public MapView createMapView(MyActivityDetailModel model, ExportTileCacheModel expTcModel, boolean dispUiFlg){
		// The route points are converted before the base call, and setBaseRouteGraphicsLayer
		// relies on that because it reads getMapPoint() from the same point models.
		MapView createdMapView = super.createMapView(initAndGetRoutePoints(model), expTcModel, dispUiFlg, model.getCountryCode());
		//描写データがある場合はラインを書く。
		if(model.getMapPointModelList().size() > 0){
			// The size check counts disabled points too, so a model whose points are all disabled
			// still gets an overlay, with a line of no points.
			setBaseRouteGraphicsLayer(createdMapView, model);
		}

		return createdMapView;
	}

	/**
	 * アクティビティ結果用途でMapViewを生成する
	 * @param model 詳細画面モデル
	 * @return 生成したインスタンス
	 */
	public MapView createMapView(MyActivityDetailModel model){
		return createMapView(model, getExportTileCacheModel(model), true);
	}

	/**
	 * 既存のMapViewインスタンスにプロパティを設定してリフレッシュするメソッド。<br>
	 * swichするフラグを指定することで、地図の表示切替えに対応する。<br>
	 * @param mapView 対象のインスタンス
	 * @param model 詳細画面モデル
	 * @param mapSwich 現在の地図表示のスイッチ
	 * @param nowCountryCode 現在の国コード
	 * @return 正常に地図表示に変更が行われたらtrue。失敗した場合はfalse
	 */
	public boolean updateMapView(MapView mapView, MyActivityDetailModel model, boolean mapSwich, String nowCountryCode){
		//Model生成
		boolean result = super.updateMapView(mapView, initAndGetRoutePoints(model), getExportTileCacheModel(model), mapSwich, nowCountryCode);
		// Graphics are replaced only after a successful base update; on false the existing
		// overlays, including the previous route, stay as they were.
		if(result){
			//remove graphics
			mapView.getGraphicsOverlays().clear();
			//描写データがある場合はラインを設定
			if(model.getMapPointModelList().size() > 0){
				// clear() above removes every overlay on the view, so repeated updates replace the
				// route overlay rather than stacking a new one on top.
				setBaseRouteGraphicsLayer(mapView, model);
			}
		}
		return result;
	}



	/**
	 * MapView再描画のラッパーメソッド。<br>
	 * mapSwichフラグはtrueで呼び出す
	 */
	public boolean updateMapView(MapView mapView, MyActivityDetailModel data, String nowCountryCode){
		return this.updateMapView(mapView, data, true, nowCountryCode);
	}


	/**
	 * ルートのライングラフィックとピンを表示する。
	 *
	 * @param mapView ラインの上書きをしたいMapView
	 * @param model　詳細画面モデル
	 */
	public void setBaseRouteGraphicsLayer(MapView mapView, MyActivityDetailModel model){
		GraphicsOverlay graphicsOverlay = new GraphicsOverlay();
		List<ActivityDetailPointModel> mapPointModelList = model.getMapPointModelList();
		//ライン
		SimpleLineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, mContext.getResources().getColor(R.color.lineRed), 4);
				List<Point> pointsList = new ArrayList<Point>();
		for(int index = 0; index < mapPointModelList.size();index++){

			Point mapPoint = mapPointModelList.get(index).getMapPoint();
			//0,0以外かつnull以外のみ連結対象とする
			if(((mapPointModelList.get(index).getLocation().getLatitude() != 0) || (mapPointModelList.get(index).getLocation().getLongitude() != 0)) && (mapPoint != null)){
					// A point joins the line only if it has a map point and is not at latitude 0
					// and longitude 0 together; a single zero coordinate alone is kept.
					pointsList.add(mapPoint);
			}
		}
		// The line joins the kept points in list order; skipped points leave no gap, so their
		// neighbours on either side are joined directly.
		PointCollection pointCollection = new PointCollection(pointsList);
		Polyline polyline = new Polyline(pointCollection);
		Graphic lineGraphic = new Graphic(polyline, lineSymbol);

		graphicsOverlay.getGraphics().add(lineGraphic);

		//Pin
		for(int index = 0; index < mapPointModelList.size();index++){
			// index runs over the full list, disabled points included, so the start and end pins
			// go on the first and last list entries; if either is at 0,0 that pin is skipped.
			ActivityDetailPointModel apModel = mapPointModelList.get(index);
			//0,0以外のみ処理をする。
			if((apModel.getLocation().getLatitude() == 0) &&
					(apModel.getLocation().getLongitude() == 0)){
				continue;
			}
			_Log.d("setBaseRouteGraphicsLayer:ap getNowStatus:" + model.getNowStatus() + "getEvent:" + apModel.getEvent());
			String imageAssetName = "qx_sd9_graph_pin.png";
			if(index == 0){
				imageAssetName = "qx_gx7_pin_start.png";
				setPinImageInMapView(graphicsOverlay, apModel.getMapPoint(), imageAssetName, null, true);
			}else if(index == (mapPointModelList.size() - 1)){

				//ログのNOWステータスによって終了アイコンが変わる
				if(model.getNowStatus() == WatchIFReceptor.MissionLogStatus.START.getId() || model.getNowStatus() == WatchIFReceptor.MissionLogStatus.CONTINUE.getId()){
					// A status of START or CONTINUE gets the circle icon at the last point; any
					// other status gets the goal icon.
					imageAssetName = "qx_gx7_timeline_pin_circle.png";
					setPinImageInMapView(graphicsOverlay, apModel.getMapPoint(), imageAssetName, null, false);
				}else{
					imageAssetName = "qx_gx7_pin_goal.png";
					setPinImageInMapView(graphicsOverlay, apModel.getMapPoint(), imageAssetName, null, true);
				}


			}else{
				int event = apModel.getEvent();
				// Middle points get a pin only for event value 3 with a map point; all other
				// middle points show only as part of the line.
				if(event == 3){
					if(apModel.getMapPoint() != null){
						imageAssetName = "qx_sd9_graph_pin.png";
						setPinImageInMapView(graphicsOverlay, apModel.getMapPoint(), imageAssetName, null, false);
					}

				}
			}

		}
		mapView.getGraphicsOverlays().add(graphicsOverlay);
	}
}

package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.ExportTileCacheSource;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.ExportTileCacheModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.util.MapHelper;
import com.dradania.gshockplus2.ext.gravitymaster.util.NetworkStatus;
import com.esri.arcgisruntime.data.TileCache;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.DrawStatus;
import com.esri.arcgisruntime.mapping.view.DrawStatusChangedEvent;
import com.esri.arcgisruntime.mapping.view.DrawStatusChangedListener;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;

import java.io.File;

/**
 * Location Stampの位置マップ表示を担う
 */
public class StampListMapViewUseCase extends BaseMapViewUseCase {

	/**
	 * コンストラクタ
	 * @param context
	 */
	public StampListMapViewUseCase(Context context) {
		// The context is needed before any map is built: it inflates the callout, reads the topo
		// service URL and builds credentials.
		super();
		mContext = context;
	}

	/**
	 * 地図画像なし通知interface
	 */
	public interface SetNoImage{
		/**
		 * イメージがない場合発生.
		 *
		 * @param noImage the no image
		 */
		void setNoImage(boolean noImage);
	}
	/**地図画像なし通知用callback */
	SetNoImage callback;
	/**
	 * 地図画像なし通知用callbackを設定します。
	 *
	 * @param obj the obj Object
	 */
	public void setCallback(SetNoImage obj) {
		// Must be set before createMapView or updateMapView. Every branch of those methods reports
		// through it whether a map image can be shown.
		callback = obj;
	}

	/**
	 * MapViewを取得します。
	 *
	 * @return MapView
	 */
	public MapView getMapView(){
		return mMapView;
	}

	/** 地図の広げる/縮む範囲 */
	Envelope extent;

	/**
	 * ロケーションマーカーを設定します。
	 *
	 * @param mapView MapView
	 * @param mapPoint Point
	 */
	public void setGraphicsLayer(MapView mapView ,Point mapPoint) {

		// create a graphics overlay and add it to the mapview
		GraphicsOverlay mGraphicsOverlay = new GraphicsOverlay();

		//図形をaddする
		setPinImageInMapView(mGraphicsOverlay, mapPoint, "qx_sb1_point_icon.png");

		// Each call adds another overlay with one pin. Nothing here removes earlier overlays, so
		// callers that reuse a view clear them first.
		mapView.getGraphicsOverlays().add(mGraphicsOverlay);
	}

	/**
	 * Mapを作成します。
	 *
	 * @param missionStampModel MissionStampModel
	 * @return MapView
	 */
	public MapView createMapView(MissionStampModel missionStampModel) {
		_Log.d("createMapView###" + "countryCode = " + missionStampModel.getCountryCode());
		MapView mapView = new MapView(mContext);

		ArcGISMap map = new ArcGISMap();

		int stampId = missionStampModel.getStampId();
		Point mapPoint = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(missionStampModel.getLon(), missionStampModel.getLat());

		final ExportTileCacheModel exportTileCacheModel = new ExportTileCacheModel(stampId, false);

		correctMapArea(missionStampModel);

		// create an envelope around the mapPoint
		Envelope extent = new Envelope(mapPoint,
				baseMapWidth, baseMapHight);
		// The stamp point is the centre of the envelope, so the map opens with the stamp in the
		// middle at the base width and height.
		map.setInitialViewpoint(new Viewpoint(extent));
		mapView.setMap(map);

		// There are three outcomes. With storage permission and an existing cache, the local tile
		// package is used. Otherwise, when connected, the online topo service is used. Otherwise
		// no basemap is set and no image is reported.
		if (isWritePermission()&&exportTileCacheModel.existCache()) {
			callback.setNoImage(false);
			try {
				// create tiled layer from local tile package
				TileCache localTileCache = new TileCache(exportTileCacheModel.getCachePath());
				ArcGISTiledLayer tiledLayer = new ArcGISTiledLayer(localTileCache);
				tiledLayer.setCredential(MapHelper.getUserCredentials(mContext));

				map.setBasemap(new Basemap(tiledLayer));

				//図形をaddする
				setGraphicsLayer(mapView, mapPoint);

				//吹き出し
				setCallout(mapView, mapPoint, missionStampModel);

			} catch (Exception e) {

				// A tile package that failed to open is removed. The result of the delete is only
				// logged.
				if (!new File(exportTileCacheModel.getCachePath()).delete()){
					Log.d("error", "error");
				}
				// If offline at this point, the map gets no basemap, pin or callout.
				if (NetworkStatus.getInstance().isConnected()) {
					// create the new ArcGISTiledLayer by using web tiled layer url
					ArcGISTiledLayer mBaseMapLayer;
					mBaseMapLayer = new ArcGISTiledLayer(
							mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));
					map.setBasemap(new Basemap(mBaseMapLayer));
					//図形をaddする
					setGraphicsLayer(mapView, mapPoint);
					//吹き出し
					setCallout(mapView, mapPoint, missionStampModel);
				}
			}

		}else if (NetworkStatus.getInstance().isConnected()) {

			// The online map is shown now. Once it has drawn, the visible area is exported into
			// this stamp's tile cache for later offline use.
			callback.setNoImage(false);

			ArcGISTiledLayer apBaseMapLayer = new ArcGISTiledLayer(
					mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));

			map.setBasemap(new Basemap(apBaseMapLayer));
			mapView.setMap(map);

			// ダウンロードする
			setDownloadCache(mapView, exportTileCacheModel, extent);

			//図形をaddする
			setGraphicsLayer(mapView, mapPoint);

			//吹き出し
			setCallout(mapView, mapPoint, missionStampModel);

		}else{

			// With neither a cache nor a connection, the returned view holds a map without a
			// basemap.
			callback.setNoImage(true);

		}

		return mapView;

	}

	/**
	 * Mapを更新するためのデータを設定します。
	 *
	 * @param mMapView the m map view
	 * @param missionStampModel MissionStampModel
	 * @return boolean
	 */
	public boolean updateMapView(final MapView mMapView, final MissionStampModel missionStampModel) {
		// This reuses an existing view. It returns false when the view has no base layer or the
		// local package failed, and true in every other case, including the no-image state.
		_Log.d("updateMapView###" + "countryCode = " + missionStampModel.getCountryCode());
		int stampId = missionStampModel.getStampId();
		final Point mapPoint = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(missionStampModel.getLon(), missionStampModel.getLat());
		final ExportTileCacheModel exportTileCacheModel = new ExportTileCacheModel(stampId, false);

		correctMapArea(missionStampModel);

		// create an envelope around the mapPoint
		final Envelope extent = new Envelope(mapPoint,
				baseMapWidth, baseMapHight);

		if (isWritePermission()&&exportTileCacheModel.existCache()) {

			callback.setNoImage(false);

			// A view whose basemap has no layers is left untouched.
			if (mMapView.getMap().getBasemap().getBaseLayers().size()==0){
				//データがありません。
				return false;
			}

			try {
				// create tiled layer from local tile package
				ArcGISTiledLayer layer = new ArcGISTiledLayer(exportTileCacheModel.getCachePath());
				layer.setCredential(MapHelper.getUserCredentials(mContext));
				Basemap basemap = new Basemap(layer);
				mMapView.getMap().setBasemap(basemap);
				// The viewpoint, pin and callout are applied only after the new layer has loaded.
				// Old overlays are cleared first so that only this stamp's pin remains.
				layer.addDoneLoadingListener(new Runnable() {
					@Override
					public void run() {
						Log.d("___", "createMapView existCache" + exportTileCacheModel.getCachePath());
						// set the viewpoint geometry to new extent created above
						mMapView.setViewpointGeometryAsync(extent);

						mMapView.getGraphicsOverlays().clear();
						//図形をaddする
						setGraphicsLayer(mMapView, mapPoint);
						//吹き出し
						setCallout(mMapView, mapPoint, missionStampModel);
					}
				});

				// Load errors arrive through the done-loading listener, not as exceptions caught
				// below.
				layer.loadAsync();

			} catch (Exception e) {

				Log.e("error：","____" + e.getMessage());

				if (NetworkStatus.getInstance().isConnected()) {

					// create the new ArcGISTiledLayer by using web tiled layer url
					ArcGISTiledLayer layer = new ArcGISTiledLayer(
							mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));
					Basemap basemap = new Basemap(layer);
					mMapView.getMap().setBasemap(basemap);
					layer.addDoneLoadingListener(()->{

						// set the viewpoint geometry to new extent created above
						mMapView.setViewpointGeometryAsync(extent);

						//図形をaddする
						setGraphicsLayer(mMapView, mapPoint);

						//吹き出し
						setCallout(mMapView, mapPoint, missionStampModel);

					});

					// load the layer
					layer.loadAsync();
				}

				// The result stays false even when the online fallback was started, because the
				// local package could not be used.
				return false;
			}


		}else if (NetworkStatus.getInstance().isConnected()) {

			callback.setNoImage(false);

			try {
				// An empty or unreadable basemap means there is nothing to replace, so false is
				// returned without changes.
				int basemap_size = mMapView.getMap().getBasemap().getBaseLayers().size();
				if (basemap_size==0){
					return false;
				}
			}catch (Exception e){
				Log.d("____error：",e.getMessage());
				return false;
			}

			ArcGISTiledLayer layer = new ArcGISTiledLayer(mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));
			Basemap basemap = new Basemap(layer);
			mMapView.getMap().setBasemap(basemap);
			// The download listener is attached only after the online layer has loaded. Each
			// update attaches one more listener.
			layer.addDoneLoadingListener(()->{

				// ダウンロードする
				setDownloadCache(mMapView, exportTileCacheModel, extent);
				mMapView.getGraphicsOverlays().clear();
				//図形をaddする
				setGraphicsLayer(mMapView, mapPoint);
				//吹き出し
				setCallout(mMapView, mapPoint, missionStampModel);
			});

			// load the layer
			layer.loadAsync();

		}else{

			callback.setNoImage(true);

		}

		// true also covers the no-image branch.
		return true;

	}


	/** コールアウトビュー. */
	View calloutView;
	TextView calloutTitle;

	/**
	 * Calloutを設定します。
	 *
	 * @param mapView MapView
	 * @param mapPoint 地図位置
	 * @param missionStampModel LocationStamp
	 */
	private void setCallout(MapView mapView, Point mapPoint, MissionStampModel missionStampModel) {

		// 表示するテキスト
		String strText;
		// 座標
		double dLat;
		double dLon;
		// タイトルを取得する
		String titleText = missionStampModel.getTitle();
		// A null or empty title falls back to the coordinates as degree-minute-second text.
		if (titleText != null && titleText.length() != 0) {
			strText = titleText;
		} else {
			// 座標を読み込み文字列に変換する
			dLat = missionStampModel.getLat();
			dLon = missionStampModel.getLon();
			strText = MapHelper.getDMSString(dLat, dLon);
		}

		// A new view is inflated on every call, so the fields always hold the latest callout.
		calloutView = View.inflate(mContext, R.layout.stamp_title_callout, null);

		//Callout生成
		calloutTitle = (TextView)calloutView.findViewById(R.id.callout_flightlog_title);
		calloutTitle.setText(strText);

		//Stampの地図上の位置からCalloutを表示
		Callout mCallOut = mapView.getCallout();
		// The view has a single callout. Each call moves it to this stamp and replaces its
		// content.
		mCallOut.setLocation(mapPoint);
		mCallOut.setStyle(new Callout.Style(mContext, R.xml.stamp_list_callout));
		mCallOut.setContent(calloutView);

		mCallOut.show();

	}

	/**
	 * タイル画像の取得処理を行います。
	 * @param mapView  MapView
	 * @param exportTileCacheModel ExportTileCacheModel
	 * @param point  表示範囲が取得できない場合のEnvelope
	 */
	private void setDownloadCache(final MapView mapView, final ExportTileCacheModel exportTileCacheModel, final Envelope point) {

		// This fires on every draw-status change of the view. The export runs once, after the first
		// completed draw of this view, and ignores other sources and unfinished draws.
		mapView.addDrawStatusChangedListener(new DrawStatusChangedListener() {
			@Override
			public void drawStatusChanged(DrawStatusChangedEvent drawStatusChangedEvent) {

			// if the map view is still drawing, return
			if (drawStatusChangedEvent.getDrawStatus() != DrawStatus.COMPLETED
					|| drawStatusChangedEvent.getSource() != mapView) {
				return;
			}
			mapView.removeDrawStatusChangedListener(this);

			try {

				// The currently visible bounds are exported. The stamp envelope is used only when
				// the view reports no geometry.
				Viewpoint viewpoint = mapView.getCurrentViewpoint(Viewpoint.Type.BOUNDING_GEOMETRY);
				Geometry geometry = viewpoint.getTargetGeometry();

				if (geometry == null){
					exportTileCacheModel.setExtentForTPK(point);
				}else{
					exportTileCacheModel.setExtentForTPK(geometry.getExtent());
				}

				//スケールを設定します
				exportTileCacheModel.setScaleLevel(mapView.getMapScale());

				// タイル画像のCache処理を実行します
				ExportTileCacheSource exportTileCacheSource = new ExportTileCacheSource();
				exportTileCacheSource.download(exportTileCacheModel);

			}catch (Exception e){
				// Export failures are only logged.
				Log.d("____error：",e.getMessage());
			}

			}
		});

	}


}

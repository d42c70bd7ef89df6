/*
 * Adds offline map support to the route-completion map view it extends. downloadOfflineMap and
 * getExtentBundle both size a download box from the current viewpoint. The first hands that box
 * and the scale to ExportTileCacheSource. The second packs the same kind of box into a Bundle
 * instead. createOfflineMapView builds a MapView whose basemap comes only from the tile cache at
 * BASE_CASHE_DIR_NAME. updateOfflineMapView redraws the route on the mMapView that an earlier
 * create call set up.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.detail;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util.NetworkStatus;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.ExportTileCacheSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.ExportTileCacheSourceOutput;
import com.dradania.gshockplus2.ext.rangeman.domain.model.ExportTileCacheModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.RouteCreateCompleteMapView;
import com.esri.arcgisruntime.data.TileCache;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.mapping.view.WrapAroundMode;

/**
 * ルート詳細　地図表示用クラス
 */
public class RouteDetailMapView extends RouteCreateCompleteMapView {
	/**
	 * オフライン地図フォルダ名(定義用)
	 */
	public final static String BASE_CASHE_DIR_NAME = "rmoff";

	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 */
	public RouteDetailMapView(Context context) {
		super(context);
	}

	@Override
	public MapView createMapView(RouteSummaryModel detailModel, ImageView noImage) {
		return super.createMapView(detailModel, noImage);
	}

	@Override
	public void updateMapView(RouteSummaryModel detailModel) {
		super.updateMapView(detailModel);
	}

	/**
	 * 表示中の範囲のオフライン地図をダウンロードする
	 *
	 * @param exportTileCacheSourceOutput ダウンロード結果のコールバック
	 */
	public void downloadOfflineMap(ExportTileCacheSourceOutput exportTileCacheSourceOutput) {
		// A fresh model with id 0 and the fixed folder name, built the same way setOfflineMapView
		// builds the one it reads its cache path from.
		ExportTileCacheModel updateOfflineExportTileCacheModel = getOfflineExportTileCacheModel();
		// Without write permission or a network connection nothing is exported and the callback is
		// never invoked.
		if (isWritePermission() && NetworkStatus.getInstance().isConnected()) {
			/******************************************
		　表示タイルを計算取得
			/******************************************/
			Envelope viewExtent = mMapView.getCurrentViewpoint(Viewpoint.Type.BOUNDING_GEOMETRY).getTargetGeometry().getExtent();
			// Height is 1.4 times the visible width, around the view centre; a width of 1000 gives
			// a 1000 by 1400 box.
			Envelope envelope = new Envelope(viewExtent.getCenter(), viewExtent.getWidth(), viewExtent.getWidth() * 1.4);
			double scaleLevel = mMapView.getMapScale();
			// A box shorter than baseMapHight, or a zoom level above 17, is replaced by a fixed
			// 360 by 504 box at the same centre, which keeps the 1.4 ratio since 360 × 1.4 = 504.
			if (envelope.getHeight() < baseMapHight) {
				envelope = new Envelope(envelope.getCenter(), 360.0, 504.0);

			}
			if (MapManager.getInstance().getZoomLevelFromScale(mMapView.getMapScale()) > 17) {
				envelope = new Envelope(envelope.getCenter(), 360.0, 504.0);
			}
			_Log.d("w:" + envelope.getWidth() + ",h:" + envelope.getHeight());
			_Log.d("xmin:" + envelope.getXMin() + ",ymin:" + envelope.getYMin() + ",xmax:" + envelope.getXMax() + ",ymax:" + envelope.getYMax());
			/******************************************
		　表示中のタイル範囲をTPKのタイル範囲に設定
			/******************************************/
			updateOfflineExportTileCacheModel.setExtentForTPK(envelope);
			// The current map scale goes with the extent so the export knows the zoom the user was
			// at.
			updateOfflineExportTileCacheModel.setScaleLevel(scaleLevel);
			// A new source is made on each call, and the callback is set before download() so
			// results reach the caller.
			ExportTileCacheSource mExportTileCacheSource = new ExportTileCacheSource();
			mExportTileCacheSource.setExportTileCallback(exportTileCacheSourceOutput);
			mExportTileCacheSource.download(updateOfflineExportTileCacheModel);
		}
	}

	/**
	 * Uses the same size rules as downloadOfflineMap, but the height test runs on the raw visible
	 * extent before the 1.4 reshaping, so the two can choose differently. Without permission or a
	 * network the Bundle comes back empty, so callers must allow for missing keys.
	 */
	public Bundle getExtentBundle() {
		Bundle extentBundle = new Bundle();
		if (isWritePermission() && NetworkStatus.getInstance().isConnected()) {
			/******************************************
			 　表示タイルを計算取得
			 /******************************************/
			Viewpoint viewpoint = mMapView.getCurrentViewpoint(Viewpoint.Type.BOUNDING_GEOMETRY);
			Envelope viewExtent = viewpoint.getTargetGeometry().getExtent();
			double scaleLevel = mMapView.getMapScale();
			if (viewExtent.getHeight() < baseMapHight) {
				viewExtent = new Envelope(viewExtent.getCenter(), 360.0, 504.0);

			}
			if (MapManager.getInstance().getZoomLevelFromScale(mMapView.getMapScale()) > 17) {
				viewExtent = new Envelope(viewExtent.getCenter(), 360.0, 504.0);
			}
			//縦を横の1.4倍にした長方形範囲にする。
			Envelope envelope = new Envelope(viewExtent.getCenter(), viewExtent.getWidth(), viewExtent.getWidth() * 1.4);
			_Log.d("w:" + envelope.getWidth() + ",h:" + envelope.getHeight());
			_Log.d("xmin:" + envelope.getXMin() + ",ymin:" + envelope.getYMin() + ",xmax:" + envelope.getXMax() + ",ymax:" + envelope.getYMax());
			// Stored under the keys "xmin", "ymin", "xmax", "ymax" and "scaleLevel".
			extentBundle.putDouble("xmin", envelope.getXMin());
			extentBundle.putDouble("ymin", envelope.getYMin());
			extentBundle.putDouble("xmax", envelope.getXMax());
			extentBundle.putDouble("ymax", envelope.getYMax());
			extentBundle.putDouble("scaleLevel", scaleLevel);
		}
		return extentBundle;
	}

	/**
	 * オフラインキャッシュ用のObjectクラスを取得する
	 *
	 * @return オフラインキャッシュ用のObjectクラス
	 */
	public static ExportTileCacheModel getOfflineExportTileCacheModel() {
		// A new instance on each call, so callers can change it without affecting each other.
		return new ExportTileCacheModel(0, BASE_CASHE_DIR_NAME);
	}

	/**
	 * オフライン地図表示用クラス
	 */
	public MapView createOfflineMapView(RouteSummaryModel detailModel, ImageView noImage) {
		// Points are set before the map because getInitialMapExtent(points) needs them, and the
		// graphics layer comes after the MapView exists.
		this.noImage = noImage;
		//座標情報リストをセットする
		setPoints(detailModel);
		//地図を設定
		setOfflineMapView(getInitialMapExtent(points), detailModel.getCountryCode());
		//コース情報の地図上の表示
		setGraphicsLayer(detailModel);

		return mMapView;
	}

	/**
	 * マップビューを更新します。
	 *
	 * @param detailModel ルート情報
	 */
	public void updateOfflineMapView(RouteSummaryModel detailModel) {
		//座標情報リストをセットする
		setPoints(detailModel);
		//コース情報の地図上の表示
		mMapView.getGraphicsOverlays().clear();
		// The overlays were cleared just above, so redrawing does not stack a second copy of the
		// route.
		setGraphicsLayer(detailModel);
	}

	/**
	 * オフライン地図設定メソッド
	 *
	 * @param envelope    地図の倍率と基点位置オブジェクト（Map from TPK）
	 * @param countryCode 国コード
	 */
	protected void setOfflineMapView(Envelope envelope, String countryCode) {
		_Log.d("setOfflineMapView");
		// Replaces mMapView with a new view on each call.
		mMapView = new MapView(mContext);
		//地図の作成
		final ArcGISMap map = new ArcGISMap();

		//地図の縮尺及び位置の設定
		map.setInitialViewpoint(new Viewpoint(envelope));
		//Mapオブジェクトをmapviewオブジェクトに対して設定
		mMapView.setMap(map);
		//Wraparoundモードの設定
		mMapView.setWrapAroundMode(WrapAroundMode.ENABLE_WHEN_SUPPORTED);

		//tpkから取得したタイルイメージでレイヤ作成
		final TileCache tileCache = new TileCache(getOfflineExportTileCacheModel().getCachePath());
		// The basemap holds only this cached layer, so the view shows just the tiles already
		// exported into that folder.
		ArcGISTiledLayer offLineTiledLayer = new ArcGISTiledLayer(tileCache);
		//ベースマップにレイヤを渡す
		final Basemap basemap = new Basemap(offLineTiledLayer);

		//地図にベースマップを設定
		mMapView.getMap().setBasemap(basemap);
		// Listeners are attached last, once the map and basemap are in place.
		initListener();
	}

}

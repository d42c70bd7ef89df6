/*
 * Builds the map view for activity detail screens on top of the shared map helpers. Each
 * setMapView variant creates a new MapView and installs a tiled basemap read from a string
 * resource. It then calls initListener, so load events reach loadStatusChanged here, which hides
 * the placeholder image once the map is LOADED. getInitialMapExtent turns a route's points into
 * the envelope used as the starting viewpoint. Single taps go to this class's own close-input
 * callback.
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.common;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Multipoint;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedEvent;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.mapping.view.WrapAroundMode;

import java.util.List;

/**
 * マイアクティビティ詳細系の詳細マップ設定処理ユースケースクラス
 */
public class BaseDetailMapViewUseCase extends BaseMapViewUseCase
{

	/*
	 * ##################################################
	 * インスタンス変数
	 * ##################################################
	 */

	/** ロケーションレイヤ */
	protected GraphicsOverlay graphicsLayer;
	/**
	 * This placeholder stays visible until the map loads; if it is null, nothing is hidden.
	 */
	protected ImageView noImage;
	/**
	 * This field is set through setCloseInputCallback and read by this class's tap handler,
	 * separately from the base class's private field of the same name.
	 */
	protected CloseInputCallback closeInputCallback;

	/*
	 * ##################################################
	 * コンストラクタ
	 * ##################################################
	 */

	/** コンストラクタ */
	public BaseDetailMapViewUseCase(Context mContext, ImageView noImage) {
		// This delegates to the context-only constructor first, so the context is set before the
		// image.
		this(mContext);
		this.noImage = noImage;
	}

	public BaseDetailMapViewUseCase(Context mContext) {
		this.mContext = mContext;
	}


	/*
	 * ##################################################
	 * public メソッド
	 * ##################################################
	 */

	/**
	 * Noイメージ画像ImageViewをセット
	 * @param noImage
	 */
	public void setNoImage(ImageView noImage) {
		this.noImage = noImage;
	}

	/**
	 * MapView設定
	 *
	 */
	protected void setMapView(Envelope env, boolean useDarkMap)
	{
		// This variant sets the initial viewpoint from env, so the map opens on that envelope, for
		// example one from getInitialMapExtent.
		_Log.d("setMapView");
		// 新しいマップビューのインスタンスを作成
		mMapView = new MapView(mContext);

		// create a map
		ArcGISMap map = new ArcGISMap(Basemap.createTopographic());

		// 初期表示範囲設定
		map.setInitialViewpoint(new Viewpoint(env));
		// MapView にマップを設定する
		mMapView.setMap(map);

		mMapView.setWrapAroundMode(WrapAroundMode.ENABLE_WHEN_SUPPORTED);

		ArcGISTiledLayer tiledlayer1 = new ArcGISTiledLayer(mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));

		Basemap basemap = new Basemap(tiledlayer1);

		// The topographic basemap created above is replaced here, so the tiled layer from the
		// resource string is what is drawn.
		mMapView.getMap().setBasemap(basemap);

		// 各種リスナー設定
		initListener();
	}

	/**
	 * MapView設定
	 *
	 */
	protected void setMapView()
	{
		// 新しいマップビューのインスタンスを作成
		mMapView = new MapView(mContext);
		// create a map
		mMapView.setMap(new ArcGISMap());
		// This is the same basemap and listener setup as the envelope variant, but without an
		// initial viewpoint, so the map opens on its default view.
		mMapView.setWrapAroundMode(WrapAroundMode.ENABLE_WHEN_SUPPORTED);

		ArcGISTiledLayer tiledlayer1 = new ArcGISTiledLayer(mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));

		Basemap basemap = new Basemap(tiledlayer1);

		mMapView.getMap().setBasemap(basemap);

		// 各種リスナー設定
		initListener();
	}

	/**
	 * Precondition: pointList holds at least one point, since sizes zero and one both reach get(0)
	 * and an empty list throws. A single point gives an envelope of baseMapWidth by baseMapHeight
	 * centred on it, 1440 by 840 with the defaults.
	 */
	protected Envelope getInitialMapExtent(List<Point> pointList){
		Envelope env = null;
		if (pointList.size() <= 1) {
			env = new Envelope(pointList.get(0), baseMapWidth, baseMapHeight);
		} else {
			PointCollection pc = new PointCollection(pointList);
			Envelope extent = new Multipoint(pc).getExtent();
			// The points' bounding box is scaled by 1.5 in width and height about its centre, so a
			// 2000 by 1000 box becomes 3000 by 1500, which is kept because its height is not below
			// baseMapHeight.
			env = new Envelope(extent.getCenter(), extent.getWidth() * 1.5, extent.getHeight() * 1.5);
			// Only the height is tested; when it is below baseMapHeight, it takes the base height
			// and at least the base width, e.g. 1500 x 600 gives 1500 x 840 with the default sizes.
			if (env.getHeight() < baseMapHeight) {
				env = new Envelope(env.getCenter(), Math.max(baseMapWidth, env.getWidth()), baseMapHeight);
			}
		}
		return env;
	}

	/*
	 * ##################################################
	 * Override
	 * ##################################################
	 */

	@Override
	public void loadStatusChanged(LoadStatusChangedEvent loadStatusChangedEvent) {
		// Only the change to LOADED has an effect; every other load status, including a failed
		// load, leaves the placeholder visible.
		if(loadStatusChangedEvent.getNewLoadStatus().equals(LoadStatus.LOADED)){
			Log.d("onStatusChanged","INITIALIZED");
			if(noImage!=null) {
				Log.d("___","noImage is not null");
				noImage.setVisibility(View.GONE);
			}
		}

	}

	public void setCloseInputCallback(CloseInputCallback closeInputCallback) {
		this.closeInputCallback = closeInputCallback;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		// Returning true marks the tap as handled whether or not a callback is set.
		if(closeInputCallback!=null) closeInputCallback.closeInput();
		return  true;
	} // onSingleTapConfirmed()

}

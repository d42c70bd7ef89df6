/*
 * Holds the state and helpers shared by map use cases: the MapView, the base extent size used when
 * framing points, coordinate projection and marker placement. Subclasses create mMapView with a
 * map and then call initListener. That sends the map's load-status events to loadStatusChanged and
 * confirmed single taps to onSingleTapConfirmed, and both can be overridden. The base size starts
 * at the defaults and is rescaled by changeBaseMapSize from a country code. Credentials are cached
 * in one static field shared by all instances.
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.mudmaster.util.MapHelper;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.loadable.LoadStatusChangedEvent;
import com.esri.arcgisruntime.loadable.LoadStatusChangedListener;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.security.UserCredential;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;

import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * マップ設定に必要なメソッド群
 */
public class BaseMapViewUseCase implements LoadStatusChangedListener {

	/*
	 * ##################################################
	 * 固定値
	 * ##################################################
	 */

	/** シリアルID（本来不要） */
	protected static final long serialVersionUID = 1L;
	/**
	 * These default extent sizes are copied into baseMapHeight and baseMapWidth and restored by
	 * changeBaseMapSize for most countries.
	 */
	private static final double DEFAULT_BASE_MAP_HEIGHT = 840;
	private static final double DEFAULT_BASE_MAP_WIDTH = 1440;

	public static final SpatialReference originalSr
			= SpatialReference.create(102100); //WKID of Web Mercator

	public static final SpatialReference changeSr
			= SpatialReference.create(4326); //WKID of WGS 84

	/*
	 * ##################################################
	 * インスタンス変数
	 * ##################################################
	 */

	protected Context mContext;

	/** ArcGISで利用する認証情報 */
	private static UserCredential creds = null;

	/** マップビュー */
	protected MapView mMapView = null;

	protected int stampId = 0;

    protected double baseMapHeight = DEFAULT_BASE_MAP_HEIGHT;
    protected double baseMapWidth = DEFAULT_BASE_MAP_WIDTH;
    /**
     * This multiplier applies to both defaults, but only when changeBaseMapSize is next called
     * with one of its listed codes.
     */
    protected double chinaMapMalti = 3;

    private CloseInputCallback closeInputCallback;

	/*
	 * ##################################################
	 * public メソッド
	 * ##################################################
	 */
	/**
	 * クレデンシャル取得
	 * @param context
	 * @return
	 */
	protected static UserCredential getUserCredentials(Context context){
		// The first non-null result from MapHelper is stored and returned for every later call,
		// whatever context is passed; a null result is fetched again next time.
		if(creds == null){
			creds = MapHelper.getUserCredentials(context);
		}
		return creds;
	}

	/**
	 * 各種リスナーの設定
	 */
	protected void initListener(){
		// Requires mMapView with a map already set, otherwise getMap() gives nothing to register
		// on; this registration is what delivers load events to loadStatusChanged.
		mMapView.getMap().addLoadStatusChangedListener(this);

		// Extending the default touch listener keeps its standard map gestures and intercepts only
		// confirmed single taps.
		mMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(mContext, mMapView) {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// The call goes through the outer instance, so a subclass override of
				// onSingleTapConfirmed is the one that runs.
				return BaseMapViewUseCase.this.onSingleTapConfirmed(e);
			}
		});
	}

	/**
	 * シングルタップイベント
	 * @param e
	 * @return
	 */
	public boolean onSingleTapConfirmed(MotionEvent e) {
		_Log.d("onSingleTap");

        if(closeInputCallback!=null) closeInputCallback.closeInput();
		// The tap is always consumed, with or without a callback.
		return true;
	}

	/**
	 * 緯度経度からマップ位置を取得
	 * @param longitude
	 * @param latitude
	 * @return
	 */
	public static Point getMapPointFromLongitudeAndLatitude(double longitude, double latitude){
		// The point is built in WGS 84 with x as longitude and y as latitude, then projected to
		// Web Mercator; longitude 0, latitude 0 becomes 0, 0.
		Point mapPoint = new Point(longitude, latitude, changeSr);
		return (Point)GeometryEngine.project(mapPoint, originalSr);
	}

	/**
	 * イメージボタン作成サンプル
	 * @param graphicsLayer
	 * @param point
	 * @param imagePath
	 * @param attributes
	 * @param centerOffset
	 */
	protected void setPinImageInMapView(final GraphicsOverlay graphicsLayer
			, final Point point
			, String imagePath
			, final Map<String, Object> attributes
			, final boolean centerOffset){
		try {
			// The image is read from imagePath through ObbUtil, and get() blocks this thread until
			// the marker symbol has been created.
			BitmapDrawable draw = new BitmapDrawable(mContext.getResources(), ObbUtil.getBitmapFromPath(mContext, imagePath));
			final PictureMarkerSymbol pinStarBlueSymbol = PictureMarkerSymbol.createAsync(draw).get();

			// With centerOffset the symbol is shifted vertically by half its height, so the image
			// no longer sits centred on the point.
			if(centerOffset) pinStarBlueSymbol.setOffsetY(pinStarBlueSymbol.getHeight() / 2);
			pinStarBlueSymbol.loadAsync();
			// The graphic is added only when loading completes, which may be after this method
			// returns, so graphicsLayer may not yet contain it when the caller continues.
			pinStarBlueSymbol.addDoneLoadingListener(() -> {
				// position the graphic at location tapped
				final Graphic graphic = new Graphic(point, pinStarBlueSymbol);
				// Attributes are copied entry by entry into the graphic's own map, and a null map
				// means the graphic gets no attributes.
				if(attributes != null){
					for (Map.Entry<String, Object> entry : attributes.entrySet()) {
						String key = entry.getKey();
						Object value = entry.getValue();
						graphic.getAttributes().put(key, value);
					}
				}
				// add graphic
				graphicsLayer.getGraphics().add(graphic);
			});
		} catch (InterruptedException e) {
			// On either exception the error is only printed, no graphic is added and the caller
			// gets no signal.
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 国コードを指定して、BaseMapのサイズを変更
	 * @param countryCode
	 */
	public void changeBaseMapSize(String countryCode){
	   // CN or KR triples both sizes with the default multiplier, so 840 and 1440 become 2520 and
	   // 4320; any other code, including null, restores the defaults.
	   if("CN".equals(countryCode)||"KR".equals(countryCode)){
           baseMapHeight = DEFAULT_BASE_MAP_HEIGHT*chinaMapMalti;
           baseMapWidth = DEFAULT_BASE_MAP_WIDTH*chinaMapMalti;
        }else{
            baseMapHeight = DEFAULT_BASE_MAP_HEIGHT;
            baseMapWidth = DEFAULT_BASE_MAP_WIDTH;
        }
		_Log.d("countryCode:"+countryCode+",baseMapHeight:"+baseMapHeight);
	}


	/*
	 * ##################################################
	 * Override
	 * ##################################################
	 */

	@Override
	public void loadStatusChanged(LoadStatusChangedEvent loadStatusChangedEvent) {
	}

	/*
	 * ##################################################
	 * インナークラス
	 * ##################################################
	 */
	public interface CloseInputCallback {
		/**
		 * The tap handlers call this when a callback is set.
		 */
		void closeInput();
	}

}

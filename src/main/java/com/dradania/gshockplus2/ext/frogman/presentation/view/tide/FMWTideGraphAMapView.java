/*
 * Wraps an AMap MapView for choosing tide ports: it draws markers for a port list and the current
 * location, and reports taps through AMapViewCallback. createMapView must run first, since it sets
 * aMap, which every drawing and camera method uses. A tapped marker gives back the FMWPortModel
 * attached to it. A tap on open map builds a new point, looks up its country with Geocoder on a
 * background thread, and passes it to onPortTap. selectedPort is shared state: taps and
 * showTopGraphicsLayer write it, and updateGraphicsLayer reads it to choose the large icon.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.tide;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMWLocationStoreSource;
import com.dradania.gshockplus2.ext.frogman.domain.model.FMWPortModel;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.esri.arcgisruntime.geometry.Point;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class FMWTideGraphAMapView implements AMap.OnMapClickListener,
		AMap.OnMarkerClickListener, AMap.OnCameraChangeListener {

	protected Context mContext;
	protected MapView mMapView = null;

	private AMap aMap;

	/* only mode 0 draws the port markers */
	private int modeType = 0;

	private List<FMWPortModel> fMWPortModelList;

	protected BaseMapViewUseCase.CloseInputCallback closeInputCallback;

	/**
	 * Compared with each port in isSelectPort by port id and exact coordinates, not by object
	 * identity.
	 */
	private FMWPortModel selectedPort;

	/**
	 * Used without a null check in tap and camera-stop handling, so setMapViewCallback must be
	 * called before the map can be touched.
	 */
	private AMapViewCallback callback;

	// 地图上手指点的点-经纬度
	private LatLng mLatLng;

	// 地图上手指点的点
	private Point mScreenPoint;

	// 当前位置
	private static Location currentLocation;

	/**
	 * isPortProcess controls whether marker taps and camera stops are acted on, and
	 * isNewPortProcess does the same for taps on open map.
	 */
	public interface AMapViewCallback {

		void onPortTap(FMWPortModel fmwPortModel);

		boolean isPortProcess();

		boolean isNewPortProcess();
	}

	public FMWTideGraphAMapView(Context context) {
		mContext = context;
	}

	/**
	 * The map view is given the saved state first, and only then is the AMap taken from MapManager
	 * and this object registered for marker, map-click and camera events.
	 */
	public MapView createMapView(MapView mapView, Bundle savedInstanceState) {
		mMapView = mapView;
		mMapView.onCreate(savedInstanceState);
		aMap = MapManager.getInstance().initAMap(mMapView);

		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapClickListener(this);
		aMap.setOnCameraChangeListener(this);

		Location recentLocation = FMWLocationStoreSource.getInstance()
				.getCacheLocation();
		// With no cached location, the map is centred at latitude 0, longitude 0. Zoom is then set
		// to 8.5 in both cases.
		if (recentLocation != null) {
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(MapManager
                    .getInstance().convertToGaodeLocation(recentLocation)));
		} else {
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(0, 0)));
		}
		aMap.moveCamera(CameraUpdateFactory.zoomTo(8.5f));

		return mMapView;
	}

	/**
	 * 地图上点的点击
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		Object obj = marker.getObject();
		if (obj instanceof FMWPortModel) {
			FMWPortModel fmwPortModel = (FMWPortModel)marker.getObject();
			onPortTapAction(fmwPortModel);
		}
		// Reports every marker click as handled, whether or not the marker carries a port.
		return true;
	}

	/**
	 * 地图上的点击
	 */
	@Override
	public void onMapClick(final LatLng latLng) {
		mLatLng = latLng;
		mScreenPoint = new Point(latLng.latitude,latLng.longitude);
		onNewPortTapAction();
	}

	/**
	 * 显示位置
	 */
	public void moveCurrentLocation() {
		// Does nothing until setCurrentLocation has supplied a location.
		if(currentLocation == null) return;

		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(MapManager
                .getInstance().convertToGaodeLocation(currentLocation), 8.5f));

		final Handler h = new Handler();
		// The redraw waits 500 ms so its visible-region check runs after the animated camera move
		// rather than against the old view.
		h.postDelayed(() -> updateGraphicsLayer(), 500);
	}

	public void centerAt(Point point) {
		LatLng targetLocation = MapManager.getInstance().convertToGaodeLocation(point);
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(targetLocation));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(8.5f));
	}

	public void setFMWPortModelList(List<FMWPortModel> fMWPortModelList) {
		this.fMWPortModelList = fMWPortModelList;
	}

	public void showTopGraphicsLayer(FMWPortModel fmwPortModel) {
		// A port named "Unknown" with an empty country is treated as no port at all: the selection
		// and on-screen markers are cleared and the camera is not moved.
		if ("Unknown".equals(fmwPortModel.getName()) && "".equals(fmwPortModel.getCountory())) {
			selectedPort = null;
			for (Marker marker: aMap.getMapScreenMarkers()) {
				marker.remove();
			}
			return;
		}
		LatLng targetLocation = new LatLng(fmwPortModel.getLocation().getLatitude(), fmwPortModel.getLocation().getLongitude());

		aMap.moveCamera(CameraUpdateFactory.changeLatLng(targetLocation));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(8.5f));

		for (Marker marker: aMap.getMapScreenMarkers()) {
			marker.remove();
		}

		// The highlighted marker is drawn 500 ms after the camera move rather than straight away.
		final Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				showTopGraphicsLayerDelay(fmwPortModel);
			}
		}, 500);
	}

	public void showTopGraphicsLayerDelay(FMWPortModel fmwPortModel) {
		selectedPort = fmwPortModel;
		// New points use the labelled marker from setPointImage2. All other ports get a plain
		// icon.
		if (fmwPortModel.getPortId() == FMWPortModel.PORT_MODEL_NEW_POINT) {
			setPointImage2(fmwPortModel,"qx_mz1_tide_pointicon.png");
		} else {
			setPointImage(fmwPortModel,"qx_mz1_tide_pointicon.png");
		}
	}

	/**
	 * Does nothing until both the map view and the port list are set. It then redraws from
	 * scratch: it clears on-screen markers, adds the current-location marker, and, only in mode 0,
	 * adds each port inside the visible region. The selected port gets the large icon and the
	 * others the mini icon.
	 */
	public void updateGraphicsLayer() {
		if (mMapView == null) {
			return;
		}

		if (fMWPortModelList == null) {
			return;
		}

		for (Marker marker: aMap.getMapScreenMarkers()) {
			marker.remove();
		}

		if (currentLocation != null) {
			// This marker also carries an FMWPortModel, so a tap on it goes through
			// onPortTapAction like a port tap.
			setPointImage(new FMWPortModel(0, 0, "", "", "", currentLocation.getLatitude(), currentLocation.getLongitude()), "cmn_st_figure_locationpoint.png");
		}

		if (modeType == 0) {
			for (FMWPortModel model : fMWPortModelList) {
				if ("Unknown".equals(model.getName()) && "".equals(model.getCountory())) {
				} else {
					LatLng point = new LatLng(model.getLocation().getLatitude(), model.getLocation().getLongitude());
					// Ports outside the visible region get no marker, which is why this runs again
					// whenever the camera stops moving.
					LatLngBounds latLngBounds = aMap.getProjection().getVisibleRegion().latLngBounds;

					if (latLngBounds.contains(point)){
						if (isSelectPort(model)) {
							if (model.getPortId() == FMWPortModel.PORT_MODEL_NEW_POINT) {
								setPointImage2(model, "qx_mz1_tide_pointicon.png");
							} else {
								setPointImage(model, "qx_mz1_tide_pointicon.png");
							}
						} else {
							if (model.getPortId() == FMWPortModel.PORT_MODEL_NEW_POINT) {
								setPointImage2(model, "qx_mz1_tide_minipointicon.png");
							} else {
								setPointImage(model, "qx_mz1_tide_minipointicon.png");
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds a marker from the my_point layout, showing the port name above the icon. The marker
	 * is placed 20 screen pixels above the port. For example, a port projecting to (300, 400) gets
	 * its marker at the map position of screen point (300, 380).
	 */
	private void setPointImage2(FMWPortModel model, String imageFileName) {
		LatLng point = new LatLng(model.getLocation().getLatitude(), model.getLocation().getLongitude());
		MarkerOptions markerOption = new MarkerOptions();
		Projection projection = aMap.getProjection();

		android.graphics.Point leftTopPoint = projection.toScreenLocation(point);
		LatLng rightDownGeoPoint = projection.fromScreenLocation(leftTopPoint);

		View view = View.inflate(mContext,R.layout.my_point,null);

		android.graphics.Point newleftTopPoint = leftTopPoint;
		// offset changes the point in place, so leftTopPoint is shifted as well.
		newleftTopPoint.offset(0 , -20);
		LatLng leftToPointGeoPoint = projection.fromScreenLocation(newleftTopPoint);

		TextView tv  = (TextView) view.findViewById(R.id.my_point_title);
		tv.setText(model.getName());

		ObbImageView img1 = (ObbImageView) view.findViewById(R.id.qx_mz1_tide_pointicon);
		img1.setVisibility(View.GONE);
		ObbImageView img2 = (ObbImageView) view.findViewById(R.id.qx_mz1_tide_minipointicon);
		img2.setVisibility(View.GONE);

		// The file name only selects which of the two icons in the layout is shown. Any other name
		// leaves both hidden.
		if ("qx_mz1_tide_pointicon.png".equals(imageFileName)) {
			img1.setVisibility(View.VISIBLE);
		}

		if ("qx_mz1_tide_minipointicon.png".equals(imageFileName)) {
			img2.setVisibility(View.VISIBLE);
		}

		markerOption.icon(BitmapDescriptorFactory.fromView(view));
        markerOption.position(leftToPointGeoPoint);
		markerOption.draggable(false);
		markerOption.anchor(0.5f, 0.5f);

		Marker marker = aMap.addMarker(markerOption);
		// Attaching the model lets onMarkerClick recover the port from the marker.
		marker.setObject(model);
	}

	/**
	 * Plain marker: the image is loaded by file name with 20 px padding on each side and centred
	 * on the exact coordinates.
	 */
	private void setPointImage(FMWPortModel model, String imageFileName) {

		LatLng point = new LatLng(model.getLocation().getLatitude(), model.getLocation().getLongitude());
		MarkerOptions markerOption = new MarkerOptions();

		ObbImageView imageView = new ObbImageView(mContext);
		imageView.setImgFile(imageFileName);
		imageView.setPadding(20, 20, 20, 20);
		markerOption.icon(BitmapDescriptorFactory.fromView(imageView));
        markerOption.position(point);
		markerOption.draggable(false);
		markerOption.anchor(0.5f, 0.5f);

		Marker marker = aMap.addMarker(markerOption);
		marker.setObject(model);
	}

	public void setCurrentLocation(Location location) {
		// The field is static, so one location is shared by every instance of this class.
		this.currentLocation = location;
	}

	public void setMapViewCallback(AMapViewCallback callback) {
		this.callback = callback;
	}

	public void setCloseInputCallback(BaseMapViewUseCase.CloseInputCallback closeInputCallback) {
		this.closeInputCallback = closeInputCallback;
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		if(callback.isPortProcess()) {
			updateGraphicsLayer();
		}
	}

	private void onPortTapAction(FMWPortModel fmwPortModel) {
		// For existing ports the camera recentres and the highlight is redrawn before the callback
		// fires. New points are reported without moving the camera. Outside port process, a tap
		// only closes the input.
		if(callback.isPortProcess()) {
			selectedPort = fmwPortModel;
			if (fmwPortModel.getPortId() != FMWPortModel.PORT_MODEL_NEW_POINT) {
				showTopGraphicsLayer(fmwPortModel);
			}
			callback.onPortTap(fmwPortModel);
		} else {
			if(closeInputCallback!=null)
				closeInputCallback.closeInput();
		}
	}

	private void onNewPortTapAction() {
		if(callback.isNewPortProcess()) {
			// The task runs on its own thread, as the place-name lookup may wait on the network;
			// onPortTap takes a new point over to the UI thread, and h brings closeInput back to
			// it. It reads mLatLng and mScreenPoint as they stand at that time.
			final Handler h = new Handler();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Geocoder	geocoder = new Geocoder(mContext, Locale.getDefault());

						FMWPortModel newFMWPortModel = new FMWPortModel(0,0,"","","",mLatLng.latitude,mLatLng.longitude);

						List<Address> addresses = geocoder.getFromLocation(mLatLng.latitude, mLatLng.longitude, 1);
						// With no result, the country keeps the value the constructor set.
						if(addresses!=null && addresses.size()>0) {
							newFMWPortModel.setCountory(addresses.get(0).getCountryName());
						}
						newFMWPortModel.setMapPoint(mScreenPoint);
						newFMWPortModel.setPointType(1);

						selectedPort = newFMWPortModel;

						callback.onPortTap(newFMWPortModel);

					} catch (IOException e) {
						e.printStackTrace();
						if(closeInputCallback!=null)
							h.post(() -> closeInputCallback.closeInput());
					}
				}
			}).start();
		} else {
			if(closeInputCallback!=null)
				closeInputCallback.closeInput();
		}
	}

	/**
	 * Removes the first port whose id and exact coordinates match. The break is needed because
	 * going on with the for-each after a removal would make a standard list iterator throw
	 * ConcurrentModificationException. The selection is cleared even when nothing matched.
	 */
	protected void initDeletePoint(int portId,double latitude,double longitude) {
		for(FMWPortModel model:fMWPortModelList) {
			if(portId==model.getPortId() && latitude==model.getLocation().getLatitude() && longitude==model.getLocation().getLongitude()) {
				fMWPortModelList.remove(model);
				break;
			}
		}
		selectedPort = null;
	}

	/**
	 * Only mode 0 draws ports. Any other value leaves just the current-location marker after a
	 * redraw.
	 */
	public void setModeType(int type) {
		modeType = type;
	}

	public void setSelectedPort(FMWPortModel fmwPortModel) {
		selectedPort = fmwPortModel;
	}

	private boolean isSelectPort(FMWPortModel model) {
		if(selectedPort!=null && selectedPort.getPortId()==model.getPortId() && selectedPort.getLocation().getLatitude()==model.getLocation().getLatitude() && selectedPort.getLocation().getLongitude()==model.getLocation().getLongitude()) {
			return true;
		} else {
			return false;
		}
	}

	private int pxFromDp(float dp, Context mContext){
		// Rounds to the nearest pixel: 10 dp at density 2.0 gives 20.5, which truncates to 20.
		return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}
}

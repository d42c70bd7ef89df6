/*
 * Hook through which the host app supplies platform-specific behaviour, currently converting a GPS
 * location into Chinese coordinates. Until setApplicationApi is called, a built-in default returns
 * the location unchanged and getInstance logs a warning on each call. The instance field is
 * volatile, so a replacement set on one thread is seen by getInstance on others.
 */
package com.dradania.casiolib.application;

import android.location.Location;

import com.dradania.casiolib.util.Log;

/**
 * Application Api
 */
public abstract class CasioLibApplicationApi {
	// ------------------------------------
	//  Variables
	// ------------------------------------
	// default api
	private static final CasioLibApplicationApi DEFAULT_API = new CasioLibApplicationApi() {
		@Override
		public Location convertGPSLatLngToChinaLatLng(Location gpsLocation) {
			// Default conversion: returns the same Location object without any change.
			return gpsLocation;
		}
	};

	// singleton
	private static volatile CasioLibApplicationApi sInstance = DEFAULT_API;
	// ------------------------------------
	//  Setter
	// ------------------------------------
	/**
	 * Setter ApplicationApi
	 *
	 * @param api
	 */
	public static void setApplicationApi(CasioLibApplicationApi api) {
		// Replaces the default for all later getInstance calls.
		sInstance = api;
	}

	// ------------------------------------
	//  Getter
	// ------------------------------------
	/**
	 * Getter ApplicationApi
	 *
	 * @return CasioLibApplicationApi
	 */
	public static CasioLibApplicationApi getInstance() {
		// Identity comparison, so the warning appears only while the built-in default is in use.
		if (sInstance == DEFAULT_API) {
			Log.w(Log.Tag.OTHER, "CasioLibApplicationApi using default api.");
		}
		return sInstance;
	}

	// ------------------------------------
	//  Abstract Method
	// ------------------------------------
	/**
	 * GPSの位置座標を中国の緯度経度に変換する
	 *
	 * @param gpsLocation GPSの位置座標
	 * @return 中国の位置座標
	 */
	public abstract Location convertGPSLatLngToChinaLatLng(Location gpsLocation);
}

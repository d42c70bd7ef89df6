/*
 * Stores and reads timestamped location rows in the default Realm and keeps the location and map
 * enable flags in preferences. Before saving, coordinates are converted by MapManager when the app
 * runs in China mode. Every query keeps only rows whose demo flag matches
 * MDWDemoDataSource.isDemoMode(). Queries return copies built from the managed rows, so each Realm
 * can be closed before returning. The flag accessors are synchronized on the class, so they share
 * one lock.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.datasource;

import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.dradania.gshockplus2.ext.common.util.LocationPreferenceManager;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.util.MDWRealmUtils;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MDWLocationDataSource {

	private static final String DB_KEY_LOCATION_ID = "locationId";
	private static final String DB_KEY_DATE = "date";
	private static final String DB_KEY_DEMO = "demo";

	/**
	 * Converts the point if needed, gives it the next locationId and writes it in one transaction.
	 * Returns true only when the commit succeeds; any exception cancels the write and returns
	 * false.
	 */
	public static boolean addLocationData(Date date, double latitude, double longitude) {

		Log.i("onLocationChanged", "onLocationChangedonLocationChangedaddLocationDatalatitudebefore:" + latitude
		    + " longitude:" + longitude);
		// In China mode the stored latitude and longitude are the values from convertGPS2China,
		// not the raw input.
		if (MudMasterApplication.isChina()) {
			final LatLng latLng = MapManager.getInstance().convertGPS2China(latitude, longitude);
			latitude = latLng.latitude;
			longitude = latLng.longitude;
		}
		Log.i("onLocationChanged", "onLocationChangedonLocationChangedaddLocationDatalatitude:" + latitude + " longitude:"
		    + longitude);
		Log.i("onLocationChanged", "onLocationChangedonLocationChangedaddLocationDatalatitudedate:" + date);
		boolean result = false;
		// The id is computed before this method opens its own Realm and transaction.
		final MDWLocationTimeEntity entity = createData(date, latitude, longitude);
		Realm realm = null;
		try {
			realm = Realm.getDefaultInstance();
			realm.beginTransaction();
			realm.copyToRealmOrUpdate(entity);
			realm.commitTransaction();
			result = true;
		} catch (final Exception e) {
			if (realm != null) {
				// Rolls back the unfinished write before the Realm is closed in finally.
				realm.cancelTransaction();
			}
		} finally {
			if (realm != null) {
				realm.close();
			}
		}
		return result;
	}

	/**
	 * Returns every row for the current demo mode, oldest date first. On failure it returns
	 * whatever was copied so far, possibly an empty list, instead of throwing.
	 */
	public static List<MDWLocationTimeEntity> getLocationList() {
		final Sort sort = Sort.ASCENDING;
		final List<MDWLocationTimeEntity> list = new ArrayList<MDWLocationTimeEntity>();
		Realm realm1 = null;
		try {
			realm1 = Realm.getDefaultInstance();
			final RealmResults<MDWLocationTimeEntity> realmResults = realm1.where(MDWLocationTimeEntity.class)
			    .equalTo(DB_KEY_DEMO, MDWDemoDataSource.isDemoMode())
			    .findAllSorted(DB_KEY_DATE, sort);
			for (final MDWLocationTimeEntity e : realmResults) {
				// Each row is copied because managed Realm objects cannot be used after realm1 is
				// closed.
				list.add(new MDWLocationTimeEntity(e));
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (realm1 != null) {
				realm1.close();
			}
		}

		return list;
	}

	/**
	 * With isTimeLine true rows come oldest first, otherwise newest first. Realm's between
	 * includes rows dated exactly start or end.
	 */
	public static List<MDWLocationTimeEntity> getLocationList(final Date start, final Date end, final boolean isTimeLine) {
		Sort sort = Sort.ASCENDING;
		if (!isTimeLine) {
			sort = Sort.DESCENDING;
		}
		final List<MDWLocationTimeEntity> list = new ArrayList<MDWLocationTimeEntity>();
		Realm realm2 = null;
		try {
			realm2 = Realm.getDefaultInstance();
			final RealmResults<MDWLocationTimeEntity> realmResults = realm2.where(MDWLocationTimeEntity.class)
			    .equalTo(DB_KEY_DEMO, MDWDemoDataSource.isDemoMode()).between(DB_KEY_DATE, start, end)
			    .findAllSorted(DB_KEY_DATE, sort);
			for (final MDWLocationTimeEntity e : realmResults) {
				list.add(new MDWLocationTimeEntity(e));
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (realm2 != null) {
				realm2.close();
			}
		}

		return list;
	}

	/**
	 * Returns a copy of the row with the highest locationId for the current demo mode. Returns
	 * null when the table has no rows or when the lookup throws.
	 */
	public static MDWLocationTimeEntity getLastLocation() {
		Realm realm = null;

		// The last id is taken over all rows, demo or not, and is only used to detect an empty table.
		final Integer last = MDWRealmUtils.getPrimaryLastId(MDWLocationTimeEntity.class, DB_KEY_LOCATION_ID);
		if (last == null) {
			return null;
		}
		MDWLocationTimeEntity entity = null;
		try {
			realm = Realm.getDefaultInstance();
			final RealmResults<MDWLocationTimeEntity> locationTimeEntities = realm
			    .where(MDWLocationTimeEntity.class)
			    .equalTo(DB_KEY_DEMO, MDWDemoDataSource.isDemoMode())
			    .findAllSorted(DB_KEY_LOCATION_ID);
			final MDWLocationTimeEntity locationTimeEntity = locationTimeEntities.isEmpty() ? null : locationTimeEntities.last();

			entity = new MDWLocationTimeEntity(locationTimeEntity);

		} catch (final Exception e) {
			// lookup failed; null is returned
		} finally {
			if (realm != null) {
				realm.close();
			}
		}

		return entity;
	}

	/**
	 * Takes the id from MDWRealmUtils.getPrimaryNextId on the locationId field.
	 */
	private static MDWLocationTimeEntity createData(final Date date, final double latitude, final double longitude) {
		final int id = MDWRealmUtils.getPrimaryNextId(MDWLocationTimeEntity.class, DB_KEY_LOCATION_ID);
		return new MDWLocationTimeEntity(id, date, latitude, longitude);
	}

	/**
	 * Synchronized so writes take the same class lock as isEnableLocation.
	 */
	synchronized public static void setEnableLocation(final boolean enableLocation) {
		LocationPreferenceManager.setEnableLocation(enableLocation);
	}

	/**
	 * The first call, while the sync flag is still unset, marks sync done and copies an existing
	 * map setting into the location flag. Later calls only read the flag. The class lock stops two
	 * threads from running this copy at the same time.
	 */
	synchronized public static boolean isEnableLocation() {
		if (!LocationPreferenceManager.isSyncLocation()) {

			LocationPreferenceManager.setSyncLocation(true);
			// carry over the stored map setting once, if there is one
			final boolean isEnableMap = MDWPreferenceManager.hasEnableMapKey();

			if (isEnableMap) {

				final boolean enableMap = MDWPreferenceManager.isEnableMap();
				setEnableLocation(enableMap);
			}
		}

		return LocationPreferenceManager.isEnableLocation();
	}

	synchronized public static void setEnableMap(final boolean isEnableMap) {
		MDWPreferenceManager.setEnableMap(isEnableMap);
	}

	synchronized public static boolean isEnableMap() {
		return MDWPreferenceManager.isEnableMap();
	}

}

/*
 * Queries MDWPointEntity rows whose deviceId equals the given device's id in the default Realm.
 * list returns the query results, and count returns how many there are.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.datasource;

import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity;

import io.realm.Realm;

import java.util.List;

public class MDWNodeSource {

	public static List<MDWPointEntity> list(final MDWDeviceEntity device) {
		final Realm realm = Realm.getDefaultInstance();
		final List<MDWPointEntity> entities = realm.where(MDWPointEntity.class).equalTo("deviceId", device.getDeviceId())
		    .findAll();
		return entities;
	}

	public static int count(final MDWDeviceEntity device) {
		final Realm realm = Realm.getDefaultInstance();
		final List<MDWPointEntity> entities = realm.where(MDWPointEntity.class).equalTo("deviceId", device.getDeviceId())
		    .findAll();
		return entities.size();
	}
}

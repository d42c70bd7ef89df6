/*
 * Holds a GPS position with its time. It can be built from values, from another model, or from a
 * stored entity whose coordinates are strings.
 */
package com.dradania.gshockplus2.ext.frogman.domain.model;

import com.dradania.gshockplus2.ext.common.util.CopyData;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * GPS上の位置情報
 */
@Getter
@Setter
public class FMLocationModel implements Serializable {

	private int locationId;
	/** 記録日時 */
	private Date date;
	/** 緯度 */
	private double latitude;
	/** 経度 */
	private double longitude;
	private int maxMets;

	public FMLocationModel(int locationId,Date date,double latitude,double longitude){
		this.locationId = locationId;
		// The date goes through CopyData.copy, as in the other constructor and set.
		this.date = CopyData.copy(date);
		this.latitude = latitude;
		this.longitude = longitude;
		this.maxMets = 0;
	}

	/**
	 * Copies the id here because set leaves the id unchanged.
	 */
	public FMLocationModel(FMLocationModel other) {
	    this.locationId = other.locationId;
		set(other);
	}

	public FMLocationModel(FMLocationEntity entity){
		this.locationId = entity.getLocationId();
		this.date = CopyData.copy(entity.getDate());
		// Throws NumberFormatException if a stored coordinate string is not numeric.
		this.latitude = Double.parseDouble(entity.getLatitude());
		this.longitude = Double.parseDouble(entity.getLongitude());
		this.maxMets = 0;
	}

	/**
	 * Overwrites everything except locationId, so the target keeps its own id.
	 */
	public void set(FMLocationModel other) {
		this.date = CopyData.copy(other.date);
		this.latitude = other.latitude;
		this.longitude = other.longitude;
		this.maxMets = other.maxMets;
	}

}

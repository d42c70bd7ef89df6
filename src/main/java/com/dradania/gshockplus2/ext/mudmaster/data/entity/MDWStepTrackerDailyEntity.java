/*
 * Keeps one Realm record of a step count for a device and measurement date, with a country code,
 * an extra long value, and created and updated timestamps marked @Required. The default
 * constructor sets the key, device id, steps and exValue to -1 and every reference field to null.
 * The copy constructor takes stepTrackerId from the source and set copies the remaining fields.
 * This lets set refresh a stored record without changing its key.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.entity;

import com.dradania.gshockplus2.ext.common.util.CopyData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

public class MDWStepTrackerDailyEntity extends RealmObject {

	@PrimaryKey
	private int stepTrackerId;
	private Date measureDate;
	private int deviceId;
	private String countryCode;
	private long steps;
	private long exValue;
	@Required
	private Date updated;
	@Required
	private Date created;

	public void setStepTrackerId(int stepTrackerId) {
		this.stepTrackerId = stepTrackerId;
	}

	public void setMeasureDate(Date measureDate) {
		this.measureDate = measureDate;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setSteps(long steps) {
		this.steps = steps;
	}

	public void setExValue(long exValue) {
		this.exValue = exValue;
	}

	public void setUpdated(Date updated) {
		this.updated = updated;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public int getStepTrackerId() {
		return stepTrackerId;
	}

	public Date getMeasureDate() {
		return measureDate;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public long getSteps() {
		return steps;
	}

	public long getExValue() {
		return exValue;
	}

	public Date getUpdated() {
		return updated;
	}

	public Date getCreated() {
		return created;
	}

	public MDWStepTrackerDailyEntity() {
		this.stepTrackerId = -1;
		this.measureDate = null;
		this.deviceId = -1;
		this.countryCode = null;
		this.steps = -1;
		this.exValue = -1;
		this.updated = null;
		this.created = null;
	}

	/**
	 * The key is copied here because set skips it; a null argument throws NullPointerException on
	 * the first field read.
	 */
	public MDWStepTrackerDailyEntity(MDWStepTrackerDailyEntity entity) {
		this.stepTrackerId = entity.stepTrackerId;
		set(entity);
	}

	/**
	 * measureDate and countryCode pass through CopyData.copy, but updated and created are assigned
	 * by reference, so both entities then share those two Date objects.
	 */
	public void set(MDWStepTrackerDailyEntity entity) {
		this.measureDate = CopyData.copy(entity.measureDate);
		this.deviceId = entity.deviceId;
		this.countryCode = CopyData.copy(entity.countryCode);
		this.steps = entity.steps;
		this.exValue = entity.exValue;
		this.updated = entity.updated;
		this.created = entity.created;
	}

}

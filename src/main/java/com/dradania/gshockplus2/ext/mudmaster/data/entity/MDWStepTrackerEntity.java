/*
 * Keeps one Realm record of a step value for a device and measurement date, with a country code,
 * an extra long value, an activityLog flag, and created and updated timestamps marked @Required.
 * The default constructor sets the key, device id, step and exValue to -1, activityLog to false
 * and every reference field to null. The copy constructor takes stepTrackerId from the source and
 * set copies the rest. Because set skips the key, it can overwrite a stored record's content while
 * its key stays the same.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.entity;

import com.dradania.gshockplus2.ext.common.util.CopyData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

public class MDWStepTrackerEntity extends RealmObject {

	@PrimaryKey
	private int stepTrackerId;
	private Date measureDate;
	private int deviceId;
	private String countryCode;
	private long step;
	private long exValue;
	private boolean activityLog;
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

	public void setStep(long step) {
		this.step = step;
	}

	public void setExValue(long exValue) {
		this.exValue = exValue;
	}

	public void setActivityLog(boolean activityLog) {
		this.activityLog = activityLog;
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

	public long getStep() {
		return step;
	}

	public long getExValue() {
		return exValue;
	}

	public boolean isActivityLog() {
		return activityLog;
	}

	public Date getUpdated() {
		return updated;
	}

	public Date getCreated() {
		return created;
	}

	public MDWStepTrackerEntity() {
		this.stepTrackerId = -1;
		this.measureDate = null;
		this.deviceId = -1;
		this.countryCode = null;
		this.step = -1;
		this.exValue = -1;
		this.activityLog = false;
		this.updated = null;
		this.created = null;
	}

	/**
	 * The key is copied here because set skips it; a null argument throws NullPointerException on
	 * the first field read.
	 */
	public MDWStepTrackerEntity(MDWStepTrackerEntity entity) {
		this.stepTrackerId = entity.stepTrackerId;
		set(entity);
	}

	/**
	 * measureDate and countryCode pass through CopyData.copy, but updated and created are assigned
	 * by reference, so after this call both entities share those two Date objects.
	 */
	public void set(MDWStepTrackerEntity entity) {
		this.measureDate = CopyData.copy(entity.measureDate);
		this.deviceId = entity.deviceId;
		this.countryCode = CopyData.copy(entity.countryCode);
		this.step = entity.step;
		this.exValue = entity.exValue;
		this.activityLog = entity.activityLog;
		this.updated = entity.updated;
		this.created = entity.created;
	}

}

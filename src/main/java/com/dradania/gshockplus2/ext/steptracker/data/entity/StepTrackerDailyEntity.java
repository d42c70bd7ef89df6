/*
 * Stores one step count as a Realm object keyed by stepTrackerId, with a measure date, a device
 * id, a country code, an extra value and creation and update timestamps. The no-arg constructor
 * fills numbers with -1 and references with null. set transfers every field except the key. The
 * copy constructor sets the key and then calls set.
 */
package com.dradania.gshockplus2.ext.steptracker.data.entity;

import com.dradania.gshockplus2.ext.common.util.CopyData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

public class StepTrackerDailyEntity extends RealmObject {

    /**
     * Primary key, -1 until assigned, so two instances stored with the default would collide on
     * the same key.
     */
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

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setExValue(long exValue) {
        this.exValue = exValue;
    }

    public void setMeasureDate(Date measureDate) {
        this.measureDate = measureDate;
    }

    public void setStepTrackerId(int stepTrackerId) {
        this.stepTrackerId = stepTrackerId;
    }

    public void setSteps(long steps) {
        this.steps = steps;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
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

    public StepTrackerDailyEntity() {
        this.stepTrackerId = -1;
        this.measureDate = null;
        this.deviceId = -1;
        this.countryCode = null;
        // Numbers start at -1 rather than 0, so a record whose steps was never set reads -1
        // instead of a zero count.
        this.steps = -1L;
        this.exValue = -1L;
        this.updated = null;
        this.created = null;
    }

    public void set(StepTrackerDailyEntity data) {
        this.measureDate = CopyData.copy(data.measureDate);
        this.deviceId = data.deviceId;
        this.countryCode = CopyData.copy(data.countryCode);
        this.steps = data.steps;
        this.exValue = data.exValue;
        // Unlike measureDate and countryCode, the timestamps are assigned directly, so both
        // objects hold the same Date instances afterwards.
        this.updated = data.updated;
        this.created = data.created;
    }

    public StepTrackerDailyEntity(StepTrackerDailyEntity data) {
        this.stepTrackerId = data.stepTrackerId;
        set(data);
    }

}

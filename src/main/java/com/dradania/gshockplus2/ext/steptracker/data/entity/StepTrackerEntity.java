/*
 * Stores one step record as a Realm object keyed by stepTrackerId. Each record holds five separate
 * step counters, step1 to step5, an extra value, an interval id with interval and stopwatch flags,
 * and a device id, country code, measure date and timestamps. New instances start with -1 for
 * numbers, false for flags and null for references. set copies every field except the key from
 * another record. The copy constructor assigns the key first and then calls set, so a new field
 * has to be added in set to reach both paths.
 */
package com.dradania.gshockplus2.ext.steptracker.data.entity;

import com.dradania.gshockplus2.ext.common.util.CopyData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

public class StepTrackerEntity extends RealmObject {

    /**
     * Primary key, unique among stored records; it reads -1 until setStepTrackerId is called.
     */
    @PrimaryKey
    private int stepTrackerId;
    private Date measureDate;
    private int deviceId;
    private String countryCode;
    private long step1;
    private long step2;
    private long step3;
    private long step4;
    private long step5;
    private long exValue;
    /**
     * Stored apart from the interval flag; neither setter changes the other, so the two can
     * disagree unless callers set both.
     */
    private int intervalId;
    private boolean interval;
    private boolean stopwatch;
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

    public void setInterval(boolean interval) {
        this.interval = interval;
    }

    public void setIntervalId(int intervalId) {
        this.intervalId = intervalId;
    }

    public void setMeasureDate(Date measureDate) {
        this.measureDate = measureDate;
    }

    public void setStep1(long step1) {
        this.step1 = step1;
    }

    public void setStep2(long step2) {
        this.step2 = step2;
    }

    public void setStep3(long step3) {
        this.step3 = step3;
    }

    public void setStep4(long step4) {
        this.step4 = step4;
    }

    public void setStep5(long step5) {
        this.step5 = step5;
    }

    public void setStepTrackerId(int stepTrackerId) {
        this.stepTrackerId = stepTrackerId;
    }

    public void setStopwatch(boolean stopwatch) {
        this.stopwatch = stopwatch;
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

    public long getStep1() {
        return step1;
    }

    public long getStep2() {
        return step2;
    }

    public long getStep3() {
        return step3;
    }

    public long getStep4() {
        return step4;
    }

    public long getStep5() {
        return step5;
    }

    public long getExValue() {
        return exValue;
    }

    public int getIntervalId() {
        return intervalId;
    }

    public boolean isInterval() {
        return interval;
    }

    public boolean isStopwatch() {
        return stopwatch;
    }

    public Date getUpdated() {
        return updated;
    }

    public Date getCreated() {
        return created;
    }

    public StepTrackerEntity() {
        this.stepTrackerId = -1;
        this.measureDate = null;
        this.deviceId = -1;
        this.countryCode = null;
        // Each of the five step slots starts at -1, so a slot that was never written reads -1
        // rather than a zero count.
        this.step1 = -1L;
        this.step2 = -1L;
        this.step3 = -1L;
        this.step4 = -1L;
        this.step5 = -1L;
        this.exValue = -1L;
        this.intervalId = -1;
        this.interval = false;
        this.stopwatch = false;
        this.updated = null;
        this.created = null;
    }

    /**
     * Copies the five step slots one by one. measureDate and countryCode go through CopyData.copy,
     * while updated and created are assigned directly and stay shared with the source.
     */
    public void set(StepTrackerEntity data) {
        this.measureDate = CopyData.copy(data.measureDate);
        this.deviceId = data.deviceId;
        this.countryCode = CopyData.copy(data.countryCode);
        this.step1 = data.step1;
        this.step2 = data.step2;
        this.step3 = data.step3;
        this.step4 = data.step4;
        this.step5 = data.step5;
        this.exValue = data.exValue;
        this.intervalId = data.intervalId;
        this.interval = data.interval;
        this.stopwatch = data.stopwatch;
        this.updated = data.updated;
        this.created = data.created;
    }

    /**
     * The key is taken here because set never touches stepTrackerId.
     */
    public StepTrackerEntity(StepTrackerEntity data) {
        this.stepTrackerId = data.stepTrackerId;
        set(data);
    }
}

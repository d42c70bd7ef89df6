/*
 * Stores one entry as a Realm object keyed by stopWatchDetailNo, holding a stopwatchId, the lapVal
 * text and a device id. The default constructor uses -1 and null. set copies everything but the
 * key, and the copy constructor adds the key before calling set.
 */
package com.dradania.gshockplus2.ext.steptracker.data.entity;

import com.dradania.gshockplus2.ext.common.util.CopyData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class StopWatchDetailEntity extends RealmObject {

    /**
     * Primary key, -1 until set. stopwatchId is a plain int with no uniqueness, so many entries
     * can share one stopwatchId.
     */
    @PrimaryKey
    private int stopWatchDetailNo;
    private int stopwatchId;
    private String lapVal;
    private int deviceId;

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setLapVal(String lapVal) {
        this.lapVal = lapVal;
    }

    public void setStopWatchDetailNo(int stopWatchDetailNo) {
        this.stopWatchDetailNo = stopWatchDetailNo;
    }

    public void setStopwatchId(int stopwatchId) {
        this.stopwatchId = stopwatchId;
    }

    public int getStopWatchDetailNo() {
        return stopWatchDetailNo;
    }

    public int getStopwatchId() {
        return stopwatchId;
    }

    public String getLapVal() {
        return lapVal;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public StopWatchDetailEntity() {
        this.stopWatchDetailNo = -1;
        this.stopwatchId = -1;
        this.lapVal = null;
        this.deviceId = -1;
    }

    /**
     * Leaves stopWatchDetailNo alone, so the entry keeps its own key.
     */
    public void set(StopWatchDetailEntity data) {
        this.stopwatchId = data.stopwatchId;
        this.lapVal = CopyData.copy(data.lapVal);
        this.deviceId = data.deviceId;
    }

    public StopWatchDetailEntity(StopWatchDetailEntity data) {
        this.stopWatchDetailNo = data.stopWatchDetailNo;
        set(data);
    }
}

/*
 * Holds one stopwatch record as a Realm object keyed by stopwatchId, and the class is also marked
 * Serializable. The no-argument constructor gives every field a starting value. The copy
 * constructor takes the source's id and then calls copy(), which carries over all remaining
 * fields: Date and String values pass through CopyData.copy, and primitives are assigned directly.
 * Because copy() leaves stopwatchId alone, it can load another record's contents into an instance
 * without changing the key that instance is stored under.
 */
package com.dradania.gshockplus2.ext.steptracker.data.entity;

import com.dradania.gshockplus2.ext.common.util.CopyData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.io.Serializable;
import java.util.Date;

/**
 * ストップウォッチ情報を保持するEntityクラス.
 */
public class StopWatchEntity
        extends RealmObject
        implements Serializable {

    /** ストップウォッチID. */
    @PrimaryKey
    private int stopwatchId;

    /** カウントダウンフラグ. */
    private boolean countdownFlag;

    /** 開始時間. */
    private Date startTime;

    /** ラップ回数. */
    private int lapCount;

    /** 表示時間. */
    private String endTime;

    /** SBフラグ. */
    private boolean sendDataFlag;

    /** カード済みフラグ. */
    private boolean cardFlag;

    /** 機器ID. */
    private int deviceId;

    /** 国コード. */
    private String countryCode;

    /** 削除フラグ. */
    private boolean delete;

    /** 更新日時. */
    @Required
    private Date updated;

    /** 登録日時. */
    @Required
    private Date created;

    public int getStopwatchId() {
        return stopwatchId;
    }

    public void setStopwatchId(int stopwatchId) {
        this.stopwatchId = stopwatchId;
    }

    public boolean isCountdownFlag() {
        return countdownFlag;
    }

    public void setCountdownFlag(boolean countdownFlag) {
        this.countdownFlag = countdownFlag;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public int getLapCount() {
        return lapCount;
    }

    public void setLapCount(int lapCount) {
        this.lapCount = lapCount;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isSendDataFlag() {
        return sendDataFlag;
    }

    public void setSendDataFlag(boolean sendDataFlag) {
        this.sendDataFlag = sendDataFlag;
    }

    public boolean isCardFlag() {
        return cardFlag;
    }

    public void setCardFlag(boolean cardFlag) {
        this.cardFlag = cardFlag;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    /**
     * Starting values are stopwatchId -1, lapCount 0, every flag false, deviceId 0 and countryCode
     * as empty text, while startTime, updated and created start null; endTime is given a non-null
     * text below.
     */
    public StopWatchEntity(){
        setStopwatchId(-1);
        setCountdownFlag(false);
        setStartTime(null);
        setLapCount(0);
        // The display time starts as a zero reading in text form rather than null, so code that
        // reads getEndTime on a fresh entity receives a string.
        setEndTime("0:00'00\"00");
        setSendDataFlag(false);
        setCardFlag(false);
        setDeviceId(0);
        setCountryCode("");
        setUpdated(null);
        setCreated(null);
        setDelete(false);
    }

    /**
     * The id is copied here first because copy() never touches stopwatchId; together the two calls
     * reproduce every field of src.
     */
    public StopWatchEntity(StopWatchEntity src){
        setStopwatchId(src.getStopwatchId());
        copy(src);
    }

    /**
     * Overwrites every field except stopwatchId with the value from src; src must not be null,
     * since each line calls one of its getters.
     */
    public void copy(StopWatchEntity src){
        setCountdownFlag(src.isCountdownFlag());
        setStartTime(CopyData.copy(src.getStartTime()));
        setLapCount(src.getLapCount());
        setEndTime(CopyData.copy(src.getEndTime()));
        setSendDataFlag(src.isSendDataFlag());
        setCardFlag(src.isCardFlag());
        setDeviceId(src.getDeviceId());
        setCountryCode(CopyData.copy(src.getCountryCode()));
        setUpdated(CopyData.copy(src.getUpdated()));
        setCreated(CopyData.copy(src.getCreated()));
        setDelete(src.isDelete());
    }

}

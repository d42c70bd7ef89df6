/*
 * Realm model for a diving point record, with plain accessors and no logic. Like FMDivingLogEntity
 * it carries groupNum, memo and countryCode, and it refers to its device by an int deviceid rather
 * than a link.
 */
package com.dradania.gshockplus2.ext.frogman.data.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class FMDivingPointEntity extends RealmObject {

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDeleteFlg(boolean deleteFlg) {
        this.deleteFlg = deleteFlg;
    }

    public void setDeviceid(int deviceid) {
        this.deviceid = deviceid;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatlngalt(String latlngalt) {
        this.latlngalt = latlngalt;
    }

    public void setLogType(int type) {
        this.logType = type;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    /**
     * Primary key: id must be unique among stored points.
     */
    @PrimaryKey
    private int id;
    private int groupNum;

    private int logType;
    /**
     * Location held as one string; the entity neither parses nor checks it.
     */
    private String latlngalt;

    private int deviceid;
    private Date time;
    private String memo;

    private Date start;
    private Date end;

    private String countryCode;
    /**
     * Defaults to false; the flag is only stored here, and nothing in this class acts on it.
     */
    private boolean deleteFlg;

    public int getId() {
        return id;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public int getLogType() {
        return logType;
    }

    public String getLatlngalt() {
        return latlngalt;
    }

    public int getDeviceid() {
        return deviceid;
    }

    public Date getTime() {
        return time;
    }

    public String getMemo() {
        return memo;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public boolean isDeleteFlg() {
        return deleteFlg;
    }
}

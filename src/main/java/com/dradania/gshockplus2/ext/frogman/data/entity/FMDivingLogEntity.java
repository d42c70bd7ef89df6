/*
 * Realm model for one diving log record, with plain accessors and no logic of its own. It refers
 * to its device through an int deviceid rather than a link to FMDeviceEntity, and it holds two
 * separate lists of FMPhotoEntity. None of its fields carries @Required, so strings, dates and
 * lists may be null until set.
 */
package com.dradania.gshockplus2.ext.frogman.data.entity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class FMDivingLogEntity extends RealmObject {

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setDeviceid(int deviceid) {
        this.deviceid = deviceid;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public void setLogId(int logId) {
        this.logId = logId;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setPhotos(RealmList<FMPhotoEntity> photos) {
        this.photos = photos;
    }

    public void setSelectedPhotos(RealmList<FMPhotoEntity> selectedPhotos) {
        this.selectedPhotos = selectedPhotos;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    /**
     * Primary key: logId must be unique among stored logs.
     */
    @PrimaryKey
    private int logId;

    private int groupNum;

    private String title;
    /**
     * A plain int, so Realm keeps no link here and does not check that such a device exists.
     */
    private int deviceid;
    private Date startTime;
    private Date endTime;

    private String memo;

    private Date updated;
    private Date created;
    private String countryCode;
    /**
     * photos and selectedPhotos are independent RealmLists; each setter replaces a whole list
     * rather than merging entries.
     */
    private RealmList<FMPhotoEntity> photos;
    private RealmList<FMPhotoEntity> selectedPhotos;


    public int getLogId() {
        return logId;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public String getTitle() {
        return title;
    }

    public int getDeviceid() {
        return deviceid;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }


    public String getMemo() {
        return memo;
    }


    public Date getUpdated() {
        return updated;
    }

    public Date getCreated() {
        return created;
    }


    public String getCountryCode() {
        return countryCode;
    }

    public RealmList<FMPhotoEntity> getPhotos() {
        return photos;
    }

    public RealmList<FMPhotoEntity> getSelectedPhotos() {
        return selectedPhotos;
    }
}

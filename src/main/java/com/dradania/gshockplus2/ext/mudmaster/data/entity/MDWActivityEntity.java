/*
 * Defines a Realm-stored activity record that ties one device to a title, a course of
 * MDWNodeEntity points, two photo lists, a country code, start, end and reference dates, a time
 * zone value, a status number and two flags. The no-argument constructor fills defaults. The copy
 * constructor takes the source id and then hands every other field to set, so set can also
 * overwrite an existing record's data while keeping its own id.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.entity;

import com.dradania.gshockplus2.ext.common.util.CopyData;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class MDWActivityEntity extends RealmObject {

    /**
     * id
     */
    @PrimaryKey
    private int id;

    /**
     * 属する機器
     */
    private MDWDeviceEntity device;
    /**
     * タイトル
     */
    private String title;
    /**
     * コース
     */
    private RealmList<MDWNodeEntity> course;
    /**
     * 写真
     */
    private RealmList<MDWPhotoEntity> photos;
    /**
     * 選択した写真
     */
    private RealmList<MDWPhotoEntity> selectedPhotos;
    /**
     * 国コード
     */
    private String countryCode;
    /**
     * 開始日時
     */
    private Date start_time;
    /**
     * 終了日時
     */
    private Date end_time;
    /**
     * 日時
     */
    private Date time;
    /**
     * タイムゾーン
     */
    private long timeZone;
    /**
     * ステータス
     */
    private long nowStatus;
    /**
     * 日付変更フラグ
     */
    private boolean changeDate;

    /**
     * GPS状態保存フラグ
     */
    private boolean GPSSaved;

    public void setChangeDate(boolean changeDate) {
        this.changeDate = changeDate;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCourse(RealmList<MDWNodeEntity> course) {
        this.course = course;
    }

    public void setDevice(MDWDeviceEntity device) {
        this.device = device;
    }

    public void setEnd_time(Date end_time) {
        this.end_time = end_time;
    }

    public void setGPSSaved(boolean GPSSaved) {
        this.GPSSaved = GPSSaved;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNowStatus(long nowStatus) {
        this.nowStatus = nowStatus;
    }

    public void setPhotos(RealmList<MDWPhotoEntity> photos) {
        this.photos = photos;
    }

    public void setSelectedPhotos(RealmList<MDWPhotoEntity> selectedPhotos) {
        this.selectedPhotos = selectedPhotos;
    }

    public void setStart_time(Date start_time) {
        this.start_time = start_time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setTimeZone(long timeZone) {
        this.timeZone = timeZone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public MDWDeviceEntity getDevice() {
        return device;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the list held by this record itself, so adding nodes to the result changes this
     * record's course without a call to setCourse.
     */
    public RealmList<MDWNodeEntity> getCourse() {
        return course;
    }

    public RealmList<MDWPhotoEntity> getPhotos() {
        return photos;
    }

    public RealmList<MDWPhotoEntity> getSelectedPhotos() {
        return selectedPhotos;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public Date getStart_time() {
        return start_time;
    }

    public Date getEnd_time() {
        return end_time;
    }

    public Date getTime() {
        return time;
    }

    public long getTimeZone() {
        return timeZone;
    }

    public long getNowStatus() {
        return nowStatus;
    }

    public boolean isChangeDate() {
        return changeDate;
    }

    public boolean getGPSSaved() {
        return GPSSaved;
    }

    /**
     * Starts id, timeZone and nowStatus at -1, changeDate at false and GPSSaved at true. It gives
     * the record a fresh MDWDeviceEntity and three empty lists instead of null, and leaves title,
     * countryCode and the three dates null, so callers can append to course or photos at once.
     */
    public MDWActivityEntity() {
        this.id = -1;
        this.device = new MDWDeviceEntity();

        this.title = null;
        this.course = new RealmList<>();
        this.photos = new RealmList<>();
        this.selectedPhotos = new RealmList<>();
        this.countryCode = null;
        this.start_time = null;
        this.end_time = null;
        this.time = null;
        this.timeZone = -1;
        this.nowStatus = -1;
        this.changeDate = false;
        this.GPSSaved = true;
    }

    /**
     * Reads the id first because set leaves id untouched; without this line the copy would keep
     * the int default 0 instead of the source id.
     */
    public MDWActivityEntity(MDWActivityEntity activity) {
        this.id = activity.getId();
        set(activity);
    }

    /**
     * Only title and countryCode pass through CopyData.copy. Device, the three RealmList fields
     * and the three Date fields are assigned as the same references the source returns, so
     * changing one of those objects through either record shows in both.
     */
    public void set(MDWActivityEntity activity) {
        this.device = activity.getDevice();
        this.title = CopyData.copy(activity.getTitle());
        this.course = activity.getCourse();
        this.photos = activity.getPhotos();
        this.selectedPhotos = activity.getSelectedPhotos();
        this.countryCode = CopyData.copy(activity.getCountryCode());
        this.start_time = activity.getStart_time();
        this.end_time = activity.getEnd_time();
        this.time = activity.getTime();
        this.timeZone = activity.getTimeZone();
        this.nowStatus = activity.getNowStatus();
        this.changeDate = activity.isChangeDate();
        this.GPSSaved = activity.getGPSSaved();
    }
}

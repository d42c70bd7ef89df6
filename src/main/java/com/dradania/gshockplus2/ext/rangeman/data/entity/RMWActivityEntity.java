package com.dradania.gshockplus2.ext.rangeman.data.entity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * 計画するデータ.
 */
public class RMWActivityEntity extends RealmObject {
    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public RMWActivityEntity() {
    }

    /**
     * データID.
     */
    @PrimaryKey
    private int id;
    /**
     * データID Getter.
     * @return  計画するID
     */
    public int getId() {
        return id;
    }
    /**
     * データID Setter.
     * @param id 計画するID
     */
    public void setId(int id) {
        // id is the primary key; Realm does not allow changing it once the object is stored, so
        // set it before the object is managed.
        this.id = id;
    }
    /**
     * 親デバイス.
     */
    private RMWDeviceEntity device;
    /**
     * 親デバイス Getter.
     * @return  親デバイス
     */
    public RMWDeviceEntity getDevice() {
        return device;
    }
    /**
     * 親デバイス Setter.
     * @param device  親デバイス
     */
    public void setDevice(RMWDeviceEntity device) {
        // Links to the owning device record rather than copying it.
        this.device = device;
    }
    /**
     * 計画するタイトル.
     */
    private String title;
    /**
     * 計画するタイトル Getter.
     * @return  計画するタイトル
     */
    public String getTitle() {
        return title;
    }
    /**
     * 計画するタイトル Setter.
     * @param title 計画するタイトル
     */
    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * 計画するコース.
     */
    private RealmList<RMWNodeEntity> course;

    /**
     * 計画するコース Getter.
     * @return  計画するコース
     */
    public RealmList<RMWNodeEntity> getCourse() {
        // For a stored object this is a live list; adding or removing nodes must happen inside a
        // write transaction.
        return course;
    }

    /**
     * 計画するコース Setter.
     * @param course   計画するコース
     */
    public void setCourse(RealmList<RMWNodeEntity> course) {
        this.course = course;
    }

    /**
     * 計画するフォト.
     */
    private RealmList<RMWPhotoEntity> photos;
    /**
     * フォト リスト Getter.
     * @return フォト
     */
    public RealmList<RMWPhotoEntity> getPhotos() {
        return photos;
    }
    /**
     * フォト リスト Setter.
     * @param photos フォト
     */
    public void setPhotos(RealmList<RMWPhotoEntity> photos) {
        // photos and selectedPhotos are two independent lists; nothing here keeps the selection a
        // subset of photos.
        this.photos = photos;
    }

    /**
     * 選択済みの計画するフォト.
     */
    private RealmList<RMWPhotoEntity> selectedPhotos;
    /**
     * 選択済みフォト リスト Getter.
     * @return 選択済みフォト
     */
    public RealmList<RMWPhotoEntity> getSelectedPhotos() {
        return selectedPhotos;
    }
    /**
     * 選択済みフォト リスト Setter.
     * @param selectedPhotos 選択済みフォト
     */
    public void setSelectedPhotos(RealmList<RMWPhotoEntity> selectedPhotos) {
        this.selectedPhotos = selectedPhotos;
    }

    /**
     * 国コード.
     */
    private String countryCode;
    /**
     * 国コード Getter.
     * @return  国コード
     */
    public String getCountryCode() {
        return countryCode;
    }
    /**
     * 国コード Setter.
     * @param  countryCode  国コード
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
    /**
     * ヘッダー日時.
     */
    private Date logHeaderdate;
    /**
     * ヘッダー日時 Getter.
     * @return  ヘッダー日時
     */
    public Date getLogHeaderdate() {
        // logHeaderdate and date are separate values and neither is derived from the other here.
        return logHeaderdate;
    }
    /**
     * ヘッダー日時 Setter.
     * @param logHeaderdate ヘッダー日時
     */
    public void setLogHeaderdate(Date logHeaderdate) {
        this.logHeaderdate = logHeaderdate;
    }
    /**
     * date.
     */
    private Date date;
    /**
     * date Getter.
     * @return  date
     */
    public Date getDate() {
        return date;
    }
    /**
     * date Setter.
     * @param date  date
     */
    public void setDate(Date date) {
        this.date = date;
    }
    /**
     * timezone.
     */
    private long timeZone;
    /**
     * timezone Getter.
     * @return  timezone
     */
    public long getTimeZone() {
        // timeZone is stored as a plain long beside the dates; nothing here applies it to them.
        return timeZone;
    }
    /**
     * timezone Setter.
     * @param timeZone  timezone
     */
    public void setTimeZone(long timeZone) {
        this.timeZone = timeZone;
    }
}

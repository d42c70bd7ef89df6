package com.dradania.gshockplus2.ext.rangeman.data.entity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Customing ルートデータ.
 */
public class RMWCustomRouteEntity extends RealmObject {
    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public RMWCustomRouteEntity() {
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
        // id is the primary key; Realm does not allow changing it once the object is stored.
        this.id = id;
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
        this.device = device;
    }

    /**
     * 計画コース.
     */
    private RealmList<RMWNodeEntity> course;

    /**
     * 計画コース リスト Getter.
     * @return  計画コース
     */
    public RealmList<RMWNodeEntity> getCourse() {
        // course and transit are separate lists of the same node type; editing one leaves the
        // other unchanged.
        return this.course;
    }
    /**
     * 計画コース リスト Setter.
     * @param course  計画コース
     */
    public void setCourse(RealmList<RMWNodeEntity> course) {
        this.course = course;
    }

    /**
     * 移動ルート.
     */
    private RealmList<RMWNodeEntity> transit;
    /**
     * 移動ルート Getter.
     * @return 移動ルート
     */
    public RealmList<RMWNodeEntity> getTransit() {
        // Like course, this is a live list on a stored object and may only be changed inside a
        // write transaction.
        return this.transit;
    }
    /**
     * 移動ルート Setter.
     * @param transit 移動ルート
     */
    public void setTransit(RealmList<RMWNodeEntity> transit) {
        this.transit = transit;
    }

    /**
     * ステイタス
     */
    private int status;
    /**
     * ステイタス Getter.
     * @return  status
     */
    public int getStatus() {
        return status;
    }
    /**
     * ステイタス Setter.
     * @param status  status
     */
    public void setStatus(int status) {
        // status is a plain int with no range check here.
        this.status = status;
    }
    /**
     * 時刻
     */
    private Date time;
    /**
     * 時刻 Getter.
     * @return  時刻
     */
    public Date getTime() {
        return time;
    }
    /**
     * 時刻 Setter.
     * @param time 時刻
     */
    public void setTime(Date time) {
        // time has no @Required, so it may be null.
        this.time = time;
    }
}

/*
 * Realm-persisted record of one device, keyed by an int id, with an optional name and two required
 * timestamps. Setters and getters only copy fields, so the caller sets both timestamps itself.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

/**
 * デバイスエンティティ
 */
public class GmDeviceEntity extends RealmObject {
    /**
     * Primary key: an id never set stays 0, and Realm refuses a plain insert of a second device
     * with an id already stored.
     */
    @PrimaryKey
    private int deviceid;
    private String name;
    @Required
    private Date updated;
    @Required
    private Date created;

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setDeviceid(int deviceid) {
        this.deviceid = deviceid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public GmDeviceEntity() {
    }

    public int getDeviceid() {
        return deviceid;
    }

    public String getName() {
        return name;
    }

    public Date getUpdated() {
        return updated;
    }

    public Date getCreated() {
        return created;
    }

}

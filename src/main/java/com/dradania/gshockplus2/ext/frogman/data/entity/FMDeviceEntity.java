/*
 * Realm model for a device; FMWTideGraphSource links port entries to an instance of it through
 * setDevice.
 */
package com.dradania.gshockplus2.ext.frogman.data.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

public class FMDeviceEntity extends RealmObject {
    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
     * Primary key: each deviceId may occur only once in the Realm.
     */
    @PrimaryKey
    private int deviceId;


    private String name;

    @Required
    private Date updated;

    @Required
    private Date created;
}

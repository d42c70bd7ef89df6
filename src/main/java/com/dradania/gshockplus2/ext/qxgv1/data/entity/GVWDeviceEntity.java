/*
 * Realm-persisted device record keyed by a unique integer id, holding a name and a timestamp;
 * history and point records link to it to record their owning device.
 */
package com.dradania.gshockplus2.ext.qxgv1.data.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

/**
 * アプリ拡張メニューデバイス情報Entity
 */

public class GVWDeviceEntity extends RealmObject {
    @PrimaryKey
    private int id;
    private String name;
    /**
     * Realm rejects saving this record while time is null.
     */
    @Required
    private Date time;

    public GVWDeviceEntity() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Date getTime() {
        return time;
    }
}

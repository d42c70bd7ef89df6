/*
 * Defines the Realm-stored device record keyed by deviceId, holding a name plus record creation
 * and update times. With no constructor of its own, a new instance starts with deviceId 0 and
 * every other field null.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

/**
 * 機器 Entity定義
 *
 */
public class MDWDeviceEntity extends RealmObject {

    /***************************
     * フィールド定義
     ***************************/

    /**
     * 機器ID
     */
    @PrimaryKey
    private int deviceId;

    /**
     * 機器名
     */
    private String name;

    /**
     * レコード更新日時
     */
    @Required
    private Date updated;

    /**
     * レコード登録日時
     */
    @Required
    private Date created;

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public int getDeviceId() {
        return deviceId;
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

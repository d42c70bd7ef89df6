package com.dradania.gshockplus2.ext.rangeman.data.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

/**
 * (RangeMan)デバイスデータ.
 */
public class RMWDeviceEntity extends RealmObject {

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public RMWDeviceEntity() {

    }

    /**
     * デバイスID.
     */
    @PrimaryKey
    private int id;
    /**
     * デバイスID Getter.
     * @return デバイスID
     */
    public int getId() {
        return id;
    }
    /**
     * デバイスID Setter.
     * @param id デバイスID
     */
    public void setId(int id) {
        // id is the primary key and cannot be changed once the device is stored.
        this.id = id;
    }
    /**
     * デバイス名.
     */
    private String name;
    /**
     * デバイス名 Getter.
     * @return デバイス名
     */
    public String getName() {
        return name;
    }
    /**
     * デバイス名 Setter.
     * @param name デバイス名
     */
    public void setName(String name) {
        // The data sources find the current device by this name, read from the settings.
        this.name = name;
    }

    /**
     * ペアリング時刻.
     */
    @Required
    private Date time;

    /**
     * ペアリング時刻 Getter.
     * @return ペアリング時刻
     */
    public Date getTime() {
        return time;
    }
    /**
     * ペアリング時刻 Setter.
     * @param time ペアリング時刻
     */
    public void setTime(Date time) {
        // time is @Required, so storing a device with a null time fails.
        this.time = time;
    }
}

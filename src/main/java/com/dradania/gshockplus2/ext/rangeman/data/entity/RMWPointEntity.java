/*
 * Realm-persisted named location owned by a device. It holds a title, memo, icon number, date,
 * country code, time zone value and an embedded RMWNodeEntity position.
 */
package com.dradania.gshockplus2.ext.rangeman.data.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;

public class RMWPointEntity extends RealmObject {
    @Getter @Setter @PrimaryKey private int id;
    @Getter @Setter private RMWDeviceEntity device;
    @Getter @Setter private String title;
    @Getter @Setter private String memo;
    @Getter @Setter private RMWNodeEntity point;
    @Getter @Setter private Date date;
    @Getter @Setter private int icon;
    @Getter @Setter private String countryCode;
    @Getter @Setter private long timeZone;

    public RMWPointEntity() {
    }

}

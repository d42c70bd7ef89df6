/*
 * Realm-persisted port record linked to a device, with two ids, a date, an st value and a
 * transferred flag.
 */
package com.dradania.gshockplus2.ext.rangeman.data.entity;

import io.realm.RealmObject;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;

public class RMWPortEntity extends RealmObject {
    @Getter @Setter private int portId;
    @Getter @Setter private int portListId;
    @Getter @Setter private Date datetime;

    @Getter @Setter private RMWDeviceEntity device;

    @Getter @Setter private int st;
    @Getter @Setter private boolean transferred;

    /**
     * A new instance starts with transferred set to false.
     */
    public RMWPortEntity() {
        transferred = false;
    }
}

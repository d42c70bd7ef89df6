/*
 * Realm-persisted header for a group of log records: an enable flag, a record count, a timestamp
 * and a link to the owning device.
 */
package com.dradania.gshockplus2.ext.rangeman.data.entity;

import io.realm.RealmObject;
import lombok.Getter;
import lombok.Setter;

public class RMWLogGroupHeaderEntity extends RealmObject {

    @Getter @Setter public int dataEnableFlag;
    @Getter @Setter public int dataCount;
    @Getter @Setter public long datetime;

    @Getter @Setter private RMWDeviceEntity device;

    public RMWLogGroupHeaderEntity() {
    }
}

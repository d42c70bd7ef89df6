/*
 * Realm-persisted photo record: an id, a deleted flag, a path string and a time value, all exposed
 * through Lombok accessors.
 */
package com.dradania.gshockplus2.ext.rangeman.data.entity;

import io.realm.RealmObject;
import lombok.Getter;
import lombok.Setter;

public class RMWPhotoEntity extends RealmObject {

    @Getter @Setter private long id;
    @Getter @Setter private boolean deleted;
    @Getter @Setter private String path;
    @Getter @Setter private long time;

    public RMWPhotoEntity() {
    }
}

/*
 * Realm object pairing one mission group with a list of its stamps, so the stamps under a group
 * can be read from a single record. It has no primary key of its own.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.entity;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * GROUPIDから配下のスタンプを取得するためのEntity
 */
public class GmGroupStampEntity extends RealmObject {

    private GmMissionGroupEntity group;
    /**
     * The RealmList holds links to stamp objects stored in their own table rather than copies of
     * them.
     */
    private RealmList<GmMissionStampEntity> stamps;

    public void setGroup(GmMissionGroupEntity group) {
        this.group = group;
    }

    public void setStamps(RealmList<GmMissionStampEntity> stamps) {
        this.stamps = stamps;
    }

    public GmGroupStampEntity() {
    }

    public GmMissionGroupEntity getGroup() {
        return group;
    }

    public RealmList<GmMissionStampEntity> getStamps() {
        return stamps;
    }

}

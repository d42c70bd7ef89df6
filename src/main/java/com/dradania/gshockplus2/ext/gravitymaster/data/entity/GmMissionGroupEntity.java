/*
 * Realm record of a mission group: an int key, free-text title and memo, a country code and
 * required created and updated times. Its accessors only copy fields.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

/**
 * グループデータ
 */
public class GmMissionGroupEntity extends RealmObject {
    /**
     * Primary key. GmGroupStampEntity refers to a group through an object link, not through this
     * number.
     */
    @PrimaryKey
    private int groupId;
    private String title;
    private String memo;
    @Required
    private Date updated;
    @Required
    private Date created;
    private String countryCode;

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public GmMissionGroupEntity() {
    }

    public int getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return title;
    }

    public String getMemo() {
        return memo;
    }

    public Date getUpdated() {
        return updated;
    }

    public Date getCreated() {
        return created;
    }

    public String getCountryCode() {
        return countryCode;
    }

}

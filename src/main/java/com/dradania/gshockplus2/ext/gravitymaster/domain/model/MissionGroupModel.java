/*
 * Holds one mission group's fields, read from a Realm entity into a plain object so callers can
 * use the values without the entity. getRow looks a group up by id in the default Realm and wraps
 * the first match.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.model;

import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity;

import io.realm.Realm;

import java.util.Date;

import lombok.Data;

@Data
public class MissionGroupModel {
    private int groupId;
    private String title;
    private String memo;
    private java.util.Date updated;
    private java.util.Date created;
    private String countryCode;

    public MissionGroupModel(GmMissionGroupEntity model) {
        this.groupId = model.getGroupId();
        this.title = model.getTitle();
        this.memo = model.getMemo();
        this.updated = model.getUpdated();
        this.created = model.getCreated();
        this.countryCode = model.getCountryCode();
    }

    //グループＩＤよりグループを取得する
    public static MissionGroupModel getRow(int groupId) {
        GmMissionGroupEntity entity = Realm.getDefaultInstance().where(GmMissionGroupEntity.class).equalTo("groupId", groupId).findFirst();
        // When no group has that id, the result is null, so callers must check it before use.
        if (entity == null) {
            return null;
        }
        return new MissionGroupModel(entity);
    }

}

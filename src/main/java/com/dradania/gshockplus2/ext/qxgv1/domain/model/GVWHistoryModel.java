/*
 * Copies one stored history entity's fields into a Lombok data object, so the domain layer works
 * with the model rather than the entity.
 */
package com.dradania.gshockplus2.ext.qxgv1.domain.model;

import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity;

import java.util.Date;

import lombok.Data;

@Data
public class GVWHistoryModel {

    private int        id;
    private byte[]     name;
    private double     lat;
    private double     lng;
    private int        cityNo;
    private int        status;
    /**
     * Not read from the entity, so every model built from an entity starts as not transferred.
     */
    private boolean    transferred         = false;
    private Date       modified;
    private int        wtSetId;
    private int        dstAuto;

    public GVWHistoryModel(GVWHistoryEntity historyEntity) {
        this.id           = historyEntity.getId();
        this.name         = historyEntity.getName();
        this.lat          = historyEntity.getLat();
        this.lng          = historyEntity.getLng();
        this.cityNo       = historyEntity.getCityNo();
        this.status       = historyEntity.getStatus();
        this.modified     = historyEntity.getModified();
        // The entity's wtId and dstSetting are stored here under the names wtSetId and dstAuto.
        this.wtSetId      = historyEntity.getWtId();
        this.dstAuto      = historyEntity.getDstSetting();
    }
}

/*
 * Pairs a GCardEntity with a delete flag that starts false. The constructor stores an entity built
 * by GCardEntity's copy constructor, while setEntity keeps whatever reference it is given.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.model;

import com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity;

import java.io.Serializable;

public class GCardModel implements Serializable {
    /**
     * Only setDelete changes this after construction.
     */
    private boolean      delete;
    private GCardEntity entity;

    // ===============================================================================================================
    // getter - setter
    // ===============================================================================================================

    public void setDelete(boolean delete) { this.delete = delete; }
    public void setEntity(GCardEntity model) { this.entity = model; }

    public GCardEntity getEntity(){ return this.entity; }
    public boolean isDelete(){ return this.delete; }

    // ===============================================================================================================
    // コンストラクタ
    // ===============================================================================================================

    /**
     * Constructor
     *
     * @param entity gcardEntity;
     */
    public GCardModel(final GCardEntity entity){
        // Create entity
        this.entity = new GCardEntity(entity);

        this.delete = false;
    }

}

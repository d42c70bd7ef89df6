/*
 * Builds a Lombok data holder from a stored port entity by copying its ids, status, timestamp and
 * transfer flag; portModel stays null until a caller sets it.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.model;

import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity;

import java.util.Date;

import lombok.Data;

@Data
public class RMWHistoryPortModel {
    private int portId;

    private int portListId;

    private int status = 0;

    private boolean transferred = false;

    private Date datetime;

    private RMWPortModel portModel;

    public RMWHistoryPortModel(RMWPortEntity entity) {
        portId = entity.getPortId();
        portListId = entity.getPortListId();
        status = entity.getSt();
        datetime = entity.getDatetime();
        transferred = entity.isTransferred();
    }
}

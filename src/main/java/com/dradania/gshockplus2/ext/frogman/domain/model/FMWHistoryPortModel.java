/*
 * Turns one stored FMWPortEntity row into a history entry. The constructor copies the row's ids,
 * status, timestamp and transfer flag into this class's fields. It also builds an FMWPortModel
 * that carries the port's names, coordinates, time-zone, DST and tide strings. Lombok generates
 * the accessors.
 */
package com.dradania.gshockplus2.ext.frogman.domain.model;

import com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity;

import java.util.Date;

import lombok.Data;

/**
 * 履歴の際に必要になるPortエンティティ
 */
@Data
public class FMWHistoryPortModel {
    public static final int PORT_MODEL_NEW_POINT = 0;

    private int portId;
    private int portListId;
    private int status;
    private boolean transferred;
    private Date datetime;
    private FMWPortModel portModel;

    public FMWHistoryPortModel(FMWPortEntity entity) {
        this.portId = entity.getPortId();
        this.portListId = entity.getPortListId();
        this.status = entity.getSt();
        this.datetime = entity.getDatetime();
        this.transferred = entity.isTransferred();

        // portModel is still null at this point in the constructor, so this branch always runs and
        // creates the model from the row's names and coordinates.
        if (portModel == null) {
            portModel = new FMWPortModel(portId, entity.getPortListId(), entity.getCityName(), entity.getCountryName(), entity.getAreaName(), entity.getLatitude(), entity.getLongitude());
        }

        portModel.setPortListId(entity.getPortListId());
        // The row's time difference goes into timeZoneDiff, the value getLocationString prints
        // after UTC; the tide arrives as the date, hour and minute strings rather than as
        // tideTime.
        portModel.setTimeZoneDiff(entity.getTimeDiff());
        portModel.setDstDiff(entity.getDstDiff());
        portModel.setDstRule(entity.getDstRule());
        portModel.setDstStatus(entity.isDstStatus());
        portModel.setTideDate(entity.getTideDate());
        portModel.setTideHour(entity.getTideHour());
        portModel.setTideMinute(entity.getTideMinute());
        portModel.setDate(entity.getDatetime());
    }
}

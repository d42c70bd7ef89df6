/*
 * Holds one saved map point, either filled through Lombok setters from the empty constructor or
 * copied from a stored point entity. Location text for display comes from the shared MapManager
 * instance in two degree-minute-second forms, and clone gives a field-by-field copy.
 */
package com.dradania.gshockplus2.ext.qxgv1.domain.model;

import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity;

import java.util.Date;

import lombok.Data;

@Data
public class GVWPointModel implements Cloneable{

    private int     id;
    private String  title;
    private Date    datetime;
    private double  lat;
    private double  lng;
    private String  memo;
    private String  countryCode;
    private String  adress;
    /**
     * Not read from the entity, so models built from one start with delete false.
     */
    private boolean delete              = false;

    public GVWPointModel() {

    }

    public GVWPointModel(GVWPointEntity pointEntity) {
        this.id             = pointEntity.getId();
        this.title          = pointEntity.getTitle();
        this.datetime       = pointEntity.getDatetime();
        this.lat            = pointEntity.getLat();
        this.lng            = pointEntity.getLng();
        this.memo           = pointEntity.getMemo();
        this.countryCode    = pointEntity.getCountryCode();
        // The entity's address is stored in the field adress, so its Lombok accessors are
        // getAdress and setAdress.
        this.adress         = pointEntity.getAddress();
    }

    public String getLocationText() {
        // Formats the current lat and lng as degree-minute-second text without a slash.
        return MapManager.getInstance().getDMSStringNoSlash(this.lat, this.lng);
    }

    public String getSlashLocationText() {
        return MapManager.getInstance().getDMSString(this.lat, this.lng);
    }

    /**
     * Works because the class implements Cloneable; Object.clone copies fields shallowly, so the
     * clone shares the same Date object as datetime.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

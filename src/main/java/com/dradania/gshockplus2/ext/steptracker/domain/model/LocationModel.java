/*
 * Holds one recorded position, its time and maxMets. It can be built from a LocationEntity, whose
 * coordinates arrive as strings and are parsed, from raw values, or from another model. set copies
 * every field except locationId, and that is how the copy constructor fills in the rest. Dates go
 * through CopyData.copy in every construction path, but setDate stores its argument as given.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.model;

import com.dradania.gshockplus2.ext.common.util.CopyData;
import com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity;

import java.io.Serializable;
import java.util.Date;

public class LocationModel implements Serializable {

    private int    locationId;
    private Date   date;
    private double latitude;
    private double longitude;
    private double altitude;
    private int    maxMets;

    public void setAltitude(double altitude)
    {
        this.altitude = altitude;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public void setLocationId(int locationId){
        this.locationId = locationId;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    public void setMaxMets(int maxMets) {
        this.maxMets = maxMets;
    }

    // ===============================================================================================================
    // getter - setter
    // ===============================================================================================================

    public int  getLocationId() { return locationId; }
    public Date getDate()       { return date; }
    public double getLatitude() { return latitude; }
    public double getLongitude(){ return longitude; }
    public double getAltitude() { return altitude; }
    public int getMaxMets(){ return maxMets; }

    // ===============================================================================================================
    // コンストラクタ
    // ===============================================================================================================

    /**
     * Constructor
     *
     * @param entity locationEntity;
     */
    public LocationModel(final LocationEntity entity){
        this.locationId = entity.getLocationId();
        this.date       = CopyData.copy(entity.getDate());
        // Double.parseDouble throws NumberFormatException for non-numeric text and
        // NullPointerException for null, so the entity's strings must hold numbers.
        this.latitude   = Double.parseDouble(entity.getLatitude());
        this.longitude  = Double.parseDouble(entity.getLongitude());
        this.altitude   = Double.parseDouble(entity.getAltitude());
        // Both non-copying constructors start maxMets at 0; only setMaxMets or set gives it
        // another value.
        this.maxMets    = 0;
    }

    /**
     * Constructor
     *
     * @param locationId location id;
     * @param date       Date;
     * @param latitude   latitude;
     * @param longitude  longitude;
     * @param altitude   altitude;
     */
    public LocationModel(final int locationId, final Date date, final double latitude, final double longitude, final double altitude){
        this.locationId = locationId;
        this.date       = CopyData.copy(date);
        this.latitude   = latitude;
        this.longitude  = longitude;
        this.altitude   = altitude;
        this.maxMets    = 0;
    }

    /**
     * Constructor
     * @param locationModel model to copy
     */
    public LocationModel(final LocationModel locationModel) {

        // Assigned here because set leaves locationId alone.
        this.locationId   = locationModel.locationId;

        set(locationModel);

    }


    /**
     * Overwrites this model's data with the other model's, while keeping its own locationId.
     */
    public void set(final LocationModel locationModel){
        this.date       = CopyData.copy(locationModel.date);
        this.latitude   = locationModel.latitude;
        this.longitude  = locationModel.longitude;
        this.altitude   = locationModel.altitude;
        this.maxMets    = locationModel.maxMets;
    }

}

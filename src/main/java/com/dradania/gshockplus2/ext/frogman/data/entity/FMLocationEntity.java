/*
 * Realm record of one logged place: an id, a time and the coordinates as strings. One constructor
 * builds it from doubles, another from an existing record.
 */
package com.dradania.gshockplus2.ext.frogman.data.entity;

import com.dradania.gshockplus2.ext.common.util.CopyData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Latitude and longitude are kept as strings, not doubles, so readers must parse them back, for
 * example with Double.parseDouble.
 */
public class FMLocationEntity extends RealmObject {

  /**
   * Realm allows one stored record per locationId, so the id must differ between places.
   */
  @PrimaryKey
  private int locationId;
  private Date date;
  private String latitude;
  private String longitude;

  public int getLocationId() {
    return locationId;
  }

  public Date getDate() {
    return date;
  }

  public String getLatitude() {
    return latitude;
  }

  public String getLongitude() {
    return longitude;
  }

  /**
   * Realm needs a public no-argument constructor to create instances.
   */
  public FMLocationEntity() {
  }

  public FMLocationEntity(int aLocationId, Date aDate, double aLatitude, double aLongitude) {
    this.locationId = aLocationId;
    this.date = CopyData.copy(aDate);
    // String.valueOf keeps the double's full text, for example 35.681236 becomes "35.681236".
    this.latitude = String.valueOf(aLatitude);
    this.longitude = String.valueOf(aLongitude);
  }

  public FMLocationEntity(FMLocationEntity from) {
    this.locationId = from.locationId;
    this.date = CopyData.copy(from.date);
    this.latitude = CopyData.copy(from.latitude);
    this.longitude = CopyData.copy(from.longitude);
  }
}

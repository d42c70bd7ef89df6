/*
 * Realm-persisted location fix keyed by locationId: a date, latitude, longitude and altitude held
 * as strings, a country code, and end-point and demo flags. The numeric constructors turn doubles
 * into text with String.valueOf, and the copying constructor takes the key and then uses set() for
 * the rest.
 */
package com.dradania.gshockplus2.ext.steptracker.data.entity;

import com.dradania.gshockplus2.ext.common.util.CopyData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class LocationEntity extends RealmObject {

  @PrimaryKey
  private int locationId;
  private Date date;
  private String latitude;
  private String longitude;
  private String altitude;
  private String countryCode;
  private boolean endPoint;
  private boolean demo;

  public int getLocationId() {
    return locationId;
  }

  public void setLocationId(int locationId) {
    this.locationId = locationId;
  }

  public Date getDate() {
    return date;
  }

  public void setDate(Date date) {
    this.date = date;
  }

  public String getLatitude() {
    return latitude;
  }

  public void setLatitude(String latitude) {
    this.latitude = latitude;
  }

  public String getLongitude() {
    return longitude;
  }

  public void setLongitude(String longitude) {
    this.longitude = longitude;
  }

  public String getAltitude() {
    return altitude;
  }

  public void setAltitude(String altitude) {
    this.altitude = altitude;
  }

  public String getCountryCode() {
    return countryCode;
  }

  public void setCountryCode(String countryCode) {
    this.countryCode = countryCode;
  }

  public boolean isEndPoint() {
    return endPoint;
  }

  public void setEndPoint(boolean endPoint) {
    this.endPoint = endPoint;
  }

  public boolean isDemo() {
    return demo;
  }

  public void setDemo(boolean demo) {
    this.demo = demo;
  }

  /**
   * Starts with key -1, a null date and null coordinates, and an empty rather than null country
   * code; demo is not assigned and so keeps Java's default, false.
   */
  public LocationEntity() {
    this.locationId = -1;
    this.date = null;
    this.latitude = null;
    this.longitude = null;
    this.altitude = null;
    this.countryCode = "";
    this.endPoint = false;
  }

  /**
   * Coordinates become text via String.valueOf, e.g. 35.68 is stored as "35.68" and 0 as "0.0";
   * the date goes through CopyData.copy and demo is fixed at false.
   */
  public LocationEntity(int aLocationId, Date aDate, double aLatitude, double aLongitude, double aAltitude) {
    this.locationId = aLocationId;
    this.date = CopyData.copy(aDate);
    this.latitude = String.valueOf(aLatitude);
    this.longitude = String.valueOf(aLongitude);
    this.altitude = String.valueOf(aAltitude);
    this.countryCode = "";
    this.endPoint = false;
    this.demo = false;
  }

  /**
   * Identical to the five-argument constructor except that demo comes from aDemo.
   */
  public LocationEntity(int aLocationId, Date aDate, double aLatitude, double aLongitude, double aAltitude, boolean aDemo) {
    this.locationId = aLocationId;
    this.date = CopyData.copy(aDate);
    this.latitude = String.valueOf(aLatitude);
    this.longitude = String.valueOf(aLongitude);
    this.altitude = String.valueOf(aAltitude);
    this.countryCode = "";
    this.endPoint = false;
    this.demo = aDemo;
  }

  /**
   * Key first, because set() skips locationId.
   */
  public LocationEntity(LocationEntity from) {
    this.locationId = from.locationId;
    this.set(from);
  }

  /**
   * Does not copy locationId; demo is copied, so an entity built with the copying constructor keeps
   * the demo flag of the source.
   */
  public void set(LocationEntity from) {
    this.date = CopyData.copy(from.date);
    this.latitude = CopyData.copy(from.latitude);
    this.longitude = CopyData.copy(from.longitude);
    this.altitude = CopyData.copy(from.altitude);
    this.countryCode = CopyData.copy(from.countryCode);
    this.endPoint = from.endPoint;
    this.demo = from.demo;
  }
}

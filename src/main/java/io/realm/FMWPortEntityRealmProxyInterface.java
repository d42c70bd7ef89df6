/*
 * Declares the getter and setter pairs Realm uses for a port record with twenty fields. The fields
 * are int ids and settings, city, area and country names, double coordinates, tide date and time
 * split into Strings, two booleans, two dates, and a link to an FMDeviceEntity.
 */
package io.realm;

public interface FMWPortEntityRealmProxyInterface {
    public int realmGet$portId();
    public void realmSet$portId(int value);
    public int realmGet$portListId();
    public void realmSet$portListId(int value);
    public String realmGet$cityName();
    public void realmSet$cityName(String value);
    public String realmGet$areaName();
    public void realmSet$areaName(String value);
    public String realmGet$countryName();
    public void realmSet$countryName(String value);
    /**
     * Coordinates are doubles here, while FMLocationEntityRealmProxyInterface stores latitude and
     * longitude as Strings, so values moved between the two need conversion.
     */
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public java.util.Date realmGet$datetime();
    public void realmSet$datetime(java.util.Date value);
    public int realmGet$st();
    public void realmSet$st(int value);
    public String realmGet$tideDate();
    public void realmSet$tideDate(String value);
    /**
     * tideDate, tideHour and tideMinute are three separate Strings rather than one Date, so
     * building a tide time needs all three.
     */
    public String realmGet$tideHour();
    public void realmSet$tideHour(String value);
    public String realmGet$tideMinute();
    public void realmSet$tideMinute(String value);
    public int realmGet$timeDiff();
    public void realmSet$timeDiff(int value);
    public int realmGet$dstRule();
    public void realmSet$dstRule(int value);
    public boolean realmGet$dstStatus();
    public void realmSet$dstStatus(boolean value);
    public int realmGet$dstDiff();
    public void realmSet$dstDiff(int value);
    /**
     * pointSettedByUser is typed int, not boolean.
     */
    public int realmGet$pointSettedByUser();
    public void realmSet$pointSettedByUser(int value);
    /**
     * The type is fully qualified instead of imported, and the getter returns the linked
     * FMDeviceEntity or null when no device is linked.
     */
    public com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity realmGet$device();
    public void realmSet$device(com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity value);
    public java.util.Date realmGet$updateDatetime();
    public void realmSet$updateDatetime(java.util.Date value);
    public boolean realmGet$transferred();
    public void realmSet$transferred(boolean value);
}

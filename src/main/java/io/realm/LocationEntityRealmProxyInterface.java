/*
 * Gives Realm getter and setter pairs for a location record: an int id, a date, latitude,
 * longitude and altitude as Strings, a country code, and demo and endPoint booleans.
 */
package io.realm;

public interface LocationEntityRealmProxyInterface {
    public int realmGet$locationId();
    public void realmSet$locationId(int value);
    public java.util.Date realmGet$date();
    public void realmSet$date(java.util.Date value);
    public String realmGet$latitude();
    public void realmSet$latitude(String value);
    public String realmGet$longitude();
    public void realmSet$longitude(String value);
    /**
     * altitude, demo, countryCode and endPoint are the fields added beyond the four that
     * FMLocationEntityRealmProxyInterface has.
     */
    public String realmGet$altitude();
    public void realmSet$altitude(String value);
    public boolean realmGet$demo();
    public void realmSet$demo(boolean value);
    public String realmGet$countryCode();
    public void realmSet$countryCode(String value);
    public boolean realmGet$endPoint();
    public void realmSet$endPoint(boolean value);
}

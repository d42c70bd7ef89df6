/*
 * Gives Realm getter and setter pairs for a location-time record: an int id, a date, latitude and
 * longitude as Strings, and a demo flag. It matches LocationEntityRealmProxyInterface without
 * altitude, countryCode and endPoint.
 */
package io.realm;

public interface MDWLocationTimeEntityRealmProxyInterface {
    public int realmGet$locationId();
    public void realmSet$locationId(int value);
    public java.util.Date realmGet$date();
    public void realmSet$date(java.util.Date value);
    public String realmGet$latitude();
    public void realmSet$latitude(String value);
    public String realmGet$longitude();
    public void realmSet$longitude(String value);
    public boolean realmGet$demo();
    public void realmSet$demo(boolean value);
}

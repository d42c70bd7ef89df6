/*
 * Gives Realm getter and setter pairs for an FM location record: an int id, a date, and latitude
 * and longitude stored as Strings rather than numbers.
 */
package io.realm;

public interface FMLocationEntityRealmProxyInterface {
    public int realmGet$locationId();
    public void realmSet$locationId(int value);
    public java.util.Date realmGet$date();
    public void realmSet$date(java.util.Date value);
    public String realmGet$latitude();
    public void realmSet$latitude(String value);
    public String realmGet$longitude();
    public void realmSet$longitude(String value);
}

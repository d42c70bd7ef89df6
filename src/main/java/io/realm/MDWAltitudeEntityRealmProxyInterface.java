/*
 * Gives Realm getter and setter pairs for an altitude sample: int ids, a measure date, created and
 * updated dates, and the altitude as a long. deviceId is a plain int, not a link to an
 * MDWDeviceEntity.
 */
package io.realm;

public interface MDWAltitudeEntityRealmProxyInterface {
    public int realmGet$altitudeId();
    public void realmSet$altitudeId(int value);
    public int realmGet$deviceId();
    public void realmSet$deviceId(int value);
    public java.util.Date realmGet$measureDate();
    public void realmSet$measureDate(java.util.Date value);
    public long realmGet$altitude();
    public void realmSet$altitude(long value);
    public java.util.Date realmGet$created();
    public void realmSet$created(java.util.Date value);
    public java.util.Date realmGet$updated();
    public void realmSet$updated(java.util.Date value);
}

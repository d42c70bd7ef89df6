/*
 * Gives Realm getter and setter pairs for a Gm device record with the same four fields as
 * DeviceEntityRealmProxyInterface, except that the id is spelled deviceid.
 */
package io.realm;

public interface GmDeviceEntityRealmProxyInterface {
    public int realmGet$deviceid();
    public void realmSet$deviceid(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public java.util.Date realmGet$created();
    public void realmSet$created(java.util.Date value);
    public java.util.Date realmGet$updated();
    public void realmSet$updated(java.util.Date value);
}

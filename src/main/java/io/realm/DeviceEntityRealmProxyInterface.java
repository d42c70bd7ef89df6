/*
 * Declares the getter and setter pairs through which Realm reads and writes a device record's four
 * stored fields: an int id, a name and two dates.
 */
package io.realm;

public interface DeviceEntityRealmProxyInterface {
    public int realmGet$deviceId();
    public void realmSet$deviceId(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public java.util.Date realmGet$created();
    public void realmSet$created(java.util.Date value);
    public java.util.Date realmGet$updated();
    public void realmSet$updated(java.util.Date value);
}

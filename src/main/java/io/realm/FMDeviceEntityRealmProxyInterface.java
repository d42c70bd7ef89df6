/*
 * Gives Realm getter and setter pairs for an FM device record, with exactly the same four fields
 * and types as DeviceEntityRealmProxyInterface.
 */
package io.realm;

public interface FMDeviceEntityRealmProxyInterface {
    public int realmGet$deviceId();
    public void realmSet$deviceId(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public java.util.Date realmGet$created();
    public void realmSet$created(java.util.Date value);
    public java.util.Date realmGet$updated();
    public void realmSet$updated(java.util.Date value);
}
